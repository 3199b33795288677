/*
 * An edit text that turns off long-press, the selection action menu, paste and keyboard
 * suggestions. A paste request is refused with a short toast, and every other context-menu item
 * goes to the base handler.
 */
package com.dalvoza.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalvoza.ink.R;

/*
  This EditText subclass disables long-press, text selection actions, and paste.
 */
public class DSNoCopyPasteEditText extends AppCompatEditText {
    /**
     * Used to show the toast and to load its message string.
     */
    private final Context mContext;

    public DSNoCopyPasteEditText(Context context) {
        super(context);
        mContext = context;
        // Every constructor ends with init, so views built in code and views inflated from XML get
        // the same restrictions.
        init();
    }

    public DSNoCopyPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public DSNoCopyPasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
        setLongClickable(false);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            Toast.makeText(mContext, mContext.getString(R.string.EditText_NoCopyPaste),
                    Toast.LENGTH_SHORT).show();
            // Returning false reports the item as unhandled, and the clipboard text is never
            // inserted.
            return false;
        } else {
            return super.onTextContextMenuItem(id);
        }
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    private class ActionModeCallbackInterceptor implements ActionMode.Callback
    {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            // Returning false cancels the action mode, so no copy, cut or paste toolbar appears on
            // selection.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            return false;
        }

        /**
         * Nothing to release, because the mode is never created.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
        }
    }
}
