/*
 * Shows one term item as a pager page through data binding and forwards taps on the page to a
 * listener. setTermObject and setListener must be called before the view is created, because
 * onCreateView binds the term once.
 */
package com.dalvoza.dh.ui.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import bindings.TermViewPagerBinding
import resources.BR
import app.zalleren.TermViewPager as TermViewPagerItem

class TermViewPagerFragment: Fragment() {

    private var listener: TermPager.TermListener? = null
    private var termObject: TermViewPagerItem? = null

    /**
     * A tap does nothing when no term is set or no listener is attached.
     */
    private fun onContainerClick(view: View) {
        termObject?.let {
            listener?.onTermClick(it)
        }
    }

    fun setTermObject(termViewPagerObject: TermViewPagerItem) {
        this.termObject = termViewPagerObject
    }

    fun setListener(listener: TermPager.TermListener) {
        this.listener = listener
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = TermViewPagerBinding.inflate(LayoutInflater.from(context), container, false)
        // The bound value is the term held at creation, and a later setTermObject does not rebind
        // it.
        binding.setVariable(BR.termObject, termObject)
        return binding.root.apply {
            setOnClickListener { v -> onContainerClick(v) }
        }
    }
}
