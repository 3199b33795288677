package com.dalvoza.androidsdk.dsmodels

import com.dalvoza.androidsdk.core.exceptions.DSMEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import java.util.UUID

/**
 *
 * Tab class.
 * Tabs can be added to a document as a  way to enter, collect  or validate information. Each tab type has its
 * own intended use, and is created by specifying the box dimensions represent the area that will be filled in.
 * These boxes can be automatically positioned using anchor strings, or static xy coordinates
 *
 * **/
class DSTab(

    var documentId: String,
    var recipientId: String,
    var type: DSTabType,
    var xPosition: Int? = null,
    var yPosition: Int? = null,
    var height: Float? = null,
    var width: Float? = null,
    var tabLabel: String?,
    var pageNumber: Int?,
    var name: String?,
    /** Specifies whether the recipient needs to fill out the tab*/
    var optional: Boolean?,
    /**
     * When set to **true**, the tab is locked.
     */
    var locked: Boolean?,
    /**
     * Used ONLY for List tabs. This is a list of the tab objects that will appear in the list.
     */
    var listItems: List<DSTabListItem>?,
    /**
     * Used for RadioGroup tabs.The GroupName assigns the tab to a specific group
     * which would ensure that all the RadioButton's of that specific group are grouped together.
     */
    var groupName: String?,
    /**
     * The value of the tab. For List tabs it must match the text of one of the list items.
     */
    var value: String?,
    /**
     * The type of Stamp used for the tab.
     */
    var DSStampType: DSStampType?,
    /**
     * The maximum length allowed for a response in a text tab.
     */
    var maxLength: Int? = null,
    /**
     * The value used to scale the height and width of a tab.
     */
    var scaleValue: Float? = null,
    /**
     *  Indicates whether payments are available for the tab.
     */
    var paymentsAvailable: Boolean? = null,
    /**
     * Disables auto sizing of the tab.
     */
    var disableAutoSize: Boolean? = null,

    /**
     * The font for the tab label.
     */
    var font: String? = null,
    /**
     * The color of the tab label.
     */
    var fontColor: String? = null,
    /**
     * The font size for the tab label.
     */
    var fontSize: String? = null,

    /**Anchor string information about a tab*/
    /**
     * The string in the document used to determine the tab's location in the document
     */
    var anchorString: String? = null,
    /**
     * Indicates the units of the X and Y offset measurements.
     */
    var anchorUnits: String? = null,
    /**
     * The X offset value, in units specified by the **AnchorUnits** property,
     * from the location where the anchor string occurs in the document.
     */
    var anchorXOffset: Int? = null,
    /**
     * The Y offset value, in units specified by the **AnchorUnits** property,
     * from the location where the anchor string occurs in the document.
     */
    var anchorYOffset: Int? = null,
    /**
     * When set to **true** and the anchor string is not found in the document, the tab is omitted.
     */
    var anchorIgnoreIfNotPresent: Boolean? = null,
    /**
     * When set to **true**, the anchor string does not match strings that are the same but differ in case.
     * When set to **false**, the anchor string matches strings without regard to case.
     */
    var anchorCaseSensitive: Boolean? = null,

    var groupLabel: String? = null,
    var minimumRequired: Int? = null,
    var maximumAllowed: Int? = null,
    var groupRule: String? = null,

    var tabGroupLabel: String? = null,

    var tooltip: String? = null,
    var validationMessage: String? = null,
    var conditionalParentLabel: String? = null,
    var conditionalParentValue: String? = null,
    var concealValueOnDocument: Boolean? = null,
    var errorDetails: String? = null,
    /**
     * When set to **true**, the recipient must fill out the field.
     */
    var required: Boolean? = null,

    var requiredRead: Boolean? = null
) : Cloneable {

    // This stays empty until build() assigns a UUID. A DSTab made through its constructor keeps
    // the empty string unless it is set by hand.
    var tabId: String = ""

    // Object.clone makes a shallow copy. The copy shares the same listItems list and keeps the
    // same tabId. Because the class implements Cloneable, super.clone() does not throw
    // CloneNotSupportedException.
    public override fun clone(): Any {
        return super.clone()
    }

    class Builder {

        var documentId: String? = null
        var recipientId: String? = null
        var type: DSTabType? = null
        var xPosition: Int? = null
        var yPosition: Int? = null
        var height: Float? = 0.0f
        var width: Float? = 0.0f
        /**
         * This is a random default label made once when the builder is created. tabLabel()
         * replaces it.
         */
        var tabLabel: String? = UUID.randomUUID().toString()
        var pageNumber: Int? = null
        var name: String? = null
        /**
         * These default to false rather than null, so a built tab always has a definite optional
         * and locked value.
         */
        var optional: Boolean = false
        var locked: Boolean = false
        var listItems: List<DSTabListItem>? = null
        var groupName: String? = null
        var value: String? = null
        var stampType: DSStampType? = null
        var maxLength: Int? = null
        var scaleValue: Float? = null
        var paymentsAvailable: Boolean? = null
        var disableAutoSize: Boolean? = null
        var font: String? = null
        var fontColor: String? = null
        var fontSize: String? = null
        var anchorString: String? = null
        /**
         * The anchor fields below have non-null defaults, so every built tab carries units,
         * offsets and flags even when no anchorString is set.
         */
        var anchorUnits: String = "pixels"
        var anchorXOffset: Int = 0
        var anchorYOffset: Int = 0
        var anchorIgnoreIfNotPresent: Boolean = false
        var anchorCaseSensitive: Boolean = false
        var groupLabel: String? = null
        var minimumRequired: Int? = null
        var maximumAllowed: Int? = null
        var groupRule: String? = null
        var tabGroupLabel: String? = null
        var tooltip: String? = null
        var validationMessage: String? = null
        var conditionalParentLabel: String? = null
        var conditionalParentValue: String? = null
        var concealValueOnDocument: Boolean? = null
        var errorDetails: String? = null
        var required: Boolean? = null
        var requiredRead: Boolean? = null

        fun documentId(documentId: String): Builder {
            this.documentId = documentId
            return this
        }

        fun recipientId(recipientId: String): Builder {
            this.recipientId = recipientId
            return this
        }

        @Throws(DSEnvelopeException::class)
        fun type(type: DSTabType, excludeTabLimit: Boolean? = false): Builder {
            if (!type.isSupported) {
                // Only VIEW, APPROVE and DECLINE can get past the unsupported check, and only when
                // excludeTabLimit is true or null. With the default false, every unsupported type
                // throws, including these three.
                if (excludeTabLimit != false && ((type == DSTabType.VIEW) || type == DSTabType.APPROVE || type == DSTabType.DECLINE)
                ) {
                    this.type = type
                    return this
                }
                throw DSEnvelopeException("19", "$type is unsupported")
            }

            this.type = type
            return this
        }

        @Throws(DSEnvelopeException::class)
        fun xPosition(pixels: Int): Builder {
            // Only negative values throw, so zero is accepted.
            if (pixels < 0) {
                throw DSEnvelopeException("19", "xPosition must be greater than zero")
            }
            this.xPosition = pixels
            return this
        }

        @Throws(DSEnvelopeException::class)
        fun yPosition(pixels: Int): Builder {
            // Only negative values throw, so zero is accepted.
            if (pixels < 0) {
                throw DSEnvelopeException("19", "yPosition must be greater than zero")
            }
            this.yPosition = pixels
            return this
        }

        @Throws(DSEnvelopeException::class)
        fun height(pixels: Int): Builder {
            // Only negative values throw. Zero is accepted and later replaced by the type's
            // default height.
            if (pixels < 0) {
                throw DSEnvelopeException("19", "Height must be greater than zero")
            }
            this.height = pixels.toFloat()
            return this
        }

        @Throws(DSEnvelopeException::class)
        fun width(pixels: Int): Builder {
            // Only negative values throw. Zero is accepted and later replaced by the type's
            // default width.
            if (pixels < 0) {
                throw DSEnvelopeException("19", "Width must be greater than zero")
            }
            this.width = pixels.toFloat()
            return this
        }

        fun tabLabel(tabLabel: String): Builder {
            this.tabLabel = tabLabel
            return this
        }

        @Throws(DSEnvelopeException::class)
        fun pageNumber(page: Int): Builder {
            // Page numbers start at 1, so 0 and negative values throw.
            if (page < 1) {
                throw DSEnvelopeException("19", "PageNumber must be greater than zero")
            }
            this.pageNumber = page
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun optional(optional: Boolean): Builder {
            this.optional = optional
            return this
        }

        fun locked(locked: Boolean): Builder {
            this.locked = locked
            return this
        }

        fun listItems(listItems: List<DSTabListItem>): Builder {
            this.listItems = listItems
            return this
        }

        fun groupName(groupName: String): Builder {
            this.groupName = groupName
            return this
        }

        fun value(value: String): Builder {
            this.value = value
            return this
        }

        fun groupLabel(groupLabel: String): Builder {
            this.groupLabel = groupLabel
            return this
        }

        fun minimumRequired(count: Int): Builder {
            this.minimumRequired = count
            return this
        }

        fun maximumAllowed(count: Int): Builder {
            this.maximumAllowed = count
            return this
        }

        fun groupRule(groupRule: String): Builder {
            this.groupRule = groupRule
            return this
        }

        fun tabGroupLabel(tabGroupLabel: String): Builder {
            this.tabGroupLabel = tabGroupLabel
            return this
        }

        fun anchorString(anchorString: String): Builder {
            if (anchorString.isEmpty()) {
                // This throws DSMEnvelopeException, not the DSEnvelopeException the other setters
                // throw.
                throw DSMEnvelopeException("19", "Anchor String cannot be empty")
            }
            this.anchorString = anchorString
            return this
        }

        fun anchorUnits(anchorUnits: String): Builder {
            try {
                // valueOf matches enum constant names exactly and is case sensitive, so the string
                // must spell a DSAnchorUnitsType constant as declared. The "pixels" default is
                // never passed through this check.
                DSAnchorUnitsType.valueOf(anchorUnits)
            } catch (e: IllegalArgumentException) {
                throw DSMEnvelopeException("19", "Invalid Anchor Units specified")
            }
            this.anchorUnits = anchorUnits
            return this
        }

        fun anchorXOffset(offset: Int): Builder {
            this.anchorXOffset = offset
            return this
        }

        fun anchorYOffset(offset: Int): Builder {
            this.anchorYOffset = offset
            return this
        }

        fun anchorIgnoreIfNotPresent(anchorIgnoreIfNotPresent: Boolean): Builder {
            this.anchorIgnoreIfNotPresent = anchorIgnoreIfNotPresent
            return this
        }

        fun anchorCaseSensitive(anchorCaseSensitive: Boolean): Builder {
            this.anchorCaseSensitive = anchorCaseSensitive
            return this
        }

        fun tooltip(tooltip: String?): Builder {
            this.tooltip = tooltip
            return this
        }

        fun validationMessage(validationMessage: String?): Builder {
            this.validationMessage = validationMessage
            return this
        }

        fun conditionalParentLabel(conditionalParentLabel: String?): Builder {
            this.conditionalParentLabel = conditionalParentLabel
            return this
        }

        fun conditionalParentValue(conditionalParentValue: String?): Builder {
            this.conditionalParentValue = conditionalParentValue
            return this
        }

        fun concealValueOnDocument(concealValueOnDocument: Boolean?): Builder {
            this.concealValueOnDocument = concealValueOnDocument
            return this
        }

        fun required(required: Boolean?): Builder {
            this.required = required
            return this
        }

        fun requiredRead(requiredRead: Boolean?): Builder {
            this.requiredRead = requiredRead
            return this
        }

        @Throws(DSEnvelopeException::class)
        fun build(): DSTab {
            // The checks for documentId, recipientId and type come first. They are what make the
            // later !! conversions and the type-based size defaults work.
            if (this.documentId == null) {
                throw DSEnvelopeException("19", "DocumentId must be specified")
            }

            if (this.recipientId == null) {
                throw DSEnvelopeException("19", "RecipientId must be specified")
            }

            if (this.type == null) {
                throw DSEnvelopeException("19", "Tab type must be specified")
            }

            // A size of zero means no size was given; use the default for the tab type
            if (this.height == 0.0f) {
                // Only a height of exactly 0.0f is replaced. Any positive height from height() is
                // kept.
                this.height = when (this.type) {
                    DSTabType.SIGNATURE -> 35.0f
                    DSTabType.INITIALS -> 38.0f
                    DSTabType.CHECKBOX, DSTabType.RADIO, DSTabType.DATE_SIGNED -> 21.0f
                    else -> 25.0f
                }
            }

            // Only a width of exactly 0.0f is replaced. Any positive width from width() is kept.
            if (this.width == 0.0f) {
                this.width = when (this.type) {
                    DSTabType.SIGNATURE -> 52.0f
                    DSTabType.INITIALS -> 35.0f
                    DSTabType.CHECKBOX, DSTabType.RADIO -> 21.0f
                    DSTabType.DATE_SIGNED -> 260.0f
                    else -> 84.0f
                }
            }

            if (this.type == DSTabType.SIGNATURE) {
                // A SIGNATURE tab keeps STAMP if that was set. Any other value, including null,
                // becomes SIGNATURE.
                this.stampType = if (this.stampType == DSStampType.STAMP) this.stampType else DSStampType.SIGNATURE
            }

            if (this.type == DSTabType.LIST) {
                // A List tab needs at least one item. A null list and an empty list are both
                // rejected.
                if (this.listItems == null || this.listItems!!.isEmpty()) {
                    throw DSEnvelopeException("19", "List items must be specified for List tabs")
                }

                // A null or empty value skips the match check. Otherwise the value must equal the
                // text of at least one item exactly, with case counted.
                if (!this.value.isNullOrEmpty()) {
                    var found = false
                    for (tabListItem in this.listItems!!) {
                        if (tabListItem.text == this.value) {
                            found = true
                        }
                    }

                    if (!found) {
                        throw DSEnvelopeException("19", "List items must contain specified default value")
                    }
                }
            }

            if (this.type == DSTabType.RADIO_GROUP) {
                // A RadioGroup tab needs a group name. A null name and an empty name are both
                // rejected.
                if (this.groupName.isNullOrEmpty()) {
                    throw DSEnvelopeException(
                        "19",
                        "Group name must be specified for RadioGroup tabs"
                    )
                }
            }

            // The checks above guarantee that documentId, recipientId and type are non-null here.
            val tab = DSTab(
                documentId = this.documentId!!,
                recipientId = this.recipientId!!,
                type = this.type!!,
                xPosition = this.xPosition,
                yPosition = this.yPosition,
                height = this.height,
                width = this.width,
                tabLabel = this.tabLabel,
                pageNumber = this.pageNumber,
                name = this.name,
                optional = this.optional,
                locked = this.locked,
                listItems = this.listItems,
                groupName = this.groupName,
                value = this.value,
                DSStampType = this.stampType,
                maxLength = this.maxLength,
                scaleValue = this.scaleValue,
                paymentsAvailable = this.paymentsAvailable,
                disableAutoSize = this.disableAutoSize,
                font = this.font,
                fontColor = this.fontColor,
                fontSize = this.fontSize,
                anchorString = this.anchorString,
                anchorUnits = this.anchorUnits,
                anchorXOffset = this.anchorXOffset,
                anchorYOffset = this.anchorYOffset,
                anchorIgnoreIfNotPresent = this.anchorIgnoreIfNotPresent,
                anchorCaseSensitive = this.anchorCaseSensitive,
                groupLabel = this.groupLabel,
                minimumRequired = this.minimumRequired,
                maximumAllowed = this.maximumAllowed,
                groupRule = this.groupRule,
                tabGroupLabel = this.tabGroupLabel,
                tooltip = this.tooltip,
                validationMessage = this.validationMessage,
                conditionalParentLabel = this.conditionalParentLabel,
                conditionalParentValue = this.conditionalParentValue,
                concealValueOnDocument = this.concealValueOnDocument,
                errorDetails = this.errorDetails,
                required = this.required,
                requiredRead = this.requiredRead
            )
            // The tabId is made fresh on every build call, but tabLabel is drawn once per builder.
            // Two builds from the same builder therefore share a tabLabel and differ in tabId.
            tab.tabId = UUID.randomUUID().toString()
            return tab
        }
    }
}
