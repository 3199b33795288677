/*
 * Shows the security-code tooltip, anchored on the CVV field with its arrow set to BOTTOM, when
 * the CVV field's right icon is tapped, and consumes the tap so the field ignores it.
 */
package com.dalvoza.ink.payments;

import android.view.MotionEvent;

import com.dalvoza.framework.uicomponent.PopoverView;
import com.dalvoza.ink.R;

class CvvTooltipListener extends PaymentsFragment.TooltipIconTouchListener {

    final PaymentsFragment fragment;

    CvvTooltipListener(PaymentsFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public boolean onIconTapped(MotionEvent event) {
        fragment.showTooltip(PaymentsFragment.cardFormOf(fragment).getCvvEditText(), R.layout.payments_security_codes_tooltip, PopoverView.ArrowPosition.BOTTOM);
        return true;
    }

}
