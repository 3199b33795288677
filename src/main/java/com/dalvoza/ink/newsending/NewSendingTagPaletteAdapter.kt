/*
 * Shows a fixed palette of eight field types in a RecyclerView, each row an icon and a label the
 * user can tap or drag to add that field to a document. The adapter inflates the rows and passes
 * each type, with the shared tag color, to the view holder's bind. bind uses the palette mode and
 * two tagging preferences to decide whether a row is locked and which click behaviour it gets. In
 * default mode a tap asks the listener to place the field at the center, and a long press in
 * either mode starts a drag. In change-field mode a tap asks the listener to reassign the field
 * type.
 */
package com.dalvoza.ink.newsending

import android.content.ClipData
import android.content.Intent
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.dalvoza.bizobj.Tab.Type
import com.dalvoza.bizobj.TempTab
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R

import app.prefs2.SharedPrefsFactory

/**
 * The palette mode and listener are handed to every view holder at creation, so all rows of one
 * adapter share a single mode.
 */
internal class NewSendingTagPaletteAdapter(
    private var tagPalleteType: TagPalleteType = TagPalleteType.DEFAULT,
    private var mTagPaletteListener: ITagPaletteInterface
) : RecyclerView.Adapter<NewSendingTagPaletteAdapter.NewSendingTaggingPaletteViewHolder>() {
    /**
     * Used as a SRC_ATOP color filter on each row's background in default mode, and sent with
     * drags and center placements; it stays 0 until setTagColor is called.
     */
    private var tagColor = 0
    /**
     * The list order sets the row order, because onBindViewHolder maps the adapter position
     * straight to this index.
     */
    private val tabList: List<Type> = listOf(
        Type.Signature,
        Type.Initials,
        Type.DateSigned,
        Type.Text,
        Type.Name,
        Type.Checkbox,
        Type.Title,
        Type.Company
    )

    /**
     * When documentScale is null, the drag shadow gets null width and height instead of a size
     * scaled to the document.
     */
    interface ITagPaletteInterface {
        fun placeTagAtCenter(tabType: Type, tagColor: Int)
        fun onReassignTag(newTabType: Type)
        val documentScale: Float?
    }

    enum class TagPalleteType {
        DEFAULT, CHANGE_FIELD
    }

    override fun getItemCount(): Int {
        return tabList.size
    }

    /**
     * Every row shows this color, so every row is rebound instead of a single changed item.
     */
    fun setTagColor(tagColor: Int) {
        this.tagColor = tagColor
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: NewSendingTaggingPaletteViewHolder, position: Int) {
        viewHolder.bind(tabList[position], tagColor)
    }

    override fun onCreateViewHolder(
        parentView: ViewGroup,
        viewType: Int
    ): NewSendingTaggingPaletteViewHolder {
        // The view is not attached to the parent here, because RecyclerView attaches the returned
        // holder's view itself.
        val view = LayoutInflater.from(parentView.context)
            .inflate(R.layout.new_sending_tagging_palette_item_view, parentView, false)
        return NewSendingTaggingPaletteViewHolder(
            view,
            tagPalleteType,
            mTagPaletteListener
        )
    }

    class NewSendingTaggingPaletteViewHolder(
        itemView: View,
        private var tagPalleteType: TagPalleteType,
        private var mTagPaletteListener: ITagPaletteInterface
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * View alpha runs from 0 to 1 and Drawable alpha from 0 to 255, so locked rows use 0.5 and
         * 127 for roughly half opacity in each scale.
         */
        private val ALPHA_FULL_IMAGE_VIEW = 1.0f
        private val ALPHA_HALF_IMAGE_VIEW = .5f
        private val ALPHA_FULL_DRAWABLE = 255
        private val ALPHA_HALF_DRAWABLE = 127
        private var mTagPaletteFeatureLockImageView: ImageView
        private var mTagPaletteFrameLayout: FrameLayout
        private var mTagPaletteImageView: ImageView
        private var mTagPaletteTagNameTextView: TextView
        /**
         * Set only in change-field mode, so that setOnLongPressed does not overwrite the reassign
         * click listener with the center-placement one; it is never reset.
         */
        private var mOnFieldTypeChangeClicked = false

        private fun setOnClickListenerForReassignTab(newTabType: Type) {
            itemView.findViewById<ConstraintLayout>(R.id.palette_item_container)
                .setOnClickListener {
                    mTagPaletteListener.onReassignTag(newTabType)
                }
        }

        @Suppress("deprecation")
        private fun setOnLongPressed(tabType: Type, tabColor: Int) {
            // The lambda returns the drag call's boolean, so the long click counts as handled only
            // when a drag actually starts.
            itemView.findViewById<ConstraintLayout>(R.id.palette_item_container)
                .setOnLongClickListener { view: View ->
                    // Create a new ClipData with the tab type and color in the intent extras
                    val dragIntent = Intent()
                    // Drop targets read the field type and color back from the Intent under these
                    // two keys.
                    dragIntent.putExtra("DragIntentTabType", tabType)
                    dragIntent.putExtra("DragIntentTabColor", tabColor)
                    val item = ClipData.Item(dragIntent)

                    // The label is the row view's tag when it is a CharSequence, and null
                    // otherwise; the MIME type marks the clip item as holding an Intent.
                    val data =
                        ClipData(view.tag as? CharSequence, arrayOf("text/vnd.android.intent"), item)
                    val dragShadowBuilder: View.DragShadowBuilder

                    val documentScale = mTagPaletteListener.documentScale

                    val resources: Resources =
                        view.context.resources
                    val densityDpi: Int = resources.displayMetrics.densityDpi
                    // A fresh TempTab of this type supplies the field's default size, which is
                    // then converted to pixels.
                    val tempTab = TempTab()
                    tempTab.type = tabType
                    // Divides by 72 points per inch, multiplies by screen dpi and then by document
                    // scale, so the shadow matches the field's size on the page; e.g. 144 / 72 =
                    // 2, times 480 dpi = 960, times scale 0.5 = 480 px.
                    val width: Int? = documentScale?.let {
                        (((tempTab.width / 72) * densityDpi) * documentScale).toInt()
                    }
                    val height: Int? = documentScale?.let {
                        (((tempTab.height / 72) * densityDpi) * documentScale).toInt()
                    }

                    dragShadowBuilder = NewSendingDragShadowBuilder(
                        itemView,
                        tabType,
                        tabColor,
                        width,
                        height
                    )
                    // startDragAndDrop exists from API 24, and older devices fall back to the
                    // deprecated startDrag, which is why the method suppresses deprecation
                    // warnings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Starts the drag
                        view.startDragAndDrop(
                            data,  // data to be dragged
                            dragShadowBuilder, // drag shadow builder
                            null,      // local data about the drag and drop operation
                            0          // no needed flags
                        )
                    } else {
                        // Starts the drag
                        view.startDrag(
                            data,  // data to be dragged
                            dragShadowBuilder, // drag shadow builder
                            null,      // local data about the drag and drop operation
                            0          // no needed flags
                        )
                    }
                }
            // In default mode a plain tap places the field at the document's center with the
            // current color.
            if (!mOnFieldTypeChangeClicked) {
                itemView.findViewById<ConstraintLayout>(R.id.palette_item_container)
                    .setOnClickListener {
                        mTagPaletteListener.placeTagAtCenter(tabType, tabColor)
                    }
            }
        }

        @Suppress("deprecation")
        fun bind(tabType: Type, tagColor: Int) {
            // Any type outside the eight listed falls back to the signature icon and label.
            var (iconRes, stringRes) = when (tabType) {
                Type.Signature ->
                    Pair(R.drawable.ic_signature_new_sending, R.string.Signing_Signature)
                Type.Initials ->
                    Pair(R.drawable.ic_initials_new_sending, R.string.Identity_initials)
                Type.DateSigned ->
                    Pair(R.drawable.ic_date_new_sending, R.string.SigningPalette_date)
                Type.Text ->
                    Pair(R.drawable.ic_text_new_sending, R.string.SigningPalette_textbox)
                Type.Name ->
                    Pair(R.drawable.ic_name_new_sending, R.string.Common_FullName)
                Type.Checkbox ->
                    Pair(R.drawable.ic_checkbox_new_sending, R.string.SigningPalette_checkbox)
                Type.Title ->
                    Pair(R.drawable.ic_title_new_sending, R.string.General_Title)
                Type.Company ->
                    Pair(R.drawable.ic_company_new_sending, R.string.Common_Company)
                else -> Pair(R.drawable.ic_signature_new_sending, R.string.Signing_Signature)
            }

            mTagPaletteTagNameTextView.text =
                mTagPaletteTagNameTextView.resources.getString(stringRes)

            var backgroundDrawable: Drawable?
            val isCheckboxTypeDisabled =
                (tabType == Type.Checkbox && !SharedPrefsFactory.taggingStore(
                    DSApplication.getInstance()
                ).isTaggingEnabled())
            val isTextTypeDisabled =
                (tabType == Type.Text && !SharedPrefsFactory.taggingStore(
                    DSApplication.getInstance()
                ).isTaggingVisible())
            // The lock icon appears on exactly the rows that are locked.
            mTagPaletteFeatureLockImageView.visibility =
                if (isCheckboxTypeDisabled || isTextTypeDisabled) View.VISIBLE else View.GONE
            if (tagPalleteType == TagPalleteType.DEFAULT) {
                backgroundDrawable = mTagPaletteFrameLayout.resources.getDrawable(
                    R.drawable.bg_light_yellow_circle, null
                )
                // mutate() gives this row its own drawable state, so its color filter and alpha do
                // not carry over to other drawables loaded from the same resource.
                backgroundDrawable.mutate()
                backgroundDrawable.setColorFilter(tagColor, PorterDuff.Mode.SRC_ATOP)
                backgroundDrawable.alpha =
                    when (isCheckboxTypeDisabled || isTextTypeDisabled) {
                        true -> ALPHA_HALF_DRAWABLE
                        else -> ALPHA_FULL_DRAWABLE
                    }
            } else {
                // Change-field mode uses a fixed background and ignores the tag color.
                backgroundDrawable = DSApplication.getInstance().getDrawable(
                    R.drawable.bg_field_settings_circle
                )
                itemView.findViewById<ConstraintLayout>(R.id.palette_item_container)
                    ?.let { mainView ->
                        when (isCheckboxTypeDisabled || isTextTypeDisabled) {
                            true -> mainView.isClickable = false
                            else -> {
                                // The flag is set before the long-press setup below runs, so the
                                // reassign listener installed here survives it.
                                mOnFieldTypeChangeClicked = true
                                setOnClickListenerForReassignTab(tabType)
                            }
                        }
                    }
            }
            mTagPaletteFrameLayout?.let {
                it.background = backgroundDrawable
            }
            // This step runs in both modes; since holders are recycled, a locked row must drop any
            // listeners left over from an earlier enabled type.
            itemView.findViewById<ConstraintLayout>(R.id.palette_item_container)
                ?.let { mainView ->
                    when (isCheckboxTypeDisabled || isTextTypeDisabled) {
                        true -> {
                            // Setting a click listener, even a null one, makes the view clickable
                            // again, so clickability is switched off afterwards; the old
                            // long-click listener stays but cannot fire once long clicks are
                            // disabled.
                            mainView.setOnClickListener(null)
                            mainView.isClickable = false
                            mainView.isLongClickable = false
                        }
                        else -> setOnLongPressed(tabType, tagColor)
                    }
                }
            mTagPaletteImageView?.let { imageView ->
                imageView.setImageResource(iconRes)
                // Locked rows get a disabled, half-transparent icon, in step with the half-alpha
                // background used in default mode.
                imageView.isEnabled = !(isCheckboxTypeDisabled || isTextTypeDisabled)
                imageView.alpha = when (isCheckboxTypeDisabled || isTextTypeDisabled) {
                    true -> ALPHA_HALF_IMAGE_VIEW
                    else -> ALPHA_FULL_IMAGE_VIEW
                }
            }
        }

        /**
         * The child views are looked up once per holder and reused on every bind; the inflated
         * layout must contain all four ids.
         */
        init {
            mTagPaletteFrameLayout = itemView.findViewById(R.id.tagging_frameLayout)
            mTagPaletteImageView = itemView.findViewById(R.id.tagging_palette_image)
            mTagPaletteTagNameTextView = itemView.findViewById(R.id.tagging_palette_tab_name)
            mTagPaletteFeatureLockImageView = itemView.findViewById(R.id.tagging_palette_lock_image)
        }
    }
}
