/*
 * Persists three string arrays of restrictions, for document sharing, document import and app
 * sharing; each is set and read back as a whole array.
 */
package com.dalvoza.persistence;

public interface IRestrictions extends ISharedPrefs
{
	void setDocumentShareRestrictions (String[] documentshareRestrictions);

	String[] getDocumentShareRestrictions ();

	void setDocumentImportRestrictions (String[] documentImportRestrictions);

	String[] getDocumentImportRestrictions ();

	void setAppShareRestrictions (String[] appShareRestrictions);

	String[] getAppShareRestrictions ();

}
