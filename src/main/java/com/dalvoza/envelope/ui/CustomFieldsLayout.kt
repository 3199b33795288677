package com.dalvoza.envelope.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvoza.envelope.domain.bizobj.CustomField
import com.dalvoza.envelope.domain.bizobj.CustomFieldV2
import com.dalvoza.envelope.domain.bizobj.EnvelopeCustomFields
import app.resources3.CustomFieldAdapter
import customfields.SigningSettings
import databinding.CustomFieldsLayoutBinding
import app.ui3.UiUtils.setVisibleOrGone

class CustomFieldsLayout : LinearLayout {
  private lateinit var binding: CustomFieldsLayoutBinding

  private lateinit var customFieldsAdapter: CustomFieldAdapter

  constructor(context: Context) : super(context) {
    init(context, null)
  }

  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
    init(context, attributeSet)
  }

  constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
      context, attributeSet,
      defStyleAttr) {
    init(context, attributeSet)
  }

  /**
   * Validation runs with every field in the adapter's all-checked state, and the list scrolls only
   * when validation fails and reports a row position of zero or more.
   */
  fun scrollToError() {
    customFieldsAdapter.setAllChecked(true)
    customFieldsAdapter.validateRequiredFields()
        .takeIf {
          // first is the overall validity and second the row to scroll to; a negative row means
          // there is nothing to scroll to.
          !it.first && it.second >= 0
        }?.let {
          // The post() waits till the layout has finished before scrolling, so the parent has
          // already shifted when we scroll
          binding.recyclerView.post {
            binding.recyclerView.smoothScrollToPosition(it.second)
          }
        }
  }

  @SuppressLint("Recycle")
  fun init(context: Context, attributeSet: AttributeSet?) {
    binding = CustomFieldsLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    attributeSet?.let {
      val typedArray =
          context.obtainStyledAttributes(it, SigningSettings.CustomFieldsLayout)
      typedArray.recycle()
    }
    customFieldsAdapter = CustomFieldAdapter(mutableListOf())
    binding.recyclerView.layoutManager = LinearLayoutManager(context)
    binding.recyclerView.adapter = customFieldsAdapter
  }

  /**
   * The adapter is refreshed before validating, so the result reflects the rows as they are now.
   */
  fun isValid(): Boolean {
    customFieldsAdapter.refresh()
    return customFieldsAdapter.validateRequiredFields().first
  }

  fun getCurrentList(): List<CustomField> {
    return customFieldsAdapter.toCustomFields()
  }

  /**
   * List fields go in before text fields, and a null list adds nothing. With no field marked show,
   * or no fields at all, both the container and its header are gone.
   */
  fun setCustomFields(envelopeCustomFields: EnvelopeCustomFields, isClosedEnvelope: Boolean = false) {
    val fullList = mutableListOf<CustomFieldV2>()
        .apply {
          envelopeCustomFields.listCustomFields?.let {
            addAll(it)
          }
          envelopeCustomFields.textCustomFields?.let {
            addAll(it)
          }
        }

    // We show Required Fields at the top, other ones after
    if (fullList.size > 1) {
      // sortWith is stable, so fields keep their order within each group. For example, [A
      // optional, B required, C optional, D required] becomes [B, D, A, C].
      fullList.sortWith(RequiredFirstComparator())
    }
    binding.customFieldsLoading.setVisibleOrGone(false)
    binding.customFieldsError.setVisibleOrGone(false)
    binding.customFields.setVisibleOrGone(fullList.any { it.show })
    binding.customFieldsHeader.setVisibleOrGone(fullList.any { it.show })

    customFieldsAdapter.setCustomFields(fullList, isClosedEnvelope)
  }

  /**
   * While the envelope's custom fields load, the header and a spinner show in place of the fields.
   */
  fun setLoading() {
    binding.customFieldsHeader.setVisibleOrGone(true)
    binding.customFieldsLoading.setVisibleOrGone(true)
    binding.customFieldsError.setVisibleOrGone(false)
    binding.customFields.setVisibleOrGone(false)
  }

  /**
   * When the custom fields could not be loaded, the header and an error text show in place of the
   * fields.
   */
  fun setErrorState() {
    binding.customFieldsHeader.setVisibleOrGone(true)
    binding.customFieldsLoading.setVisibleOrGone(false)
    binding.customFieldsError.setVisibleOrGone(true)
    binding.customFields.setVisibleOrGone(false)
  }

  private class RequiredFirstComparator : Comparator<CustomFieldV2> {
    /**
     * Boolean compares false before true. With operand1 optional and operand2 required,
     * compareValues(true, false) is 1, so operand1 moves after operand2.
     */
    override fun compare(operand1: CustomFieldV2, operand2: CustomFieldV2): Int {
      // required custom fields at the front
      // The reverse assures the order only changes if right is required and left isn't, instead of
      // other way around
      return compareValues(operand2.required, operand1.required)
    }
  }
}
