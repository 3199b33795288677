package com.dalvoza.ink.sending.tagging

import com.dalvoza.ink.newsending.INewSendingItemTouchHelperAdapter
import com.dalvoza.ink.newsending.INewSendingItemTouchHelperViewHolder

/** The sending lists' drag callbacks are the same contract as the new sending flow's. */
typealias ISendingItemTouchHelperAdapter = INewSendingItemTouchHelperAdapter

typealias ISendingItemTouchHelperViewHolder = INewSendingItemTouchHelperViewHolder
