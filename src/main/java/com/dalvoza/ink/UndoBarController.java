/*
 * Only two values are kept: the current message and the current token. showUndoBar sets both and
 * hideUndoBar clears both, so a tap or timeout that comes after hiding hands nothing back. A
 * single runnable, posted on the bar view, drives the timed hide, and each show re-arms it. The
 * host must forward its save and restore calls for the bar to reappear after recreation.
 */
package com.dalvoza.ink;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the tagging screens' undo bar after a field is deleted. A tap on the bar hands the token
 * back to the listener; the bar hides itself after a few seconds. Its message and token survive a
 * configuration change through the host's saved state.
 */
public class UndoBarController {

    private static final long HIDE_DELAY_MS = 5000;
    private static final long FADE_MS = 200;
    private static final String STATE_MESSAGE = "UndoBarController.message";
    private static final String STATE_TOKEN = "UndoBarController.token";

    private final View barView;
    private final UndoListener undoListener;
    private CharSequence undoMessage;
    private Parcelable undoToken;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideUndoBar(false);
        }
    };

    public UndoBarController(View undoBarView, UndoListener undoListener) {
        this.barView = undoBarView;
        this.undoListener = undoListener;
        barView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token is read before hideUndoBar clears it, so the listener still gets the
                // token of the bar that was tapped.
                Parcelable token = undoToken;
                hideUndoBar(false);
                undoListener.onUndo(token);
            }
        });
        // The bar starts hidden, with no fade, whatever visibility the layout gave the view.
        hideUndoBar(true);
    }

    public void showUndoBar(boolean immediate, CharSequence message, Parcelable token) {
        undoToken = token;
        undoMessage = message;
        if (barView instanceof TextView) {
            ((TextView) barView).setText(undoMessage);
        }
        barView.setContentDescription(undoMessage);

        // Dropping the pending hide first means a repeated show restarts the full five-second
        // delay instead of hiding early.
        barView.removeCallbacks(hideRunnable);
        barView.postDelayed(hideRunnable, HIDE_DELAY_MS);

        // Cancelling a running fade-out also drops its end action, which would otherwise set the
        // freshly shown bar to GONE.
        barView.animate().cancel();
        barView.setVisibility(View.VISIBLE);
        if (immediate) {
            barView.setAlpha(1f);
        } else {
            barView.setAlpha(0f);
            barView.animate().alpha(1f).setDuration(FADE_MS).setListener(null);
        }
    }

    public void hideUndoBar(boolean immediate) {
        barView.removeCallbacks(hideRunnable);
        undoToken = null;
        undoMessage = null;
        barView.animate().cancel();
        // A bar that is not visible has nothing to fade, so it is set GONE at once with alpha 0.
        if (immediate || barView.getVisibility() != View.VISIBLE) {
            barView.setVisibility(View.GONE);
            barView.setAlpha(0f);
        } else {
            barView.animate().alpha(0f).setDuration(FADE_MS)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            barView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putCharSequence(STATE_MESSAGE, undoMessage);
        outState.putParcelable(STATE_TOKEN, undoToken);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        undoMessage = savedInstanceState.getCharSequence(STATE_MESSAGE);
        undoToken = savedInstanceState.getParcelable(STATE_TOKEN);
        // The bar comes back only if a message or a token was saved. It reappears without a fade
        // and with a fresh hide timer.
        if (undoToken != null || !TextUtils.isEmpty(undoMessage)) {
            showUndoBar(true, undoMessage, undoToken);
        }
    }

    public interface UndoListener {
        void onUndo(Parcelable token);
    }
}
