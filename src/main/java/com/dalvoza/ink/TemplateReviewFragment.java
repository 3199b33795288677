/*
 * Shows a template envelope for review before sending: its subject, message, custom fields and an
 * ordered recipient list, with a send button that validates the input and passes the send to the
 * hosting activity. onCreate takes the envelope from the view model, or else from the application
 * envelope cache that newInstance fills. onCreateView builds the recipient list and fills the
 * fields, then loadTemplateDefinition reloads the template and rebuilds the list from the result.
 * Two envelopes are kept in step: the host's envelope and the view model's, and RecipientsAdapter
 * writes its list back to the host's envelope after every change. Recipient edits come back from
 * RecipientEditDialog through the host callbacks, which update, re-sort and remeasure the list.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Setting;
import com.dalvoza.bizobj.TemplateDefinition;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.core.ui.view.DSTextInputLayout;
import com.dalvoza.dataaccess.TemplateManager;
import com.dalvoza.envelope.domain.bizobj.CustomField;
import com.dalvoza.envelope.domain.bizobj.CustomFieldKt;
import com.dalvoza.envelope.domain.bizobj.CustomFieldV2;
import com.dalvoza.envelope.domain.bizobj.EnvelopeCustomFields;
import com.dalvoza.envelope.domain.bizobj.RecipientAdditionalNotification;
import com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber;
import com.dalvoza.envelope.domain.models.CustomFieldModelKt;
import com.dalvoza.envelope.ui.CustomFieldsLayout;
import com.dalvoza.forklift.ChainResult;
import com.mobeta.android.dslv.DragSortListView;

import app.config.FeatureFlag;
import app.config3.EventHandler;
import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.envelope.ListUtils;
import app.envelope.TemplateStatusUtils;
import app.envelope.TemplateUtils2;
import app.ui2.ViewUtilsKt;
import app.ui3.UiUtils;
import signing.EnvelopeTemplateViewModel;

import kotlin.Unit;

import com.mobeta.android.dslv.DragSortController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import rx.SingleSubscriber;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Template send fragment
 */
public class TemplateReviewFragment extends HiltFragmentBase2<TemplateReviewFragment.EnvelopeHost> implements RecipientEditDialog.RecipientEditorHost, RecipientRoleDialogFragment.Host, ConfirmationDialogFragment.ConfirmationListener {

    /**
     * Contract the hosting activity must meet: it supplies the envelope that edits are written
     * into and says whether sending is currently allowed, which sets the send button's enabled
     * state.
     */
    public interface EnvelopeHost {
        public Envelope getEnvelope();
        public boolean isSendEnabled();
    }

    public static final String TAG = TemplateReviewFragment.class.getSimpleName();
    private static final Set<String> SENDER_ALIASES;
    /**
     * elapsedRealtime of the last list tap that was acted on; onItemClick ignores a further tap
     * that comes within 1000 ms of it.
     */
    private long lastItemClickTime = 0;
    /**
     * Pending account-settings fetch started by onSendClicked; onStop unsubscribes it so its
     * callbacks cannot call sendEnvelope after the fragment has stopped.
     */
    private Subscription accountSettingsSubscription;
    static {
        Set<String> aliases = new HashSet<>();
        aliases.add("sender");
        aliases.add("me");
        aliases.add("self");
        aliases.add("@sender");
        aliases.add("@me");
        aliases.add("@self");
        // Wrapped as unmodifiable so the shared static set cannot be changed at runtime.
        SENDER_ALIASES = Collections.unmodifiableSet(aliases);
    }

    private DSTextInputLayout subjectLayout;
    private DSTextInputLayout messageLayout;
    private CustomFieldsLayout customFieldsLayout;
    private View signNextButton;
    private View emptyView;
    private Button sendButton;
    private View recipientWarningContainer;
    private DragSortListView recipientList;

    /**
     * Replaced by a new adapter when loadTemplateDefinition gets a result;
     * RecipientDragTouchHelper and sortAndRenumber read this field at call time, so they act on
     * the adapter currently stored here.
     */
    private RecipientsAdapter recipientsAdapter;
    private User currentUser;

    /**
     * Keeps the envelope across fragment recreation; the recipient list and the edit dialog's
     * lookups use its envelope, while text edits go to the host's envelope.
     */
    private EnvelopeTemplateViewModel viewModel;

    /**
     * Injected feature gate; decides whether custom envelope fields are shown, validated and
     * saved.
     */
    @Inject
    EventHandler featureHandler;

    /**
     * Passes the host contract type to the base class, which is what getInterface() returns
     * throughout.
     */
    public TemplateReviewFragment() {
        super(EnvelopeHost.class);
    }

    /**
     * Saves the edited fields to the envelope and sends it.
     */
    private void sendEnvelope() {
        // Writes the trimmed subject and message, plus the custom fields when that feature is on,
        // into the host's envelope before the send is handed off. Nothing is sent when the
        // fragment has no valid activity.
        if (isValidActivity()) {
            Envelope envelope = getInterface().getEnvelope();
            if (envelope != null) {
                envelope.setSubject(getSubjectText());
                envelope.setEmailBlurb(getEmailBlurb());
                if (featureHandler.isValid(FeatureFlag.ENABLE_CUSTOM_ENVELOPE_FIELDS)) {
                    envelope.setCustomFields(getCustomFieldsForSave());
                }

            }

            // Sending goes through the activity's sendClicked, so the hosting activity must be a
            // BuildActivity here; when offline signing is disabled an access-denied notice is
            // shown instead.
            if (EnvelopeUtils2.isOfflineSigningEnabled()) {
                ((BuildActivity) getActivity()).sendClicked();
            } else {
                TemplateUtils2.showTemplateAccessDenied(getActivity(), false);
            }
        } else {
            AppLog.logError(TAG, "activity instance is null, returning from checkIfSSTIsEnabled");
        }
    }

    /**
     * Copies the final flags and signing group users of matching recipients.
     *
     * @param source recipients from this envelope are source
     * @param target recipients from this envelope are target
     */
    private void copyRecipientDetails(Envelope source, Envelope target) {
        // For each source recipient, finds the first target recipient that equals it and copies
        // the name-final and email-final flags. Signing group users are copied only when the
        // source has some, so a target's existing list is kept when the source list is empty. When
        // either envelope has no recipient list, nothing is copied.
        if (source.getRecipients() == null || target.getRecipients() == null) {
            return;
        }
        for (Recipient sourceRecipient: source.getRecipients()) {
            for (Recipient targetRecipient: target.getRecipients()) {
                if (sourceRecipient.equals(targetRecipient)) {
                    targetRecipient.setNameFinal(sourceRecipient.isNameFinal());
                    targetRecipient.setEmailFinal(sourceRecipient.isEmailFinal());
                    if (sourceRecipient.getSigningGroupUsers() != null && !sourceRecipient.getSigningGroupUsers().isEmpty()) {
                        targetRecipient.setSigningGroupUsers(sourceRecipient.getSigningGroupUsers());
                    }
                    // Stops at the first match, so each source recipient updates at most one
                    // target.
                    break;
                }
            }
        }
    }

    /**
     * Locks subject, message and the recipient list after the template's folder has changed. The
     * null checks cover calls made before the views were found.
     */
    private void disableInputs() {
        if (subjectLayout != null) {
            subjectLayout.setEnabled(false);
        }
        if (messageLayout != null) {
            messageLayout.setEnabled(false);
        }
        if (recipientList != null) {
            recipientList.setEnabled(false);
        }
    }

    /**
     * Starts from "Send". The first current signer that is the current user as host gives the
     * host-signing label, and one that is the current user as signer gives "Sign"; either way a
     * stamp tag keeps "Send". Example: the current routing order is 1 and a signer at 1 is the
     * user with no stamp, so the label is "Sign".
     */
    private String getSendButtonText() {
        String actionSend = getString(R.string.Common_Action_Send);
        String sendButtonLabel = actionSend;
        ArrayList<Recipient> currentSigners = getCurrentSigners();

        // A template with no network connection falls under the offline rule below.
        boolean isTemplateOfflineSigning = TemplateUtils2.isTemplateType(getInterface().getEnvelope()) && !DSApplication.getInstance().isConnected();
        for (Recipient recipient: currentSigners) {
            if (recipient.isUserHost(currentUser)) {
                sendButtonLabel = recipient.hasStampTag() ? getString(R.string.Common_Action_Send) : getString(R.string.Documents_HostSigning);
                break;
            } else if (recipient.getType() == Recipient.Type.Signer
                    && recipient.isUser(currentUser)) {
                sendButtonLabel = recipient.hasStampTag() ? getString(R.string.Common_Action_Send) : getString(R.string.Common_Action_Sign);
                break;
            }
        }
        // Offline example: if the user's signer at routing order 1 has access code "X" and no
        // other current signer lacks one, the label reverts to "Send".
        if (isTemplateOfflineSigning) {
            int currentSigningOrder = getInterface().getEnvelope().getCurrentRoutingOrder();
            // Offline the label stays only if a current signer has no access code; otherwise the template is sent.
            for (Recipient recipient: currentSigners) {
                int recipientRoutingOrder = recipient.getRoutingOrder();
                if (recipientRoutingOrder == currentSigningOrder && TextUtils.isEmpty(recipient.getAccessCode())) {
                    return sendButtonLabel;
                }
            }
            sendButtonLabel = actionSend;
            return sendButtonLabel;
        }
        return sendButtonLabel;
    }

    /**
     * Takes the current routing order from the host's envelope but the recipients from the view
     * model's envelope, keeping only signers and in-person signers at that order. Example: order 2
     * and recipients [Signer@1, InPersonSigner@2, CarbonCopy@2] give only the in-person signer.
     */
    private ArrayList<Recipient> getCurrentSigners() {
        ArrayList<Recipient> currentSigners = new ArrayList<Recipient>();
        int currentSigningOrder = getInterface().getEnvelope().getCurrentRoutingOrder();
        List<Recipient> recipients = getRecipientsOf(viewModel.getEnvelope());
        for (Recipient recipient: recipients) {
            int recipientRoutingOrder = recipient.getRoutingOrder();
            if (recipientRoutingOrder == currentSigningOrder
                    && (recipient.getType() == Recipient.Type.Signer
                    || recipient.getType() == Recipient.Type.InPersonSigner)) {
                currentSigners.add(recipient);
            }
        }
        return currentSigners;
    }

    /**
     * Returns a new list, so callers can reorder or filter it without changing the envelope's own
     * list, although the Recipient objects are shared. A null envelope gives an empty list.
     */
    private List<Recipient> getRecipientsOf(Envelope relatedEnvelope) {
        List<Recipient> ret = relatedEnvelope != null ? new ArrayList<>(relatedEnvelope.getRecipients())
                : new ArrayList<>();
        return ret;
    }

    /**
     * Close the activity
     */
    private void closeActivity() {
        // A BuildTemplateActivity is closed through cancelAndFinish; any other activity is simply
        // finished. When the fragment is detached, nothing happens.
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof BuildTemplateActivity) {
                BuildTemplateActivity buildTemplateActivity = (BuildTemplateActivity) activity;
                buildTemplateActivity.cancelAndFinish();
            } else {
                activity.finish();
            }

        }
    }

    /**
     * Error callback for InvalidCharacterWatcher in onCreateView; it returns Unit so it can be
     * passed as a Kotlin function reference, and the value returned is null.
     */
    private Unit showSubjectError() {
        subjectLayout.setError(R.string.BuildEnvelope_invalid_characters_subject);
        return null;
    }

    /**
     * Clearing callback paired with showSubjectError; resets the subject field once the invalid
     * characters are gone.
     */
    private Unit clearSubjectError() {
        subjectLayout.resetState();
        return null;
    }

    /**
     * Asks the parent to bring customFieldsLayout into view through a focus request. onSendClicked
     * posts it to the view's queue, so it runs after pending layout.
     */
    private void scrollToCustomFields() {
        ViewParent parent = customFieldsLayout.getParent();
        parent.requestChildFocus(customFieldsLayout, customFieldsLayout);
    }

    /**
     * Trims both fields first so that a subject of only spaces counts as empty. A valid subject
     * and valid custom fields lead to the recipient uniqueness check. Offline, the envelope is
     * sent at once. Online, account settings are refreshed on an io thread, and the envelope is
     * sent on the main thread whether that fetch completes or fails. Returns null as the Unit the
     * tap listener expects.
     */
    private Unit onSendClicked(View v) {
        subjectLayout.trimText();
        messageLayout.trimText();
        final boolean subjectEmpty = TextUtils.isEmpty(getSubjectText());
        final boolean customFieldsValid = customFieldsLayout.isValid();
        if (subjectEmpty) {
            subjectLayout.setError(R.string.Error_SubjectRequired);
        }
        if (!subjectEmpty && customFieldsValid) {
            // Sending stops here when EnvelopeUtils2 reports duplicate recipients.
            if (EnvelopeUtils2.validateRecipientsUnique(getActivity(), viewModel.getEnvelope(), false)) {
                if (!DSApplication.getInstance().isConnected()) {
                    sendEnvelope();
                } else {
                    accountSettingsSubscription = Setting.getAccountSettingsObservable()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Object>() {
                                @Override
                                public void onCompleted() {
                                    sendEnvelope();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    sendEnvelope();
                                }

                                @Override
                                public void onNext(Object o) {

                                }
                            });

                }
            }
        } else {
            // An empty subject takes focus. Otherwise the custom fields are scrolled into view,
            // and when they are invalid the layout also scrolls to its error. With both problems
            // at once, the subject gets focus and the custom fields still scroll to their error.
            if (subjectEmpty) {
                subjectLayout.requestFocus();
            } else {
                customFieldsLayout.post(this::scrollToCustomFields);
            }
            if (!customFieldsValid) {
                customFieldsLayout.scrollToError();
            }
        }
        return null;
    }

    /**
     * Hides the custom field named "templateUsageRestriction" from the list shown in
     * onViewCreated.
     */
    private static boolean isNotRestrictedField(CustomField field) {
        return !Objects.equals(field.getName(), "templateUsageRestriction");
    }

    /**
     * Selects list-type custom fields for the first list passed to EnvelopeCustomFields.
     */
    private static boolean isListField(CustomField field) {
        return field.getType() == CustomField.Type.List;
    }

    /**
     * Converts through the domain model to the V2 form; toTextFieldV2 performs the same two-step
     * conversion.
     */
    private static CustomFieldV2 toListFieldV2(CustomField field) {
        return CustomFieldModelKt.toCustomFieldV2(CustomFieldKt.toCustomFieldModel(field));
    }

    private static boolean isTextField(CustomField field) {
        return field.getType() == CustomField.Type.Text;
    }

    private static CustomFieldV2 toTextFieldV2(CustomField field) {
        return CustomFieldModelKt.toCustomFieldV2(CustomFieldKt.toCustomFieldModel(field));
    }

    /**
     * Same name test as isNotRestrictedField, applied to the fields read back from the layout when
     * saving.
     */
    private static boolean isUserVisibleField(CustomField field) {
        return !Objects.equals(field.getName(), "templateUsageRestriction");
    }

    /**
     * The envelope travels through the application envelope cache, not the arguments bundle, which
     * stays empty. onCreate reads the cache only when the view model holds no envelope yet, so the
     * cache must still hold this envelope when the fragment is first created.
     */
    public static TemplateReviewFragment newInstance(Envelope envelope) {
        TemplateReviewFragment sendFragment = new TemplateReviewFragment();
        DSApplication.getInstance().getEnvelopeCache().setCurrentEnvelope(envelope);
        Bundle args = new Bundle();
        sendFragment.setArguments(args);
        return sendFragment;
    }

    /**
     * Collects the layout's current fields, without the restricted one, for writing to the
     * envelope in sendEnvelope and onSaveInstanceState.
     */
    private List<CustomField> getCustomFieldsForSave() {
        return customFieldsLayout.getCurrentList()
                .stream()
                .filter(TemplateReviewFragment::isUserVisibleField)
                .collect(Collectors.toList());
    }

    /**
     * Saves the template envelope when any of its recipients has a role name.
     */
    private void updateEnvelopeRoles() {
        // Returns without saving for non-template envelopes. The save runs on an io thread, its
        // result is ignored and errors are only logged; the return after subscribing means at most
        // one save starts per call.
        Envelope envelope = getInterface().getEnvelope();
        if (!TemplateUtils2.isTemplateType(envelope)) { return; }
        for (Recipient r : envelope.getRecipients()) {
            if (!TextUtils.isEmpty(r.getRoleName())) {
                EnvelopeUtils2.saveIfExists(currentUser, envelope).subscribeOn(Schedulers.io()).subscribe(new SingleSubscriber<Envelope>() {
                    @Override
                    public void onError(Throwable e) {
                        AppLog.logErrorThrowable(TAG, "Error updating envelope", e);
                    }

                    @Override
                    public void onSuccess(Envelope envelope) {}
                });
                return;
            }
        }
    }

    /**
     * Called by the adapter's observer after every list change, so the label follows the current
     * signers and the enabled state follows the host.
     */
    private void refreshSendButtonState() {
        sendButton.setText(getSendButtonText());
        sendButton.setEnabled(getInterface().isSendEnabled());
    }

    /**
     * Drag controller for the list. It is bound to the row's drag touch surface, and builds the
     * floating row from the adapter with no view to reuse, so a fresh row is used.
     * setupRecipientList turns dragging off, so this controller only acts if dragging is enabled.
     */
    private class RecipientDragTouchHelper extends DragSortController {
        RecipientDragTouchHelper() {
            super(recipientList, R.id.signer_list_drag_touch_surface, 0, 0);
        }

        @Override
        public void onDestroyFloatView(View floatView) {}

        @Override
        public View onCreateFloatView(int position) {
            // Reads recipientsAdapter at drag time, so the adapter set most recently by
            // loadTemplateDefinition is used.
            return recipientsAdapter.getView(position, null, recipientList);
        }
    }

    /**
     * Row holder that also keeps the routing badge's original background and text colours, so a
     * recycled row can be restored after it showed the blue-circle style of an editable recipient.
     */
    private static class RecipientRowViews {
        TextView nameView;
        TextView emailView;
        TextView typeView;
        TextView phoneView;
        TextView routingView;
        Drawable routingBackground;
        ColorStateList routingTextColors;
    }

    /**
     * Owns a mutable, normalized list of recipients. Each notifyDataSetChanged shows the list or
     * the empty view, hands the list back to the host's envelope and refreshes the send button. As
     * a drop listener it also reorders rows after a drag.
     */
    private class RecipientsAdapter extends BaseAdapter implements DragSortListView.DropListener {

        private final List<Recipient> recipients;

        RecipientsAdapter(List<? extends Recipient> recipients) {
            // Deduplication happens only here, when the adapter is built.
            this.recipients = normalizeRecipients(recipients);

            // Registered in the constructor so the first sortAndRenumber already updates the empty
            // view, the host's envelope and the send button.
            registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    if (RecipientsAdapter.this.recipients.size() > 0) {
                        recipientList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        recipientList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // Passes this adapter's own list to the host's envelope, so the envelope's
                    // recipients follow every sort and renumber.
                    getInterface().getEnvelope().setRecipients(RecipientsAdapter.this.recipients);
                    refreshSendButtonState();
                }
            });
        }

        // Keeps only the first in-person signer for each role and routing order.
        private List<Recipient> normalizeRecipients(List<? extends Recipient> source) {
            List<Recipient> normalized = new ArrayList<>();
            List<Recipient> resolvedSigners = new ArrayList<>();
            for (Recipient r : source) {
                // Recipients for which isIPS is false, or whose role name is null, are always
                // kept. Example: two isIPS recipients with role "Client" at routing order 1 keep
                // only the first, but "Client" at orders 1 and 2 keeps both.
                if (r.isIPS() && r.getRoleName()!=null) {
                    // add signer if there is not yet such role
                    if (!hasDuplicateRole(resolvedSigners, r)) {
                        normalized.add(r);
                        resolvedSigners.add(r);
                    }
                } else {
                    normalized.add(r);
                }
            }
            return normalized;
        }

        /**
         * Linear scan over the kept signers. Role names are compared with case-sensitive equals;
         * both sides are non-null because normalizeRecipients only passes and stores recipients
         * with a role name.
         */
        private boolean hasDuplicateRole(List<Recipient> resolvedSigners, Recipient candidate) {
            for (Recipient r : resolvedSigners) {
                if (r.getRoutingOrder() == candidate.getRoutingOrder() &&
                        r.getRoleName() .equals(candidate.getRoleName())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Empties the list into three type buckets, refills it as in-person signers, others, then
         * carbon copies, and stable-sorts by routing order, so within one routing order that group
         * order holds. Example: [CC@1, Signer@1, IPS@2] regroups to [IPS@2, Signer@1, CC@1] and
         * sorts to [Signer@1, CC@1, IPS@2]. It notifies through the recipientsAdapter field, so it
         * must be called on the adapter stored there.
         */
        private void sortAndRenumber() {
            List<Recipient> inpersonSigners = new ArrayList<>();
            List<Recipient> carbonCopies = new ArrayList<>();
            List<Recipient> others = new ArrayList<>();
            // Recipients whose role names the sender get the current user's details where they are missing
            for (Iterator<Recipient> iterator = recipients.iterator(); iterator.hasNext();) {
                Recipient recipient = iterator.next();
                // Every branch removes the recipient, so the list is empty after the loop and is
                // rebuilt in group order below.
                if(recipient.getType() == Recipient.Type.CarbonCopy) {
                    carbonCopies.add(recipient);
                    iterator.remove();
                } else if(recipient.getType() == Recipient.Type.InPersonSigner) {
                    inpersonSigners.add(recipient);
                    iterator.remove();
                } else {
                    others.add(recipient);
                    iterator.remove();
                }
               // currentUser must be set, which onCreate does. Only empty fields are filled, so
               // details a template already gives are kept.
               if (recipient.getRoleName() != null && !recipient.getRoleName().isEmpty()
                        && SENDER_ALIASES.contains(recipient.getRoleName().toLowerCase(Locale.ENGLISH))) {

                   // In-person signers get host email and host name. The user id is set only when
                   // both match the current user exactly, case-sensitive. Example: role "Me" with
                   // an empty host email gets the user's email, but a host name "Jo" that differs
                   // from the user's name leaves the id unset.
                   if (recipient.getType() == Recipient.Type.InPersonSigner) {

                       if (DSUtil.isNullOrEmpty(recipient.getHostEmail())) {
                           recipient.setHostEmail(currentUser.getEmail());
                       }

                       if (DSUtil.isNullOrEmpty(recipient.getHostName())) {
                           recipient.setHostName(currentUser.getUserName());
                       }

                       if (recipient.getHostEmail().contentEquals(currentUser.getEmail())
                               && recipient.getHostName().contentEquals(currentUser.getUserName())){
                           recipient.setUserId(currentUser.getUserID().toString());
                       }
                   } else {
                       if (DSUtil.isNullOrEmpty(recipient.getEmail())) {
                           recipient.setEmail(currentUser.getEmail());
                       }

                       if (DSUtil.isNullOrEmpty(recipient.getName())) {
                           recipient.setName(currentUser.getUserName());
                       }

                       if (recipient.getEmail().contentEquals(currentUser.getEmail())
                               && recipient.getName().contentEquals(currentUser.getUserName())) {
                           recipient.setUserId(currentUser.getUserID().toString());
                       }
                   }
                }
            }

            // In-person signers first, then the others, then carbon copies; then sorted by routing order.
            recipients.addAll(inpersonSigners);
            recipients.addAll(others);
            recipients.addAll(carbonCopies);

            // Collections.sort is stable, so recipients with equal routing orders keep the group
            // order set above.
            Collections.sort(recipients, (recipient, recipient2) -> {
                return compareRoutingOrder(recipient, recipient2);
            });

            // Display numbers run 1..n in sorted order, apart from the real routing orders;
            // routing orders 1, 1 and 3 give display numbers 1, 2 and 3.
            int i = 1;
            for (Recipient r : recipients) {
                r.setRoutingOrderDisplay(i);
                i++;
            }
            recipientsAdapter.notifyDataSetChanged();
        }

        /**
         * Integer.compare orders without subtraction, so extreme routing orders cannot overflow.
         */
        private static int compareRoutingOrder(Recipient r1, Recipient r2) {
            return Integer.compare(r1.getRoutingOrder(), r2.getRoutingOrder());
        }


        /**
         * Finds the first recipient whose id matches, ignoring case. For in-person signers it
         * copies host email, host name and name; for others it copies name and email; the user id
         * is copied in both cases. With no match the list is left unchanged and nothing is
         * appended.
         */
        private void updateRecipientDetails(Recipient recipient) {
            for (Recipient r : recipients) {
                if (!r.getRecipientId().equalsIgnoreCase(recipient.getRecipientId())) {
                    continue;
                }
                if (r.isIPS(true)) {
                    r.setHostEmail(recipient.getHostEmail());
                    r.setHostName(recipient.getHostName());
                    r.setName(recipient.getName());
                } else {
                    r.setName(recipient.getName());
                    r.setEmail(recipient.getEmail());
                }
                r.setUserId(recipient.getUserId());
                break;
            }
        }

        /**
         * Every row reports as enabled; onItemClick decides which taps lead anywhere.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Moves the row, then sortAndRenumber regroups by type and re-sorts by routing order. A
         * moved row therefore keeps its new place only among recipients of the same type and
         * routing order.
         */
        @Override
        public void drop(int from, int to) {
            Recipient recipient = recipients.remove(from);
            recipients.add(to, recipient);
            sortAndRenumber();
        }

        @Override
        public int getCount() {
            return recipients.size();
        }

        @Override
        public Object getItem(int position) {
            return recipients.get(position);
        }

        /**
         * Ids come from Recipient.hashCode, so recipients with equal hash codes share an id even
         * though hasStableIds is true.
         */
        @Override
        public long getItemId(int position) {
            return recipients.get(position).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * A single view type, so getView's type check never returns null.
         */
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        /**
         * While SMS delivery for templates is on, a new row is inflated on every call and
         * convertView is ignored; otherwise rows are recycled through the holder tag. Because rows
         * may be reused, every visible state below, including colours and the info icon, is set on
         * each call.
         */
        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) != 0) {
                return null;
            }
            RecipientRowViews holder;
            final Recipient recipient = (Recipient) getItem(position);

            if (DSApplication.getInstance().getDsFeature().isValid(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES)) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.recipients_list_item, parent, false);
                holder = new RecipientRowViews();
                holder.nameView = convertView.findViewById(R.id.signer_list_item_name);
                holder.emailView = convertView.findViewById(R.id.signer_list_item_email);
                holder.phoneView = convertView.findViewById(R.id.signer_list_item_phone);
                holder.typeView = convertView.findViewById(R.id.signer_list_item_type);
                holder.routingView = convertView.findViewById(R.id.recipient_routing_index);
                holder.routingBackground = holder.routingView.getBackground();
                holder.routingTextColors = holder.routingView.getTextColors();
                convertView.setTag(holder);
                convertView.findViewById(R.id.recipient_list_drag_view_surface).setVisibility(View.GONE);
            }
            else if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.recipients_list_item, parent, false);
                holder = new RecipientRowViews();
                holder.nameView = convertView.findViewById(R.id.signer_list_item_name);
                holder.emailView = convertView.findViewById(R.id.signer_list_item_email);
                holder.phoneView = convertView.findViewById(R.id.signer_list_item_phone);
                holder.typeView = convertView.findViewById(R.id.signer_list_item_type);
                holder.routingView = convertView.findViewById(R.id.recipient_routing_index);
                holder.routingBackground = holder.routingView.getBackground();
                holder.routingTextColors = holder.routingView.getTextColors();
                convertView.setTag(holder);
                convertView.findViewById(R.id.recipient_list_drag_view_surface).setVisibility(View.GONE);
            } else {
                holder = (RecipientRowViews) convertView.getTag();
            }

            holder.nameView.setText(recipient.getName());
            // In-person signers show the host name in both the name line and the formatted second
            // line, and never show a phone line.
            if (recipient.getType() == Recipient.Type.InPersonSigner){
                holder.emailView.setText(getString(R.string.Templates_recipient_host_name, recipient.getHostName()));
                holder.nameView.setText(recipient.getHostName());
                holder.phoneView.setVisibility(View.GONE);
            }else{
                holder.emailView.setText(recipient.getEmail());
                holder.phoneView.setVisibility(View.GONE);

                // The phone line appears only when the feature is on and the recipient has a phone
                // number. It starts with a generic phone label, which stays when no usable number
                // is found.
                if (DSApplication.getInstance().getDsFeature().isValid(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES)
                        && recipient.isPhoneNumberPresent()) {
                    holder.phoneView.setVisibility(View.VISIBLE);
                    holder.phoneView.setText(getString(R.string.General_Phone_Number));
                    if (recipient.isDeliveryMethodSMS()) {
                        // If the delivery method is SMS, we need to show the phone number and hide the email address
                        holder.emailView.setVisibility(View.GONE);
                        RecipientPhoneNumber phoneNumber = recipient.getPhoneNumber();
                        if (recipient.getPhoneNumber() != null && phoneNumber.getCountryCode() != null && phoneNumber.getNumber() != null) {
                            holder.phoneView.setText(UiUtils.INSTANCE.formatPhoneWithCountryCode(phoneNumber.getCountryCode(), phoneNumber.getNumber()));
                        }
                    } else {
                        // Without SMS delivery, the first additional notification whose secondary
                        // method is "sms", ignoring case, and that has both a country code and a
                        // number supplies the phone shown.
                        RecipientAdditionalNotification[] additionalNotifications = recipient.getAdditionalNotifications();
                        if (additionalNotifications.length > 0) {
                            for (RecipientAdditionalNotification additionalNotification : additionalNotifications) {
                                if (additionalNotification.getSecondaryDeliveryMethod() != null
                                        && additionalNotification.getSecondaryDeliveryMethod().equalsIgnoreCase("sms")) {
                                    if (additionalNotification.getPhoneNumber() != null && additionalNotification.getPhoneNumber().getCountryCode() != null && additionalNotification.getPhoneNumber().getNumber() != null) {
                                        holder.phoneView.setText(UiUtils.INSTANCE.formatPhoneWithCountryCode(additionalNotification.getPhoneNumber().getCountryCode(), additionalNotification.getPhoneNumber().getNumber()));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Signing group rows show the group name and a fixed group label instead of the
            // person's details, and the type line is chosen from the recipient type, with a
            // generic label for types not listed.
            if (!DSUtil.isNullOrEmpty(recipient.getSigningGroupName())) {
                holder.nameView.setText(recipient.getSigningGroupName());
                holder.emailView.setText(R.string.Templates_signing_group);
                convertView.findViewById(R.id.sg_info_icon).setVisibility(View.VISIBLE);
                String string = getString(R.string.Sending_add_recipients_needs_to_sign_inperson);

                String roleName;
                if (recipient.getType() == Recipient.Type.Signer) {
                    holder.typeView.setText(string);
                    roleName = getString(R.string.Sending_add_recipients_needs_to_sign);
                } else if (recipient.getType() == Recipient.Type.CarbonCopy) {
                    roleName = getString(R.string.Sending_add_recipients_receives_a_copy);
                } else if (recipient.getType() == Recipient.Type.CertifiedDelivery) {
                    roleName = getString(R.string.Sending_add_recipients_needs_to_view);
                } else if (recipient.getType() == Recipient.Type.Agent) {
                    roleName = getString(R.string.Sending_add_recipients_specify_recipients);
                } else if (recipient.getType() == Recipient.Type.Editor) {
                    roleName = getString(R.string.Sending_add_recipients_allow_to_edit);
                } else if (recipient.getType() == Recipient.Type.Intermediary) {
                    roleName = getString(R.string.Sending_add_recipients_update_recipients);
                } else if (recipient.getType() == Recipient.Type.Witnesses) {
                    roleName = getString(R.string.Sending_add_recipients_signs_with_witness);
                }  else {
                    roleName = getString(R.string.Recipients_others);
                }
                holder.typeView.setText(roleName);
                String copyOfRoleName = roleName;
                convertView.findViewById(R.id.sg_info_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Large screens taller than the normal540 dimension get a dialog; all
                        // other screens get a bottom sheet. The isAdded checks keep a tap on a
                        // detached fragment from showing either.
                        if (DSUtil.isLargeScreen(getContext()) && getResources().getDisplayMetrics().heightPixels > getResources().getDimensionPixelSize(R.dimen.normal540)) {
                            DialogFragment dialog = SigningGroupDialog.Companion.newInstance(recipient.getSigningGroupName(), copyOfRoleName, recipient.getSigningGroupUsers());
                            if (isAdded()) {
                                dialog.show(getChildFragmentManager(), "SigningGroupDialogFragment");
                            }
                        } else {
                            DialogFragment dialog = SigningGroupBottomSheet.Companion.newInstance(recipient.getSigningGroupName(), copyOfRoleName, recipient.getSigningGroupUsers());
                            if (isAdded()) {
                                dialog.show(getChildFragmentManager(), "SigningGroupBottomSheetFragment");
                            }
                        }
                    }
                });
            } else {
                // Other rows show the role name as their type and hide the info icon, which a
                // reused row may still show.
                holder.typeView.setText(recipient.getRoleName());
                convertView.findViewById(R.id.sg_info_icon).setVisibility(View.GONE);
            }
            // Placeholder text fills in when the name or email came out empty.
            if (holder.nameView.getText().toString().isEmpty()) {
                holder.nameView.setText(getString(R.string.Common_Name));
            }
            if (holder.emailView.getText().toString().isEmpty()) {
                holder.emailView.setText(getString(R.string.General_Email));
            }
            // The badge shows the real routing order, not the display number set in
            // sortAndRenumber.
            holder.routingView.setText(String.valueOf(recipient.getRoutingOrder()));
            holder.routingView.setVisibility(View.VISIBLE);
            // Rows whose name and email are both final, and signing group rows, are drawn in black
            // with the badge's saved style. All other rows, the ones onItemClick opens for
            // editing, use the default bar colour and a blue circle with white text.
            if ((recipient.isNameFinal() && recipient.isEmailFinal())
                    || (!DSUtil.isNullOrEmpty(recipient.getSigningGroupName()))) {
                holder.nameView.setTextColor(getResources().getColor(R.color.ds_materialdesign_text_black));
                holder.emailView.setTextColor(getResources().getColor(R.color.ds_materialdesign_text_black));
                holder.phoneView.setTextColor(getResources().getColor(R.color.ds_materialdesign_text_black));
                holder.typeView.setTextColor(getResources().getColor(R.color.ds_materialdesign_text_black));
                holder.routingView.setBackground(holder.routingBackground);
                holder.routingView.setTextColor(holder.routingTextColors);
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.bar_fill_color_default));
                holder.emailView.setTextColor(getResources().getColor(R.color.bar_fill_color_default));
                holder.phoneView.setTextColor(getResources().getColor(R.color.bar_fill_color_default));
                holder.typeView.setTextColor(getResources().getColor(R.color.bar_fill_color_default));
                holder.routingView.setBackground(getResources().getDrawable(R.drawable.bg_new_blue_circle));
                holder.routingView.setTextColor(getResources().getColor(R.color.ds_white));
            }
            return convertView;
        }
    }

    /**
     * Must run after sendButton is found, because the closing sortAndRenumber fires the observer,
     * which sets the send button's label and state. The list starts with dragging turned off.
     */
    private void setupRecipientList(View view) {
        emptyView = view.findViewById(R.id.empty_rv);
        recipientList = view.findViewById(android.R.id.list);
        RecipientDragTouchHelper dragTouchHelper = new RecipientDragTouchHelper();
        recipientList.setFloatViewManager(dragTouchHelper);
        recipientsAdapter = new RecipientsAdapter(getRecipientsOf(viewModel.getEnvelope()));
        recipientList.setAdapter(recipientsAdapter);
        recipientList.setDragEnabled(false);
        recipientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Taps on signing group rows are ignored, as are taps within 1000 ms of the last
                // one acted on. The editor opens only when the name or email is still editable,
                // and its result returns through replaceRecipient or addRecipient.
                final Recipient recipient = (Recipient) adapter.getItemAtPosition(position);
                if (!DSUtil.isNullOrEmpty(recipient.getSigningGroupName())) {
                    return;
                }
                if (SystemClock.elapsedRealtime() - lastItemClickTime < 1000) {
                    return;
                }
                lastItemClickTime = SystemClock.elapsedRealtime();
                if (!recipient.isNameFinal() || !recipient.isEmailFinal()) { // Check if the field is final
                    RecipientEditDialog.newInstanceFull(recipient,
                            viewModel.getEnvelope().getParcelableEnvelopeId(),
                            position, true, TemplateUtils2.isTemplateType(viewModel.getEnvelope()))
                            .show(getChildFragmentManager());
                }
            }
        });

        recipientsAdapter.sortAndRenumber();
        // Measured after sorting so the height fits the final row set.
        measureListHeight();   // remeasure
    }

    // Sizes the list to the summed height of its rows so that all recipients are shown.
    private void measureListHeight() {
        Adapter listAdapter = recipientList.getAdapter();
        if (listAdapter == null)
            return;
        // Rows are measured against the list's width at most, with unlimited height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(recipientList.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        int cnt = listAdapter.getCount();
        for (int i = 0; i < cnt; i++) {
            // Each row is measured in turn, the previous view is offered for reuse, and a fixed 5
            // px is added per row. Dividers are then added once per gap. Example: 3 rows of 100 px
            // with a 2 px divider give 3 × 105 + 2 × 2 = 319 px.
            view = listAdapter.getView(i, view, recipientList);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight() + 5;
        }
        ViewGroup.LayoutParams params = recipientList.getLayoutParams();
        params.height = totalHeight + (recipientList.getDividerHeight() * (cnt - 1));
        recipientList.setLayoutParams(params);
        recipientList.requestLayout();
    }

    /**
     * State shown when the template's folder has changed: the send and sign-next buttons are
     * hidden and the recipient warning is shown.
     */
    private void showEmptyState() {
        if (sendButton != null) {
            sendButton.setVisibility(View.GONE);
        }
        if (signNextButton != null) {
            signNextButton.setVisibility(View.GONE);
        }
        if (recipientWarningContainer != null) {
            recipientWarningContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the template from the server and refreshes the template definition and the recipients from it.
     */
    private void loadTemplateDefinition() {
        // With no activity, no envelope, no template definition or no connection, it only runs
        // updateEnvelopeRoles. Otherwise it restarts loader 0, so each call starts a new load, and
        // any exception while starting is logged.
        Envelope envelope = getInterface().getEnvelope();
         if (getActivity() == null || envelope == null || envelope.getEnvelopeTemplateDefinition() == null || !DSApplication.getInstance().isConnected()) {
            updateEnvelopeRoles();
            return;
        }
        try {
            // The view model keeps the first definition it sees, so after recreation the folder
            // check still compares against that one.
            if (viewModel.getTemplateDefinition() == null) {
                viewModel.setTemplateDefinition(envelope.getEnvelopeTemplateDefinition());
            }
            getActivity().getSupportLoaderManager().restartLoader(0, null, new TemplateManager.LoadTemplate(viewModel.getTemplateDefinition(),
                    DSApplication.getInstance().getCurrentUser(), false, true) {
                @Override
                public void onLoadFinished(Loader<ChainResult<Envelope>> loader, ChainResult<Envelope> data) {
                    // The callback returns at once when the loader delivers no data.
                    if (data == null) {
                        return;
                    }
                    try {
                        TemplateDefinition td = data.getResult().getEnvelopeTemplateDefinition();

                        // The fresh definition goes into both envelopes so both stay consistent.
                        getInterface().getEnvelope().setEnvelopeTemplateDefinition(td);
                        if (viewModel.getEnvelope() != null) {
                            viewModel.getEnvelope().setEnvelopeTemplateDefinition(td);
                        }

                        // The sign-next button, hidden in onCreateView when online, is shown once
                        // the load returns.
                        signNextButton.setVisibility(View.VISIBLE);

                        // A changed folder locks the screen into the empty state with inputs
                        // disabled; otherwise the server's recipient flags are merged into both
                        // envelopes.
                        if (TemplateStatusUtils.hasFolderChanged(data.getResult(), viewModel.getTemplateDefinition())) {
                            showEmptyState();
                            disableInputs();
                        } else {
                            copyRecipientDetails(data.getResult(), getInterface().getEnvelope());
                            copyRecipientDetails(data.getResult(), viewModel.getEnvelope());
                            // A new adapter is built from the view model's recipients so the
                            // copied flags appear, and is stored before sortAndRenumber, which
                            // notifies through that field.
                            recipientsAdapter = new RecipientsAdapter(viewModel.getEnvelope().getRecipients());
                            recipientList.setAdapter(recipientsAdapter);
                            recipientsAdapter.sortAndRenumber(); // re-set everything and update routing order
                            updateEnvelopeRoles();
                        }
                    } catch (Exception e) {
                        AppLog.logErrorThrowable(TAG, "error checking template definition of server", e);
                    }
                }
            });
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, "error checking template definition of server", e);
        }
    }

    public void setEmailBlurbText(String emailBlurb) {
        // The text is trimmed before it is shown; a null argument is not accepted because trim is
        // called on it.
        messageLayout.setText(emailBlurb.trim());
    }

    public void setSubjectText(String subjectText) {
        subjectLayout.setText(subjectText.trim());
    }

    public String getEmailBlurb() {
        // Returns the field's text trimmed, so spaces alone read as empty in onSendClicked.
        return messageLayout.getText().trim();
    }

    public String getSubjectText() {
        return subjectLayout.getText().trim();
    }

    @Override
    public void onEditClosed(RecipientEditDialog dialog, Recipient recipient, int position) {
    }

    @Override
    public List<Recipient> getRecipients(RecipientEditDialog dialog) {
        // Gives the dialog an unmodifiable copy, so it cannot change the envelope's list, though
        // it shares the Recipient objects.
        return Collections.unmodifiableList(getRecipientsOf(viewModel.getEnvelope()));
    }

    @Override
    public boolean canSaveTemplateRecipient(RecipientEditDialog dialog, Recipient recipient) {
        return true;
    }

    @Override
    public void replaceRecipient(RecipientEditDialog dialog, Recipient recipient, int position) {
        addRecipient(dialog, recipient, position);
    }

    @Override
    public boolean canAddRecipient(RecipientEditDialog dialog, Recipient recipient) {
        // The first existing recipient matching by user id, when both have one, or by name and
        // email ignoring case decides the result: true only if the types are equal. Example: an
        // existing Signer "Ann" <a@x> and a CarbonCopy "ann" <A@X> give false. With no match it
        // returns false. The candidate's name and email must not be null.
        for (Recipient r : getRecipientsOf(viewModel.getEnvelope())) {
            if ((recipient.getUserId() != null && r.getUserId() != null && recipient.getUserId().contentEquals(r.getUserId()))
                    || (recipient.getName().equalsIgnoreCase(r.getName()) && recipient.getEmail().equalsIgnoreCase(r.getEmail()))) {
                return recipient.getType() == r.getType();
            }
        }
        return false;
    }

    @Override
    public void genericConfirmationBackPressed(String customArgs) {
        // Both confirmation callbacks close the activity only for the "TemplateAccessDenied"
        // argument; customArgs must not be null.
        if (customArgs.equals("TemplateAccessDenied")) {
            closeActivity();
        }
    }

    @Override
    public void genericConfirmationPositiveAction(String customArgs) {
        if (customArgs.equals("TemplateAccessDenied")) {
            closeActivity();
        }
    }

    @Override
    public boolean isAutoRoutingEnabled(RecipientEditDialog dialog) {
        // Needs at least two recipients, and returns true as soon as any routing order differs
        // from the first's. Example: orders [1, 1, 2] give true; [1, 1] or a single recipient give
        // false.
        if (viewModel.getEnvelope() == null || ListUtils.isNullOrEmpty(viewModel.getEnvelope().getRecipients()) ||
                viewModel.getEnvelope().getRecipients().size() < 2) {
            return false;
        }
        final int routingOrder = viewModel.getEnvelope().getRecipients().get(0).getRoutingOrder();
        for (Recipient r : viewModel.getEnvelope().getRecipients()) {
            if (r.getRoutingOrder() != routingOrder) {
                return true;
            }
        }
        return false;
    }



    @Override
    public void addRecipient(RecipientEditDialog dialog, Recipient recipient, int position) {
        // Updates the matching recipient in place, then re-sorts, which writes the list back to
        // the host and refreshes the send button, and resizes the list for any change in row
        // height.
        recipientsAdapter.updateRecipientDetails(recipient);
        recipientsAdapter.sortAndRenumber();
        measureListHeight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(EnvelopeTemplateViewModel.class);

        // Set here because onCreateView's list setup and the send button label both read
        // currentUser.
        currentUser = DSApplication.getInstance().getCurrentUser();

        // Keep the envelope held by the view model, else take the cached one.
        viewModel.setEnvelope((viewModel.getEnvelope() == null) ? DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope() : viewModel.getEnvelope());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.template_review_fragment, container, false);
        signNextButton = rootView.findViewById(R.id.bea_sign_next_button);
        // Online, sign-next stays hidden until loadTemplateDefinition's result shows it; offline
        // it keeps its layout visibility.
        if (DSApplication.getInstance().isConnected()) {
            signNextButton.setVisibility(View.GONE);
        }

        recipientWarningContainer = rootView.findViewById(R.id.templates_recipient_warning_container);

        subjectLayout = rootView.findViewById(R.id.send_subject);
        messageLayout = rootView.findViewById(R.id.send_message);
        customFieldsLayout = rootView.findViewById(R.id.custom_fields_layout);
        LinearLayout blurbLayout = rootView.findViewById(R.id.send_message_layout);

        // The subject field shows an error while it holds invalid characters and clears it when
        // they are gone.
        subjectLayout.addTextWatcher(new InvalidCharacterWatcher(this::showSubjectError, this::clearSubjectError));

        // Found before setupRecipientList because that call's sort triggers refreshSendButtonState
        // on this button.
        sendButton = rootView.findViewById(R.id.actionbar_text_button);
        ViewUtilsKt.setOnTapListener(sendButton, 3000L, (v) -> onSendClicked(v));

        // Display the envelope and recipients
        setupRecipientList(rootView);

        // Display the envelope's subject and message, locked if the template locks the message
        Envelope envelope = getInterface().getEnvelope();

        if (envelope != null) {

            if (envelope.getSubject() != null) {
                subjectLayout.setText(envelope.getSubject());
            }
            if (envelope.getEmailBlurb() != null) {
                messageLayout.setText(envelope.getEmailBlurb());
            }
            // A template with a message lock makes both subject and message read-only.
            if (envelope.getEnvelopeTemplateDefinition() != null && envelope.getEnvelopeTemplateDefinition().isMessageLock()) {
                subjectLayout.setEnabled(false);
                messageLayout.setEnabled(false);
            }
        }

        // The message section is hidden as soon as any recipient has an email notification of its
        // own.
        for (Recipient recipient : getRecipientsOf(viewModel.getEnvelope())) {
            if (recipient.getEmailNotification() != null) {
                blurbLayout.setVisibility(View.GONE);
                break;
            }
        }

        // Runs after the list exists, since its result replaces the adapter on recipientList.
        loadTemplateDefinition();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current untrimmed text in the host's envelope, so a recreated view fills its
        // fields from the envelope in onCreateView.
        Envelope envelope = getInterface().getEnvelope();
        if (envelope != null) {
            envelope.setSubject(subjectLayout.getText());
            envelope.setEmailBlurb(messageLayout.getText());
            if (featureHandler.isValid(FeatureFlag.ENABLE_CUSTOM_ENVELOPE_FIELDS)) {
                envelope.setCustomFields(getCustomFieldsForSave());
            }
        }
    }

    @Override
    public void onStop() {
        // Cancels a settings fetch still pending from onSendClicked, so sendEnvelope does not run
        // after the fragment stops.
        if (accountSettingsSubscription != null) {
            accountSettingsSubscription.unsubscribe();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initial send button state, using the same rule as refreshSendButtonState.
        sendButton.setText(getSendButtonText());
        sendButton.setEnabled(getInterface().isSendEnabled());

        if (featureHandler.isValid(FeatureFlag.ENABLE_CUSTOM_ENVELOPE_FIELDS)) {
            // Drops the restricted field, then splits the rest into list and text fields for the
            // layout; fields of any other type are not shown.
            List<CustomField> customFields = viewModel.getEnvelope().getCustomFields()
                    .stream()
                    .filter(TemplateReviewFragment::isNotRestrictedField)
                    .collect(Collectors.toList());
            EnvelopeCustomFields envelopeCustomFields = new EnvelopeCustomFields(
                    customFields.stream().filter(TemplateReviewFragment::isListField).map(TemplateReviewFragment::toListFieldV2).collect(Collectors.toList()),
                    customFields.stream().filter(TemplateReviewFragment::isTextField).map(TemplateReviewFragment::toTextFieldV2).collect(Collectors.toList())
            );

            customFieldsLayout.setCustomFields(envelopeCustomFields, false);
        } else {
            // With the feature off, the custom fields are hidden, and sendEnvelope and
            // onSaveInstanceState do not write them.
            customFieldsLayout.setVisibility(View.GONE);
        }
        // Asks the activity to rebuild its options menu now that the view is ready.
        getActivity().invalidateOptionsMenu();
    }
}
