/*
 * Fragment shell that adds no behaviour of its own: it passes each lifecycle call straight to
 * DSFragment, takes no arguments and declares an empty host interface.
 */
package com.dalvoza.ink.signing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvoza.common.DSFragment;

public class DSSigningCommentsFragmentPlaceNew extends DSFragment<DSSigningCommentsFragmentPlaceNew.ICommentsPlaceNew>
{
    public static final String TAG = DSSigningCommentsFragmentPlaceNew.class.getSimpleName();

    public DSSigningCommentsFragmentPlaceNew()
    {
        super(ICommentsPlaceNew.class);
    }
    public static DSSigningCommentsFragmentPlaceNew newInstance()
    {
        DSSigningCommentsFragmentPlaceNew fragment = new DSSigningCommentsFragmentPlaceNew();

        // The Bundle stays empty, but setting it means getArguments() later returns a Bundle
        // rather than null.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view comes entirely from DSFragment, since no layout is inflated here.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Has no methods, so a host implements it without adding anything.
     */
    public interface ICommentsPlaceNew
    {
    }
}
