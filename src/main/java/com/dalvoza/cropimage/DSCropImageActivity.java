/*
 * Customises the CropImage screen once the parent's onCreate has run. It shows the system bars and
 * pads the window around them, and applies the screenshot policy. It locks non-large devices to
 * portrait, then relabels the discard button, save button and toolbar from optional intent extras,
 * falling back to string resources. Discard finishes with result code 2, and the toolbar's up
 * arrow uses normal back handling.
 */
package com.dalvoza.cropimage;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.envelope.AppRestrictions;

import com.android.camera.CropImage;
import com.dalvoza.ink.R;

public class DSCropImageActivity extends CropImage {
    private static final String discriminator = DSCropImageActivity.class.getSimpleName();
    /**
     * Keys are prefixed with the class's simple name, so this one is
     * "DSCropImageActivity.cancelButtonLabel"; callers must use these constants to match.
     */
    public static final String cancelButtonLabelExtra = discriminator + ".cancelButtonLabel";
    public static final String actionButtonLabelExtra = discriminator + ".actionButtonLabel";
    public static final String windowTitleExtra = discriminator + ".windowTitle";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Clearing fullscreen lets the bars draw over content, and the insets listener below pads
        // the decor view so content stays clear of them.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(),
                this::applyWindowInsets);

        AppRestrictions.updateScreenshotFlag(getApplicationContext(), this);

        // Only devices whose isLarge resource is false are forced to portrait; large screens keep
        // their default orientation.
        boolean isTablet = getResources().getBoolean(R.bool.isLarge);
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A missing or empty extra both fall back to the resource, so passing "" does not blank
        // the button.
        String discardButtonLabel = TextUtils.isEmpty(getIntent().getStringExtra(cancelButtonLabelExtra))
                ? getString(R.string.discard)
                : getIntent().getStringExtra(cancelButtonLabelExtra);

        String saveButtonLabel = TextUtils.isEmpty(getIntent().getStringExtra(actionButtonLabelExtra))
                ? getString(R.string.General_Save)
                : getIntent().getStringExtra(actionButtonLabelExtra);

        String windowTitleLabel = TextUtils.isEmpty(getIntent().getStringExtra(windowTitleExtra))
                ? getString(R.string.crop_crop)
                : getIntent().getStringExtra(windowTitleExtra);

        // Each view lookup is null-checked, so a layout lacking any of these ids skips that step
        // instead of crashing.
        Button discard = findViewById(R.id.discard);
        if (discard != null) {
            discard.setText(discardButtonLabel);
            discard.setOnClickListener(this::onCancelClicked);
        }

        Button save = findViewById(R.id.save);
        if (save != null) {
            // Only the label is changed here; no click listener is attached to save in this
            // method.
            save.setText(saveButtonLabel);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(windowTitleLabel);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_dark);
            toolbar.setNavigationContentDescription(R.string.Common_Navigate_Up);
            toolbar.setNavigationOnClickListener(this::onNavigateUpClicked);
        }
    }

    private void onCancelClicked(View view) {
        // Code 2 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller can tell a
        // discard apart from a plain back press.
        setResult(2);
        finish();
    }

    private void onNavigateUpClicked(View view) {
        onBackPressed();
    }

    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.navigationBars());
        // Horizontal padding is kept and top and bottom come from the bars. For example, a 24px
        // status bar and a 48px navigation bar give top 24 and bottom 48. Returning CONSUMED stops
        // these insets reaching child views, which would otherwise pad a second time.
        getWindow().getDecorView().setPadding(view.getPaddingLeft(), insets.top, view.getPaddingRight(), insets.bottom);
        return WindowInsetsCompat.CONSUMED;
    }
}
