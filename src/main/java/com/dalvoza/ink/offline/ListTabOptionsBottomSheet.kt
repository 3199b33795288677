/*
 * Lets the user pick one option of a list tab from a bottom sheet. The tab id comes from the
 * fragment arguments, and the stored options are loaded from the current user's database session.
 * A tap marks that option selected in the database and hands its value to the listener before
 * closing. Loading and selecting each run as an RxJava 1 Single on the io scheduler and report on
 * the main thread. The items list is filled by the load and read by index on tap. onResume locks
 * the screen orientation and onPause releases it.
 */
package com.dalvoza.ink.offline

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import app.envelope.AppLog
import app.envelope.ViewUtils
import com.dalvoza.bizobj.UserDB
import com.dalvoza.common.DSApplication
import com.dalvoza.dataaccess.DataProviderException
import com.dalvoza.db.ListTabItemModel
import com.dalvoza.framework.uicomponent.BottomSheetListView
import com.dalvoza.ink.ListTabOptionsAdapter
import com.dalvoza.ink.R
import com.dalvoza.restapi.models.ListTabModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.UUID
import rx.Single
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Shows a list of selectable options for a list tab.
 */
class ListTabOptionsBottomSheet : BottomSheetDialogFragment() {
    /**
     * Set in onCreate from the "param_tab_id" argument that newInstance writes.
     */
    private lateinit var mTabId: String

    private lateinit var mAdapter: ListTabOptionsAdapter
    /**
     * Given to the adapter and refilled in place after loading. selectOptionObservable reads from
     * it by the tapped position.
     */
    private val items = ArrayList<ListTabModel.ListTabItem>()

    private lateinit var mRootView: View
    private lateinit var mProgressBar: ProgressBar

    /**
     * Optional. Without it, a selection still updates the database and closes the sheet.
     */
    private var listener: OnListTabOptionSelectedListener? = null

    /**
     * Configurable callbacks to notify when an option have been selected.
     */
    interface OnListTabOptionSelectedListener {
        fun onOptionSelected(value: String)
    }


    companion object ListTabOptionsFactory {
        private val TAG = ListTabOptionsBottomSheet::class.java.simpleName

        @JvmStatic
        fun newInstance(tabId: String): ListTabOptionsBottomSheet {
            val args = Bundle().apply {
                putString("param_tab_id", tabId)
            }
            return ListTabOptionsBottomSheet().apply {
                arguments = args
            }
        }
    }


    /**
     * Returns a single observable to load the list of options for this tab.
     */
    private fun listOptionsObservable(): Single<MutableList<ListTabModel.ListTabItem>> {
        // Nothing runs until subscription, and the body then runs on the scheduler chosen by
        // subscribeOn. A database error from opening the session or reading the options goes to
        // onError.
        return Single.create<MutableList<ListTabModel.ListTabItem>> { subscriber ->
            try {
                val dbSession = UserDB.getDBSession(
                    DSApplication.getInstance().currentUser
                )

                val options = ListTabItemModel.getListOptions(mTabId, dbSession)

                // empty options, insert a default option
                if (options.isEmpty()) {
                    // The default option gets a random id, the localized default text and a fixed
                    // value, and it is marked selected. It is stored and returned as the only
                    // option. If storing fails, the error is only logged and an empty list is
                    // still delivered.
                    try {
                        val defaultId = UUID.randomUUID().toString()
                        val defaultText = DSApplication.getInstance().getString(
                            R.string.SigningOffline_list_tab_default_text
                        )
                        val defaultValue = "default_list_tab_value_123456"

                        val tabItem = ListTabModel.ListTabItem(
                            defaultId, defaultText, defaultValue, true
                        )

                        ListTabItemModel.createAndInsert(tabItem, mTabId, dbSession)

                        options.add(tabItem)
                    } catch (e: DataProviderException) {
                        AppLog.logErrorThrowable(TAG, "Error adding default option", e)
                    }
                }

                subscriber.onSuccess(options)
            } catch (error: DataProviderException) {
                subscriber.onError(error)
            }
        }
    }


    /**
     * Returns a single observable to select an option or tab.
     */
    private fun selectOptionObservable(index: Int): Single<String> {
        // Deselects in the database whichever loaded item is flagged selected, then selects
        // items[index] and emits the updated option's value. For example, with option 2 selected
        // and a tap on option 0, option 2 is written as false, option 0 as true, and option 0's
        // value is emitted.
        return Single.create<String> { subscriber ->
            try {
                val dbSession = UserDB.getDBSession(
                    DSApplication.getInstance().currentUser
                )

                // deselect the already selected item (if any)
                items.firstOrNull { it.selected }?.let { selectedItem ->
                    ListTabItemModel.updateListOption(mTabId, selectedItem.id, false, dbSession)
                }

                // select the newly selected option
                val selectedItem = items[index]

                val item = ListTabItemModel.updateListOption(
                    mTabId, selectedItem.id, true, dbSession)

                subscriber.onSuccess(item?.value)
            } catch (error: DataProviderException) {
                subscriber.onError(error)
            }
        }
    }


    /**
     * Handles the selection result on the main thread. Success notifies the listener and closes
     * the sheet. Failure only hides progress and logs, leaving the sheet open for another tap.
     */
    private inner class OptionSelectObserver : SingleSubscriber<String>() {
        override fun onSuccess(value: String) {
            showProgress(false)

            AppLog.logDebug(TAG, "List tab option selected")

            listener?.onOptionSelected(value = value)
            dismiss()
        }

        override fun onError(error: Throwable) {
            showProgress(false)
            AppLog.logDebug(TAG, "Error updating list tab option")
        }
    }

    private fun showProgress(visible: Boolean) {
        mProgressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }


    /**
     * Inject the listener to notify we selected an option
     */
    fun setListener(listener: OnListTabOptionSelectedListener) {
        this.listener = listener
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.getString("param_tab_id")?.let {
            mTabId = it
        }

        // if we don't have a tab id, close
        if (TextUtils.isEmpty(mTabId)) {
            AppLog.logDebug(TAG, "No tab id, closing the options bottom sheet")
            dismissAllowingStateLoss()
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // The sheet container is styled and expanded when the dialog is shown. This way it opens
        // at full height with a rounded background instead of at its peek height.
        dialog.setOnShowListener {
            // rounded background and expanded state for the bottom sheet
            val bottomSheet = dialog.window?.findViewById<FrameLayout>(
                R.id.design_bottom_sheet
            ) as? FrameLayout
            bottomSheet?.setBackgroundResource(R.drawable.bg_bottomsheet_rounded)
            BottomSheetBehavior.from(
                    dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            ).state = BottomSheetBehavior.STATE_EXPANDED
        }

        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent. The dialog places this view in its sheet container, which
        // onResume reaches as mRootView.parent.
        mRootView = inflater.inflate(R.layout.list_tab_options_layout, null)

        mProgressBar = mRootView.findViewById(R.id.list_tab_progress_bar)

        val listView: BottomSheetListView = mRootView.findViewById(
            R.id.tab_options_list
        )
        mAdapter = ListTabOptionsAdapter(requireContext(), items)
        listView.setAdapter(mAdapter)

        mRootView.findViewById<ImageButton>(R.id.close_image_button).setOnClickListener {
            dismiss()
        }

        showProgress(visible = true)

        // Loading starts each time the view is created, and the progress bar stays visible until
        // onSuccess or onError runs.
        listOptionsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: SingleSubscriber<MutableList<ListTabModel.ListTabItem>>() {
                    override fun onSuccess(value: MutableList<ListTabModel.ListTabItem>) {
                        showProgress(false)

                        items.clear()
                        items.addAll(value)
                        mAdapter.notifyDataSetChanged()

                        // indexOfFirst gives -1 when no option is flagged selected. After a
                        // default option has been inserted, it gives 0.
                        val selectedItemIndex: Int = value.indexOfFirst { option ->
                            option.selected == true
                        }
                        // Scrolls so the selected option sits at the top of the list, over 500 ms.
                        listView.smoothScrollToPositionFromTop(
                            selectedItemIndex, 0, 500
                        )
                    }

                    override fun onError(error: Throwable) {
                        showProgress(false)
                        AppLog.logErrorThrowable(TAG, "Unable to get list options for tab", error)
                        dismiss()
                    }
                })


        // The tapped position is used as the index into items. Progress stays visible until
        // OptionSelectObserver hides it.
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            showProgress(true)

            selectOptionObservable(position)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(OptionSelectObserver())
        }

        return mRootView
    }

    override fun onPause() {
        // Releases the orientation lock set in onResume, so the activity can rotate freely again.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val activity = requireActivity()

        val configuration = activity.resources?.configuration
        // Locks the activity to its current orientation while still letting the sensor flip
        // between the two portrait or the two landscape directions. Anything not detected as
        // portrait is treated as landscape.
        val isPortrait = configuration?.orientation == Configuration.ORIENTATION_PORTRAIT ||
                configuration?.orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        activity.requestedOrientation =
            if (isPortrait) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        // in wide landscape layouts set a fixed width (instead of the default match parent)
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                    configuration.screenWidthDp > 450) {
                    // Only in landscape wider than 450 dp is the window narrowed to 450 dp,
                    // converted to pixels, and pinned to the bottom. For example, a 640 dp wide
                    // landscape screen gets a 450 dp sheet, while a 420 dp one keeps the default
                    // full width.
                    val px = ViewUtils.dpToPx(activity, 450f).toInt()
                    window.setLayout(px, ViewGroup.LayoutParams.WRAP_CONTENT)
                    window.setGravity(Gravity.BOTTOM)
                    // mRootView.parent is the sheet container. Shape animations are turned off and
                    // the sheet is expanded again after the window is resized.
                    BottomSheetBehavior.from(mRootView.parent as View).disableShapeAnimations()
                    BottomSheetBehavior.from(mRootView.parent as View).state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }
}
