package com.pspdfkit.annotations.defaults;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.dialog.stamps.StampPickerItem;

import java.util.List;

/**
 * An extension of {@link AnnotationDefaultsProvider} which allows controlling which stamps are listed in the stamp picker and which default
 * properties do they have.
 */
public interface AnnotationDefaultsStampProvider extends AnnotationDefaultsProvider {

    /**
     * This list is used by the stamp picker dialog, which is shown, when a user tries to place a new stamp annotation.
     *
     * @return A list of all predefined stamps with custom default properties for each stamp that will be shown in the stamp picker dialog.
     */
    @NonNull
    List<StampPickerItem> getStampsForPicker();

}
