/*
 * Lists six date ranges for searching managed documents, each pairing a string resource for its
 * label with a span in days.
 */
package com.dalvoza.ink;

public enum SearchDateRange {
    /**
     * ALL_TIME carries Long.MAX_VALUE rather than a real day count.
     */
    ALL_TIME(R.string.ManageDocuments_search_date_range_all, Long.MAX_VALUE),
    LAST_YEAR(R.string.ManageDocuments_search_date_range_last_year, 366),
    LAST_SIX_MONTHS(R.string.ManageDocuments_search_date_range_last_6_months, 183),
    LAST_MONTH(R.string.ManageDocuments_search_date_range_last_month, 30),
    LAST_WEEK(R.string.ManageDocuments_search_date_range_last_week, 7),
    LAST_DAY(R.string.ManageDocuments_search_date_range_last_day, 1);

    private final int mDescription;
    /**
     * Days back from now that the range covers, for example 183 for LAST_SIX_MONTHS.
     */
    private final long mFromDays;

    SearchDateRange(int description, long fromDays) {
        mDescription = description;
        mFromDays = fromDays;
    }

    public int getDescriptionStringId() {
        return mDescription;
    }

    public long getFromDays() { return mFromDays; }
}
