/*
 * Shows a dialog that lists the current date rendered in each of six fixed patterns, and reports
 * the pattern the user taps. The rendered strings are built when the fragment object is
 * constructed, and the stored pattern is read in onCreate. onCreateView hands both to a row
 * adapter, which checks the radio button of the row whose text equals the stored pattern rendered
 * the same way. A tap maps the row position back to the pattern at the same index in
 * entriesValues, passes it to the host through IChooseDateFormat, and dismisses the dialog.
 */
package com.dalvoza.ink;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.persistence.ObjectPersistenceFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Dialog Fragment to select the Date format
 */
public class ChooseDateFormatDialogFragment extends DSDialogFragment<ChooseDateFormatDialogFragment.IChooseDateFormat>
{
    /**
     * Order matters: row positions index both this array and dateEntries, which is built from it
     * in the same order.
     */
    public static final CharSequence[] entriesValues = new CharSequence[]{"M/d/yyyy", "dd-MM-yy", "dd-MM-yyyy", "MMM-dd-yyyy", "yyyy-MM-dd", "MMMM d, yyyy"};

    public static final String TAG = "DateFormatDialogFrag";

    /**
     * Built during field initialization, so the text reflects the time the fragment object was
     * created, not the time the dialog is shown.
     */
    String[] dateEntries = prepareDateFormatEntries();

    String mDefaultDateFormat;

    public ChooseDateFormatDialogFragment()
    {
        super(IChooseDateFormat.class);
    }

    public static ChooseDateFormatDialogFragment newInstance()
    {
        return new ChooseDateFormatDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView builds the list, so the adapter can mark the current
        // pattern.
        mDefaultDateFormat = ObjectPersistenceFactory.buildIDateFormat(getActivity()).getDateFormat();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_choose_dateformat, container);
        final ListView dateFormatList = layout.findViewById(R.id.choose_date_format_listview);
        CustomListAdapter listAdapter = new CustomListAdapter(getActivity(),
                R.layout.choose_date_format_list_row, dateEntries, mDefaultDateFormat);
        dateFormatList.setAdapter(listAdapter);
        dateFormatList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position is the row index, which equals the index in entriesValues of the
                // pattern that produced that row's text.
                getInterface().dateFormatChosen(entriesValues[position].toString());
                dismiss();
            }
        });
        return layout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The title feature has to be requested before the dialog receives content, so it is
        // requested here, before the fragment's view is installed.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // remove title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Format the sample date with each of the date formats
     * @return string array to display in the list
     */
    private String[] prepareDateFormatEntries()
    {
        // One output string per pattern, so the six patterns give six row texts.
        String dateEntries[] = new String[entriesValues.length];

        for (int i = 0; i < entriesValues.length; i++)
        {
            // Each pattern is applied to a fresh current-time date; "yyyy-MM-dd", for example,
            // yields a four-digit year, then a two-digit month and day, joined by hyphens.
            String stringDate = DateFormat.format(entriesValues[i].toString(), getSampleDate()).toString();
            dateEntries[i] = stringDate;
        }
        return dateEntries;
    }

    private static Date getSampleDate()
    {
        // create a sample date
        Calendar calendar = GregorianCalendar.getInstance();
        return calendar.getTime();
    }

    public void showAllowingStateLoss(FragmentManager fm)
    {
        super.showAllowingStateLoss(fm, TAG);
    }

    public void show(FragmentManager manager)
    {
        super.show(manager, TAG);
    }

    public interface IChooseDateFormat
    {
        public void dateFormatChosen(String dateFormat);
    }

    /**
     * Custom array Adapter containing texts and radio buttons
     */
    private class CustomListAdapter extends ArrayAdapter
    {
        private String[] entries;

        /**
         * The stored pattern rendered with the sample date; rows are matched against this text
         * rather than against the pattern itself.
         */
        private String date;

        public CustomListAdapter(Context ctx,
                                 int resourceId,
                                 String[] dateEntries,
                                 String selectedDateFormat)
        {
            super(ctx, resourceId, dateEntries);
            this.entries = dateEntries;
            this.date = DateFormat.format(selectedDateFormat, getSampleDate()).toString();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;
            if (convertView == null)
            {
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.choose_date_format_list_row, parent, false);
            }
            view = convertView;

            final TextView dateText = view.findViewById(R.id.choose_date_format_text);
            final RadioButton radioButton =
                    view.findViewById(R.id.choose_date_format_radioButton);
            // Cleared first because a recycled row view may still carry the check from a different
            // row.
            radioButton.setChecked(false);
            dateText.setText(entries[position]);
            // If the stored pattern renders to text that matches none of the rows, no radio button
            // is checked.
            if (date.equals(entries[position]))
            {
                radioButton.setChecked(true);
            }
            return view;
        }
    }

}
