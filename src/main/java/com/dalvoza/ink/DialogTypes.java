package com.dalvoza.ink;

/**
 * Tags of the confirmation dialogs, handed to ConfirmationDialogFragment as its specific tag and
 * given back to the host's genericConfirmation callbacks.
 */
public final class DialogTypes {

    /** No recipient has a field yet; the sender may send anyway (yes) or go back to tag (no). */
    public static final String SEND_WITHOUT_TAGS_CONFIRM = "DialogTypes.SendWithoutTagsConfirm";

    /** Sending without fields is not allowed for this envelope; the dialog only informs. */
    public static final String SEND_WITHOUT_TAGS_BLOCKED = "DialogTypes.SendWithoutTagsBlocked";

    private DialogTypes() {
    }
}
