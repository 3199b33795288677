/*
 * Models a tab placed on a document page, with the data behind the abstract getters and setters
 * stored by subclasses. From those accessors this class derives dpi-scaled sizes, a bounding
 * rectangle, a reference Y coordinate, fill state, equality and clamped resizing. The nested Type
 * enum gives each kind of tab its default width and height, whether it may be resized, whether it
 * keeps its aspect ratio, and its size limits, which setSize applies. equals and hashCode key on
 * the tab ID. equals also reads an application-wide eligibility flag through DSApplication, so its
 * result depends on that flag at call time. A TabView can be attached but is only stored here.
 */
package com.dalvoza.bizobj;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.TabView;

import java.util.Objects;

/**
 * Tab Model Object.
 */
public abstract class Tab implements Parcelable {
    /**
     * Prefix for checkbox's label.
     */
    public static final String CHECK_BOX_TAB_LABEL_PREFIX = "Check box ";
    /**
     * Suffix for radio group ids.
     */
    public static final String RADIO_GROUP_ID_SUFFIX = "Group";
    /**
     * Prefix for radio tab's label.
     */
    public static final String RADIO_TAB_LABEL_PREFIX = "Radio";
    /**
     * Prefix for text tab's label.
     */
    public static final String TEXT_TAB_LABEL_PREFIX = "Text tab ";
    /**
     * Checkbox group rule names; they are plain string constants, and no method here compares a
     * group rule against them.
     */
    public static final String CHECKBOX_RULE_SELECT_EXACTLY = "SelectExactly";
    public static final String CHECKBOX_RULE_SELECT_AT_LEAST = "SelectAtLeast";
    public static final String CHECKBOX_RULE_SELECT_A_RANGE = "SelectARange";
    public static final String CHECKBOX_RULE_SELECT_AT_MOST = "SelectAtMost";
    /**
     * Default sizes fed to the Type constants below; getWidth(int) and getHeight(int) treat stored
     * sizes as measured at DEFAULT_DPI.
     */
    public static final int CHECKBOX_HEIGHT = 18;
    public static final int CHECKBOX_WIDTH = 19;
    public static final int SIGNATURE_WIDTH = 53;
    public static final int SIGNATURE_HEIGHT = 35;
    public static final int INITIAL_WIDTH = 36;
    public static final int INITIAL_HEIGHT = 40;
    public static final int RADIO_WIDTH = 19;
    public static final int RADIO_HEIGHT = 18;
    public static final int DEFAULT_DPI = 72;
    /**
     * Touched only by setTabView and getTabView; nothing else here reads it.
     */
    private TabView mTabView;

    /**
     * Subclasses provide storage for every property below, and the concrete methods further down
     * reach the data only through these accessors.
     */
    public abstract String getAnchorCaseSensitive();

    public abstract void setAnchorCaseSensitive(String value);

    public abstract String getAnchorHorizontalAlignment();

    public abstract void setAnchorHorizontalAlignment(String value);

    public abstract String getAnchorIgnoreIfNotPresent();

    public abstract void setAnchorIgnoreIfNotPresent(String value);

    public abstract String getAnchorMatchWholeWord();

    public abstract void setAnchorMatchWholeWord(String value);

    public abstract String getAnchorString();

    public abstract void setAnchorString(String value);

    public abstract String getAnchorTabProcessorVersion();

    public abstract void setAnchorTabProcessorVersion(String value);

    public abstract String getAnchorUnits();

    public abstract void setAnchorUnits(String value);

    public abstract String getAnchorXOffset();

    public abstract void setAnchorXOffset(String value);

    public abstract String getAnchorYOffset();

    public abstract void setAnchorYOffset(String value);

    public abstract int getDocumentId();

    public abstract void setDocumentId(int value);

    public abstract String getGroupLabel();

    public abstract void setGroupLabel(String value);

    public abstract String getGroupName();

    public abstract void setGroupName(String value);

    public abstract String getGroupRule();

    public abstract void setGroupRule(String value);

    public abstract double getHeight();

    public abstract void setHeight(double value);

    public abstract boolean isLocked();

    public abstract void setLocked(boolean value);

    public abstract Payment getPayment();

    public abstract void setPayment(Payment value);

    public abstract String[] getTabGroupLabels();

    public abstract void setTabGroupLabels(String[] value);

    public abstract double getWidth();

    public abstract void setWidth(double value);

    public abstract int getPageNumber();

    public abstract void setPageNumber(int value);

    public abstract Integer getMaxLength();

    public abstract void setMaxLength(Integer value);

    public abstract Integer getRadioHint();

    public abstract void setRadioHint(Integer value);

    public abstract boolean isRequired();

    public abstract void setRequired(boolean value);

    public abstract StampType getStampType();

    public abstract void setStampType(StampType value);

    public abstract String getTabId();

    public abstract void setTabId(String value);

    public abstract String getTabLabel();

    public abstract void setTabLabel(String value);

    /**
     * getRect, getYLocation, equals and isEquals dereference the location without a null check, so
     * it must be set before they run.
     */
    public abstract PointF getLocation();

    public abstract void setLocation(PointF value);

    /**
     * hasTextEntry, isNotFilled and setSize call methods on the type without a null check and
     * throw on null, while equals tolerates a null type.
     */
    public abstract Type getType();

    public abstract void setType(Type value);

    public abstract String getValidationMessage();

    public abstract void setValidationMessage(String value);

    public abstract String getValidationPattern();

    public abstract void setValidationPattern(String value);

    public abstract boolean isPrefilledTab();

    public abstract void setIsPrefilledTab(boolean isPrefilledTab);

    public abstract String getValue();

    public abstract void setValue(String value);

    public abstract boolean isSelected();

    public abstract void setSelected(boolean value);

    public abstract Integer getMaximumAllowed();

    public abstract void setMaximumAllowed(Integer value);

    public abstract Integer getMinimumRequired();

    public abstract void setMinimumRequired(Integer value);

    /**
     * Converts the height from 72 dpi to the given dpi.
     *
     * @param dpi target dpi
     * @return height for the given dpi
     */
    public double getHeight(int dpi) {
        // Divides before multiplying, in double: a height of 35 at 144 dpi gives 35 / 72 * 144 =
        // 70.
        return getHeight() / DEFAULT_DPI * dpi;
    }

    /**
     * Get height for estimated 100 dpi.
     *
     * @param dpi dpi for current Activity
     * @return value for current device estimated for 100 dpi
     */
    public double getHeightFor100Dpi(int dpi) {
        // Same scaling but from a base of 100 instead of DEFAULT_DPI: a height of 50 at 200 dpi
        // gives 50 / 100 * 200 = 100.
        return getHeight() / 100 * dpi;
    }

    public RectF getRect() {
        // Left and top come from the location, right and bottom add the stored width and height,
        // all in unscaled units; the sums are cast to float.
        return new RectF(getLocation().x, getLocation().y,
                (float) (getLocation().x + getWidth()), (float) (getLocation().y + getHeight()));
    }

    public TabView getTabView() {
        return mTabView;
    }

    /**
     * Converts the width from 72 dpi to the given dpi.
     *
     * @param dpi target dpi
     * @return width for the given dpi
     */
    public double getWidth(int dpi) {
        // A width of 53 at 108 dpi gives 53 / 72 * 108 = 79.5.
        return getWidth() / DEFAULT_DPI * dpi;
    }

    public float getYLocation() {
        // Checkbox tabs use their top edge; all other tabs use their bottom edge.
        if (getType() != Type.Checkbox) {
            return (getLocation().y + (float) getHeight());
        } else {
            return (getLocation().y);
        }
    }

    public boolean hasTextEntry() {
        // True only for Text, Company and Title holding a non-empty value; a null type throws
        // NullPointerException.
        return getType().isOfflineEditTextField() && !TextUtils.isEmpty(getValue());
    }

    @Override
    public int hashCode() {
        // Uses the tab ID alone, which equals also requires to match, so equal tabs always hash
        // alike whatever else equals compares; a null ID hashes to 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        final String name = getTabId();
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Tab)) {
            return false;
        }
        final Tab other = (Tab) obj;
        // Every comparison first needs the same tab ID and then the same type, each compared
        // null-safely.
        final String thisName = getTabId();
        if (thisName == null) {
            if (other.getTabId() != null) {
                return false;
            }
        } else if (!getTabId().equals(other.getTabId())) {
            return false;
        }
        final Type thisType = getType();

        if (thisType == null) {
            if (other.getType() != null) {
                return false;
            }
        } else if (getType() != other.getType()) {
            return false;
        }
        // Read on every comparison that passes the ID and type checks, so the same two tabs can be
        // equal or not depending on this flag when equals runs.
        boolean isUserEligibleForAISummary = DSApplication
                .getInstance().getSendingRepository()
                .isUserEligibleForAISummary();
        if (isUserEligibleForAISummary) {
            /*
             * Eligible users also compare document, page, selection,
             * required flag, location and, for some types, the value.
             */
            if (getDocumentId() != other.getDocumentId()) {
                return false;
            }

            if (getPageNumber() != other.getPageNumber()) {
                return false;
            }

            if (isSelected() != other.isSelected()) {
                return false;
            }
            if (isRequired() != other.isRequired()) {
                return false;
            }
            // Locations are compared first by reference, then by coordinates truncated toward zero
            // with intValue. For example, x values 10.9 and 10.2 both become 10 and match, while
            // 10.9 and 11.0 do not.
            if (getLocation() != other.getLocation()) {
                if (Float.valueOf(getLocation().x).intValue() != Float
                        .valueOf(other.getLocation().x).intValue()) {
                    // X coordinate not equal
                    return false;
                }

                if (Float.valueOf(getLocation().y).intValue() != Float
                        .valueOf(other.getLocation().y).intValue()) {
                    // Y coordinate not equal
                    return false;
                }
            }
            // Because && binds tighter than ||, Text and Radio always compare values, while Date
            // compares values only when this tab is prefilled; every other type ends equal here.
            if (getType() != null && (getType().name().equals(Type.Text.name())
                    || getType().name().equals(Type.Radio.name())
                    || getType().name().equals(Type.Date.name())
                    && isPrefilledTab())) {
                return Objects.equals(getValue(), other.getValue());
            }

            return true;
        } else {
            return true;
        }
    }

    /**
     * Stricter than equals: it also needs the same label, an exactly equal location through
     * PointF.equals, and the same document, page, selection and value, with two null values
     * counting as equal. The cast cannot fail because equals returns true only for a Tab.
     */
    public boolean isEquals(Object obj) {
        if (this.equals(obj)) {
            Tab t = (Tab) obj;
            final String label = getTabLabel();
            if (label == null) {
                if (t.getTabLabel() != null) {
                    return false;
                }
            } else if (!getTabLabel().equals(t.getTabLabel())) {
                return false;
            }

            if (!getLocation().equals(t.getLocation())) {
                return false;
            }
            if (getDocumentId() != t.getDocumentId()) {
                return false;
            }

            if (getPageNumber() != t.getPageNumber()) {
                return false;
            }

            if (isSelected() != t.isSelected()) {
                return false;
            }
            if (getValue() == null) {
                return t.getValue() == null;
            }
            return getValue().equals(t.getValue());
        }
        return false;

    }

    public boolean isNotFilled() {
        Type type = getType();
        // The four signature and initials types always report not filled, whatever their value.
        // Text, Company and Title need a non-empty value, Checkbox and Radio need a selection, and
        // List needs a non-empty value; every other type reports filled. A null type throws
        // NullPointerException at isOfflineEditTextField.
        return (type == Type.Signature) || (type == Type.Initials)
                || (type == Type.OptionalSignature)
                || (type == Type.OptionalInitials)
                || (type.isOfflineEditTextField() && (getValue() == null
                || getValue().isEmpty()))
                || (type == Type.Checkbox && !isSelected())
                || (type == Type.Radio && !isSelected())
                || (type == Type.List && (getValue() == null
                || getValue().equalsIgnoreCase("")));
    }

    /**
     * Check if this tab is of type Radio or RadioGroup.
     *
     * @return boolean true if this type is Radio or RadioGroup, false otherwise
     */
    public boolean isRadio() {
        return getType() == Type.Radio || getType() == Type.RadioGroup;
    }

    /**
     * Convenience method to set size with minimum and maximum limits applied.
     */
    public void setSize(double width, double height) {
        // Holds the clamped width. For Signature (default 53 x 35, width limits 26 to 53), a
        // request of 100 gives width 53 and height 53 * 35 / 53 = 35. A request of 10 gives width
        // 26 and height about 17.17, and the height argument is ignored.
        double minWidth = Math.max(width, getType().getMinWidth());
        minWidth = Math.min(minWidth, getType().getMaxWidth());
        setWidth(minWidth);
        if (getType().shouldMaintainAspectRatio()) {
            setHeight(minWidth * (double) getType().getDefaultHeight()
                    / getType().getDefaultWidth());
        } else {
            // Without the aspect lock the height is clamped on its own: Text allows 11 up to
            // Integer.MAX_VALUE, while Checkbox is held at exactly 18.
            height = Math.max(height, getType().getMinHeight());
            height = Math.min(height, getType().getMaxHeight());
            setHeight(height);
        }
    }

    public void setTabView(TabView tabView) {
        mTabView = tabView;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used primarily as a specific identifiable value for a tab type.
     */
    public enum Type {
        /**
         * Signature and initials kinds are resizable with a locked aspect ratio, and Checkbox and
         * the radio kinds get their own size but no resizing. Text is 84 x 22 and resizable
         * freely, and every kind declared without arguments is 84 x 22 and not resizable.
         */
        Signature(SIGNATURE_WIDTH, SIGNATURE_HEIGHT, true, true),
        OptionalSignature(SIGNATURE_WIDTH, SIGNATURE_HEIGHT, true, true),
        Initials(INITIAL_WIDTH, INITIAL_HEIGHT, true, true),
        OptionalInitials(INITIAL_WIDTH, INITIAL_HEIGHT, true, true),
        Text(true, false),
        Name,
        Company,
        Title,
        DateSigned,
        Checkbox(CHECKBOX_WIDTH, CHECKBOX_HEIGHT),
        List,
        FirstName,
        LastName,
        EmailAddress,
        FullName,
        Email,
        Approved,
        Date,
        Decline,
        Formula,
        EnvelopeId,
        Note,
        Number,
        RadioGroup(RADIO_WIDTH, RADIO_HEIGHT),
        Radio(RADIO_WIDTH, RADIO_HEIGHT),
        SignerAttachment,
        Ssn,
        Zip,
        SignatureImage(SIGNATURE_WIDTH, SIGNATURE_HEIGHT, true, true),
        OptionalSignatureImage(SIGNATURE_WIDTH, SIGNATURE_HEIGHT, true, true),
        InitialsImage(INITIAL_WIDTH, INITIAL_HEIGHT, true, true),
        OptionalInitialsImage(INITIAL_WIDTH, INITIAL_HEIGHT, true, true),
        TabGroups,
        /**
         * SignHere and InitialHere reach only the default branch of the limit helpers, so their
         * minimum and maximum both equal the default, and setSize keeps them at 53 x 35 and 36 x
         * 40.
         */
        SignHere(SIGNATURE_WIDTH, SIGNATURE_HEIGHT, true, true),
        InitialHere(INITIAL_WIDTH, INITIAL_HEIGHT, true, true);

        private static final float MIN_SCALE = 0.5f;
        private static final float MAX_SCALE = 1f;

        private int mWidth;
        private int mHeight;
        private boolean mResizable;
        private boolean mMaintainAspect;

        /**
         * Every constructor chains down to the four-argument form; this one ends at 84 x 22, not
         * resizable and with no aspect lock.
         */
        Type() {
            this(false, false);
        }

        Type(int width, int height) {
            this(width, height, false, false);
        }

        Type(boolean resizable, boolean maintainAspect) {
            this(84, 22, resizable, maintainAspect);
        }

        Type(int width, int height, boolean resizable, boolean maintainAspect) {
            mWidth = width;
            mHeight = height;
            mResizable = resizable;
            mMaintainAspect = maintainAspect;
        }

        /**
         * Text is unbounded in both width and height. The eight signature and initials kinds
         * listed are scaled by MAX_SCALE, which is 1 and so leaves the default unchanged. Every
         * other kind is capped at its default.
         */
        private int getMaxProperty(int prop) {
            switch (this) {
                case Text:
                    return Integer.MAX_VALUE;
                case Signature:
                case Initials:
                case OptionalSignature:
                case OptionalInitials:
                case SignatureImage:
                case OptionalSignatureImage:
                case InitialsImage:
                case OptionalInitialsImage:
                    return (int) (MAX_SCALE * prop);
                default:
                    return prop;
            }
        }

        /**
         * Text and the eight signature and initials kinds may shrink to half their default height,
         * truncated: Initials 40 becomes 20 and Text 22 becomes 11. All others stay at their
         * default.
         */
        private int getMinHeight(int prop) {
            switch (this) {
                case Text:
                case Signature:
                case Initials:
                case OptionalSignature:
                case OptionalInitials:
                case SignatureImage:
                case OptionalSignatureImage:
                case InitialsImage:
                case OptionalInitialsImage:
                    return (int) (MIN_SCALE * prop);
                default:
                    return prop;
            }
        }

        /**
         * The eight signature and initials kinds get half their default width (Signature 53
         * becomes 26, Initials 36 becomes 18) and Text a fixed 6. All others get their default,
         * which together with the default cap fixes their width.
         */
        private int getMinWidth(int prop) {
            switch (this) {
                case Signature:
                case Initials:
                case OptionalSignature:
                case OptionalInitials:
                case SignatureImage:
                case OptionalSignatureImage:
                case InitialsImage:
                case OptionalInitialsImage:
                    return (int) (MIN_SCALE * prop);
                case Text:
                    return 6;
                default:
                    return prop;
            }
        }

        public int getDefaultHeight() {
            return mHeight;
        }

        public int getDefaultWidth() {
            return mWidth;
        }

        public int getMaxHeight() {
            return getMaxProperty(getDefaultHeight());
        }

        public int getMaxWidth() {
            return getMaxProperty(getDefaultWidth());
        }

        public int getMinHeight() {
            return getMinHeight(getDefaultHeight());
        }

        public int getMinWidth() {
            return getMinWidth(getDefaultWidth());
        }

        /**
         * A wider set than isOfflineEditTextField, which keeps only Text, Company and Title of
         * these six.
         */
        public boolean isEditTextField() {
            return this == Text || this == Name || this == Company
                    || this == Title || this == DateSigned || this == List;
        }

        public boolean isOfflineEditTextField() {
            return this == Text || this == Company || this == Title;
        }

        /* Checks if this tab type is supported in offline signing.
         * excludingTabType leaves out Radio.
         */
        public boolean isOfflineSigningSupported(boolean excludingTabType) {
            return this == Signature ||
                    this == Initials ||
                    this == OptionalSignature ||
                    this == OptionalInitials ||
                    this == Text ||
                    this == Name ||
                    this == Company ||
                    this == Title ||
                    this == DateSigned ||
                    this == Checkbox ||
                    this == List ||
                    !excludingTabType && this == Radio ||
                    this == TabGroups;
        }

        public boolean isResizable() {
            return mResizable;
        }

        public boolean isSignatureOrInitialsType() {
            return this == Signature || this == Initials
                    || this == OptionalSignature || this == OptionalInitials;
        }

        public boolean isSupported() {
            // Compared with isOfflineSigningSupported, this set also holds RadioGroup, always
            // holds Radio, and leaves out List.
            return this == Signature || this == Initials
                    || this == OptionalSignature || this == OptionalInitials
                    || this == Text || this == Name || this == Company
                    || this == Title || this == DateSigned || this == Checkbox
                    || this == Radio || this == RadioGroup || this == TabGroups;
        }

        public boolean shouldMaintainAspectRatio() {
            return mMaintainAspect;
        }
    }

    /**
     * Indicate whether the stamp is a signature or stamp type
     */
    public enum StampType {
        SIGNATURE, STAMP;

        @Override
        public String toString() {
            // SIGNATURE prints as "signature" and STAMP as "stamp".
            return name().toLowerCase();
        }
    }
}
