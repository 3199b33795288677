/*
 * Runs the search screen. It inflates the search layout, stores the launching intent's DH_Source
 * on the view model, and wires the left button to leave search mode and restore the host
 * activity's toolbar. Once the view exists, it either loads content, adds a consent fragment, or
 * only records analytics, depending on HighlightManager eligibility and viewModel.isDhSpecific().
 * childFragmentShown decides whether the root view swallows touches, and searchActive decides
 * whether onResume hides the toolbar and shows the search bar again.
 */
package com.dalvoza.dh.ui.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources5.LayoutRes
import app.resources5.StringIds
import app.resources5.ViewIds
import app.rentemex.SuggestedTermClickListener
import app.ui2.show
import app.viewmodel2.DHViewModel
import com.dalvoza.core.ui.rewrite.BaseDialogLauncher
import highlight.HighlightManager
import java.util.HashMap

class SearchFragment : BaseDialogLauncher(), View.OnClickListener, SuggestedTermClickListener {

    private var searchActive = false
    private var activity: DHActivity? = null
    private lateinit var searchBar: View
    private lateinit var layoutManager: LinearLayoutManager
    private val viewModel: DHViewModel by viewModels()
    /**
     * This flag is set through setChildFragmentVisible and when onViewCreated adds the consent
     * fragment.
     */
    private var childFragmentShown = false
    /**
     * Until onCreateView assigns activity, the tapped term is dropped.
     */
    override fun onTermClicked(data: String) {
        activity?.let { it.openSearch(data) }
    }

    fun hideSearchBar() {
        searchBar.visibility = View.GONE
    }

    fun setChildFragmentVisible(visible: Boolean) {
        childFragmentShown = visible
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            ViewIds.left_btn -> {
                // The shared feedback flag in HighlightManager is reset before search mode is
                // left.
                HighlightManager.feedbackSent = false
                hideSearchBar()
                searchActive = false
                activity?.setToolbarVisible(true)
                activity?.setToolbarText(getString(StringIds.dh_menu_item_text))
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutRes.dh_rewrite_search_fragment_layout, container, false)
        view.setOnClickListener(this)
        // Touches are consumed unless a child fragment is shown
        view.setOnTouchListener { _, _ -> !childFragmentShown }
        // The `as` cast throws if the host is not a DHActivity, so this fragment only works inside
        // one.
        activity = getActivity() as DHActivity
        val source = activity?.intent?.getStringExtra("DH_Source")
        viewModel.source = source
        searchBar = view.findViewById(ViewIds.search_bar_holder)
        layoutManager = LinearLayoutManager(context)
        view.findViewById<ImageButton>(ViewIds.left_btn).run {
            setOnClickListener(this@SearchFragment)
        }
        HighlightManager.tutorialShown = false
        return view
    }

    override fun onResume() {
        super.onResume()
        viewModel.trackScreenView("search_screen", HashMap())
        // The hidden-toolbar search UI only comes back when searchActive is true; the left button
        // clears that flag.
        if (searchActive) {
            activity?.setToolbarVisible(false)
            searchBar.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            when {
                // The branches are checked in order. An opted-in eligible user loads content, an
                // eligible opt-out user gets the consent screen, and everyone else, including any
                // case where isDhSpecific() is false, only gets analytics.
                HighlightManager(this).isOptedInAndEligible() && viewModel.isDhSpecific() -> {
                    resetAndLoad()
                }
                HighlightManager(this).isEligibleOptOut() && viewModel.isDhSpecific() -> {
                    val fragment = ConsentFragment()
                    // The flag is set before the commit, so the root view stops consuming touches
                    // once the consent fragment is added. The transaction uses the activity's
                    // fragment manager, not childFragmentManager.
                    childFragmentShown = true
                    activity?.supportFragmentManager?.beginTransaction()?.add(ViewIds.child_fragment_container, fragment, ConsentFragment.getLogTag())?.commit()
                }
                else -> {
                    viewModel.trackAnalysis()
                    viewModel.trackScreenView("search_screen", HashMap())
                }
            }
        }
    }

    companion object {
        val tag: String = SearchFragment::class.java.simpleName

        fun newInstance(): SearchFragment = SearchFragment()
    }
}
