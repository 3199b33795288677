/*
 * Builds and updates the action bar menu for the document activity. The constructor resolves the
 * icon theme, falling back to a default built from the activity, and loads each icon drawable
 * once. `onPrepareOptionsMenu` rebuilds the menu from scratch on each call, adding only the items
 * the configuration allows and dimming or disabling those the current document cannot use. It also
 * stores the created items in fields, which `updateMenuIcons` later tints or swaps to activated
 * icons. `hideMenu` and `showMenu` flip a flag and invalidate the menu so the framework calls the
 * prepare method again.
 */
package com.pspdfkit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;

import com.pspdfkit.R;
import com.pspdfkit.configuration.activity.PSPDFActivityConfiguration;
import com.pspdfkit.configuration.theming.ActionBarIconsThemeConfiguration;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.printing.DocumentPrintManager;
import com.pspdfkit.framework.DrawableUtils;
import com.pspdfkit.framework.FrameworkComponents;
import com.pspdfkit.ui.PSPDFViews.Type;

/**
 * Helper class for managing the actionbar/toolbar menu options.
 */
public class ActivityMenuManager {

    /**
     * Listener that will be notified on menu interactions.
     */
    public interface ActivityMenuListener {
        /**
         * Toggles the given view type without delay. It is used for the thumbnail grid and the
         * outline.
         */
        void toggleView(Type viewType);
        /**
         * Variant with a delay value, which the search option uses.
         */
        void toggleView(Type viewType, long delay);
        void showSharingMenu();
        void toggleAnnotationCreationMode();
    }

    // ID's for the different options of the menu
    @IdRes
    public static final int MENU_OPTION_THUMBNAIL_GRID = R.id.pspdf__menu_option_thumbnail_grid;
    @IdRes
    public static final int MENU_OPTION_SEARCH = R.id.pspdf__menu_option_search;
    @IdRes
    public static final int MENU_OPTION_OUTLINE = R.id.pspdf__menu_option_outline;
    @IdRes
    public static final int MENU_OPTION_EDIT_ANNOTATIONS = R.id.pspdf__menu_option_edit_annotations;
    @IdRes
    public static final int MENU_OPTION_SHARE = R.id.pspdf__menu_option_share;
    
    @NonNull private final Activity owner;
    @NonNull private final ActivityMenuListener listener;
    @NonNull private final PSPDFActivityConfiguration activityConfiguration;
    /**
     * Not final because a default theme replaces it when the configuration supplies none.
     */
    @NonNull
    private ActionBarIconsThemeConfiguration abThemeConfig;

    /**
     * Icons are loaded once and reused across every rebuild. Alpha and color filters set on them
     * persist, which is why each prepare and each icon update sets them again.
     */
    @Nullable
    private final Drawable thumbnailGridIcon;
    @Nullable 
    private final Drawable thumbnailGridIconActivated;
    @Nullable 
    private final Drawable outlineIcon;
    @Nullable 
    private final Drawable outlineIconActivated;
    @Nullable 
    private final Drawable searchIcon;
    @Nullable 
    private final Drawable searchIconActivated;
    @Nullable 
    private final Drawable editAnnotationsIcon;
    @Nullable 
    private final Drawable shareIcon;

    @Nullable
    private final Drawable printIcon;

    // Reference to the different menu items
    @Nullable private MenuItem miThumbnailGrid;
    @Nullable private MenuItem miOutline;
    @Nullable private MenuItem miSearch;
    @Nullable private MenuItem miEditAnnotations;
    @Nullable private MenuItem miShare;

    /**
     * While false, `onPrepareOptionsMenu` leaves the menu empty.
     */
    private boolean showingMenu = true;

    public ActivityMenuManager(@NonNull Activity owner, @NonNull ActivityMenuListener listener, @NonNull PSPDFActivityConfiguration activityConfiguration) {
        this.owner = owner;
        this.listener = listener;
        this.activityConfiguration = activityConfiguration;
        this.abThemeConfig = activityConfiguration.getActionBarIconsThemeConfiguration();
        if (abThemeConfig == null) {
            abThemeConfig = new ActionBarIconsThemeConfiguration.Builder(owner).build();
        }

        //load all icons
        this.thumbnailGridIcon = DrawableUtils.getDrawable(owner, abThemeConfig.getThumbnailGridIcon());
        this.thumbnailGridIconActivated = DrawableUtils.getDrawable(owner, abThemeConfig.getThumbnailGridIconActivated());
        this.outlineIcon = DrawableUtils.getDrawable(owner, abThemeConfig.getOutlineIcon());
        this.outlineIconActivated = DrawableUtils.getDrawable(owner, abThemeConfig.getOutlineIconActivated());
        this.searchIcon = DrawableUtils.getDrawable(owner, abThemeConfig.getSearchIcon());
        this.searchIconActivated = DrawableUtils.getDrawable(owner, abThemeConfig.getSearchIconActivated());
        this.editAnnotationsIcon = DrawableUtils.getDrawable(owner, abThemeConfig.getEditAnnotationsIcon());
        this.shareIcon = DrawableUtils.getDrawable(owner, abThemeConfig.getShareIcon());
        this.printIcon = DrawableUtils.getDrawable(owner, abThemeConfig.getPrintIcon());
    }

    /**
     * Inflate and setup the menu.
     */
    @SuppressLint("AlwaysShowAction")
    public boolean onPrepareOptionsMenu(@NonNull Menu menu, @Nullable PSPDFDocument document) {

        // Clearing first means each call adds items afresh instead of duplicating them.
        menu.clear();
        if (!showingMenu) {
            return false;
        }

        boolean menuUsed = false;
        final Resources resources = owner.getResources();

        // The annotations item is added only if the feature checker allows editing. It is disabled
        // and its icon set to half alpha (128 of 255) when there is no document or the document
        // lacks the annotations-and-forms permission.
        if (FrameworkComponents.getFeatureChecker().canEditAnnotations(owner, activityConfiguration.getConfiguration())) {
            miEditAnnotations = menu.add(Menu.NONE, MENU_OPTION_EDIT_ANNOTATIONS, Menu.NONE, resources.getString(R.string.pspdf__annotations));
            int iconAlpha = 255;
            boolean enabled = true;
            if (document == null || !document.hasPermission(DocumentPermission.ANNOTATIONS_AND_FORMS)) {
                iconAlpha = 128;
                enabled = false;
            }
            if (editAnnotationsIcon != null) {
                editAnnotationsIcon.setAlpha(iconAlpha);
            }
            if (miEditAnnotations != null) {
                miEditAnnotations.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                miEditAnnotations.setEnabled(enabled);
            }
            menuUsed = true;
        }

        // One item covers outline, annotation list and bookmark list, so it appears if any of the
        // three is enabled.
        if (activityConfiguration.isOutlineEnabled() || activityConfiguration.isAnnotationListEnabled() || activityConfiguration.isBookmarkListEnabled()) {
            miOutline = menu.add(Menu.NONE, MENU_OPTION_OUTLINE, Menu.NONE, resources.getString(R.string.pspdf__activity_menu_outline));
            final boolean emptyOutline = document == null || document.getInternal().outlineElements.isEmpty();
            // Example: a document with no outline elements but with the bookmark list enabled
            // still gets an enabled item. Without a document the item is always disabled and
            // retitled.
            final boolean enabled = document != null && (!emptyOutline || activityConfiguration.isAnnotationListEnabled() || activityConfiguration.isBookmarkListEnabled());
            if (outlineIcon != null) {
                outlineIcon.setAlpha(enabled ? 255 : 128);
            }
            if (miOutline != null) {
                if (!enabled) {
                    miOutline.setTitle(R.string.pspdf__activity_menu_no_outline);
                }
                miOutline.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                miOutline.setEnabled(enabled);
            }
            menuUsed = true;
        }

        if (activityConfiguration.isSearchEnabled()) {
            miSearch = menu.add(Menu.NONE, MENU_OPTION_SEARCH, Menu.NONE, resources.getString(R.string.pspdf__activity_menu_search));
            if (searchIcon != null) {
                searchIcon.setAlpha(document != null ? 255 : 128);
            }
            if (miSearch != null) {
                miSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                miSearch.setEnabled(document != null);
            }
            menuUsed = true;
        }

        // The item appears if sharing or printing is available.
        if (activityConfiguration.isShareEnabled() || DocumentPrintManager.isPrintingAvailable(activityConfiguration)) {
            miShare = menu.add(Menu.NONE, MENU_OPTION_SHARE, Menu.NONE, resources.getString(R.string.pspdf__share));
            if (miShare != null) {
                boolean enabled = document != null;
                // When only printing is available, the item's enabled state comes from the
                // per-document printing check instead of the mere presence of a document.
                if (enabled && !activityConfiguration.isShareEnabled() && DocumentPrintManager.isPrintingAvailable(activityConfiguration)) {
                    // In case we don't have sharing enabled but only printing, let's check
                    // if printing is enabled for this document
                    enabled = DocumentPrintManager.isPrintingEnabled(activityConfiguration, document);
                }
                miShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                miShare.setEnabled(enabled);
                // Both icons are dimmed because `updateMenuIcons` picks the share or the print
                // icon depending on whether sharing is enabled.
                if (shareIcon != null) {
                    shareIcon.setAlpha(enabled ? 255 : 128);
                }
                if (printIcon != null) {
                    printIcon.setAlpha(enabled ? 255 : 128);
                }
            }
            menuUsed = true;
        }

        // Added last, the thumbnail grid item is enabled only when a document is loaded.
        if (activityConfiguration.isThumbnailGridEnabled()) {
            miThumbnailGrid = menu.add(Menu.NONE, MENU_OPTION_THUMBNAIL_GRID, Menu.NONE, resources.getString(R.string.pspdf__activity_menu_pagegrid));
            if (thumbnailGridIcon != null) {
                thumbnailGridIcon.setAlpha(document != null ? 255 : 128);
            }
            if (miThumbnailGrid != null) {
                miThumbnailGrid.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                miThumbnailGrid.setEnabled(document != null);
            }
            menuUsed = true;
        }
        // True if at least one item was added, so the caller knows whether to show the menu.
        return menuUsed;
    }

    /**
     * Called whenever a menu option is selected. Will return true if this has been handled.
     */
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean optionHandled = false;
        int id = item.getItemId();

        // For the annotations and share items the listener is called, but the method still returns
        // false.
        if (id == MENU_OPTION_THUMBNAIL_GRID) {
            listener.toggleView(Type.VIEW_THUMBNAIL_GRID);
            optionHandled = true;
        }
        else if (id == MENU_OPTION_SEARCH) {
            // When the configured search type equals 1, the search view is toggled with a delay of
            // 300. Otherwise the delay is 0.
            listener.toggleView(Type.VIEW_SEARCH, activityConfiguration.getSearchType() == 1 ? 300 : 0);
            optionHandled = true;
        }
        else if (id == MENU_OPTION_OUTLINE) {
            listener.toggleView(Type.VIEW_OUTLINE);
            optionHandled = true;
        } else if (id == MENU_OPTION_EDIT_ANNOTATIONS) {
            listener.toggleAnnotationCreationMode();
        } else if (id == MENU_OPTION_SHARE) {
            listener.showSharingMenu();
        }

        return optionHandled;
    }

    /**
     * Updates the state of the menu icons depending on the selected view type.
     *
     * @param activeViewType the type of currently active view
     */
    public void updateMenuIcons(Type activeViewType) {

        int menuIconColor = abThemeConfig.getIconsColor();
        int menuIconSelectedColor = abThemeConfig.getIconsColorActivated();

        // The outline, search and grid items show their activated icon only while their view is
        // the active one.
        updateMenuIconState(miOutline, activeViewType == Type.VIEW_OUTLINE, menuIconColor, menuIconSelectedColor, outlineIcon, outlineIconActivated);
        updateMenuIconState(miSearch, activeViewType == Type.VIEW_SEARCH, menuIconColor, menuIconSelectedColor, searchIcon, searchIconActivated);
        updateMenuIconState(miThumbnailGrid, activeViewType == Type.VIEW_THUMBNAIL_GRID, menuIconColor, menuIconSelectedColor, thumbnailGridIcon, thumbnailGridIconActivated);

        // Annotations and share are never styled as active, so they always get the regular icon in
        // the normal color.
        updateMenuIconState(miEditAnnotations, false, menuIconColor, menuIconSelectedColor, editAnnotationsIcon, null);

        // With sharing disabled the item exists only for printing, so it shows the print icon.
        updateMenuIconState(miShare, false, menuIconColor, menuIconSelectedColor,
                activityConfiguration.isShareEnabled() ? shareIcon : printIcon, null);
    }

    /**
     * Set the icon state for one menu icon.
     *
     * @param item The menu item to update.
     * @param isActive <code>true</code> if the item should be styled as active.
     * @param menuIconColor The color for the menu icon.
     * @param menuIconSelectedColor The color for the selected menu icon.
     * @param regularIcon The regular icon.
     * @param activeIcon The style for selected items.
     */
    private void updateMenuIconState(@Nullable MenuItem item, boolean isActive,
                                     @ColorInt int menuIconColor, @ColorInt int menuIconSelectedColor,
                                     @Nullable Drawable regularIcon, @Nullable Drawable activeIcon) {
        // Items that were never added stay null and are skipped.
        if (item != null) {
            // If there is no active Drawable, always set the regularIcon and color filter
            if (isActive && activeIcon != null) {
                // SRC_ATOP paints the color over the drawable's opaque pixels and keeps its
                // transparency, giving a flat tint of the icon shape.
                activeIcon.setColorFilter(menuIconSelectedColor, PorterDuff.Mode.SRC_ATOP);
                item.setIcon(activeIcon);
            } else {
                if (regularIcon != null) {
                    regularIcon.setColorFilter(menuIconColor, PorterDuff.Mode.SRC_ATOP);
                }
                // The icon is set even when it is null, which removes any icon on the item.
                item.setIcon(regularIcon);
            }
        }
    }

    /**
     * Hide the menu items.
     */
    public void hideMenu() {
        // Invalidating makes the framework call `onPrepareOptionsMenu` again, which then clears
        // the menu and adds nothing.
        showingMenu = false;
        owner.invalidateOptionsMenu();
    }

    /**
     * Shows the menu items.
     */
    public void showMenu() {
        // The next prepare call adds the items again according to the configuration and document.
        showingMenu = true;
        owner.invalidateOptionsMenu();
    }

    /**
     * @return The default ActionBar item color.
     */
    @ColorInt
    public int getIconsColor() {
        // The color comes from the resolved theme, which is the default one if the configuration
        // had none.
        return abThemeConfig.getIconsColor();
    }

    /**
     * @return The selected ActionBar item color.
     */
    @ColorInt
    public int getActiveIconsColor() {
        return abThemeConfig.getIconsColorActivated();
    }

}
