/*
 * Provides the comment entry box for an envelope's comment thread: the typed text, its at-mentions
 * and its privacy list become a DSCommentingMessageModel that is handed to the host through
 * ICommentsEntry. bgGetData loads the envelope and signer, and uiDraw then sets up the privacy
 * selector, whose label names the chosen viewers and is shortened to a "…+n" form once it has been
 * laid out. An at-mention is stored in the text as a token: an invisible start marker, '@', the
 * full name and an invisible end marker, while CommentsViewModel.atMentionParticipants keeps one
 * slot per token in text order. The three TextWatcher callbacks work as a set: beforeTextChanged
 * spots an edit inside a token and schedules removal of the whole token, onTextChanged opens the
 * picker and forwards the query typed after '@', and afterTextChanged applies the removal and
 * reconciles pasted text; the host answers a pick by calling tokenizeName.
 */
package com.dalvoza.ink.signing;

import app.envelope.ListUtils;
import app.envelope.StringUtils;
import text.TextUtil;
import app.envelope.EnvelopeUtils2;
import app.envelope.AppLog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.core.data.user.User;
import com.dalvoza.commenting.DSCommentingHelper;
import com.dalvoza.commenting.DSCommentingMessageModel;
import com.dalvoza.commenting.DSCommentingPrivacyActivity;
import com.dalvoza.commenting.Participant;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.DSUtil;
import com.dalvoza.ink.R;
import com.dalvoza.ink.ConfirmationDialogFragment;
import com.dalvoza.ink.signing.comments.AtMentionEditText;
import com.dalvoza.ink.utils.Logger;
import app.envelope.RecipientUtils2;

import core.commenting.viewmodel.CommentsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches its own entry text, listens for paste events and for the confirmation dialog's buttons,
 * and registers as a pre-draw listener so it can read the privacy label's laid-out ellipsis before
 * that label is drawn.
 */
public class DSSigningCommentsEntryFragment extends DSFragment<DSSigningCommentsEntryFragment.ICommentsEntry> implements
        TextWatcher, ConfirmationDialogFragment.ConfirmationListener,
        AtMentionEditText.TextPastedCallback, ViewTreeObserver.OnPreDrawListener {
    /**
     * Placed between the ellipsis and the count of hidden names in the privacy label, giving e.g.
     * "Ann…+3".
     */
    private static final String ADDITIONAL_CHARACTER = "+";
    /**
     * Request code for the privacy picker activity; onActivityResult handles only this code and
     * passes every other code to the superclass.
     */
    private static final int REQUEST_PRIVACY = 11;
    public static final String TAG = DSSigningCommentsEntryFragment.class.getSimpleName();
    /**
     * Keys for the argument bundle and the saved-state bundle, each prefixed with TAG.
     */
    private static final String PARAM_HIDE_AT_MENTION = TAG + "..hideAtMention";
    private static final String PARAM_IS_REPLY = TAG + ".isReply";
    public static final String PARAM_PRIVACY_LIST = TAG + ".privacyList";
    private static final String PARAM_START_TEXT = TAG + ".startText";
    private static final String PARAM_THREAD_ID = TAG + ".threadId";
    private static final String PARAM_THREAD_ORIGINATOR_ID = TAG + ".threadOriginatorId";
    private static final String PARAM_TAB_ID = TAG + ".tabId";
    /**
     * These three keys save the picker state in onSaveInstanceState so an open at-mention query
     * survives recreation.
     */
    private static final String PARAM_AT_MENTION_START_POS = TAG + ".mAtMentionStartPos";
    private static final String PARAM_AT_MENTION_CHARS_AFTER = TAG + ".mAtMentionCharsAfter";
    private static final String PARAM_AT_MENTION_LAUNCHED = TAG + ".mAtMentionLaunched";
    private static final char AT_MENTION_CHARACTER = '@';
    /**
     * Matches an '@' that follows a character outside the class, such as a space, so "hi @" opens
     * the picker while an address like "a@b" does not.
     */
    private static final String AT_MENTION_LAUNCH_PATTERN = "[^@|a-z|A-Z|0-9]@";
    private static final String ELLIPSIS_NORMAL = "\u2026";
    /**
     * Marks where a token begins; the '@' sits right after it, so the name starts two characters
     * later.
     */
    private static final char INVISIBLE_CHARACTER_START = '\u200B'; //Unicode: U+200B, UTF-8: E2 80 8B
    /**
     * Marks where a token ends; sanitizeComment strips both markers before a comment is sent.
     */
    private static final char INVISIBLE_CHARACTER_END = '\u200E';   //Unicode: U+200E, UTF-8: E2 80 8E
    /**
     * Sentinel meaning no token removal is pending between beforeTextChanged and afterTextChanged.
     */
    private static final int DEFAULT_AT_MENTION_INDEX = -1;

    /**
     * Start and end offsets of an at-mention in the comment text.
     */
    class AtMentionPositions {
        /**
         * In setText this is the index just after the start marker, i.e. the '@'; in
         * recalculateAtMentionParticipants and beforeTextChanged it is the start marker's own
         * index.
         */
        int start;
        /**
         * Index of the end marker; setText uses it as the exclusive end of the highlight span.
         */
        int end;

        AtMentionPositions() {
        }

        AtMentionPositions(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }

    /**
     * Every call goes through getInterface(), so the hosting component must implement this
     * contract.
     */
    public interface ICommentsEntry {
        /**
         * Called with the current text length, invisible markers included, after each edit, on
         * restore and on refocus.
         */
        void updateCharactersRemaining(int charactersEntered);

        void postComment(DSCommentingMessageModel commentObject);

        int getCommentsMaxCharacters();

        String getCommentDisclosureCopy();

        boolean hasAgreedToCommentsDisclosure();

        /**
         * Called on a configuration change with a copy of the privacy list, so the selection can
         * be handed to a replacement fragment.
         */
        void replaceFragment(ArrayList<ParcelUuid> participantList);

        /**
         * Called when an '@' opens the picker; the reply flag is passed along with the envelope.
         */
        void atMentionLaunched(Envelope envelope, boolean replyFlag);

        void atMentionCancelled();

        /**
         * Receives the text typed after the '@' as it changes, so the host can filter its
         * candidates.
         */
        void atMentionQueryString(String queryString);
    }

    private TextView mPrivacySelectorText;
    private FrameLayout mPrivacySelector;
    private Button mSubmitButton;
    /**
     * Text placed in the entry when the view is built; saved state takes precedence over the
     * start-text argument.
     */
    private String mStartingCopy;
    private String mRecipientId;
    /**
     * When false, posting shows the disclosure dialog instead; the dialog's positive action sets
     * it and posts again.
     */
    private boolean mHasAgreedToCommentsDisclosure;
    private AtMentionEditText mCommentEntry;
    /**
     * Set by bgGetData only on the pass that loads the envelope, and cleared by uiDraw after the
     * one-time selector setup.
     */
    private boolean mIsFirstRun;
    private boolean mIsReply;
    /**
     * Checked by beforeTextChanged and onTextChanged; when true, neither detects nor removes
     * at-mentions.
     */
    private boolean mHideAtMention;
    private ParcelUuid mEnvelopeId;
    private Envelope mEnvelope;
    private Recipient mCurrentSigner;
    private UUID mCurrentThreadId;
    /**
     * Replaced with a fresh random id on each successful post, just before the model is built.
     */
    private UUID mNewCommentId;
    private UUID mCurrentTabId;
    protected UUID mThreadOriginatorId;
    private ImageView mAmpersandOrLockView;
    private CommentsViewModel mViewModel;
    /**
     * Full, unshortened privacy label text, kept so onPreDraw can compare it with the laid-out
     * version.
     */
    private String mCommaSeparatedPrivacyNames;
    /**
     * Set by onTextPasted and read and cleared by afterTextChanged.
     */
    private boolean mIsTextPasted;
    /**
     * Index of the '@' that opened the picker; onTextChanged counts query characters only for
     * edits after it.
     */
    private int mAtMentionStartPos;
    /**
     * Number of characters typed after the '@', moved by one per insert or delete event.
     */
    private int mCharsAfterAt;
    /**
     * New full text with a token cut out, computed in beforeTextChanged and applied in
     * afterTextChanged at mAtMentionDeleteIndex.
     */
    private String mAtMentionToDelete;
    private int mAtMentionDeleteIndex = DEFAULT_AT_MENTION_INDEX;
    /**
     * True from launchAtMentionView until tokenizeName or cancelAtMention clears it.
     */
    private boolean mIsAtMentionLaunched;

    public DSSigningCommentsEntryFragment() {
        super(ICommentsEntry.class);
    }

    private View.OnClickListener mAmpersandOrLockViewListener = new View.OnClickListener() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void onClick(View view) {
            // Inserting '@' fires the TextWatcher, which opens the picker if the character before
            // it matches the launch pattern or if the text is now the lone '@'.
            Editable str = mCommentEntry.getText();
            str.insert(mCommentEntry.getSelectionStart(), String.valueOf(AT_MENTION_CHARACTER));
        }
    };

    /**
     * Creates a new instance of DSSigningCommentsEntryFragment
     * @param envelope Envelope object.
     * @param recipient Recipient object.
     * @param threadId UUID of thread id.
     * @param tabId UUID of tab id.
     * @param threadOriginatorId UUID of thread originator id.
     * @param startText Comment start text
     * @param hideAtMention When true, at-mention feature is hidden
     * @param isReply When true, fragment is displayed for reply.
     * @param privacyList List of participants who will be able to view the comment. Empty list or null
     *                    means everyone is able to view the comment.
     * @return The instance of DSSigningCommentsEntryFragment just created.
     */
    public static DSSigningCommentsEntryFragment newInstance(Envelope envelope, Recipient recipient,
                                                    UUID threadId, UUID tabId, UUID threadOriginatorId,
                                                    String startText, boolean hideAtMention, boolean isReply, ArrayList<ParcelUuid> privacyList) {
        // Only the envelope's id is stored, so envelope must not be null; bgGetData loads the full
        // envelope later. The recipient is optional and leaves no recipient id when null.
        DSSigningCommentsEntryFragment fragment = new DSSigningCommentsEntryFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelope.getParcelableEnvelopeId());
        args.putSerializable(PARAM_THREAD_ID, threadId);
        args.putSerializable(PARAM_TAB_ID, tabId);
        args.putSerializable(PARAM_THREAD_ORIGINATOR_ID, threadOriginatorId);
        args.putString(PARAM_START_TEXT, startText);
        args.putBoolean(PARAM_HIDE_AT_MENTION, hideAtMention);
        args.putBoolean(PARAM_IS_REPLY, isReply);
        args.putParcelableArrayList(PARAM_PRIVACY_LIST, privacyList);
        if (recipient != null) {
            args.putString("com.dalvoza.ink.EXTRA_RECIPIENT_ID", recipient.getRecipientId());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment and holds the privacy list and the mentioned
        // participants.
        mViewModel = new ViewModelProvider(this).get(CommentsViewModel.class);

        if (getArguments() != null) {
            mEnvelopeId = getArguments().getParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
            mRecipientId = getArguments().getString("com.dalvoza.ink.EXTRA_RECIPIENT_ID");
            mCurrentThreadId = (UUID) getArguments().getSerializable(PARAM_THREAD_ID);
            mCurrentTabId = (UUID) getArguments().getSerializable(PARAM_TAB_ID);
            mThreadOriginatorId = (UUID) getArguments().getSerializable(PARAM_THREAD_ORIGINATOR_ID);
            mIsReply = getArguments().getBoolean(PARAM_IS_REPLY, false);
            mHideAtMention = getArguments().getBoolean(PARAM_HIDE_AT_MENTION, false);
            ArrayList<ParcelUuid> privacyList = getArguments().getParcelableArrayList(PARAM_PRIVACY_LIST);
            //setup privacy list ViewModel object
            if(!ListUtils.isNullOrEmpty(privacyList)) {
                mViewModel.privacyList.clear();
                mViewModel.privacyList.addAll(privacyList);
            }
            // After recreation the saved draft and picker state replace the start-text argument,
            // which is read only on first creation.
            if (savedInstanceState != null) {
                mStartingCopy = savedInstanceState.getString(PARAM_START_TEXT);
                mIsAtMentionLaunched = savedInstanceState.getBoolean(PARAM_AT_MENTION_LAUNCHED);
                mAtMentionStartPos = savedInstanceState.getInt(PARAM_AT_MENTION_START_POS);
                mCharsAfterAt = savedInstanceState.getInt(PARAM_AT_MENTION_CHARS_AFTER);
            } else {
                if(getArguments().getString(PARAM_START_TEXT) != null) {
                    mStartingCopy = getArguments().getString(PARAM_START_TEXT);
                }
            }
        }
        // Read once here; afterwards only a positive disclosure dialog action changes it.
        mHasAgreedToCommentsDisclosure = getInterface().hasAgreedToCommentsDisclosure();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments_entry, container, false);

        // The submit button is looked up before the watcher is attached, because afterTextChanged
        // enables and disables it.
        mSubmitButton = view.findViewById(R.id.post_comment_button);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });
        mCommentEntry = view.findViewById(R.id.comment_entry);
        mCommentEntry.addTextChangedListener(this);
        mCommentEntry.setTextPastedCallback(this);
        // The watcher is already attached, so restoring the text runs the watcher callbacks, which
        // update the button and character count and may open the picker if the text ends in " @".
        if (mStartingCopy != null && !mStartingCopy.isEmpty()) {
            mCommentEntry.setText(mStartingCopy);
            getInterface().updateCharactersRemaining(mStartingCopy.length());
        }
        updateEntryHint();
        mAmpersandOrLockView = view.findViewById(R.id.ampersand_or_lock);
        // When hidden, the '@' button gets no listener here; updatePrivacySelectorLabel may later
        // set or clear it.
        if (!mHideAtMention) {
            mAmpersandOrLockView.setOnClickListener(mAmpersandOrLockViewListener);
        }
        mPrivacySelector = view.findViewById(R.id.private_message_container);
        mPrivacySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPrivacySelector();
            }
        });
        mPrivacySelectorText = view.findViewById(R.id.private_participant_names);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Focuses the entry and asks for the keyboard once the view exists, since showSoftKeyboard
        // does nothing without mCommentEntry.
        showSoftKeyboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result replaces the whole privacy list; a missing list leaves it empty,
        // which makes the comment visible to everyone.
        if (requestCode == REQUEST_PRIVACY) {
            if (resultCode == Activity.RESULT_OK) {
                mViewModel.privacyList.clear();
                ArrayList<ParcelUuid> returnedList = data.getParcelableArrayListExtra(PARAM_PRIVACY_LIST);
                if(returnedList != null) {
                    mViewModel.privacyList.addAll(returnedList);
                }
                updatePrivacySelectorLabel();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Needs mEnvelope loaded by bgGetData and mNewCommentId set by postComment, and reads the
     * participant slots before postComment clears them.
     */
    private DSCommentingMessageModel buildMessageModel() {
        User userData = DSApplication.getInstance().getCurrentUser();
        DSCommentingMessageModel commentModel = new DSCommentingMessageModel();
        commentModel.id = mNewCommentId;
        if (mCommentEntry.getText() != null) {
            // Trimmed and stripped of the invisible markers, so a token is sent as plain "@Full
            // Name".
            commentModel.text = sanitizeComment(mCommentEntry.getText().toString().trim());
        }
        commentModel.timestamp = System.currentTimeMillis();
        commentModel.sentByFullName = userData.getUserName();
        commentModel.sentByEmail = userData.getEmail();
        commentModel.sentByUserId = userData.getUserID();
        commentModel.sentByRecipientId = DSCommentingHelper.getCurrentUsersRecipientId(mEnvelope);
        commentModel.sentByInitials = StringUtils.getInitials(userData.getUserName());
        commentModel.envelopeId = mEnvelope.getID();
        commentModel.subject = mEnvelope.getSubject();
        commentModel.threadId = mCurrentThreadId;
        commentModel.threadOriginatorId = mThreadOriginatorId;
        commentModel.read = true;
        commentModel.tabId = mCurrentTabId;
        // visibleTo is set only for a private comment; with an empty list it stays at the model's
        // default.
        if (mViewModel.privacyList.size() > 0) {
            commentModel.visibleTo = DSCommentingHelper.buildPrivacyList(DSUtil.convertToUuids(mViewModel.privacyList));
        }
        commentModel.mentions = buildAtMentionsList();
        return commentModel;
    }

    private List<UUID> buildAtMentionsList() {
        ArrayList<UUID> atMentions = new ArrayList<>();
        // Null slots are tokens blanked by updateListIndexes after deletion, so they are skipped.
        for (Participant mAtParticipant : mViewModel.atMentionParticipants) {
            if(mAtParticipant != null) {
                atMentions.add(mAtParticipant.getId());
            }
        }
        return atMentions;
    }

    private String sanitizeComment(String replace) {
        replace = replace.replaceAll(Character.toString(INVISIBLE_CHARACTER_START), "");
        replace = replace.replaceAll(Character.toString(INVISIBLE_CHARACTER_END), "");
        return replace;
    }

    /**
     * Returns null for an empty list, one formatted name for one entry, or names joined with ", ",
     * the separator setCustomEllipsizedPrivacyText later splits on.
     */
    private String getParticipantsName() {
        if (ListUtils.isNullOrEmpty(mViewModel.privacyList)) {
            return null;
        } else if (mViewModel.privacyList.size() == 1) {
            return TextUtil.formatForDisplay(findParticipantName(mViewModel.privacyList.get(0).getUuid()));
        } else {
            ArrayList<String> participants = new ArrayList<>();
            for (ParcelUuid participantId : mViewModel.privacyList) {
                participants.add(TextUtil.formatForDisplay(findParticipantName(participantId.getUuid())));
            }
            return TextUtils.join(", ", participants.toArray());
        }
    }

    private String findParticipantName(UUID userId) {
        // The privacy list can hold the sender's user id or recipient ids, so the sender is
        // checked first, then each recipient by id string; returns null if nothing matches.
        if (Objects.equals(mEnvelope.getSenderUserId(), userId.toString())) {
            return mEnvelope.getSenderName();
        } else {
            for (Recipient recipient : mEnvelope.getRecipients()){
                if (recipient.getRecipientIdGuid().equals(userId.toString())) {
                    return recipient.getActualName();
                }
            }
        }
        return null;
    }

    private void launchPrivacySelector() {
        // An open picker is closed first so its query state does not carry into the privacy
        // screen.
        if (mIsAtMentionLaunched) {
            cancelAtMention();
        }
        Intent privacyIntent = new Intent(getActivity(), DSCommentingPrivacyActivity.class);
        privacyIntent.putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", mEnvelope.getParcelableEnvelopeId());
        // The current selection is sent as a copy so the privacy screen can show it as selected.
        if (mViewModel != null && mViewModel.privacyList.size() > 0) {
            privacyIntent.putParcelableArrayListExtra(PARAM_PRIVACY_LIST, new ArrayList<>(mViewModel.privacyList));
        }
        startActivityForResult(privacyIntent, REQUEST_PRIVACY);
    }

    /**
     * Track the event and post the comment through the fragment's interface,
     * asking for the comments disclosure first if it has not been agreed to.
     */
    private void postComment() {
        // Disabled first to block a second tap; clearing the text below keeps it disabled, and a
        // negative dialog action enables it again.
        mSubmitButton.setEnabled(false);
        HashMap<DSAnalyticsUtil.Property, String> eventProperties = new HashMap<>();
        // The event is tagged private when any viewer is chosen and as a mention when the
        // participant list has any slot.
        eventProperties.put(DSAnalyticsUtil.Property.comment_type, ListUtils.isNullOrEmpty(mViewModel.privacyList) ? "group" : "private");
        eventProperties.put(DSAnalyticsUtil.Property.mention, ListUtils.isNullOrEmpty(mViewModel.atMentionParticipants) ? "no" : "yes");
        if(getActivity() != null){
            DSAnalyticsUtil.getTrackerInstance(getActivity()).track( (mIsReply ? DSAnalyticsUtil.Event.reply_comment_envelope : DSAnalyticsUtil.Event.add_new_comment_envelope), DSAnalyticsUtil.Category.comments, eventProperties);
        }
        if (mHasAgreedToCommentsDisclosure) {
            // Each posted comment gets its own id.
            mNewCommentId = UUID.randomUUID();
            // The model is built before the participants are cleared because buildAtMentionsList
            // reads them; clearing the text then runs afterTextChanged, which disables the button
            // and cancels any open picker.
            getInterface().postComment(buildMessageModel());
            mViewModel.atMentionParticipants.clear();
            mCommentEntry.setText("");
        } else {
            // The host's disclosure text is used when not empty, otherwise the bundled string; the
            // dialog tag routes the answer to the confirmation callbacks.
            String copy = getInterface().getCommentDisclosureCopy();
            showDialog(DIALOG_COMMENTS_DISCLOSURE,
                    getString(R.string.Payments_AlmostThere),
                    (TextUtils.isEmpty(copy)) ? getString(R.string.Commenting_DisclosureCopy) : copy,
                    getString(R.string.Commenting_ActionPost),
                    getString(R.string.Common_Action_Cancel), null);
        }
    }

    /**
     * Force a showing of any default soft keyboard
     */
    private void showSoftKeyboard() {
        if (mCommentEntry != null) {
            mCommentEntry.requestFocus();
            InputMethodManager imm = (InputMethodManager) mCommentEntry.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_IMPLICIT only asks; the input method may decline to appear.
                imm.showSoftInput(mCommentEntry, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Refresh number of characters left and recall focus to text input.
     */
    public void refreshCharacterCountAndRefocus() {
        if (mCommentEntry != null && mCommentEntry.getText() != null) {
            // Passes the full text length, invisible markers included, as in afterTextChanged.
            getInterface().updateCharactersRemaining(mCommentEntry.getText().toString().length());
            showSoftKeyboard();
        }
    }

    private void updateEntryHint() {
        if (mCommentEntry != null) {
            if (mIsReply) {
                mCommentEntry.setHint(R.string.Commenting_WriteReplyLabel);
            } else {
                mCommentEntry.setHint(R.string.Commenting_EntryHint);
            }
        }
    }

    /**
     * Needs the view to exist, because the selector and the '@' view are updated at once; a reply
     * hides the privacy selector.
     */
    public void setIsReply(boolean isReply) {
        mIsReply = isReply;
        updateEntryHint();
        setPrivacySelectorLabelAndList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The draft goes under the start-text key so onCreate restores it into mStartingCopy; the
        // invisible markers are saved inside the string.
        outState.putString(PARAM_START_TEXT, mCommentEntry.getText() != null ? mCommentEntry.getText().toString() : null);
        outState.putBoolean(PARAM_AT_MENTION_LAUNCHED, mIsAtMentionLaunched);
        outState.putInt(PARAM_AT_MENTION_START_POS, mAtMentionStartPos);
        outState.putInt(PARAM_AT_MENTION_CHARS_AFTER, mCharsAfterAt);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void afterTextChanged(Editable s) {
        //hide any old tool tip popover
        if (getActivity() instanceof DSActivity) {
            ((DSActivity) getActivity()).removePopoverView();
        }
        boolean enabled;
        // Empty or blank text disables posting and closes any open picker.
        if (s.toString().trim().isEmpty()) {
            enabled = false;
            cancelAtMention();
        } else {
            // Posting is allowed only up to the host's limit, counted with the markers: with a
            // limit of 500, 501 characters disable the button, and each token adds two invisible
            // characters.
            enabled = s.toString().length() <= getInterface().getCommentsMaxCharacters();
        }
        mSubmitButton.setEnabled(enabled);
        getInterface().updateCharactersRemaining(s.toString().length());
        // Applies the removal planned in beforeTextChanged by replacing the whole text; the nested
        // watcher pass starts in beforeTextChanged, which resets the pending removal, so this does
        // not repeat.
        if (mAtMentionToDelete != null && mAtMentionDeleteIndex != DEFAULT_AT_MENTION_INDEX) {
            setText(mAtMentionToDelete, mAtMentionDeleteIndex);
        }
        // Pasted text may carry markers copied from other tokens that have no participant slot, so
        // the list is rebuilt from the text, unknown tokens lose their markers and the cursor goes
        // to the end.
        if (mIsTextPasted) {
            cancelAtMention();
            mIsTextPasted = false;
            //Recalculate list indexes and remove any invalid at-mentions.
            String comment = recalculateAtMentionParticipants(s.toString());
            setText(comment, comment.length()); //reset text
        }
    }

    /**
     * Recalculates and removes any invalid at-mentions and returns a refreshed text.
     * Removes at-mentions if the participant no longer exists (to handle copy-paste for at-mentions).
     * @param queryString Text string
     * @return Sanitized text string.
     */
    private String recalculateAtMentionParticipants(String queryString) {
        // The list is rebuilt from scratch, one participant per recognised token, in text order.
        mViewModel.atMentionParticipants.clear();
        List<AtMentionPositions> mentionsList = new ArrayList<>();
        int startIndex = queryString.indexOf(INVISIBLE_CHARACTER_START);
        int endIndex = queryString.indexOf(INVISIBLE_CHARACTER_END);
        // Pairs each start marker with the next end marker and stops when either search fails.
        while( startIndex >= 0 && endIndex > 0) {
            // An end marker before start+2 leaves no room for the '@', so the search for an end
            // restarts after the '@'.
            if (endIndex < startIndex + 2) {
                //skip end markers that come before the at-mention text
                endIndex = queryString.indexOf(INVISIBLE_CHARACTER_END, startIndex + 2);
                continue;
            }
            //check if text is a valid at-mention
            String text = queryString.substring(startIndex+2, endIndex);
            boolean mentionFound = false;
            //check if at-mention exists as a participant name in the list
            List<Participant> participantsList = DSCommentingHelper.getParticipantList(mEnvelope, true);
            for (Participant p: participantsList) {
                if (p.getFullName().equalsIgnoreCase(text)) {
                    mViewModel.atMentionParticipants.add(p);
                    mentionFound = true;
                    break;
                }
            }
            if (!mentionFound) {
                // A token with no matching participant is kept as text, and only its markers are
                // removed below.
                mentionsList.add(new AtMentionPositions(startIndex, endIndex));
            }
            //next at-mention text occurrence
            startIndex = queryString.indexOf(INVISIBLE_CHARACTER_START, startIndex + 1);
            endIndex = queryString.indexOf(INVISIBLE_CHARACTER_END, endIndex + 1);
        }
        if(!mentionsList.isEmpty()) {
            //remove the markers of at-mentions from comment text whose participant does not exist
            StringBuilder finalText = new StringBuilder();
            int copyFrom = 0;
            for(AtMentionPositions atMentionPositions: mentionsList) {
                if(atMentionPositions.getStart() > copyFrom) {
                    finalText.append(queryString, copyFrom, atMentionPositions.getStart());
                }
                finalText.append(queryString, atMentionPositions.getStart()+1, atMentionPositions.getEnd());
                copyFrom = atMentionPositions.getEnd() + 1;
            }
            if(copyFrom < queryString.length()) {
                finalText.append(queryString.substring(copyFrom));
            }
            queryString = finalText.toString();
        }
        return queryString;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Any earlier plan is dropped first, so afterTextChanged only acts on a removal found
        // during this edit.
        mAtMentionToDelete = null;
        mAtMentionDeleteIndex = DEFAULT_AT_MENTION_INDEX;
        if (!mHideAtMention) {
            int queryEnd;
            int textLength = s.length();
            // An edit at index 0 or an insertion at the very end is never inside a token, so
            // neither is checked.
            if (start != 0 && start < textLength) {
                boolean invisibleCharEndFound = false;
                boolean invisibleCharStartFound = false;

                AtMentionPositions atMentionPositions = new AtMentionPositions();
                queryEnd = start + 1;
                //First go backward from the query end to find the start of the at-mention the change falls in.
                CharSequence queryInitStr = s.subSequence(0, queryEnd);
                // Deleting the end marker, e.g. a backspace right after a token, counts as an edit
                // inside that token.
                if (queryInitStr.charAt(start) == INVISIBLE_CHARACTER_END) {
                    //the changed character is the at-mention end char
                    atMentionPositions.setEnd(start);
                    invisibleCharEndFound = true;
                }
                // Walks backward from the changed character, or for an insertion from the character
                // before it. Reaching START means the edit is
                // inside a token. Reaching an END first, unless the changed character is that END,
                // means the edit follows a closed token, so nothing is removed.
                for (int i = queryInitStr.length() - (count == 0 ? 2 : 1); i >= 0; i--) {
                    if (queryInitStr.charAt(i) == INVISIBLE_CHARACTER_START) {
                        invisibleCharStartFound = true;
                        atMentionPositions.setStart(i);
                        break;
                    } else if (queryInitStr.charAt(i) == INVISIBLE_CHARACTER_END && !invisibleCharEndFound) {
                            break;
                    }
                }

                if (invisibleCharStartFound) {
                    if (!invisibleCharEndFound) {
                        // With no end marker found yet, the first one after the edit closes the
                        // token.
                        CharSequence forwardString = s.subSequence(queryEnd, textLength);
                        //now go forward from the query end & find the first end char encountered
                        for (int i = 0; i < forwardString.length(); i++) {
                            if (forwardString.charAt(i) == INVISIBLE_CHARACTER_END) {
                                atMentionPositions.setEnd(queryInitStr.length() + i);
                                break;
                            }
                        }
                    }
                    //remove the whole at-mention: text before it + text after it
                    CharSequence backString = s.subSequence(0, atMentionPositions.getStart());
                    CharSequence forwardString = s.subSequence(atMentionPositions.end + 1, textLength);
                    // Blanks the participant slot for this token, found by skipping null slots and
                    // counting the tokens before it. The slot is left null, not removed, so later tokens keep
                    // their indexes until tokenizeName reuses the slot.
                    updateListIndexes(backString);
                    mIsAtMentionLaunched = false; //reset at-mention view launching flag
                    // The removal is only planned here, because the text cannot be replaced while
                    // this edit is under way; afterTextChanged applies it.
                    mAtMentionToDelete = backString.toString() + forwardString.toString();
                    mAtMentionDeleteIndex = backString.length();
                }
            }

            // Fewer new characters than removed ones means a deletion; removing a lone '@' closes
            // the picker.
            if (count > after) {
                if (s.length() == 1 && s.charAt(start) == AT_MENTION_CHARACTER) {
                    cancelAtMention();
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int queryEnd;
        int textLength = s.length();

        if (!mHideAtMention) {
            if (textLength > 0) {
                // In this method s already holds the new text.
                Pattern mPattern = Pattern.compile(AT_MENTION_LAUNCH_PATTERN);
                Matcher matcher;
                if (textLength > 1) {
                    if (count > before) {
                        //text was inserted, open the at-mention view if an @ follows a separator
                        queryEnd = (start > 0) ? start + 1 : textLength;
                        int queryStart = (start > 0) ? start - 1 : textLength - 2;
                        matcher = mPattern.matcher(s.subSequence(queryStart, queryEnd));
                        if (matcher.find()) {
                            launchAtMentionView(start);
                        }
                    } else if (count < before) {
                        // After a deletion the window is the two characters just before the
                        // cursor; e.g. backspacing the x in "hi @x" checks " @" and opens the
                        // picker again at index 3.
                        queryEnd = (start > 1) ? start - 1 : textLength - 1;
                        int queryStart = (start > 1) ? start - 2 : textLength - 2;
                        matcher = mPattern.matcher(s.subSequence(queryStart, queryEnd + 1));
                        if (matcher.find()) {
                            launchAtMentionView(queryEnd);
                        }
                    }
                } else {
                    // A text that is just one '@' opens the picker at index 0.
                    if (s.charAt(textLength - 1) == AT_MENTION_CHARACTER) {
                        launchAtMentionView(textLength - 1);
                    }
                }
            }
        }

        if (mIsAtMentionLaunched) {
            // Only edits after the '@' change the query; the edit that typed the '@' has start
            // equal to the '@' index, so it is not counted.
            if (start > mAtMentionStartPos) {
                int queryStart = mAtMentionStartPos + 1;
                if (count > before) { // new character insert
                    mCharsAfterAt++;
                } else if (count < before) { // delete character from backspace
                    if (textLength >= 1) {
                        mCharsAfterAt--;
                    }
                }
                // Example: '@' at 3 and "Jo" typed gives 2 characters after it and queryEnd 5;
                // with length 6 that is the last index, so the query is "Jo".
                queryEnd = mAtMentionStartPos + mCharsAfterAt;
                if (queryEnd == textLength - 1) {
                    getInterface().atMentionQueryString(s.toString().substring(queryStart));
                } else if (mCharsAfterAt > 0) {
                    // When the query does not reach the end of the text, the substring ends one
                    // past queryEnd, capped at the text length.
                    queryEnd = queryEnd + 1 <= textLength ? queryEnd + 1 : textLength;
                    String queryString = s.toString().substring(queryStart, queryEnd);
                    getInterface().atMentionQueryString(queryString);
                }
            }
        }
    }

    private void updatePrivacySelectorLabel() {
        // Needs a context and a loaded envelope, so calls before bgGetData has run change nothing.
        if(getContext() == null || mEnvelope == null) {
            return;
        }
        if(ListUtils.isNullOrEmpty(mViewModel.privacyList)) {
            if (mEnvelope.hasMixOfIpsAndRemote()) {
                mPrivacySelectorText.setText(R.string.Commenting_PrivacyControlLimited);
            } else {
                mPrivacySelectorText.setText(R.string.Commenting_PrivacyControlPublic);
            }
            // For a comment visible to everyone, at-mentions are restored unless the arguments hid
            // them, and the '@' icon and listener come back.
            boolean hideAtMention = getArguments() != null && getArguments().getBoolean(PARAM_HIDE_AT_MENTION, false);
            toggleAtMentionVisibility(!hideAtMention);
            mAmpersandOrLockView.setBackground(getContext().getDrawable(R.drawable.ic_comments_topbar_ampersand));
            mAmpersandOrLockView.setOnClickListener(hideAtMention ? null : mAmpersandOrLockViewListener);
        } else {
            // A private comment turns off at-mention detection and the '@' button, and shows the
            // lock icon.
            toggleAtMentionVisibility(false);
            mAmpersandOrLockView.setOnClickListener(null);
            mCommaSeparatedPrivacyNames = getString(R.string.Commenting_PrivacyControlPrivate, getParticipantsName());
            if (mPrivacySelectorText != null) {
                mPrivacySelectorText.setEllipsize(TextUtils.TruncateAt.END);
                if (mPrivacySelectorText.getViewTreeObserver() != null && mPrivacySelectorText.getViewTreeObserver().isAlive()) {
                    // The listener is removed before being added so it is registered once;
                    // onPreDraw then shortens the label after layout.
                    mPrivacySelectorText.getViewTreeObserver().removeOnPreDrawListener(this);
                    mPrivacySelectorText.getViewTreeObserver().addOnPreDrawListener(this);
                }
                mPrivacySelectorText.setText(mCommaSeparatedPrivacyNames);
            }
            mAmpersandOrLockView.setBackground(getContext().getDrawable(R.drawable.ic_lock));
        }
    }

    @Override
    public boolean onPreDraw() {
        // Acts only once the label has a layout with lines, then removes itself so each label
        // update is shortened once.
        Layout layout = mPrivacySelectorText.getLayout();
        if (layout != null && layout.getLineCount() > 0 && layout.getText() != null) {
            if (mPrivacySelectorText.getViewTreeObserver() != null && mPrivacySelectorText.getViewTreeObserver().isAlive()) {
                mPrivacySelectorText.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            // System ellipsizing is turned off so the custom text is not ellipsized again; the
            // offset passed is the ellipsis start on the second line, where 0 means nothing was
            // cut.
            mPrivacySelectorText.setEllipsize(null);
            setCustomEllipsizedPrivacyText(mCommaSeparatedPrivacyNames, layout.getText().toString(), layout.getEllipsisStart(1));
        }
        // Returning true lets the current frame draw.
        return true;
    }

    // This method aims to ellipsize Participant Names by abbreviating the number of participants i.e. +x
    private void setCustomEllipsizedPrivacyText(String originalNamesString, String ellipsizedNamesString, int ellipsisStart) {
        // An offset of 0 or less means the label fit, so nothing is changed.
        if (ellipsisStart <= 0) {
            Logger.debug(TAG, "Privacy text is no-ellipsized, returning...");
            return;
        }
        // First, check to see if we are cutting off the end of a name, if so, remove it via ellipsisStart value received
        char charAtEllipsisStart;
        if (ellipsizedNamesString != null) {
            charAtEllipsisStart = ellipsizedNamesString.charAt(ellipsisStart - 1);
            // A cut right after a comma, or after ", ", is moved before the separator; e.g. "Ann,
            // Bob, Cy" with offset 9 becomes "Ann, Bob…" with offset 8.
            if (charAtEllipsisStart == ',') {
                ellipsisStart--;
                ellipsizedNamesString = ellipsizedNamesString.substring(0, ellipsisStart) + ELLIPSIS_NORMAL;
            } else if (charAtEllipsisStart == ' ' && ellipsizedNamesString.charAt(ellipsisStart - 2) == ',') {
                ellipsisStart = ellipsisStart - 2;
                ellipsizedNamesString = ellipsizedNamesString.substring(0, ellipsisStart) + ELLIPSIS_NORMAL;
            }
        }
        // Second, split the original and ellipsized strings via (", ") and number of removed participants
        String[] originalParticipants = null;
        String[] ellipsizedParticipants = null;
        if (originalNamesString != null) {
            originalParticipants = originalNamesString.split(", ");
        }
        if (ellipsizedNamesString != null) {
            ellipsizedParticipants = ellipsizedNamesString.split(", ");
        }
        int numRemovedParticipants = 0;
        int removedParticipantsLength = 0;
        if (originalParticipants != null && ellipsizedParticipants != null) {
            Logger.debug(TAG, "originalParticipants size: " + originalParticipants.length);
            Logger.debug(TAG, "ellipsizedParticipants size: " + ellipsizedParticipants.length);
            // Names lost = names in the full text minus pieces of the shortened text; e.g. 4 names
            // and "Ann, Bob…" lose 2, and room is reserved for "+2" plus ", ", i.e. 4 characters.
            numRemovedParticipants = originalParticipants.length - ellipsizedParticipants.length;
            if (numRemovedParticipants > 0) {
                removedParticipantsLength = String.valueOf(numRemovedParticipants).length() + 3; //3 for the characters "+" and ", "
            }
        }
        // Third, if the remaining participants are still ellipsizing, remove the user names one at a time until not ellipsized
        if (removedParticipantsLength > 0) {
            //Step back over enough characters to make room for the count, counting the names that are dropped
            while (removedParticipantsLength > 0 && ellipsisStart >= 0
                    && !TextUtils.isEmpty(ellipsizedNamesString)
                    && ellipsizedNamesString.length() >= ellipsisStart) {
                charAtEllipsisStart = ellipsizedNamesString.charAt(ellipsisStart);
                if (charAtEllipsisStart == ',') {
                    numRemovedParticipants++;
                }
                removedParticipantsLength--;
                ellipsisStart--;
            }
            // If ellipsisStart is between (not on) a name and a comma or a comma and space, just move to higher numbers and replace comma/space
            if (ellipsisStart >= 0
                    && !TextUtils.isEmpty(ellipsizedNamesString)
                    && ellipsizedNamesString.length() >= ellipsisStart) {
                charAtEllipsisStart = ellipsizedNamesString.charAt(ellipsisStart);
                if (charAtEllipsisStart == ',') {
                    ellipsisStart -= 1;
                    numRemovedParticipants++;
                } else if (charAtEllipsisStart == ' ') {
                    if (ellipsisStart - 1 >= 0) {
                        if (ellipsizedNamesString.charAt(ellipsisStart - 1) == ',') {
                            if (ellipsisStart - 2 >= 0) {
                                ellipsisStart -= 2;
                                numRemovedParticipants++;
                            }
                        } else {
                            ellipsisStart -= 1;
                        }
                    }
                }
                // Finally, move cursor forward 1 to replace comma/space, put the ellipsis condensed sting into the UI
                if (ellipsisStart >= 0) {
                    if (ellipsisStart + 1 < ellipsizedNamesString.length()) {
                        ellipsizedNamesString = ellipsizedNamesString.substring(0, ellipsisStart + 1) + ELLIPSIS_NORMAL + ADDITIONAL_CHARACTER + numRemovedParticipants;
                        mPrivacySelectorText.setText(ellipsizedNamesString);
                    }
                }
            }
        } else { // Forth, if removedParticipantsLength is 0, just put the string into the UI as normal
            Logger.debug(TAG, "No need to further ellipsize privacy text, returning...");
            // No name was lost, so only the separator adjustment above applies.
            mPrivacySelectorText.setText(ellipsizedNamesString);
        }
    }

    private void setPrivacySelectorLabelAndList() {
        if(getContext() == null) {
            return;
        }
        // INVISIBLE keeps the selector's space in the layout; replies never show it.
        if(mIsReply || DSCommentingHelper.shouldHideAtMentionAndPrivacyList(mEnvelope, mCurrentSigner)) {
            mPrivacySelector.setVisibility(View.INVISIBLE);
        } else if(mEnvelope.hasMixOfIpsAndRemote()){
            mPrivacySelector.setVisibility(View.VISIBLE);
            mPrivacySelectorText.setText(R.string.Commenting_PrivacyControlLimited);
        } else {
            mPrivacySelector.setVisibility(View.VISIBLE);
            mPrivacySelectorText.setText(R.string.Commenting_PrivacyControlPublic);
        }
        // The icon is reset to '@' here; updatePrivacySelectorLabel switches it to the lock for a
        // private list.
        mAmpersandOrLockView.setBackground(getContext().getDrawable(R.drawable.ic_comments_topbar_ampersand));
    }

    public boolean hasTextEntered() {
        // trim() removes only characters up to a space, so the invisible markers of a token count
        // as entered text.
        return mCommentEntry.getText() != null && !mCommentEntry.getText().toString().trim().isEmpty();
    }

    @Override
    public void uiDraw() {
        // Drawing needs the envelope from bgGetData; a missing signer is only logged.
        if (mEnvelope == null){
            AppLog.logError(TAG, "uiDraw: db envelope is null");
            return;
        }
        if(mRecipientId != null && mCurrentSigner == null) {
            AppLog.logError(TAG, "uiDraw: db recipient is null");
        }
        // The one-time setup sets the default label, and updatePrivacySelectorLabel then replaces
        // it with names when a private list exists.
        if(mIsFirstRun) {
            setPrivacySelectorLabelAndList();
            mIsFirstRun = false;
        }
        updatePrivacySelectorLabel();
    }

    @Override
    public void bgGetData() {
        User user = DSApplication.getInstance().getCurrentUser();
        if(mEnvelope == null) {
            // The envelope is loaded once, and only that pass sets mIsFirstRun for uiDraw.
            mEnvelope = EnvelopeUtils2.loadEnvelope(user, mEnvelopeId);
            mIsFirstRun= true;
        }
        if(mRecipientId != null && mCurrentSigner == null) {
            // The signer is looked up only when a recipient id was passed and not yet found.
            mCurrentSigner = RecipientUtils2.findRecipientInDb(user, mRecipientId, mEnvelopeId, 2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hands the host a copy of the privacy list so a replacement fragment can start with the
        // same selection.
        getInterface().replaceFragment(new ArrayList<>(mViewModel.privacyList));
    }

    @Override
    public void genericConfirmationPositiveAction(String tag) {
        if (DIALOG_COMMENTS_DISCLOSURE.equals(tag)) {
            // Records the agreement and posts again, which now skips the dialog.
            mHasAgreedToCommentsDisclosure = true;
            postComment();
        }
    }

    @Override
    public void genericConfirmationNegativeAction(String tag) {
        if (DIALOG_COMMENTS_DISCLOSURE.equals(tag)) {
            // Re-enables the button that postComment disabled, since nothing was posted.
            mSubmitButton.setEnabled(true);
        }
    }

    @Override
    public void genericConfirmationNeutralAction(String tag) {
    }

    private static final String DIALOG_COMMENTS_DISCLOSURE = "commentsDisclosure";

    @Override
    public void genericConfirmationBackPressed(String tag){
        // Back out of the dialog counts as cancel.
        genericConfirmationNegativeAction(tag);
    }

    @Override
    public void onTextPasted() {
        // Only a flag; afterTextChanged does the reconciliation with the full text.
        mIsTextPasted = true;
    }

    private void launchAtMentionView(int queryEnd) {
        mIsAtMentionLaunched = true;
        // Stores the '@' index that onTextChanged and tokenizeName measure the query from.
        mAtMentionStartPos = queryEnd;
        getInterface().atMentionLaunched(mEnvelope, mIsReply);
    }

    public void tokenizeName(Participant selectedParticipant) {
        String fullName = selectedParticipant.getFullName();
        String queryBeforStr = null;
        String queryAfterStr = null;
        if (mCommentEntry.getText() != null) {
            String queryText = mCommentEntry.getText().toString();
            if (mAtMentionStartPos <= queryText.length()) {
                //tokenize @ & name
                queryBeforStr = queryText.substring(0, mAtMentionStartPos);
            }
            // The text after the '@' and the typed query is kept; e.g. "hi @Jo there" with '@' at
            // 3 and 2 query characters keeps " there".
            int queryAfterIndex = mAtMentionStartPos + Math.max(mCharsAfterAt, 0) + 1;
            if (queryAfterIndex <= queryText.length()) {
                queryAfterStr = queryText.substring(queryAfterIndex);
            }
        }
        String invisibleCharStart = Character.toString(INVISIBLE_CHARACTER_START);
        String invisibleCharEnd = Character.toString(INVISIBLE_CHARACTER_END);
        String replaceStr = invisibleCharStart + AT_MENTION_CHARACTER + fullName + invisibleCharEnd;
        // The token and a trailing space replace the '@' and query, and setText puts the cursor at
        // the end.
        final String finalString = queryBeforStr + replaceStr + " " + queryAfterStr;
        setText(finalString, finalString.length());

        //cache participant in list and show visual feedback.
        int index = findNoOfAtMentions(queryBeforStr);
        if(index < mViewModel.atMentionParticipants.size()){
            if(mViewModel.atMentionParticipants.get(index) != null) {
                mViewModel.atMentionParticipants.add(index, selectedParticipant);
            } else {
                mViewModel.atMentionParticipants.set(index, selectedParticipant);
            }
        } else {
            mViewModel.atMentionParticipants.add(index, selectedParticipant);
        }

        // ui variables reset
        mIsAtMentionLaunched = false;
        mAtMentionStartPos = 0;
        mCharsAfterAt = 0;
    }

    private void toggleAtMentionVisibility(boolean enable) {
        // Only flips the flag the watcher checks; no view is shown or hidden here.
        mHideAtMention = !enable;
    }

    private void updateListIndexes(CharSequence backSubstring) {
        // Blanks the slot of the deleted token: the nth non-null slot, where n is the number of
        // tokens before it. With [Ann, null, Bo] and one earlier token, Bo is blanked; nulls are
        // skipped without counting.
        int noOfAtMentions = findNoOfAtMentions(backSubstring);
        for (int i = 0; i < mViewModel.atMentionParticipants.size(); i++) {
            if (mViewModel.atMentionParticipants.get(i) != null && noOfAtMentions-- == 0) {
                mViewModel.atMentionParticipants.set(i, null);
                break;
            }
        }
    }

    private int findNoOfAtMentions(CharSequence string) {
        int counter = 0;
        // A lazy match counts each complete token once; '.' does not match line breaks, so a token
        // spanning a newline is not counted.
        Pattern mPattern = Pattern.compile(INVISIBLE_CHARACTER_START + ".*?" + INVISIBLE_CHARACTER_END);
        Matcher matcher = mPattern.matcher(string);
        while (matcher.find()) {
            counter++;
        }
        return counter;
    }

    private void cancelAtMention() {
        // Resets the query state and tells the host so it can dismiss its candidate list.
        mIsAtMentionLaunched = false;
        mCharsAfterAt = 0;
        mAtMentionStartPos = 0;
        getInterface().atMentionCancelled();
    }

    private void setText(String string, int curserPos) {
        SpannableStringBuilder str = new SpannableStringBuilder(string);
        TextAppearanceSpan atMentionSpan = new TextAppearanceSpan(getContext(), R.style.AtMentionBackground);
        ArrayList<Integer> startListIndex = new ArrayList<Integer>();
        ArrayList<Integer> endListIndex = new ArrayList<Integer>();

        for (int i = 0; i < string.length(); i++) {
            // Each start index is stored one past the marker so the highlight begins at the '@'.
            if (string.charAt(i) == INVISIBLE_CHARACTER_START && !startListIndex.contains(i + 1)) {
                startListIndex.add(i+1);
            } else if (string.charAt(i) == INVISIBLE_CHARACTER_END && !endListIndex.contains(i)) {
                endListIndex.add(i);
            }
        }

        List<AtMentionPositions> mAtPositionsList = new ArrayList<>();
        // Spans are applied only when start and end markers come in equal numbers, paired by
        // order.
        if (startListIndex.size() == endListIndex.size()) {
            for (int i = 0; i < startListIndex.size(); i++) {
                mAtPositionsList.add(new AtMentionPositions(startListIndex.get(i), endListIndex.get(i)));
            }
        }

        for(AtMentionPositions position : mAtPositionsList) {
            // CharacterStyle.wrap gives a new span object per token, since attaching one span
            // object again would move it instead of adding a second.
            str.setSpan(CharacterStyle.wrap(atMentionSpan), position.getStart(), position.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Replacing the text fires the watcher again, so the cursor is set only after the new text
        // is in place.
        mCommentEntry.setText(str, TextView.BufferType.SPANNABLE);
        mCommentEntry.setSelection(curserPos);
    }
}
