package com.dalvoza.ink.sending.tagging;

import androidx.fragment.app.Fragment;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.ink.newsending.INewSending;
import com.dalvoza.ink.sending.ISending;

/**
 * What the tagging fragment asks of the screen that hosts it: the envelope being tagged, the
 * recipient whose fields are placed, and the palettes, tool tips and toolbar around the document.
 */
public interface ISendingTagging extends INewSending, ISending {

    Envelope getEnvelope();

    boolean getEditMode();

    String getSendingFlow();

    void exitFieldSettingsEditMode();

    void setRecipient(Recipient recipient);

    Recipient getRecipient();

    void setSelectedRecipient(Recipient recipient);

    Recipient getCurrentSelectedRecipient();

    Tab getCurrentSelectedTab();

    void setTabListenerRecipient(Recipient recipient);

    Recipient getTabListenerRecipient();

    void setTabListenerRecipientColor(int tabListenerRecipientColor);

    int getTabListenerRecipientColor();

    void showRecipientAndTagPalettes(DocumentScrollState documentScrollState);

    void hideRecipientAndTagPalettes(DocumentScrollState documentScrollState, boolean addPaddingFor1Page);

    void showFieldSettingsPalette(Fragment fragment, String tag, boolean createNew,
            boolean isTextPrefilled, boolean isPlaceHolderPrefilled);

    /** Shows the field settings palette as it is, over no particular fragment. */
    default void showFieldSettingsPalette() {
        showFieldSettingsPalette(null, null, false, false, false);
    }

    /** Shows the field settings palette over the given fragment, without rebuilding it. */
    default void showFieldSettingsPalette(Fragment fragment, String tag) {
        showFieldSettingsPalette(fragment, tag, false, false, false);
    }

    /** With createNew, the palette is rebuilt; nothing is marked prefilled. */
    default void showFieldSettingsPalette(Fragment fragment, String tag, boolean createNew) {
        showFieldSettingsPalette(fragment, tag, createNew, false, false);
    }

    void reloadRecipientPaletteFragment();

    void updateRadioValues();

    void displayToolTip(String toolTipText);

    void displayMenuOverflowBatchIcon(boolean showDotIcon);

    /**
     * Where the document is scrolled, which tells the palettes how to show or hide.
     */
    enum DocumentScrollState {
        TOP, MIDDLE, BOTTOM
    }
}
