/*
 * Provides the full-screen dialog in which the user adds a new recipient or edits an existing one
 * for an envelope or template. onCreate reads the arguments and obtains a RecipientState view
 * model. bgGetData loads the recipient into viewModel.sender, from the database or the
 * application's recipient cache, and keeps an untouched copy in viewModel.signer. uiDraw then
 * calls populateFields, which fills and shapes the form. The role picker reports back through
 * onActivityResult, and name autocomplete is built from device contacts once contacts access is
 * granted. The toolbar's save item validates the form, checks for duplicates with the host, writes
 * the form into the sender, and hands it to the host to add or replace.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dalvoza.bizobj.NotaryHost;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempRecipient;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.envelope.domain.bizobj.RecipientAdditionalNotification;
import com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber;
import com.google.android.material.textfield.TextInputLayout;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.EventType;
import app.analytics.FeatureArea;
import app.config.FeatureFlag;
import app.envelope.AppLog;
import app.envelope.RecipientDeliveryKt;
import app.envelope.RecipientUtils2;
import app.envelope.ViewUtils;
import app.prefs2.SharedPrefsFactory;
import app.ui3.UiUtils;
import com.dalvoza.ink.offline.OfflineSigningHelper;
import signing.RecipientState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A dialog fragment for adding or editing a recipient. It shows the recipient type selection
 * and the form for the name and email of the recipient (and, for templates, the phone number).
 * <p/>
 * The recipient being edited is kept in a {@link RecipientState} view model; the form data is
 * written to it when a save is requested.
 */
public class RecipientEditDialog extends DSDialogFragment<RecipientEditDialog.RecipientEditorHost>
        implements View.OnClickListener, BaseActivity.IContactsAccess, ConfirmationDialogFragment.ConfirmationListener {

    /**
     * Used both as the fragment tag in show(FragmentManager) and as the log tag when building the
     * contacts adapter fails.
     */
    public static final String TAG = "fc";

    /**
     * Argument keys are prefixed with the class's simple name so they cannot clash with other
     * entries in the same Bundle. KEY_RECIPIENT_POSITION is also reused as the extra that carries
     * a RecipientTypeOption ordinal to and from the role dialog.
     */
    public static final String KEY_SHOW_TYPE_SELECTION = RecipientEditDialog.class.getSimpleName() + ".showRecipientTypeSelection";
    public static final String KEY_IS_TEMPLATE = RecipientEditDialog.class.getSimpleName() + ".isTemplate";
    public static final String KEY_RECIPIENT_POSITION = RecipientEditDialog.class.getSimpleName() + ".recipientPosition";
    public static final String KEY_ENVELOPE_EXISTS = RecipientEditDialog.class.getSimpleName() + ".isEnvelopeExistsInDB";

    /**
     * These keys serve as map keys in each contact map built for autocomplete. KEY_NAME, KEY_EMAIL
     * and KEY_SIGNER_NAME also mark which field had focus in viewModel.message between onPause and
     * focusInitialField.
     */
    private static final String KEY_NAME = RecipientEditDialog.class.getSimpleName() + ".name";
    private static final String KEY_EMAIL = RecipientEditDialog.class.getSimpleName() + ".email";
    private static final String KEY_SIGNER_NAME = RecipientEditDialog.class.getSimpleName() + ".signerName";

    /**
     * Read from DSApplication in onCreate; used by the "add me" button, the user-id match in
     * createTempRecipient and saveRecipientFromForm, and isCurrentUserListed.
     */
    private User currentUser;

    // Recipient ID of recipient being edited
    private String recipientId;

    // Envelope ID of envelope the recipient being edited belongs to
    private ParcelUuid envelopeId;

    // Recipient type of the recipient being edited, if applicable.
    private Recipient.Type recipientType;

    // Routing order of the recipient being edited, if applicable.
    private Integer routingOrder;

    // True if an existing recipient was loaded into the viewModel
    private boolean recipientLoaded;

    // Contacts adapter for the text autocomplete.
    private ContactAdapter contactAdapter;

    /**
     * Form views assigned in onCreateView; they are null until the view exists, so the methods
     * that touch them assume the view has been created.
     */
    private AutoCompleteTextView fullNameField;
    private EditText emailField;
    private EditText phoneField;
    private EditText countryCodeField;
    private EditText signerNameField;
    private EditText typeField;
    private EditText notaryNameField;
    private EditText notaryEmailField;
    private Button addMeButton;
    private TextInputLayout fullNameWrapper;
    private TextInputLayout emailWrapper;
    private TextInputLayout typeWrapper;
    private TextInputLayout phoneWrapper;
    private TextInputLayout signerNameWrapper;
    private TextInputLayout notaryNameWrapper;
    private TextInputLayout notaryEmailWrapper;

    /**
     * Inline error labels that isFormValid shows and the key listeners hide again through
     * clearFieldError.
     */
    private TextView fullNameError;
    private TextView emailError;
    private TextView phoneError;
    private TextView signerNameError;
    private TextView typeError;
    /**
     * Row holding the country code and phone fields; populateFields shows it only for templates
     * with SMS delivery enabled and a phone number present.
     */
    private LinearLayout phoneLayout;

    /**
     * showTypeSelection defaults to true in onCreate unless withTypeSelection stored false in the
     * arguments.
     */
    private boolean showTypeSelection;
    private boolean envelopeExistsInDb;
    private boolean isTemplate;
    /**
     * Obtained in onCreate, scoped to this fragment. sender is the working copy the form writes
     * into, signer is the copy taken at load time, isSigned marks that the first draw should
     * overwrite the fields, and message/status hold the focused field key and caret position.
     */
    private RecipientState viewModel;
    /**
     * Index of the contact chosen with the keyboard in the autocomplete list; -1 means none. It is
     * reset whenever the filtered list changes or a contact is picked.
     */
    private int selectedContactIndex = -1;
    private Toolbar toolbar;
    /**
     * Guards requestContacts so contacts access is requested at most once per dialog instance.
     */
    private boolean contactsRequested;


    /**
     * Filters the contact maps with a case-insensitive substring match of the typed text against
     * each contact's name. A contact with no name is never removed. The list it filters is
     * whatever the adapter held when getFilter built it.
     */
    private class ContactFilter extends Filter {
        List<HashMap<String, String>> allContacts;
        List<HashMap<String, String>> matchedContacts;

        public ContactFilter(List<HashMap<String, String>> contacts) {
            this.allContacts = contacts;
            this.matchedContacts = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The adapter is fetched from the field rather than captured, so the filtered result
            // lands in whichever ContactAdapter is attached; the keyboard selection is reset
            // because old indices no longer match the new list.
            ContactAdapter oldAdapter = (ContactAdapter) fullNameField.getAdapter();
            // update the adapter's data here
            oldAdapter.setContacts((List<HashMap<String, String>>) results.values);
            selectedContactIndex = -1;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            // A fresh copy is filtered so removing entries through the iterator leaves the source
            // list intact.
            matchedContacts = new ArrayList<HashMap<String, String>>(allContacts);
            String filter = null;
            if (constraint != null)
                filter = constraint.toString().toLowerCase();

            // With a null constraint nothing is removed and every contact is returned.
            if (filter != null) {
                Iterator<HashMap<String, String>> iterator = matchedContacts.iterator();
                while (iterator.hasNext()) {
                    HashMap<String, String> contact = iterator.next();
                    String contactName = contact.get(KEY_NAME);
                    String lowerContactName = (contactName != null) ? contactName.toLowerCase()
                            : null;
                    // Example: typing "an" keeps "Dana" and "Anne" but removes "Bob".
                    if (lowerContactName != null
                            && !lowerContactName.contains(constraint.toString().toLowerCase()))
                        iterator.remove();
                }
            }

            filterResults.values = matchedContacts;
            return filterResults;
        }
    }

    /**
     * Keeps its own reference to the contact list and overrides getCount, getItem, getView and
     * getFilter to read from it, so setContacts can swap the displayed data without rebuilding the
     * adapter. The list passed to the super constructor is only the initial data.
     */
    private class ContactAdapter extends SimpleAdapter {

        private List<HashMap<String, String>> contacts;

        public ContactAdapter(Context context,
                              List<HashMap<String, String>> data, int resource, String[] from,
                              int[] to) {
            super(context, data, resource, from, to);
            this.contacts = data;
        }

        public List<HashMap<String, String>> getContacts() {
            return contacts;
        }

        /**
         * Copies the contact's name and email into the form, moving each caret to the end, then
         * drops focus from the name field and clears the keyboard selection. Called from a row
         * click and from ENTER in onNameKey.
         */
        public void onContactPicked(int position) {
            RecipientEditDialog.this.setNameText(contacts.get(position).get(KEY_NAME));
            RecipientEditDialog.this.setEmailText(contacts.get(position).get(KEY_EMAIL));
            fullNameField.clearFocus();
            selectedContactIndex = -1;
        }

        /**
         * notifyDataSetChanged makes the dropdown redraw from the new list.
         */
        public void setContacts(List<HashMap<String, String>> contacts) {
            this.contacts = contacts;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.contacts.size();
        }

        @Override
        public Filter getFilter() {
            // A new filter is created on each call, seeded with the list held at that moment.
            return new ContactFilter(contacts);
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycles convertView when given; otherwise inflates contact_list_item.
            if (convertView == null) {
                LayoutInflater inflater = RecipientEditDialog.this.getActivity()
                        .getLayoutInflater();
                convertView = inflater.inflate(R.layout.contact_list_item, parent, false);
            }

            TextView nameLabel = convertView.findViewById(R.id.contact_name);
            nameLabel.setText(contacts.get(position).get(KEY_NAME));

            TextView emailLabel = convertView.findViewById(R.id.contact_email);
            emailLabel.setText(contacts.get(position).get(KEY_EMAIL));

            LinearLayout layout = convertView.findViewById(R.id.contact_layout);
            // The click listener is replaced on every bind, so a recycled row always picks the
            // contact at its current position.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContactPicked(position);
                }

            });

            return convertView;
        }

    }

    /*
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated to
     * the activity and potentially other fragments contained in that activity.
     */
    public interface RecipientEditorHost {

        /**
         * The edit was closed without saving.
         */
        void onEditClosed(RecipientEditDialog dialog, Recipient result, int position);

        /**
         * Supplies the current recipient list; used to compute routing order, to check whether the
         * current user is already listed, and to assign the next recipient id.
         */
        List<Recipient> getRecipients(RecipientEditDialog newRecipientEditDialog);

        /**
         * Asked before an existing recipient is replaced; false keeps the dialog open with a
         * "recipient already listed" toast.
         */
        boolean canSaveTemplateRecipient(RecipientEditDialog newRecipientEditDialog, Recipient newRecipient);

        /**
         * Receives the saved recipient when an existing one (viewModel.signer non-null) was
         * edited, with the position from the arguments.
         */
        void replaceRecipient(RecipientEditDialog newRecipientEditDialog, Recipient recipient, int position);

        /**
         * Asked before a new recipient is added; false keeps the dialog open with a "recipient
         * already listed" toast.
         */
        boolean canAddRecipient(RecipientEditDialog newRecipientEditDialog, Recipient newRecipient);

        /**
         * Decides whether a new recipient's routing order is one past the largest, and with
         * isCurrentUserListed whether the "add me" button shows.
         */
        boolean isAutoRoutingEnabled(RecipientEditDialog newRecipientEditDialog);

        /**
         * Receives a newly created recipient with the position from the arguments, which is -1
         * when the dialog was opened through newInstance.
         */
        void addRecipient(RecipientEditDialog newRecipientEditDialog, Recipient newRecipient, int position);

    }

    /**
     * Option types in the dropdown list when adding/editing a recipient
     */
    public enum RecipientTypeOption {
        /**
         * The ordinals are what the role dialog exchanges with this fragment. The labels are the
         * strings shown in typeField, and comparing the field's text to IPS's label is how the
         * form detects an in-person signer.
         */
        REMOTE, // Signer
        IPS, // In-person signer
        CC; // Cc Signer

        /**
         * Set in onCreateView from string resources; being on the enum constants, it is shared by
         * every dialog instance and stays empty until a view has been created.
         */
        private String label = "";

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * Builds a candidate recipient from the form, leaving viewModel.sender untouched, so the
     * host's duplicate checks run before anything is saved. For an in-person signer the name and
     * email fields hold the host, and the signer name goes into name. Otherwise the user id is set
     * to the current user's only when both name and email match case-insensitively.
     */
    private TempRecipient createTempRecipient(Recipient recipient) {
        TempRecipient newRecipient = null;
        newRecipient = new TempRecipient(recipient);
        boolean isHost = typeField.getText().toString().equals(RecipientTypeOption.IPS.getLabel());

        if (isHost) {
            newRecipient.setName(signerNameField.getText().toString().trim());
            newRecipient.setHostName(fullNameField.getText().toString().trim());
            newRecipient.setHostEmail(emailField.getText().toString().trim());
        } else {
            newRecipient.setName(fullNameField.getText().toString().trim());
            newRecipient.setEmail(emailField.getText().toString().trim());
            // Usernames are cut to 100 characters before comparing, so a 120-character username is
            // compared by its first 100 characters only.
            String currentUserName = currentUser.getUserName().length() > 100 ? currentUser.getUserName().substring(0, 100) : currentUser.getUserName();
            if (!newRecipient.getName().equalsIgnoreCase(currentUserName)
                    || !newRecipient.getEmail().equalsIgnoreCase(currentUser.getEmail())) {
                newRecipient.setUserId(null);
            } else {
                newRecipient.setUserId(currentUser.getUserID().toString());
            }
        }

        // For envelopes, recipient types other than signer and in-person signer get an empty tab
        // list.
        if (!isTemplate) {
            if (newRecipient.getType() != Recipient.Type.InPersonSigner
                    && newRecipient.getType() != Recipient.Type.Signer) {
                newRecipient.setTabs(new ArrayList<>());
            }

            // Applies only to a new recipient: no loaded original and position -1 from
            // newInstance. Example: existing routing orders 1, 2, 2 give 3 with auto routing, or 2
            // without; an empty list gives 1 or 0.
            if (viewModel.signer == null && getArguments().getInt(KEY_RECIPIENT_POSITION) == -1)
            {
                int largestRoutingOrder = 0;
                for (Recipient r : getInterface().getRecipients(this))
                {
                    if (r.getRoutingOrder() > largestRoutingOrder)
                    {
                        largestRoutingOrder = r.getRoutingOrder();
                    }
                }

                newRecipient.setRoutingOrder(
                        getInterface().isAutoRoutingEnabled(this)
                                ? largestRoutingOrder + 1
                                : largestRoutingOrder);
            }
        }

        return newRecipient;
    }

    // Returns RecipientTypeOption corresponding to viewModel.sender.type
    private RecipientTypeOption getSelectedType() {
        if (viewModel.sender != null) {
            if (viewModel.sender.getType() == Recipient.Type.Signer) {
                return RecipientTypeOption.REMOTE;
            } else if (viewModel.sender.getType() == Recipient.Type.InPersonSigner) {
                return RecipientTypeOption.IPS;
            } else if (viewModel.sender.getType() == Recipient.Type.CarbonCopy) {
                return RecipientTypeOption.CC;
            }
        }
        return null;
    }

    /**
     * Tests validity of the form to ensure the recipient can be saved. When
     * the form is invalid, a descriptive error is presented to the user.
     *
     * @return true if the form is valid
     */
    private boolean isFormValid() {
        // Checks run in a fixed order: name, email, phone, role type, signer name. The first
        // failure shows a toast and the inline error, usually moves focus to the field, and
        // returns false, so only one error shows at a time. In-person mode is detected from the
        // type field's label.
        boolean isHost = false;
        Recipient.Type recipientType = null;
        if (typeField.getText().toString()
                .equals(RecipientTypeOption.IPS.getLabel())) {
            isHost = true;
            recipientType = Recipient.Type.InPersonSigner;
        }

        // Check that a name exists and it has significant characters
        if (fullNameField.getText().toString().length() == 0
                || !DSUtil.hasSignificantCharacters(fullNameField.getText().toString())) {
            // In in-person mode the name field holds the host, so the host-specific message is
            // used.
            int messageResId = isHost ? R.string.Common_EnterAHostName
                    : R.string.Common_EnterAName;
            showToast(getString(messageResId));
            fullNameField.requestFocus();
            fullNameError.setVisibility(View.VISIBLE);
            fullNameError.setText(getString(messageResId));
            fullNameWrapper.setEndIconDrawable(R.drawable.ic_status_error);
            fullNameWrapper.setBackgroundResource(R.drawable.edit_text_border_error);
            return false;
        } else if (DSUtil.hasSpecialCharacters(fullNameField.getText().toString())) {
            showToast(getString(R.string.IllegalCharacters_I));
            fullNameWrapper.setEndIconDrawable(R.drawable .ic_status_error);
            fullNameError.setVisibility(View.VISIBLE);
            fullNameError.setText(getString(R.string.IllegalCharacters_I));
            fullNameWrapper.setBackgroundResource(R.drawable .edit_text_border_error);
            fullNameField.requestFocus();
            return false;
        }


        // Email is not required when the recipient is delivered by SMS. Otherwise it must be
        // non-empty and pass DSUtil.isValidEmail.
        if (!viewModel.sender.isDeliveryMethodSMS()) {
            // Check that an email exists and it's valid
            if (emailField.getText().toString().length() == 0
                    || !DSUtil.isValidEmail(emailField.getText().toString())) {
                int messageResId = isHost ? R.string.Common_EnterAValidHostEmail
                        : R.string.Recipients_EditRecipient_toast_enter_a_valid_email;
                showToast(getString(messageResId));
                emailError.setVisibility(View.VISIBLE);
                emailError.setText(getString(messageResId));
                emailWrapper.setEndIconDrawable(R.drawable.ic_status_error);
                emailWrapper.setBackgroundResource(R.drawable.edit_text_border_error);
                emailField.requestFocus();
                return false;
            }
        }

        // The phone check applies only with the SMS-delivery feature flag on, for templates whose
        // recipient has a phone number. Both fields must be non-empty. Only with "+1" is the
        // number also passed to PhoneNumberFormattingUtils for the "US" region, and it is rejected
        // when formatting yields null; other country codes only need a non-empty number.
        if (DSApplication.getInstance().getDsFeature().isEnabled(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES)
            && isTemplate
            && viewModel.sender.isPhoneNumberPresent())
        {
            // Check that a phone number exists and it's valid
            if (phoneField.getText().toString().length() == 0
                    || countryCodeField.getText().toString().length() == 0
                    || (countryCodeField.getText().toString().equalsIgnoreCase("+1")
                    && PhoneNumberUtils.formatNumber(phoneField.getText().toString(), "US") == null)) {
                showToast(getString(R.string.General_EnterAValidPhone));
                phoneError.setVisibility(View.VISIBLE);
                phoneError.setText(getString(R.string.General_EnterAValidPhone));
                phoneField.requestFocus();
                phoneError.setBackgroundResource(R.drawable.edit_text_border_error);
                return false;
            }
        }

        // Check that a type other than 'none' was selected
        if (!isTemplate && showTypeSelection) {
            if (typeField.getText().toString().length() == 0) {
                showToast(getString(R.string.Recipients_EditRecipient_toast_select_a_role_type));
                typeError.setVisibility(View.VISIBLE);
                typeError.setText(getString(R.string.Recipients_EditRecipient_toast_select_a_role_type));
                typeWrapper.setEndIconDrawable(R.drawable.ic_status_error);
                typeWrapper.setBackgroundResource(R.drawable.edit_text_border_error);
                return false;
            }
        }

        // Check that a Signer Name field exists and that it has significant characters
        if (isHost) {
            if (signerNameField.getText().toString().length() == 0
                    || !DSUtil.hasSignificantCharacters(signerNameField.getText().toString())) {
                showToast(getString(R.string.Recipients_EditRecipient_toast_enter_a_signer_name));
                signerNameError.setVisibility(View.VISIBLE);
                signerNameError.setText(getString(R.string.Recipients_EditRecipient_toast_enter_a_signer_name));
                signerNameField.requestFocus();
                signerNameWrapper.setEndIconDrawable(R.drawable .ic_status_error);
                signerNameWrapper.setBackgroundResource(R.drawable .edit_text_border_error);
                return false;
            }
        }

        return true;
    }

    /**
     * Null-safe, case-insensitive comparison against the contacts email row type.
     */
    private boolean isEmailMimeType(String mimeType) {
        return mimeType != null
                && mimeType.equalsIgnoreCase(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
    }

    /**
     * Structured-name and nickname rows both count as name rows.
     */
    private boolean isNameMimeType(String mimeType) {
        return mimeType != null
                && (mimeType.equalsIgnoreCase(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE) || mimeType
                .equalsIgnoreCase(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE));
    }

    /**
     * Matches either by user identity or by email and name. Used to hide "add me" when auto
     * routing is off and the user is already a recipient.
     */
    private boolean isCurrentUserListed() {
        List<Recipient> recipients = getInterface().getRecipients(this);

        boolean isListed = false;
        for (Recipient r : recipients) {
            if (r.isUser(currentUser) || r.isUserEmailAndName(currentUser)) {
                isListed = true;
                break;
            }
        }
        return isListed;
    }

    /**
     * True when the given display name source equals DisplayNameSources.EMAIL.
     */
    private boolean isPhoneKindRow(int kind) {
        return kind == ContactsContract.DisplayNameSources.EMAIL;
    }

    /**
     * Only email, structured-name and nickname rows are kept; a null or empty mimetype is also
     * rejected.
     */
    private boolean isNotSupportedRow(String mimetype) {
        return (mimetype == null || mimetype.equals("") || (!mimetype
                .equalsIgnoreCase(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                && !mimetype.equalsIgnoreCase(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE) && !mimetype
                .equalsIgnoreCase(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)));

    }

    /**
     * An email row is dropped when its data is null or fails Patterns.EMAIL_ADDRESS.
     */
    private boolean isInvalidEmailRow(String mimetype, String email) {
        return (isEmailMimeType(mimetype) && (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()));
    }

    /**
     * A name row whose display name source is EMAIL is dropped when its data is not a valid email
     * address.
     */
    private boolean isInvalidHostEmailRow(String mimetype, String email, int kind) {
        return (isNameMimeType(mimetype)
                && isPhoneKindRow(kind)
                && (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()));
    }

    /**
     * Whitespace-only strings are not blank here; buildContactAdapter trims first, so "  " becomes
     * "" and is rejected.
     */
    private boolean isBlank(String s) {
        return (s == null || s.equals(""));
    }

    /**
     * Rows whose display name came from any source other than email, nickname or structured name
     * are skipped.
     */
    private boolean isExcludedSource(int source) {
        return ((source != ContactsContract.DisplayNameSources.EMAIL)
                && (source != ContactsContract.DisplayNameSources.NICKNAME) && (source != ContactsContract.DisplayNameSources.STRUCTURED_NAME));
    }

    /**
     * onPause stores the focused field's key in message and its caret in status. Both must be set
     * for focusInitialField to restore them.
     */
    private boolean hasSavedFocus() {
        return !TextUtils.isEmpty(viewModel.message)
                && viewModel.status != -1;
    }

    /**
     * Every key event clears the name error, but only key-up events move the autocomplete
     * selection. DOWN and TAB step forward and stop at the last index; UP steps back and never
     * goes below 0. Example with 3 contacts starting at -1: DOWN gives 0, 1, 2, 2. When no adapter
     * exists, DOWN, UP and TAB fall through to ENTER, which consumes the key without picking
     * anything.
     */
    private boolean onNameKey(View v, int keyCode, KeyEvent event) {
        // remove the error line
        clearFieldError(fullNameError, fullNameWrapper);
        if (event.getAction() != KeyEvent.ACTION_UP)
            return false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (contactAdapter != null) {
                    selectedContactIndex = (selectedContactIndex < contactAdapter.getContacts()
                            .size() - 1) ? selectedContactIndex + 1
                            : selectedContactIndex;
                    return true;
                } // no break
            case KeyEvent.KEYCODE_DPAD_UP:
                if (contactAdapter != null) {
                    selectedContactIndex = (selectedContactIndex > 0) ? selectedContactIndex - 1
                            : 0;
                    return true;
                } // no break
            case KeyEvent.KEYCODE_TAB:
                if (contactAdapter != null) {
                    selectedContactIndex = (selectedContactIndex < contactAdapter.getContacts()
                            .size() - 1) ? selectedContactIndex + 1
                            : selectedContactIndex;
                    return true;
                }
            // ENTER picks only when the index is within the current list; it returns true either
            // way, so the key is consumed.
            case KeyEvent.KEYCODE_ENTER:
                if (contactAdapter != null && selectedContactIndex >= 0
                        && selectedContactIndex < contactAdapter.getContacts().size()) {
                    contactAdapter.onContactPicked(selectedContactIndex);
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * These listeners only clear the field's error and return false so the key still reaches the
     * field.
     */
    private boolean onSignerNameKey(View v, int keyCode, KeyEvent event) {
        // remove the error line
        clearFieldError(signerNameError, signerNameWrapper);
        return false;
    }

    private boolean onEmailKey(View v, int keyCode, KeyEvent event) {
        // remove the error line
        clearFieldError(emailError, emailWrapper);
        return false;
    }

    private boolean onPhoneKey(View v, int keyCode, KeyEvent event) {
        clearFieldError(phoneError,phoneWrapper);
        return false;
    }

    private boolean onTypeKey(View v, int keyCode, KeyEvent event) {
        // remove the error line
        clearFieldError(typeError, typeWrapper);
        return false;
    }

    /**
     * Only for templates. It sends one SCREEN telemetry event recording the SMS-delivery flag's
     * state and, when a sender exists, whether it has a phone number. Called from the
     * non-in-person branch of saveRecipientFromForm.
     */
    private void sendTemplateTelemetry() {
        if (isTemplate) {
            HashMap<String, String> customData = new HashMap<>();

            customData.put("Feature", "templates");

            customData.put("FirebaseValue",
                    String.valueOf(DSApplication.getInstance().getDsFeature()
                            .isEnabled(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES)));

            if (viewModel.sender != null) {
                customData.put("Reason", String.valueOf(viewModel.sender.isPhoneNumberPresent()));
            }

            EventType telemetryEvent = EventType.SCREEN;
            DSApplication.getInstance().getDSTelemetryLogger().sendSingleTelemetryEvent(
                    telemetryEvent.getCategory(),
                    telemetryEvent.getEventName(),
                    customData,
                    new HashMap<>());
        }
    }

    /**
     * Fragments must keep a public no-argument constructor so the system can recreate them.
     * Configuration travels in the arguments set by the factory methods.
     */
    public RecipientEditDialog() {
        super(RecipientEditorHost.class);
    }

    /**
     * Create a new dialog to add a recipient
     */
    public static RecipientEditDialog newInstance() {

        // A null recipient with position -1 puts the dialog in add mode; createTempRecipient
        // relies on -1 to assign a routing order.
        return newInstanceWithPosition(null, -1);
    }

    /**
     * Create a new dialog to edit a recipient
     *
     * @param recipient The recipient to edit
     */
    public static RecipientEditDialog newInstanceWithPosition(
            Recipient recipient, int position) {
        // With no envelope id and the envelope flagged as not existing, the recipient always goes
        // through the recipient cache.
        return newInstanceFull(recipient, null, position, false, false);
    }

    public static RecipientEditDialog newInstanceFull(
            Recipient recipient, ParcelUuid envelopeId, int position, boolean isTemplate, boolean isEnvelopeExists) {
        // This condition is the opposite of the database lookup condition in bgGetData, so any
        // recipient that cannot be found there is put in the cache. A null recipient is stored
        // too, replacing any earlier entry; onDestroy clears it.
        if (!isEnvelopeExists || envelopeId == null || recipient == null || recipient.getRecipientId() == null) {
            // A recipient that can't be loaded from the database is passed through the recipient cache
            DSApplication.getInstance().getRecipientCache().setRecipient(recipient);
        }

        RecipientEditDialog newRecipientEditDialog = new RecipientEditDialog();

        Bundle arguments = new Bundle();
        // The recipient id argument is written only when a recipient is given; bgGetData then
        // needs it for the database lookup.
        if (recipient != null) {
            arguments.putString("com.dalvoza.ink.EXTRA_RECIPIENT_ID",
                    recipient.getRecipientId());
        }
        arguments.putInt(KEY_RECIPIENT_POSITION, position);
        arguments.putBoolean(KEY_IS_TEMPLATE, isTemplate);
        arguments.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId);
        arguments.putBoolean(KEY_ENVELOPE_EXISTS, isEnvelopeExists);

        newRecipientEditDialog.setArguments(arguments);
        return newRecipientEditDialog;
    }

    /**
     * Reads every contacts Data row, most recently contacted first, and keeps only valid name,
     * nickname and email rows. Kept rows are grouped by contact id into one map per contact, in
     * first-seen order. A name row sets the name, and an email row sets both name and email, so a
     * later email row replaces an earlier one. Requires contacts access; it is called from
     * contactsAccessGranted, which catches any exception.
     */
    public ContactAdapter buildContactAdapter() {
        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

        HashMap<Long, HashMap<String, String>> contactMap = new HashMap<Long, HashMap<String, String>>();
        HashMap<String, String> contact;

        String[] adapterMap = { KEY_NAME, KEY_EMAIL };
        int[] toViews = { R.id.contact_name, R.id.contact_email };

        String[] projection = { ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.DISPLAY_NAME_SOURCE,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.LAST_TIME_CONTACTED };

        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, projection, null, null,
                ContactsContract.Data.LAST_TIME_CONTACTED
                        + " COLLATE LOCALIZED DESC");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String mimetype = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Data.MIMETYPE));
                    long contactId = cursor.getLong(cursor
                            .getColumnIndex(ContactsContract.Data.CONTACT_ID));
                    // The display name source is read as a string and parsed; a non-numeric value
                    // throws here and aborts the whole build.
                    int displayNameSource = Integer
                            .parseInt(cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.Data.DISPLAY_NAME_SOURCE)));
                    String displayName = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    String data = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Data.DATA1));

                    // Values are trimmed before the row checks so whitespace-only names count as
                    // blank.
                    displayName = (displayName != null ? displayName.trim()
                            : null);
                    data = (data != null ? data.trim() : null);
                    mimetype = (mimetype != null ? mimetype.trim() : null);

                    if (isNotSupportedRow(mimetype) || isBlank(displayName)
                            || isInvalidEmailRow(mimetype, data)
                            || isInvalidHostEmailRow(mimetype, data, displayNameSource)
                            || isExcludedSource(displayNameSource)) {
                        continue;
                    }

                    // The first qualifying row of a contact creates its map and appends it to
                    // aList, which preserves the recency order of the query.
                    contact = contactMap.get(contactId);
                    if (contact == null) {
                        contact = new HashMap<String, String>();
                        contactMap.put(contactId, contact);
                        aList.add(contact);
                    }

                    if (isNameMimeType(mimetype)) {
                        contact.put(KEY_NAME, displayName);
                    } else if (isEmailMimeType(mimetype)) {
                        contact.put(KEY_NAME, displayName);
                        contact.put(KEY_EMAIL, data);
                    }
                }
            }
            // The cursor is closed once every row has been read.
            cursor.close();
        }

        ContactAdapter adapter = new ContactAdapter(getActivity(), aList,
                R.layout.contact_list_item, adapterMap, toViews);
        return adapter;
    }

    /**
     * Assigns content to all fields based on the viewModel, whether the
     * recipient came from the database or a temporary one was created during
     * initialization. Overwriting the full name and email text values can
     * cause loss of user input such as after rotation.
     *
     * @param overwrite
     *            - if true, full Name and email text are assigned from viewmodel data
     */
    public void populateFields(boolean overwrite) {
        // Templates shape the form from the sender's type, locked fields and delivery method.
        // Envelopes branch on whether an existing recipient was loaded. overwrite decides whether
        // the text fields are refilled from the view model.
        if (isTemplate) {
            if (viewModel == null || viewModel.sender == null) {
                return;
            }
            // The title switches to "edit" as soon as the template recipient has a locked or
            // non-empty name or email.
            if (toolbar != null && (viewModel.sender.isNameFinal() || !viewModel.sender.getName().isEmpty()
                    || viewModel.sender.isEmailFinal() || !viewModel.sender.getEmail().isEmpty())) {
                toolbar.setTitle(R.string.Documents_EditRecipient);
            }
            // Captured so applyPendingTypeChanges can write it back into the view model on close.
            recipientType = viewModel.sender.getType();
            // "Add me" is hidden when the name or email is locked; the in-person branch below
            // recomputes it.
            addMeButton.setVisibility(viewModel.sender.isNameFinal() || viewModel.sender.isEmailFinal() ? View.GONE : View.VISIBLE);
            if (viewModel.sender.getType() == Recipient.Type.InPersonSigner) {
                signerNameWrapper.setVisibility(View.VISIBLE);
                fullNameWrapper.setHint(getString(R.string.EditRecipient_hint_host_name));
                emailWrapper.setHint(getString(R.string.EditRecipient_hint_host_email));

                if (overwrite) {
                    fullNameField.setText(viewModel.sender.getHostName());
                    emailField.setText(viewModel.sender.getHostEmail());
                    signerNameField.setText(viewModel.sender.getName());
                }

                // For an in-person template, "add me" shows only when host name and email are set
                // and differ from the current user; the username is compared by its first 100
                // characters.
                String currentUserName = currentUser.getUserName().length() > 100
                        ? currentUser.getUserName().substring(0, 100)
                        : currentUser.getUserName();
                addMeButton
                        .setVisibility(viewModel.sender.getHostName() != null
                                && viewModel.sender.getHostEmail() != null
                                && (!viewModel.sender.getHostName().equalsIgnoreCase(
                                currentUserName) || !viewModel.sender.getHostEmail()
                                .equalsIgnoreCase(currentUser.getEmail())) ? View.VISIBLE
                                : View.GONE);

                // Notary fields appear only when the notary host has both a name and an email; the
                // signer name's IME action then moves on to them.
                if (viewModel.sender.requiresNotary()) {
                    NotaryHost host = viewModel.sender.getNotaryHost();
                    if (!TextUtils.isEmpty(host.getName()) && !TextUtils.isEmpty(host.getEmail())) {
                        notaryNameWrapper.setVisibility(View.VISIBLE);
                        notaryNameField.setText(host.getName());
                        notaryEmailWrapper.setVisibility(View.VISIBLE);
                        notaryEmailField.setText(host.getEmail());
                        signerNameField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    }
                }
                emailField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            } else {
                // Phone entry exists only under the SMS-delivery templates flag. The country code
                // starts as "+1", and the number is formatted as typed while the code is "+1".
                if (DSApplication.getInstance().getDsFeature().isEnabled(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES)) {
                    phoneLayout.setVisibility(isTemplate && viewModel.sender.isPhoneNumberPresent()
                            ? View.VISIBLE
                            : View.GONE);

                    countryCodeField.setText("+1");
                    PhoneNumberFormattingTextWatcher formatter = new PhoneNumberFormattingTextWatcher();
                    phoneField.addTextChangedListener(formatter);
                    countryCodeField.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Switching the code back to "+1" reattaches the formatter and
                            // reformats the existing number; any other code detaches it and
                            // normalizes the digits.
                            if (editable.toString().equalsIgnoreCase("+1")) {
                                phoneField.addTextChangedListener(formatter);
                                if(!phoneField.getText().toString().isEmpty()){
                                    phoneField.setText(UiUtils.INSTANCE.formatPhoneNumber(phoneField.getText().toString()));
                                }
                            } else {
                                phoneField.removeTextChangedListener(formatter);
                                if(!phoneField.getText().toString().isEmpty()){
                                    phoneField.setText(UiUtils.INSTANCE.normalizePhoneNumber(phoneField.getText().toString()));
                                }
                            }
                        }
                    });
                    // SMS-only delivery hides the email field. A stored country code gets a "+"
                    // prefix when missing, so "44" shows as "+44".
                    if(viewModel.sender.isDeliveryMethodSMS()) {
                        emailWrapper.setVisibility(View.GONE);
                        if(overwrite){
                            RecipientPhoneNumber phoneNumber = viewModel.sender.getPhoneNumber();
                            if (phoneNumber != null && phoneNumber.getCountryCode() != null && phoneNumber.getNumber() != null)
                            {
                                if(!phoneNumber.getCountryCode().startsWith("+")){
                                    countryCodeField.setText("+"+phoneNumber.getCountryCode());
                                }else{
                                    countryCodeField.setText(phoneNumber.getCountryCode());
                                }
                                phoneField.setText(phoneNumber.getNumber());
                            }
                        }
                    }else if (overwrite && viewModel.sender.getSecondaryDeliveryMethodSMSPhoneNumber() != null) {
                        RecipientPhoneNumber phoneNumber = viewModel.sender.getSecondaryDeliveryMethodSMSPhoneNumber();
                        countryCodeField.setText(phoneNumber.getCountryCode());
                        phoneField.setText(phoneNumber.getNumber());
                    }
                }
                if (overwrite) {
                    fullNameField.setText(viewModel.sender.getName());
                    emailField.setText(viewModel.sender.getEmail());
                }
            }
            // Fields whose value is final in the template cannot be edited.
            if (viewModel.sender.isNameFinal())
                fullNameField.setEnabled(false);
            if (viewModel.sender.isEmailFinal())
                emailField.setEnabled(false);

            updateTypeField();
        } else {
            // recipientType and routingOrder hold the values read here; applyPendingTypeChanges
            // writes them into both sender and signer when they differ on close.
            if (recipientLoaded) { // Existing recipient being edited
                recipientType = viewModel.sender.getType();
                routingOrder = viewModel.sender.getRoutingOrder();

                if (toolbar != null){
                    toolbar.setTitle(R.string.Documents_EditRecipient);
                }

                if (recipientType == Recipient.Type.InPersonSigner) { // In Person
                    fullNameWrapper.setHint(getString(R.string.EditRecipient_hint_host_name));
                    emailWrapper.setHint(getString(R.string.EditRecipient_hint_host_email));
                    signerNameWrapper.setVisibility(View.VISIBLE);
                    addMeButton.setVisibility(View.VISIBLE);
                    if (overwrite) {
                        fullNameField.setText(viewModel.sender.getHostName());
                        emailField.setText(viewModel.sender.getHostEmail());
                        signerNameField.setText(viewModel.sender.getName());
                    }
                } else {
                    if (overwrite) {
                        fullNameField.setText(viewModel.sender.getName());
                        emailField.setText(viewModel.sender.getEmail());
                    }
                    // "Add me" is hidden only when auto routing is off and the current user is
                    // already among the recipients.
                    addMeButton.setVisibility(!getInterface().isAutoRoutingEnabled(this)
                            && isCurrentUserListed() ? View.GONE : View.VISIBLE);
                }

                updateTypeField();
            } else { // New recipient being created
                // A new recipient starts as an empty TempRecipient. It is given the next free
                // recipient id from the host's list, and auto navigation is turned on.
                if (viewModel.sender == null) {
                    viewModel.sender = new TempRecipient();
                }
                if (viewModel.sender.getType() == Recipient.Type.InPersonSigner) {
                    signerNameWrapper.setVisibility(View.VISIBLE);
                    addMeButton.setVisibility(View.VISIBLE);
                } else {
                    addMeButton.setVisibility(!getInterface().isAutoRoutingEnabled(this)
                            && isCurrentUserListed() ? View.GONE : View.VISIBLE);
                }
                viewModel.sender.setRecipientId(RecipientUtils2.nextRecipientId(getInterface().getRecipients(this)));
                viewModel.sender.setAutoNavigation(true);
            }
        }

        // The role selector is never shown for templates, or when the caller turned it off.
        if (isTemplate || !showTypeSelection) {
            if (typeWrapper != null) {
                typeWrapper.setVisibility(View.GONE);
            }
        }

        // Ensure the correct focus item (if it can be inferred)
        focusInitialField();

        // Rebuilds the toolbar menu through onCreateOptionsMenu.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void bgGetData() {
        // Loads only when the view model has no sender yet, so a recreated dialog keeps the
        // recipient being edited. The database is used only when the envelope exists and both ids
        // are known; otherwise the recipient cache is read.
        if (viewModel.sender == null) {
            if (envelopeExistsInDb && envelopeId != null && recipientId != null) {
                viewModel.sender = RecipientUtils2.findRecipientInDb(currentUser, recipientId, envelopeId, 2);
            } else {
                /*
                 * when envelope is not yet saved into db. look for recipient
                 * object in the recipient cache
                 */
                viewModel.sender = DSApplication.getInstance().getRecipientCache().getRecipient();
            }

            // signer is a separate copy of the loaded recipient, left apart from form edits;
            // isSigned tells the next uiDraw to fill the fields once.
            viewModel.signer = viewModel.sender == null ? null : new TempRecipient(viewModel.sender);
            viewModel.isSigned = true;
        }

        // Recomputed on every call from signer, so a new recipient, where nothing was loaded,
        // stays false.
        recipientLoaded = viewModel.signer != null;
    }

    @Override
    public void contactsAccessGranted(boolean granted) {
        // Denied access leaves the name field without autocomplete. If the view does not exist
        // yet, nothing is built.
        if (granted) {
            if (fullNameField != null) {
                // Any failure while querying or building contacts is logged, and the field keeps
                // whatever adapter it had.
                try {
                    contactAdapter = buildContactAdapter();
                    fullNameField.setAdapter(contactAdapter);
                    selectedContactIndex = -1;
                } catch (Exception e) {
                    AppLog.logErrorThrowable(TAG, "Exception in setting contacts adapter", e);
                }
            }
        }
    }

    /**
     * Applies pending type changes as a direct modification the viewModel in order to persist that change.
     */
    public void applyPendingTypeChanges() {
        // Only a loaded recipient is changed, and both copies are updated so the value reported
        // through onEditClosed matches the sender.
        if (recipientLoaded) {
            if (recipientType != null && !recipientType.equals(viewModel.sender.getType())) {
                viewModel.sender.setType(recipientType);
                viewModel.signer.setType(recipientType);
            }
            if (routingOrder != null && !routingOrder.equals(viewModel.sender.getRoutingOrder())) {
                viewModel.sender.setRoutingOrder(routingOrder);
                viewModel.signer.setRoutingOrder(routingOrder);
            }
        }
    }

    /**
     * If not connected, shows a toast asking user to connect first to turn offline mode off,
     * otherwise triggers the `Go Online` dialog.
     */
    @Override
    protected void disableSoftOfflineTapped() {
        // Without a network the user is only told offline mode cannot be turned off. With a
        // network, the confirmation shows only when soft offline mode is on; otherwise nothing
        // happens.
        if (!DSApplication.getInstance().hasNetworkAvailable()) {
            Toast.makeText(getActivity(), R.string.Offline_HardCantBeDisabled, Toast.LENGTH_SHORT)
                    .show();
        } else if (SharedPrefsFactory.generalSettingsStore(getActivity()).getSoftOfflineMode()) {
            // Hide the keyboard
            ViewUtils.hideKeyboard(getActivity(), fullNameField.getWindowToken());
            // The tag "DisableSoftOffline" is what genericConfirmationPositiveAction matches to
            // turn offline mode off.
            showDialog(
                    "DisableSoftOffline",
                    getString(R.string.Offline_DisableConfirmTitle),
                    getString(R.string.Offline_DisableConfirmBody),
                    getString(R.string.Offline_ActionGoOnline),
                    getString(android.R.string.cancel),
                    null);
        }
    }

    @Override
    public void genericConfirmationBackPressed(String tag) {

    }

    /**
     * Performs user disable soft offline action
     */
    @Override
    public void genericConfirmationPositiveAction(String tag) {
        switch (tag) {
            case "DisableSoftOffline":
                OfflineSigningHelper.setOfflineMode(getActivity(), false);
                break;
            default:
        }
    }

    @Override
    public void genericConfirmationNegativeAction(String tag) {

    }

    @Override
    public void genericConfirmationNeutralAction(String tag) {

    }

    /**
     * The caret is moved to the end of the new text; setNameText does the same for the name field.
     */
    public void setEmailText(String t) {
        emailField.setText(t);
        emailField.setSelection(emailField.getText().length());
    }

    public void setNameText(String t) {
        fullNameField.setText(t);
        fullNameField.setSelection(fullNameField.getText().length());
    }

    @Override
    public boolean hasOfflineBarImplementation() {
        // The container is assigned in onCreateView, so this is false before the view exists.
        return mOfflineBarContainer != null;
    }

    /**
     * Must be called on an instance from a factory method, since it writes into the arguments
     * Bundle; storing it there keeps the choice when the fragment is recreated. Call it before
     * show.
     */
    public RecipientEditDialog withTypeSelection(boolean showTypeSelection) {
        getArguments().putBoolean(KEY_SHOW_TYPE_SELECTION, showTypeSelection);
        this.showTypeSelection = showTypeSelection;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 13 is the one set by showRoleDialog. The chosen role's ordinal arrives
        // under KEY_RECIPIENT_POSITION and defaults to 0, the REMOTE ordinal, when absent.
        switch (requestCode) {
            case 13:
                if (resultCode == Activity.RESULT_OK) {
                    int recipientType = data.getIntExtra(KEY_RECIPIENT_POSITION, 0);

                    // In-person mode relabels the name and email fields as host fields and moves
                    // focus to the signer name.
                    if (recipientType == RecipientTypeOption.IPS.ordinal()) {
                        viewModel.sender.setType(Recipient.Type.InPersonSigner);
                        signerNameWrapper.setVisibility(View.VISIBLE);
                        fullNameWrapper.setHint(getString(R.string.EditRecipient_hint_host_name));
                        emailWrapper.setHint(getString(R.string.EditRecipient_hint_host_email));
                        signerNameWrapper.requestFocus();
                        addMeButton.setVisibility(View.VISIBLE);
                    } else { // typical Signer plus carbon copy
                        signerNameWrapper.setVisibility(View.GONE);
                        fullNameWrapper.setHint(getString(R.string.Common_FullName));
                        emailWrapper.setHint(getString(R.string.General_Email));

                        // An ordinal matching neither REMOTE nor CC leaves the sender's type
                        // unchanged, though the hints are still reset.
                        if (recipientType == RecipientTypeOption.REMOTE.ordinal()) {
                            viewModel.sender.setType(Recipient.Type.Signer);
                        } else if (recipientType == RecipientTypeOption.CC.ordinal()) {
                            viewModel.sender.setType(Recipient.Type.CarbonCopy);
                        }
                        addMeButton.setVisibility(!getInterface().isAutoRoutingEnabled(this)
                                && isCurrentUserListed() ? View.GONE : View.VISIBLE);
                    }
                    updateTypeField();
                }

                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling restores the stored type and routing order, then reports the load-time copy
        // (null for a new recipient) and the position to the host.
        super.onCancel(dialog);

        applyPendingTypeChanges();
        getInterface().onEditClosed(this, viewModel.signer,
                getArguments().getInt(KEY_RECIPIENT_POSITION));
    }

    @Override
    public void onClick(View v) {
        // Tapping the type field opens the role picker; gaining focus does too, through the
        // listener set in onCreateView.
        if (v.getId() == R.id.recipient_type) {
            showRoleDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the offline bar from the current connectivity after a configuration change.
        toggleOfflineBarVisibility(!DSApplication.getInstance().isConnected());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The fragment-scoped view model survives rotation, which is what lets bgGetData skip
        // reloading.
        viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(RecipientState.class);
        setStyle(DialogFragment.STYLE_NORMAL,com.dalvoza.ink.R.style.Theme_DocuSign_DialogWhenLarge_NoActionBar);

        currentUser = DSApplication.getInstance().getCurrentUser();

        Bundle arguments = getArguments();
        if (arguments != null) {
            recipientId = arguments.getString("com.dalvoza.ink.EXTRA_RECIPIENT_ID");
            envelopeId = (ParcelUuid) arguments.getParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
            isTemplate = getArguments().getBoolean(KEY_IS_TEMPLATE, false);
            envelopeExistsInDb = getArguments().getBoolean(KEY_ENVELOPE_EXISTS, false);
            // Without arguments, isTemplate and envelopeExistsInDb stay false and
            // showTypeSelection keeps its field default.
            showTypeSelection = getArguments().getBoolean(KEY_SHOW_TYPE_SELECTION, true);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The dialog draws its own toolbar, so its menu is cleared and rebuilt on every
        // invalidateOptionsMenu to avoid duplicate items. toolbar must already exist from
        // onCreateView.
        super.onCreateOptionsMenu(menu, inflater);

        if (toolbar.getMenu() != null)
            toolbar.getMenu().clear();

        toolbar.setNavigationIcon(R.drawable.ic_close_dark);
        toolbar.setNavigationContentDescription(R.string.General_Close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a loaded recipient has pending type changes to restore and an original to
                // report back; for a new one the dialog just closes.
                if (isRecipientLoaded()) {
                    applyPendingTypeChanges();
                    getInterface().onEditClosed(RecipientEditDialog.this, viewModel.signer, getArguments().getInt(KEY_RECIPIENT_POSITION));
                }
                dismiss();
            }
        });

        // Saving first validates. A loaded recipient is checked with canSaveTemplateRecipient and
        // then replaced; a new one is checked with canAddRecipient and then added. The check uses
        // a candidate from createTempRecipient, so a rejected duplicate leaves the view model
        // untouched and the dialog open.
        toolbar.inflateMenu(R.menu.save_template);
        toolbar.getMenu().findItem(R.id.save_template).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.save_template) {
                    if (isFormValid()) {
                        if (viewModel.signer != null) {
                            if (!getInterface().canSaveTemplateRecipient(
                                    RecipientEditDialog.this, createTempRecipient(viewModel.sender))) {
                                showToast(getString(R.string.Recipients_EditRecipient_toast_recip_already_listed));
                                return true;
                            }

                            // saveRecipientFromForm writes the form into the sender itself and
                            // returns it.
                            viewModel.sender = saveRecipientFromForm();
                            getInterface()
                                    .replaceRecipient(RecipientEditDialog.this, viewModel.sender,
                                            getArguments().getInt(KEY_RECIPIENT_POSITION));
                        } else {
                            if (viewModel.sender != null) {
                                if (!getInterface().canAddRecipient(
                                        RecipientEditDialog.this, createTempRecipient(viewModel.sender))) {
                                    showToast(getString(R.string.Recipients_EditRecipient_toast_recip_already_listed));
                                    return true;
                                }
                            }

                            viewModel.sender = saveRecipientFromForm();
                            getInterface()
                                    .addRecipient(RecipientEditDialog.this, viewModel.sender,
                                            getArguments().getInt(KEY_RECIPIENT_POSITION));
                            Activity activity = getActivity();
                            Map<AnalyticsProperty, String> customValues = new HashMap<>();
                            if (viewModel.sender != null)
                                customValues.put(AnalyticsProperty.Delivery_Method, RecipientDeliveryKt.deliveryMethodLabel(viewModel.sender));
                            // The Recipient_Added event is tracked only while the activity is
                            // still alive.
                            if (activity != null && !activity.isFinishing())
                                DSAnalyticsUtil.getTrackerInstance(activity).track(AnalyticsEvent.Recipient_Added, FeatureArea.Sending, customValues);
                        }
                        dismiss();
                    }
                    // The click is consumed whether or not validation passed; the dialog closes
                    // only after a successful save.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Labels must be set before any comparison of typeField text against them; since they live
        // on the enum constants, every instance shares them.
        for (RecipientTypeOption option : RecipientTypeOption.values()) {
            String label = "";
            switch (option) {
                case REMOTE:
                    label = getString(R.string.BuildEnvelope_Remote);
                    break;
                case IPS:
                    label = getString(R.string.BuildEnvelope_activity_in_person);
                    break;
                case CC:
                    label = getString(R.string.Recipients_cc_signer);
                    break;
            }
            option.setLabel(label);
        }

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_recipient_dialogfragment,
                container, false);

        // Find the views

        toolbar = v.findViewById(R.id.toolbar);

        // Offline bar views
        mOfflineBarContainer = v.findViewById(R.id.toolbar_offline_bar);
        // The offline bar views are the base class's fields, used by toggleOfflineBarVisibility
        // and hasOfflineBarImplementation.
        mOfflineBarTv = v.findViewById(R.id.toolbar_offline_bar_textview);

        fullNameError = v.findViewById(R.id.recipient_full_name_error);
        fullNameField = v.findViewById(R.id.recipient_full_name);
        emailField = v.findViewById(R.id.recipient_email);
        emailError = v.findViewById(R.id.recipient_email_error);
        phoneField = v.findViewById(R.id.recipient_phone);
        phoneError = v.findViewById(R.id.recipient_phone_error);
        countryCodeField = v.findViewById(R.id.recipient_country_code);
        signerNameField = v.findViewById(R.id.recipient_signer_name);
        signerNameError = v.findViewById(R.id.recipient_signer_name_error);
        typeField = v.findViewById(R.id.recipient_type);
        typeError = v.findViewById(R.id.recipient_type_error);
        notaryNameField = v.findViewById(R.id.recipient_notary_name);
        notaryEmailField = v.findViewById(R.id.recipient_notary_email);
        addMeButton = v.findViewById(R.id.addme_button);

        fullNameWrapper = v.findViewById(R.id.recipient_full_name_wrapper);
        emailWrapper= v.findViewById(R.id.recipient_email_wrapper);
        signerNameWrapper = v.findViewById(R.id.recipient_signer_name_wrapper);
        notaryNameWrapper = v.findViewById(R.id.recipient_notary_name_wrapper);
        notaryEmailWrapper = v.findViewById(R.id.recipient_notary_email_wrapper);
        typeWrapper = v.findViewById(R.id.recipient_type_wrapper);

        phoneWrapper = v.findViewById(R.id.recipient_phone_wrapper);

        phoneLayout = v.findViewById(R.id.recipient_phone_Layout);


        // Configure the AutoCompleteTextView
        fullNameField.setThreshold(0);
        // Key listeners clear each field's inline error as the user types; the name field's
        // listener also drives keyboard selection in the contact list.
        fullNameField.setOnKeyListener((v1, keyCode, event) -> onNameKey(v1, keyCode, event));

        // Configure signer name field
        signerNameField.setOnKeyListener((v1, keyCode, event) -> onSignerNameKey(v1, keyCode, event));

        // Configure Email
        emailField.setOnKeyListener((v1, keyCode, event) -> onEmailKey(v1, keyCode, event));

        //Configure Phone

        phoneField.setOnKeyListener((v12, keyCode, event) -> onPhoneKey(v12, keyCode, event));

        // Configure type
        typeField.setOnKeyListener((v1, keyCode, event) -> onTypeKey(v1, keyCode, event));
        // Both a click and gaining focus open the role picker.
        typeField.setOnClickListener(this);
        typeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    showRoleDialog();
                }
            }
        });

        // Configure AddMe button
        addMeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fills in the username untruncated together with the current user's email.
                setNameText(currentUser.getUserName());
                setEmailText(currentUser.getEmail());
            }
        });


        if (toolbar != null) {
            // Starts as "add recipient"; populateFields switches the title when an existing
            // recipient is shown.
            toolbar.setTitle(R.string.NewSending_add_recipient);
        }

        return v;
    }

    /**
     * Clears the single cached recipient that newInstanceFull may have stored.
     */
    @Override
    public void onDestroy() {

        // Make sure the recipient is cleaned up
        DSApplication.getInstance().getRecipientCache().setRecipient(null);

        super.onDestroy();

    }

    @Override
    public void onPause() {

        // Records which field had focus and its caret so focusInitialField can restore it after
        // recreation. The signer name is checked first; if no field has focus, the previous values
        // remain.
        if (signerNameField.hasFocus()) {
            viewModel.message = KEY_SIGNER_NAME;
            viewModel.status = signerNameField.getSelectionStart();
        } else if (emailField.hasFocus()) {
            viewModel.message = KEY_EMAIL;
            viewModel.status = emailField.getSelectionStart();
        } else if (fullNameField.hasFocus()) {
            viewModel.message = KEY_NAME;
            viewModel.status = fullNameField.getSelectionStart();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // Touching outside does not dismiss the dialog, so edits are only left through close,
            // back or save.
            getDialog().setCanceledOnTouchOutside(false);
        }

        // Contacts access is requested on the first resume only.
        requestContacts();
    }

    @Override
    public void onStart() {

        super.onStart();
        if (getDialog() != null) {

            WindowManager.LayoutParams params = getDialog().getWindow()
                    .getAttributes();
            // Stretches the dialog window to fill the screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            getDialog().getWindow().setAttributes(params);
        }
    }

    /**
     * Show the editor dialog
     *
     * @param fm
     *            The fragment manager to show the dialogue in
     */

    public void show(FragmentManager fm) {
        // Shows the dialog under TAG.
        super.show(fm, TAG);
    }

    @Override
    public void uiDraw() {
        // Fields are overwritten from the view model only on the first draw after a load; the flag
        // is then cleared so later draws keep the user's input.
        populateFields(viewModel.isSigned);
        if (viewModel.isSigned) viewModel.isSigned = false;
    }

    private void requestContacts() {
        // Contacts access is requested only once
        if (!contactsRequested) {
            // The flag is set before the request so a resume during the permission prompt does not
            // ask again.
            contactsRequested = true;
            requestContactsAccess(getActivity(), this);
        }
    }

    private boolean isRecipientLoaded() {
        return recipientLoaded;
    }

    private void clearFieldError(TextView editTextError, TextInputLayout textInputLayout) {
        // Hides the error label, removes the error icon and restores the normal border.
        editTextError.setVisibility(View.GONE);
        textInputLayout.setEndIconDrawable(null);
        textInputLayout.setBackgroundResource(R.drawable.edit_text_border_selector);
    }

    private void focusInitialField() {
        // Focuses the first empty field in form order: the signer name (in-person only), then the
        // full name, then the email. If all are filled, it goes to the signer or full name with
        // the caret at 0. A position saved in onPause then overrides this. Example: an in-person
        // signer with an empty signer name gets focus there.
        RecipientTypeOption selectedType = getSelectedType();
        if (selectedType != null) {
            boolean isIps = getSelectedType().equals(RecipientTypeOption.IPS);
            // Use the type of recipient to determine where to set the focus.
            String signerName = (signerNameField.getText() != null ? signerNameField
                    .getText().toString().trim() : null);
            String fullName =  (fullNameField.getText() != null ? fullNameField
                    .getText().toString().trim() : null);
            String email =  (emailField.getText() != null ? emailField
                    .getText().toString().trim() : null);
            if(TextUtils.isEmpty(signerName) && isIps) {
                signerNameField.requestFocus();
            } else if (TextUtils.isEmpty(fullName)) {
                fullNameField.requestFocus();
            } else if (TextUtils.isEmpty(email)) {
                emailField.requestFocus();
            } else if (isIps){
                focusAndSelect(signerNameField, 0);
            } else {
                focusAndSelect(fullNameField, 0);
            }

        } else {
            // Type of user is unknown - default to full name.
            focusAndSelect(fullNameField, 0);
        }

        if (hasSavedFocus()) {
            if (KEY_SIGNER_NAME.equals(viewModel.message)) {
                focusAndSelect(signerNameField, viewModel.status);
            } else if (KEY_NAME.equals(viewModel.message)) {
                focusAndSelect(fullNameField, viewModel.status);
            } else if (KEY_EMAIL.equals(viewModel.message)) {
                focusAndSelect(emailField, viewModel.status);
            }
        }
    }

    private void updateTypeField() {
        // Known options show their label. CertifiedDelivery and Editor get their own text, and any
        // other type leaves the field unchanged.
        if (getSelectedType() != null) {
            typeField.setText(getSelectedType().getLabel());
        } else {
            if (viewModel.sender.getType() == Recipient.Type.CertifiedDelivery) {
                typeField.setText(getString(R.string.Recipients_needs_to_view));
            } else if (viewModel.sender.getType() == Recipient.Type.Editor) {
                typeField.setText(getString(R.string.Recipients_AllowToEdit));
            }
        }
    }

    private void focusAndSelect(EditText editText, int pos) {
        editText.requestFocus();
        // A negative position, such as a status of -1, just focuses without moving the caret.
        if (pos >= 0) {
            editText.setSelection(pos);
        }
    }

    private Recipient saveRecipientFromForm() {
        // Writes the form into viewModel.sender in place, tracks analytics for templates, and
        // returns the same object. In in-person mode the user id is always cleared. Otherwise it
        // is set to the current user's only when both name and email match.
        boolean isHost = typeField.getText().toString().equals(RecipientTypeOption.IPS.getLabel());
        if (isHost) {
            viewModel.sender.setName(signerNameField.getText().toString().trim());
            viewModel.sender.setHostName(fullNameField.getText().toString().trim());
            viewModel.sender.setHostEmail(emailField.getText().toString().trim());
            viewModel.sender.setUserId(null);
            if (isTemplate) {
                Map<AnalyticsProperty, String> customValues = new HashMap<>();
                customValues.put(AnalyticsProperty.Recipient_Type, viewModel.sender.getType() != null ? viewModel.sender.getType().name() : null);
                customValues.put(AnalyticsProperty.Delivery_Method, "Email");

                DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Template_Recipient_Added, FeatureArea.Sending, customValues);
            }
        } else {
            viewModel.sender.setName(fullNameField.getText().toString().trim());
            viewModel.sender.setEmail(emailField.getText().toString().trim());
            // Sends template telemetry; it does nothing for envelopes.
            sendTemplateTelemetry();
            Map<AnalyticsProperty, String> customValues = new HashMap<>();
            customValues.put(AnalyticsProperty.Delivery_Method, "Email");
            if (DSApplication.getInstance().getDsFeature().isEnabled(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES)
                && isTemplate
                && viewModel.sender.isPhoneNumberPresent())
            {
                String countryCode = "";
                String phoneNumber = "";

                countryCode = countryCodeField.getText().toString();
                phoneNumber = phoneField.getText().toString();

                // Keeps the first run of digits from the country code field, so "+44" is stored as
                // "44".
                final Matcher matcher = Pattern.compile("\\d+").matcher(countryCode);
                if (matcher.find()) {
                    countryCode = matcher.group();
                }

                phoneNumber = UiUtils.INSTANCE.normalizePhoneNumber(phoneNumber);
                RecipientPhoneNumber recipientPhoneNumber = new RecipientPhoneNumber(countryCode, phoneNumber);
                // SMS-only delivery stores the phone number and clears the email. Otherwise the
                // number goes to the first additional notification whose secondary delivery method
                // is "sms", and the analytics method becomes "Email+SMS".
                if(viewModel.sender.isDeliveryMethodSMS()){
                    viewModel.sender.setPhoneNumber(recipientPhoneNumber);
                    viewModel.sender.setEmail(null);
                    customValues.put(AnalyticsProperty.Delivery_Method, "SMS");
                } else {
                    RecipientAdditionalNotification notifications[] = viewModel.sender.getAdditionalNotifications();
                    if (notifications != null && notifications.length > 0) {
                        for (RecipientAdditionalNotification eachNotification : notifications) {
                            if (eachNotification.getSecondaryDeliveryMethod() != null
                                    && eachNotification.getSecondaryDeliveryMethod().equalsIgnoreCase("sms")) {
                                eachNotification.setPhoneNumber(recipientPhoneNumber);
                                customValues.put(AnalyticsProperty.Delivery_Method, "Email+SMS");
                                break;
                            }
                        }
                    }
                }
            }
            // The username is compared by its first 100 characters; a null email, as set for SMS
            // delivery, never matches the current user.
            String currentUserName = currentUser.getUserName().length() > 100 ? currentUser.getUserName().substring(0, 100) : currentUser.getUserName();
            if (!viewModel.sender.getName().equalsIgnoreCase(currentUserName)
                    || viewModel.sender.getEmail() == null
                    || !viewModel.sender.getEmail().equalsIgnoreCase(currentUser.getEmail())) {
                viewModel.sender.setUserId(null);
            } else {
                viewModel.sender.setUserId(currentUser.getUserID().toString());
            }
            if (isTemplate) {
                customValues.put(AnalyticsProperty.Recipient_Type, viewModel.sender.getType() != null ? viewModel.sender.getType().name() : null);
                DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Template_Recipient_Added, FeatureArea.Sending, customValues);
            }
        }

        // For envelopes, recipient types other than signer and in-person signer lose their tabs.
        if (!isTemplate && viewModel.sender.getType() != Recipient.Type.InPersonSigner && viewModel.sender.getType() != Recipient.Type.Signer) {
            viewModel.sender.setTabs(new ArrayList<>());
        }

        return viewModel.sender;
    }

    private void showToast(String message) {
        // The toast is shown with the application instance rather than the activity.
        ViewUtils.showToast(DSApplication.getInstance(), message, Toast.LENGTH_SHORT);
    }

    private void showRoleDialog() {
        Bundle bundle = new Bundle();
        // Passes the current role's ordinal, or -1 when none applies, under
        // KEY_RECIPIENT_POSITION.
        bundle.putInt(KEY_RECIPIENT_POSITION, getSelectedType() == null ? -1 : getSelectedType().ordinal());

        RecipientRoleDialogFragment dialog = RecipientRoleDialogFragment.newInstance(bundle);
        // Targeting this fragment with request code 13 routes the chosen role back to
        // onActivityResult.
        dialog.setTargetFragment(this, 13);
        dialog.show(getFragmentManager());
    }
}
