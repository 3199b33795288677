/*
 * Shows a list of strings in the exposed dropdown from ExposedDropDownMenuBinding and tracks the
 * last clicked position in selectedItem. initView inflates the binding and, when attributes exist,
 * fills items from the entries attribute and sets the adapter, default text, click handlers and an
 * optional anchor. setOnItemSelectedListener replaces the item click handler but still updates
 * selectedItem. refreshAdapter rebuilds the list after items changes, and selectItem only changes
 * the shown text.
 */
package com.dalvoza.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.ArrayAdapter
import ui.binding2.ExposedDropDownMenuBinding
import app.resources7.LayoutIds
import app.resources7.StyleableResources

@Deprecated("")
class ExposedDropDownMenu : BaseCustomLinearLayout {
    /**
     * The last clicked position, starting at 0. It is used to highlight that row when the menu is
     * clicked, and selectItem does not change it.
     */
    var selectedItem = 0
    lateinit var items: List<String>

    lateinit var binding: ExposedDropDownMenuBinding

    constructor(context: Context) : super(context) { initView(context, null) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initView(context, attrs) }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) { initView(context, attrs) }

    fun initView(context: Context, attrs: AttributeSet?) {
        binding = ExposedDropDownMenuBinding.inflate(LayoutInflater.from(context), this, true)

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, StyleableResources.ExposedDropDownMenu)

            val defaultValue =
                typedArray.getString(StyleableResources.ExposedDropDownMenu_default_text) ?: ""

            // Set only from attributes (empty without an entries attribute). Without attributes,
            // items must be assigned before refreshAdapter or selectItem.
            items =
                typedArray.getTextArray(StyleableResources.ExposedDropDownMenu_android_entries).orEmpty().map {
                    it.toString()
                }

            binding.let { menuBinding ->
                menuBinding.exposedDropDownMenu.setAdapter(ArrayAdapter(context, LayoutIds.drop_down_item, items))
                menuBinding.exposedDropDownMenu.setText(defaultValue)
                menuBinding.exposedDropDownMenu.setOnItemClickListener {
                    _, _, position, _ ->
                    selectedItem = position
                }

                // Moves the list highlight to the last chosen position each time the field is
                // clicked.
                menuBinding.exposedDropDownMenu.setOnClickListener {
                    menuBinding.exposedDropDownMenu.setListSelection(selectedItem)
                }

                val anchorId =
                    typedArray.getResourceId(StyleableResources.ExposedDropDownMenu_pop_up_anchor, 0)

                // Zero means no anchor attribute, and the dropdown keeps its default anchor.
                if (anchorId != 0) {
                    menuBinding.exposedDropDownMenu.setDropDownAnchor(anchorId)
                }
            }

            typedArray.recycle()
        }
    }

    fun setOnItemSelectedListener(uponSelect: (position: Int) -> Unit) {
        // Replaces the handler set in initView, so it updates selectedItem itself before calling
        // the callback.
        binding.exposedDropDownMenu.onItemClickListener = AdapterView.OnItemClickListener {
                _,
                _,
                position,
                _
            ->
            selectedItem = position
            uponSelect(selectedItem)
        }
    }

    /**
     * Builds a new adapter from the current items, so changes to items show only after this call.
     */
    fun refreshAdapter() {
        binding.let {
            it.exposedDropDownMenu.setAdapter(ArrayAdapter(context, LayoutIds.drop_down_item, items))
        }
    }

    fun selectItem(position: Int) {
        // A position at or beyond the size is ignored. Otherwise only the text changes, without
        // updating selectedItem or calling a listener.
        if (position < items.size) {
            binding.exposedDropDownMenu.setText(items[position])
        }
    }
}
