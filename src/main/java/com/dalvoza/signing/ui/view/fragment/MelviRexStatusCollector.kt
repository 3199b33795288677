/*
 * Turns one-shot tab results into UI changes: validated tabs are sent to the signing page through
 * an addTabs script, a plain Success shows the loading dialog, and any other result dismisses it.
 */
package com.dalvoza.signing.ui.view.fragment

import com.dalvoza.signing.ui.R
import com.dalvoza.signing.ui.view.DisplayType
import com.google.gson.Gson
import kotlinx.coroutines.flow.FlowCollector
import app.util3.SingleUseHolder
import signing.viewmodel.TabsResult

internal class MelviRexStatusCollector(
  private val fragment: SigningFragment
) : FlowCollector<SingleUseHolder<TabsResult?>> {
  override suspend fun emit(value: SingleUseHolder<TabsResult?>) = handleMelviRexStatus(value)

  private fun handleMelviRexStatus(taggingStatus: SingleUseHolder<TabsResult?>) {
    // Null content, like any non-success result, falls to the else branch and only dismisses the
    // dialog.
    when (taggingStatus.getContentIfNotHandled()) {
      is TabsResult.ValidatedSuccess -> {
        // The when subject is not bound, so peekContent reads it again to reach the tabs.
        val tabs = Gson().toJson((taggingStatus.peekContent() as TabsResult.ValidatedSuccess).tabs)
        val js = "addTabs(%s);".format(tabs)
        fragment.evaluateSigningApiMethod(js) {
          applyMelviRexStatus(taggingStatus, fragment, it)
        }
      }
      // The view model emits an empty Success when the fetch starts: the tabs are loading.
      is TabsResult.Success -> fragment.showMelviRexDialog()
      else -> fragment.dismissMelviRexDialog()
    }
  }

  companion object {
    private fun applyMelviRexStatus(
      taggingStatus: SingleUseHolder<TabsResult?>,
      fragment: SigningFragment,
      it: String
    ) {
      val validatedTabs = taggingStatus.peekContent()
      // Null tabs count as zero; 3 tabs give AddFieldsSuccess with a count of 3, and zero gives
      // Success.
      val tabCount = validatedTabs?.tabs?.size ?: 0
      val hostFragment = fragment.host
      hostFragment?.onDisplayTypeChanged(
        if (tabCount == 0) DisplayType.Success
        else DisplayType.AddFieldsSuccess(R.plurals.auto_tagging_field_added, tabCount)
      )
      fragment.dismissMelviRexDialog()
    }
  }
}
