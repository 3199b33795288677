/*
 * Supplies a RecyclerView palette of tab types that the user can place on a document. The palette
 * type chooses the list: SIGNING uses signingTabList, and every other type uses taggingTabList,
 * from which RadioGroup is removed when its feature flag is off or the type is CHANGE_FIELD. Each
 * view holder maps its tab type to an icon and a label. It then reads the tagging preferences to
 * lock Checkbox or Text rows and wires the touch handlers. A long press starts a drag carrying the
 * colour and the type ordinal. A tap either places the tag at the centre or, in CHANGE_FIELD, asks
 * the listener to reassign it. setTagColor changes the tint and rebinds every row.
 */
package com.dalvoza.ink.sending.tagging

import android.content.ClipData
import android.content.ClipDescription
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView

import com.dalvoza.bizobj.Tab
import com.dalvoza.bizobj.TempTab
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R

import app.config.FeatureFlag

import app.prefs2.SharedPrefsFactory

class SendingTagPaletteAdapter(
    private var tagPaletteType: TagPaletteType = TagPaletteType.DEFAULT,
    private var mTagPaletteListener: ITagPaletteInterface
) : RecyclerView.Adapter<SendingTagPaletteAdapter.NewSendingTaggingPaletteViewHolder>() {

    /**
     * Colour applied to every row's background and passed along with drags and taps; it is 0 until
     * setTagColor is called.
     */
    private var tagColor = 0

    /**
     * Mutable so the init block can drop RadioGroup; DateSigned, Text, Checkbox, Title and Company
     * also appear in signingTabList.
     */
    private val taggingTabList =
        arrayListOf(
            Tab.Type.Signature,
            Tab.Type.Initials,
            Tab.Type.DateSigned,
            Tab.Type.Text,
            Tab.Type.Name,
            Tab.Type.Checkbox,
            Tab.Type.RadioGroup,
            Tab.Type.Title,
            Tab.Type.Company
        )

    private val signingTabList =
        listOf(
            Tab.Type.SignHere,
            Tab.Type.InitialHere,
            Tab.Type.DateSigned,
            Tab.Type.Text,
            Tab.Type.FullName,
            Tab.Type.FirstName,
            Tab.Type.LastName,
            Tab.Type.EmailAddress,
            Tab.Type.Checkbox,
            Tab.Type.Title,
            Tab.Type.Company
        )

    /**
     * Runs once at construction, so a later change to the feature flag does not alter an existing
     * adapter's list.
     */
    init {
        if (!DSApplication.getInstance().dsFeature.isFeatureEnabled(FeatureFlag.ENABLE_TAGGING_RADIO_GROUP) ||
            tagPaletteType == TagPaletteType.CHANGE_FIELD) {
            taggingTabList.remove(Tab.Type.RadioGroup)
        }
    }

    override fun getItemCount(): Int {
        // getItemCount and onBindViewHolder must choose the same list by the same test, or
        // positions would run past the end of the shorter list.
        return if (tagPaletteType == TagPaletteType.SIGNING) {
            signingTabList.size
        } else {
            taggingTabList.size
        }
    }

    fun setTagColor(color: Int) {
        tagColor = color
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: NewSendingTaggingPaletteViewHolder, position: Int) {
        if (tagPaletteType == TagPaletteType.SIGNING) {
            holder.bind(signingTabList[position], tagColor)
        } else {
            holder.bind(taggingTabList[position], tagColor)
        }
    }

    override fun onCreateViewHolder(
        parentView: ViewGroup,
        viewType: Int
    ): NewSendingTaggingPaletteViewHolder {
        val view: View =
            LayoutInflater.from(parentView.context)
                .inflate(R.layout.new_sending_tagging_palette_item_view, parentView, false)
        // Each holder gets the adapter's palette type and listener, so it keeps that mode for its
        // whole life.
        return NewSendingTaggingPaletteViewHolder(view, tagPaletteType, mTagPaletteListener)
    }

  enum class TagPaletteType {
    DEFAULT,
    CHANGE_FIELD,
    SIGNING
  }

    interface ITagPaletteInterface {
        fun placeTagAtCenter(tabType: Tab.Type, tagColor: Int)
        fun getDocumentScale(): Float?
        fun onReassignTag(tabType: Tab.Type)
    }

    class NewSendingTaggingPaletteViewHolder(
        itemView: View,
        private var tagPaletteType: TagPaletteType,
        private var mTagPaletteListener: ITagPaletteInterface
    ) : RecyclerView.ViewHolder(itemView) {

        private val mTagPaletteFrameLayout: FrameLayout =
            itemView.findViewById(R.id.tagging_frameLayout)
        private val mTagPaletteImageView: ImageView =
            itemView.findViewById(R.id.tagging_palette_image)
        private val mTagPaletteTagNameTextView: TextView =
            itemView.findViewById(R.id.tagging_palette_tab_name)
        private val mTagPaletteFeatureLockImageView: ImageView =
            itemView.findViewById(R.id.tagging_palette_lock_image)

        /**
         * The drawable alpha runs from 0 to 255, so the half value 127 matches the 0.5f used for
         * the image view; both are applied only when a row is locked.
         */
        private val ALPHA_FULL_IMAGE_VIEW: Float = 1.0f
        private val ALPHA_HALF_IMAGE_VIEW: Float = 0.5f
        private val ALPHA_FULL_DRAWABLE: Int = 255
        private val ALPHA_HALF_DRAWABLE: Int = 127
        /**
         * Set to true when a CHANGE_FIELD row is bound while unlocked, and never set back. From
         * then on setOnLongPressed leaves that holder's reassign tap listener in place.
         */
        private var mOnFieldTypeChangeClicked = false

        private fun setOnClickListenerForReassignTab(tabType: Tab.Type) {
            itemView.findViewById<ConstraintLayout>(R.id.palette_item_container).setOnClickListener {
                mTagPaletteListener.onReassignTag(tabType)
            }
        }

        /**
         * The long-press listener always returns true, so the press is consumed even when no drag
         * starts.
         */
        private fun setOnLongPressed(tabType: Tab.Type, tabColor: Int) {
            itemView.findViewById<ConstraintLayout>(R.id.palette_item_container).setOnLongClickListener {
                it?.run {
                    val data = Intent()
                    // The drop target must read these two extras back, and it must turn the
                    // ordinal into a Tab.Type using the same enum order.
                    data.putExtra("DragIntentTabColor", tabColor)
                    data.putExtra(
                        "DragIntentTabTypeOrdinal",
                        tabType.ordinal
                    )

                    val item = ClipData.Item(data)
                    val dragData =
                        ClipData(
                            it.tag as? CharSequence,
                            arrayOf(ClipDescription.MIMETYPE_TEXT_INTENT),
                            item
                        )

                    // Instantiates the drag shadow builder.
                    val documentScale = mTagPaletteListener.getDocumentScale()
                    val tempTab = TempTab()
                    tempTab.type = tabType
                    // Text is marked selected before measuring, so the shadow size is computed for
                    // a selected Text tab.
                    if (tabType == Tab.Type.Text) {
                        tempTab.setSelected(true)
                    }
                    val tabWidth =
                        SendingDragShadowBuilder.getTabShadowWidth(
                            it.context,
                            documentScale,
                            tempTab
                        )
                    // The drag starts only when both the measured width and height are non-null
                    // and above zero. For example, a width of 0 ends the press without any drag.
                    if (tabWidth != null && tabWidth > 0) {
                        val tabHeight =
                            SendingDragShadowBuilder.getTabShadowHeight(
                                it.context,
                                documentScale,
                                tempTab
                            )
                        if (tabHeight != null && tabHeight > 0) {
                            val myShadow =
                                SendingDragShadowBuilder(
                                    itemView,
                                    tabType,
                                    tabColor,
                                    tabWidth,
                                    tabHeight
                                )

                            // Starts the drag

                            this.startDragAndDrop(dragData, myShadow, null, 0)
                        }
                    }
                }
                true
            }
            // In CHANGE_FIELD, bind has already set the reassign tap listener, so this check stops
            // the place-at-centre tap from replacing it.
            if (!mOnFieldTypeChangeClicked) {
                itemView.findViewById<ConstraintLayout>(R.id.palette_item_container).setOnClickListener {
                    // A single tap places the tag at the center
                    mTagPaletteListener.placeTagAtCenter(tabType, tabColor)
                }
            }
        }

        fun bind(tabType: Tab.Type, tagColor: Int) {
            // Signature and SignHere share an icon and a label, and Initials and InitialHere use
            // the signature icon too. Any type not listed falls back to the signature pair.
            val (iconResId, stringResId) =
                when (tabType) {
                    Tab.Type.Signature,
                    Tab.Type.SignHere ->
                        Pair(
                            R.drawable.ic_signature_new_sending,
                            R.string.Signing_Signature
                        )
                    Tab.Type.Initials,
                    Tab.Type.InitialHere ->
                        Pair(
                            R.drawable.ic_signature_new_sending,
                            R.string.Identity_initials
                        )
                    Tab.Type.Name,
                    Tab.Type.FullName ->
                        Pair(
                            R.drawable.ic_name_new_sending,
                            R.string.Common_Name
                        )
                    Tab.Type.DateSigned ->
                        Pair(
                            R.drawable.ic_date_new_sending,
                            R.string.SigningPalette_date
                        )
                    Tab.Type.Title ->
                        Pair(
                            R.drawable.ic_title_new_sending,
                            R.string.General_Title
                        )
                    Tab.Type.Company ->
                        Pair(
                            R.drawable.ic_company_new_sending,
                            R.string.Common_Company
                        )
                    Tab.Type.Text ->
                        Pair(
                            R.drawable.ic_text_new_sending,
                            R.string.SigningPalette_textbox
                        )
                    Tab.Type.Checkbox ->
                        Pair(
                            R.drawable.ic_checkbox_new_sending,
                            R.string.SigningPalette_checkbox
                        )
                    Tab.Type.FirstName ->
                        Pair(
                            R.drawable.ic_name_new_sending,
                            R.string.Common_FirstName
                        )
                    Tab.Type.LastName ->
                        Pair(
                            R.drawable.ic_name_new_sending,
                            R.string.Common_LastName
                        )
                    Tab.Type.EmailAddress ->
                        Pair(
                            R.drawable.ic_email,
                            R.string.General_Email
                        )
                    Tab.Type.RadioGroup ->
                        Pair(
                            R.drawable.ic_radio_new_sending,
                            R.string.SigningPalette_radio
                        )
                    else ->
                        Pair(
                            R.drawable.ic_signature_new_sending,
                            R.string.Signing_Signature
                        )
                }

            mTagPaletteTagNameTextView.text =
                mTagPaletteTagNameTextView.resources.getString(stringResId)
            // Checkbox is locked when tagging is not enabled, and Text is locked when tagging is
            // not visible. A locked row shows the lock icon, draws at half alpha and gets no drag
            // or tap handler.
            val isCheckboxLocked =
                tabType == Tab.Type.Checkbox &&
                    !SharedPrefsFactory.taggingStore(DSApplication.getInstance()).isTaggingEnabled()
            val isTextLocked =
                tabType == Tab.Type.Text &&
                    !SharedPrefsFactory.taggingStore(DSApplication.getInstance()).isTaggingVisible()
            mTagPaletteFeatureLockImageView.visibility =
                if (isCheckboxLocked ||
                    isTextLocked
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            /**
             * Lets accessibility services announce the tag name as a button.
             */
            val buttonDelegate =
                object : AccessibilityDelegateCompat() {
                    // The text view reports itself as a Button in both its role description and
                    // its class name.
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        info.setRoleDescription(Button::class.java.simpleName)
                        info.setClassName(Button::class.java.name)
                    }
                }

            ViewCompat.setAccessibilityDelegate(
                mTagPaletteTagNameTextView,
                buttonDelegate
            )

            val enableFieldTypeChangeText = tabType

            val backgroundDrawable =
                when (tagPaletteType) {
                    // CHANGE_FIELD rows use a fixed background with no tint from tagColor.
                    TagPaletteType.CHANGE_FIELD -> {
                        val reAssignButtonDrawable =
                            ContextCompat.getDrawable(
                                DSApplication.getInstance(),
                                R.drawable.bg_field_settings_circle
                            )
                        // An unlocked row gets the reassign tap here. A locked row is made
                        // unclickable, and the block below clears its listener as well.
                        itemView.findViewById<ConstraintLayout>(R.id.palette_item_container)?.let {
                            if (!isCheckboxLocked && !isTextLocked) {
                                mOnFieldTypeChangeClicked = true
                                setOnClickListenerForReassignTab(enableFieldTypeChangeText)
                            } else {
                                it.isClickable = false
                            }
                        }
                        reAssignButtonDrawable
                    }
                    else -> {
                        val defaultDrawable =
                            ResourcesCompat.getDrawable(
                                mTagPaletteFrameLayout.resources,
                                R.drawable.bg_light_avatar_circle,
                                null
                            )
                        // The drawable is mutated first so that the colour filter and alpha apply
                        // only to this row and not to the drawable state shared from resources.
                        defaultDrawable?.mutate()
                        defaultDrawable?.colorFilter =
                            PorterDuffColorFilter(tagColor, PorterDuff.Mode.SRC_ATOP)
                        defaultDrawable?.alpha =
                            if (!isCheckboxLocked && !isTextLocked) {
                                ALPHA_FULL_DRAWABLE
                            } else {
                                ALPHA_HALF_DRAWABLE
                            }
                        defaultDrawable
                    }
                }

            mTagPaletteFrameLayout.background = backgroundDrawable

            // This runs on every bind because holders are recycled. A row that was unlocked before
            // must lose its handlers once it is bound as locked.
            itemView.findViewById<ConstraintLayout>(R.id.palette_item_container)?.let {
                if (!isCheckboxLocked && !isTextLocked) {
                    setOnLongPressed(tabType, tagColor)
                } else {
                    // The listener is cleared before the flags are set, because setOnClickListener
                    // marks the view clickable; the next line then turns that back off.
                    it.setOnClickListener(null)
                    it.isClickable = false
                    it.isLongClickable = false
                }
            }

            mTagPaletteImageView.setImageResource(iconResId)
            // The image is disabled and dimmed under the same lock condition that removed the
            // touch handlers above.
            mTagPaletteImageView.isEnabled = !isCheckboxLocked && !isTextLocked
            mTagPaletteImageView.alpha =
                if (!isCheckboxLocked && !isTextLocked) {
                    ALPHA_FULL_IMAGE_VIEW
                } else {
                    ALPHA_HALF_IMAGE_VIEW
                }
        }
    }

}
