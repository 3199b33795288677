/*
 * Runs the screen where a user places signing fields on an envelope's documents for each recipient
 * before sending or saving. It hosts an ImageDocumentViewFragment as a child that shows the pages,
 * and that child reports placed or removed tabs, the chosen recipient and the selected page back
 * through callbacks. The activity-supplied ITag receives the send, save-state and cancel events.
 * Loaders fetch tab account settings, convert documents that are not yet paged, and rotate pages;
 * each one updates the shared mEnvelope and then pushes it to the child view. An action-bar
 * spinner backed by RecipientSpinnerAdapter switches the recipient, and confirmation dialogs
 * report back by tag; the envelope, tag count and settings survive recreation through saved state.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;
import androidx.appcompat.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeCorrectStatus;
import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.PagedDocument;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TabAccountSettings;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSFragment;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.dataaccess.ProgressListener;
import com.dalvoza.dataaccess.SettingsManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.pspdfkit.DSPSPDFWrapper;
import com.dalvoza.ink.utils.DSLog;
import com.dalvoza.ink.utils.DSUiUtils;
import com.dalvoza.ink.utils.EnvelopeUtils;
import com.dalvoza.persistence.ITagging;
import com.dalvoza.persistence.ObjectPersistenceFactory;
import com.dalvoza.popover.PopoverView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the document view's callbacks, the introduction dialog's callback and the generic
 * confirmation callbacks so that the child and dialog fragments can report back to it.
 */
public class TaggingFragment extends DSFragment<TaggingFragment.ITag>
        implements ImageDocumentViewFragment.IImageDocumentView,
        TaggingIntroductionDialogFragment.IIntroduceTagging,
        GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface {
    /**
     * Loader ids keep each background task in its own slot, so restartLoader with the same id
     * replaces a running task of that kind instead of starting a second one.
     */
    private static final int LOADER_CONVERT_DOCUMENTS = 0;
    private static final int LOADER_ROTATE_PAGE = 1;
    private static final int LOADER_GET_TAB_ACCOUNT_SETTINGS = 2;
    /**
     * Request code for the overview activity; onActivityResult matches it to scroll to the page
     * picked there.
     */
    private static final int REQUEST_OVERVIEW = 4;

    public static final String TAG = TaggingFragment.class.getSimpleName();
    /**
     * Bundle keys are prefixed with TAG so they stay distinct from other keys stored in the same
     * bundles.
     */
    private static final String PARAM_USER = TAG + ".paramUser";
    private static final String PARAM_ENVELOPE = TAG + ".paramEnvelope";
    private static final String PARAM_TAB_ACCOUNT_SETTINGS = TAG
            + ".paramTabAccountSettings";
    private static final String STATE_TAGS_PLACED = TAG
            + ".stateTagsPlaced";
    /**
     * Dialog tags passed to GenericConfirmationDSDialogFragment; the genericConfirmation callbacks
     * compare against them to tell which dialog answered.
     */
    private static final String DIALOG_UNABLE_TO_CONVERT_DOCUMENTS = TAG
            + ".unableToConvertDocuments";
    private static final String DIALOG_SHOW_NO_TAGS = TAG + ".showNoTags";

    private User mUser;
    private Envelope mEnvelope;
    private ImageDocumentViewFragment mDocumentView;
    private RecipientSpinnerAdapter mSignerSpinnerAdapter;
    private TabAccountSettings mTabAccountSettings;
    /**
     * Counts tags placed in this session and is kept across recreation; tagPlaced shows the
     * recipient tooltip only when the count reaches exactly 1.
     */
    private int mTagsPlaced;
    private Button mToolbarSendAction;
    private TextView mToolbarText;
    /**
     * Tooltip and its window-level overlay, set by tagPlaced and cleared by a touch or by
     * onDestroy; both are null when nothing is shown.
     */
    private PopoverView mUserSwitcherToolTip = null;
    private FrameLayout mUserSwitcherOverlay = null;
    /**
     * True when the envelope from the arguments has CORRECT status; it switches the toolbar and
     * spinner labels to correction wording.
     */
    private boolean mIsCorrecting;

    /**
     * Interface that abstracts any behavior or requirements that this
     * {@link androidx.fragment.app.Fragment} needs the attaching activity to
     * implement.
     */
    public interface ITag {
        /**
         * canUpgrade and getBillingPlanSendLimit are checked together: sending is blocked with
         * showSendLimitReached only when upgrading is possible and the limit is 0.
         */
        boolean canUpgrade();

        int getBillingPlanSendLimit();

        void showSendLimitReached();

        void saveTaggingState(TaggingFragment docView, Envelope envelope);

        void doneTaggingSend(TaggingFragment docView, Envelope envelope);

        void doneTaggingSave(TaggingFragment docView, Envelope envelope);

        void doneTaggingCanceled(TaggingFragment docView, Envelope envelope);
    }

    public TaggingFragment() {
        // Hands the ITag type to DSFragment; every getInterface() call below returns that ITag.
        super(ITag.class);
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @param user the logged in user
     * @param envelope the loaded envelope
     * @return new instance of this {@link androidx.fragment.app.Fragment}
     */
    public static TaggingFragment newInstance(User user, Envelope envelope) {
        TaggingFragment tf = new TaggingFragment();
        Bundle args = new Bundle();
        // Both parcelables are read back in onCreate, where a saved envelope from instance state
        // takes precedence over this one.
        args.putParcelable(PARAM_USER, user);
        args.putParcelable(PARAM_ENVELOPE, envelope);
        tf.setArguments(args);
        return tf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mUser = args.getParcelable(PARAM_USER);
        mEnvelope = args.getParcelable(PARAM_ENVELOPE);

        // Correction mode is decided once, from the argument envelope, before any saved envelope
        // replaces it, and it is not saved separately.
        if (mEnvelope != null) {
            mIsCorrecting = mEnvelope.getStatus() == Envelope.Status.CORRECT;
        }

        setHasOptionsMenu(true);

        // After recreation the saved envelope replaces the argument copy because it carries the
        // converted documents and the tabs placed so far. The settings may still be null if the
        // earlier fetch never finished, and onViewCreated then fetches them again.
        if (null != savedInstanceState) {
            mEnvelope = savedInstanceState.getParcelable(PARAM_ENVELOPE);
            mTagsPlaced = savedInstanceState.getInt(STATE_TAGS_PLACED);
            mTabAccountSettings = savedInstanceState
                    .getParcelable(PARAM_TAB_ACCOUNT_SETTINGS);
        } else {
            // On a fresh start no tags are placed yet, so the first placement can still trigger
            // the tooltip.
            mTagsPlaced = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tagging, container, false);

        // Assumes the host activity is a DSActivity in order to reach its support action bar.
        ActionBar ab = ((DSActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        //Hide icon from Toolbar
        v.findViewById(R.id.toolbar_icon).setVisibility(View.GONE);

        //Setup custom Toolbar for Tagging (text, button and listeners)
        mToolbarText = v.findViewById(R.id.toolbar_status);
        // Views are only looked up here; their text, style and click handling are set in
        // setToolbarFooter, which onViewCreated calls.
        mToolbarSendAction = v.findViewById(R.id.toolbar_action);

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        //Dismiss the tool tip when the content is touched
        getActivity().findViewById(R.id.tagging_content_frame).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only a touch down closes the tooltip; the overlay, when present, is removed by
                // its own listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // if we have a tool tip, close it
                    if (mUserSwitcherToolTip != null && mUserSwitcherToolTip.isVisible()) {
                        mUserSwitcherToolTip.removeView();
                    }
                }

                // Returning false leaves the touch unconsumed, so the content underneath still
                // handles it.
                return false;
            }
        });

        ITagging iTagging = ObjectPersistenceFactory.buildITagging(getActivity().getApplication());

        // If first time showing tagging experience, show dialog.
        if (iTagging.getFirstTaggingExperience()) {
            TaggingIntroductionDialogFragment.newInstance().show(
                    getChildFragmentManager(), TaggingIntroductionDialogFragment.TAG);

            // No longer the first time.
            iTagging.setFirstTaggingExperience(false);
        }
    }

    public Envelope getEnvelope() {
        return mEnvelope;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Try to fetch the TabAccountSettings if we don't have them yet.
        if (mTabAccountSettings == null) {
            getTabAccountSettings(mUser);
        }

        FragmentManager fm = getChildFragmentManager();
        // Reuses the child found by tag after recreation so that a second document view is not
        // stacked over the first; a new one is created and committed only when none exists.
        mDocumentView = (ImageDocumentViewFragment) fm
                .findFragmentByTag(ImageDocumentViewFragment.TAG);
        if (mDocumentView == null) {
            mDocumentView = (ImageDocumentViewFragment) DocumentViewFragment.newInstance(mUser, mEnvelope);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.tagging_content_frame, mDocumentView, ImageDocumentViewFragment.TAG)
                    .commit();
        }
        // Covers the case where the settings are already known; while they are still loading, the
        // loader's onLoadFinished applies them instead.
        if (mTabAccountSettings != null) {
            mDocumentView.setTabAccountSettings(mTabAccountSettings);
        }

        // Runs after mDocumentView is assigned so that the conversion callback can hand the
        // converted envelope to it.
        convertDocumentsIfNeeded();

        // Has to follow onCreateView, because it writes to mToolbarText and mToolbarSendAction.
        setToolbarFooter();
    }

    /**
     * Handle Next button click on the Toolbar footer.
     */
    private void onToolbarActionClick() {
        // The checks run in order: missing tabs first, which asks for confirmation, then the
        // billing send limit, and only then the envelope goes to doneTaggingSend.
        String msg = getMsgForNoTagsDialog();
        if (msg != null) {
            // The recipient has no tabs to sign. Show dialog to ask for
            // confirmation.
            showNoTagsDialog(msg);
        } else if (getInterface().canUpgrade()
                && getInterface().getBillingPlanSendLimit() == 0) {
            getInterface().showSendLimitReached();
        } else {
            getInterface().doneTaggingSend(this, mEnvelope);
        }
    }

    /**
     * Display the toolbar footer.
     */
    private void setToolbarFooter() {

        //Initialize text in toolbar
        mToolbarText.setText("");

        //Setup listeners and default content for action button
        Typeface typeface = DSUiUtils.getRobotoMediumTypeface(getActivity());
        // The typeface lookup may return null, and the button then keeps its default font.
        if (null != typeface) {
            mToolbarSendAction.setTypeface(typeface);
        }
        mToolbarSendAction.setTextColor(getResources().getColor(R.color.ds_materialdesign_black));
        mToolbarSendAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolbarActionClick();
            }
        });
        mToolbarSendAction.setText(R.string.General_Next);
        mToolbarSendAction.setBackground(getResources().getDrawable(R.drawable.btn_primary));

        //Setup footer text
        setSendState();
    }

    /**
     * The fetch runs behind a loading dialog. On failure the exception is only logged and
     * mTabAccountSettings stays null, so a later onViewCreated tries again.
     */
    private void getTabAccountSettings(User user) {
        getLoaderManager().restartLoader(
                LOADER_GET_TAB_ACCOUNT_SETTINGS,
                null,
                wrapLoaderDialog(
                        LOADER_ROTATE_PAGE,
                        getString(R.string.Tagging_LoadingDocument),
                        new SettingsManager.GetTabAccountSettings(user) {
                            @Override
                            public void onLoadFinished(
                                    Loader<ChainResult<TabAccountSettings>> l,
                                    ChainResult<TabAccountSettings> data) {
                                try {
                                    mTabAccountSettings = data.get();
                                    // The child is looked up again by tag rather than taken from
                                    // the field, and it is skipped if it is not attached yet.
                                    FragmentManager fm = getChildFragmentManager();
                                    mDocumentView = (ImageDocumentViewFragment) fm
                                            .findFragmentByTag(ImageDocumentViewFragment.TAG);
                                    if (mDocumentView != null) {
                                        mDocumentView
                                                .setTabAccountSettings(mTabAccountSettings);
                                    }
                                } catch (ChainLoaderException e) {
                                    DSLog.d(TAG, e.getMessage());
                                }
                            }
                        }));
    }

    /**
     * Looks for the first document that is not yet a PagedDocument. If there is one, the whole
     * document list goes to a single conversion loader and the loop stops, so at most one
     * conversion starts per call; if every document is already paged, nothing happens. When the
     * activity reports no connection, tagging is cancelled instead.
     */
    private void convertDocumentsIfNeeded() {
        ProgressListener progressListener = new ProgressListener() {

            @Override
            public void madeProgress(double percentComplete) {
                // Progress is only logged.
                DSLog.d(TAG, "Progress converting: " + percentComplete);
            }
        };

        for (Document d : mEnvelope.getDocuments()) {
            if (!(d instanceof PagedDocument)) {

                if (!((DSActivity) getActivity()).isConnectedThrowToast()){
                    getInterface().doneTaggingCanceled(this, mEnvelope);
                } else {
                    getLoaderManager()
                            .restartLoader(
                                    LOADER_CONVERT_DOCUMENTS,
                                    null,
                                    wrapLoaderDialog(
                                            LOADER_CONVERT_DOCUMENTS,
                                            getString(R.string.Tagging_LoadingDocument),
                                            new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialog) {
                                                    // Cancelling the loading dialog ends tagging through
                                                    // doneTaggingCanceled.
                                                    getInterface().doneTaggingCanceled(TaggingFragment.this, mEnvelope);
                                                }
                                            },
                                            new DocumentManager.ConvertDocumentsToPdf(
                                                    mUser, mEnvelope.getDocuments(),
                                                    progressListener) {
                                                @Override
                                                public void onLoadFinished(
                                                        Loader<ChainResult<List<PagedDocument>>> l,
                                                        ChainResult<List<PagedDocument>> data) {
                                                    try {
                                                        List<PagedDocument> converted = data.get();
                                                        // The old documents go to
                                                        // DSPSPDFWrapper.deleteDocuments before the envelope
                                                        // switches to the converted list, and that list then
                                                        // reaches the document view through setEnvelope.
                                                        DSPSPDFWrapper.deleteDocuments(mEnvelope
                                                                .getDocuments());
                                                        mEnvelope.setDocuments(converted);
                                                        if (mDocumentView != null) {
                                                            mDocumentView
                                                                    .setEnvelope(mEnvelope);
                                                        }
                                                    } catch (ChainLoaderException e) {
                                                        // On failure a confirmation dialog offers Try Again
                                                        // as the positive action, which reruns this method,
                                                        // and OK as the negative action, which cancels
                                                        // tagging.
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString(
                                                                GenericConfirmationDSDialogFragment.PARAM_MESSAGE,
                                                                getString(R.string.Tagging_UnableToConvertDocuments));

                                                        bundle.putString(
                                                                GenericConfirmationDSDialogFragment.PARAM_POSITIVE_CTA,
                                                                getString(R.string.General_TryAgain));

                                                        bundle.putString(
                                                                GenericConfirmationDSDialogFragment.PARAM_NEGATIVE_CTA,
                                                                getString(R.string.Common_OK));
                                                        bundle.putString(
                                                                GenericConfirmationDSDialogFragment.PARAM_SPECIFIC_TAG,
                                                                DIALOG_UNABLE_TO_CONVERT_DOCUMENTS);

                                                        GenericConfirmationDSDialogFragment
                                                                .newInstance(bundle)
                                                                .showAllowingStateLoss(
                                                                        getChildFragmentManager());
                                                    }
                                                }
                                            }));
                }
                // The break stops at the first unconverted document, because the loader already
                // converts the full document list.
                break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.tagging, menu);
        if (getActivity() != null) {
            // The current recipient is read before the adapter is replaced so that the spinner
            // selection can be restored afterwards. Before the child exists it stays null, and
            // setCurrentRecipient then leaves the selection alone.
            Recipient currentRecipient = null;
            if (null == mDocumentView) {
                currentRecipient = null;
            } else {
                currentRecipient = mDocumentView.getRecipient();
            }

            // An envelope in correction uses the separate list from getCorrectTaggableRecipients;
            // other envelopes offer only the taggable recipients.
            if (mEnvelope.getStatus() == Envelope.Status.CORRECT) {
                mSignerSpinnerAdapter = new RecipientSpinnerAdapter(
                        getActivity(), mEnvelope.getCorrectTaggableRecipients());
            } else {
                // Get only the recipients that can be tagged
                mSignerSpinnerAdapter = new RecipientSpinnerAdapter(
                        getActivity(), mEnvelope.getTaggableRecipients());
            }

            ActionBar ab = ((DSActivity) getActivity()).getSupportActionBar();

            if (ab != null) {
                // Assumes the host is a TaggingActivity that supplies the spinner; the adapter
                // serves as both the spinner's data source and its selection listener.
                Spinner spinner = ((TaggingActivity) getActivity()).getSpinner();
                spinner.setVisibility(View.VISIBLE);
                spinner.setAdapter(mSignerSpinnerAdapter);
                spinner.setOnItemSelectedListener(mSignerSpinnerAdapter);
                ab.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO
                        | ActionBar.DISPLAY_HOME_AS_UP);
            }

            setCurrentRecipient(currentRecipient);


            // Refreshes the send label once the recipients and menu are in place.
            setSendState();
        }
    }

    /**
     * Returns null when sending can go ahead without asking, otherwise the confirmation text. For
     * example, no tabs and one taggable recipient give the message naming that recipient, no tabs
     * and three recipients give the general confirmation, and tabs that are present while a signer
     * has none give the not-all-recipients text. With no tabs and no taggable recipients, the
     * result rests on EnvelopeUtils.hasAllSignersHaveTags alone.
     */
    private String getMsgForNoTagsDialog() {
        String msg = null;
        if (!mEnvelope.hasTabs()
                && mEnvelope.getTaggableRecipients().size() == 1) {
            // The only taggable recipient has no tabs placed.
            msg = String.format(getActivity().getString(
                            R.string.Tagging_SendNoTags_OneRecipient),
                    ((Recipient) mEnvelope.getTaggableRecipients().get(0)).getName());
        } else if (!mEnvelope.hasTabs()
                && mEnvelope.getTaggableRecipients().size() > 1) {
            msg = getActivity().getString(R.string.Tagging_SendNoTags_Confirm);
        } else if (!EnvelopeUtils.hasAllSignersHaveTags(mEnvelope)) {
            msg = getActivity().getString(R.string.Tagging_SendNoTags_NotAllRecipients);
        }
        return msg;
    }

    /**
     * The DIALOG_SHOW_NO_TAGS tag routes Yes to genericConfirmationPositiveAction, which sends
     * after the limit check, and No to genericConfirmationNegativeAction, which jumps to a
     * recipient without tabs.
     */
    private void showNoTagsDialog(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString(GenericConfirmationDSDialogFragment.PARAM_MESSAGE,
                msg);

        bundle.putString(
                GenericConfirmationDSDialogFragment.PARAM_POSITIVE_CTA,
                getString(R.string.yes));

        bundle.putString(
                GenericConfirmationDSDialogFragment.PARAM_NEGATIVE_CTA,
                getString(R.string.no));
        bundle.putString(GenericConfirmationDSDialogFragment.PARAM_SPECIFIC_TAG,
                DIALOG_SHOW_NO_TAGS);

        GenericConfirmationDSDialogFragment.newInstance(bundle)
                .showAllowingStateLoss(getChildFragmentManager());
    }

    /**
     * Updates the Send button according to the type of signing that the
     * recipient has configured.
     */
    protected void setSendState() {
        // The branches are tried in order: the user signs as themselves, then host signing, where
        // the user can sign with a recipient but not as one, then a plain send when there are any
        // recipients. When no branch matches, the button keeps its current text, such as Next from
        // setToolbarFooter. In correction mode both the sign and the send cases read Save and
        // Resend.
        if (mEnvelope != null) {

            int sendStateStringId;

            if (mEnvelope.canSignAsUser(mUser, true)) {
                sendStateStringId = mIsCorrecting ? R.string.Correct_Save_And_Resend : R.string.Common_Action_Sign;
                mToolbarSendAction.setText(sendStateStringId);
            } else if (mEnvelope.canSignWithUser(mUser, true)
                    && !mEnvelope.canSignAsUser(mUser)) {
                sendStateStringId = mIsCorrecting ? R.string.Correct_Save_And_Host_Signing : R.string.Documents_HostSigning;
                mToolbarSendAction.setText(sendStateStringId);
            } else if (!mEnvelope.getRecipients().isEmpty()) {
                sendStateStringId = mIsCorrecting ? R.string.Correct_Save_And_Resend : R.string.Common_Action_Send;
                mToolbarSendAction.setText(sendStateStringId);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PARAM_ENVELOPE, mEnvelope);
        outState.putInt(STATE_TAGS_PLACED, mTagsPlaced);
        outState.putParcelable(PARAM_TAB_ACCOUNT_SETTINGS, mTabAccountSettings);
    }

    /**
     * Counts each placement. On the first one, during the first multi-recipient session and with
     * at least two taggable recipients, it shows a tooltip under the toolbar at the recipient
     * spinner and then clears the stored flag, so the tooltip does not appear again. Later
     * placements only raise the counter.
     */
    public void tagPlaced() {
        mTagsPlaced++;
        ITagging iTagging = ObjectPersistenceFactory.buildITagging(getActivity().getApplication());
        // First tag placed, and first "per user switching via signer chooser"
        // tagging experience.
        if (mTagsPlaced == 1 && iTagging.getFirstMultiUserTaggingExperience() &&
                mEnvelope.getTaggableRecipients().size() > 1) {

            // Determine location of the recipient selector.
            View spinnerView = getActivity().findViewById(R.id.tagging_ab_spinner_text);
            int[] startPoint = new int[2];
            spinnerView.getLocationInWindow(startPoint);

            View toolbarView = getActivity().findViewById(R.id.toolbar);
            int[] toolbarStartPoint = new int[2];
            toolbarView.getLocationInWindow(toolbarStartPoint);


            // x lines up with the left edge of the spinner text and y with the bottom edge of the
            // toolbar, both in window coordinates. For example, a spinner at x 72 and a toolbar
            // with top 24 and height 56 give the point (72, 80).
            int x = startPoint[0];
            int y = toolbarStartPoint[1] + toolbarView.getHeight();

            // Subtract the top border of the decor view to account for the
            // action bar height that we already accounted for.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                Rect rectangle = new Rect();
                Window window = getActivity().getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                // For example, a visible frame whose top is 24 turns y = 80 into 56.
                y -= rectangle.top;
            }

            Point pt = new Point(x, y);

            // Inflate the view to seed the tooltip.
            View tooltip = getActivity().getLayoutInflater().inflate(
                    R.layout.tagging_tooltip_user_switcher, null, false);
            TextView header = (TextView) tooltip
                    .findViewById(R.id.tagging_tool_tip_message);
            // The message includes the current send-button label, so it names whichever action
            // setSendState chose.
            header.setText(String.format(
                    getString(R.string.Tagging_ToolTip_User_Switcher),
                    mToolbarSendAction.getText()));

            // Show the tooltip.
            mUserSwitcherToolTip = new PopoverView(getActivity(), tooltip,
                    PopoverView.Style.GHOST);
            mUserSwitcherToolTip.showView(pt);

            // Create an overlay on top of the popover to consume dismissing it.
            final FrameLayout overlay = new FrameLayout(getActivity());
            overlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    //Pass the touch on to the activity behind the overlay
                    getActivity().dispatchTouchEvent(event);

                    // On a touch down the tooltip is closed if still visible, and the overlay is
                    // removed in either case.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // if we have a tool tip, close it
                        if (mUserSwitcherToolTip != null && mUserSwitcherToolTip.isVisible()) {
                            mUserSwitcherToolTip.removeView();
                        }

                        // Removal is posted so that it runs after this touch event finishes
                        // dispatching, rather than detaching the view from inside its own
                        // listener.
                        overlay.post(new Runnable() {
                            @Override
                            public void run() {
                                removeUserSwitcherOverlay();
                            }
                        });
                    }

                    // Returning false keeps the overlay from consuming the event, which was
                    // already passed to the activity above.
                    return false;
                }
            });
            // The overlay is full-window, transparent and not focusable, so touches land on it
            // first while key input still goes to the activity.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);
            // Stored so that removeUserSwitcherOverlay, and through it onDestroy, can take the
            // overlay off the window manager.
            mUserSwitcherOverlay = overlay;
            getActivity().getWindowManager().addView(overlay, params);

            // Will no longer show tooltip after the first tag is placed, even
            // if app is killed.
            iTagging.setFirstMultiUserTaggingExperience(false);
        }
    }

    /**
     * Removes the overlay through the window manager of the overlay's own context and then clears
     * the field, so repeated calls do nothing.
     */
    private void removeUserSwitcherOverlay() {
        if (mUserSwitcherOverlay != null) {
            ((WindowManager) mUserSwitcherOverlay.getContext()
                    .getSystemService(Context.WINDOW_SERVICE)).removeView(mUserSwitcherOverlay);
            mUserSwitcherOverlay = null;
        }
    }

    @Override
    public void onDestroy() {
        // The overlay was added to the window manager rather than to the fragment's views, so it
        // has to be removed explicitly or it would stay over the window.
        removeUserSwitcherOverlay();
        super.onDestroy();
    }

    @Override
    public void introductionDone(TaggingIntroductionDialogFragment tidf) {
        // Do nothing.
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other id falls through to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                backPressed();
                break;
            case R.id.tagging_rotate_left:
                rotatePage(DocumentManager.Rotation.COUNTER_CLOCKWISE);
                break;
            case R.id.tagging_rotate_right:
                rotatePage(DocumentManager.Rotation.CLOCKWISE);
                break;
            case R.id.tagging_menu_overview:
                // Present the Tagging Overview
                Intent i = new Intent(getActivity(), TaggingOverviewActivity.class);
                // The envelope is passed under a literal key that TaggingOverviewActivity has to
                // read back with the same string; the most visible page lets the overview start
                // there.
                i.putExtra("com.dalvoza.ink.DSApplication.envelope", mEnvelope);
                i.putExtra(TaggingOverviewActivity.EXTRA_CURRENT_PAGE, mDocumentView
                        .getMostVisiblePageItem());
                startActivityForResult(i, REQUEST_OVERVIEW);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_OVERVIEW:
                // Only an OK result carries a page; any other result leaves the scroll position
                // unchanged.
                if (Activity.RESULT_OK == resultCode) {
                    mDocumentView.scrollToPage((Page) data
                            .getParcelableExtra(TaggingOverviewActivity.EXTRA_CURRENT_PAGE));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Rotates the page that is most visible in the document view. The enclosing document is found
     * by id, and a loader then rotates it by zero-based page index; any exception thrown while
     * setting this up is printed and the rotation is skipped.
     */
    private void rotatePage(final DocumentManager.Rotation direction) {
        try {
            // Get the currently visible page
            final Page pageToRotate = mDocumentView.getMostVisiblePageItem();
            // Find the document containing that page
            List<PagedDocument> docs = mEnvelope.getPagedDocuments();
            PagedDocument pgd = null;
            // The update step resets pgd to null after each non-matching item, and break skips
            // that step on a match, so pgd ends as the matching document or as null when no
            // document has the page's id.
            for (Iterator<PagedDocument> itr = docs.iterator(); itr.hasNext(); pgd = null) {

                pgd = itr.next();
                if (pageToRotate.getDocumentId() == pgd.getID()) {
                    break;
                }
            }
            if (pgd == null) {
                return;
            }
            // Page numbers are 1-based, so page 3 is passed as index 2.
            getLoaderManager().restartLoader(
                    LOADER_ROTATE_PAGE,
                    null,
                    wrapLoaderDialog(LOADER_ROTATE_PAGE,
                            getString(R.string.Tagging_RotatingPage),
                            new DocumentManager.RotatePageInDocument(mUser,
                                    mEnvelope, pgd,
                                    pageToRotate.getNumber() - 1, direction) {
                                @Override
                                public void onLoadFinished(Loader<ChainResult<PagedDocument>> l, ChainResult<PagedDocument> data) {
                                    try {
                                        // Merge the success - save fully rotated
                                        // doc back in
                                        final PagedDocument pagedDoc = data.get();
                                        // The returned document replaces the entry with the same
                                        // id in the envelope's paged list, and the other documents
                                        // are left as they are.
                                        List<PagedDocument> pagedDocs = mEnvelope.getPagedDocuments();
                                        for (int i = 0; i < pagedDocs.size(); i++) {
                                            Document doc = pagedDocs.get(i);
                                            if (doc.getID() == pagedDoc.getID()) {
                                                pagedDocs.set(i, pagedDoc);
                                                break;
                                            }
                                        }
                                        // A new EnvelopeCorrectStatus flagged for document
                                        // rotation is set on the envelope and replaces any earlier
                                        // status.
                                        EnvelopeCorrectStatus ecs = new EnvelopeCorrectStatus();
                                        ecs.setDocRotationChanged(true);
                                        mEnvelope.setEnvelopeCorrectStatus(ecs);
                                        mEnvelope.setDocuments(pagedDocs);
                                        // Remove any tabs that didn't fit on
                                        // rotated page
                                        Page rotatedPage = pagedDoc.getPages().get(
                                                pageToRotate.getNumber() - 1);
                                        // Tabs whose right or bottom edge extends past the rotated
                                        // page's size are removed. For example, on a page now 612
                                        // wide a tab at x = 560 with width 80 reaches 640 and is
                                        // removed, while one at x = 500 reaches 580 and stays.
                                        // Positions are only checked, not moved.
                                        List<Tab> tabs = mEnvelope.getTabsForPage(pageToRotate);
                                        ArrayList<Tab> badTabs = new ArrayList<Tab>();
                                        for (Tab tab : tabs) {
                                            // Right side or bottom side is past
                                            // bounds
                                            if (tab.getLocation().x + tab.getWidth() > rotatedPage.getWidth()
                                                    || (tab.getLocation().y + tab.getHeight() > rotatedPage.getHeight()))
                                                badTabs.add(tab);
                                        }
                                        // Removal happens after the scan, so the list of tabs is
                                        // not changed while it is being iterated.
                                        for (Tab t : badTabs) mEnvelope.removeTab(t);
                                        // The child redraws from the updated envelope, with the
                                        // rotated page and the pruned tabs.
                                        mDocumentView.pageRotated(mEnvelope);
                                    } catch (ChainLoaderException e1) {
                                        // On failure the envelope is left as it was and only a
                                        // toast is shown.
                                        Toast.makeText(
                                                getActivity().getApplicationContext(),
                                                getString(R.string.Tagging_ErrorRotatingPage),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                    ));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels tagging and finishes the activity.
     */
    public void backPressed() {
        // The activity is told first and then finished, so a cancel never goes through the send or
        // save callbacks.
        getInterface().doneTaggingCanceled(this, mEnvelope);
        getActivity().finish();
    }


    @Override
    public void genericConfirmationPositiveAction(String tag) {
        // Try Again on the conversion error reruns the conversion, while Yes on the no-tags prompt
        // still applies the send-limit check and logs the confirmation before sending.
        if (tag.equals(DIALOG_UNABLE_TO_CONVERT_DOCUMENTS)) {
            convertDocumentsIfNeeded();
        } else if (tag.equals(DIALOG_SHOW_NO_TAGS)) {
            if (getInterface().canUpgrade()
                    && getInterface().getBillingPlanSendLimit() == 0) {
                getInterface().showSendLimitReached();
            } else {
                DSAnalyticsUtil
                        .getTrackerInstance(
                                getActivity().getApplicationContext()).sendEvent(
                        "tagging", "no_tags", "confirm", null);
                getInterface().doneTaggingSend(this, mEnvelope);
            }
        }
    }

    @Override
    public void genericConfirmationNeutralAction(String tag) {
        // Do nothing.
    }

    @Override
    public void genericConfirmationNegativeAction(String tag) {
        // OK on the conversion error cancels tagging.
        if (tag.equals(DIALOG_UNABLE_TO_CONVERT_DOCUMENTS)) {
            getInterface().doneTaggingCanceled(this, mEnvelope);
        } else if (tag.equals(DIALOG_SHOW_NO_TAGS)) {
            // No on the no-tags prompt selects, in the spinner, the first taggable recipient
            // without tabs so that the user goes on placing fields for them; if every recipient
            // has tabs, the selection stays as it is.
            for (Recipient r : mEnvelope.getTaggableRecipients()) {
                if (r.getTabs().isEmpty()) {
                    setCurrentRecipient(r);
                    break;
                }
            }
            DSAnalyticsUtil
                    .getTrackerInstance(getActivity().getApplicationContext())
                    .sendEvent("tagging", "no_tags", "cancel", null);
        }
    }

    @Override
    public void genericConfirmationBackPressed(String tag) {
        // Back on the no-tags prompt does nothing and leaves the user on this screen.
        if (tag.equals(DIALOG_UNABLE_TO_CONVERT_DOCUMENTS)) {
            getInterface().doneTaggingCanceled(this, mEnvelope);
        }
    }

    @Override
    public void tabPlaced(ImageDocumentViewFragment idvf, Tab tab) {
        // Each placement first runs the counter and tooltip logic and then asks the activity to
        // save the envelope.
        tagPlaced();
        getInterface().saveTaggingState(this, mEnvelope);
    }

    @Override
    public void recipientSelected(ImageDocumentViewFragment idvf,
                                  Recipient recipient) {
        Toast.makeText(getActivity(),
                String.format(getString(R.string.Tagging_PlacingFieldsForX), recipient.getName()),
                Toast.LENGTH_LONG).show();
        // Keeps the spinner in step with a recipient picked inside the document view.
        setCurrentRecipient(recipient);
    }

    /**
     * Set the position of the recipient spinner to the index of the given
     * {@link com.dalvoza.bizobj.Recipient}.
     *
     * @param recipient the recipient to set
     */
    private void setCurrentRecipient(Recipient recipient) {
        // indexOf relies on Recipient.equals, and a result of -1 for an unknown or null recipient
        // leaves the spinner where it is.
        int i = mSignerSpinnerAdapter.getPositionForRecipient(recipient);
        if (i >= 0) {
            Spinner spinner = ((TaggingActivity) getActivity()).getSpinner();
            spinner.setSelection(i);
        }
    }

    @Override
    public void tabRemoved(ImageDocumentViewFragment idvf, Tab tab) {
        getInterface().saveTaggingState(this, mEnvelope);
    }

    /**
     * Lists the recipients for the action-bar spinner and forwards selections to the document
     * view. It holds its own copy of the recipient list, so later changes to the envelope's list
     * reach it only when onCreateOptionsMenu builds a new adapter.
     */
    private class RecipientSpinnerAdapter extends BaseAdapter
            implements AdapterView.OnItemSelectedListener {
        private LayoutInflater mLayoutInflater;
        private List<Recipient> mItems;

        public RecipientSpinnerAdapter(Context context,
                                       List<? extends Recipient> recipients) {
            mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mItems = new ArrayList<>(recipients);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Recipient getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions in the copied list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused when one is given, and every text field is set on each
            // call so that no stale value remains.
            View v = (null != convertView) ? convertView : mLayoutInflater
                    .inflate(R.layout.tagging_ab_spinner_selected, parent,
                            false);

            TextView title = (TextView) v
                    .findViewById(R.id.tagging_ab_spinner_selected_title);
            TextView name = (TextView) v
                    .findViewById(R.id.tagging_ab_spinner_selected_name);

            // The title wording follows correction mode.
            if (mIsCorrecting) {
                title.setText(R.string.Correct_Correcting_Fields_For);
            } else {
                title.setText(R.string.Tagging_PlaceFieldsFor);
            }

            DSUiUtils.setRobotoMediumTypeface(getActivity(), title);
            DSUiUtils.setRobotoMediumTypeface(getActivity(), name);

            name.setText(getItem(position).getName());

            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            View v = (null != convertView) ? convertView : mLayoutInflater
                    .inflate(R.layout.tagging_ab_spinner_dropdown, parent,
                            false);

            TextView name = (TextView) v
                    .findViewById(R.id.tagging_ab_spinner_name);
            TextView email = (TextView) v
                    .findViewById(R.id.tagging_ab_spinner_email);

            Recipient r = getItem(position);
            name.setText(r.getName());
            email.setText(r.getEmail());

            // The recipient currently active in the document view is shown in the medium typeface,
            // with accent colour and a check mark. Every other row resets its typeface, colour and
            // check explicitly, since a recycled row may still carry the highlight.
            if (r.equals(mDocumentView.getRecipient())) {
                // Recipient is already selected so bold it.
                DSUiUtils.setRobotoMediumTypeface(getActivity(), name);
                DSUiUtils.setRobotoMediumTypeface(getActivity(), email);
                name.setTextColor(getResources().getColor(
                        R.color.colorAccent));
                email.setTextColor(getResources().getColor(
                        R.color.colorAccent));
                v.findViewById(R.id.tagging_ab_spinner_check).setVisibility(View.VISIBLE);
            } else {
                name.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                email.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                name.setTextColor(getResources().getColor(
                        R.color.ds_more_attractive_dark_grey));
                email.setTextColor(getResources().getColor(
                        R.color.ds_materialdesign_trasparent_black));
                v.findViewById(R.id.tagging_ab_spinner_check).setVisibility(View.GONE);
            }

            return v;
        }

        public int getPositionForRecipient(Recipient recipient) {
            return mItems.indexOf(recipient);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int itemPosition, long itemId) {
            // Selecting a row, whether by the user or through setCurrentRecipient, switches the
            // recipient whose fields are being placed.
            mDocumentView.setRecipient(mItems.get(itemPosition));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // With no selection the first recipient is used, and an empty list changes nothing.
            Recipient r = mItems.isEmpty() ? null : mItems.get(0);
            if (r != null) {
                // Set the recipient
                mDocumentView.setRecipient(r);
            }
        }
    }

    /**
     * Shows the number of the page that the document view reports as selected in the toolbar
     * status text.
     */
    @Override
    public void pageSelected(ImageDocumentViewFragment idvf, Page page) {
        // Show the page number as text, not as a resource id
        mToolbarText.setText(String.valueOf(page.getNumber()));
    }
}
