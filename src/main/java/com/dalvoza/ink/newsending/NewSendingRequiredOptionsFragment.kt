/*
 * Hosts the required/optional picker and reports the user's choice to the host through
 * IRequiredOptionsInterface. newInstance stores the current flag in the arguments, onCreateView
 * reads it back and builds the adapter with it, and onItemClicked turns the tapped option into
 * true or false for requiredOptionsSelectionComplete. The fragment is the adapter's click
 * listener, and clicks can only come after onCreateView has set mAdapter.
 */
package com.dalvoza.ink.newsending

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvoza.common.DSFragment
import com.dalvoza.ink.R

class NewSendingRequiredOptionsFragment : DSFragment<NewSendingRequiredOptionsFragment.IRequiredOptionsInterface>(IRequiredOptionsInterface::class.java), NewSendingRequiredOptionsAdapter.IRequiredOptionsAdapterInterface {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: NewSendingRequiredOptionsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_new_sending_tagging_palette, container, false)
        mRecyclerView = view.findViewById(R.id.tagging_palette_recycler_view)
        val layoutManager: LinearLayoutManager
        val orientation = resources.configuration.orientation
        // Every orientation other than landscape, including undefined and square, lays the two
        // rows side by side; landscape stacks them vertically.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        } else {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        mRecyclerView.layoutManager = layoutManager
        val arguments = arguments
        // Without arguments this is null and the adapter highlights the optional row; with
        // arguments but no stored key, getBoolean gives false, with the same result.
        val tabRequired: Boolean? = arguments?.getBoolean(PARAM_TAB_REQUIRED)
        mAdapter = NewSendingRequiredOptionsAdapter(this, tabRequired)
        mRecyclerView.adapter = mAdapter
        return view
    }

    override fun onItemClicked(requiredOptions: NewSendingRequiredOptionsAdapter.RequiredOptions) {
        // Rebinds both rows before reporting; the highlight comes from the flag the adapter was
        // built with, not from this click.
        mAdapter.notifyDataSetChanged()
        when (requiredOptions) {
            NewSendingRequiredOptionsAdapter.RequiredOptions.REQUIRED -> getInterface().requiredOptionsSelectionComplete(true)

            NewSendingRequiredOptionsAdapter.RequiredOptions.NOT_REQUIRED -> getInterface().requiredOptionsSelectionComplete(false)
        }
    }

    interface IRequiredOptionsInterface {
        fun requiredOptionsSelectionComplete(tabRequired: Boolean)
    }

    companion object {
        @JvmField
        val TAG = NewSendingRequiredOptionsFragment::class.java.simpleName

        const val PARAM_TAB_REQUIRED = "paramIsTabRequired"

        /**
         * Pass the current required state; onCreateView reads it back under PARAM_TAB_REQUIRED.
         */
        @JvmStatic
        fun newInstance(isTabRequired: Boolean): NewSendingRequiredOptionsFragment {
            val fragment = NewSendingRequiredOptionsFragment()
            val args = Bundle()
            args.putBoolean(PARAM_TAB_REQUIRED, isTabRequired)
            fragment.arguments = args
            return fragment
        }
    }
}
