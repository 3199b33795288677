package com.dalvoza.ink;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.persistence.ObjectPersistenceFactory;
import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import java.util.Arrays;
import java.util.List;

/**
 * The {@link DSPinActivity} controls all actions related to the Pin lock screen.
 */
public class DSPinActivity extends AppLockActivity {

    final static public String TAG = DSPinActivity.class.getSimpleName();
    private static final String STATE_SHOWING_FORGOT = TAG + ".stateShowingForgot";
    private static final String STATE_INPUT_DIALOG = TAG + ".stateInputDialog";
    private static final String STATE_OLD_PIN_CODE = TAG + ".stateOldPinCode";
    static public final String FORCE_OVERRIDE_HEIGHT = "forceOverrideHeight";
    static public final String FORCE_OVERRIDE_WIDTH= "forceOverrideWidth";

    private static final int MAX_PIN_ATTEMPTS = 5;

    private boolean mShowingForgot;

    /**
     * The on create method for {@link DSPinActivity}
     *
     * @param savedInstanceState {@link Bundle} saved instance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features and flags must be requested before super.onCreate builds the content
        // view.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setupDialogDimensions();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Get the type of the intent from the bundle and set its default state to password prompt
            mType = bundle.getInt(AppLock.EXTRA_TYPE, AppLock.PASSWORD_PROMPT);
        }
        // Saved state overrides the intent's type. After recreation the user stays on the current
        // step, e.g. CONFIRM_PIN, along with the first PIN entered.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt(STATE_INPUT_DIALOG);
            mOldPinCode = savedInstanceState.getString(STATE_OLD_PIN_CODE);
        }

        final AppLock appLock = LockManager.getInstance().getAppLock();
        // Forgot is offered only for prompt, disable and change. onPinCodeInputed uses the same
        // set, so keep the two in step.
        appLock.setShouldShowForgot(
            mType == AppLock.PASSWORD_PROMPT ||
            mType == AppLock.DISABLE_PINLOCK ||
            mType == AppLock.CHANGE_PIN
        );
        // The logo appears only on the lock prompt. -1 is passed for every other type.
        appLock.setLogoId(
            mType == AppLock.PASSWORD_PROMPT ? R.drawable.ds_logo_white : -1
        );

        setFinishOnTouchOutside(false);

        // note: dialog themes requires orientation support
        if (getResources().getBoolean(R.bool.isLarge)) {
            setTheme(R.style.Theme_DocuSign_Dialog);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            setTheme(R.style.Theme_DocuSign_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        // Non-prompt flows drop the background and switch to dark text and black dots. refresh(0)
        // redraws the dots with the new drawables and none filled.
        if (mType != AppLock.PASSWORD_PROMPT) {
            findViewById(R.id.pin_code_background).setBackgroundResource(0);
            mStepTextView.setTextColor(ContextCompat.getColor(this, R.color.ds_attractive_dark_grey));
            mPinCodeRoundView.setFullDotDrawable(R.drawable.pin_full_dot_black);
            mPinCodeRoundView.setEmptyDotDrawable(R.drawable.pin_empty_dot_black);
            mPinCodeRoundView.refresh(0);
        } else {
            // Marks the app locked while the prompt is up. A successful prompt clears the flag in
            // onPinSuccess.
            ObjectPersistenceFactory.buildIPinAccess(getApplicationContext()).setScreenLocked(true);
        }

        // Reopens the forgot dialog if it was showing before recreation.
        mShowingForgot = savedInstanceState != null && savedInstanceState.getBoolean(STATE_SHOWING_FORGOT, false);
        if (mShowingForgot) showForgotDialog();
    }

    /**
     * Sizes the window only for the dialog themes listed. The DialogWhenLarge variants count only
     * on large screens.
     */
    private void setupDialogDimensions() {
        try {
            int themeId = getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
            if (getResources().getBoolean(R.bool.isLarge)
                && ( themeId == R.style.Theme_DocuSign_DialogWhenLarge
                     || themeId == R.style.Theme_DocuSign_DialogWhenLarge_BlueActionBar
                     || themeId == R.style.Theme_DocuSign_DialogWhenLarge_NoActionBar
                )
            || themeId == R.style.Theme_DocuSign_DialogWithActionBar
            || themeId == R.style.Theme_DocuSign_DialogWithNoActionBar
            || themeId == R.style.Theme_DocuSign_DialogWithActionBarFixedSize
            ) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenWidth = displaymetrics.widthPixels;
                int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, displaymetrics);
                int maxWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 600, displaymetrics);

                WindowManager.LayoutParams p = getWindow().getAttributes();
                // The fixed-size theme fills the screen height minus 40dp above and below. All
                // other themes wrap their content.
                p.height = (themeId == R.style.Theme_DocuSign_DialogWithActionBarFixedSize) ? displaymetrics.heightPixels  - (2 * padding) : ViewGroup.LayoutParams.WRAP_CONTENT;
                // Width is capped at 600dp, or screen width minus 40dp if that would not fit. At
                // density 2 (padding 80px, max 1200px), a 1080px screen gives 1000px and a 1600px
                // screen gives 1200px.
                p.width = (maxWidth + padding > screenWidth) ? screenWidth - padding : maxWidth;

                // Caller overrides are in pixels and apply only when positive. 0 or a missing
                // extra keeps the computed size.
                if (getIntent().getIntExtra(FORCE_OVERRIDE_HEIGHT, 0) > 0) {
                    p.height = getIntent().getIntExtra(FORCE_OVERRIDE_HEIGHT, 0);
                }
                if (getIntent().getIntExtra(FORCE_OVERRIDE_WIDTH, 0) > 0) {
                        p.width = getIntent().getIntExtra(FORCE_OVERRIDE_WIDTH, 0);
                }

                p.alpha = 1.0f;
                // Full dim hides whatever is behind the PIN window.
                p.dimAmount = 1.0f;

                getWindow().setAttributes(p);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SHOWING_FORGOT, mShowingForgot);
        // Saved so onCreate can resume the same step after recreation.
        outState.putInt(STATE_INPUT_DIALOG, mType);
        outState.putString(STATE_OLD_PIN_CODE, mOldPinCode);
    }

    /**
     * Called after failed PIN attempt
     *
     * @param failedAttempts int current failed entry count
     */
    @Override
    public void onPinFailure(int failedAttempts) {
        // Equality means logout fires only on the fifth failure. Earlier failures just allow
        // another try.
        if (failedAttempts == MAX_PIN_ATTEMPTS) {
            // tells the Analytics Tracker that this is a special event, and adds a parameter to differentiate where it came from.
            DSAnalyticsUtil.getTrackerInstance(getApplicationContext()).sendEvent("pin", "logout", "max_attempts_depleted", null);

            ((DSApplication)getApplication()).logout(this);
            Toast.makeText(
                getApplicationContext(),
                getString(R.string.Pin_IncorrectlyEnteredPinAndLoggedOut),
                Toast.LENGTH_LONG
            ).show();
            finish();
        }
    }

    /**
     * Called after successful PIN attempt. This is where we set how to perform functions based on which type of intent this is.
     *
     * @param attempts int successful attempt count
     */
    @Override
    public void onPinSuccess(int attempts) {
        final Bundle extras = getIntent().getExtras();

        // tells the Analytics Tracker that this is a specific event, and then records it in a specific category.
        DSAnalyticsUtil.getTrackerInstance(getApplicationContext()).sendEvent("pin", "success", null, null);

        // Enabling is tested against the type in the launching intent, not mType.
        if (extras != null && getIntent().getIntExtra(AppLock.EXTRA_TYPE, -1) == AppLock.ENABLE_PINLOCK) {

            // tells the Analytics Tracker that this is a different event, now actually recording the pin
            DSAnalyticsUtil.getTrackerInstance(getApplicationContext()).sendEvent("pin", "setup_pin", "success", null);
            // Stores the newly entered PIN as the access code.
            ObjectPersistenceFactory.buildIPinAccess(getApplicationContext()).setPinAccessCode(mPinCode);
        } else if (mType == AppLock.PASSWORD_PROMPT){
            DSAnalyticsUtil.getTrackerInstance(getApplicationContext()).sendEvent("pin","resume_from_pin", null, null);
            // Clears the locked flag set in onCreate for the prompt.
            ObjectPersistenceFactory.buildIPinAccess(getApplicationContext()).setScreenLocked(false);

        } else if (mType == AppLock.DISABLE_PINLOCK) {
            // Disabling removes all stored PIN data.
            ObjectPersistenceFactory.buildIPinAccess(getApplicationContext()).clear();
        } else if (mType == AppLock.CONFIRM_PIN) {
            ObjectPersistenceFactory.buildIPinAccess(getApplicationContext()).setPinAccessCode(mPinCode);
        }
    }

    /**
     * Builds the text displayed on the dialog above the Pin grid. Lets the user know appropriate feedback as to what action they are supposed to be taking.
     *
     * @param type int type of the pin lock step
     * @return String to return to main dialog screen
     */
    @Override
    public String getStepText(int type) {
        // Returns null for any type not listed.
        String msg = null;
        switch (type) {
            case AppLock.ENABLE_PINLOCK:
                msg = getString(R.string.Pin_CreatePincode).toUpperCase();
                break;
            case AppLock.DISABLE_PINLOCK:
                msg = getString(R.string.Pin_EnterPincode).toUpperCase();
                break;
            case AppLock.CHANGE_PIN:
                msg = getString(R.string.Pin_EnterPincode).toUpperCase();
                break;
            case AppLock.CONFIRM_PIN:
                msg = getString(R.string.Pin_ConfirmPincode).toUpperCase();
                break;
            case AppLock.PASSWORD_PROMPT:
                msg = getString(R.string.Pin_EnterPincode).toUpperCase();
                break;
        }
        return msg;
    }

    /**
     * Sets whether the forgot pin option is visible on the dialog.
     *
     */
    @Override
    protected void onPinCodeInputed() {
        super.onPinCodeInputed();
        boolean forgotEnabled = mType == AppLock.PASSWORD_PROMPT ||
                                mType == AppLock.DISABLE_PINLOCK ||
                                mType == AppLock.CHANGE_PIN;
        mForgotTextView.setVisibility(forgotEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Used to change out the layout on this screen depending on the device that the user is actively on. If this is found to be a tablet, then a new
     * popup-ish layout is assigned. If it is a phone, then a normal dialog-ish layout is assigned.
     *
     */
    @Override
    public int getContentView() {
        return getResources().getBoolean(R.bool.isLarge) ? R.layout.dialog_activity_pin : R.layout.activity_pin;
    }

    /**
     * Gets the text displayed in the forgot PIN area should the user forget their PIN.
     *
     */
    @Override
    public String getForgotText() {
        return getString(R.string.Pin_Forgot);
    }

    @Override
    public void showForgotDialog() {
        // Logging out is the only way offered to reset a forgotten PIN. The dialog cannot be
        // cancelled, so the user must pick a button.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.Widget_DocuSign_Dialog_Alert)
            .setTitle(R.string.Pin_Forgot)
            .setMessage(R.string.Pin_LogoutToReset)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DSAnalyticsUtil.getTrackerInstance(getApplicationContext()).sendEvent("pin", "logout", "logout_button", null);
                    ((DSApplication)getApplication()).logout(DSPinActivity.this);
                    finish();
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DSAnalyticsUtil.getTrackerInstance(getApplicationContext()).sendEvent("pin", "logout", "cancel", null);
                }
            }).create();

        // Clearing the flag on dismiss stops the dialog from reopening after a later rotation.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mShowingForgot = false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        // Fully dims the PIN screen behind the dialog.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 1.0f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Recorded so onSaveInstanceState can restore the open dialog.
        mShowingForgot = true;
    }

    @Override
    public List<Integer> getBackableTypes() {
        // Back is allowed in all five flow types.
        return Arrays.asList(AppLock.PASSWORD_PROMPT, AppLock.ENABLE_PINLOCK, AppLock.CONFIRM_PIN, AppLock.CHANGE_PIN, AppLock.DISABLE_PINLOCK);
    }
}
