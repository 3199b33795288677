// Stand-in for lollipin's com.github.orangegangsters.lollipin.lib.managers.AppLockActivity (the
// PIN lock library, not served by any registry): the PIN screen. It puts a step text, a row of
// dots, a number pad and a "forgot" text under the subclass's content view and runs the lock's
// steps: enable (enter, then confirm), change (old PIN, then enable), disable and unlock, each
// checked against the passcode that AppLock keeps.
package com.github.orangegangsters.lollipin.lib.managers;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.orangegangsters.lollipin.lib.views.PinCodeRoundView;

import java.util.Arrays;
import java.util.List;

public abstract class AppLockActivity extends AppCompatActivity {
    protected static final int PIN_LENGTH = 4;

    protected int mType = -1;
    protected String mPinCode = "";
    protected String mOldPinCode = "";
    protected int mAttempts = 1;
    protected TextView mStepTextView;
    protected TextView mForgotTextView;
    protected PinCodeRoundView mPinCodeRoundView;
    protected LockManager mLockManager;

    public abstract void showForgotDialog();

    public abstract void onPinFailure(int attempts);

    public abstract void onPinSuccess(int attempts);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLockManager = LockManager.getInstance();
        if (mType == -1) {
            Bundle extras = getIntent().getExtras();
            mType = extras != null ? extras.getInt(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN) : AppLock.UNLOCK_PIN;
        }
        if (mPinCode == null) {
            mPinCode = "";
        }
        if (mOldPinCode == null) {
            mOldPinCode = "";
        }
        int layout = getContentView();
        if (layout != 0) {
            setContentView(layout);
        }
        addPinViews();
        setStepText();
        AppLock appLock = mLockManager.getAppLock();
        mForgotTextView.setVisibility(appLock != null && appLock.shouldShowForgot() ? View.VISIBLE : View.GONE);
    }

    private void addPinViews() {
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);

        mStepTextView = new TextView(this);
        mStepTextView.setGravity(Gravity.CENTER);
        panel.addView(mStepTextView);

        mPinCodeRoundView = new PinCodeRoundView(this, PIN_LENGTH);
        panel.addView(mPinCodeRoundView);

        GridLayout keypad = new GridLayout(this);
        keypad.setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "<"};
        for (final String key : keys) {
            Button button = new Button(this);
            button.setText(key);
            button.setEnabled(!key.isEmpty());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("<".equals(key)) {
                        onDeleteKey();
                    } else {
                        onDigitKey(key);
                    }
                }
            });
            keypad.addView(button);
        }
        panel.addView(keypad);

        mForgotTextView = new TextView(this);
        mForgotTextView.setGravity(Gravity.CENTER);
        mForgotTextView.setText(getForgotText());
        mForgotTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotDialog();
            }
        });
        panel.addView(mForgotTextView);

        ViewGroup content = findViewById(android.R.id.content);
        View root = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(panel);
        } else {
            content.addView(panel);
        }
    }

    private void onDigitKey(String digit) {
        if (mPinCode.length() < PIN_LENGTH) {
            setPinCode(mPinCode + digit);
        }
        if (mPinCode.length() == PIN_LENGTH) {
            onPinCodeInputed();
        }
    }

    private void onDeleteKey() {
        if (!mPinCode.isEmpty()) {
            setPinCode(mPinCode.substring(0, mPinCode.length() - 1));
        }
    }

    protected void setPinCode(String pinCode) {
        mPinCode = pinCode;
        mPinCodeRoundView.refresh(mPinCode.length());
    }

    protected void setStepText() {
        mStepTextView.setText(getStepText(mType));
    }

    /**
     * A full PIN was typed: the step of the current type runs.
     */
    protected void onPinCodeInputed() {
        AppLock appLock = mLockManager.getAppLock();
        switch (mType) {
            case AppLock.DISABLE_PINLOCK:
                if (appLock.checkPasscode(mPinCode)) {
                    setResult(Activity.RESULT_OK);
                    appLock.setPasscode(null);
                    onPinCodeSuccess();
                    finish();
                } else {
                    onPinCodeError();
                }
                break;
            case AppLock.ENABLE_PINLOCK:
                mOldPinCode = mPinCode;
                setPinCode("");
                mType = AppLock.CONFIRM_PIN;
                setStepText();
                break;
            case AppLock.CONFIRM_PIN:
                if (mPinCode.equals(mOldPinCode)) {
                    setResult(Activity.RESULT_OK);
                    appLock.setPasscode(mPinCode);
                    onPinCodeSuccess();
                    finish();
                } else {
                    mOldPinCode = "";
                    setPinCode("");
                    mType = AppLock.ENABLE_PINLOCK;
                    setStepText();
                    onPinCodeError();
                }
                break;
            case AppLock.CHANGE_PIN:
                if (appLock.checkPasscode(mPinCode)) {
                    mType = AppLock.ENABLE_PINLOCK;
                    setStepText();
                    setPinCode("");
                    onPinCodeSuccess();
                } else {
                    onPinCodeError();
                }
                break;
            case AppLock.UNLOCK_PIN:
                if (appLock.checkPasscode(mPinCode)) {
                    setResult(Activity.RESULT_OK);
                    appLock.setLastActiveMillis();
                    onPinCodeSuccess();
                    finish();
                } else {
                    onPinCodeError();
                }
                break;
            default:
                break;
        }
    }

    private void onPinCodeError() {
        onPinFailure(mAttempts++);
        setPinCode("");
    }

    private void onPinCodeSuccess() {
        onPinSuccess(mAttempts);
        mAttempts = 1;
    }

    public String getStepText(int reason) {
        // This stub gives an empty text for every type, unlike lollipin, whose version returns a
        // prompt from its own string resources for each step type.
        return "";
    }

    public String getForgotText() {
        // This stub gives an empty text, unlike lollipin, whose version returns its "forgot" text
        // from its string resources.
        return "";
    }

    /** The layout under which the PIN views go; 0 leaves the content to them alone. */
    public int getContentView() {
        // This stub returns 0, so the PIN views fill the content on their own, unlike lollipin,
        // whose version returns its own PIN screen layout.
        return 0;
    }

    /** The types in which back leaves the screen. */
    public List<Integer> getBackableTypes() {
        return Arrays.asList(AppLock.CHANGE_PIN, AppLock.DISABLE_PINLOCK);
    }

    @Override
    public void onBackPressed() {
        if (getBackableTypes().contains(mType)) {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
