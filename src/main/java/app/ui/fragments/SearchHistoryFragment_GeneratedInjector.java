package app.ui.fragments;

/**
 * Contract for filling SearchHistoryFragment's dependency fields once it is attached; the fragment component
 * implements it.
 */
public interface SearchHistoryFragment_GeneratedInjector {
  void injectSearchHistoryFragment(SearchHistoryFragment searchHistoryFragment);
}
