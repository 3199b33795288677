/*
 * Shows a three-slide onboarding intro in a dimmed, dialog-sized window, built on AppIntro.
 * onCreate sets up the window before super.onCreate, init adds the slides, and onPostCreate styles
 * the bar, the indicators and the buttons once the base layout exists. Skip and Done both leave
 * through onBackPressed, which finishes with a slide-out animation. The skip button is switched
 * off only on the last slide. setTypeface is public so that the slide fragments can give their
 * titles the same font as the skip and done labels.
 */
package com.dalvoza.ink.onboarding;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvoza.ink.R;
import com.dalvoza.ink.utils.DSUiUtils;
import com.github.paolorotolo.appintro.AppIntro;

public class DSOnboardingActivity extends AppIntro {
    @SuppressLint("AppCompatMethod")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, and super.onCreate adds
        // it, so this call and the flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        DSUiUtils.setupDialogDimensions(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        try {
            _addSlides();
        } catch (Throwable th) {
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            setUI();
        } catch (Throwable th) {
        }
    }

    /**
     * Skip and Done share one exit path, so either one closes the intro with the same animation.
     */
    @Override
    public void onSkipPressed() {
        onBackPressed();
    }

    @Override
    public void onDonePressed() {
        onBackPressed();
    }

    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);
        // Positions are zero-based, and _addSlides adds three slides, so 2 is the last slide,
        // where skip is turned off. Any other page turns skip back on, for example when swiping
        // back from 2 to 1.
        if (position == 2) {
            setButtonState(skipButton, false);
        } else {
            setButtonState(skipButton, true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition takes effect only when called right after finish, so it must
        // stay after finish().
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Set typeface (Roboto-Medium) of the given text view.
     *
     * @param view View
     */
    public void setTypeface(View view) {
        // A null view is ignored. Any non-null view is cast to TextView, so callers must pass a
        // TextView.
        if (view != null) {
            DSUiUtils.setRobotoMediumTypeface(getApplicationContext(), (TextView) view);
        }
    }

    private void setSkipDoneTypeFace() {
        setTypeface(getSkipTextView());
        setTypeface(getDoneTextView());
    }

    /**
     * Sets the slides in the order (pre-defined list)
     * to be presented to the user. FIFO
     */
    private void _addSlides() {
        addSlide(DSOnboardingSlideFragment.newInstance(R.drawable.img_brand_new, getString(R.string.On_Boarding_Slide1_Title), getString(R.string.On_Boarding_Slide1_SubTitle)));
        addSlide(DSOnboardingSlideFragment.newInstance(R.drawable.img_take_action, getString(R.string.On_Boarding_Slide2_Title), getString(R.string.On_Boarding_Slide2_SubTitle)));
        addSlide(DSOnboardingSlideFragment.newInstance(R.drawable.img_settings_accounts, getString(R.string.On_Boarding_Slide3_Title), getString(R.string.On_Boarding_Slide3_SubTitle)));
    }

    /**
     * Sets colors, texts and buttons of the intro UI.
     */
    private void setUI() {
        // Colors are resolved through ContextCompat so that one call works on every API level. The
        // four colors are reused below for the bar, separator, indicators and button text.
        int darkLightBlueColor = ContextCompat.getColor(getApplicationContext(), R.color.ds_dark_light_blue);
        int whiteColor = ContextCompat.getColor(getApplicationContext(), R.color.ds_white);
        int mediumGreyColor = ContextCompat.getColor(getApplicationContext(), R.color.ds_medium_grey);
        int fadeGreyColor = ContextCompat.getColor(getApplicationContext(), R.color.ds_lighter_grey);
        this.setBarColor(whiteColor);
        this.setSeparatorColor(mediumGreyColor);
        this.setIndicatorColor(darkLightBlueColor, fadeGreyColor);
        this.setDepthAnimation();
        this.setScrollDurationFactor(2);
        this.showStatusBar(true);
        this.showSkipButton(true);
        this.setSkipDoneTypeFace();
        this.setSkipText(this.getString(R.string.On_Boarding_Skip));
        this.setColorSkipButton(darkLightBlueColor);
        this.setDoneText(this.getString(R.string.On_Boarding_Done));
        this.setImageNextButton(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_next_arrow));
        this.setColorDoneText(darkLightBlueColor);
        this.setProgressButtonEnabled(true);
    }
}
