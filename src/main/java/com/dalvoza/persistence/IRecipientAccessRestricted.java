/*
 * Persists one boxed Boolean recipient-access flag, with the inherited clear().
 */
package com.dalvoza.persistence;

public interface IRecipientAccessRestricted extends ISharedPrefs
{
	void setRecipientAccessRestricted(Boolean recipientAccessRestricted);
	
	Boolean getRecipientAccessRestricted ();
}
