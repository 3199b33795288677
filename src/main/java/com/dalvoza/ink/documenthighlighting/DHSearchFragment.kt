/*
 * Lets the user pick a suggested term from a list or type one in a search bar, and hands the
 * chosen term to the hosting DocumentHighlightingActivity, which shows the highlighted results.
 * Both paths meet in onItemClicked, which logs the term to analytics before calling the activity.
 * The typed text and whether search mode was opened are kept in DHUtil.searchViewString and
 * DHUtil.isSearchClicked, so onResume can restore the field and the bar. While the user types, a
 * text watcher swaps between the suggestion list and the clear button.
 */
package com.dalvoza.ink.documenthighlighting

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.envelope.ViewUtils
import java.util.LinkedHashMap

/**
 * Fragment that lets the user search the document for a term or pick a suggested one.
 */
class DHSearchFragment : Fragment(), OnSuggestedTermClickListener, View.OnClickListener {
    private lateinit var mSearchTermRV: RecyclerView
    private lateinit var mHeaderTextView: TextView
    private lateinit var rightClearButton: ImageButton
    private var mSearchView: EditText? = null
    private lateinit var mSearchBar: View
    /**
     * Kept in step with the field's focus by the listener set in onCreateView, and read by
     * setSearchBar.
     */
    private var isSearchFocused = false

    private var currentActivity: DocumentHighlightingActivity? = null
    private lateinit var linearLayoutManager: LinearLayoutManager

    private var keyboardClosedExplicitly = false
    /**
     * Called by SearchTermAdapter for a tapped suggestion, and by the keyboard search action with
     * the cleaned text.
     */
    override fun onItemClicked(data: String) {
        displayDataFragment(data)
    }

    override fun onResume() {
        super.onResume()
        DHUtil.sendTelemetryEvent("search_screen", mutableMapOf())
        // Setting the text fires the text watcher, so the list and clear button already match it
        // before setSearchBar runs.
        mSearchView?.setText(DHUtil.searchViewString)
        setSearchBar()
        // Recomputes visibility from the restored text; an empty string shows the list and hides
        // the clear button.
        setListViewOnText(mSearchView?.text.toString())
        if (keyboardClosedExplicitly) {
            currentActivity?.setToolBarVisibility(false)
            mSearchBar.visibility = View.VISIBLE
        }
    }

    private fun clearSearchView() {
        mSearchView?.text?.clear()
        // Clearing the stored string too keeps onResume from putting the old text back.
        DHUtil.searchViewString = ""
    }

    /**
     * Display the Data Fragment which shows highlighted data.
     * @param data to be displayed in the data fragment
     */
    private fun displayDataFragment(data: String) {
        val properties: MutableMap<AnalyticsProperty, String> = LinkedHashMap()
        properties[AnalyticsProperty.Highlight_Search_Term] = data

        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
            .track(
                AnalyticsEvent.Document_Analysis_Search_Term,
                FeatureArea.Document_Hightlighting,
                properties
            )
        // Analytics is sent before navigation, for suggested and typed terms alike.
        currentActivity?.displayDataFragment(data)
    }

    /**
     * Hide list when user is typing a new keyword.Hide clear button from right when search bar is empty
     * @param editTextString searchView edit field string
     */
    private fun setListViewOnText(editTextString: String) {
        // Only emptiness matters: an empty field shows the suggestions and header, while any text,
        // even a single space, hides them and shows the clear button.
        val length = editTextString.length
        if (length == 0) {
            mSearchTermRV.visibility = View.VISIBLE
            mHeaderTextView.visibility = View.VISIBLE
            rightClearButton.visibility = View.GONE
        } else {
            mSearchTermRV.visibility = View.GONE
            mHeaderTextView.visibility = View.GONE
            rightClearButton.visibility = View.VISIBLE
        }
    }

    /**
     * Opens the search bar and the keyboard if the search field has text; otherwise keeps the
     * field focused while searching is active or hides the search bar.
     * @return true if the search bar was opened
     */
    private fun setSearchBar(): Boolean {
        return if (mSearchView?.length() == 0) {

            // With an empty field, the bar stays up only if the field had focus or search mode was
            // entered through the toolbar button; otherwise the bar is closed.
            if (isSearchFocused || DHUtil.isSearchClicked) {
                mSearchView?.requestFocus()
            } else {
                clear()
            }
            false
        } else {
            // Non-empty text restored from DHUtil reopens the bar with the keyboard, so the user
            // sees the term they last searched.
            mSearchView?.requestFocus()
            mSearchView?.visibility = View.VISIBLE
            currentActivity?.setToolBarVisibility(false)
            mSearchBar.visibility = View.VISIBLE
            // open the keyboard
            (currentActivity
                ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(
                mSearchView,
                0
            )
            true
        }
    }

    /**
     * Empties the field and the stored string and hides the search bar, without touching the
     * toolbar.
     */
    fun clear() {
        clearSearchView()
        mSearchBar.visibility = View.GONE
    }

    override fun onClick(view: View?) {

        when (view?.id) {
            // The toolbar button opens search mode; the flag makes later onResume calls keep the
            // empty field focused.
            R.id.right_action_button -> {
                mSearchView?.requestFocus()
                DHUtil.isSearchClicked = true
                clearSearchView()
                (currentActivity
                    ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(
                    mSearchView,
                    0
                )
                currentActivity?.setToolBarVisibility(false)
                mSearchBar.visibility = View.VISIBLE
            }
            // Taps on the field itself do nothing, so they don't fall into the else branch and
            // clear the typed text.
            R.id.search_edit_text -> {}
            R.id.left_btn -> {
                // The back button leaves search mode, restores the toolbar with its text title and
                // hides the keyboard.
                DHUtil.isSearchClicked = false
                clear()
                keyboardClosedExplicitly = false
                currentActivity?.setToolBarVisibility(true)
                currentActivity?.displayTextToolbar(
                    getString(R.string.dh_menu_item_text)
                )
                ViewUtils.hideKeyboard(currentActivity, mSearchBar.windowToken)
            }
            else -> {
                // Reached by the clear button and by taps on the root view: the text is cleared
                // and the suggestions are shown again.
                mSearchTermRV.visibility = View.VISIBLE
                clearSearchView()
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The fragment must be hosted by DocumentHighlightingActivity, because the cast below
        // throws otherwise.
        val rootView = inflater.inflate(R.layout.dh_search_fragment_layout, container, false)
        rootView.setOnClickListener(this)
        // Get the reference of the activity
        currentActivity = activity as DocumentHighlightingActivity

        //Get the reference of the search bar layout
        mSearchBar = rootView.findViewById(R.id.search_bar_holder)

        mHeaderTextView = rootView.findViewById(R.id.header_text)
        // Populate the list with suggested search terms
        mSearchTermRV = rootView.findViewById(R.id.search_term_rv)
        linearLayoutManager = LinearLayoutManager(context)
        mSearchTermRV.layoutManager = linearLayoutManager
        mSearchTermRV.setHasFixedSize(true)
        mSearchView = rootView.findViewById(R.id.search_edit_text)
        // The right action button belongs to the activity's layout, not this fragment's, so it is
        // found through the activity.
        currentActivity?.findViewById<ImageButton>(R.id.right_action_button)
            ?.setOnClickListener(this)
        rightClearButton = rootView.findViewById(R.id.right_btn)
        rightClearButton.setOnClickListener(this)
        rootView.findViewById<ImageButton>(R.id.left_btn).setOnClickListener(this)
        // The term list comes from a ViewModel scoped to this fragment.
        val searchTermList =
            ViewModelProvider(this).get(SearchTermViewModel::class.java).getSearchTermList()
        // context!! throws if the fragment is not attached when the view is created.
        val searchTermAdapter =
            SearchTermAdapter(searchTermList, context!!, this)
        mSearchTermRV.adapter = searchTermAdapter
        mSearchView?.setOnClickListener(this)

        // Toggle the suggestion list and clear button while the user types
        mSearchView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Only afterTextChanged does any work; it runs both for typing and for setText in
            // onResume.
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    setListViewOnText(it.toString())
                }

            }
        })

        mSearchView?.setOnFocusChangeListener { _, hasFocus -> isSearchFocused = hasFocus }
        // Search starts when the user presses the search action on the keyboard
        mSearchView?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mSearchView?.text?.let {
                    // Each run of non-letters becomes one space and the ends are trimmed:
                    // "tax-rate 2024!" becomes "tax rate", while "123" becomes "" and gets the
                    // toast.
                    val searchTerm = it.toString().replace(
                        "[^a-zA-Z]+".toRegex(),
                        " "
                    ).trim()
                    // The cleaned term is stored even when empty, so onResume restores the cleaned
                    // text, not what was typed.
                    DHUtil.searchViewString = searchTerm
                    if (searchTerm.isEmpty()) {
                        Toast.makeText(
                            activity,
                            getString(R.string.valid_string_toast),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        onItemClicked(searchTerm)
                    }
                }
            }
            // Returning false leaves the action unconsumed, so the system's default handling for
            // it still runs.
            false
        }
        return rootView
    }

    companion object {
        /**
         * TAG holds the class's simple name, "DHSearchFragment".
         */
        val TAG = DHSearchFragment::class.simpleName.toString()
    }
}
