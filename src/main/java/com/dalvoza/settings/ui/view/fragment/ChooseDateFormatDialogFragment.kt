/*
 * Shows a titleless dialog listing six fixed date-format patterns in a list, with the currently
 * chosen one passed to the adapter. That current value comes from the fragment arguments, or from
 * the stored preference when the argument is absent or null. When the adapter reports a choice, it
 * goes to the parent fragment if that fragment implements IChooseDateFormat, and the dialog always
 * dismisses.
 */
package com.dalvoza.settings.ui.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.dates.DateFormatListAdapter
import app.settings2.ChooseDateFormatBinding
import app.prefs2.SharedPrefsFactory

class ChooseDateFormatDialogFragment :
    Hilt_ChooseDateFormatDialogFragment(),
    DateFormatListAdapter.DateFormatListener {

    private lateinit var binding: ChooseDateFormatBinding
    /**
     * These pattern strings are handed unchanged to the adapter, and a selection returns one of
     * them to the listener.
     */
    private val dateFormats = arrayOf<CharSequence>("M/d/yyyy",
                                      "dd-MM-yy",
                                      "dd-MM-yyyy",
                                      "MMM-dd-yyyy",
                                      "yyyy-MM-dd",
                                      "MMMM d, yyyy")

    override fun onDateSelected(dateFormat: String?) {
        if (parentFragment is IChooseDateFormat) {
            (parentFragment as IChooseDateFormat).onDateFormatChosen(dateFormat!!)
        }

        // The dialog closes even when the parent does not implement IChooseDateFormat, in which
        // case the choice is dropped.
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature must be requested on the window before content is added, which is why
        // it happens here rather than in onCreateView.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ChooseDateFormatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // newInstance(null) stores a null argument, which also falls back to the stored
        // preference.
        val currentDateFormat =
            arguments?.getString(
                "selected_date_format",
                null
            ) ?: SharedPrefsFactory.dateFormatStore(requireContext()).getDateFormat()
        binding.dateFormatList.layoutManager = LinearLayoutManager(context)
        binding.dateFormatList.adapter = DateFormatListAdapter(this,
                                                               dateFormats,
                                                               currentDateFormat)
    }

    fun show(fragmentManager: FragmentManager) {
        // Uses the class's simple name as the fragment tag.
        super.show(fragmentManager, TAG)
    }

    interface IChooseDateFormat {
        fun onDateFormatChosen(dateFormat: String)
    }

    companion object {
        private val TAG = ChooseDateFormatDialogFragment::class.java.simpleName

        fun newInstance(selectedDate: String?): ChooseDateFormatDialogFragment {
            val fragment = ChooseDateFormatDialogFragment()
            val args = Bundle()
            args.putString("selected_date_format", selectedDate)
            fragment.arguments = args
            return fragment
        }
    }
}
