package com.dalvoza.ink.sending;

/**
 * What every sending screen offers the fragments it hosts: its toolbar (title, bottom bar and the
 * overflow badge) and the name of the sending flow it runs, for analytics.
 */
public interface ISending {

    /** Shows the given text as the toolbar title. */
    void setToolbarTitle(String title);

    /** Shows or hides the bottom toolbar. */
    void setBottomToolbarVisibility(boolean visible);

    /**
     * Refreshes the overflow menu icon.
     *
     * @param showBadge true to draw the badge on the overflow icon (unseen advanced options).
     */
    void displayMenuOverflowBatchIcon(boolean showBadge);

    /** The sending flow this screen belongs to, as reported in analytics events. */
    String getSendingFlow();
}
