package com.dalvoza.ink.signing;

import app.envelope.ListUtils;
import app.envelope.EnvelopeUtils2;
import app.envelope.AppLog;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.core.data.user.User;
import com.dalvoza.commenting.CommentNewMessageModel;
import com.dalvoza.commenting.DSCommentingHelper;
import com.dalvoza.commenting.DSCommentingMessageModel;
import com.dalvoza.commenting.Participant;
import com.dalvoza.commenting.ParticipantListFragment;
import com.dalvoza.commenting.datamodels.CommentsMessageDataModel;
import com.dalvoza.commenting.datamodels.CommentsThreadDataModel;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.IBooleanCallback;
import com.dalvoza.ink.ConfirmationDialogFragment;
import com.dalvoza.ink.R;
import com.dalvoza.ink.utils.DSUiUtils;
import com.dalvoza.ink.utils.Logger;
import app.envelope.RecipientUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 *
 * General fragment that is used to contain and switch between various comments views
 */
public class DSSigningCommentsContainerFragment extends DSFragment<DSSigningCommentsContainerFragment.ICommentsContainer>
        implements DSSigningCommentsIndexListFragment.ICommentsIndex,
        DSSigningCommentsEntryFragment.ICommentsEntry,
        DSSigningCommentsThreadFragment.ICommentsThread,
        ParticipantListFragment.ItemActionListener,
        ParticipantListFragment.ParticipantsListOnItemsFoundListener, ConfirmationDialogFragment.ConfirmationListener
{
    public static final String TAG = DSSigningCommentsContainerFragment.class.getSimpleName();
    public static final String PARAM_THREAD_ID = TAG + ".threadId";
    public static final String PARAM_TAB_ID = TAG + ".tabId";
    public static final String PARAM_ADD_COMMENT = TAG + ".addComment";

    private DSSigningCommentsIndexListFragment mIndexFragment;
    private DSSigningCommentsThreadFragment mThreadFragment;
    private DSSigningCommentsEntryFragment mEntryFragment;
    private ParticipantListFragment mParticipantListFragment;

    private Toolbar mToolbar;
    private View mPrimaryContainer;
    private FrameLayout mSecondaryContainer;
    private View mDropShadow;

    private boolean mShowShadow;

    private Recipient mCurrentSigner;
    private Envelope mEnvelope;
    private String mRecipientId;

    private List<Participant> mParticipants;
    private UUID mCurrentThreadId;
    private UUID mCurrentTabId;
    private boolean mAddComment;
    private UUID mNewMessageId;

    private ParcelUuid mEnvelopeId;

    private static final String DIALOG_TAG_CONFIRM_DISCARD = "dialogDiscard";
    private static final String DIALOG_ENVELOPE_PUBLISHING_COMMENTS_DISABLED = "dialogPublishingDisabled";

    public DSSigningCommentsContainerFragment()
    {
        super(DSSigningCommentsContainerFragment.ICommentsContainer.class);
    }

    public static DSSigningCommentsContainerFragment newInstance(Envelope env, Recipient rec, UUID tabId, UUID threadId, boolean addComment)
    {
        DSSigningCommentsContainerFragment fragment = new DSSigningCommentsContainerFragment();

        Bundle args = new Bundle();
        // onCreate reads the envelope id back under this same key. When rec is null no recipient
        // id is stored, so mRecipientId stays null and bgGetData never loads a signer.
        args.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", env.getParcelableEnvelopeId());
        args.putSerializable(DSSigningCommentsContainerFragment.PARAM_THREAD_ID, threadId);
        args.putSerializable(DSSigningCommentsContainerFragment.PARAM_TAB_ID, tabId);
        args.putBoolean(DSSigningCommentsContainerFragment.PARAM_ADD_COMMENT, addComment);
        if (rec != null)
            args.putString("com.dalvoza.ink.EXTRA_RECIPIENT_ID", rec.getRecipientId());

        fragment.setArguments(args);

        return fragment;
    }    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mEnvelopeId = getArguments().getParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
        mRecipientId = getArguments().getString("com.dalvoza.ink.EXTRA_RECIPIENT_ID");
        // newInstance always writes the thread and tab keys, but their values may be null. In that
        // case the fields keep null, and setAndShowCurrentFragment then shows the index.
        if (getArguments().getSerializable(PARAM_THREAD_ID) != null)
            mCurrentThreadId = (UUID) getArguments().getSerializable(PARAM_THREAD_ID);
        if (getArguments().getSerializable(PARAM_TAB_ID) != null)
            mCurrentTabId = (UUID) getArguments().getSerializable(PARAM_TAB_ID);
        mAddComment = getArguments().getBoolean(PARAM_ADD_COMMENT, false);
    }    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_comments_index, container, false);

        mDropShadow = view.findViewById(R.id.comments_top_drop_shadow);
        // mShowShadow may have been set by toggleDropShadowVisibility before this view existed, so
        // it is applied here.
        mDropShadow.setVisibility(mShowShadow ? View.VISIBLE : View.GONE);

        mToolbar = view.findViewById(R.id.comments_toolbar);
        if (mToolbar != null)
        {
            // In add-comment mode the title is blank, matching updateToAddComment and
            // replyToComment.
            if (mAddComment)
                setTitle("");
            else
                setTitle(R.string.Commenting_AllComments);

            mToolbar.setNavigationIcon(R.drawable.ic_close_blue);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    closeOrBackTapped();
                }
            });
        }
        mPrimaryContainer = view.findViewById(R.id.comments_container_content);
        mSecondaryContainer = view.findViewById(R.id.comments_container_secondary_content);
        return view;
    }



    @Override
    public void uiDraw()
    {
        // With no envelope, nothing is drawn, since the participant list and index fragment both
        // need it. A missing signer is only logged, and drawing continues with a null signer.
        if (mEnvelope == null)
        {
            AppLog.logError(TAG, "uiDraw: db envelope is null");
            return;
        }
        else if (mRecipientId != null && mCurrentSigner == null)
            AppLog.logError(TAG, "uiDraw: db recipient is null");

        mParticipants = DSCommentingHelper.getParticipantList(mEnvelope, true);
        setAndShowCurrentFragment();
    }



    @Override
    public void bgGetData()
    {
        User currentUser = DSApplication.getInstance().getCurrentUser();

        // Each lookup runs only while its field is still empty, so repeated background loads reuse
        // the first result.
        if (mEnvelope == null)
            mEnvelope = EnvelopeUtils2.loadEnvelope(currentUser, mEnvelopeId);

        if (mRecipientId != null && mCurrentSigner == null)
            mCurrentSigner = RecipientUtils2.findRecipientInDb(currentUser, mRecipientId, mEnvelopeId, 2);
    }



    @Override
    public void genericConfirmationPositiveAction(String dialogTag)
    {
        // Discard.
        switch (dialogTag)
        {
            // Both dialogs end in the same discard and collapse. Unlike the no-text path in
            // closeOrBackTapped, closeCommentThread is not called here.
            case DIALOG_TAG_CONFIRM_DISCARD:
            case DIALOG_ENVELOPE_PUBLISHING_COMMENTS_DISABLED:
                getInterface().discardComment(mCurrentTabId);
                getInterface().collapseCommentsContainer(true);
                DSUiUtils.hideKeyboard(getActivity());
                break;
        }
    }



    @Override
    public void genericConfirmationNegativeAction(String dialogTag) {}



    @Override
    public void genericConfirmationNeutralAction(String dialogTag) {}



    @Override
    public void genericConfirmationBackPressed(String dialogTag) {}



    @Override
    public void getCanPostComments(IBooleanCallback callback)
    {
        getInterface().getCanPostComments(callback);
    }



    @Override
    public void loadAllComments(DSSigningCommentsIndexListFragment fragment)
    {
        getInterface().loadCommentIndex(this, fragment);
    }



    public void getCommentsIndexSuccess(List<CommentsThreadDataModel> data, DSSigningCommentsIndexListFragment fragment)
    {
        fragment.getCommentsSuccess(data);
    }



    public void getCommentsIndexError()
    {
        if (mIndexFragment != null)
            mIndexFragment.getCommentsError();
    }



    /**
     * These setters dereference mToolbar directly. Call them only after onCreateView has found the
     * toolbar.
     */
    public void setTitle(int resId)
    {
        mToolbar.setTitle(resId);
    }



    public void setTitle(String title)
    {
        mToolbar.setTitle(title);
    }



    public void setSubtitle(int resId)
    {
        mToolbar.setSubtitle(resId);
    }



    public void setSubtitle(String subtitle)
    {
        mToolbar.setSubtitle(subtitle);
    }



    public void updateCharactersRemaining(int count)
    {
        if (mToolbar != null)
        {
            int maxCharacters = getInterface().getCommentsMaxCharacters();
            // Worked example: with a maximum of 500, count 480 leaves 20, so the subtitle appears
            // in grey. Count 510 leaves -10, which is shown in red.
            int remainingCharacters = maxCharacters - count;

            // Nothing is shown until 25 or fewer characters remain.
            if (remainingCharacters <= 25)
            {
                mToolbar.setSubtitle(getResources().getQuantityString(
                        R.plurals.Commenting_CharactersRemaining,
                        Math.abs(remainingCharacters), remainingCharacters));
                if (remainingCharacters < 0)
                    mToolbar.setSubtitleTextColor(getResources().getColor(R.color.ds_materialdesign_red));
                else
                    mToolbar.setSubtitleTextColor(getResources().getColor(R.color.ds_more_attractive_dark_grey));
            }
            else
            {
                // Clears any earlier warning once the count drops back above the threshold.
                mToolbar.setSubtitle("");
                mToolbar.setSubtitleTextColor(getResources().getColor(R.color.ds_more_attractive_dark_grey));
            }
        }
    }





// region -- fragment setup ----------------------------------------------------------------------



    /**
     * Displays the appropriate fragment: index, thread, or entry.
     */
    private void setAndShowCurrentFragment()
    {
        setAndShowCurrentFragment(null);
    }



    private void setAndShowCurrentFragment(ArrayList<ParcelUuid> mentions)
    {
        // Existing children are found by tag, so redraws reuse the same fragment instances instead
        // of stacking new ones.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mIndexFragment = (DSSigningCommentsIndexListFragment) fm.findFragmentByTag(DSSigningCommentsIndexListFragment.TAG);
        mThreadFragment = (DSSigningCommentsThreadFragment) fm.findFragmentByTag(DSSigningCommentsThreadFragment.TAG);

        // The entry fragment is looked up by tag only when this check on mentions passes.
        // Otherwise the field keeps whatever earlier calls left in it.
        if (ListUtils.isNullOrEmpty(mentions))
           mEntryFragment = (DSSigningCommentsEntryFragment) fm.findFragmentByTag(DSSigningCommentsEntryFragment.TAG);

        if (mCurrentThreadId != null) // We have an existing thread
        {
            if (mAddComment)
            {
                if (mEntryFragment == null)
                    mEntryFragment = DSSigningCommentsEntryFragment.newInstance(mEnvelope, mCurrentSigner, mCurrentThreadId, mCurrentTabId, null, null, DSCommentingHelper.shouldHideAtMentionAndPrivacyList(mEnvelope, mCurrentSigner), false,  mentions);
                // The entry view is swapped in only when it is not a reply. A reply entry
                // (originator set) is managed by replyToComment in the secondary container.
                if (mEntryFragment.mThreadOriginatorId == null)
                {
                    // The add view lives in the secondary container, so the primary one is hidden
                    // to keep only one visible.
                    mPrimaryContainer.setVisibility(View.GONE);
                    mSecondaryContainer.setVisibility(View.VISIBLE);
                    ft.replace(R.id.comments_container_secondary_content, mEntryFragment, DSSigningCommentsEntryFragment.TAG);

                    // We don't want to show the thread or the index when showing the add view
                    mIndexFragment = null;
                    mThreadFragment = null;
                }
            }
            else
            {
                // An existing thread fragment is pointed at the new thread rather than recreated,
                // and its reply box is shown again.
                if (mThreadFragment != null)
                {
                    mThreadFragment.setNewThreadAndRefresh(mCurrentThreadId, mCurrentTabId);
                    mThreadFragment.showReplyContainer();
                }
                else
                    mThreadFragment = DSSigningCommentsThreadFragment.newInstance(mCurrentThreadId, mCurrentTabId, mEnvelope);
                mPrimaryContainer.setVisibility(View.VISIBLE);
                mSecondaryContainer.setVisibility(View.GONE);

                ft.replace(R.id.comments_container_content, mThreadFragment, DSSigningCommentsThreadFragment.TAG);
                setTitle(R.string.Commenting_VerbComment);
                setSubtitle("");

                // We don't want to show the index when showing the thread
                mIndexFragment = null;
            }
        }
        else // No existing thread selected
        {
            if (mIndexFragment != null)
                mIndexFragment.refresh();
            else
                mIndexFragment = DSSigningCommentsIndexListFragment.newInstance(mEnvelope.getStatus());
            ft.replace(R.id.comments_container_content, mIndexFragment, DSSigningCommentsIndexListFragment.TAG);

            // We don't want to show the entry view or the thread view when showing the index
            mEntryFragment = null;
            mThreadFragment = null;
        }

        // commit is asynchronous, so isVisible on the new fragment may stay false until the
        // transaction runs.
        ft.commit();
    }



    public void replaceFragment(ArrayList<ParcelUuid> mentions)
    {
        // Dropping the held entry forces it to be re-found by tag or rebuilt, so the given
        // mentions can reach a newly built entry fragment.
        mEntryFragment = null;

        setAndShowCurrentFragment(mentions);
    }



    /**
     * Show the thread with the attached threadId and tabId.
     */
    public void expandCommentThread(UUID threadId, UUID tabId)
    {
        mCurrentThreadId = threadId;
        mCurrentTabId = tabId;

        // The fragment switch happens first; then the host is told to move to the thread's tab.
        setAndShowCurrentFragment();

        // Navigate to this thread's tab
        getInterface().navigateToTab(tabId);
    }



    /**
     * Show the thread with the given tab ID and thread ID.
     */
    public void showNewThread(UUID tabId, UUID threadId)
    {
        mCurrentTabId = tabId;
        mCurrentThreadId = threadId;

        setAndShowCurrentFragment();
    }



    /**
     * Switch to the add comment view for the currently selected thread.
     */
    public void updateToAddComment(UUID tabId, UUID threadId)
    {
        mCurrentTabId = tabId;
        mCurrentThreadId = threadId;
        // Needed so setAndShowCurrentFragment takes the entry branch. With a null threadId the
        // index is shown instead.
        mAddComment = true;

        setTitle("");
        setAndShowCurrentFragment();
    }




    /**
     * Dismiss the mentions list and return to the add comment view or the thread view.
     */
    private void closeAtMention()
    {
        setTitle("");
        // In add mode the participant list sits in the hidden primary container, so hiding it
        // reveals the entry view again. Otherwise the list is replaced by the thread, with its
        // reply box hidden.
        if (mAddComment)
            hidePrimaryContainerAndItsContents(true);
        else
        {
            if (mThreadFragment == null)
                mThreadFragment = DSSigningCommentsThreadFragment.newInstance(mCurrentThreadId, mCurrentTabId, mEnvelope);
            mThreadFragment.setHideReplyContainer(true);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.comments_container_content, mThreadFragment, DSSigningCommentsThreadFragment.TAG);
            ft.commit();
        }
    }





// region -- handling user action ---------------------------------------------------------------



    /**
     * Show the discard comment dialog.
     */
    private void confirmDiscardComment()
    {
        showDialog(DIALOG_TAG_CONFIRM_DISCARD,
                getString(R.string.Commenting_Discard_Title),
                getString(R.string.Commenting_Discard_Body),
                getString(R.string.discard),
                getString(android.R.string.cancel),
                null);
    }



    /**
     * Close the full screen overlay or return to the full thread view.
     */
    public void closeOrBackTapped()
    {
        // This func answers the question: What should a tap on the close button or
        // the back button do?
        if (mEntryFragment != null && mEntryFragment.isVisible())
        {
            // If the at-mention list is showing and back is tapped, dismiss the list
            if (mParticipantListFragment != null && mParticipantListFragment.isVisible())
                closeAtMention();
                // Otherwise if the add-comment view is showing and back is tapped,
                // dismiss the view and discard the comment
            else if (mEntryFragment.hasTextEntered()) // If there is text entered, confirm
                confirmDiscardComment();
            else // No text entered, so we can just discard without confirmation
            {
                getInterface().discardComment(mCurrentTabId);
                getInterface().collapseCommentsContainer(true);
                DSUiUtils.hideKeyboard(getActivity());
                // closeCommentThread is skipped when no tab is tied to the comment.
                if (mCurrentTabId != null)
                    getInterface().closeCommentThread(mCurrentTabId);
            }
        }
        else // Thread, index or participants list is on-screen
        {// Collapse the comment container and return to the page
            getInterface().collapseCommentsContainer(true);
            DSUiUtils.hideKeyboard(getActivity());
            if (mCurrentTabId != null)
                getInterface().closeCommentThread(mCurrentTabId);
        }
    }



    /**
     * Show the fully expanded add-reply to comment view.
     *
     * @param tabId The tab identifier
     * @param threadId The thread identifier
     * @param originatorId The originator identifier
     * @param hideAtName whether the at-mention and privacy list should be hidden
     */
    @Override
    public void replyToComment(Envelope env, UUID tabId, UUID threadId, UUID originatorId, boolean hideAtName)
    {
        // The host goes full screen before the entry view is shown.
        getInterface().makeCommentsContainerFullScreen();

        mSecondaryContainer.setVisibility(View.VISIBLE);
        mAddComment = true;

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // If this entry fragment hasn't already been instantiated or if it's a different thread
        // than it had been previously, get the new one.
        if (mEntryFragment == null || (originatorId == null ? mEntryFragment.mThreadOriginatorId != null : !originatorId.equals(mEntryFragment.mThreadOriginatorId)))
        {
            mEntryFragment = DSSigningCommentsEntryFragment.newInstance(mEnvelope, mCurrentSigner,
                    mCurrentThreadId,
                    mCurrentTabId, originatorId, null, hideAtName || DSCommentingHelper.shouldHideAtMentionAndPrivacyList(mEnvelope, mCurrentSigner), true, null);
            // add places the new entry on top of anything already in the secondary container
            // rather than removing it.
            ft.add(R.id.comments_container_secondary_content, mEntryFragment, DSSigningCommentsEntryFragment.TAG);
        }
        else
        {
            // Add the previous entry
            ft.replace(R.id.comments_container_secondary_content, mEntryFragment, DSSigningCommentsEntryFragment.TAG);

            mEntryFragment.refreshCharacterCountAndRefocus();
            mEntryFragment.setIsReply(true);
        }

        ft.commit();

        setTitle("");
    }




// region -- mention handling -----------------------------------------------------------



    /**
     * Show the mentions list.
     *
     * @param env The envelope for which the comments are being created
     * @param privacyRestriction Whether or not recipients should be restricted
     */
    @Override
    public void atMentionLaunched(final Envelope env, final boolean privacyRestriction)
    {
        // In add mode the primary container is hidden, but the participant list is placed in it,
        // so it must be shown again first.
        if (mPrimaryContainer.getVisibility() == View.GONE)
            hidePrimaryContainerAndItsContents(false);
        setTitle(R.string.Recipients);

        // The list fragment is created once. env is only used for that first creation, and later
        // calls reuse the same list.
        if (mParticipantListFragment == null)
            mParticipantListFragment = ParticipantListFragment.newInstance(env, true, null);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.comments_container_content, mParticipantListFragment, ParticipantListFragment.TAG);
        ft.commit();
    }



    /**
     * Dismisses the mentions list.
     */
    @Override
    public void atMentionCancelled()
    {
        closeAtMention();
    }



    /**
     * Passes the @mention query string that the user has entered on to the participant list.
     *
     * @param foundRecipients The @mention query string
     */
    @Override
    public void atMentionQueryString(String foundRecipients)
    {
        if (mParticipantListFragment != null)
        {
            Logger.debug(TAG, "@ search query: " + foundRecipients);
            mParticipantListFragment.atMentionQueryString(foundRecipients, this);
        }
    }



// endregion



// region -- Fragment callbacks ---------------------------------------------------------------------


    /**
     * Callback indicating that a mention-able name has been tapped and clicked from the
     * ParticipantListFragment. If the user attempts to @mention someone that's above them in the
     * Routing Order, they can't proceed.
     *
     * @param participant The Participant for which the mention was entered
     */
    @Override
    public void onItemClicked(Participant participant)
    {
        // A participant above the signer in routing order cannot be mentioned. The toast leaves
        // the list open so another name can be picked.
        if (participant.isRoutingOrderHigher(mEnvelope))
            Toast.makeText(getContext(), getString(R.string.Commenting_CannotBeNotifiedMessage), Toast.LENGTH_LONG).show();
        else
        {
            // Make the list of participants disappear.
            closeAtMention();

            // Only add the name if the entry view is showing.
            if (mEntryFragment != null && mEntryFragment.isVisible())
                mEntryFragment.tokenizeName(participant);
        }
    }



    @Override
    public void onItemChecked(ParcelUuid id, boolean isChecked)
    {
        // Not needed for this use.
    }



// endregion

    public void showParticipantsList(boolean showParticipantList)
    {
        // true only reveals the container and retitles it. The list fragment itself is placed by
        // atMentionLaunched.
        if (!showParticipantList)
            closeAtMention();
        else
        {
            if (mPrimaryContainer.getVisibility() == View.GONE)
                hidePrimaryContainerAndItsContents(false);
            setTitle(R.string.Recipients);
        }
    }



    @Override
    public List<Participant> getParticipants()
    {
        return mParticipants;
    }



    @Override
    public void loadThread(DSSigningCommentsThreadFragment fragment, UUID tabId, UUID threadId)
    {
        getInterface().loadCommentThread(this, fragment, tabId, threadId);
    }



    public void toggleDropShadowVisibility(boolean show)
    {
        mShowShadow = show;
        if (mDropShadow != null)
            mDropShadow.setVisibility(show ? View.VISIBLE : View.GONE);
    }



    private void hidePrimaryContainerAndItsContents(boolean hide)
    {
        if (hide)
        {
            mPrimaryContainer.setVisibility(View.GONE);
            // getView is null until the list fragment has built its view, so the visibility change
            // is skipped before then.
            if (mParticipantListFragment != null && mParticipantListFragment.getView() != null)
                mParticipantListFragment.getView().setVisibility(View.INVISIBLE);
        }
        else
        {
            mPrimaryContainer.setVisibility(View.VISIBLE);
            if (mParticipantListFragment != null && mParticipantListFragment.getView() != null)
                mParticipantListFragment.getView().setVisibility(View.VISIBLE);
        }
    }



    public void postComment(DSCommentingMessageModel comment)
    {
        // The posted thread and tab become current, so the redraw below shows that thread.
        mNewMessageId = comment.id;
        mCurrentThreadId = comment.threadId;
        mCurrentTabId = comment.tabId;

        getInterface().postComment(comment);

        // At this point, the add comment view has served its purpose.
        mAddComment = false;

        DSUiUtils.hideKeyboard(getActivity());

        setAndShowCurrentFragment();
    }



    public void publishingDisabled()
    {
        // If the comments index is visible, disable the FAB add-comment button.
        if (mIndexFragment != null && mIndexFragment.isVisible())
            getInterface().toggleCommentsFab(false);

        // If the comments list is showing, disable its abilities.
        else if (mThreadFragment != null && mThreadFragment.isVisible())
            mThreadFragment.publishingDisabled();

        else if (mEntryFragment != null && mEntryFragment.isVisible()) // If the reply text entry view is showing
        {
            // Show a dialog asking the user if they want to discard the comment because it won't
            // be able to be posted.
            showDialog(DIALOG_ENVELOPE_PUBLISHING_COMMENTS_DISABLED,
                    getString(R.string.Commenting_StatusDisabledTitle),
                    getString(R.string.Commenting_StatusDisabledBody),
                    getString(android.R.string.ok), null, null);
        }
    }



    public void publishingEnabled()
    {
        // If the comments index is visible, enable the FAB add-comment button.
        if (mIndexFragment != null && mIndexFragment.isVisible())
            getInterface().toggleCommentsFab(true);
        else if (mThreadFragment != null && mThreadFragment.isVisible()) //If the comments list is showing, enable its abilities.
            mThreadFragment.publishingEnabled();
    }



    public void newCommentReceived(CommentNewMessageModel msg)
    {
        // If the index is showing, refresh the entire list.
        if (mIndexFragment != null && mIndexFragment.isVisible())
            mIndexFragment.refresh();

        // If the current thread is showing and the received thread ID and the current thread ID are
        // the same, show the newly arrived message.
        else if (mThreadFragment != null && mThreadFragment.isVisible() && mThreadFragment.getCurrentThreadId().equals(msg.threadId))
        {
            // If there's more than one comment, refresh the whole thing. Otherwise add
            // the single comment to the list.
            if (msg.comments != null)
            {
                // Several new comments trigger a full reload, and a single one is appended. A null
                // or empty array changes nothing.
                if (msg.comments.length > 1)
                    mThreadFragment.refresh();
                else if (msg.comments.length == 1)
                    newCommentReceived(new CommentsMessageDataModel(msg.comments[0]));
            }
        }
    }



    public void newCommentReceived(CommentsMessageDataModel message)
    {
        // Messages arriving while the thread view is not visible are dropped here; the index
        // refresh covers that case.
        if (mThreadFragment != null && mThreadFragment.isVisible())
            mThreadFragment.addItemToList(message);
    }



    public void markCommentsRead(List<UUID> ids)
    {
        getInterface().markCommentsRead(ids);
    }



    public int getCommentsMaxCharacters()
    {
        return getInterface().getCommentsMaxCharacters();
    }



    public String getCommentDisclosureCopy()
    {
        return getInterface().getCommentDisclosureCopy();
    }



    public boolean hasAgreedToCommentsDisclosure()
    {
        return getInterface().hasAgreedToCommentsDisclosure();
    }



    /**
     * Data interface. Implemented by the host of this container.
     */
    public interface ICommentsContainer
    {
        /**
         * Every user action and data request from the child fragments is routed through these host
         * calls.
         */
        void loadCommentIndex(DSSigningCommentsContainerFragment parent, DSSigningCommentsIndexListFragment fragment);
        void loadCommentThread(DSSigningCommentsContainerFragment parent, DSSigningCommentsThreadFragment fragment, UUID tabId, UUID threadId);
        void markCommentsRead(List<UUID> ids);
        void getCanPostComments(IBooleanCallback callback);
        void postComment(DSCommentingMessageModel message);
        void navigateToTab(UUID tabId);
        void makeCommentsContainerFullScreen();
        void collapseCommentsContainer(boolean animated);
        void closeCommentThread(UUID tabId);
        void discardComment(UUID tabId);
        void toggleCommentsFab(boolean on);
        int getCommentsMaxCharacters();
        String getCommentDisclosureCopy();
        boolean hasAgreedToCommentsDisclosure();
    }
}
