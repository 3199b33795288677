/*
 * Shows the envelopes of one folder as swipeable pages and builds the action menu for the envelope
 * currently on screen. The user, folder and start index arrive in the argument bundle. From then
 * on, the index in mPosition is shared by the page adapter, the menu builder, the loader callbacks
 * and the item handler. Each swipe rewrites that index and asks the activity to rebuild the menu.
 * Menu actions either call the host through IManageDocsPager or start numbered loaders, whose
 * callbacks are built in getLoaderCallbacks and destroy their loader once the result is handled.
 * The host is cast to DSActivity and to HomeActivity, so it has to be both.
 */
package com.dalvoza.ink;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.dataaccess.RecipientManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;

public class ManageDocumentsDetailsPagerFragment extends DSFragment<ManageDocumentsDetailsPagerFragment.IManageDocsPager> implements ManageDocumentsDetailsFragment.IManageDocsDetails
{
    public static final String TAG = ManageDocumentsDetailsPagerFragment.class.getName();

    /**
     * The argument keys are prefixed with the class name, which keeps them apart from other keys
     * that may share the same bundle.
     */
    private static final String PARAM_USER    = TAG + ".User";
    private static final String PARAM_FOLDER    = TAG + ".Folder";
    private static final String PARAM_POSITION    = TAG + ".Position";

    private User mUser;
    private Folder mFolder;
    /**
     * Index into mFolder.getItems() of the envelope on screen. It starts from the argument and
     * then follows swipes and setSelected. The menu code checks it against the item count, but
     * getLoaderCallbacks uses it unchecked.
     */
    private int mPosition;
    private ViewPager mDetailsPager;

    /**
     * Values go into the argument bundle rather than fields so the framework can hand them back
     * when it recreates the fragment; onCreate reads them out again.
     */
    public static ManageDocumentsDetailsPagerFragment newInstance(
            User user,
            Folder folder,
            int position)
    {
        ManageDocumentsDetailsPagerFragment retVal = new ManageDocumentsDetailsPagerFragment();

        Bundle args = new Bundle();
        args.putParcelable(PARAM_USER, user);
        args.putParcelable(PARAM_FOLDER, folder);
        args.putInt(PARAM_POSITION, position);

        retVal.setArguments(args);

        return retVal;
    }

    /**
     * Calls the hosting activity provides. The DSFragment constructor is given this type, and
     * getInterface is how this fragment reaches these calls.
     */
    public interface IManageDocsPager
    {
        void openPreview();
        void closePreview();
        void setSelectedPosition(int selectedPosition);
        void setShareIntent(Intent shareIntent);
        int getSelectedPosition();
        boolean isMultiPane();
        void voidedEnvelope(Envelope e);
        void deleteEnvelope(Envelope e);
    }

    public ManageDocumentsDetailsPagerFragment()
    {
        super(IManageDocsPager.class);
    }

    /**
     * One page per folder item. The adapter reads mFolder on every call, so a folder swapped in by
     * setSelected shows up once notifyDataSetChanged runs.
     */
    public class DocumentsDetailsPager extends FragmentPagerAdapter
    {
        public DocumentsDetailsPager(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Each page is built from the envelope's parcelable id and the folder's search type, not
         * from the envelope object itself.
         */
        @Override
        public Fragment getItem(int position)
        {
            return ManageDocumentsDetailsFragment.newInstance(
                    mFolder.getItems().get(position).getParcelableEnvelopeId(),
                    mFolder.getSearchType());
        }

        /**
         * Only the selected page is labelled with its place; the others are labelled relative to
         * it. With mPosition 2 in a five-item folder, page 2 fills the count format with 3 and 5,
         * page 1 gets the newer label and page 3 gets the older label.
         */
        @Override
        public String getPageTitle(int position)
        {
            String retVal = String.format(getString(R.string.ManageDocuments_NumOfNum), position + 1, getCount());
            if (mPosition > position)
            {
                retVal = getString(R.string.Documents_Newer);
            }
            else if (mPosition < position)
            {
                retVal = getString(R.string.Documents_Older);
            }

            return retVal;
        }

        @Override
        public int getCount()
        {
            return mFolder.getItems().size();
        }
    }

    /**
     * When there are no arguments, the fields keep their defaults: a null user and folder and
     * index 0. setHasOptionsMenu makes the activity route menu creation and clicks to this
     * fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            mUser = args.getParcelable(PARAM_USER);
            mFolder = args.getParcelable(PARAM_FOLDER);
            mPosition = args.getInt(PARAM_POSITION);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Invalidating the menu makes onCreateOptionsMenu run again, so the actions match the
        // envelope at mPosition when the fragment returns to the screen.
        getInterface().openPreview();
        ((DSActivity)getActivity()).supportInvalidateOptionsMenu();
    }

    /**
     * Starts from the XML menu and tailors it to the current envelope. When mPosition is at or
     * past the end of the folder, the inflated defaults are left as they are.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.manage_documents_details, menu);

        if (mPosition < mFolder.getItems().size())
        {
            Envelope env = mFolder.getItems().get(mPosition);

            // The open action's title follows the first match. Awaiting my signature gives the
            // sign label, hosted signing gives the host-signing label, and otherwise a draft
            // (CREATED) gets the resume label and also has delete enabled.
            Folder.SearchType searchType = env.getFolderSearchType(mUser);
            if (searchType == Folder.SearchType.AWAITING_MY_SIGNATURE)
            {
                menu.findItem(R.id.manage_documents_details_open).setTitle(R.string.Common_Action_Sign);
            }
            else if (searchType == Folder.SearchType.HOSTED_SIGNING)
            {
                menu.findItem(R.id.manage_documents_details_open).setTitle(R.string.Documents_HostSigning);
            }
            else if (env.getStatus() == Envelope.Status.CREATED)
            {
                menu.findItem(R.id.manage_documents_details_open).setTitle(R.string.Documents_Resume);
                menu.findItem(R.id.manage_documents_details_delete).setEnabled(true);
            }

            // Remind needs a known sender user id and an envelope out for signature. Void needs a
            // sender user id and an envelope still in process. Open shows for drafts or when the
            // user can sign.
            menu.findItem(R.id.manage_documents_details_remind).setVisible(
                    env.getSenderUserId() != null &&
                    env.getFolderSearchType(mUser) == Folder.SearchType.OUT_FOR_SIGNATURE);

            menu.findItem(R.id.manage_documents_details_void).setVisible(env.isInProcess() && env.getSenderUserId() != null);
            menu.findItem(R.id.manage_documents_details_open).setVisible(
                    env.getStatus() == Envelope.Status.CREATED ||
                            env.canSignWithUser(mUser));

            // A sender name makes delete visible; without one, delete keeps whatever visibility it
            // was inflated with.
            if (env.getSenderName() != null)
            {
                menu.findItem(R.id.manage_documents_details_delete).setVisible(true);
            }
            
            // show the envelope subject as the title
            ActionBar ab = getActivity().getActionBar();
            // In multi-pane mode the action bar is left alone. In single pane the custom view is
            // turned off and the envelope subject is shown as a plain title in standard navigation
            // mode.
            if (!isMultiPane())
            {
                ab.setDisplayShowCustomEnabled(false);
                ab.setDisplayShowTitleEnabled(true);
                ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

                ab.setTitle(mFolder.getItems().get(mPosition).getSubject());
            }

            // The drawer indicator is switched off while details are shown; onDetach switches it
            // back on.
            ActionBarDrawerToggle drawerToggle = ((HomeActivity)getActivity()).getActionBarDrawerToggle();
            if (drawerToggle != null)
            {
                drawerToggle.setDrawerIndicatorEnabled(false);
            }

            MenuItem share = menu.findItem(R.id.manage_documents_details_share_quick);
            // Quick share appears only for completed envelopes.
            share.setVisible(env.getStatus() == Envelope.Status.COMPLETED);
        }
    }

    /**
     * The drawer indicator is restored before super.onDetach, while getActivity still returns the
     * host.
     */
    @Override
    public void onDetach()
    {
        ActionBarDrawerToggle drawerToggle = ((HomeActivity)getActivity()).getActionBarDrawerToggle();
        if (drawerToggle != null)
        {
            drawerToggle.setDrawerIndicatorEnabled(true);
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View retVal = inflater.inflate(R.layout.manage_documents_details_pager, container, false);

        mDetailsPager = (ViewPager)retVal.findViewById(R.id.manage_documents_details_pager);

        // Adds a gap between neighbouring pages, taken from a dimension resource.
        mDetailsPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.manage_documents_details_pager_margin));
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        mDetailsPager.setAdapter(new DocumentsDetailsPager(getChildFragmentManager()));
        // The adapter is set first so the pager has pages when it is moved to the start index.
        mDetailsPager.setCurrentItem(mPosition, true);
        // Keeps one page on each side of the current page alive.
        mDetailsPager.setOffscreenPageLimit(1);

        mDetailsPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // A swipe updates the shared index, reports it to the host, and rebuilds the menu
                // so its actions and title follow the newly shown envelope.
                mPosition = position;
                getInterface().setSelectedPosition(mPosition);
                ((DSActivity)getActivity()).supportInvalidateOptionsMenu();
            }
        });      

        return retVal;
    }

    /**
     * These ids are handed to startOrResumeLoader and matched by the switch in getLoaderCallbacks.
     */
    private static final int LOADER_OPEN_ENVELOPE = 0;
    private static final int LOADER_SHARE_ENVELOPE = 1;
    private static final int LOADER_VOID = 2;
    private static final int LOADER_REMIND = 3;

    /**
     * Builds the callbacks for one loader id, each wrapped by wrapLoaderDialog together with a
     * message string. The envelope is read at mPosition when the callbacks are built, so a later
     * swipe does not change which envelope they act on. An id outside the four cases returns null.
     */
    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id)
    {
        LoaderManager.LoaderCallbacks retVal = null;

        final Envelope env = mFolder.getItems().get(mPosition);

        switch (id)
        {
            case LOADER_OPEN_ENVELOPE:
            {
                // Loads the full envelope, then either opens it in the builder or, for an
                // unsupported draft, offers to go to the web.
                retVal = wrapLoaderDialog(LOADER_OPEN_ENVELOPE, getString(R.string.ManageDocuments_opening_draft), new EnvelopeManager.LoadEnvelope(env, mUser, false)
                {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<Envelope>> loader, ChainResult<Envelope> results)
                    {
                        try
                        {
                            // An envelope counts as supported when it has no unsupported tabs and
                            // every recipient is a signer or a carbon copy. The loop stops at the
                            // first recipient of any other type.
                            boolean supportedEnv = true;

                            try
                            {
                                Envelope envelope = results.get();

                                supportedEnv = !envelope.hasUnsupportedTabs();
                                for (int i = 0; i < envelope.getRecipients().size() && supportedEnv; i++)
                                {
                                    Recipient r = envelope.getRecipients().get(i);
                                    if (r.getType() != Recipient.Type.Signer &&
                                        r.getType() != Recipient.Type.CarbonCopy)
                                    {
                                        supportedEnv = false;
                                    }
                                }

                                // Only drafts are blocked here. A supported draft, or any envelope
                                // that is not a draft, takes the else branch.
                                if (envelope.getStatus() == Envelope.Status.CREATED && !supportedEnv)
                                {
                                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                                    adb.setMessage(R.string.ManageDocuments_error_unsupported_features);
                                    adb.setPositiveButton(getActivity().getString(R.string.ManageDocuments_GoToWeb), new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // Both buttons record an analytics event under the
                                            // same category and action, and the label tells apart
                                            // the web choice from cancel.
                                            DSAnalyticsUtil.getTrackerInstance(
                                                    getActivity().getApplicationContext()).sendEvent(
                                                    "manage_documents",
                                                    "open_documents_error",
                                                    "web",
                                                    null);
                                            startActivity(new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("http://www.esign-portal.example")));
                                            dialog.dismiss();
                                        }
                                    });
                                    adb.setNeutralButton(android.R.string.cancel,
                                            new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            DSAnalyticsUtil.getTrackerInstance(
                                                    getActivity().getApplicationContext()).sendEvent(
                                                    "manage_documents",
                                                    "open_documents_error",
                                                    "cancel",
                                                    null);
                                            dialog.dismiss();
                                        }
                                    });
                                    adb.show();
                                }
                                else
                                {
                                    ((DSApplication)getActivity().getApplication()).setCurrentEnvelope(new TempEnvelope(envelope));
                                    startActivity(new Intent(getActivity(), BuildEnvelopeActivity.class).
                                            setAction("BuildEnvelopeActivity.LoadDraft"));
                                }
                            }
                            catch (ChainLoaderException e)
                            {
                                // A failed load shows a short toast and opens nothing.
                                Toast.makeText(getActivity(), R.string.ManageDocuments_error_open_draft, Toast.LENGTH_SHORT).show();
                            }
                        }
                        finally
                        {
                            // Destroying the loader in finally means the next request for this id
                            // creates a new loader instead of reusing this finished one.
                            getLoaderManager().destroyLoader(loader.getId());
                        }
                    }
                });
                break;
            }

            case LOADER_SHARE_ENVELOPE:
            {
                // Loads the envelope and offers its documents through a share chooser. An envelope
                // with no documents leads to no action and no message.
                retVal = wrapLoaderDialog(LOADER_SHARE_ENVELOPE, getString(R.string.ManageDocuments_retrieving), new EnvelopeManager.LoadEnvelope(env, mUser, true)
                {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<Envelope>> loader, ChainResult<Envelope> results)
                    {
                        try
                        {
                            // This local env shadows the captured one and holds the freshly loaded
                            // copy.
                            Envelope env = results.get();
                            if (env.getDocuments().size() > 0)
                            {
                                Intent intent = FingerquoteContentProvider.buildShareIntent(getActivity(), env.getDocuments());

                                startActivityForResult(FingerquoteContentProvider.buildShareChooser(getActivity(), intent), 0);
                            }
                        }
                        catch (ChainLoaderException e)
                        {
                            // A failure shows an error dialog that includes the exception's
                            // message.
                            showErrorDialog(
                                    getString(R.string.ManageDocuments_error_retrieving_documents),
                                    e.getMessage());
                        }
                        finally
                        {
                            getLoaderManager().destroyLoader(loader.getId());
                        }
                    }
                });
                break;
            }

            case LOADER_VOID:
            {
                // On success the preview closes before the host is told which envelope was voided.
                // That envelope is the one captured when the callbacks were built.
                retVal = wrapLoaderDialog(LOADER_VOID, getString(R.string.ManageDocuments_voiding), new EnvelopeManager.VoidEnvelope(mUser, env)
                {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<Void>> loader, ChainResult<Void> data)
                    {
                        try
                        {
                            data.get();

                            getInterface().closePreview();
                            getInterface().voidedEnvelope(env);
                        }
                        catch (ChainLoaderException e)
                        {
                            // The voiding string is reused as the error dialog's title.
                            showErrorDialog(
                                    getString(R.string.ManageDocuments_voiding),
                                    e.getMessage());
                        }
                        finally
                        {
                            getLoaderManager().destroyLoader(loader.getId());
                        }
                    }
                });
                break;
            }

            case LOADER_REMIND:
            {
                // Sends a reminder to the recipient list of the current envelope, identified by
                // its id.
                retVal = wrapLoaderDialog(LOADER_REMIND, getString(R.string.ManageDocuments_reminding), new RecipientManager.RemindRecipients(mUser, env.getID(), env.getRecipients())
                {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<Void>> loader, ChainResult<Void> data)
                    {
                        // resultRes holds the success or error message. The dialog is built in
                        // finally, so the user sees an outcome either way, and the loader is then
                        // destroyed.
                        int resultRes = 0;

                        try
                        {
                            data.get();
                            resultRes = R.string.ManageDocuments_reminder_sent;
                        }
                        catch (ChainLoaderException e)
                        {
                            resultRes = R.string.ManageDocuments_error_reminding;
                        }
                        finally
                        {
                            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                            adb.setMessage(resultRes);
                            adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            adb.show();

                            getLoaderManager().destroyLoader(loader.getId());
                        }
                    }
                });
                break;
            }
        }

        return retVal;
    }

    /**
     * Handles the menu actions for the current envelope. An out-of-range mPosition goes to the
     * superclass. Handled items return true even when a check stops the action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retVal = true;
        if (mPosition >= mFolder.getItems().size())
        {
            return super.onOptionsItemSelected(item);
        }
        final Envelope env = mFolder.getItems().get(mPosition);
        getLoaderManager();

        switch (item.getItemId())
        {
            case R.id.manage_documents_details_delete:
            {
                // Delete needs a connection, and nothing more happens here when the check fails.
                // Confirming hands the envelope to the host rather than deleting it in this
                // fragment.
                if (!((DSActivity) getActivity()).isConnectedThrowToast())
                    break;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.BuildEnvelopeDocuments_delete_confirm);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        getInterface().deleteEnvelope(env);
                    }
                });

                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            }

            case R.id.manage_documents_details_void:
            {
                // Void asks for confirmation first; only OK starts the void loader.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.ManageDocuments_confirm_void));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                     @Override
                     public void onClick(DialogInterface dialog, int which)
                     {
                         startOrResumeLoader(LOADER_VOID);
                    }
                });

                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            }

            case R.id.manage_documents_details_remind:
            {
                // Reminders start at once, without a confirmation step.
                startOrResumeLoader(LOADER_REMIND);
                break;
            }

            case R.id.manage_documents_details_open:
            {
                // An envelope in process opens in SigningActivity when online, with the envelope,
                // the folder search type and the sign-next flag as extras. A draft loads through
                // the open loader. Any other status does nothing.
                if (env.isInProcess())
                {
                    if (((DSActivity) getActivity())
                            .isConnectedThrowToast())
                    {
                        startActivity(new Intent(getActivity(),
                                SigningActivity.class)
                                .putExtra(
                                        "com.dalvoza.ink.DSApplication.envelope",
                                        env)
                                .putExtra("com.dalvoza.ink.SigningActivity.serachType",
                                        mFolder.getSearchType())
                                .putExtra(SigningActivity.EXTRA_SIGN_NEXT, true));
                        // Slides the signing screen in from the right.
                        getActivity().overridePendingTransition(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left);
                    }
                }
                else if (env.getStatus() == Envelope.Status.CREATED)
                {
                    startOrResumeLoader(LOADER_OPEN_ENVELOPE);
                }
                break;
            }

            case R.id.manage_documents_details_share_quick:
                // Share runs through its loader so the envelope's documents are loaded before the
                // chooser is built.
                startOrResumeLoader(LOADER_SHARE_ENVELOPE);
                break;

            default:
                // Items not handled here, such as home, go to the superclass.
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    /**
     * Lets the host switch folder and envelope without recreating the fragment. It needs
     * onCreateView to have run, since it uses mDetailsPager. The adapter is notified first so the
     * page count reflects the new folder before the pager moves to the position.
     */
    public void setSelected(Folder folder, int position)
    {
        mPosition = position;
        mFolder = folder;
        mDetailsPager.getAdapter().notifyDataSetChanged();
        mDetailsPager.setCurrentItem(position, true);
    }

    /**
     * The details pages ask this fragment about the layout, and the answer is passed on from the
     * host.
     */
    @Override
    public boolean isMultiPane()
    {
        return getInterface().isMultiPane();
    }
}
