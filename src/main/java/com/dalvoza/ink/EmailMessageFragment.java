/*
 * Shows one email message text in a dialog fragment. newInstance stores the text in the arguments,
 * onCreate reads it back, and onCreateView puts it in the layout's text view. The fragment also
 * replaces the host's menu and sets up the action bar with a back arrow and a fixed title.
 */
package com.dalvoza.ink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSDialogFragment;

/**
 * A fragment to display the whole CD email message.
 */
public class EmailMessageFragment extends DSDialogFragment<EmailMessageFragment.EmailMessageHost> {

    private String emailMessage;

    public static final String TAG = "m2";

    public interface EmailMessageHost {
    }

    public EmailMessageFragment() {
        super(EmailMessageHost.class);
    }

    /**
     * Passing the text through arguments rather than a field lets it survive re-creation of the
     * fragment, since the framework restores the arguments bundle.
     */
    public static EmailMessageFragment newInstance(String emailMessage) {
        EmailMessageFragment fragment = new EmailMessageFragment();
        Bundle args = new Bundle();
        args.putString(".EmailMessage", emailMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // With no arguments emailMessage stays null, and onCreateView then sets null on the
        // TextView, which leaves it empty.
        if (args != null) {
            emailMessage = args.getString(".EmailMessage");
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes any items the host activity contributed, so only the back arrow and title show
        // while this fragment is up.
        menu.clear();

        // The cast assumes the host is a DSActivity; any other host throws ClassCastException
        // here.
        ActionBar ab = ((DSActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("");
            ab.setElevation(0);
            ab.setTitle(R.string.ConsumerDisclosure_email_message);
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View emailLayout = inflater.inflate(R.layout.fragment_email_message, container, false);
        ((TextView) emailLayout.findViewById(R.id.email_message)).setText(emailMessage);
        return emailLayout;
    }
}
