/*
 * Shows a row of required and optional choices for a tab, passing the tab-required flag from the
 * fragment arguments to the adapter. The list is vertical in landscape and horizontal otherwise.
 * When an item is clicked, the adapter redraws its rows and the host learns through
 * IRequiredOptionsInterface whether the REQUIRED option was picked.
 */
package com.dalvoza.ink.sending.tagging

import com.dalvoza.ink.newsending.NewSendingRequiredOptionsAdapter as SendingRequiredOptionsAdapter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvoza.common.DSFragment
import com.dalvoza.ink.R

class SendingRequiredOptionsFragment :
    DSFragment<SendingRequiredOptionsFragment.IRequiredOptionsInterface>(
        SendingRequiredOptionsFragment.IRequiredOptionsInterface::class.java),
    SendingRequiredOptionsAdapter.IRequiredOptionsAdapterInterface {

  private lateinit var mRecyclerView: RecyclerView
  private lateinit var mAdapter: SendingRequiredOptionsAdapter

  companion object {
    @JvmField
    val TAG: String = SendingRequiredOptionsFragment::class.java.simpleName
    /**
     * Bundle key that newInstance writes and onCreateView reads back to set up the adapter.
     */
    const val PARAM_TAB_REQUIRED = "paramIsTabRequired"

    @JvmStatic
    fun newInstance(isTabRequired: Boolean): SendingRequiredOptionsFragment {
      return SendingRequiredOptionsFragment().apply {
        arguments =
            Bundle().apply {
              putBoolean(PARAM_TAB_REQUIRED, isTabRequired)
            }
      }
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {

    val view = inflater.inflate(R.layout.fragment_new_sending_tagging_palette, container, false)

    mRecyclerView = view.findViewById(R.id.tagging_palette_recycler_view)

    // Landscape stacks the options in a column; any other orientation value, including undefined,
    // lays them out in a row.
    mRecyclerView.layoutManager = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }
    else {
      LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    // The adapter gets null when the fragment has no arguments, for example when it was built
    // without newInstance.
    mAdapter = SendingRequiredOptionsAdapter(this, arguments?.getBoolean(PARAM_TAB_REQUIRED))
    mRecyclerView.adapter = mAdapter

    return view
  }

  override fun onItemClicked(requiredOptions: SendingRequiredOptionsAdapter.RequiredOptions) {
    // Every row is rebound before the host is told the result.
    mAdapter.notifyDataSetChanged()

    // Only REQUIRED reports true; every other option value reports false.
    when (requiredOptions) {
      SendingRequiredOptionsAdapter.RequiredOptions.REQUIRED -> {
        getInterface().requiredOptionsSelectionComplete(true)
      }
      else -> {
        getInterface().requiredOptionsSelectionComplete(false)
      }
    }
  }


  interface IRequiredOptionsInterface {
    fun requiredOptionsSelectionComplete(isTabRequired: Boolean)
  }
}
