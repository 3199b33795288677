package com.dalvoza.restapi.models;

import android.graphics.PointF;

import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempPayment;
import com.dalvoza.bizobj.TempTab;

/**
 * One tab of a recipient as the REST API sends and answers it (an entry of signHereTabs,
 * textTabs, checkboxTabs, ...). The list it stands in gives its type; see {@link TabsModel}.
 */
public class TabModel {
    protected static final String TAG = "TabModel";

    public String tabId;
    public String tabLabel;
    public String name;
    public String recipientId;
    public String documentId;
    public int pageNumber = 1;
    public int xPosition;
    public int yPosition;
    public double width;
    public double height;
    public String value;
    public boolean required = true;
    public boolean optional;
    public boolean locked;
    public boolean selected;
    public String groupName;
    public String groupLabel;
    public String groupRule;
    public int minimumRequired;
    public int maximumAllowed;
    public String[] tabGroupLabels;
    public int maxLength;
    public String stampType;
    public String validationPattern;
    public String validationMessage;
    public String anchorString;
    public String anchorXOffset;
    public String anchorYOffset;
    public String anchorUnits;
    public String anchorCaseSensitive;
    public String anchorMatchWholeWord;
    public String anchorHorizontalAlignment;
    public String anchorTabProcessorVersion;
    public String anchorIgnoreIfNotPresent;
    public PaymentModel paymentDetails;
    public ErrorDetailsModel errorDetails;

    public TabModel() {
    }

    /**
     * The request form of a local tab of the given recipient. Optional signature and initials
     * tabs go out as their plain kind with optional set.
     */
    public TabModel(String recipientId, Tab tab) {
        this.recipientId = recipientId;
        tabId = tab.getTabId();
        tabLabel = tab.getTabLabel();
        documentId = String.valueOf(tab.getDocumentId());
        pageNumber = tab.getPageNumber();
        PointF location = tab.getLocation();
        if (location != null) {
            xPosition = Math.round(location.x);
            yPosition = Math.round(location.y);
        }
        width = tab.getWidth();
        height = tab.getHeight();
        value = tab.getValue();
        Tab.Type type = tab.getType();
        name = type != null ? type.name() : null;
        optional = isOptionalType(type);
        required = tab.isRequired() && !optional;
        locked = tab.isLocked();
        selected = tab.isSelected();
        groupName = tab.getGroupName();
        groupLabel = tab.getGroupLabel();
        groupRule = tab.getGroupRule();
        minimumRequired = tab.getMinimumRequired() != null ? tab.getMinimumRequired() : 0;
        maximumAllowed = tab.getMaximumAllowed() != null ? tab.getMaximumAllowed() : 0;
        tabGroupLabels = tab.getTabGroupLabels();
        maxLength = tab.getMaxLength() != null ? tab.getMaxLength() : 0;
        stampType = tab.getStampType() != null ? tab.getStampType().toString() : null;
        validationPattern = tab.getValidationPattern();
        validationMessage = tab.getValidationMessage();
        anchorString = tab.getAnchorString();
        anchorXOffset = tab.getAnchorXOffset();
        anchorYOffset = tab.getAnchorYOffset();
        anchorUnits = tab.getAnchorUnits();
        anchorCaseSensitive = tab.getAnchorCaseSensitive();
        anchorMatchWholeWord = tab.getAnchorMatchWholeWord();
        anchorHorizontalAlignment = tab.getAnchorHorizontalAlignment();
        anchorTabProcessorVersion = tab.getAnchorTabProcessorVersion();
        anchorIgnoreIfNotPresent = tab.getAnchorIgnoreIfNotPresent();
    }

    static boolean isOptionalType(Tab.Type type) {
        return type == Tab.Type.OptionalSignature || type == Tab.Type.OptionalInitials
                || type == Tab.Type.OptionalSignatureImage || type == Tab.Type.OptionalInitialsImage;
    }

    /**
     * The plain kind is given by the list the tab came in; an optional signature or initials tab
     * becomes its optional kind.
     */
    static Tab.Type resolveType(Tab.Type type, boolean optional) {
        if (!optional || type == null) {
            return type;
        }
        switch (type) {
            case Signature:
            case SignHere:
                return Tab.Type.OptionalSignature;
            case Initials:
            case InitialHere:
                return Tab.Type.OptionalInitials;
            case SignatureImage:
                return Tab.Type.OptionalSignatureImage;
            case InitialsImage:
                return Tab.Type.OptionalInitialsImage;
            default:
                return type;
        }
    }

    public TempTab buildTab(Tab.Type type, boolean isUploading) {
        return buildTab(type, isUploading, false);
    }

    /**
     * Builds the local tab.
     *
     * @param type        the kind of the list the tab came in
     * @param isUploading the tab belongs to an envelope this device uploads: a payment the
     *                    server keeps for the tab is not attached to it
     * @param isSuggested the tab is a suggestion for a document: it is placed unlocked and without
     *                    a value, for the sender to take or move
     */
    public TempTab buildTab(Tab.Type type, boolean isUploading, boolean isSuggested) {
        TempTab tab = new TempTab();
        // A tab without an id keeps the fresh one that TempTab gives it.
        if (tabId != null) {
            tab.setTabId(tabId);
        }
        Tab.Type tabType = resolveType(type, optional);
        tab.setTabLabel(tabLabel);
        tab.setType(tabType);
        tab.setLocation(new PointF(xPosition, yPosition));
        // The server leaves out the size of fixed-size tabs; they take their kind's default.
        double tabWidth = width;
        double tabHeight = height;
        if (tabType != null && (tabWidth <= 0 || tabHeight <= 0)) {
            tabWidth = tabType.getDefaultWidth();
            tabHeight = tabType.getDefaultHeight();
        }
        tab.setWidth(tabWidth);
        tab.setHeight(tabHeight);
        int docId = 1;
        if (documentId != null) {
            try {
                docId = Integer.parseInt(documentId);
            } catch (NumberFormatException e) {
                docId = 1;
            }
        }
        tab.setDocumentId(docId);
        tab.setPageNumber(pageNumber);
        tab.setRequired(required && !optional);
        tab.setSelected(selected);
        tab.setLocked(!isSuggested && locked);
        if (isSuggested) {
            tab.setValue(null);
        } else if (tabType == Tab.Type.Checkbox) {
            tab.setValue(String.valueOf(selected));
        } else {
            tab.setValue(value);
        }
        tab.setGroupName(groupName);
        tab.setGroupLabel(groupLabel);
        tab.setGroupRule(groupRule);
        tab.setMinimumRequired(minimumRequired);
        tab.setMaximumAllowed(maximumAllowed);
        tab.setTabGroupLabels(tabGroupLabels);
        tab.setMaxLength(maxLength);
        if (stampType != null) {
            for (Tab.StampType st : Tab.StampType.values()) {
                if (st.name().equalsIgnoreCase(stampType)) {
                    tab.setStampType(st);
                }
            }
        }
        tab.setValidationPattern(validationPattern);
        tab.setValidationMessage(validationMessage);
        tab.setAnchorString(anchorString);
        tab.setAnchorXOffset(anchorXOffset);
        tab.setAnchorYOffset(anchorYOffset);
        tab.setAnchorUnits(anchorUnits);
        tab.setAnchorCaseSensitive(anchorCaseSensitive);
        tab.setAnchorMatchWholeWord(anchorMatchWholeWord);
        tab.setAnchorHorizontalAlignment(anchorHorizontalAlignment);
        tab.setAnchorTabProcessorVersion(anchorTabProcessorVersion);
        tab.setAnchorIgnoreIfNotPresent(anchorIgnoreIfNotPresent);
        if (paymentDetails != null && !isUploading) {
            tab.setPayment(new TempPayment(paymentDetails, this));
        }
        return tab;
    }
}
