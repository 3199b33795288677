package com.dalvoza.ink;

public class DocumentSignatureFragment extends ListFragmentBase
{
	/**
	 * Needs no arguments Bundle.
	 */
	public static DocumentSignatureFragment create()
	{
		return new DocumentSignatureFragment();
	}
}
