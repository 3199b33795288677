package com.dalvoza.ink.onboarding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoza.ink.R;
import com.github.paolorotolo.appintro.AppIntroFragment;

/**
 * One onboarding page with an image, a title and a subtitle, each optional.
 */
public class DSOnboardingSlideFragment extends AppIntroFragment {
    private Drawable mDrawable;
    private String mDescription;
    private String mTitle;

    public static DSOnboardingSlideFragment newInstance(Drawable imageId, String title, String description) {
        DSOnboardingSlideFragment introFragment = new DSOnboardingSlideFragment();
        // Values are kept in fields, not arguments. A fragment the system re-creates therefore has
        // all three null, and setViews keeps whatever the layout defines.
        introFragment.mDrawable = imageId;
        introFragment.mTitle = title;
        introFragment.mDescription = description;
        return introFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_onboarding_slide, container, false);
        setViews(v);
        setTitleTypeface(v);
        return v;
    }

    /**
     * Set typeface (Roboto-Medium) of the title text view.
     *
     * @param view View
     */
    private void setTitleTypeface(View view) {
        // The host must be DSOnboardingActivity or the cast throws. The typeface is applied even
        // when no title text was set.
        if (view != null) {
            TextView tvTitle = view.findViewById(R.id.on_boarding_title);
            ((DSOnboardingActivity) getActivity()).setTypeface(tvTitle);
        }
    }

    /**
     * Set the views in the fragment depending on
     * the image, title and description.
     *
     * @param view
     */
    private void setViews(View view) {
        // Each part is set only when non-null, so a null argument to newInstance leaves that view
        // as inflated.
        if (view != null) {
            /**
             * Check if image has been set.
             */
            if (mDrawable != null) {
                ImageView ivImage = view.findViewById(R.id.main_image);
                ivImage.setImageDrawable(mDrawable);
            }
            /**
             * Check if title has been set.
             */
            if (mTitle != null) {
                TextView tvTitle = view.findViewById(R.id.on_boarding_title);
                tvTitle.setText(mTitle);
            }
            /**
             * Check if description has been set.
             */
            if (mDescription != null) {
                TextView tvDescription = view.findViewById(R.id.on_boarding_sub_title);
                tvDescription.setText(mDescription);
            }
        }
    }
}
