/*
 * Shows a header followed by three bulleted lines, all configured from one set of XML attributes.
 * initAttributes inflates the binding and styles the header. It then gives each bullet the same
 * left and bottom margins, plus either its text or a hidden bullet when the text is empty. The two
 * public setters later fill the first or second bullet from a string resource and show its bullet
 * again.
 */
package com.dalvoza.core.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import ui.binding2.BulletViewBinding
import app.resources7.AppResourceIds
import app.resources7.DimenIds
import app.resources7.StyleableResources

class BulletView : BaseCustomLinearLayout {
  private lateinit var binding: BulletViewBinding

  constructor(context: Context) : super(context) {
    initAttributes(context, null)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    initAttributes(context, attrs)
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
      super(context, attrs, defStyleAttr) {
    initAttributes(context, attrs)
  }

  fun setBullet1Text(@StringRes text: Int) {
    setBulletTextResource(binding.bulletOne, text)
  }

  fun setBullet2Text(@StringRes text: Int) {
    setBulletTextResource(binding.bulletTwo, text)
  }

  fun initAttributes(context: Context, attrs: AttributeSet?) {
    binding = BulletViewBinding.inflate(LayoutInflater.from(context), this, true)

    attrs?.apply {
      val typedArray = context.obtainStyledAttributes(this, StyleableResources.BulletView)
      setHeaderView(typedArray)
      binding.bulletOne.bindBulletItem(
        typedArray,
        typedArray.getText(StyleableResources.BulletView_bullet1_text)?.toString()
      )
      binding.bulletTwo.bindBulletItem(
        typedArray,
        typedArray.getText(StyleableResources.BulletView_bullet2_text)?.toString()
      )
      binding.bulletThree.bindBulletItem(
        typedArray,
        typedArray.getText(StyleableResources.BulletView_bullet3_text)?.toString()
      )
      typedArray.recycle()
    }
  }

  /**
   * Shows the bullet before setting the text, which undoes the hide done at inflation when that
   * line's attribute was empty.
   */
  private fun setBulletTextResource(bulletedTextView: BulletedTextView, @StringRes text: Int) {
    bulletedTextView.showBullet()
    bulletedTextView.setText(context.getString(text))
  }

  private fun BulletedTextView.bindBulletItem(
    array: TypedArray, text: String?
  ) {
    // Both margins come from shared attributes, so all three bullets get the same values, falling
    // back to dimension resources. The current layout params must already be MarginLayoutParams or
    // the cast below throws, and the top and right margins are kept.
    val spaceFromHeader = array.getDimension(
      StyleableResources.BulletView_bullet_tab_space_from_header_start,
      this@BulletView.context.resources.getDimension(DimenIds.bullet_tab_space_start)
    )

    val bottomMargin = array.getDimension(
      StyleableResources.BulletView_bullet_text_bottom_margin,
      this@BulletView.context.resources.getDimension(DimenIds.bullet_view_text_default_bottom_margin)
    )

    (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
      spaceFromHeader.toInt(),
      (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
      (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
      bottomMargin.toInt()
    )

    // Null and empty text both hide the bullet and leave the line's text as it was inflated.
    if (text.isNullOrEmpty()) {
      hideBullet()
    } else {
      setText(text)
    }
  }

  private fun setHeaderView(typedArray: TypedArray) {
    binding.header.text =
      typedArray.getText(StyleableResources.BulletView_header)?.toString() ?: ""

    binding.header.setTextAppearance(
      typedArray.getResourceId(
        StyleableResources.BulletView_header_style,
        AppResourceIds.bulleted_text_subtle
      )
    )

    // getDimension gives pixels as a float and toInt truncates, so 12.7 becomes a 12 px bottom
    // margin; the left, top and right margins stay as they were.
    val bottomMargin = typedArray.getDimension(
      StyleableResources.BulletView_bullet_header_bottom_margin,
      context.resources.getDimension(DimenIds.bullet_view_header_default_bottom_margin)
    )

    (binding.header.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
      (binding.header.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
      (binding.header.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
      (binding.header.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
      bottomMargin.toInt()
    )
  }
}
