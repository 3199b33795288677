/*
 * Keeps the users in the fragment's arguments, so the same list is rebuilt when the dialog is
 * recreated. It shows one row per user, in list order, so a tapped row's position indexes straight
 * back into that list.
 */
package com.dalvoza.ink;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.core.data.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of several accounts that share a login. The pick goes to the host's
 * IChooseUser.chooseUserChosen, and the dialog closes.
 */
public class ChooseUserDialogFragment extends DSDialogFragment<ChooseUserDialogFragment.IChooseUser> {

    private static final String ARG_USERS = ChooseUserDialogFragment.class.getSimpleName() + ".Users";

    public ChooseUserDialogFragment() {
        super(IChooseUser.class);
    }

    public static ChooseUserDialogFragment newInstance(List<User> users) {
        ChooseUserDialogFragment fragment = new ChooseUserDialogFragment();
        Bundle args = new Bundle();
        // The list is copied into a new ArrayList, the type the bundle stores, so later changes to
        // the caller's list do not reach the dialog.
        args.putParcelableArrayList(ARG_USERS, new ArrayList<>(users));
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<User> users = requireArguments().getParcelableArrayList(ARG_USERS);
        CharSequence[] names = new CharSequence[users.size()];
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            // A user with a name gets two lines, the name and then the e-mail below it; a user
            // whose name is null shows only the e-mail.
            names[i] = user.getUserName() != null ? user.getUserName() + "\n" + user.getEmail() : user.getEmail();
        }
        return new AlertDialog.Builder(requireActivity())
                .setItems(names, (dialog, which) -> {
                    // which is the tapped row's position, and it is also the user's index, because
                    // names was filled in the same order as users.
                    getInterface().chooseUserChosen(this, users.get(which));
                    dismissAllowingStateLoss();
                })
                .create();
    }

    public interface IChooseUser {
        void chooseUserChosen(ChooseUserDialogFragment chooseUserDialogFragment, User user);
    }
}
