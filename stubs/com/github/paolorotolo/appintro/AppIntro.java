/*
 * Stand-in for the AppIntro library's intro activity (com.github.paolorotolo:appintro), whose
 * served builds stand on the pre-AndroidX support library. Written from its caller,
 * DSOnboardingActivity: the added slides in a ViewPager above a bar with skip, page dots, next
 * and done; the bar's colours, texts and buttons are set through the members the caller uses.
 */
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private LinearLayout bar;
    private LinearLayout dots;
    private View separator;
    private TextView doneText;
    private ImageButton nextButton;
    private int selectedDotColor = Color.DKGRAY;
    private int unselectedDotColor = Color.LTGRAY;
    private boolean progressButtonEnabled = true;
    protected TextView skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        separator = new View(this);
        separator.setBackgroundColor(Color.LTGRAY);
        root.addView(separator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(1)));
        bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(16);
        bar.setPadding(pad, 0, pad, 0);
        skipButton = new TextView(this);
        skipButton.setText("Skip");
        skipButton.setOnClickListener(v -> onSkipPressed());
        bar.addView(skipButton);
        dots = new LinearLayout(this);
        dots.setGravity(Gravity.CENTER);
        bar.addView(dots, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        nextButton = new ImageButton(this);
        nextButton.setBackgroundColor(Color.TRANSPARENT);
        nextButton.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        bar.addView(nextButton);
        doneText = new TextView(this);
        doneText.setText("Done");
        doneText.setOnClickListener(v -> onDonePressed());
        bar.addView(doneText);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(56)));
        setContentView(root);
        init(savedInstanceState);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AppIntro.this.onPageSelected(position);
            }
        });
        onPageSelected(0);
    }

    /** Where the subclass adds its slides, before the pager shows them. */
    public void init(Bundle savedInstanceState) {
    }

    public void onSkipPressed() {
    }

    public void onDonePressed() {
    }

    /** Marks the page's dot and, on the last page, shows done in place of next. */
    protected void onPageSelected(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((GradientDrawable) dots.getChildAt(i).getBackground()).setColor(i == position ? selectedDotColor : unselectedDotColor);
        }
        boolean last = position == slides.size() - 1;
        setButtonState(nextButton, progressButtonEnabled && !last);
        setButtonState(doneText, progressButtonEnabled && last);
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        View dot = new View(this);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(unselectedDotColor);
        dot.setBackground(circle);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
        params.setMargins(dp(4), 0, dp(4), 0);
        dots.addView(dot, params);
    }

    protected void setButtonState(View button, boolean show) {
        button.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public TextView getSkipTextView() {
        return skipButton;
    }

    public TextView getDoneTextView() {
        return doneText;
    }

    public void setBarColor(int color) {
        bar.setBackgroundColor(color);
    }

    public void setSeparatorColor(int color) {
        separator.setBackgroundColor(color);
    }

    public void setIndicatorColor(int selectedColor, int unselectedColor) {
        selectedDotColor = selectedColor;
        unselectedDotColor = unselectedColor;
        onPageSelected(pager.getCurrentItem());
    }

    /** The page that leaves fades and shrinks behind the one that comes in. */
    public void setDepthAnimation() {
        pager.setPageTransformer(true, (page, position) -> {
            if (position > 0 && position < 1) {
                float scale = 0.75f + 0.25f * (1 - position);
                page.setAlpha(1 - position);
                page.setTranslationX(page.getWidth() * -position);
                page.setScaleX(scale);
                page.setScaleY(scale);
            } else {
                page.setAlpha(1);
                page.setTranslationX(0);
                page.setScaleX(1);
                page.setScaleY(1);
            }
        });
    }

    /** Page changes take the given multiple of the pager's own scroll duration. */
    public void setScrollDurationFactor(int factor) {
        try {
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(pager, new Scroller(this, (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, duration * factor);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void showStatusBar(boolean show) {
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void showSkipButton(boolean show) {
        setButtonState(skipButton, show);
    }

    public void setSkipText(CharSequence text) {
        skipButton.setText(text);
    }

    public void setDoneText(CharSequence text) {
        doneText.setText(text);
    }

    public void setColorSkipButton(int color) {
        skipButton.setTextColor(color);
    }

    public void setColorDoneText(int color) {
        doneText.setTextColor(color);
    }

    public void setImageNextButton(Drawable image) {
        nextButton.setImageDrawable(image);
    }

    public void setProgressButtonEnabled(boolean enabled) {
        progressButtonEnabled = enabled;
        onPageSelected(pager.getCurrentItem());
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
