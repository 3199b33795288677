/*
 * Shows a progress bar with a message, with both the message and whether the bar is indeterminate
 * passed in the arguments bundle. The factory methods write the arguments, onCreate reads them
 * into fields, and onCreateView applies them to the inflated views. update changes the bar and
 * text afterwards and needs the view to exist.
 */
package com.dalvoza.ink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSFragment;

public class ProgressFragment extends DSFragment<DSActivity> {

                                        /*
                                        Private Constants
                                        */
    private static final String PARAM_MESSAGE = "message";
    private static final String PARAM_INDETERMINATE = "indeterminate";

                                        /*
                                        Private Properties
                                        */
    private boolean m_Indeterminate;
    private TextView m_MessageView;
    private ProgressBar m_ProgressBar;
    private String m_Message;

                                        /*
                                        Factory Methods
                                        */
    public static ProgressFragment newInstance(boolean indeterminate) {
        // The message is null, so the text view starts with no text.
        return newInstance(indeterminate, null);
    }

    public static ProgressFragment newInstance(String msg) {
        // A message-only fragment always shows a determinate bar.
        return newInstance(false, msg);
    }

    public static ProgressFragment newInstance(boolean indeterminate, String msg) {
        ProgressFragment frag = new ProgressFragment();

        //set args
        Bundle args = new Bundle();
        args.putString(PARAM_MESSAGE, msg);
        args.putBoolean(PARAM_INDETERMINATE, indeterminate);
        // Kept as fragment arguments rather than fields, so the same values are read again when
        // the framework re-creates the fragment.
        frag.setArguments(args);

        return frag;
    }

                                        /*
                                        Constructor(s)
                                        */
    public ProgressFragment() {
        super(DSActivity.class);
    }

                                        /*
                                        Fragment Callbacks
                                        */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments the fields keep their defaults: determinate and no message.
        if (getArguments() != null) {
            m_Message = getArguments().getString(PARAM_MESSAGE);
            m_Indeterminate = getArguments().getBoolean(PARAM_INDETERMINATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.progress_fragment, container, false);

        //retrieve views
        m_ProgressBar = layout.findViewById(R.id.progress_progressbar);
        m_MessageView = layout.findViewById(R.id.progress_msg);

        m_ProgressBar.setIndeterminate(m_Indeterminate);
        m_MessageView.setText(m_Message);

        return layout;
    }


                                        /*
                                        Public Methods
                                        */
    public void update(double progress, String msg) {
        // progress is a fraction scaled to the bar's maximum and truncated by the int cast; with a
        // maximum of 100, 0.42 gives 42 and 0.999 gives 99. In indeterminate mode the value is
        // ignored and only the message changes.
        if (!m_Indeterminate) {
            m_ProgressBar.setProgress((int) (m_ProgressBar.getMax() * progress));
        }

        // The new message lives only in the field; re-creation restores the message from the
        // arguments.
        m_Message = msg;
        m_MessageView.setText(m_Message);
    }
}
