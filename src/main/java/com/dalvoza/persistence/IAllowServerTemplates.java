/*
 * Reads and writes one boxed Boolean flag, with the inherited clear().
 */
package com.dalvoza.persistence;

public interface IAllowServerTemplates extends ISharedPrefs
{
	void setAllowServerTemplates(Boolean allowServerTemplates);
	
	Boolean getAllowServerTemplates ();
}
