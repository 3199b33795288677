/*
 * Holds one field placed on an envelope document as a mutable Android Parcelable, including its
 * position, size, validation, grouping and anchor settings. A Tab is built in one of three ways:
 * from a TabModel, which turns string names into the Type and StampType enums; as a copy of
 * another Tab; or from a Parcel. Parceling carries only the three ids and the type, so a tab
 * rebuilt through CREATOR has every other property at its declared default. Both enums are looked
 * up by constant name, so strings from the model or the parcel must match those names exactly.
 */
package com.dalvoza.envelope.domain.bizobj

import android.os.Parcel
import android.os.Parcelable
import com.dalvoza.envelope.domain.models.TabModel
import com.dalvoza.envelope.domain.models.toListItem
import errors.ErrorDetails

/**
 * The constructor takes only identity and kind; every other property is a mutable var set
 * afterwards, and keeps the default shown below when left untouched.
 */
class Tab(
    var tabId: String?,
    var documentId: String?,
    var recipientId: String?,
    var type: Type
) : Parcelable {
    var name: String? = null

    var tabLabel: String? = null

    /**
     * Starts at 1, and the TabModel constructor does not set it, so tabs built from a model stay
     * on page 1.
     */
    var pageNumber: Int = 1

    var required: Boolean = true
    var optional: Boolean = false

    var locked: Boolean = false

    var selected: Boolean = false

    var xPosition: Int = 0
    var yPosition: Int = 0
    var width: Int = 0
    var height: Int = 0

    var scaleValue: Float = 0F

    var value: String? = null

    var errorDetails: ErrorDetails? = null

    var stampType: StampType? = null

    var validationPattern: String? = null
    var validationMessage: String? = null

    var groupName: String? = null
    var groupLabel: String? = null
    var listItems: List<TabListItem>? = null

    var minimumRequired: Int = 0
    var maximumAllowed: Int = 0
    var groupRule: String? = null
    var tabGroupLabels: List<String>? = null

    var maxLength: Int? = null

    /**
     * Null unless copied from another Tab, since neither the TabModel path nor the Parcel path
     * sets it.
     */
    var paymentsAvailable: Boolean? = null

    var anchorString: String? = null
    var anchorXOffset: String? = null
    var anchorYOffset: String? = null
    var anchorUnits: String? = null
    var anchorCaseSensitive: String? = null
    var anchorMatchWholeWord: String? = null
    var anchorHorizontalAlignment: String? = null
    var anchorTabProcessorVersion: String? = null
    var anchorIgnoreIfNotPresent: String? = null

    companion object {
        const val DEFAULT_DPI: Int = 72

        @JvmField
        val CREATOR: Parcelable.Creator<Tab> = object : Parcelable.Creator<Tab> {
            override fun createFromParcel(parcel: Parcel): Tab {
                return Tab(
                    tabId = parcel.readString(),
                    documentId = parcel.readString(),
                    recipientId = parcel.readString(),
                    type = Type.valueOf(parcel.readString()!!)
                )
            }

            // Returns a new array of the requested size with every slot null, for the platform to
            // fill.
            override fun newArray(size: Int): Array<Tab?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Zero marks that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order of tabId, documentId, recipientId and type name must match the reads in
        // createFromParcel. Adding a field means adding it at the same position in both places.
        dest.run {
            writeString(tabId)
            writeString(documentId)
            writeString(recipientId)
            writeString(type.name)
        }
    }

    /**
     * Copies every property of the given tab, but object properties only by reference. The new tab
     * shares listItems, tabGroupLabels and errorDetails with the source, so changing a TabListItem
     * through one tab shows up in the other.
     */
    constructor(tab: Tab) : this(
        tab.tabId, tab.documentId, tab.recipientId, tab.type
    ) {
        name = tab.name
        tabLabel = tab.tabLabel
        pageNumber = tab.pageNumber
        required = tab.required
        optional = tab.optional
        locked = tab.locked
        selected = tab.selected
        xPosition = tab.xPosition
        yPosition = tab.yPosition
        width = tab.width
        height = tab.height
        scaleValue = tab.scaleValue
        value = tab.value
        errorDetails = tab.errorDetails
        stampType = tab.stampType
        validationPattern = tab.validationPattern
        validationMessage = tab.validationMessage
        groupName = tab.groupName
        groupLabel = tab.groupLabel
        listItems = tab.listItems
        minimumRequired = tab.minimumRequired
        maximumAllowed = tab.maximumAllowed
        groupRule = tab.groupRule
        tabGroupLabels = tab.tabGroupLabels
        maxLength = tab.maxLength
        paymentsAvailable = tab.paymentsAvailable
        anchorString = tab.anchorString
        anchorXOffset = tab.anchorXOffset
        anchorYOffset = tab.anchorYOffset
        anchorUnits = tab.anchorUnits
        anchorCaseSensitive = tab.anchorCaseSensitive
        anchorMatchWholeWord = tab.anchorMatchWholeWord
        anchorHorizontalAlignment = tab.anchorHorizontalAlignment
        anchorTabProcessorVersion = tab.anchorTabProcessorVersion
        anchorIgnoreIfNotPresent = tab.anchorIgnoreIfNotPresent
    }

    // The model's name is taken as the tab type; without one the tab is plain text.
    constructor(tabModel: TabModel) : this(
        tabId = tabModel.tabId,
        documentId = tabModel.documentId,
        recipientId = tabModel.recipientId,
        type = if (tabModel.name != null) Type.valueOf(tabModel.name!!) else Type.Text
    ) {
        name = tabModel.name
        tabLabel = tabModel.tabLabel
        required = tabModel.required
        optional = tabModel.optional
        locked = tabModel.locked
        selected = tabModel.selected
        xPosition = tabModel.xPosition
        yPosition = tabModel.yPosition
        width = tabModel.width
        height = tabModel.height
        scaleValue = tabModel.scaleValue
        value = tabModel.value
        errorDetails = tabModel.errorDetails
        // StampType.valueOf matches the constant name, not its description: "STAMP" gives STAMP,
        // while "stamp" throws IllegalArgumentException.
        stampType = if (tabModel.stampType != null) {
            StampType.valueOf(tabModel.stampType!!)
        } else {
            null
        }
        validationPattern = tabModel.validationPattern
        validationMessage = tabModel.validationMessage
        groupName = tabModel.groupName
        groupLabel = tabModel.groupLabel
        listItems = tabModel.listItems?.map {
            it.toListItem()
        }
        minimumRequired = tabModel.minimumRequired
        maximumAllowed = tabModel.maximumAllowed
        groupRule = tabModel.groupRule
        // Null labels become empty strings while the list keeps its size and order, so ["a", null]
        // becomes ["a", ""].
        tabGroupLabels = tabModel.tabGroupLabels?.map {
            it ?: ""
        }
        maxLength = tabModel.maxLength
        anchorString = tabModel.anchorString
        anchorXOffset = tabModel.anchorXOffset
        anchorYOffset = tabModel.anchorYOffset
        anchorUnits = tabModel.anchorUnits
        anchorCaseSensitive = tabModel.anchorCaseSensitive
        anchorMatchWholeWord = tabModel.anchorMatchWholeWord
        anchorHorizontalAlignment = tabModel.anchorHorizontalAlignment
        anchorTabProcessorVersion = tabModel.anchorTabProcessorVersion
        anchorIgnoreIfNotPresent = tabModel.anchorIgnoreIfNotPresent
    }

    /**
     * Constant names double as the strings accepted from TabModel.name and from parcels, so
     * renaming a constant changes which inputs parse.
     */
    enum class Type {
        Signature,
        OptionalSignature,
        Initials,
        OptionalInitials,
        Text,
        Name,
        Company,
        Title,
        DateSigned,
        Checkbox,
        List,
        FirstName,
        LastName,
        EmailAddress,
        FullName,
        TabGroups,
        SignHere,
        InitialHere,
        Email,
        Approved,
        Date,
        Decline,
        Formula,
        EnvelopeId,
        Note,
        Number,
        RadioGroup,
        Radio,
        SignerAttachment,
        Ssn,
        Zip,
        SignatureImage,
        OptionalSignatureImage,
        InitialsImage,
        OptionalInitialsImage
    }

    /**
     * The description is a lowercase word kept apart from the constant name that valueOf matches.
     */
    enum class StampType(val description: String) {
        SIGNATURE("signature"),
        STAMP("stamp");

        companion object {
            /**
             * Filled once from values(), and every caller shares this same array, so writing into
             * it changes it for all of them.
             */
            val values: Array<StampType> = StampType.values()
        }
    }
}
