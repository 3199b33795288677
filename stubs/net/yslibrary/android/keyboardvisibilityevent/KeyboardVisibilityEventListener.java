// Stand-in for the keyboard visibility listener of net.yslibrary.android:keyboardvisibilityevent,
// which Maven Central does not serve: told whenever the soft keyboard opens or closes.
package net.yslibrary.android.keyboardvisibilityevent;

public interface KeyboardVisibilityEventListener {
    void onVisibilityChanged(boolean isOpen);
}
