/*
 * Shows the documents of the envelope being built, and switches the bottom buttons between
 * sign-now/add-signer and next, depending on whether the envelope already has recipients. The
 * host, reached through IBuildEnvelopeDocs, supplies the envelope; onActivityCreated copies its
 * documents into the shared list. Reordering and removal write positions and deletions back to the
 * host. While the envelope is being corrected, it shows a one-time tooltip under the toolbar, and
 * it locks dragging once any signer has signed.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.utils.DSUiUtils;
import com.dalvoza.persistence.ObjectPersistenceFactory;
import com.dalvoza.popover.PopoverView;

import java.util.ArrayList;

public class BuildEnvelopeDocumentsFragment extends DocumentsFragment<BuildEnvelopeDocumentsFragment.IBuildEnvelopeDocs>
{
    public static final String TAG = BuildEnvelopeDocumentsFragment.class.getSimpleName();

    private View mSigningButtons;
    private Button mSignNowButton;
    private Button mAddSignerButton;
    private View mNextButton;
    
    /**
     * Set from the envelope status in both onActivityCreated and onResume, so it follows a status
     * change made while the screen was away.
     */
    private boolean mIsCorrecting;
    /**
     * Read only in onActivityCreated; when true, the list is never made draggable again during
     * this fragment's life.
     */
    private boolean mHasAtleastOneSignerSigned;
    /**
     * Kept so removeCorrectToolTip can take down the popover added in showCorrectToolTip.
     */
    private PopoverView mCorrectToolTip;

    /**
     * Default constructor
     */
    public BuildEnvelopeDocumentsFragment()
    {
        super(IBuildEnvelopeDocs.class);
    }

    static BuildEnvelopeDocumentsFragment newInstance()
    {
        return new BuildEnvelopeDocumentsFragment();
    }

    /**
     * Override getDataSetObserver to add extra button behavior
     */
    @Override
    protected DataSetObserver getDataSetObserver()
    {
        // A new observer is returned on each call and reads the live fields, so it sees the views
        // prefetched in onCreateView.
        return new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                if (mDocuments.size() > 0)
                {
                    mListView.setVisibility(View.VISIBLE);
                    mEmpty.setVisibility(View.GONE);

                    // With documents present, an envelope that has recipients gets only the next
                    // button; one without gets the sign-now and add-signer pair instead.
                    if (BuildEnvelopeDocumentsFragment.this.hasRecipients())
                    {
                        mNextButton.setVisibility(View.VISIBLE);
                        mSigningButtons.setVisibility(View.GONE);
                    }
                    else
                    {
                        mSigningButtons.setVisibility(View.VISIBLE);
                        mNextButton.setVisibility(View.GONE);
                    }

                }
                // Otherwise, display the empty text view
                else
                {
                    // An empty list hides both button groups, so no signing flow can start without
                    // a document.
                    mListView.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                    mNextButton.setVisibility(View.GONE);
                    mSigningButtons.setVisibility(View.GONE);
                }

                // Lets the host's menu items react to the new document count.
                BuildEnvelopeDocumentsFragment.this.getActivity().supportInvalidateOptionsMenu();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // getEnvelope may return null here, in which case the previous correcting flag is kept.
        if (getInterface().getEnvelope() != null)
        {
            mIsCorrecting = getInterface().getEnvelope().getStatus() == Envelope.Status.CORRECT;
        }

	    DSUiUtils.setActionBarTitles((DSActivity) getActivity(), mIsCorrecting, R.string.Documents_Documents, R.string.Documents_AddDocument);
	    
        // Undoes the disabling done in onClick, so the buttons work again when the user comes back
        // from the chosen flow.
        enableDisableButtons(true);
        
        //show on boarding correct tooltip only when this screen is shown
    	if (mIsCorrecting && !ObjectPersistenceFactory.buildIOnboarding(getActivity().getApplication()).getCorrectToolTipShown())
    	{
    		showCorrectToolTip();
    		//remember that the correct tool tip has been shown
    		ObjectPersistenceFactory.buildIOnboarding(getActivity().getApplication()).setCorrectToolTipShown(true);
    	}
    }
    
    public void removeCorrectToolTip()
    {
    	// Removes the popover only if it was flagged as shown, created in this fragment and still
    	// visible; otherwise it does nothing.
    	if (ObjectPersistenceFactory.buildIOnboarding(getActivity().getApplication()).getCorrectToolTipShown() && 
    			mCorrectToolTip != null && mCorrectToolTip.isVisible())
    	{
    		mCorrectToolTip.removeView();
    	}
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Clears any multi-selection before leaving the screen, so a stale selection does
                // not survive the preview.
                clearSelectedDocuments();

                Document doc = mDocuments.get(position);

                // Use the Document preview activity
                startActivity(new Intent(getActivity(), DocumentPreviewActivity.class)
                        .putExtra(DocumentPreviewActivity.EXTRA_DOCUMENT, doc)
                        .putExtra(DocumentPreviewActivity.EXTRA_SHOW_USE_DOCUMENT, false)
                        .putExtra(DocumentPreviewActivity.EXTRA_USER, (Parcelable)((DSApplication) getActivity().getApplication()).getCurrentUser()));
            }
        });

        mListView.setAdapter(mAdapter);
        
        // These lookups run only for a non-null view; if they are skipped, the button fields stay
        // null, which enableDisableButtons tolerates.
        if (v != null)
        {
            // Prefetch all the layout inflated views for easier access later
            mSigningButtons = v.findViewById(R.id.bea_sign_action_buttons);
            mSignNowButton = v.findViewById(R.id.bea_sign_now_button);
            mAddSignerButton = v.findViewById(R.id.bea_add_signer_button);
            mSignNowButton.setOnClickListener(this);
            mAddSignerButton.setOnClickListener(this);

            mNextButton = v.findViewById(R.id.bea_sign_next_button);
            Button nextButton = v.findViewById(R.id.actionbar_text_button);
            nextButton.setOnClickListener(this);

            mEmptyAddDocumentButton = v.findViewById(R.id.actionbar_add_document);
            mEmptyAddDocumentButton.setOnClickListener(this);

            mEmptyTextLabel.setText(getString(R.string.BuildEnvelopeDocuments_empty_label));

            mEmptyDocumentListImage.setImageDrawable(getResources().getDrawable(R.drawable.document_blank));
        }
        
        // This default can be switched off again in onActivityCreated once a signer has signed.
        mListView.setDragEnabled(true);
        
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        IBuildEnvelopeDocs ibed = getInterface();

        Envelope env = ibed.getEnvelope();
        
        if (env != null)
        {
        	mIsCorrecting = (env.getStatus() == Envelope.Status.CORRECT);
        	
        	mHasAtleastOneSignerSigned = env.hasAtleastOneSignerSigned();
        	
        	if (mHasAtleastOneSignerSigned)
        	{
        		mListView.setDragEnabled(false);
        	}
        	
            // Appends to the existing list, so the documents come in exactly once, when the
            // activity is first created.
            mDocuments.addAll(env.getDocuments());
        }
        
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.actionbar_text_button:
            case R.id.bea_add_signer_button:
                // Disables the buttons before the handoff, so a second tap cannot start the flow
                // twice.
                enableDisableButtons(false);
                clearSelectedDocuments();
                
                // A Handler created without a looper posts to the current (UI) thread's queue, so
                // chooseMultiple runs after this click handling has returned.
                Handler h = new Handler();
                h.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getInterface().chooseMultiple();
                    }
                });

                break;
            case R.id.actionbar_add_document_hidden:
                v.setEnabled(false);
                getInterface().addDocClicked();
                break;
            // Sign now calls the host at once, without posting.
            case R.id.bea_sign_now_button:
                enableDisableButtons(false);
                clearSelectedDocuments();
                getInterface().chooseSelfSign();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Each field may still be null if onCreateView skipped its lookups, so every button is checked
     * first.
     */
    private void enableDisableButtons(boolean enable)
    {
        if (mSignNowButton != null)
            mSignNowButton.setEnabled(enable);

        if (mAddSignerButton != null)
            mAddSignerButton.setEnabled(enable);

        if (mEmptyAddDocumentButton != null)
            mEmptyAddDocumentButton.setEnabled(enable);
    }
    
    @Override
    protected void orderDocuments()
    {
        //Set each document's order to its position in the list
        for(int i=0; i < mDocuments.size() ; i++)
        {
            Document currentDoc = mDocuments.get(i);
            currentDoc.setOrder(i);
        }

        getInterface().getEnvelope().setDocuments(mDocuments);
    }
    
    @Override
    protected void removeDocs()
    {

        // Gathers the documents first because the selection keys are list positions; removing by
        // index while looping would shift the later positions.
        ArrayList<Document> removeThese = new ArrayList<Document>();

        for(int i = 0; i < mSelectedDocuments.size(); i++)
        {
            Document doc = mDocuments.get(mSelectedDocuments.keyAt(i));
            
            removeThese.add(doc);
        }
        
        for(Document tempDoc : removeThese)
        {
            // The host deletes each selected document before the local list drops it.
            getInterface().deleteDocument(tempDoc);
        }
        
        mDocuments.removeAll(removeThese);

        removeThese.clear();
        // Renumbers the remaining documents so their orders have no gaps after the removal.
        orderDocuments();

        clearSelectedDocuments();

        mAdapter.notifyDataSetChanged();

        getActivity().supportInvalidateOptionsMenu();
    }
    
    @Override
    protected boolean getDragEnabled()
    {
        // Dragging is refused only when both hold: the envelope is being corrected and at least
        // one signer has signed.
        return !mIsCorrecting || !mHasAtleastOneSignerSigned;
    }
    
    private boolean hasRecipients()
    {
        Envelope envelope = getInterface().getEnvelope();
        
        // A null envelope counts as having no recipients, which selects the sign-now/add-signer
        // buttons.
        return envelope != null && !envelope.getRecipients().isEmpty();
    }
    
    /**
     * Shows the tool tip explaining that the documents are locked while correcting, placed right below the toolbar.
     */
    private void showCorrectToolTip()
    {
    	FragmentActivity activity = getActivity();
    	
    	if (activity != null) 
    	{
    	    View toolbarView = activity.findViewById(R.id.toolbar);
    	    
            // Get the position on the screen
            int[] startPoint = new int[2];
            toolbarView.getLocationInWindow(startPoint);
            
            // The left edge is the toolbar's window x plus a fixed inset; the top is the toolbar's
            // bottom edge.
            int x = startPoint[0] + (int) getActivity().getResources().getDimension(R.dimen.toolbar_start_point);
            //to place it right below toolbar
            int y = startPoint[1] + toolbarView.getHeight();

            // Ensure this works for kitkat and below
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            {
                Rect rectangle = new Rect();
                Window window = activity.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                // On these versions, the top of the visible display frame is subtracted, so y is
                // measured from the visible frame rather than the whole window.
                y -= rectangle.top;
            }

            Point pt = new Point(x, y);

	    	View tooltip = activity.getLayoutInflater().inflate(R.layout.bea_docs_tool_tip, null, false);
	    	
	    	TextView title = tooltip.findViewById(R.id.tool_tip_title);
	    	title.setText(R.string.Correct_Document_Locked);
	    	
	    	TextView message = tooltip.findViewById(R.id.tool_tip_message);
	    	message.setText(R.string.Correct_Tool_Tip_Message);
	    	
	    	mCorrectToolTip = new PopoverView(activity, tooltip, PopoverView.Style.GHOST);
	    	
	    	//Get the window from the activity to add the popover to it
	    	Window w = activity.getWindow();
	    	
	    	//detach the popover from its current parent before adding it to the window
	    	((ViewGroup)mCorrectToolTip.getParent()).removeView(mCorrectToolTip);

	    	//add the popover as a content view so that the popover view sits on top of all others
	    	w.addContentView(mCorrectToolTip, new WindowManager.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.spinner_drop_down_width_max), WindowManager.LayoutParams.WRAP_CONTENT,
	    			WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.OPAQUE));
	    	        	
	    	// Places the popover at the computed point below the toolbar.
	    	mCorrectToolTip.showView(pt);
    	}
    }
    

    /**
     * Callbacks to the host that provide the envelope being built and handle the user's choices.
     */
    public interface IBuildEnvelopeDocs extends DocumentsFragment.IDocument
    {
        /**
         * May return null; onResume, onActivityCreated and hasRecipients check for that, but
         * orderDocuments does not.
         */
        Envelope getEnvelope();

        /**
         * Called through a posted runnable after the add-signer or next button is tapped.
         */
        void chooseMultiple();

        void chooseSelfSign();

        /**
         * Called once per selected document from removeDocs.
         */
        void deleteDocument(Document document);
    }
}
