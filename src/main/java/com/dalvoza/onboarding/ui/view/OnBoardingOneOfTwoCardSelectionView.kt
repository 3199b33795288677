/*
 * A ConstraintLayout holding two OnBoardingCard children that act as a pick-one pair: clicks and
 * the select methods keep at most one card selected, and a card can be cleared by clicking it
 * again. Four colors, an unselected and a selected background per card, start at a default and are
 * overwritten from XML attributes in init. Init also styles each card through bindCard and
 * installs click handlers. Every selection change goes through applySelection, which swaps stroke
 * width and background. Callers can read each card's state or replace a card's handler with one
 * that also receives the new state.
 */
package com.dalvoza.onboarding.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.dalvoza.onboarding.ui.DimenResources
import com.dalvoza.onboarding.ui.ResourceIds
import com.dalvoza.onboarding.ui.SigningSettings
import com.dalvoza.onboarding.ui.StyleableResources

import onboarding.binding.OnboardingCardSelectionViewBinding

@SuppressLint("RestrictedApi")
class OnBoardingOneOfTwoCardSelectionView : ConstraintLayout {

    private lateinit var binding: OnboardingCardSelectionViewBinding
    /**
     * Property initializers run after the superclass constructor, so context is available, and
     * before init, which overwrites these four colors from attributes; without attributes they
     * stay at the default color.
     */
    private var firstCardBackgroundColor =
        ContextCompat.getColor(context, SigningSettings.bg_color_default)
    private var secondCardBackgroundColor =
        ContextCompat.getColor(context, SigningSettings.bg_color_default)
    private var firstCardSelectedBackgroundColor =
        ContextCompat.getColor(context, SigningSettings.bg_color_default)
    private var secondCardSelectedBackgroundColor =
        ContextCompat.getColor(context, SigningSettings.bg_color_default)

    /**
     * Toggles card1, then restyles. Starting with card2 selected, a click selects card1 with the
     * selected stroke and firstCardSelectedBackgroundColor and resets card2 to
     * secondCardBackgroundColor; a second click deselects card1 and leaves both unselected.
     */
    private val onFirstCardClickAction: () -> Unit = {
        with(receiver = binding) {
            card1.isSelected = !card1.isSelected
            applySelection(
                card1,
                card1.isSelected,
                card2,
                firstCardSelectedBackgroundColor,
                firstCardBackgroundColor
            )
        }
    }

    /**
     * Mirror of the first action with the cards and their colors swapped.
     */
    private val onSecondCardClickAction: () -> Unit = {
        with(receiver = binding) {
            card2.isSelected = !card2.isSelected
            applySelection(
                card2,
                card2.isSelected,
                card1,
                secondCardSelectedBackgroundColor,
                secondCardBackgroundColor
            )
        }
    }

    // The single-argument constructor inflates the layout without attributes
    constructor(context: Context) : super(context) {
        // With null attrs init only inflates, so no click handlers are installed until
        // setOnFirstCardClickListener or setOnSecondCardClickListener is called.
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * defStyleAttr goes only to ConstraintLayout; the attribute read in init does not use it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Apart from bg, which is an already resolved color, each Int parameter is a styleable index
     * read from array, so this must run before the caller recycles it; absent dimensions fall back
     * to the same default resources OnBoardingCard uses for its own attributes.
     */
    private fun bindCard(
        card: OnBoardingCard,
        array: TypedArray,
        minHeight: Int,
        radius: Int,
        bg: Int,
        elevation: Int,
        width: Int,
        strokeColor: Int,
        text: Int,
        subText: Int,
        icon: Int,
        textStyle: Int,
        subTextStyle: Int,
    ) {
        with(receiver = card) {
            setCardMinimumHeight(
                array.getDimension(
                    minHeight,
                    context.resources.getDimension(DimenResources.onboarding_card_min_height),
                ).toInt()
            )
            // Starts with the unselected background, so both cards first look unselected.
            setCardBackgroundColor(bg)
            setCardRadius(
                array.getDimension(
                    radius,
                    context.resources.getDimension(DimenResources.card_default_corner_radius),
                )
            )
            setCardsElevation(
                array.getDimension(
                    elevation,
                    context.resources.getDimension(DimenResources.card_default_elevation),
                )
            )
            setCardStrokeWidth(
                array.getDimension(
                    width,
                    context.resources.getDimension(DimenResources.card_default_stroke_width),
                ).toInt()
            )
            // An absent stroke color gives null, which is passed on as is.
            setCardStrokeColor(
                array.getColorStateList(strokeColor)
            )
            setMainText(array.getString(text) ?: "")
            setMainTextAppearance(
                array.getResourceId(
                    textStyle,
                    ResourceIds.docusign_ink_text,
                )
            )
            // A null drawable when the icon attribute is absent clears the icon.
            setIcon(array.getDrawable(icon))

            // Null or empty sub text hides the sub text view.
            setSubText(array.getString(subText))
            setSubTextAppearance(
                array.getResourceId(
                    subTextStyle,
                    ResourceIds.docusign_ink_text
                )
            )
        }
    }

    /**
     * Selecting gives card the selected stroke width and color and forces alternativeCard back to
     * unselected; deselecting restyles only card and does not set its isSelected, so callers flip
     * that flag first. The two colors passed in belong to card, not to alternativeCard.
     */
    private fun applySelection(
        card: OnBoardingCard,
        isSelected: Boolean,
        alternativeCard: OnBoardingCard,
        selectedBackgroundColor: Int,
        originBackgroundColor: Int,
    ) {
        if (isSelected) {
            card.run {
                this.isSelected = true
                setCardStrokeWidthRes(DimenResources.onboarding_card_storke_width_selected)
                setCardBackgroundColor(selectedBackgroundColor)
            }
            alternativeCard.run {
                this.isSelected = false
                setCardStrokeWidthRes(DimenResources.onboarding_card_storke_width)
                setCardBackgroundColor(
                    if (alternativeCard === binding.card1) firstCardBackgroundColor else secondCardBackgroundColor
                )
            }
        } else {
            card.run {
                setCardStrokeWidthRes(DimenResources.onboarding_card_storke_width)
                setCardBackgroundColor(originBackgroundColor)
            }
        }
    }

    fun init(
        context: Context,
        attrs: AttributeSet?,
    ) {
        // Inflated first because bindCard, the click actions and every public method read binding.
        binding = OnboardingCardSelectionViewBinding.inflate(LayoutInflater.from(context), this, true)
        attrs?.run {
            // Inside run this is the AttributeSet; inside apply the receiver is the TypedArray, so
            // getColor, the this passed to bindCard and recycle all use it.
            context.obtainStyledAttributes(attrs, StyleableResources.OnBoardingOneOfTwoCardsSelectionView).apply {
                // The four colors are read before bindCard, which takes the resolved background
                // color rather than an index.
                firstCardBackgroundColor = getColor(
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_first_card_background_color,
                    ContextCompat.getColor(binding.root.context, SigningSettings.bg_color_default)
                )
                firstCardSelectedBackgroundColor = getColor(
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_first_card_selected_background_color,
                    ContextCompat.getColor(binding.root.context, SigningSettings.bg_color_default)
                )
                secondCardBackgroundColor = getColor(
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_second_card_background_color,
                    ContextCompat.getColor(binding.root.context, SigningSettings.bg_color_default)
                )
                secondCardSelectedBackgroundColor = getColor(
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_second_card_selected_background_color,
                    ContextCompat.getColor(binding.root.context, SigningSettings.bg_color_default)
                )
                bindCard(
                    binding.card1,
                    this,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_first_card_min_height,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_first_card_radius,
                    firstCardBackgroundColor,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_first_card_elevation,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_first_card_stroke_width,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_first_card_stroke_color,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_first_main_text,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_first_sub_text,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_first_card_icon,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_first_main_text_style,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_first_sub_text_style,
                )
                bindCard(
                    binding.card2,
                    this,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_second_card_min_height,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_second_card_radius,
                    secondCardBackgroundColor,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_second_card_elevation,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_second_card_stroke_width,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_second_card_stroke_color,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_second_main_text,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_second_sub_text,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_second_card_icon,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_second_main_text_style,
                    StyleableResources.OnBoardingOneOfTwoCardsSelectionView_second_sub_text_style,
                )
                /* setup views */
                binding.card1.setOnClickListener { onFirstCardClickAction() }
                // These default handlers exist only when attributes were supplied;
                // setOnFirstCardClickListener and setOnSecondCardClickListener replace them.
                binding.card2.setOnClickListener { onSecondCardClickAction() }
                // Recycled after both cards are bound, the last use of the array.
                recycle()
            }
        }
    }

    /**
     * Reads the View selected flag, which the click actions and applySelection set.
     */
    fun isFirstCardSelected(): Boolean = binding.card1.isSelected

    fun isSecondCardSelected(): Boolean = binding.card2.isSelected

    /**
     * Selects card1 whatever its current state and clears card2; no callback runs, since only
     * click handlers call uponClick.
     */
    fun setFirstCardSelected() = with(binding) {
        applySelection(
            card1,
            true,
            card2,
            firstCardSelectedBackgroundColor,
            firstCardBackgroundColor
        )
    }

    fun setSecondCardSelected() = with(binding) {
        applySelection(
            card2,
            true,
            card1,
            secondCardSelectedBackgroundColor,
            secondCardBackgroundColor
        )
    }

    /**
     * Replaces card1's click handler; the toggle runs before uponClick, so it gets the state after
     * the click, for example false when the card was already selected.
     */
    fun setOnFirstCardClickListener(uponClick: (Boolean) -> Unit) {
        binding.card1.setOnClickListener {
            onFirstCardClickAction()
            uponClick(binding.card1.isSelected)
        }
    }

    /**
     * Same as the first-card version, for card2.
     */
    fun setOnSecondCardClickListener(uponClick: (Boolean) -> Unit) {
        binding.card2.setOnClickListener {
            onSecondCardClickAction()
            uponClick(binding.card2.isSelected)
        }
    }
}
