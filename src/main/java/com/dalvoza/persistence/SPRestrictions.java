package com.dalvoza.persistence;

import android.content.SharedPreferences;
import android.text.TextUtils;

// Implementation of the IRestrictions interface that uses SharedPreferences
// as the underlying storage mechanism.
public class SPRestrictions implements IRestrictions {

    // Keys used to store and retrieve restrictions data in SharedPreferences.
    public static final String DOCUMENT_IMPORT_RESTRICTIONS = "document_import_restrictions";
    public static final String APP_SHARE_RESTRICTIONS = "app_share_restrictions";
    public static final String DOCUMENT_SHARE_RESTRICTIONS = "document_share_restrictions";
    /**
     * Lists are joined with this and split back, so an entry that contains a comma comes back as
     * several entries.
     */
    private static final String DELIMETER = ",";

    private SharedPreferences m_SharedPrefs;

    public SPRestrictions(SharedPreferences sharedPrefs) {
        m_SharedPrefs = sharedPrefs;
    }

    // Sets the document import restrictions to the given array of strings.
    // If the array is null or empty, the existing restrictions are removed.
    @Override
    public void setDocumentImportRestrictions(String[] importRestrictions) {
        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        // Unlike the two share setters, an empty array removes the key here, so the getter then
        // returns null.
        if (importRestrictions != null && importRestrictions.length > 0) {
            sp.putString(DOCUMENT_IMPORT_RESTRICTIONS, TextUtils.join(DELIMETER, importRestrictions));
        } else {
            sp.remove(DOCUMENT_IMPORT_RESTRICTIONS);
        }

        sp.apply();
    }

    // Returns an array of strings representing the current document import restrictions.
    // If no restrictions are set, returns null.
    @Override
    public String[] getDocumentImportRestrictions() {
        String restrictions = m_SharedPrefs.getString(DOCUMENT_IMPORT_RESTRICTIONS, null);
        // split drops trailing empty strings: "a,b," gives {"a", "b"}, while "a,,b" keeps the
        // empty middle entry.
        return restrictions != null ? restrictions.split(DELIMETER) : null;
    }

    // Sets the app share restrictions to the given array of strings.
    // If the array is null, the existing restrictions are removed.
    @Override
    public void setAppShareRestrictions(String[] appShareRestrictions) {
        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        if (appShareRestrictions != null) {
            // An empty array stores "", and the getter then returns a one-element array holding ""
            // rather than null.
            sp.putString(APP_SHARE_RESTRICTIONS, TextUtils.join(DELIMETER, appShareRestrictions));
        } else {
            sp.remove(APP_SHARE_RESTRICTIONS);
        }

        sp.apply();
    }

    // Returns an array of strings representing the current app share restrictions.
    // If no restrictions are set, returns null.
    @Override
    public String[] getAppShareRestrictions() {
        String restrictions = m_SharedPrefs.getString(APP_SHARE_RESTRICTIONS, null);
        return restrictions != null ? restrictions.split(DELIMETER) : null;
    }

    // Sets the document share restrictions to the given array of strings.
    // If the array is null, the existing restrictions are removed.
    @Override
    public void setDocumentShareRestrictions(String[] documentShareRestrictions) {
        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        if (documentShareRestrictions != null) {
            sp.putString(DOCUMENT_SHARE_RESTRICTIONS, TextUtils.join(DELIMETER, documentShareRestrictions));
        } else {
            sp.remove(DOCUMENT_SHARE_RESTRICTIONS);
        }

        sp.apply();
    }

    // Returns an array of strings representing the current document share restrictions.
    // If no restrictions are set, returns null.
    @Override
    public String[] getDocumentShareRestrictions() {
        String restrictions = m_SharedPrefs.getString(DOCUMENT_SHARE_RESTRICTIONS, null);
        return restrictions != null ? restrictions.split(DELIMETER) : null;
    }

    // Clears all stored restrictions from SharedPreferences.
    @Override
    public void clear() {
        SharedPreferences.Editor sp = m_SharedPrefs.edit();
        // Removes all three restriction keys and any other key in this file.
        sp.clear().apply();
    }
}
