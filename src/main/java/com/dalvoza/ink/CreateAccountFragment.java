/*
 * Sign-up screen that checks name, email and password locally, builds a User, and creates the
 * account through a loader, reporting the outcome to the parent through ICreateAccount. A social
 * path runs alongside it: authenticateWithJalnoza keeps the auth record and tries a login with its
 * token on loader 0. If that fails, an account is built from the profile, and
 * ValidateEmailDialogFragment asks for an email when the profile has no verified one. Both paths
 * end in performCreateAccount on loader 1. Google account names found on the device fill the email
 * dropdown and also decide the activation flag of a typed sign-up.
 */
package com.dalvoza.ink;

import com.dalvoza.core.data.billing.BillingConfig;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.textfield.TextInputLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.persistence.ObjectPersistenceFactory;
import com.dalvoza.restapi.RESTException;
import com.jalnoza.android.engage.types.JRDictionary;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * This is the sign-up form, which also handles Jalnoza social sign-up. The parent must implement
 * ICreateAccount.
 */
public class CreateAccountFragment extends AuthenticationFragment<CreateAccountFragment.ICreateAccount> implements JalnozaFragment.IJalnoza, ValidateEmailDialogFragment.IValidateEmail, View.OnClickListener, DSActivity.IContactsAccess
{

    public static final String TAG = "CreateAccountFragment";

    private AutoCompleteTextView mUsername;
    private AutoCompleteTextView mEmail;
    private TextView mPassword;
    private TextView mConfirmPassword;
    private Button mCreate;
    /**
     * Set by authenticateWithJalnoza and read later by the login failure branch and by
     * actuallyCreateJalnozaAccount, so it must be set before either of them runs.
     */
    private transient JRDictionary mAuthInfo;

    /**
     * Filled in onViewCreated from the device's Google accounts; onClick compares the typed email
     * against it.
     */
    private ArrayList<String> mUserEmails;

    // This interface should be accomplished by the parent
    public interface ICreateAccount
    {
        /**
         * Also called for a user the server reports as awaiting activation, with the locally built
         * user after its IDs are reset.
         */
        void accountCreated(CreateAccountFragment view, User user);

        /**
         * Receives the list that the social-token login returned.
         */
        void accountLoggedIn(CreateAccountFragment view, List<User> users);

        /**
         * Called when the user picks the login button in the already-exists dialog.
         */
        void accountRequestedLogIn(CreateAccountFragment view);
    }

    public static CreateAccountFragment newInstance()
    {
        return new CreateAccountFragment();
    }

    public CreateAccountFragment()
    {
        // The parent must implement ICreateAccount, because every getInterface() call below
        // returns it.
        super(ICreateAccount.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_create_account, container, false);

        mUsername = layout.findViewById(R.id.create_name);
        mEmail = layout.findViewById(R.id.create_email);
        mPassword = layout.findViewById(R.id.create_password);
        mConfirmPassword = layout.findViewById(R.id.create_confirm_password);
        Button terms = layout.findViewById(R.id.terms_button);
        mCreate = layout.findViewById(R.id.create_button);

        TextInputLayout nameWrapper = layout.findViewById(R.id.create_account_name_wrapper);
        TextInputLayout emailWrapper = layout.findViewById(R.id.create_account_email_wrapper);
        TextInputLayout passwordWrapper = layout.findViewById(R.id.create_account_password_wrapper);
        TextInputLayout confirmPasswordWrapper = layout.findViewById(R.id.create_account_confirm_password_wrapper);

        nameWrapper.setHint(getString(R.string.Common_Name));
        emailWrapper.setHint(getString(R.string.General_Email));
        passwordWrapper.setHint(getString(R.string.CreateAccount_password_hint));
        confirmPasswordWrapper.setHint(getString(R.string.CreateAccount_confirm_password_hint));

        // One watcher serves both password fields; afterTextChanged receives whichever Editable
        // changed.
        TextChangedListener tcl = new TextChangedListener();

        mPassword.addTextChangedListener(tcl);
        mConfirmPassword.addTextChangedListener(tcl);
        mConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;

                // A null event is accepted because soft-keyboard actions often arrive without one.
                // For a hardware key only the key-down counts, so one press hides the keyboard
                // once.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL))
                {
                    hideKeyboard();
                    handled = true;
                }

                // Returning false for other actions leaves them to the default editor handling.
                return handled;
            }
        });

        terms.setOnClickListener(this);
        mCreate.setOnClickListener(this);

        return layout;
    }

    /**
     * Strips disallowed characters from a password field as it is typed and shows the message that
     * the check returned.
     */
    public class TextChangedListener implements TextWatcher
    {

        @Override
        public void afterTextChanged(Editable s)
        {
            // A non-null result is a message to show; null leaves the text untouched.
            String result = typeAheadCheckPassword(s.toString());
            if (result != null)
            {
                Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                // Removes every '<', '>', '&#' and space; for example, "a b<c" becomes "abc".
                String replacedText = s.toString().replaceAll("(<|>|&#| )", "");
                // Clearing and appending edit the same Editable in place, so this watcher is
                // called again with the cleaned text.
                s.clear();
                s.append(replacedText);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        FragmentManager fm = getChildFragmentManager();

        // The tag check stops a second Jalnoza fragment being added when the view is recreated,
        // because the child manager restores the first one.
        if (Feature.JALNOZA.on() && fm.findFragmentByTag("JalnozaFragment") == null)
        {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.createaccount_jalnoza, JalnozaFragment.newInstance(JalnozaFragment.AuthAction.SIGN_UP), "JalnozaFragment").commit();
        }

        // The answer comes back through contactsAccessGranted, which sets up the name dropdown.
        requestContactsAccess();

        AccountManager mgr = AccountManager.get(getActivity());

        if (mgr != null)
        {
            // Only accounts of type com.google are read, and their names become the email
            // suggestions.
            Account[] accts = mgr.getAccountsByType("com.google");
            // Rebuilt each time the view is created, so it follows the accounts currently on the
            // device.
            mUserEmails = new ArrayList<>();

            for (Account acct : accts)
            {
                mUserEmails.add(acct.name);
            }
        }

        // The dropdown used for autocomplete gmail addresses
        mEmail.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, mUserEmails));
        mEmail.setThreshold(0);
    }

    private void requestContactsAccess()
    {
        Activity activity = getActivity();
        // Only a DSActivity host can ask for the permission; under any other host the name
        // dropdown is never set up.
        if (activity != null && activity instanceof DSActivity)
        {
            ((DSActivity)activity).requestContactsAccess(this);
        }
    }

    @Override
    public void contactsAccessGranted(boolean permissionGranted)
    {
        // mUsername is null until onCreateView runs, so a grant that arrives earlier changes
        // nothing.
        if (permissionGranted && mUsername != null)
        {
            // The dropdown used for autocomplete names
            mUsername.setAdapter(new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line, getPossibleNames()));
            mUsername.setThreshold(0);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.terms_button:
            {
                // Both buttons check connectivity first and show a toast instead of acting when
                // offline.
                if (!((DSApplication) getActivity().getApplication()).isConnected())
                {
                    Toast.makeText(getActivity(), getString(R.string.dsapplication_cannot_connect), Toast.LENGTH_SHORT).show();

                    break;
                }

                Intent intent = new Intent(getActivity(), DSWebActivity.class);

                // The extras give DSWebActivity its start page and title and turn JavaScript off.
                intent.putExtra("com.dalvoza.ink.DSWebActivity.StartURL", "https://legal.example/terms-and-conditions/mobile");
                intent.putExtra("com.dalvoza.ink.DSActivity.title", getString(R.string.terms_and_conditions_activity_label));
                intent.putExtra("com.dalvoza.ink.DSWebActivity.javascript", false);

                startActivity(intent);
            }
            break;
            case R.id.create_button:
            {
                // Disabled to stop double taps. Each failed check below enables it again; after a
                // valid form it stays disabled until the loader's onLoadFinished enables it.
                v.setEnabled(false);

                if (!((DSApplication) getActivity().getApplication()).isConnected())
                {
                    Toast.makeText(getActivity(), getString(R.string.dsapplication_cannot_connect), Toast.LENGTH_SHORT).show();
                    v.setEnabled(true);
                    break;
                }

                CharSequence name = mUsername.getText().toString().trim();
                // The email is lower-cased with the default locale before it is checked and sent.
                // The name is trimmed, but the password is used exactly as typed.
                CharSequence email = mEmail.getText().toString().toLowerCase(Locale.getDefault());
                CharSequence password = mPassword.getText();
                CharSequence verifyPassword = mConfirmPassword.getText();

                if (name.length() == 0)
                {
                    Toast.makeText(getActivity(), getString(R.string.Common_PleaseEnterAName), Toast.LENGTH_SHORT).show();
                    v.setEnabled(true);
                    break;
                }

                if (DSUtil.hasSpecialCharacters(name.toString()))
                {
                    Toast.makeText(getActivity(), getString(R.string.IllegalCharacters_I), Toast.LENGTH_SHORT).show();
                    v.setEnabled(true);
                    break;
                }

                // The length is measured after trimming, so a 100-character name passes and 101
                // characters fail.
                if (name.length() > 100)
                {
                    Toast.makeText(getActivity(), getString(R.string.CreateAccount_name_cannot_exceed_100_char), Toast.LENGTH_SHORT).show();
                    v.setEnabled(true);
                    break;
                }

                // detectProblemWithEmail returns a message to show, or null when the email passes;
                // the password check below works the same way.
                String prob = detectProblemWithEmail(email.toString());
                if (prob != null)
                {
                    Toast.makeText(getActivity(), prob, Toast.LENGTH_SHORT).show();
                    v.setEnabled(true);
                    break;
                }

                prob = detectProblemWithPassword(password.toString());
                if (prob != null)
                {
                    Toast.makeText(getActivity(), prob, Toast.LENGTH_SHORT).show();
                    v.setEnabled(true);
                    break;
                }

                // contentEquals compares characters, so the confirm field's CharSequence need not
                // be a String.
                if (!password.toString().contentEquals(verifyPassword))
                {
                    Toast.makeText(getActivity(), getString(R.string.CreateAccount_passwords_do_not_match), Toast.LENGTH_SHORT).show();
                    v.setEnabled(true);
                    break;
                }

                // An email already registered on the device needs no activation
                boolean noActivation = false;

                for(String accountEmail : mUserEmails)
                {
                    if(accountEmail.equalsIgnoreCase(email.toString()))
                    {
                        noActivation = true;
                        break;
                    }
                }

                String accountName = buildAccountName(name.toString());

                // noActivation is passed negated, so an email found on the device gives false for
                // this flag.
                User user = new User(email.toString(), password.toString(), accountName, null, name.toString(), null, !noActivation, null, null);

                performCreateAccount(user);
            }
            break;
        }
    }

    /**
     * Starts the create request on loader 1 behind the progress dialog from wrapLoaderDialog. The
     * anonymous CreateAccount subclass handles the result and maps each server error to a message
     * or action.
     */
    private void performCreateAccount(final User user)
    {
        ((DSApplication) getActivity().getApplication()).useRestOnlyHost();
        // The host is read after switching to the REST-only host, so the plan IDs below are
        // resolved for that host. The activation flag picks both the plan and the source name.
        String host = ((DSApplication) getActivity().getApplication()).getHost();
        String advertisingId = ((DSActivity)getActivity()).getAdvertisingId();

        // Loader ID 1 is account creation and ID 0 is the Jalnoza login. restartLoader drops any
        // earlier load with the same ID.
        getLoaderManager().restartLoader(1, null, wrapLoaderDialog(1, getString(R.string.CreateAccount_creating), new com.dalvoza.dataaccess.AccountManager.CreateAccount(user, user.getM_IsAwaitingActivation() ? BillingConfig.StandardPlans.DEFAULT.withHost(host).getPlanId() : BillingConfig.StandardPlans.NO_ACTIVATION.withHost(host).getPlanId(), user.getM_IsAwaitingActivation() ? "YOUR_SOURCE_APPLICATION" : "YOUR_SOURCE_APPLICATION-NoActivation", "YOUR_PARTNER_SECRET", advertisingId)
        {
            // result.get() sits inside the try, so any exception it throws goes to the error
            // handling below.
            @SuppressWarnings("unchecked")
            @Override
            public void onLoadFinished(Loader<ChainResult<User>> loader, ChainResult<User> result)
            {
                // Enabled again whatever the outcome, because onClick disabled it before starting
                // the load.
                mCreate.setEnabled(true);

                try
                {
                    getInterface().accountCreated(CreateAccountFragment.this, result.get());

                    // The fields are cleared only after the parent has received the created user.
                    mUsername.setText(null);
                    mEmail.setText(null);
                    mPassword.setText(null);
                    mConfirmPassword.setText(null);
                }
                catch (Exception e)
                {
                    // REST errors are mapped by error code to a toast, a dialog or a callback; any
                    // other exception shows a generic error dialog with its message.
                    if (e instanceof RESTException)
                    {
                        switch (((RESTException) e).getErrorCode())
                        {
                            case INVALID_USERNAME:
                                Toast.makeText(getActivity(), getString(R.string.CreateAccount_please_enter_valid_name), Toast.LENGTH_SHORT).show();
                                break;

                            case INVALID_EMAIL_ADDRESS:
                                Toast.makeText(getActivity(), getString(R.string.CreateAccount_please_enter_valid_email), Toast.LENGTH_SHORT).show();
                                break;

                            case USER_AWAITING_ACTIVATION:
                                // Handled as a finished sign-up: the local user is marked awaiting
                                // activation, its account and user IDs are reset, and it goes to
                                // the parent as if created.
                                user.setM_IsAwaitingActivation(true);
                                user.setAccountID(new UUID(0, 0));
                                user.setUserID(new UUID(0, 0));
                                getInterface().accountCreated(CreateAccountFragment.this, user);
                                break;

                            // An existing user and a wrong password both point to a registered
                            // email, so both offer to switch to login.
                            case USER_ALREADY_EXISTS_IN_ACCOUNT:
                            case INVALID_PASSWORD:
                                new AlertDialog.Builder(getActivity()).setTitle(R.string.CreateAccount_AlreadyExists).setMessage(R.string.CreateAccount_TryLoggingInWithCredentials).setPositiveButton(R.string.Login_action, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        getInterface().accountRequestedLogIn(CreateAccountFragment.this);
                                    }
                                }).setNegativeButton(R.string.Common_Action_Cancel, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.cancel();
                                    }
                                }).show();
                                break;

                            default:
                                // Unlisted REST codes get only a generic toast.
                                Toast.makeText(getActivity(), R.string.CreateAccount_unknown_error, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                    else
                    {
                        showErrorDialog(getString(R.string.CreateAccount_unknown_error), e.getMessage());
                    }
                }
            }
        }));
    }

    /**
     * Called with the social auth record; keeps it for the later steps, switches to the REST-only
     * host, and starts the login check.
     */
    @Override
    public void authenticateWithJalnoza(JRDictionary auth_info, String auth_info_token)
    {
        mAuthInfo = auth_info;

        ((DSApplication) getActivity().getApplication()).useRestOnlyHost();

        // First, test to see if their Jalnoza credentials map to a DS Account.
        // If they do, just log in
        // If not, try to create a user
        //  If the user did not provide an e-mail in their social record, ask for it

        createJalnozaAccount(auth_info_token);
    }

    /**
     * Tries a login with the social token on loader 0; a failure leads to account creation from
     * the social profile.
     */
    private void createJalnozaAccount(final String auth_info_token)
    {
        // Posting starts the loader on a later pass of the message loop, not inside the Jalnoza
        // callback.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // The login check and account creation use separate loader IDs, so restarting one
                // does not drop the other.
                getLoaderManager().restartLoader(0, null,
                        wrapLoaderDialog(
                                0,
                                getString(R.string.CreateAccount_checking_existing),
                                new com.dalvoza.dataaccess.AccountManager.LoginAccount("Jalnoza", auth_info_token)
                                {
                                    @SuppressWarnings("unchecked")
                                    @Override
                                    public void onLoadFinished(Loader<ChainResult<List<User>>> loader, ChainResult<List<User>> result)
                                    {
                                        try
                                        {
                                            List<User> users = result.get();

                                            // The logged-in flag is saved before the parent is
                                            // told about the users.
                                            ObjectPersistenceFactory.buildILogin(getActivity().getApplication()).setHasLoggedIn(true);

                                            getInterface().accountLoggedIn(CreateAccountFragment.this, users);
                                        }
                                        catch (Exception e)
                                        {
                                            // Any exception from the login, not only an unknown
                                            // account, leads here to account creation.
                                            JRDictionary profile = mAuthInfo.getAsDictionary("profile", true);
                                            String verifiedEmail = profile.getAsString("verifiedEmail");

                                            // If we have a verified email, use it
                                            if (verifiedEmail != null && verifiedEmail.length() != 0)
                                            {
                                                // A verified email from the provider creates the
                                                // account with noActivation set.
                                                actuallyCreateJalnozaAccount(verifiedEmail, true);

                                                return;
                                            }

                                            // If not, send up an information card to gain their credentials
                                            ValidateEmailDialogFragment.newInstance(profile.getAsString("email")).showAllowingStateLoss(getChildFragmentManager(),  null);
                                        }
                                    }
                                }));
            }
        });
    }

    @Override
    public void enteredEmail(String email)
    {
        // An email typed into the validation dialog is not verified, so the account is created
        // awaiting activation.
        actuallyCreateJalnozaAccount(email, false);
    }

    private void actuallyCreateJalnozaAccount(String email, boolean noActivation)
    {
        JRDictionary profile = mAuthInfo.getAsDictionary("profile", true);
        JRDictionary nameDict = profile.getAsDictionary("name", true);
        // The name falls back from "formatted" to "displayName" to the given and family names
        // joined by a space; for example, "Ann" and "Lee" give "Ann Lee".
        String name = nameDict.getAsString("formatted", profile.getAsString("displayName", String.format("%s %s", nameDict.getAsString("givenName"), nameDict.getAsString("familyName"))));
        String identifier = profile.getAsString("identifier");
        String providerName = profile.getAsString("providerName");

        // SocialInfo links the new user to the provider name and identifier; no password is passed
        // for this kind of account.
        User.SocialInfo si = new User.SocialInfo(providerName, identifier);
        User user = new User(email, null, name, null, name, null, !noActivation, null, si, null);

        performCreateAccount(user);
    }

    public String getEmail()
    {
        // Returns null until the view has been created.
        return (mEmail != null && mEmail.getText() != null) ? mEmail.getText().toString() : null;
    }

    public void setEmail(String email)
    {
        // Does nothing until onCreateView has set the field.
        if(mEmail != null)
        {
            mEmail.setText(email);
        }
    }

    /** Hides the soft keyboard of the hosting activity. */
    private void hideKeyboard()
    {
        com.dalvoza.ink.utils.DSUiUtils.hideKeyboard(getActivity());
    }
}
