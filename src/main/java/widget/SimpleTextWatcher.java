package widget;

import android.text.TextWatcher;

/**
 * A TextWatcher for listeners that act only once the text has changed: they implement
 * afterTextChanged, and the two notices before and during a change are not needed.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
