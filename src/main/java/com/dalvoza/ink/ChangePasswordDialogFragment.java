/*
 * Dialog for changing the signed-in user's password, optionally together with a secret question
 * and answer. On creation it takes the current user from the application. Building the view starts
 * a loader that fetches the account and reveals the question section if the account has
 * forgotten-password questions. Pressing OK validates the new password, its confirmation and, when
 * a question has been selected, the answer. It then starts a change-password loader whose callback
 * stores the new password on the user and finishes the activity. The question last reported by the
 * spinner decides whether question and answer are sent.
 */
package com.dalvoza.ink;

import android.os.Bundle;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.dataaccess.SettingsManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;

/**
 * IPasswordChange declares no methods; its class object is handed to the AuthenticationFragment
 * constructor.
 */
public class ChangePasswordDialogFragment extends AuthenticationFragment<ChangePasswordDialogFragment.IPasswordChange> implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    public interface IPasswordChange {
    }

    // Constants
    public static final String TAG = "ChangePasswordDialogFragment";
    /**
     * The two loader ids differ, so restarting one loader never replaces the other in the loader
     * manager.
     */
    private static final int CHANGE_PASSWORD_LOADER = 0;
    private static final int GET_ACCOUNT_TYPE_LOADER = 1;
    public static final String DOCUSIGNIT = "DocuSignIt";
    public static final String PERSONAL_EDITION = "Personal Edition";

    // UI Elements
    private TextView m_CurrentPassword_view;
    private TextView m_NewPassword_view;
    private TextView m_ConfirmPassword_view;
    private TextView m_Secret_answer_view;
    /**
     * Progress overlay shown while a password change is running and hidden in the loader callback.
     */
    private FrameLayout m_Loading_spinner;
    private Spinner m_Secret_questions;
    private LinearLayout m_Questions_container;

    // Misc
    private User m_User;
    /**
     * Confirmation and answer text are read from their views again on each OK press.
     */
    private String m_ConfirmPassword_text;
    private String m_Secret_answer_text;
    /**
     * Text of the item last reported by onItemSelected. It is null until a selection is reported.
     * While it is null the answer is not checked, and null is sent for both question and answer.
     */
    private String m_Secret_question_selected_text;



    public static ChangePasswordDialogFragment newInstance() {
        return new ChangePasswordDialogFragment();
    }

    public ChangePasswordDialogFragment() {
        super(IPasswordChange.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is read once here. onClick passes it to the loaders and updates its password on
        // success.
        m_User = ((DSApplication) this.getActivity().getApplication()).getCurrentUser();

        this.setStyle(STYLE_NO_TITLE, 0);
        // Back press and outside touches cannot cancel the dialog, so it closes through its
        // buttons.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_password_dialog, container, false);
        Button button;
        button = view.findViewById(R.id.changepassword_ok);
        button.setOnClickListener(this);
        button = view.findViewById(R.id.changepassword_cancel);
        button.setOnClickListener(this);
        m_Questions_container = view.findViewById(R.id.changepassword_questions_container);
        m_Secret_questions = view.findViewById(R.id.changepassword_secret_questions);
        m_Secret_answer_view = view.findViewById(R.id.changepassword_secret_answer);
        //configure the user interface
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.getActivity(),
                R.array.ChangePassword_secret_questions_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_Secret_questions.setAdapter(adapter);
        m_Secret_questions.setOnItemSelectedListener(this);
        m_Loading_spinner = view.findViewById(R.id.changepassword_password_change_processing);

        //assign the views to local members
        m_CurrentPassword_view = view.findViewById(R.id.changepassword_current_password);
        m_NewPassword_view = view.findViewById(R.id.changepassword_new_password);
        m_ConfirmPassword_view = view.findViewById(R.id.changepassword_confirm_password);

        //get the account information for this user (and whether or not to show the question/answer combos)
        AccountManager.GetAccount getAccountLoader = new AccountManager.GetAccount(m_User, true) {
            @Override
            public void onLoadFinished(Loader<ChainResult<Account>> loader, ChainResult<Account> result) {
                try {
                    Account account = result.get();
                    if (account.getForgottenPasswordQuestionCount() > 0) {
                        m_Questions_container.setVisibility(View.VISIBLE);
                    }
                } catch (ChainLoaderException e) {
                    e.printStackTrace();
                }
            }
        };
        // restartLoader drops any earlier account load under this id, so each new view starts a
        // fresh fetch.
        this.getLoaderManager().restartLoader(GET_ACCOUNT_TYPE_LOADER, null, getAccountLoader);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.changepassword_ok:
                final String currentPassword = m_CurrentPassword_view.getText().toString();
                final String newPassword = m_NewPassword_view.getText().toString();
                m_ConfirmPassword_text = m_ConfirmPassword_view.getText().toString();
                m_Secret_answer_text = m_Secret_answer_view.getText().toString();
                // Both checks run up front, but their results are applied in order: password rules
                // first, then the match with the confirmation, then the answer if a question is
                // selected.
                String password_problem = detectProblemWithPassword(newPassword);
                String secret_answer_problem = detectProblemWithSecretAnswer(m_Secret_answer_text);
                //verify the new password and that the new and confirm passwords are the same
                if (password_problem != null) {
                    Toast.makeText(this.getActivity(), password_problem, Toast.LENGTH_LONG).show();
                    return;
                } else if (!m_ConfirmPassword_text.equals(newPassword)) {
                    Toast.makeText(this.getActivity(), R.string.CreateAccount_passwords_do_not_match, Toast.LENGTH_LONG).show();
                    return;
                } else if (m_Secret_question_selected_text != null && secret_answer_problem != null) {
                    Toast.makeText(this.getActivity(), secret_answer_problem, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // The overlay is shown before the request and hidden in the callback, whether
                    // the change succeeds or fails.
                    m_Loading_spinner.setVisibility(View.VISIBLE);
                    if (m_Secret_question_selected_text == null) {
                        SettingsManager.ChangePassword changePasswordLoader = new SettingsManager.ChangePassword(m_User, currentPassword, newPassword, null, null) {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<Void>> loader, ChainResult<Void> result) {
                                try {
                                    // get() throws if the change failed, which skips the user
                                    // update and the finish and shows the error message instead.
                                    result.get();
                                    m_User.setPassword(newPassword);
                                    ((DSApplication) ChangePasswordDialogFragment.this.getActivity().getApplication()).setCurrentUser(m_User);
                                    ChangePasswordDialogFragment.this.getActivity().finish();
                                } catch (Exception e) {
                                    Toast.makeText(ChangePasswordDialogFragment.this.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                                m_Loading_spinner.setVisibility(View.GONE);
                            }
                        };
                        this.getLoaderManager().restartLoader(CHANGE_PASSWORD_LOADER, null, changePasswordLoader);
                    } else {
                        // The selected question text and the answer captured on this press are
                        // sent along with the new password.
                        SettingsManager.ChangePassword changePasswordLoader = new SettingsManager.ChangePassword(m_User, currentPassword, newPassword, m_Secret_question_selected_text, m_Secret_answer_text) {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<Void>> loader, ChainResult<Void> result) {
                                try {
                                    result.get();
                                    m_User.setPassword(newPassword);
                                    ((DSApplication) ChangePasswordDialogFragment.this.getActivity().getApplication()).setCurrentUser(m_User);
                                    ChangePasswordDialogFragment.this.getActivity().finish();
                                } catch (ChainLoaderException e) {
                                    Toast.makeText(ChangePasswordDialogFragment.this.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                                m_Loading_spinner.setVisibility(View.GONE);
                            }
                        };
                        this.getLoaderManager().restartLoader(CHANGE_PASSWORD_LOADER, null, changePasswordLoader);
                    }
                    // This break sits inside the final else. Every other branch returns, so no
                    // path reaches the cancel case.
                    break;
                }
            case R.id.changepassword_cancel:
                // Cancel finishes the hosting activity, not just the dialog.
                this.getActivity().finish();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The position indexes the array the adapter was built from; pos 2 gives the third
        // question string.
        String[] secret_questions_array = this.getResources().getStringArray(R.array.ChangePassword_secret_questions_array);
        m_Secret_question_selected_text = secret_questions_array[pos];
    }

    /**
     * An empty selection is ignored, and the last selected text stays in the field.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
