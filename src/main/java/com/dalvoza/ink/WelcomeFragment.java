/*
 * Shows one welcome slide, made of a title, body text and image that newInstance packs into the
 * arguments Bundle and onCreateView reads back. onSaveInstanceState writes the same three keys,
 * and onCreateView falls back to that saved state only when no arguments are set. The interface
 * handed to the superclass constructor declares no methods.
 */
package com.dalvoza.ink;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoza.common.DSFragment;

public class WelcomeFragment extends DSFragment<WelcomeFragment.IPaper> {
    /**
     * These keys are shared by newInstance, onSaveInstanceState and WelcomeSplashFragment, so
     * renaming one breaks the round trip.
     */
    public static final String PARAM_SLIDE_TEXT = "SlideText";
    public static final String PARAM_SLIDE_IMAGE_RESOURCE = "SlideImageResource";
    public static final String PARAM_SLIDE_TITLE = "SlideTitle";

    /**
     * The fields hold defaults of 0 and null when neither bundle is present.
     */
    protected int mImageResource;
    protected String mText;
    protected String mTitle;

    /**
     * Create a new instance of the fragment, initialized to show the text at
     * {@code text}.
     */
    public static WelcomeFragment newInstance(String title, String text,
                                              int drawableResource) {
        WelcomeFragment ipf = new WelcomeFragment();

        // Supply text input as an argument.
        Bundle args = new Bundle();
        args.putString(PARAM_SLIDE_TITLE, title);
        args.putString(PARAM_SLIDE_TEXT, text);
        args.putInt(PARAM_SLIDE_IMAGE_RESOURCE, drawableResource);
        ipf.setArguments(args);

        return ipf;
    }

    public WelcomeFragment() {
        super(IPaper.class);
    }

    /**
     * Get the fragment's arguments, create a view with them, and return the
     * view to be displayed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.welcome_slide, container,
                false);

        TextView title = (TextView) layout
                .findViewById(R.id.welcome_slide_title);
        TextView text = layout.findViewById(R.id.welcome_slide_text);
        ImageView image = (ImageView) layout
                .findViewById(R.id.welcome_slide_image);

        // The typeface is loaded from the app assets each time a view is created and applied to
        // both text views.
        Typeface typeface = Typeface.createFromAsset(
                getActivity().getAssets(), "fonts/roboto_light.ttf");
        title.setTypeface(typeface);
        text.setTypeface(typeface);

        // Arguments take precedence over saved state, so saved values are read only when the
        // fragment was created without arguments.
        Bundle args = getArguments() != null ? getArguments()
                : savedInstanceState;
        if (args != null) {
            this.mTitle = args.getString(PARAM_SLIDE_TITLE);
            this.mText = args.getString(PARAM_SLIDE_TEXT);
            this.mImageResource = args.getInt(PARAM_SLIDE_IMAGE_RESOURCE);
        }

        title.setText(this.mTitle);
        text.setText(this.mText);
        image.setImageResource(this.mImageResource);

        return layout;
    }

    public interface IPaper {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(PARAM_SLIDE_TITLE, this.mTitle);
        outState.putString(PARAM_SLIDE_TEXT, this.mText);
        outState.putInt(PARAM_SLIDE_IMAGE_RESOURCE, this.mImageResource);
        super.onSaveInstanceState(outState);
    }
}
