package com.dalvoza.ink;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * First slide variant with no title. It uses its own layout, and only the text gets the light
 * typeface.
 */
public class WelcomeSplashFragment extends WelcomeFragment {
    /**
     * Create a new instance of the fragment, initialized to show the text at
     * {@code text}.
     */
    public static WelcomeSplashFragment newInstance(String text,
                                                    int drawableResource) {
        WelcomeSplashFragment wsf = new WelcomeSplashFragment();

        // Supply text input as an argument.
        Bundle args = new Bundle();
        // No title is stored, so mTitle stays null. The inherited onSaveInstanceState then saves a
        // null title.
        args.putString(PARAM_SLIDE_TEXT, text);
        args.putInt(PARAM_SLIDE_IMAGE_RESOURCE, drawableResource);
        wsf.setArguments(args);

        return wsf;
    }

    /**
     * Get the fragment's arguments, create a view with them, and return the
     * view to be displayed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.welcome_splash_slide,
                container, false);

        TextView text = layout.findViewById(R.id.welcome_slide_text);
        ImageView image = (ImageView) layout
                .findViewById(R.id.welcome_slide_image);

        Typeface typeface = Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/roboto_light.ttf");
        text.setTypeface(typeface);

        // Same precedence as WelcomeFragment: arguments first, then saved state. Title is ignored
        // here.
        Bundle args = getArguments() != null ? getArguments()
                : savedInstanceState;
        if (args != null) {
            this.mText = args.getString(PARAM_SLIDE_TEXT);
            this.mImageResource = args.getInt(PARAM_SLIDE_IMAGE_RESOURCE);
        }

        text.setText(this.mText);
        image.setImageResource(this.mImageResource);

        return layout;
    }
}
