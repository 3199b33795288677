package com.dalvoza.androidsdk.core.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class DSMDateUtils {

    companion object {
        private var TAG = DSMDateUtils::class.java.simpleName
        /**
         * Locale.US keeps digits and field text fixed whatever the device locale. The pattern has
         * no zone field, so the zone comes only from the init block below.
         */
        private val DATE_FORMAT: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)

        init {
            // Set once before any use, so format() and formatInUTC() write UTC wall time and
            // getDate() reads strings as UTC.
            DATE_FORMAT.timeZone = TimeZone.getTimeZone("UTC")
        }

        /**
         * Formats the time and date as per the UTC (UniversalTimeZone) format.
         *
         * @param date
         * @return Formatted date in yyyy-MM-dd'T'HH:mm:ss.SSS
         */
        fun format(date: Date): String {
            return synchronized(DATE_FORMAT) { DATE_FORMAT.format(date) }
        }

        /**
         * Formats date in UTC and appends at the end of date, "Z".
         *
         * @param date Date object
         * @return Date, formatted as a String (example: `2016-08-05T17:23:35.156Z`)
         */
        fun formatInUTC(date: Date): String {
            val dateString = synchronized(DATE_FORMAT) { DATE_FORMAT.format(date) }
            // The pattern has no zone letter, so the literal Z marks the value as UTC, e.g.
            // 2016-08-05T17:23:35.156Z.
            return dateString + "Z"
        }

        /** Format date and time according to the Account date format */
        fun getAccountDateFormat(dateFormat: String, timeFormat: String?, aToken: String?): String {
            // Example: "MM/dd/yyyy", "hh:mm", "true" gives "MM/dd/yyyy | hh:mm a z". If the joined
            // pattern is rejected, the time part is dropped and no zone is added.
            var format = dateFormat
            var tz = false
            if (timeFormat != null && timeFormat.lowercase(Locale.getDefault()) != "none") {
                format += " | " + timeFormat
                if (isValidDateFormat(format)) {
                    tz = true
                } else
                    format = dateFormat // reset
            }
            // Added even when the time part was dropped; only the exact string "true" counts.
            if (aToken != null && aToken == "true") {
                format += " a" // add am/pm
            }
            // tz is true only when the joined pattern passed isValidDateFormat.
            if (timeFormat != null && timeFormat.lowercase(Locale.getDefault()) != "none" && tz) {
                format += " z" // add timeZone
            }
            return format
        }

        /**
         * Returns a `Date` object when given a string dateString which is in the proper format for the
         * SimpleDateFormat.
         *
         * @param dateString String with properly formatted date and time
         * @return Date formatted according to the date and time
         */
        fun getDate(dateString: String?): Date? {
            // Null input returns null without logging; an unparsable string is logged and also
            // gives null. parse(String) need not consume the whole text, so a trailing Z from
            // formatInUTC is accepted.
            val date: Date?
            try {
                /*
                 * Sometimes there isn't a date.
                 * If DateString is null, we will use the default which right now is null
                 */
                date = dateString?.let { synchronized(DATE_FORMAT) { DATE_FORMAT.parse(it) } }
            } catch (e: Exception) {
                DSMLog.e(TAG, "Error in getting Date from dateString: " + e.message)
                return null
            }

            return date
        }

        /**
         * Returns today's date in the format yyyy-MM-dd'T'HH:mm:ss.SSS.
         *
         * @return date object in UTC timeformat yyyy-MM-dd'T'HH:mm:ss.SSS
         */
        fun getTodaysDate(): Date {

            var date: Date?
            try {
                val dateString: String = synchronized(DATE_FORMAT) { DATE_FORMAT.format(Date()) }
                date = synchronized(DATE_FORMAT) { DATE_FORMAT.parse(dateString) }
            } catch (e: Exception) {
                DSMLog.e(TAG, "Error in getting Date with UTC TimeZone")
                date = null
            }

            // Never returns null: on any failure the current Date() is used.
            return date ?: Date()
        }

        fun isValidDateFormat(dateFormat: String): Boolean {
            try {
                // Only the pattern syntax is checked; the constructor throws
                // IllegalArgumentException on an unknown pattern letter.
                SimpleDateFormat(dateFormat, Locale.getDefault())
            } catch (e: Exception) {
                return false
            }

            return true
        }
    }
}
