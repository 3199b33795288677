// Stand-in for KeyboardVisibilityEvent of net.yslibrary.android:keyboardvisibilityevent, which
// Maven Central does not serve: watches the activity's content for the soft keyboard. The keyboard
// counts as open while the visible part of the window is more than 100 dp shorter than the
// content; the listener hears each change, and is dropped when the activity is destroyed.
package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps one anonymous global-layout listener per call. Its wasOpen flag starts false, so a
 * keyboard that is already open when the listener is set is reported on the next layout pass.
 * isKeyboardVisible measures the window afresh on each call and can be used without any listener.
 */
public final class KeyboardVisibilityEvent {
    private static final int KEYBOARD_MIN_HEIGHT_DP = 100;

    private KeyboardVisibilityEvent() {
    }

    public static void setEventListener(final Activity activity, final KeyboardVisibilityEventListener listener) {
        final View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getRootView();
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean wasOpen;

            @Override
            public void onGlobalLayout() {
                boolean open = isKeyboardVisible(activity);
                if (open != wasOpen) {
                    wasOpen = open;
                    listener.onVisibilityChanged(open);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override public void onActivityCreated(Activity a, Bundle state) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
        });
    }

    public static boolean isKeyboardVisible(Activity activity) {
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int hidden = root.getHeight() - visible.height();
        float density = activity.getResources().getDisplayMetrics().density;
        return hidden > KEYBOARD_MIN_HEIGHT_DP * density;
    }
}
