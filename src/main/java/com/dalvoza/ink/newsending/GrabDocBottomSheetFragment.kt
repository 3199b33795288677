/*
 * Shows a bottom-sheet dialog that hosts a SourceDialogFragment as a child and can place an
 * optional title and message above it. newInstance packs the excluded components, title and
 * message into the arguments bundle, and onCreateView reads them back. The sheet also acts as the
 * child's listener. When a source is picked, it closes itself and passes the intent to the host
 * through `interface`. Closing or cancelling the sheet reports grabDocBottomSheetDismissed.
 * dismissDialog needs onCreateDialog to have run first, because that is where mBottomSheetDialog
 * is assigned.
 */
package com.dalvoza.ink.newsending

import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvoza.ink.DSBottomSheetDialog
import com.dalvoza.ink.DSDialogFragment2
import com.dalvoza.ink.R
import com.dalvoza.ink.SourceDialogFragment

class GrabDocBottomSheetFragment : DSDialogFragment2(), SourceDialogFragment.SourceDialogListener {

  private lateinit var mRootView: View
  private lateinit var mBottomSheetDialog: DSBottomSheetDialog
  /**
   * Set by the host. While it is null, the dismissal and source-selection events are silently
   * dropped.
   */
  var `interface`: IGrabDocBottomSheet? = null

  companion object {
    private const val EXTRA_EXCLUDED_COMPONENTS = "GrabDocBottomSheetFragment.ExcludedComponents"
    private const val EXTRA_TITLE = "GrabDocBottomSheetFragment.Title"
    private const val EXTRA_MESSAGE = "GrabDocBottomSheetFragment.Message"
    @JvmField
    val TAG: String = GrabDocBottomSheetFragment::class.java.simpleName

    @JvmStatic
    @JvmOverloads
    fun newInstance(componentList: ArrayList<ComponentName>? = null): GrabDocBottomSheetFragment {
      val frag = GrabDocBottomSheetFragment()
      val args = Bundle().apply {
        putParcelableArrayList(EXTRA_EXCLUDED_COMPONENTS, componentList)
      }
      frag.arguments = args

      return frag
    }

    /**
     * The sheet headed by a title and a message; either may be null, and then it is left out.
     */
    @JvmStatic
    fun newInstance(componentList: ArrayList<ComponentName>?, title: String?, message: String?): GrabDocBottomSheetFragment {
      // Reuses the one-argument factory, which always sets arguments, so requireArguments() cannot
      // fail here. A null title or message is stored as null and skipped by showHeader.
      val frag = newInstance(componentList)
      frag.requireArguments().putString(EXTRA_TITLE, title)
      frag.requireArguments().putString(EXTRA_MESSAGE, message)
      return frag
    }
  }

  /**
   * Dismiss the Bottom Sheet Dialog
   */
  override fun dismissDialog() {
    `interface`?.grabDocBottomSheetDismissed()
    mBottomSheetDialog.dismiss()
  }

  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)
    `interface`?.grabDocBottomSheetDismissed()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return (super.onCreateDialog(savedInstanceState)
        .apply {
          // Relies on the superclass dialog being a DSBottomSheetDialog. Any other type would
          // throw a ClassCastException here.
          mBottomSheetDialog = this as DSBottomSheetDialog
        }
        )
  }

  override fun onCreateView(inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    mRootView = inflater.inflate(R.layout.fragment_grab_doc_bottom_sheet, container, false)
    // Each header is touched only when its text is non-null. Otherwise it keeps whatever
    // visibility the layout gives it.
    showHeader(R.id.grab_doc_title, arguments?.getString(EXTRA_TITLE))
    showHeader(R.id.grab_doc_message, arguments?.getString(EXTRA_MESSAGE))

    val arrayList: ArrayList<ComponentName>? = arguments?.getParcelableArrayList(
        EXTRA_EXCLUDED_COMPONENTS)
    val ft = childFragmentManager.beginTransaction()
    // A null list gives a plain SourceDialogFragment. Otherwise the list is passed on as an array
    // of components to exclude.
    val sourceDialogFragment = arrayList.takeIf {
      it != null
    }?.let {
      SourceDialogFragment.newInstance(it.toTypedArray())
    }
        ?: SourceDialogFragment()
    // Using replace means a recreated view swaps in a fresh child under R.id.parent instead of
    // stacking a second one.
    ft.replace(R.id.parent, sourceDialogFragment, SourceDialogFragment.TAG)
    ft.commit()

    return mRootView
  }

  private fun showHeader(viewId: Int, text: String?) {
    if (text != null) {
      mRootView.findViewById<TextView>(viewId).apply {
        this.text = text
        visibility = View.VISIBLE
      }
    }
  }

  // region SourceDialogListener Implementation
  override fun sourceSelected(intent: Intent?) {
    // Dismissing first means the host receives grabDocBottomSheetDismissed before sourceSelected
    // for the same pick.
    dismissDialog()
    `interface`?.sourceSelected(intent)
  }

  override fun sourceDialogDismissed(sourceDialog: SourceDialogFragment?) {
  }

  override fun sourceDialogCancelled(sourceDialog: SourceDialogFragment?) {
  }

  //endregion

  /**
   * Listener interface to communicate choices in Document Source selection.
   */
  interface IGrabDocBottomSheet {
    fun sourceSelected(intent: Intent?)
    fun grabDocBottomSheetDismissed()
  }
}
