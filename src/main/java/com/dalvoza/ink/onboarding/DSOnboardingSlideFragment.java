package com.dalvoza.ink.onboarding;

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
    private int mImageId;
    private String mDescription;
    private String mTitle;

    public static DSOnboardingSlideFragment newInstance(int imageId, String title, String description) {
        DSOnboardingSlideFragment introFragment = new DSOnboardingSlideFragment();
        // Values are kept in arguments, so a fragment the system re-creates shows the same slide.
        Bundle args = new Bundle();
        args.putInt("imageId", imageId);
        args.putString("title", title);
        args.putString("description", description);
        introFragment.setArguments(args);
        return introFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageId = requireArguments().getInt("imageId");
        mTitle = requireArguments().getString("title");
        mDescription = requireArguments().getString("description");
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
        // Each part is set only when given (an image id other than 0, a non-null text), so a part
        // not given to newInstance leaves that view as inflated.
        if (view != null) {
            /**
             * Check if image has been set.
             */
            if (mImageId != 0) {
                ImageView ivImage = view.findViewById(R.id.main_image);
                ivImage.setImageResource(mImageId);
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
