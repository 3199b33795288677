/*
 * Builds and manages a framed Android view that shows one recipient's tab at its place on a
 * rendered page, either while tabs are being placed for sending or while they are filled in during
 * signing. Static factories pick a child control by the tab's type: a drawn signature or initials
 * image, a text control, a list picker, a checkbox, or a radio button or group. configureTabView
 * then places the frame, scaled from page units to the on-screen page rect. The frame reports
 * touches, moves, resizes, deletions and selections to a TabChangeListener, while child controls
 * report text, focus and touches to a TabEventListener. Selection, value and required state are
 * written straight into the Tab objects, including other tabs of the same radio group.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.FragmentManager;

import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.db.ListTabItemModel;
import com.dalvoza.ink.offline.ListTabOptionsBottomSheet;
import com.dalvoza.ink.offline.OfflineSigningHelper;
import com.dalvoza.ink.offline.TabManager;
import com.dalvoza.ink.sending.tagging.RecipientRadioGenerator;
import com.dalvoza.ink.utils.BitmapUtils;
import com.dalvoza.restapi.models.ListTabModel;

import app.prefs2.SharedPrefsFactory;
import tabimage.TabBitmapFactory;
import app.envelope.AppLog;
import app.envelope.ViewUtils;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Helper class that wraps a view, in order to allow sending, to render a tab in its target location on the document.
 */
public class TabView extends FrameLayout {

    /**
     * Tag passed to every AppLog call in this class.
     */
    public static final String LOG_TAG = "TabView";
    /**
     * Recipient the tab belongs to, fixed at construction and handed with the tab to every change
     * and touch callback. Several factory branches check it for null and then treat the view as a
     * prefill view without a recipient.
     */
    private final Recipient recipient;
    /**
     * The tab model this view shows; the view and its child controls write selection, value and
     * required state straight into it.
     */
    private final Tab tab;
    /**
     * True only for views built by the public int constructor. tabTouchHandler then starts a move
     * on any event while the view is unselected.
     */
    private final boolean offlineMode;
    /**
     * Receives delete, move, resize and selection events; it stays null until a setter is called,
     * and each use checks for null first.
     */
    private TabChangeListener tabChangeListener;

    /**
     * Resize handle view found in the inflated layout, like the other two handle fields.
     * updateHandles sets its visibility, and in the deletable layout it also reports touches
     * through handleTouchListener.
     */
    private View topLeftHandle;

    /**
     * Frame inside the wrapper layout that holds the single child control; setTabChildView
     * replaces its content, and updateHandles and highlightTab set its border.
     */
    private FrameLayout tabContainer;

    /**
     * Pixel insets between the view's edge and the tab content. The deletable layout reads them
     * from dimension resources; the offline layout zeroes the margin and top offset and keeps only
     * the border. getLeftTabOffset and getTopTabOffset sum them.
     */
    private int handleMargin;
    private int borderWidth;
    private int topOffset;
    /**
     * Set when a resize handle sees a down event, so tabTouchHandler does not also start a move
     * for that same touch; tabTouchHandler clears it on the next down event it handles without a
     * listener.
     */
    private boolean touching;

    /**
     * Hides the two left resize handles in updateHandles; setIsNewSendingFlow sets it and turns
     * deletion off at the same time.
     */
    private boolean newSendingFlow;

    /**
     * Read only by updateHandles, so a change made by its setter shows at the next selection,
     * resize or deletable change.
     */
    private boolean bulkEditMode;
    /**
     * A placed tab gets a gray border and no resize handles; like bulk edit mode it is read only
     * inside updateHandles.
     */
    private boolean tabPlaced;
    /**
     * Set true by updateHandles whenever the delete button shows; the same value is then pushed to
     * the tab view reached through the text view or checkbox.
     */
    private boolean selectable;

    /**
     * Builds a view with the tagging wrapper: delete button, resize handles, and inset offsets
     * from resources. The int argument becomes the index sent in move, resize and selection
     * events, and offlineMode is set true. The field initialisers for the touch and click
     * listeners run before this body, so they exist when the layout attaches them.
     */
    public TabView(Context context, Tab tab, Recipient recipient, int index) {
        super(context);
        this.tab = tab;
        this.recipient = recipient;
        this.index = index;
        offlineMode = true;
        inflateDeletableLayout();
    }

    public RadioButton getRadioButton() {
        return radioButton;
    }

    public void setRadioButton(RadioButton radioButton) {
        this.radioButton = radioButton;
    }

    public CustomTextView getTextView() {
        return textView;
    }

    public void setTextView(CustomTextView textView) {
        this.textView = textView;
    }

    /**
     * Set by bindTextView only for enabled controls; highlightTab checks it first, and the list
     * option sheet sends the chosen value through it.
     */
    private CustomTextView textView;
    /**
     * Set by the radio factories when they receive a tab view; highlightTab styles it only when
     * there is neither a text view nor a checkbox.
     */
    private RadioButton radioButton;
    /**
     * Set by createCheckBoxView; updateHandles uses it to recognise prefilled checkbox tabs, which
     * get no container border.
     */
    private CustomCheckBox checkBox;
    private View bottomLeftHandle;

    /**
     * Builds a view for the signing screen with the offline wrapper: no insets apart from the
     * border, and no delete or handle listeners. The index keeps its default of zero, and the
     * TabEventListener is kept so tabTouchHandler can forward down events to it.
     */
    private TabView(Context context, Tab tab, Recipient recipient, TabEventListener listener) {
        super(context);
        this.tab = tab;
        this.recipient = recipient;
        this.listener = listener;
        offlineMode = false;
        inflateOfflineLayout();
    }

    /**
     * Builds a signing-screen radio button bound to the tab. When enabled, checking it clears
     * every tab of the same group and then stores the new state on this tab, and a down touch goes
     * to the listener or starts a move. When disabled, it keeps the tab's checked state but gets a
     * grey background and a state tint list.
     */
    private static View createRadioButton(
            Context context,
            TabView tabView,
            Tab tab,
            Recipient recipient,
            boolean enabled,
            TabEventListener listener,
            int currentThemeColor
    ) {
        CustomRadioButton radioButton = CustomRadioButton.create(context, tabView, tab, listener);
        radioButton.setLayoutParams(createWrapLayoutParams());
        // The group name tag is read back in the checked listener to find the other tabs of the
        // group.
        radioButton.setTag(tab.getGroupName());
        radioButton.setChecked(tab.isSelected());
        // A locked tab stays disabled and non-clickable even when enabled is true.
        radioButton.setEnabled(!tab.isLocked() && enabled);
        radioButton.setClickable(!tab.isLocked() && enabled);

        if (enabled) {
            radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                TabManager tabManager = TabManager.getInstance();
                // Falls back to a TabManager built from the recipient's tabs when no shared
                // instance exists yet; the recipient must then be non-null.
                if (tabManager == null) {
                    tabManager = TabManager.getOrCreateInstance(recipient.getTabs());
                }
                Collection<Tab> allTabs = tabManager.getRadioGroupTabs(buttonView.getTag().toString());
                // This tab belongs to the group as well, so it must be set after the loop and not
                // before it, or the loop would clear it again.
                for (Tab t : allTabs) {
                    t.setSelected(false);
                }
                tab.setSelected(isChecked);
            });
            radioButton.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // With listener, tab view and tab all present, the down touch goes to
                    // onTabTouch and is consumed; otherwise a move of the tab view starts and
                    // false lets the button handle the touch too.
                    if (radioButton.getListener() != null && radioButton.getTabView() != null && radioButton.getTab() != null) {
                        radioButton.getListener().onTabTouch(radioButton.getTabView(), event, radioButton.getTab());
                        return true;
                    }
                    radioButton.getTabView().startTabMove(radioButton.getTabView(), event);
                }
                return false;
            });
            if (tab.isRequired()) {
                radioButton.setBackgroundResource(R.drawable.bg_offline_checkbox_radio_required);
            } else {
                radioButton.setBackgroundResource(R.drawable.bg_offline_checkbox_radio_normal);
            }
        } else {
            radioButton.setBackgroundColor(ContextCompat.getColor(context, R.color.ds_transparent_light_grey));
            CompoundButtonCompat.setButtonTintList(radioButton, ContextCompat.getColorStateList(context, R.color.selection_state_color));
        }

        if (tabView != null) {
            tabView.setRadioButton(radioButton);
        }

        return radioButton;
    }

    /**
     * Builds a radio button for preparing a send. Without a recipient it uses the prefill
     * drawables; with one it copies the group's required flag and draws with radio drawables
     * chosen for the theme colour. Checked and touch handling go through onRadioChecked and
     * onRadioTouch. When a tab view is given, a null tab value is replaced with a hint string
     * built from the radio hint number.
     */
    private static View createPrefillRadioButton(
            Context context,
            TabView tabView,
            Tab tab,
            Recipient recipient,
            boolean enabled,
            TabEventListener listener,
            int currentThemeColor
    ) {
        CustomRadioButton radioButton = CustomRadioButton.create(context, tabView, tab, listener);
        radioButton.setLayoutParams(createWrapLayoutParams());
        radioButton.setTag(tab.getGroupName());
        radioButton.setChecked(tab.isSelected());
        radioButton.setEnabled(!tab.isLocked() && enabled);
        radioButton.setClickable(!tab.isLocked() && enabled);

        if (recipient == null) {
            // Without a recipient the prefill radio drawables are used
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(
                    new int[] { android.R.attr.state_checked, android.R.attr.state_selected },
                    context.getResources().getDrawable(R.drawable.radio_prefill_active_selected)
            );
            stateListDrawable.addState(
                    new int[] { android.R.attr.state_checked },
                    context.getResources().getDrawable(R.drawable.radio_prefill_active)
            );
            stateListDrawable.addState(
                    new int[] { android.R.attr.state_selected },
                    context.getResources().getDrawable(R.drawable.radio_prefill_inactive_selected)
            );
            stateListDrawable.addState(
                    new int[] { },
                    context.getResources().getDrawable(R.drawable.radio_prefill_inactive)
            );
            radioButton.setButtonDrawable(stateListDrawable);
        } else {
            try {
                // Finds the cached envelope's copy of this recipient by recipient id, so the group
                // is read from that copy's tabs rather than the recipient passed in.
                Collection<? extends Recipient> recipients = DSApplication.getInstance().getEnvelopeCache().getEnvelope().getRecipients();
                if (recipients != null) {
                    Optional<? extends Recipient> current = recipients.stream().filter(r -> hasSameRecipientId(recipient, r)).findFirst();
                    if (current.isPresent()) {
                        // A fresh TabManager is built from that recipient's tabs for this lookup
                        // alone.
                        TabManager tabManager = TabManager.newInstance(current.get().getTabs());
                        // The first tab of the group decides the required flag for this tab; an
                        // empty group leaves the flag unchanged.
                        List<Tab> tabsInGroup = tabManager.numberRadioTabs(tab.getGroupName(), tab.getDocumentId());
                        if (tabsInGroup.size() > 0) {
                            tab.setRequired(tabsInGroup.get(0).isRequired());
                        }
                    }
                }
                // The pair holds two pairs of drawable resource ids: as the addState calls below
                // use them, the first pair gives the checked and plain drawables and the second
                // the checked-and-selected and selected ones. A null result leaves the button
                // drawable as it was.
                Pair radioButtonStates =
                        RecipientRadioGenerator.INSTANCE.getRadioStatesForRecipient(currentThemeColor);
                StateListDrawable stateListDrawable = new StateListDrawable();
                if (radioButtonStates != null) {
                    stateListDrawable.addState(
                            new int[] { android.R.attr.state_checked, android.R.attr.state_selected },
                            context.getResources().getDrawable((int) ((Pair) radioButtonStates.second).first)
                    );
                    stateListDrawable.addState(
                            new int[] { android.R.attr.state_checked },
                            context.getResources().getDrawable((int) ((Pair) radioButtonStates.first).first)
                    );
                    stateListDrawable.addState(
                            new int[] { android.R.attr.state_selected },
                            context.getResources().getDrawable((int) ((Pair) radioButtonStates.second).second)
                    );
                    stateListDrawable.addState(
                            new int[] { },
                            context.getResources().getDrawable((int) ((Pair) radioButtonStates.first).second)
                    );
                    radioButton.setButtonDrawable(stateListDrawable);
                }
            } catch (Exception e) {
                AppLog.logError(LOG_TAG, e.getMessage());
            }
        }

        // Unlike createRadioButton, these listeners are attached whether or not enabled is true.
        radioButton.setOnCheckedChangeListener((buttonView, isChecked) ->
                onRadioChecked(recipient, tab, buttonView, isChecked));

        radioButton.setOnTouchListener((view, event) ->
                onRadioTouch(radioButton, view, event));

        if (tabView != null) {
            tab.setRadioHint(tab.getRadioHint());
            // Only a null value is replaced; an existing value, even an empty one, is kept as it
            // is.
            if (tab.getValue() == null) {
                String hint = context.getString(R.string.Sending_tagging_field_settings_radio_text, tab.getRadioHint());
                tab.setValue(hint);
            }
            tab.setGroupLabel(tab.getGroupLabel());
            tabView.setRadioButton(radioButton);
        }

        return radioButton;
    }

    /**
     * Wraps a prefill radio button in a RadioGroup for a RadioGroup tab. A missing or empty group
     * name is replaced by a random unique one, and the tab id is derived from the group name. The
     * radio hint is set to 1 before the button is built, so the button's hint text uses 1. Without
     * a tab view the group is returned with no button in it.
     */
    private static View createRadioGroup(
            Context context,
            TabView tabView,
            Tab tab,
            Recipient recipient,
            boolean enabled,
            TabEventListener listener,
            int currentThemeColor
    ) {
        RadioGroup radioGroup = new RadioGroup(context);
        if (tab.getGroupName() == null || tab.getGroupName().isEmpty()) {
            // Example: an empty group name becomes "Radio" followed by a random UUID string, and
            // the tab id then becomes that name followed by "Group". The group's tag is set only
            // in this case.
            tab.setGroupName("Radio" + UUID.randomUUID());
            radioGroup.setTag(tab.getGroupName());
        }
        tab.setTabId(tab.getGroupName() + "Group");
        tab.setRadioHint(1);
        View view = createPrefillRadioButton(context, tabView, tab, recipient, enabled, listener, currentThemeColor);
        if (tabView != null) {
            if (view instanceof RadioButton) {
                tabView.setRadioButton((RadioButton) view);
            }
            radioGroup.addView(view);
        }

        return radioGroup;
    }

    /**
     * Name tabs get the generic full-name hint here, not the recipient's name that getHintForType
     * gives; bindTextView stores this result as the control's tag when it is enabled.
     */
    private static String getPlaceholderForType(Context context, Tab.Type type, Recipient recipient) {
        switch (type) {
            case Name:
                return context.getString(R.string.Tagging_TabHintFullName);

            default:
                return getHintForType(context, type, recipient);
        }
    }

    /**
     * Maps a tab type to its hint string; types without a case fall back to the enum constant's
     * own name. For Name the recipient must be non-null, and its name is used when set.
     */
    private static String getHintForType(Context context, Tab.Type type, Recipient recipient) {
        switch (type) {
            case Text:
                return context.getString(R.string.Tagging_TabHintText);
            case DateSigned:
                return context.getString(R.string.Tagging_TabHintDateSigned);
            case Name:
                return recipient.getName() != null ? recipient.getName() : context.getString(R.string.Tagging_TabHintFullName);
            case Title:
                return context.getString(R.string.Tagging_TabHintTitle);
            case Company:
                return context.getString(R.string.Tagging_TabHintCompany);

            default:
                return type.toString();
        }
    }

    /**
     * Text tabs, and prefilled Date tabs, get an add or an edit prompt depending on whether the
     * value is empty; the value must be non-null there. Any other type returns its enum name.
     */
    private static String getTextHint(Context context, Tab.Type type, Tab tab) {
        if (type == Tab.Type.Text || (type == Tab.Type.Date && tab.isPrefilledTab())) {
            return tab.getValue().isEmpty()
                    ? context.getString(R.string.Sending_tagging_field_settings_add_text)
                    : context.getString(R.string.Sending_tagging_field_settings_edit_text);
        }

        return type.toString();
    }

    /**
     * The six bitmap helpers all call TabBitmapFactory with the given pixel size and either the
     * sign or the initial label; they differ only in the optional and focused flags and in which
     * bitmap they take from the result.
     */
    public static Bitmap createInitialsBitmap(Context context, int desiredWidth, int desiredHeight) {
        return TabBitmapFactory.create(
                context,
                desiredWidth,
                desiredHeight,
                context.getString(R.string.Tagging_TabInitial),
                /* includeOptionalVersion */ false,
                /* focused */ false)
                .initialsBitmap();
    }

    public static Bitmap createInitialsTextBitmap(Context context, int desiredWidth, int desiredHeight) {
        return TabBitmapFactory.create(
                context,
                desiredWidth,
                desiredHeight,
                context.getString(R.string.Tagging_TabInitial),
                /* includeOptionalVersion */ true,
                /* focused */ false)
                .optionalInitialsBitmap();
    }

    /**
     * Focused optional initials bitmap; highlightTab uses it for a highlighted OptionalInitials
     * tab.
     */
    public static Bitmap createInitialsStyledBitmap(Context context, int desiredWidth, int desiredHeight) {
        return TabBitmapFactory.create(
                context,
                desiredWidth,
                desiredHeight,
                context.getString(R.string.Tagging_TabInitial),
                /* includeOptionalVersion */ true,
                /* focused */ true)
                .optionalInitialsFocusedBitmap();
    }

    public static Bitmap createSignBitmap(Context context, int desiredWidth, int desiredHeight) {
        return TabBitmapFactory.create(
                context,
                desiredWidth,
                desiredHeight,
                context.getString(R.string.Tagging_TabSign),
                /* includeOptionalVersion */ true,
                /* focused */ false)
                .optionalSignBitmap();
    }

    /**
     * Focused optional signature bitmap; highlightTab uses it for a highlighted OptionalSignature
     * tab.
     */
    public static Bitmap createSignStyledBitmap(Context context, int desiredWidth, int desiredHeight) {
        return TabBitmapFactory.create(
                context,
                desiredWidth,
                desiredHeight,
                context.getString(R.string.Tagging_TabSign),
                /* includeOptionalVersion */ true,
                /* focused */ true)
                .optionalSignFocusedBitmap();
    }

    public static Bitmap createSignPlainBitmap(Context context, int desiredWidth, int desiredHeight) {
        return TabBitmapFactory.create(
                context,
                desiredWidth,
                desiredHeight,
                context.getString(R.string.Tagging_TabSign),
                /* includeOptionalVersion */ false,
                /* focused */ false)
                .signBitmap();
    }

    /**
     * Works out the text shown for a tab. A non-empty value is kept for most types; Name falls
     * back to the recipient's name, and DateSigned always shows today's date in the account's date
     * format. For List it scans the stored options and, at the first selected one, writes its
     * value into the tab and returns its display text. A list with no selected option, or whose
     * lookup fails, shows a default prompt.
     */
    public static String getDisplayValue(Context context, Tab tab, Recipient recipient) {
        String value = "";
        if (tab.getValue() != null) {
            value = tab.getValue();
        }
        // Null and empty values are treated alike; neither counts as a default value.
        boolean hasDefaultValue = !value.equals("");

        switch (tab.getType()) {
            case Name:

                // For a Name tab without a value the recipient must be non-null, and its name may
                // itself be null.
                value = hasDefaultValue ? value : recipient.getName();
                break;

            case DateSigned:

                // Any stored value is replaced here, so a DateSigned tab always shows the current
                // date.
                value = ViewUtils.formatCurrentDate(OfflineSigningHelper.getAccountDateFormat(context));
                break;
            case List:
                try {
                    for (ListTabModel.ListTabItem listTabItem : ListTabItemModel.getListOptions(
                            tab.getTabId(),
                            UserDB.INSTANCE.getDBSession(DSApplication.getInstance().getCurrentUser())
                    )) {
                        if (listTabItem.getSelected()) {
                            // This marker option value is stored as an empty tab value, while the
                            // option's text is still returned for display.
                            String tabValue = listTabItem.getValue().equalsIgnoreCase("default_list_tab_value_123456")
                                    ? ""
                                    : listTabItem.getValue();
                            tab.setValue(tabValue);
                            return listTabItem.getText();
                        }
                    }
                } catch (DataProviderException e) {
                    AppLog.logErrorThrowable(LOG_TAG, "Error getting list tab options", e);
                }
                // Reached when no option is selected or the lookup threw; the tab value is left as
                // it was.
                value = context.getString(R.string.SigningOffline_list_tab_default_text);
                break;
        }

        return value;
    }

    /**
     * Sets up the tagging wrapper. The inset dimensions are read first because updateHandles and
     * the offset getters depend on them; then the layout is inflated, the delete button is wired
     * to tabDeleteClicked, each handle to handleTouchListener, and the handle state is applied
     * last.
     */
    private void inflateDeletableLayout() {
        Resources resources = getContext().getResources();
        topOffset = resources.getDimensionPixelOffset(R.dimen.tab_view_top_right_offset);
        handleMargin = resources.getDimensionPixelOffset(R.dimen.tab_view_handle_margin);
        borderWidth = resources.getDimensionPixelOffset(R.dimen.tab_view_border_width);

        inflate(getContext(), R.layout.tagging_tab_wrapper, this);
        tabContainer = findViewById(R.id.tab_container);
        setOnTouchListener(tabTouchHandler);
        setOnClickListener(tabClickListener);

        deleteButton = findViewById(R.id.tab_delete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is looked up at click time, so one set after construction still
                // receives the event; with none set the click does nothing.
                if (getTabChangeListener(TabView.this) != null) {
                    getTabChangeListener(TabView.this).tabDeleteClicked(TabView.this, getTabOf(TabView.this), getRecipientOf(TabView.this));
                }
            }
        });

        topLeftHandle = findViewById(R.id.tab_handle_top_left);
        topLeftHandle.setOnTouchListener(handleTouchListener);

        bottomLeftHandle = findViewById(R.id.tab_handle_bottom_left);
        bottomLeftHandle.setOnTouchListener(handleTouchListener);

        bottomRightHandle = findViewById(R.id.tab_handle_bottom_right);
        bottomRightHandle.setOnTouchListener(handleTouchListener);

        // Runs before any child control exists, so the text view and checkbox checks inside see
        // null at this point.
        updateHandles();
    }

    /**
     * Offline layout: with margin and top offset at zero, the content sits at its position apart
     * from the border. The views are found so updateHandles can hide them, but no delete or handle
     * listener is attached.
     */
    private void inflateOfflineLayout() {
        topOffset = 0;
        handleMargin = 0;
        borderWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.tab_view_border_width);

        inflate(getContext(), R.layout.offline_signing_tab_wrapper, this);
        tabContainer = findViewById(R.id.tab_container);
        setOnTouchListener(tabTouchHandler);
        setOnClickListener(tabClickListener);
        deleteButton = findViewById(R.id.tab_delete);
        topLeftHandle = findViewById(R.id.tab_handle_top_left);
        bottomLeftHandle = findViewById(R.id.tab_handle_bottom_left);
        bottomRightHandle = findViewById(R.id.tab_handle_bottom_right);
        updateHandles();
    }

    /**
     * Shorthand for applyBackgroundAndSize with a theme colour of zero.
     */
    private static void applyBackground(View imageView, Drawable mutate, int desiredWidth, int desiredHeight, boolean enabled, boolean isNewSendingFlow) {
        applyBackgroundAndSize(imageView, mutate, desiredWidth, desiredHeight, enabled, isNewSendingFlow, 0);
    }

    /**
     * Gives the view a fixed pixel size and a background. The drawable is greyed out only when the
     * view is outside the new sending flow, disabled, and has no theme colour; every other
     * combination shows it unchanged.
     */
    private static void applyBackgroundAndSize(
            View imageView,
            Drawable mutate,
            int desiredWidth,
            int desiredHeight,
            boolean enabled,
            boolean isNewSendingFlow,
            int currentThemeColor
    ) {
        imageView.setLayoutParams(new FrameLayout.LayoutParams(desiredWidth, desiredHeight));
        imageView.setBackground(
                (!isNewSendingFlow) && (!enabled) && (currentThemeColor == 0)
                ? desaturate(mutate) : mutate
        );
    }

    /**
     * Tells whether a completed recipient has finished a signing tab. Signature and Initials count
     * as soon as the recipient is completed; the optional kinds only when the tab's value equals
     * the type's own name. Other types, an incomplete recipient or a null recipient give false,
     * and callers then draw no placeholder image.
     */
    public static boolean isCompletedSignature(Recipient recipient, Tab tab) {
        if (recipient != null && recipient.getStatus() == Recipient.Status.COMPLETED) {
            switch (tab.getType()) {
                case Signature:
                case Initials:
                    return true;
                case OptionalSignature:
                    return tab.getValue() != null && tab.getValue().equals(Tab.Type.OptionalSignature.toString());
                case OptionalInitials:
                    return tab.getValue() != null && tab.getValue().equals(Tab.Type.OptionalInitials.toString());
            }
        }

        return false;
    }

    /**
     * Compares recipient ids with equals; the first recipient's id must be non-null.
     */
    private static boolean hasSameRecipientId(Recipient selectedRecipient, Recipient r) {
        return selectedRecipient.getRecipientId().equals(r.getRecipientId());
    }

    /**
     * Acts when a TabManager instance exists or a recipient is given; otherwise the model
     * is left untouched. The whole group is cleared first and then this tab is set, which keeps at
     * most one tab selected. The reverse order would clear this tab too.
     */
    private static void onRadioChecked(Recipient recipient, Tab tab, CompoundButton buttonView, boolean isChecked) {
        TabManager tabManager = TabManager.getInstance();

        if (tabManager == null && recipient != null) {
            tabManager = TabManager.getOrCreateInstance(recipient.getTabs());
        }
        if (tabManager != null) {
            Collection<Tab> allTabs = tabManager.numberRadioTabs(buttonView.getTag().toString(), tab.getDocumentId());
            for (Tab t : allTabs) {
                t.setSelected(false);
            }
            tab.setSelected(isChecked);
        }
    }

    /**
     * Touch handler shared by the prefill radio buttons. A down event goes to the listener's
     * onTabTouch and is consumed when listener, tab view and tab are all set; otherwise it starts
     * a move of the button's tab view. Returning false leaves all other events to the button
     * itself.
     */
    private static boolean onRadioTouch(CustomRadioButton radioButton, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (radioButton.getListener() != null && radioButton.getTabView() != null && radioButton.getTab() != null) {
                radioButton.getListener().onTabTouch(radioButton.getTabView(), event, radioButton.getTab());
                return true;
            }
            radioButton.getTabView().startTabMove(radioButton.getTabView(), event);
        }

        return false;
    }

    /**
     * Reports the start of a drag, with the touch point as a fraction of the inner area and the
     * current selection as shouldSelect; nothing happens without a TabChangeListener.
     */
    private void startTabMove(View view, MotionEvent event) {
        if (tabChangeListener != null) {
            final PointF relativePosition = computeRelativePoint(view, event);
            tabChangeListener.tabMoveStarted(this, tab, recipient, index, relativePosition, isSelected());
        }
    }

    /**
     * Only List tabs open an option sheet; selectTab calls this for header touches.
     */
    private void openListTabIfNeeded() {
        if (tab.getType().equals(Tab.Type.List)) {
            showListTabOptions();
        }
    }

    /**
     * Decodes a stored image and sets it as the view's background at the tab's pixel size. A null
     * tab, null bytes or a failed decode leave the view untouched, with no background and no fixed
     * size.
     */
    private static void setImageDrawable(Context context, Tab tab, byte[] bytes, View imageView, boolean enabled, boolean isNewSendingFlow) {
        if (tab != null && bytes != null) {
            int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            // Tab sizes are computed at the screen density and truncated to whole pixels.
            int desiredWidth = (int) tab.getWidth(densityDpi);
            int desiredHeight = (int) tab.getHeight(densityDpi);
            Bitmap decodedSignature = BitmapUtils.decodeBitmap(bytes);

            if (decodedSignature != null) {
                applyBackground(imageView, new BitmapDrawable(context.getResources(), decodedSignature).mutate(), desiredWidth, desiredHeight, enabled, isNewSendingFlow);
            }
        }
    }

    /**
     * Shared final step of every factory. The page must be stored before setPosition reads it to
     * compute the scale, and the child is added before setResizable refreshes the handles. enabled
     * is applied only when highlighting is on, and onTabAttached fires only for a highlighted tab
     * with a listener.
     */
    private static void configureTabView(
            TabView tabView,
            Page page,
            Rect rect,
            View childView,
            Tab tab,
            float top,
            float left,
            boolean enabled,
            boolean highlighted,
            TabEventListener listener,
            boolean isHighlightEnabled,
            int currentThemeColor
    ) {
        tabView.setPage(page, rect);
        tabView.setTabChildView(childView);
        tabView.setTag(tab.getTabId());
        tabView.setPosition(top, left, page, rect);
        // Resizability comes from the tab type and refreshes handles at once.
        tabView.setResizable(tab.getType().isResizable());
        if (isHighlightEnabled) {
            tabView.setEnabled(!tab.isLocked() && enabled);
        }
        // By Java precedence this reads (not Text and not Date) or not prefilled, so only
        // prefilled Text or Date tabs skip highlighting.
        if (tab.getType() != Tab.Type.Text && tab.getType() != Tab.Type.Date || !tab.isPrefilledTab()) {
            tabView.highlightTab(highlighted, currentThemeColor, isHighlightEnabled);
        }
        if (highlighted && listener != null) {
            listener.onTabAttached(tabView);
        }
    }

    static boolean isOfflineMode(TabView tabView) {
        return tabView.offlineMode;
    }

    /**
     * Picks a text control's background from its state. When highlighted, the error style wins
     * over required and optional if the text has invalid characters or fails the tab's validation,
     * and focused picks the focused variant. A focused control also reports focus gained unless
     * the listener has validation pending. When not highlighted the background becomes
     * transparent. Without a tab nothing changes.
     */
    private static void updateTextBackground(CustomTextView textView, boolean highlighted, boolean focused) {
        if (textView != null && textView.getTab() != null) {
            if (highlighted) {
                // Update background for an active text view or a text view with an invalid text value
                if (textView.getText() != null && (
                        DSUtil.areInvalidCharactersPresent(textView.getText().toString()) ||
                        DSUtil.isValidationSetAndHasInvalidCharacters(textView.getContext(), textView.getTab(), textView.getText().toString())
                )) {
                    textView.setBackgroundResource(
                            focused
                                    ? R.drawable.bg_offline_text_view_focused_error
                                    : R.drawable.bg_offline_text_view_normal_error
                    );
                } else if (textView.getTab().isRequired()) {
                    textView.setBackgroundResource(
                            focused
                                    ? R.drawable.bg_offline_text_view_required_focused
                                    : R.drawable.bg_offline_text_view_required_normal
                    );
                } else {
                    textView.setBackgroundResource(
                            focused
                                    ? R.drawable.bg_offline_text_view_optional_focused
                                    : R.drawable.bg_offline_text_view_optional_normal
                    );
                }

                // The listener is the one bindTextView stored on the control; with none, no focus
                // event is sent.
                TabEventListener listener = textView.getListener();

                if (focused && listener != null) {
                    if (!listener.isValidationPending()) {
                        // Focus gained.
                        textView.notifyFocusGained();
                    }
                }
            } else {
                // Reset to default transparent background for inactive text view.
                textView.setBackgroundResource(android.R.color.transparent);
            }

            // Refreshes the drawable state so the new background draws with the control's current
            // state.
            textView.refreshDrawableState();
        }
    }

    static TabChangeListener getTabChangeListener(TabView tabView) {
        return tabView.tabChangeListener;
    }

    /**
     * Shows the list option sheet for this tab in the current activity, only if that activity is a
     * DSActivity. A sheet already shown under the same tag is dismissed first, so only one is open
     * at a time.
     */
    private void showListTabOptions() {
        // Display list tab options bottom sheet dialog fragment
        Activity currentActivity = DSApplication.getInstance().getCurrentActivity();
        if (!(currentActivity instanceof DSActivity)) {
            return;
        }

        FragmentManager fm = ((DSActivity) currentActivity).getSupportFragmentManager();
        ListTabOptionsBottomSheet fragment = (ListTabOptionsBottomSheet) fm.findFragmentByTag("list_tab_options_dialog");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }

        // The sheet is created for this tab's id, from which it reads the options.
        ListTabOptionsBottomSheet listTabOptionsBottomSheet = ListTabOptionsBottomSheet.newInstance(tab.getTabId());
        listTabOptionsBottomSheet.setListener(new ListTabOptionsBottomSheet.OnListTabOptionSelectedListener() {
            @Override
            public void onOptionSelected(String optionName) {
                // The marker option maps to an empty value, as in getDisplayValue.
                String value = optionName.equalsIgnoreCase("default_list_tab_value_123456")
                        ? ""
                        : optionName;
                // The choice reaches the TabEventListener as typed text through onUserTextEntered;
                // the text view must already be set, which bindTextView does only for enabled
                // controls.
                getTextViewOf(TabView.this).onUserTextEntered(value);
            }
        });
        listTabOptionsBottomSheet.show(fm, "list_tab_options_dialog");
    }

    static Recipient getRecipientOf(TabView tabView) {
        return tabView.recipient;
    }

    /**
     * Scale from the tab's pixel size to the shown page. The page width is read in 1/72-inch units
     * and turned into pixels at the screen density, and the rect width is divided by that.
     * Example: a width of 612 at 320 dpi is 2720 px, so a rect 1360 px wide gives a scale of 0.5.
     */
    private static float computeScale(Page page, Rect rect, int densityDpi) {
        float desiredPageWidth = page.getWidth() / 72.0f * densityDpi;
        return rect.width() / desiredPageWidth;
    }

    static int getIndexOf(TabView tabView) {
        return tabView.index;
    }

    /**
     * Deletable starts true and resizable false; both change only through their setters, each of
     * which refreshes the handles.
     */
    private boolean deletable = true;
    private boolean resizable = false;
    /**
     * Page and its on-screen rect, stored by setPage and read by setPosition to compute the scale.
     */
    private Rect rect;
    private Page page;
    private ImageButton deleteButton;
    private View bottomRightHandle;
    /**
     * The child control last passed to setTabChildView; setChildViewLayoutParams resizes it.
     */
    private View resizableView;
    /**
     * Taken from the public constructor's int argument and sent with move, resize and selection
     * events; zero for views from the private constructor.
     */
    private int index;
    /**
     * Touch, text and focus listener; only the private constructor sets it, so tabTouchHandler
     * forwards down events only in signing views.
     */
    private TabEventListener listener;
    /**
     * Told of every touch passing through this view, via onInterceptTouchEvent.
     */
    private TabTouchListener tabTouchListener;

    /**
     * Attached to each resize handle in the deletable layout. A down event, when a change listener
     * exists, marks the touch as a resize and reports which handle, looked up by view id in
     * resizeHandles. It returns false so the event keeps travelling.
     */
    private final OnTouchListener handleTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && getTabChangeListener(TabView.this) != null) {
                touching = true;
                getTabChangeListener(TabView.this).tabResizeStarted(
                        TabView.this,
                        getTabOf(TabView.this),
                        getRecipientOf(TabView.this),
                        getIndexOf(TabView.this),
                        resizeHandles.get(view.getId())
                );
            }

            return false;
        }
    };

    public CustomCheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * Horizontal distance from the view's edge to the content: handle margin plus border.
     */
    public float getLeftTabOffset() {
        return handleMargin + borderWidth;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public Tab getTab() {
        return tab;
    }

    /**
     * Vertical distance to the content, which also includes the top offset.
     */
    public float getTopTabOffset() {
        return handleMargin + topOffset + borderWidth;
    }

    /**
     * Refreshes the frame from the current flags. Radio, RadioGroup and prefilled checkbox tabs
     * get no container border; a placed tab gets a gray stroke; otherwise a selected tab gets a
     * blue stroke and an unselected prefilled Text or Date tab a prefill stroke. Resize handles
     * show only when tagging is optional in the tagging prefs and the tab is selected, resizable,
     * not in bulk edit and not placed; the new sending flow hides the two left ones.
     */
    private void updateHandles() {
        int handleVisibility;

        if ((getTab() != null &&
                ((getCheckBox() != null && getTab().isPrefilledTab()) ||
                 (getTab().getType() == Tab.Type.RadioGroup)
                )
        ) || (getTab() != null &&
                ((getTab().getType() == Tab.Type.Radio) ||
                (getTab().getType() == Tab.Type.Radio && getTab().isPrefilledTab()))
        )) {
            tabContainer.setBackgroundResource(0);
        } else if (tabPlaced) {
            tabContainer.setBackgroundResource(R.drawable.bg_gray_stroke);
        } else {
            Tab.Type tabType = getTab().getType();
            tabContainer.setBackgroundResource(
                    isSelected()
                            ? R.drawable.bg_blue_stroke
                            : (tabType == Tab.Type.Text || tabType == Tab.Type.Date) && getTab().isPrefilledTab()
                                ? R.drawable.prefill_text_container_stroke
                                : 0
            );
        }

        handleVisibility = SharedPrefsFactory.taggingStore(getContext()).isTaggingOptional()
                && isSelected()
                && isResizable()
                && !bulkEditMode
                && !tabPlaced
                ? VISIBLE : GONE;
        topLeftHandle.setVisibility(handleVisibility == VISIBLE && !newSendingFlow ? VISIBLE : GONE);
        bottomLeftHandle.setVisibility(handleVisibility == VISIBLE && !newSendingFlow ? VISIBLE : GONE);
        bottomRightHandle.setVisibility(handleVisibility == VISIBLE ? VISIBLE : GONE);

        // handleVisibility is reused for the delete button, which shows only for a selected,
        // deletable tab.
        handleVisibility = isSelected() && isDeletable() ? VISIBLE : GONE;
        deleteButton.setVisibility(handleVisibility);

        // When the delete button shows, this view is marked selectable, and the same flag is set
        // on the tab view known to the text view, or else on the one stored as the checkbox's tag.
        if (handleVisibility == VISIBLE) {
            if (getTextView() != null && getTextView().getTabView() != null) {
                selectable = true;
                getTextView().getTabView().setSelectable(selectable);
            } else {
                if (getCheckBox() != null && getCheckBox().getTag() instanceof TabView) {
                    selectable = true;
                    ((TabView) getCheckBox().getTag()).setSelectable(selectable);
                }
            }
        }
    }

    public boolean isDeletable() {
        return deletable;
    }

    public boolean isResizable() {
        return resizable;
    }

    /**
     * Maps a touch to a fraction of the area inside the border. Example: a view 104 px wide with a
     * 2 px border has a working width of 100, so a touch at x 52 gives (52 - 2) / 100 = 0.5. Only
     * negative values are clamped, so a touch on the far border gives slightly more than 1.
     */
    private PointF computeRelativePoint(View view, MotionEvent event) {
        final float workingWidth = view.getWidth() - borderWidth * 2;
        final float workingHeight = view.getHeight() - borderWidth * 2;

        final PointF relativePosition = new PointF(
                Math.max(0, event.getX() - borderWidth),
                Math.max(0, event.getY() - borderWidth)
        );
        relativePosition.x /= workingWidth;
        relativePosition.y /= workingHeight;

        return relativePosition;
    }

    static Tab getTabOf(TabView tabView) {
        return tabView.tab;
    }

    static CustomTextView getTextViewOf(TabView tabView) {
        return tabView.textView;
    }

    static void dispatchMove(TabView tabView, View view, MotionEvent event) {
        tabView.startTabMove(view, event);
    }

    /**
     * Internal class forwarding touch events to the {@code onTabTouch} listener method.
     */
    public static class CustomCheckBox extends AppCompatCheckBox {
        // region Fields
        private TabView tabView;
        private TabEventListener listener;
        private Tab tab;
        // endregion

        // region Methods

        public static CustomCheckBox create(Context context, TabView tabView, Tab tab, TabEventListener listener) {
            // Stores listener, tab view and tab so the checkbox's touch handler can forward a down
            // event to onTabTouch or start a move of its tab view.
            CustomCheckBox checkBox = new CustomCheckBox(context);
            checkBox.setListener(listener);
            checkBox.setTabView(tabView);
            checkBox.setTab(tab);
            return checkBox;
        }

        public CustomCheckBox(Context context) {
            super(context);
        }

        public CustomCheckBox(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public TabEventListener getListener() {
            return listener;
        }

        public Tab getTab() {
            return tab;
        }

        public TabView getTabView() {
            return tabView;
        }

        public void setListener(TabEventListener listener) {
            this.listener = listener;
        }

        public void setTab(Tab tab) {
            this.tab = tab;
        }

        public void setTabView(TabView tabView) {
            this.tabView = tabView;
        }
        // endregion
    }

    /**
     * Custom {@link RadioButton} used to forward listener events from.
     */
    public static class CustomRadioButton extends AppCompatRadioButton {
        // region Fields
        private TabEventListener listener;
        private TabView tabView;
        private Tab tab;
        // endregion

        // region Methods

        public static CustomRadioButton create(Context context, TabView tabView, Tab tab, TabEventListener listener) {
            // Stores listener, tab view and tab, which onRadioTouch and the signing radio handler
            // read back on each down event.
            CustomRadioButton radioButton = new CustomRadioButton(context);
            radioButton.setListener(listener);
            radioButton.setTabView(tabView);
            radioButton.setTab(tab);
            return radioButton;
        }

        public CustomRadioButton(Context context) {
            super(context);
        }

        public CustomRadioButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public TabEventListener getListener() {
            return listener;
        }

        public Tab getTab() {
            return tab;
        }

        public TabView getTabView() {
            return tabView;
        }

        public void setListener(TabEventListener listener) {
            this.listener = listener;
        }

        public void setTab(Tab tab) {
            this.tab = tab;
        }

        public void setTabView(TabView tabView) {
            this.tabView = tabView;
        }
        // endregion
    }

    /**
     * Maps each handle's view id to its ResizeHandle; filled once by the static block below and
     * read by handleTouchListener.
     */
    private static final SparseArray<ResizeHandle> resizeHandles;

    /**
     * Told of every touch that passes through a TabView, before its child controls see it.
     */
    public interface TabTouchListener {
        void onTabTouched(Tab tab, Recipient recipient);
    }

    /**
     * Enumeration of available resize handles.
     */
    public enum ResizeHandle {
        TOP_LEFT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    static
    {
        resizeHandles = new SparseArray<>();
        resizeHandles.append(R.id.tab_handle_top_left, ResizeHandle.TOP_LEFT);
        resizeHandles.append(R.id.tab_handle_bottom_left, ResizeHandle.BOTTOM_LEFT);
        resizeHandles.append(R.id.tab_handle_bottom_right, ResizeHandle.BOTTOM_RIGHT);
    }

    static SparseArray getHandleMap() {
        return resizeHandles;
    }

    /**
     * Sets whether the tab can be deleted.
     * @param deletable Flag value as boolean.
     */
    private void setDeletable(boolean deletable) {
        this.deletable = deletable;

        // Refreshes at once, so the delete button follows the new value.
        updateHandles();
    }

    /**
     * Marks the tab as part of the new sending flow, which also makes it non-deletable.
     * @param isResizable Flag value as boolean.
     */
    public void setIsNewSendingFlow(boolean isResizable) {
        newSendingFlow = isResizable;
        setDeletable(!isResizable);
    }

    public void setIsNewSendingFlowBulkEditMode(boolean isBulkEditMode) {
        // Not followed by updateHandles; the change shows on the next selection, resize or
        // deletable change.
        bulkEditMode = isBulkEditMode;
    }

    public void setIsNewSendingTabPlaced(boolean tabPlaced) {
        // Like bulk edit mode, this takes effect at the next updateHandles run.
        this.tabPlaced = tabPlaced;
    }

    /**
     * Sets the {@link Page} this view is placed on
     * @param page The new page
     * @param rect The new page rect
     */
    public void setPage(Page page, Rect rect) {
        this.page = page;
        this.rect = rect;
    }

    /**
     * Positions the view, scaling it to the page and setting its margins.
     *
     * @param y Y Position of the view
     * @param x X Position of the view
     * @param page Page the view is placed on
     * @param rect Page's rect
     */
    public void setPosition(float y, float x, Page page, Rect rect) {
        setPage(page, rect);
        int dpi = getResources().getDisplayMetrics().densityDpi;
        // Stores the page before computing the scale, which reads the stored page and rect.
        float scale = computeScale(this.page, this.rect, dpi);

        setScaleX(scale);
        setScaleY(scale);
        // Scaling pivots on the top-left corner, so the margins set below stay the view's top-left
        // point on screen.
        setPivotX(0);
        setPivotY(0);

        // Margins apply only when layout params already exist; the factories set wrap params
        // first, and FrameLayout params are margin params.
        if (getLayoutParams() instanceof MarginLayoutParams) {
            // Moves the view up and left by the scaled insets, so the content, not the frame,
            // lands at x and y. Example: margin 10, top offset 8, border 2 and scale 0.5 put the
            // top margin at y - 10.
            int top = (int)(y - scale * getTopTabOffset());
            int left = (int)(x - scale * getLeftTabOffset());
            final MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            layoutParams.setMargins(left, top, 0, 0);
            requestLayout();
        }
    }

    /**
     * Sets whether the tab can be resized.
     * @param resizable Boolean value whether resizing is allowed.
     */
    public void setResizable(boolean resizable) {
        this.resizable = resizable;
        updateHandles();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public void setSelected(boolean selected) {
        AppLog.logDebug(LOG_TAG, "setSelected: " + selected);
        super.setSelected(selected);
        // Each selection change refreshes border, handles and delete button.
        updateHandles();
    }

    public void setTabChangeListener(TabChangeListener changeListener) {
        this.tabChangeListener = changeListener;
    }

    /**
     * Hands this view's events to a listener of the older form; it is never in bulk edit.
     */
    public void setTabChangeListener(final TabChangedListener changedListener) {
        this.tabChangeListener = new TabChangeListener() {
            @Override
            public void tabDeleteClicked(TabView view, Tab tab, Recipient recipient) {
                changedListener.tabDeleteClicked(view, tab, recipient);
            }

            @Override
            public void tabMoveStarted(TabView view, Tab tab, Recipient recipient, int index, PointF relativePosition, boolean shouldSelect) {
                // The index and shouldSelect are dropped here, as the index is for resize and
                // selection events below.
                changedListener.tabMoveStarted(view, tab, recipient, relativePosition);
            }

            @Override
            public void tabResizeStarted(TabView view, Tab tab, Recipient recipient, int index, ResizeHandle handle) {
                changedListener.tabResizeStarted(view, tab, recipient, handle);
            }

            @Override
            public void tabSelected(TabView view, Tab tab, Recipient recipient, int index) {
                changedListener.tabSelected(view, tab, recipient);
            }

            @Override
            public boolean isBulkEditMode() {
                return false;
            }
        };
    }

    /**
     * Resizes the tab's content to the tab's present size; the view keeps its place on the page.
     */
    public void updateForTab(Tab tab) {
        setChildViewLayoutParams(tab);
        requestLayout();
    }

    public void setCheckBox(CustomCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    private void setResizableView(View view) {
        resizableView = view;
    }

    /**
     * Sets the target view that will be added to the tab view.
     * @param childView An {@link View} instance that will be added to the tab view layout.
     */
    public void setTabChildView(View childView) {
        // The container holds only this child afterwards; setBitmapOnChild relies on there being
        // exactly one.
        setResizableView(childView);
        //Container holding the corresponding tab view
        tabContainer.removeAllViews();
        tabContainer.addView(childView);
    }

    public void setTabTouchListener(TabTouchListener touchListener) {
        this.tabTouchListener = touchListener;
    }

    /**
     * Sizes the child to the tab's pixel size at the screen density; nothing happens before a
     * child is set.
     */
    public void setChildViewLayoutParams(Tab tab) {
        if (resizableView != null) {
            int dpi = getContext().getResources().getDisplayMetrics().densityDpi;
            resizableView.setLayoutParams(
                    new LayoutParams(
                            (int) tab.getWidth(dpi),
                            (int) tab.getHeight(dpi)
                    )
            );
        }
    }

    /**
     * Sizes the whole frame to the tab plus insets on both sides. Example: a 200 x 50 px tab with
     * left offset 12 and top offset 20 gives a frame of 224 x 90.
     */
    public void setRootViewLayoutParams(Tab tab) {
        int dpi = getContext().getResources().getDisplayMetrics().densityDpi;
        int widthOffset = (int)getLeftTabOffset() * 2;
        int heightOffset = (int)getTopTabOffset() * 2;
        setLayoutParams(
                new LayoutParams(
                        (int) tab.getWidth(dpi) + widthOffset,
                        (int) tab.getHeight(dpi) + heightOffset
                )
        );
    }

    /**
     * Reports selection to the TabChangeListener; a header touch, such as a click on the frame,
     * also opens the option sheet for a List tab.
     */
    public void selectTab(boolean isHeaderTouch) {
        if (tabChangeListener != null) {
            tabChangeListener.tabSelected(this, tab, recipient, index);
        }

        if (isHeaderTouch) {
            openListTabIfNeeded();
        }
    }

    // Starts moving the tab or forwards the touch to the listener
    View.OnTouchListener tabTouchHandler = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // In offline mode an unselected view starts a move on every event, not only a down,
            // and lets the event pass without forwarding it.
            if (isOfflineMode(TabView.this)) {
                if (!isSelected()) {
                    startTabMove(view, motionEvent);
                    return false;
                }
            }

            // A down event goes to the TabEventListener and is consumed when one exists and the
            // touched view is a TabView; otherwise a move starts unless a resize handle already
            // claimed this touch.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (getListenerOf(TabView.this) != null && view instanceof TabView) {
                    getListenerOf(TabView.this).onTabTouch((TabView) view, motionEvent, getTabOf(TabView.this));
                    return true;
                } else {
                    if (!isTouchingOf(TabView.this)) {
                        dispatchMove(TabView.this, view, motionEvent);
                    }
                    // Clears the resize claim so the next touch can start a move again.
                    touching = false;
                }
            }
            return false;
        }
    };

    OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            selectTab(/* isHeaderTouch */ true);
        }
    };

    static TabEventListener getListenerOf(TabView tabView) {
        return tabView.listener;
    }

    static boolean isTouchingOf(TabView tabView) {
        return tabView.touching;
    }

    /**
     * Reports every event to the TabTouchListener and never intercepts, so child controls still
     * receive their touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (tabTouchListener != null) {
            tabTouchListener.onTabTouched(tab, recipient);
        }

        return false;
    }

    /**
     * Listener for the {@link TabView} events.
     */
    public interface TabChangeListener {
        void tabDeleteClicked(TabView view, Tab tab, Recipient recipient);
        void tabMoveStarted(TabView view, Tab tab, Recipient recipient, int index, PointF relativePosition, boolean shouldSelect);
        void tabResizeStarted(TabView view, Tab tab, Recipient recipient, int index, ResizeHandle handle);
        void tabSelected(TabView view, Tab tab, Recipient recipient, int index);
        boolean isBulkEditMode();
    }

    /**
     * The older form of {@link TabChangeListener}, which the first tagging screens use: the same
     * events without the tab's index, the selection flag and bulk edit.
     */
    public interface TabChangedListener {
        void tabSelected(TabView view, Tab tab, Recipient recipient);
        void tabMoveStarted(TabView view, Tab tab, Recipient recipient, PointF relativePosition);
        void tabResizeStarted(TabView view, Tab tab, Recipient recipient, ResizeHandle handle);
        void tabDeleteClicked(TabView view, Tab tab, Recipient recipient);
    }

    /**
     * Listener for the {@link TabView} events.
     */
    public interface TabEventListener {
        void onTextChanged(Tab tab, CustomTextView textView, String value);

        void onTextFocusChanged(boolean gainedFocus, CustomTextView textView);

        void onTabAttached(TabView tabView);

        void onTabTouch(TabView tabView, MotionEvent motionEvent, Tab tab);

        /**
         * Read by updateTextBackground; while it returns true, a focused text control does not
         * report focus gained.
         */
        boolean isValidationPending();
    }

    private static FrameLayout.LayoutParams createWrapLayoutParams() {
        return new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }

    /**
     * Configures a text control for a tab: listener links, size, text and selection state. Text
     * size and extra height depend on density and tab type, and long locked text can switch to a
     * smaller multi-line layout. The value from getDisplayValue is shown and, for non-list
     * controls, written back into the tab. highlighted makes the tab selected and, on that change,
     * reports focus: gained for text, lost for list controls.
     */
    public static void bindTextView(
            Context context,
            TabView tabView,
            Tab tab,
            Recipient recipient,
            boolean enabled,
            boolean highlighted,
            TabEventListener listener,
            CustomTextView textView,
            boolean decreaseTextAreaSizeIfMaxLengthReached
    ) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        int desiredWidth = (int) tab.getWidth(dpi);
        int desiredHeight = (int) tab.getHeightFor100Dpi(dpi);
        // Font size is the type's default height less 12, read as points and turned into pixels.
        // Example: a default height of 22 gives 10 pt, which at 320 dpi is 10 / 72 * 320, about
        // 44.4 px.
        int desiredTextSize = tab.getType().getDefaultHeight() - 12;
        float finalTextSize = desiredTextSize / 72.0f * dpi;

        AppLog.logDebug(LOG_TAG, "currentDpi: " + dpi);
        AppLog.logDebug(LOG_TAG, "tab width (at current dpi): " + desiredWidth);
        AppLog.logDebug(LOG_TAG, "tab height (at current dpi): " + desiredHeight);

        textView.setListener(listener);
        textView.setTabView(tabView);
        textView.setTab(tab);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalTextSize);
        // The tag carries the placeholder text for enabled controls and an empty string otherwise.
        textView.setTag(enabled ? getPlaceholderForType(context, textView.getTab().getType(), recipient) : "");
        textView.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        // The background is chosen before setText below, so the validation check sees the text the
        // control holds at this point.
        updateTextBackground(textView, enabled, /* focused */ false);
        textView.setEnabled(enabled);
        textView.setSingleLine(true);
        // Padding is in raw pixels and is not scaled by density.
        textView.setPadding(20, 5, 20, 5);

        String value = getDisplayValue(context, textView.getTab(), recipient);

        // List tabs keep the tab value set from the selected list option
        boolean isListTabView = textView instanceof CustomListTabView;
        // List controls keep the value getDisplayValue stored from the selected option, since the
        // shown text is the option's label.
        if (!isListTabView) {
            textView.getTab().setValue(value);
        }

        textView.setText(value);
        textView.setGravity(Gravity.TOP);

        if ((textView.getTab().getType() == Tab.Type.Text) ||
                (textView.getTab().getType() == Tab.Type.Date && textView.getTab().isPrefilledTab())) {
            // Text and prefilled Date tabs get extra height by density: 10 px up to 160 dpi, 30 px
            // up to 240 dpi, and 40 px above that.
            if(dpi <= 160) {
                desiredHeight += 10;
            } else if(dpi > 160 && dpi <= 240) {
                desiredHeight += 10 * 3;
            } else if(dpi > 240) {
                desiredHeight += 10 * 4;
            }
        }

        // Only a locked Text or prefilled Date tab with more than 100 characters, when the caller
        // asks for it, switches to a smaller font and multi-line text at the computed height.
        if (((textView.getTab().getType() == Tab.Type.Text) ||
                (textView.getTab().getType() == Tab.Type.Date && textView.getTab().isPrefilledTab())) &&
                decreaseTextAreaSizeIfMaxLengthReached && value != null && value.length() > 100 && textView.getTab().isLocked()) {
            desiredTextSize = (tab.getType().getDefaultHeight() - 14);
            float desiredLocalTextSize = desiredTextSize / 72.0f * dpi;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, desiredLocalTextSize);
            textView.setSingleLine(false);

            // Cap the width based on the display width
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // The screen width in pixels, divided by 160 and scaled by dpi, caps the width.
            // Example: 1080 px at 480 dpi gives 3240, so a tab width of 4000 px becomes 3240.
            float widthInDpi = displayMetrics.widthPixels / 160.0f * dpi;
            if (desiredWidth > widthInDpi) {
                desiredWidth = (int) (desiredWidth - (desiredWidth - widthInDpi));
            }

            textView.setLayoutParams(new FrameLayout.LayoutParams(desiredWidth, desiredHeight));
        } else {
            // Otherwise the width wraps the text but never drops below the tab's width.
            textView.setMinimumWidth(desiredWidth);
            textView.setSingleLine(true);
            textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, desiredHeight));
        }

        // Only enabled controls become the tab view's text view, so highlightTab and the list
        // sheet never reach disabled ones.
        if (enabled && textView.getTabView() != null && textView.getTabView().tabContainer != null)
            textView.getTabView().setTextView(textView);

        if (highlighted) {
            // Focus is reported only when the tab was not yet selected, so rebinding an already
            // selected tab sends nothing.
            if (!tab.isSelected()) {
                tab.setSelected(true);
                // Notify the listener of the focus change
                if (isListTabView) {
                    textView.notifyFocusLost();
                } else {
                    textView.notifyFocusGained();
                }
            }
        } else {
            tab.setSelected(false);
        }
    }

    /**
     * Text control that knows its tab, tab view and TabEventListener, and reports typed values and
     * focus changes to that listener.
     */
    public static class CustomTextView extends AppCompatTextView {
        private TabEventListener listener;
        private Tab tab;
        private TabView tabView;

        /**
         * Creates and binds a text control; without a recipient, the state background from
         * bindTextView is replaced with the prefill background.
         */
        public static CustomTextView createTextView(
                Context context,
                TabView tabView,
                Tab tab,
                Recipient recipient,
                boolean enabled,
                boolean highlighted,
                TabEventListener listener,
                boolean decreaseTextAreaSizeIfMaxLengthReached
        ) {
            CustomTextView textView = new CustomTextView(context);
            bindTextView(
                    context,
                    tabView,
                    tab,
                    recipient,
                    enabled,
                    highlighted,
                    listener,
                    textView,
                    decreaseTextAreaSizeIfMaxLengthReached
            );

            if (recipient == null) {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_prefill_text_view));
            }

            return textView;
        }

        public CustomTextView(Context context) {
            super(context);
        }

        public CustomTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public TabEventListener getListener() {
            return listener;
        }

        public Tab getTab() {
            return tab;
        }

        public TabView getTabView() {
            return tabView;
        }

        /**
         * Only reports the value; changing the tab and the shown text is left to the listener.
         */
        public void onUserTextEntered(String value) {
            AppLog.logDebug(LOG_TAG, "text entered by user: " + value);

            if (getListener() != null) {
                getListener().onTextChanged(getTab(), this, value);
            }
        }

        public void setListener(TabEventListener listener) {
            this.listener = listener;
        }

        public void setTab(Tab tab) {
            this.tab = tab;
        }

        public void setTabView(TabView tabView) {
            this.tabView = tabView;
        }

        public void notifyFocusLost() {
            if (getListener() != null) {
                getListener().onTextFocusChanged(false, this);
            }
        }

        public void notifyFocusGained() {
            if (getListener() != null) {
                getListener().onTextFocusChanged(true, this);
            }
        }
    }

    /**
     * Text control for List tabs; bindTextView recognises it by type and then keeps the tab value
     * set from the selected option.
     */
    public static class CustomListTabView extends CustomTextView {
        private CustomListTabView(Context context) {
            super(context);
        }

        public CustomListTabView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CustomListTabView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public static CustomListTabView createListTabView(
                Context context,
                TabView tabView,
                Tab tab,
                Recipient recipient,
                boolean enabled,
                boolean highlighted,
                TabEventListener listener
        ) {
            CustomListTabView textView = new CustomListTabView(context);
            // Enabled list controls get a dropdown icon at the end, 5 px from the text.
            if (enabled) {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_list_dropdown,
                        0
                );
                textView.setCompoundDrawablePadding(5);
            }

            // Long-text shrinking is off for list controls.
            bindTextView(
                    context,
                    tabView,
                    tab,
                    recipient,
                    enabled,
                    highlighted,
                    listener,
                    textView,
                    false
            );

            return textView;
        }
    }

    /**
     * Checkbox factory with no theme colour.
     */
    private static View createCheckBoxWrapper(
            Context context,
            TabView tabView,
            Tab tab,
            boolean enabled,
            boolean isHighlightEnabled,
            TabEventListener listener,
            boolean isNewSendingFlow
    ) {
        return createCheckBoxView(context, tabView, tab, enabled, isHighlightEnabled, listener, isNewSendingFlow, 0);
    }

    /**
     * Builds a checkbox bound to the tab. With highlighting on, a locked tab stays disabled and
     * non-clickable; without it only enabled counts. The theme colour chooses the default-icon
     * drawables, a tint, or neither. An enabled box writes its checked state to the tab and sends
     * a down touch to the listener or starts a move.
     */
    private static View createCheckBoxView(
            Context context,
            TabView tabView,
            Tab tab,
            boolean enabled,
            boolean isHighlightEnabled,
            TabEventListener listener,
            boolean isNewSendingFlow,
            int currentThemeColor
    ) {
        CustomCheckBox checkBox = CustomCheckBox.create(context, tabView, tab, listener);
        // Wrap size with a 5 px margin on every side.
        checkBox.setLayoutParams(createMarginLayoutParams());
        checkBox.setChecked(tab.isSelected());
        checkBox.setEnabled(isHighlightEnabled ? !tab.isLocked() && enabled : enabled);
        checkBox.setFocusable(false);
        checkBox.setClickable(
                isHighlightEnabled ? !tab.isLocked() && enabled : enabled
        );

        // When the theme colour equals the icon_color_default resource id, a four-state drawable
        // replaces the stock box, ordered from the most specific state set to the empty one.
        if (currentThemeColor == R.color.icon_color_default) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(
                    new int[] { android.R.attr.state_checked, android.R.attr.state_selected },
                    context.getResources().getDrawable(R.drawable.checkbox_checked_selected)
            );
            stateListDrawable.addState(
                    new int[] { android.R.attr.state_checked },
                    context.getResources().getDrawable(R.drawable.checkbox_checked_unselected)
            );
            stateListDrawable.addState(
                    new int[] { android.R.attr.state_selected },
                    context.getResources().getDrawable(R.drawable.checkbox_unchecked_selected)
            );
            stateListDrawable.addState(
                    new int[] { },
                    context.getResources().getDrawable(R.drawable.checkbox_unchecked_unselected)
            );

            checkBox.setButtonDrawable(stateListDrawable);
        }

        if (enabled) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    tab.setSelected(isChecked);
                }
            });

            checkBox.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // With listener, tab view and tab set, the down event is consumed by
                        // onTabTouch; otherwise the box's tab view starts a move and the box still
                        // handles the touch.
                        if (checkBox.getListener() != null && checkBox.getTabView() != null && checkBox.getTab() != null) {
                            checkBox.getListener().onTabTouch(checkBox.getTabView(), event, checkBox.getTab());
                            return true;
                        }
                        checkBox.getTabView().startTabMove(checkBox.getTabView(), event);
                    }
                    return false;
                }
            });
        }

        if (isHighlightEnabled) {
            if (enabled) {
                checkBox.setBackgroundResource(R.drawable.bg_offline_checkbox_radio_normal);
            } else {
                checkBox.setBackgroundColor(ContextCompat.getColor(context, R.color.ds_transparent_light_grey));
            }
        } else if (currentThemeColor != R.color.icon_color_default){
            // Tint colour: no theme colour gives avatar_bg_1 when enabled or light grey when not;
            // any theme colour gives the checkbox border colour; the new sending flow with no
            // theme colour gives the multi-select colour instead.
            int normalLayoutColor = ContextCompat.getColor(
                    context,
                    enabled
                            ? R.color.avatar_bg_1
                            : R.color.ds_transparent_light_grey
            );
            int selectedTabLayoutColor = ContextCompat.getColor(context, R.color.ds_checkbox_border);
            int color = currentThemeColor == 0 ? normalLayoutColor : selectedTabLayoutColor;
            color = isNewSendingFlow && currentThemeColor == 0
                    ? ContextCompat.getColor(context, R.color.tag_multiselected)
                    : color;
            checkBox.setButtonTintList(
                    ColorStateList.valueOf(color)
            );
        }

        if (tabView != null) {
            tabView.setCheckBox(checkBox);
            // The tag links the box back to its tab view for updateHandles.
            checkBox.setTag(tabView);
        }

        return checkBox;
    }

    /**
     * Creates a view representing the give tab on the signing page.
     * This version should be called during the initial setup of the view tree, so that a new {@link TabView} is returned.
     *
     * @param fromEditableSendingScreen - Flag value displays that the text should be editable if set to true otherwise not.
     * @return An {@link TabView}
     */
    public static TabView createSigningTab(
            Context context,
            Page page,
            Rect rect,
            Tab tab,
            Recipient recipient,
            float top,
            float left,
            boolean tabEnabled,
            boolean allowEdit,
            boolean fromEditableSendingScreen,
            TabEventListener listener
    ) {

        // Signing views use the offline layout and keep the listener for touch forwarding.
        TabView tabView = new TabView(context, tab, recipient, listener);
        tabView.setLayoutParams(createWrapLayoutParams());

        View child = new View(context);
        Tab.Type type = tab.getType();

        switch (type) {
            case Signature:
            case OptionalSignature:
            case Initials:
            case OptionalInitials:
                // Signature and initials types reuse the prepare-screen builder on this view,
                // highlighted when edits are allowed; createTabView keeps the layout params set
                // above.
                return createTabWithListener(context, tabView, page, rect, tab, recipient, top, left, tabEnabled, true, allowEdit, listener, false);

            case Text:
            case Title:
            case Company:

                // A locked tab that already holds a non-blank value after trimming is shown
                // disabled.
                if (type.isEditTextField()) {
                    boolean isLocked = tab.isLocked();
                    String value = tab.getValue() != null ? tab.getValue().trim() : null;
                    boolean isValueBlank = TextUtils.isEmpty(value);
                    if (isLocked && !isValueBlank) {
                        tabEnabled = false;
                    }
                }
                CustomTextView editText = CustomTextView.createTextView(
                        context,
                        tabView,
                        tab,
                        recipient,
                        tabEnabled,
                        allowEdit,
                        listener,
                        /* decreaseTextAreaSizeIfMaxLengthReached */ true
                );
                // Text-type tabs are configured here with highlighting on and no theme colour,
                // then returned directly.
                configureTabView(tabView, page, rect, editText, tab, top, left, tabEnabled, allowEdit, listener, true, 0);
                return tabView;

            case List:
                if (type.isEditTextField()) {
                    boolean isLocked = tab.isLocked();
                    String value = tab.getValue() != null ? tab.getValue().trim() : null;
                    boolean isValueBlank = TextUtils.isEmpty(value);
                    if (isLocked && !isValueBlank) {
                        tabEnabled = false;
                    }
                }
                // List controls break out of the switch to the shared configure step at the end.
                child = CustomListTabView.createListTabView(
                        context,
                        tabView,
                        tab,
                        recipient,
                        tabEnabled,
                        allowEdit,
                        listener
                );
                break;
            case DateSigned:
            case Name:

                //fromEditableSendingScreen - Flag value displays that the text should be editable if set to true otherwise not.
                if (!fromEditableSendingScreen) {
                    tabEnabled = false;
                }
                if (type.isEditTextField()) {
                    boolean isLocked = tab.isLocked();
                    String value = tab.getValue() != null ? tab.getValue().trim() : null;
                    boolean isValueBlank = TextUtils.isEmpty(value);
                    if (isLocked && !isValueBlank) {
                        tabEnabled = false;
                    }
                }
                CustomTextView textView = CustomTextView.createTextView(
                        context,
                        tabView,
                        tab,
                        recipient,
                        tabEnabled,
                        allowEdit,
                        listener,
                        /* decreaseTextAreaSizeIfMaxLengthReached */ true
                );
                configureTabView(tabView, page, rect, textView, tab, top, left, tabEnabled, allowEdit, listener, true, 0);
                return tabView;

            case Checkbox:
                child = createCheckBoxWrapper(context, tabView, tab, tabEnabled, true, listener, false);
                break;

            case Radio:
                child = createRadioButton(context, tabView, tab, recipient, tabEnabled, listener, -1);
                break;

            case SignatureImage:

                // Image types show the recipient's stored signature or initials image, so the
                // recipient must be non-null here.
                setImageDrawable(context, tab, recipient.getSignatureImage(), child, true, false);
                break;

            case OptionalSignatureImage:

                // The optional image is shown only when the tab's value equals the optional type's
                // name; otherwise the child stays blank.
                if (tab.getValue() != null && tab.getValue().equals(Tab.Type.OptionalSignature.toString())) {
                    setImageDrawable(context, tab, recipient.getSignatureImage(), child, true, false);
                }
                break;

            case InitialsImage:

                setImageDrawable(context, tab, recipient.getInitialsImage(), child, true, false);
                break;

            case OptionalInitialsImage:

                if (tab.getValue() != null && tab.getValue().equals(Tab.Type.OptionalInitials.toString())) {
                    setImageDrawable(context, tab, recipient.getInitialsImage(), child, true, false);
                }
                break;
        }

        // Preserve the standard behaviour for all other cases.
        configureTabView(tabView, page, rect, child, tab, top, left, tabEnabled, allowEdit, listener, true, 0);
        return tabView;
    }

    private static FrameLayout.LayoutParams createMarginLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // Margins are raw pixels, not scaled by density.
        params.setMargins(5, 5, 5, 5);
        return params;
    }

    /**
     * Sets saturation to zero so the drawable draws in grey. The filter is set on the drawable
     * passed in and the same object is returned.
     */
    private static Drawable desaturate(Drawable d) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        d.setColorFilter(filter);
        return d;
    }

    /**
     * Creates a view representing the give tab on the prepare page.
     * This version should be called during the initial setup of the view tree, so that a new {@link View} is returned.
     * This is the generic, fully featured version allowing everything.
     *
     * @return An {@link View}
     */
    public static TabView createTabWithFlags(
            Context context,
            Page page,
            Rect rect,
            Tab tab,
            Recipient recipient,
            float top,
            float left,
            boolean enabled,
            boolean isHighlightEnabled,
            boolean isNewSendingFlow
    ) {
        return createTabForView(context, null, page, rect, tab, recipient, top, left, enabled, isHighlightEnabled, isNewSendingFlow);
    }

    /**
     * Same as createTabWithFlags with the new sending flow off.
     */
    public static TabView createTab(
            Context context,
            Page page,
            Rect rect,
            Tab tab,
            Recipient recipient,
            float top,
            float left,
            boolean enabled,
            boolean isHighlightEnabled
    ) {
        return createTabForView(context, null, page, rect, tab, recipient, top, left, enabled, isHighlightEnabled, false);
    }

    /**
     * A tab view of the older tagging screens: a new view for the tab at the given place on the
     * page, enabled or not, without highlight.
     */
    public static TabView create(Context context, Page page, Rect rect, Tab tab, Recipient recipient,
                                 float top, float left, boolean enabled) {
        return createTabForView(context, null, page, rect, tab, recipient, top, left, enabled, false, false);
    }

    /**
     * The new sending screens' name for {@link #createTabView}: a tab view with every option, in
     * the recipient's theme colour.
     */
    public static TabView create(Context context, TabView tabView, Page page, Rect rect, Tab tab,
                                 Recipient recipient, float top, float left, boolean enabled,
                                 boolean isHighlightEnabled, boolean highlighted,
                                 TabEventListener listener, boolean isNewSendingFlow,
                                 int currentThemeColor) {
        return createTabView(context, tabView, page, rect, tab, recipient, top, left, enabled,
                isHighlightEnabled, highlighted, listener, isNewSendingFlow, currentThemeColor);
    }

    /**
     * Builds a new view when tabView is null, with no highlight state and no listener.
     */
    public static TabView createTabForView(
            Context context,
            TabView tabView,
            Page page,
            Rect rect,
            Tab tab,
            Recipient recipient,
            float top,
            float left,
            boolean enabled,
            boolean isHighlightEnabled,
            boolean isNewSendingFlow
    ) {
        return createTabWithListener(context, tabView, page, rect, tab, recipient, top, left, enabled, isHighlightEnabled, false, null, isNewSendingFlow);
    }

    /**
     * Passes a theme colour of zero, which createTabView reads as the default colours.
     */
    public static TabView createTabWithListener(
            Context context,
            TabView tabView,
            Page page,
            Rect rect,
            Tab tab,
            Recipient recipient,
            float top,
            float left,
            boolean enabled,
            boolean isHighlightEnabled,
            boolean highlighted,
            TabEventListener listener,
            boolean isNewSendingFlow
    ) {
        return createTabView(
                context,
                tabView,
                page,
                rect,
                tab,
                recipient,
                top,
                left,
                enabled,
                isHighlightEnabled,
                highlighted,
                listener,
                isNewSendingFlow,
                0
        );
    }

    /**
     * Core prepare-screen factory. It makes a new view with wrap params unless one is given,
     * builds the child for the tab's type at the tab's pixel size, then hands it to
     * configureTabView. Signature and initials types get a drawn placeholder, or none once the
     * recipient has completed them. Types without a case, and Date with a recipient, keep a bare
     * View with no size.
     */
    public static TabView createTabView(
            Context context,
            TabView tabView,
            Page page,
            Rect rect,
            Tab tab,
            Recipient recipient,
            float top,
            float left,
            boolean enabled,
            boolean isHighlightEnabled,
            boolean highlighted,
            TabEventListener listener,
            boolean isNewSendingFlow,
            int currentThemeColor
    ) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        final TabView resultView = (tabView == null)
                ? new TabView(context, tab, recipient, currentThemeColor)
                : tabView;

        // A given view keeps its own layout params.
        if (tabView == null) {
            resultView.setLayoutParams(createWrapLayoutParams());
        }

        // Use pre-set sizes of tab instance for sizing.
        View internalView = new View(context);
        int desiredWidth = (int) tab.getWidth(dpi);
        int desiredHeight = (int) tab.getHeight(dpi);

        switch (tab.getType()) {
            case Signature:
                String signText = context.getString(R.string.Tagging_TabSign);
                // A completed signature gets no placeholder drawable.
                Drawable signatureDrawable = isCompletedSignature(recipient, tab)
                        ? null
                        : TabBitmapFactory.create(context, desiredWidth, desiredHeight, signText, false, false).signDrawableColored(isNewSendingFlow, currentThemeColor);
                applyBackgroundAndSize(internalView, signatureDrawable, desiredWidth, desiredHeight, enabled, isNewSendingFlow, currentThemeColor);
                break;
            case Initials:
                String initialText = context.getString(R.string.Tagging_TabInitial);
                Drawable initialDrawable = isCompletedSignature(recipient, tab)
                        ? null
                        : TabBitmapFactory.create(context, desiredWidth, desiredHeight, initialText, false, false).initialsDrawableColored(isNewSendingFlow, currentThemeColor);
                applyBackgroundAndSize(internalView, initialDrawable, desiredWidth, desiredHeight, enabled,isNewSendingFlow, currentThemeColor);
                break;
            case OptionalSignature:
                String optionalSignText = context.getString(R.string.Tagging_TabSign);
                Drawable optionalSignatureDrawable = isCompletedSignature(recipient, tab)
                        ? null
                        : TabBitmapFactory.create(context, desiredWidth, desiredHeight, optionalSignText, true, false).optionalSignDrawableColored(isNewSendingFlow, currentThemeColor);
                applyBackgroundAndSize(internalView, optionalSignatureDrawable, desiredWidth, desiredHeight, enabled, isNewSendingFlow, currentThemeColor);
                break;
            case OptionalInitials:
                String optionalInitialText = context.getString(R.string.Tagging_TabInitial);
                Drawable optionalInitialDrawable = isCompletedSignature(recipient, tab)
                        ? null
                        : TabBitmapFactory.create(context, desiredWidth, desiredHeight, optionalInitialText, true, false).optionalInitialsDrawableColored(isNewSendingFlow, currentThemeColor);
                applyBackgroundAndSize(internalView, optionalInitialDrawable, desiredWidth, desiredHeight, enabled, isNewSendingFlow, currentThemeColor);
                break;
            case Text:
                internalView = CustomTextView.createTextView(
                        context,
                        resultView,
                        tab,
                        recipient,
                        enabled,
                        highlighted,
                        listener,
                        /* decreaseTextAreaSizeIfMaxLengthReached */ false
                );
                ((CustomTextView) internalView).setMaxWidth(128);
                ((CustomTextView) internalView).setSingleLine(false);
                ((CustomTextView) internalView).setEllipsize(TextUtils.TruncateAt.END);
                ((CustomTextView) internalView).setHint(getTextHint(context, tab.getType(), tab));
                ((CustomTextView) internalView).setTextColor(ContextCompat.getColor(context, android.R.color.black));
                // With a recipient the text control is filled with a colour: avatar_bg_1 or light
                // grey by enabled state when no theme colour is set, the theme colour otherwise,
                // and the multi-select colour in the new sending flow without a theme colour.
                if (recipient != null) {
                    int normalLayoutColor = ContextCompat.getColor(
                            context,
                            enabled
                                    ? R.color.avatar_bg_1
                                    : R.color.ds_transparent_light_grey
                    );
                    int selectedTabLayoutColor = currentThemeColor;
                    int color = selectedTabLayoutColor == 0 ? normalLayoutColor : selectedTabLayoutColor;
                    color = isNewSendingFlow
                            ? selectedTabLayoutColor == 0
                                ? ContextCompat.getColor(context, R.color.tag_multiselected)
                                : color
                            : color;
                    ((CustomTextView) internalView).setBackgroundColor(color);
                }
                internalView.setEnabled(enabled);
                break;
            case Date:
                // With a recipient a Date tab gets no text control here and keeps the bare view.
                if (recipient == null) {
                    // Without a recipient the date tab is shown like a text tab
                    internalView = CustomTextView.createTextView(
                            context,
                            resultView,
                            tab,
                            recipient,
                            enabled,
                            highlighted,
                            listener,
                            /* decreaseTextAreaSizeIfMaxLengthReached */ false
                    );
                    ((CustomTextView) internalView).setMaxWidth(128);
                    ((CustomTextView) internalView).setSingleLine(false);
                    ((CustomTextView) internalView).setEllipsize(TextUtils.TruncateAt.END);
                    ((CustomTextView) internalView).setHint(getTextHint(context, tab.getType(), tab));
                    ((CustomTextView) internalView).setTextColor(ContextCompat.getColor(context, android.R.color.black));

                    internalView.setEnabled(enabled);
                }
                break;
            case DateSigned:
            case Name:
            case Title:
            case Company:
                internalView = new TextView(context);
                // Sized to the tab's width and its 100-dpi height.
                internalView.setLayoutParams(new FrameLayout.LayoutParams((int) tab.getWidth(dpi), (int) tab.getHeightFor100Dpi(dpi)));
                // desiredHeight now holds a font size: the type's default height less 10, in
                // points. Example: 22 gives 12 pt, which at 320 dpi is about 53.3 px.
                desiredHeight = tab.getType().getDefaultHeight() - 10;
                float heightInPerInch = desiredHeight / 72.0f * dpi;
                ((TextView) internalView).setTextSize(TypedValue.COMPLEX_UNIT_PX, heightInPerInch);
                ((TextView) internalView).setSingleLine(true);
                ((TextView) internalView).setEllipsize(TextUtils.TruncateAt.END);
                ((TextView) internalView).setHint(getHintForType(context, tab.getType(), recipient));
                ((TextView) internalView).setTextColor(ContextCompat.getColor(context, android.R.color.black));
                int normalLayoutColor = ContextCompat.getColor(
                        context,
                        enabled
                                ? R.color.avatar_bg_1
                                : R.color.ds_transparent_light_grey
                );
                int selectedTabLayoutColor = currentThemeColor;
                int color = selectedTabLayoutColor == 0 ? normalLayoutColor : selectedTabLayoutColor;
                color = isNewSendingFlow && selectedTabLayoutColor == 0
                        ? ContextCompat.getColor(context, R.color.tag_multiselected)
                        : color;
                internalView.setBackgroundColor(color);
                internalView.setEnabled(enabled);

                break;
            case Checkbox:
                // Built disabled, unhighlighted and without a listener, so no checked or touch
                // handler is attached and the box only displays the tab's state.
                internalView = createCheckBoxView(
                        context,
                        resultView,
                        tab,
                        /* enabled */ false,
                        /* isHighlightEnabled */ false,
                        null,
                        isNewSendingFlow,
                        currentThemeColor
                );
                break;
            case Radio:
                // Built enabled with no listener, so a down touch on it starts a move of the tab
                // view.
                internalView = createPrefillRadioButton(
                        context,
                        resultView,
                        tab,
                        recipient,
                        true,
                        null,
                        currentThemeColor
                );
                break;
            case RadioGroup:
                internalView = createRadioGroup(
                        context,
                        resultView,
                        tab,
                        recipient,
                        true,
                        null,
                        currentThemeColor
                );
                break;
        }
        // Preserve the standard behaviour for all other cases.
        configureTabView(resultView, page, rect, internalView, tab, top, left, enabled, highlighted, listener, isHighlightEnabled, currentThemeColor);
        return resultView;
    }

    /**
     * Replaces the background of the container's child only when there is exactly one child;
     * otherwise nothing changes.
     */
    private void setBitmapOnChild(Bitmap bitmap) {
        if(tabContainer.getChildCount() == 1) {
            View child = tabContainer.getChildAt(0);

            if(child != null) {
                child.setBackground(new BitmapDrawable(getContext().getResources(), bitmap).mutate());
                child.refreshDrawableState();
            }
        }
    }

    /**
     * Raises a highlighted view to Z 10 so it draws above its siblings at 0, then restyles the
     * first control present: text view, checkbox, radio button, or else the container of an image
     * tab. With highlighting on, text controls show the focused style; with it off they show the
     * unfocused style or a flat theme colour. For image tabs, the optional kinds swap in their
     * focused bitmap when highlighted.
     */
    public void highlightTab(boolean highlighted, int themeColor, boolean isHighlightEnabled) {
        if (highlighted) {
            setZ(10);
        } else {
            setZ(0);
        }
        if (getTextView() != null) {

            if (isHighlightEnabled)
            {
                updateTextBackground(getTextView(), true, highlighted);
            } else {
                if (themeColor == 0) {
                    updateTextBackground(getTextView(), true, false);
                } else {
                    getTextView().setBackgroundColor(themeColor);
                }
            }

        } else if (getCheckBox() != null) {
            // Without a theme colour the checkbox shows the focused or normal drawable; with one,
            // a highlighted box shows the focused drawable and an unhighlighted one the flat theme
            // colour.
            if (themeColor == 0) {
                getCheckBox().setBackgroundResource(
                        highlighted
                                ? R.drawable.bg_offline_checkbox_radio_focused
                                : R.drawable.bg_offline_checkbox_radio_normal
                );
            } else if (highlighted) {
                getCheckBox().setBackgroundResource(R.drawable.bg_offline_checkbox_radio_focused);
            } else {
                getCheckBox().setBackgroundColor(themeColor);
            }
            getCheckBox().refreshDrawableState();
        }else if (getRadioButton() != null){
            // Radio buttons always use the focused or normal drawable; the theme colour does not
            // change them here.
            getRadioButton().setBackgroundResource(
                    highlighted
                            ? R.drawable.bg_offline_checkbox_radio_focused
                            : R.drawable.bg_offline_checkbox_radio_normal
            );
            getRadioButton().refreshDrawableState();
        } else if (tabContainer != null) {
            try {

                if(highlighted) {
                    if(getTab() != null) {
                        if(getContext() != null) {
                            int dpi = getContext().getResources().getDisplayMetrics().densityDpi;
                            int desiredWidth = (int) getTab().getWidth(dpi);
                            int desiredHeight = (int) getTab().getHeight(dpi);
                            switch (getTab().getType()) {
                                case OptionalSignature:
                                    // A completed optional tab gets a null bitmap instead of the
                                    // focused image.
                                    setBitmapOnChild(isCompletedSignature(getRecipient(), getTab())
                                            ? null
                                            : createSignStyledBitmap(getContext(),desiredWidth, desiredHeight));
                                    break;
                                case OptionalInitials:
                                    setBitmapOnChild(isCompletedSignature(getRecipient(), getTab())
                                            ? null
                                            : createInitialsStyledBitmap(getContext(), desiredWidth, desiredHeight));
                                    break;
                            }
                        }
                    }
                }

                // The container gets a focused border when highlighted and none otherwise.
                tabContainer.setBackgroundResource(
                        highlighted
                                ? R.drawable.bg_offline_sign_initial_focused
                                : 0
                );
                tabContainer.refreshDrawableState();
            } catch (Exception e) {
                // Errors while restyling image tabs are logged, not thrown.
                AppLog.logErrorThrowable(LOG_TAG, "error highlighting view", e);
            }
        }
    }

}
