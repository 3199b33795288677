/*
 * Mutable tab on a document page. It holds position, size, type, value, validation and group
 * rules, anchor settings and an optional attached Payment. Instances start fresh with a random
 * UUID id, are copied field by field from another Tab, or are rebuilt from a Parcel. writeToParcel
 * and the private Parcel constructor share one fixed layout, so any field added, removed or
 * reordered must change in both places. Enums travel as ordinals, which makes their declaration
 * order part of that layout.
 */
package com.dalvoza.bizobj;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class TempTab extends Tab {

    private String mTabId;
    private String mTabLabel;
    private Type mType;
    private PointF mLocation;
    private double mWidth;
    private double mHeight;
    private int mDocumentId;
    private int mPageNumber;
    private String mValue;
    /**
     * New tabs default to required; the copy and parcel constructors overwrite this value.
     */
    private boolean mRequired = true;
    private boolean mSelected;
    private boolean mLocked;
    private Payment mPayment;
    private String mGroupName;
    private StampType mStampType;
    private int mRadioHint;
    /**
     * These validation and group fields are public, so callers can change them directly as well as
     * through the setters.
     */
    public String mValidationPattern;
    public String mValidationMessage;
    public String mGroupLabel;
    /**
     * Stored as int, so the Integer getters for minimum, maximum and max length return 0 when
     * never set and never return null.
     */
    public int mMinimumRequired;
    public int mMaximumAllowed;
    public String mGroupRule;
    /**
     * May stay null; parceling records whether it is present with a flag byte.
     */
    public String[] mTabGroupLabels;
    public int mMaxLength;
    private String mAnchorString;
    private String mAnchorXOffset;
    private String mAnchorYOffset;
    private String mAnchorUnits;
    private String mAnchorCaseSensitive;
    private String mAnchorMatchWholeWord;
    private String mAnchorHorizontalAlignment;
    private String mAnchorTabProcessorVersion;
    private String mAnchorIgnoreIfNotPresent;
    private boolean mIsPrefilledTab;

    /**
     * Creator typed to the Tab base class; createFromParcel returns TempTab instances.
     */
    public static final Parcelable.Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel parcel) {
            return new TempTab(parcel);
        }

        @Override
        public Tab[] newArray(int size) {
            return new TempTab[size];
        }
    };

    /**
     * Assigns a random UUID as the id and an origin PointF, so getLocation is non-null on a new
     * tab.
     */
    public TempTab() {
        mTabId = UUID.randomUUID().toString();
        mLocation = new PointF();
    }

    /**
     * The PointF and Payment returned by the source's getters are stored directly, not copied
     * here. Tab group labels and the radio hint are not taken from the source and keep their
     * defaults of null and 0.
     */
    public TempTab(Tab tab) {
        mTabId = tab.getTabId();
        mTabLabel = tab.getTabLabel();
        mType = tab.getType();
        mLocation = tab.getLocation();
        mWidth = tab.getWidth();
        mHeight = tab.getHeight();
        mDocumentId = tab.getDocumentId();
        mPageNumber = tab.getPageNumber();
        mValue = tab.getValue();
        mRequired = tab.isRequired();
        mSelected = tab.isSelected();
        mPayment = tab.getPayment();
        mGroupName = tab.getGroupName();
        mStampType = tab.getStampType();
        mLocked = tab.isLocked();
        mValidationPattern = tab.getValidationPattern();
        mValidationMessage = tab.getValidationMessage();
        mGroupLabel = tab.getGroupLabel();
        mMinimumRequired = tab.getMinimumRequired();
        mMaximumAllowed = tab.getMaximumAllowed();
        mGroupRule = tab.getGroupRule();
        mMaxLength = tab.getMaxLength();
        mAnchorString = tab.getAnchorString();
        mAnchorXOffset = tab.getAnchorXOffset();
        mAnchorYOffset = tab.getAnchorYOffset();
        mAnchorUnits = tab.getAnchorUnits();
        mAnchorCaseSensitive = tab.getAnchorCaseSensitive();
        mAnchorMatchWholeWord = tab.getAnchorMatchWholeWord();
        mAnchorHorizontalAlignment = tab.getAnchorHorizontalAlignment();
        mAnchorTabProcessorVersion = tab.getAnchorTabProcessorVersion();
        mAnchorIgnoreIfNotPresent = tab.getAnchorIgnoreIfNotPresent();
        mIsPrefilledTab = tab.isPrefilledTab();
    }

    public String getTabId() {
        return mTabId;
    }

    public void setTabId(String tabId) {
        mTabId = tabId;
    }

    public String getTabLabel() {
        return mTabLabel;
    }

    public void setTabLabel(String tabLabel) {
        mTabLabel = tabLabel;
    }

    public Integer getMinimumRequired() {
        return mMinimumRequired;
    }

    /**
     * The argument must be non-null: it is unboxed into an int field, and null throws
     * NullPointerException. The same holds for setMaximumAllowed, setMaxLength and setRadioHint.
     */
    public void setMinimumRequired(Integer minimumRequired) {
        mMinimumRequired = minimumRequired;
    }

    public Integer getMaximumAllowed() {
        return mMaximumAllowed;
    }

    public void setMaximumAllowed(Integer maximumAllowed) {
        mMaximumAllowed = maximumAllowed;
    }

    public String getGroupRule() {
        return mGroupRule;
    }

    public void setGroupRule(String groupRule) {
        mGroupRule = groupRule;
    }

    public String[] getTabGroupLabels() {
        return mTabGroupLabels;
    }

    public void setTabGroupLabels(String[] tabGroupLabels) {
        mTabGroupLabels = tabGroupLabels;
    }

    public Integer getMaxLength() {
        return mMaxLength;
    }

    public void setMaxLength(Integer maxLength) {
        mMaxLength = maxLength;
    }

    public String getAnchorString() {
        return mAnchorString;
    }

    public void setAnchorString(String anchorString) {
        mAnchorString = anchorString;
    }

    public String getAnchorXOffset() {
        return mAnchorXOffset;
    }

    public void setAnchorXOffset(String anchorXOffset) {
        mAnchorXOffset = anchorXOffset;
    }

    public String getAnchorYOffset() {
        return mAnchorYOffset;
    }

    public void setAnchorYOffset(String anchorYOffset) {
        mAnchorYOffset = anchorYOffset;
    }

    public String getAnchorUnits() {
        return mAnchorUnits;
    }

    public void setAnchorUnits(String anchorUnits) {
        mAnchorUnits = anchorUnits;
    }

    public String getAnchorCaseSensitive() {
        return mAnchorCaseSensitive;
    }

    public void setAnchorCaseSensitive(String anchorCaseSensitive) {
        mAnchorCaseSensitive = anchorCaseSensitive;
    }

    public String getAnchorMatchWholeWord() {
        return mAnchorMatchWholeWord;
    }

    public void setAnchorMatchWholeWord(String anchorMatchWholeWord) {
        mAnchorMatchWholeWord = anchorMatchWholeWord;
    }

    public String getAnchorHorizontalAlignment() {
        return mAnchorHorizontalAlignment;
    }

    public void setAnchorHorizontalAlignment(String anchorHorizontalAlignment) {
        mAnchorHorizontalAlignment = anchorHorizontalAlignment;
    }

    public String getAnchorTabProcessorVersion() {
        return mAnchorTabProcessorVersion;
    }

    public void setAnchorTabProcessorVersion(String anchorTabProcessorVersion) {
        mAnchorTabProcessorVersion = anchorTabProcessorVersion;
    }

    public String getAnchorIgnoreIfNotPresent() {
        return mAnchorIgnoreIfNotPresent;
    }

    public void setAnchorIgnoreIfNotPresent(String anchorIgnoreIfNotPresent) {
        mAnchorIgnoreIfNotPresent = anchorIgnoreIfNotPresent;
    }

    @Override
    public boolean isPrefilledTab() {
        return mIsPrefilledTab;
    }

    @Override
    public void setIsPrefilledTab(boolean isPrefilledTab) {
        mIsPrefilledTab = isPrefilledTab;
    }

    public String getValidationMessage() {
        return mValidationMessage;
    }

    public void setValidationMessage(String validationMessage) {
        mValidationMessage = validationMessage;
    }

    public String getValidationPattern() {
        return mValidationPattern;
    }

    public void setValidationPattern(String validationPattern) {
        mValidationPattern = validationPattern;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public String getGroupLabel() {
        return mGroupLabel;
    }

    public void setGroupLabel(String groupLabel) {
        mGroupLabel = groupLabel;
    }

    public boolean isRequired() {
        return mRequired;
    }

    @Override
    public void setRequired(boolean required) {
        mRequired = required;
    }

    @Override
    public Payment getPayment() {
        return mPayment;
    }

    @Override
    public void setPayment(Payment payment) {
        mPayment = payment;
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    @Override
    public int getPageNumber() {
        return mPageNumber;
    }

    @Override
    public void setDocumentId(int documentId) {
        mDocumentId = documentId;
    }

    @Override
    public int getDocumentId() {
        return mDocumentId;
    }

    /**
     * Returns the stored PointF itself, so changing its x or y moves the tab without calling
     * setLocation.
     */
    public PointF getLocation() {
        return mLocation;
    }

    public void setLocation(PointF location) {
        mLocation = location;
    }

    @Override
    public Type getType() {
        return this.mType;
    }

    /**
     * The type must be non-null, because its default width and height are read at once and passed
     * to setSize.
     */
    @Override
    public void setType(Type type) {
        this.mType = type;
        setSize(mType.getDefaultWidth(), mType.getDefaultHeight());
    }

    @Override
    public double getWidth() {
        return mWidth;
    }

    public void setWidth(double width) {
        mWidth = width;
    }

    @Override
    public double getHeight() {
        return mHeight;
    }

    public void setHeight(double height) {
        mHeight = height;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public void setValue(String value) {
        mValue = value;
    }

    @Override
    public boolean isLocked() {
        return mLocked;
    }

    @Override
    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    @Override
    public StampType getStampType() {
        return mStampType;
    }

    @Override
    public void setStampType(StampType stampType) {
        mStampType = stampType;
    }

    /**
     * Kept only on this object: neither the copy constructor nor the parcel layout carries the
     * radio hint.
     */
    public Integer getRadioHint() {
        return mRadioHint;
    }

    public void setRadioHint(Integer radioHint) {
        mRadioHint = radioHint;
    }

    /**
     * getType() and getLocation() must be non-null here, because the type ordinal and the location
     * coordinates are written without checks.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(getHeight());
        final PointF location = getLocation();
        parcel.writeFloat(location.x);
        parcel.writeFloat(location.y);
        parcel.writeInt(getDocumentId());
        parcel.writeInt(getPageNumber());
        parcel.writeString(getTabId());
        parcel.writeString(getTabLabel());
        parcel.writeInt(getType().ordinal());
        parcel.writeString(getValue());
        parcel.writeDouble(getWidth());
        // Required, selected and locked travel together as one boolean array, read back by index
        // 0, 1 and 2.
        parcel.writeBooleanArray(new boolean[] {isRequired(), isSelected(), isLocked()});
        // A null payment is allowed; writeParcelable records the null and readParcelable returns
        // null for it.
        parcel.writeParcelable(mPayment, 0);
        parcel.writeString(getGroupName());
        // -1 marks a missing stamp type, since real ordinals start at 0.
        parcel.writeInt(getStampType() == null ? -1 : getStampType().ordinal());

        parcel.writeString(getValidationPattern());
        parcel.writeString(getValidationMessage());

        parcel.writeString(getGroupLabel());

        // The Integer results of these getters are unboxed to plain ints here, matching the
        // readInt calls on the other side.
        parcel.writeInt(getMinimumRequired());

        parcel.writeInt(getMaximumAllowed());

        parcel.writeString(getGroupRule());

        // A flag byte precedes the label array, so the reader can tell a null array apart from an
        // empty one.
        if (getTabGroupLabels() == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeStringArray(getTabGroupLabels());
        }
        parcel.writeInt(getMaxLength());

        parcel.writeString(getAnchorString());
        parcel.writeString(getAnchorXOffset());
        parcel.writeString(getAnchorYOffset());
        parcel.writeString(getAnchorUnits());
        parcel.writeString(getAnchorCaseSensitive());
        parcel.writeString(getAnchorMatchWholeWord());
        parcel.writeString(getAnchorHorizontalAlignment());
        parcel.writeString(getAnchorTabProcessorVersion());
        parcel.writeString(getAnchorIgnoreIfNotPresent());
        parcel.writeBoolean(isPrefilledTab());
    }

    /**
     * Reads in the same order as writeToParcel. this() first assigns a random id and an empty
     * PointF, and both are then replaced by the parceled values.
     */
    private TempTab(Parcel parcel) {
        this();
        mHeight = parcel.readDouble();
        // Java evaluates arguments left to right, so x is read before y, matching the write order.
        mLocation = new PointF(parcel.readFloat(), parcel.readFloat());
        mDocumentId = parcel.readInt();
        mPageNumber = parcel.readInt();
        mTabId = parcel.readString();
        mTabLabel = parcel.readString();
        // The type ordinal indexes values() directly; a number outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        mType = Type.values()[parcel.readInt()];
        mValue = parcel.readString();
        mWidth = parcel.readDouble();
        boolean[] values = parcel.createBooleanArray();
        mRequired = values[0];
        mSelected = values[1];
        mLocked = values[2];
        mPayment = parcel.readParcelable(getClass().getClassLoader());
        mGroupName = parcel.readString();
        int stampTypeInt = parcel.readInt();
        mStampType = stampTypeInt == -1 ? null : StampType.values()[stampTypeInt];

        mValidationPattern = parcel.readString();
        mValidationMessage = parcel.readString();

        mGroupLabel = parcel.readString();

        mMinimumRequired = parcel.readInt();

        mMaximumAllowed = parcel.readInt();

        mGroupRule = parcel.readString();

        // Without the flag, mTabGroupLabels stays null, as it was when written.
        if (parcel.readByte() == 1) {
            mTabGroupLabels = parcel.createStringArray();
        }
        mMaxLength = parcel.readInt();

        mAnchorString = parcel.readString();
        mAnchorXOffset = parcel.readString();
        mAnchorYOffset = parcel.readString();
        mAnchorUnits = parcel.readString();
        mAnchorCaseSensitive = parcel.readString();
        mAnchorMatchWholeWord = parcel.readString();
        mAnchorHorizontalAlignment = parcel.readString();
        mAnchorTabProcessorVersion = parcel.readString();
        mAnchorIgnoreIfNotPresent = parcel.readString();
        mIsPrefilledTab = parcel.readBoolean();
    }

}
