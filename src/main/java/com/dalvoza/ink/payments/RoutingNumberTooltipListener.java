/*
 * Shows the routing number tooltip, anchored on the routing-number field with the popover's
 * default arrow, when the icon at that field's right edge is tapped, and consumes the tap.
 */
package com.dalvoza.ink.payments;

import android.view.MotionEvent;

import com.dalvoza.ink.R;

class RoutingNumberTooltipListener extends PaymentsFragment.TooltipIconTouchListener {

    final PaymentsFragment fragment;

    RoutingNumberTooltipListener(PaymentsFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public boolean onIconTapped(MotionEvent event) {
        fragment.showTooltip(PaymentsFragment.bankAccountFormOf(fragment).getRoutingNumberEditText(), R.layout.payments_bank_routing_number_tooltip, null);
        return true;
    }
}
