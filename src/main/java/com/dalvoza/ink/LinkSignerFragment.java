/*
 * Shows a signer-linking prompt whose only action is a sign-in button. The view is inflated from a
 * layout, the button gets a medium Roboto typeface when one is available, and the fragment
 * registers itself as the button's click listener. A click is forwarded to the ILink callback
 * obtained through the DSFragment base, which receives the ILink type at construction.
 */
package com.dalvoza.ink;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.utils.DSUiUtils;

/**
 * Signer linking prompt
 */
public class LinkSignerFragment extends DSFragment<LinkSignerFragment.ILink> implements View.OnClickListener
{
    //=========================================================================
    //  Creation
    //=========================================================================
    /**
     * Factory create method.
     *
     * @return The newly created fragment.
     */
    public static LinkSignerFragment newInstance()
    {
        return new LinkSignerFragment();
    }

    //=========================================================================
    //  Construction
    //=========================================================================
    /**
     * Constructor
     */
    public LinkSignerFragment()
    {
        // Hands the ILink type to the base class, which is what lets getInterface() in onClick
        // return an object on which link() can be called.
        super(LinkSignerFragment.ILink.class);
    }

    //=========================================================================
    //  DSFragment implementation
    //=========================================================================
    /*
     * (non-Javadoc)
     *
     * @see
     * androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; the container only supplies layout parameters.
        View layout = inflater.inflate(R.layout.link_signer_fragment, container, false);
        // Sign in button that continues the linking flow
        Button mSignIn = layout.findViewById(R.id.confirm_signer_sign_in);

        // The typeface lookup may yield null, in which case the button keeps whatever font the
        // layout gives it.
        Typeface customFont = DSUiUtils.getRobotoMediumTypeface(getActivity());
        if (customFont != null)
        {
            mSignIn.setTypeface(customFont);
        }
        // Set click listeners
        mSignIn.setOnClickListener(this);
        return layout;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        // The clicked view is not checked because the sign-in button is the only view this
        // listener is registered on, so every click continues the linking flow.
        getInterface().link();
    }

    //=========================================================================
    //  Nested types
    //=========================================================================
    /**
     * Link interface
     */
    public interface ILink
    {
        /**
         * Method to continue in the activity flow.
         */
        void link();
    }
}
