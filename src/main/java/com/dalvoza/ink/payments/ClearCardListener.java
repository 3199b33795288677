/*
 * When the card-number field's right icon is tapped, closes the keyboard and starts card scanning
 * through the fragment, then consumes the tap.
 */
package com.dalvoza.ink.payments;

import android.view.MotionEvent;

class ClearCardListener extends PaymentsFragment.TooltipIconTouchListener {

    final PaymentsFragment fragment;

    ClearCardListener(PaymentsFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public boolean onIconTapped(MotionEvent event) {
        PaymentsFragment.clearCardFormOf(fragment);
        return true;
    }
}
