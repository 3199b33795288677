/*
 * A LinearLayout that inflates a card layout into itself and passes styling and content to its
 * inner card, icon, main text and sub text through public setters. Every constructor calls init,
 * which inflates the binding, hides the card's checked icon and makes the card focusable. Only
 * when XML attributes are present does init read the OnBoardingCardView styleable and feed each
 * value through the same setters, falling back to default dimension, color and text-style
 * resources. Sub text is shown only when non-empty and is otherwise removed from layout.
 */
package com.dalvoza.onboarding.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.Nullable
import androidx.annotation.Px
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

import com.dalvoza.onboarding.ui.DimenResources
import com.dalvoza.onboarding.ui.ResourceIds
import com.dalvoza.onboarding.ui.SigningSettings
import com.dalvoza.onboarding.ui.StyleableResources

import onboarding.binding.OnboardingCardBinding

@SuppressLint("RestrictedApi")
class OnBoardingCard : LinearLayout {

    private lateinit var binding: OnboardingCardBinding

    // The single-argument constructor inflates the layout with no attrs
    constructor(context: Context) : super(context) {
        // Passing null attrs skips the whole styleable block in init, so the card keeps the
        // inflated layout's look apart from the checked-icon and focus changes.
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * defStyleAttr reaches only the LinearLayout superclass; init reads the card attributes
     * without it, so a theme default style does not feed them.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Every setter below reads binding, so this must run before any of them. Every constructor
     * calls it.
     */
    @SuppressLint("VisibleForTests")
    fun init(context: Context, attrs: AttributeSet?) {
        // attachToParent is true, so the inflated layout becomes a child of this view; calling
        // init again would add a second copy and rebind to it.
        binding = OnboardingCardBinding.inflate(LayoutInflater.from(context), this, true)
        // Clearing the checked icon and zeroing its size leaves no icon drawn for a checked state;
        // focusable lets the card take focus.
        binding.card.apply {
            setCheckedIcon(null)
            checkedIconSize = 0
            checkedIcon?.setVisible(false, true)
            isFocusable = true
        }
        // Inside run the receiver is the AttributeSet, so this on the next line is attrs; every
        // styleable read and the recycle happen only when attrs is non-null.
        attrs?.run {
            val typedArray: TypedArray =
                context.obtainStyledAttributes(this, StyleableResources.OnBoardingCardView)
            with(binding) {
                card.run {
                    // getDimension returns pixels as a Float and toInt truncates, so 72.6 px
                    // becomes 72; the min-height dimension resource is used when the attribute is
                    // absent.
                    setCardMinimumHeight(
                        typedArray.getDimension(
                            StyleableResources.OnBoardingCardView_card_min_height,
                            context.resources.getDimension(DimenResources.onboarding_card_min_height),
                        ).toInt()
                    )
                    // Inside card.run the receiver is the inner card, so the label routes the call
                    // through this class's setter, which then sets the same inner card.
                    this@OnBoardingCard.setCardBackgroundColor(
                        typedArray.getColor(
                            StyleableResources.OnBoardingCardView_card_background_color,
                            ContextCompat.getColor(binding.root.context, SigningSettings.bg_color_canvas),
                        )
                    )
                    setCardRadius(
                        typedArray.getDimension(
                            StyleableResources.OnBoardingCardView_card_radius,
                            context.resources.getDimension(DimenResources.card_default_corner_radius),
                        )
                    )
                    setCardsElevation(
                        typedArray.getDimension(
                            StyleableResources.OnBoardingCardView_card_elevation,
                            context.resources.getDimension(DimenResources.card_default_elevation),
                        )
                    )
                    setCardStrokeWidth(
                        typedArray.getDimension(
                            StyleableResources.OnBoardingCardView_card_stroke_width,
                            context.resources.getDimension(DimenResources.card_default_stroke_width),
                        ).toInt()
                    )
                    // No default here: an absent stroke color yields null, which goes straight to
                    // the card's setStrokeColor.
                    setCardStrokeColor(
                        typedArray.getColorStateList(StyleableResources.OnBoardingCardView_card_stroke_color),
                    )
                }
                mainLayout.run {
                    with(receiver = text) {
                        // An absent main text becomes an empty string; setMainText would also turn
                        // null into empty.
                        setMainText(typedArray.getString(StyleableResources.OnBoardingCardView_main_text) ?: "")
                        setMainTextAppearance(
                            typedArray.getResourceId(
                                StyleableResources.OnBoardingCardView_main_text_style,
                                ResourceIds.docusign_ink_text
                            )
                        )
                    }

                    // An absent icon attribute gives a null drawable, which clears any icon the
                    // layout set.
                    setIcon(typedArray.getDrawable(StyleableResources.OnBoardingCardView_card_icon))
                }

                with(receiver = subText) {
                    // Null passes through here; setSubText hides the view for null or empty text.
                    setSubText(typedArray.getString(StyleableResources.OnBoardingCardView_sub_text))
                    setSubTextAppearance(
                        typedArray.getResourceId(
                            StyleableResources.OnBoardingCardView_sub_text_style,
                            ResourceIds.docusign_ink_text
                        )
                    )
                }
            }
            // Recycled only after the last read; the TypedArray must not be used afterwards.
            typedArray.recycle()
        }
    }

    public fun setCardBackgroundColor(@ColorInt color: Int) {
        binding.card.setCardBackgroundColor(color)
    }

    public fun setCardStrokeWidthRes(@DimenRes dimenRes: Int) {
        // Resolves the dimension to pixels and truncates to Int, since the stroke width takes
        // whole pixels.
        val dimenValue: Float = binding.root.resources.getDimension(dimenRes)
        binding.card.strokeWidth = dimenValue.toInt()
    }

    public fun setCardMinimumHeight(@Px height: Int) {
        // The minimum height goes on the inflated root, not on the inner card.
        binding.root.minimumHeight = height
    }

    public fun setCardRadius(@Px radius: Float) {
        binding.card.radius = radius
    }

    public fun setCardStrokeColor(colors: ColorStateList?) {
        binding.card.setStrokeColor(colors)
    }

    public fun setCardStrokeWidth(@Px width: Int) {
        binding.card.strokeWidth = width
    }

    public fun setCardsElevation(@Px elevation: Float){
        binding.card.elevation = elevation
    }

    public fun setIcon(@Nullable resource: Drawable?) {
        binding.icon.setImageDrawable(resource)
    }

    public fun setMainText(text: String?) {
        binding.text.text = text.orEmpty()
    }

    public fun setMainTextAppearance(@StyleRes resources: Int) {
        binding.text.setTextAppearance(resources)
    }

    public fun setSubText(text: String?) {
        // Both null and empty text set GONE so the sub text takes no space; the previous text
        // stays in the view while hidden.
        if (!text.isNullOrEmpty()) {
            binding.subText.visibility = View.VISIBLE
            binding.subText.text = text
        } else {
            binding.subText.visibility = View.GONE
        }
    }

    public fun setSubTextAppearance(@StyleRes resources: Int) {
        binding.subText.setTextAppearance(resources)
    }
}
