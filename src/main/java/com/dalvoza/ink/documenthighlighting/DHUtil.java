package com.dalvoza.ink.documenthighlighting;

import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.FeatureFlag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs2.SharedPrefsFactory;
import app.util4.SemicolonListUtilsKt;
import telemetry.event.TrackedEvent;

/**
 * State that the document highlighting screens share while the user searches and views
 * highlights: the search text and whether the search box was tapped, the term that was searched
 * last, whether a new search was asked for, and the envelope whose highlights were viewed until its
 * feedback is sent. Also reads the suggested search terms, keeps the pager coach mark to one
 * showing, and sends the screens' telemetry.
 */
public final class DHUtil {

    /** The text in the search box, kept while the screens are recreated. */
    public static String searchViewString = "";

    /** Whether the search box was tapped, so that the search screen reopens focused. */
    public static boolean isSearchClicked;

    /** The envelope whose highlights were viewed, until the feedback dialog closes. */
    public static String dhEnvelopId;

    private static String lastSearchedTerm;
    private static boolean newSearch;

    private DHUtil() {
    }

    public static void setSearchViewString(String searchString) {
        searchViewString = searchString;
    }

    public static void setSearchClicked(boolean searchClicked) {
        isSearchClicked = searchClicked;
    }

    /** The term that was searched last, or null before the first search. */
    public static String getLastSearchedTerm() {
        return lastSearchedTerm;
    }

    public static void setLastSearchedTerm(String searchedTerm) {
        lastSearchedTerm = searchedTerm;
    }

    public static boolean isNewSearch() {
        return newSearch;
    }

    public static void setNewSearch(boolean isNewSearch) {
        newSearch = isNewSearch;
    }

    /**
     * Viewing keeps the envelope id for the feedback that follows; closing the feedback clears it.
     */
    public static void setDHViewed(boolean viewed, String envelopeId) {
        dhEnvelopId = viewed ? envelopeId : null;
    }

    /** True until the coach mark of the results pager has been shown once. */
    public static boolean shouldDisplayCoachMarkForViewPager() {
        return !SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getViewPagerToolTip();
    }

    public static void setCoachMarkForViewPagerDisplay(boolean displayed) {
        SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).setViewPagerToolTip(displayed);
    }

    /** The suggested search terms from the remote configuration, which lists them split by ";". */
    public static List<String> getSearchTermList() {
        List<String> terms = new ArrayList<>();
        String configured = FeatureFlag.DH_SEARCH_TERM_LIST.getString();
        if (configured != null) {
            for (String term : SemicolonListUtilsKt.splitSemicolons(configured)) {
                if (!term.isEmpty()) {
                    terms.add(term);
                }
            }
        }
        return terms;
    }

    /** Sends a screen event of document highlighting with the given screen name and values. */
    public static void sendTelemetryEvent(String screen, Map<String, String> values) {
        Map<String, String> data = new HashMap<>(values);
        data.put("Feature", "Document Highlighting");
        data.put("Screen", screen);
        DSApplication.getInstance().getDSTelemetryLogger().sendSingleTelemetryEvent(
                TrackedEvent.SCREEN.getCategory(), TrackedEvent.SCREEN.getEventName(), data);
    }
}
