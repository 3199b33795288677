/*
 * A ListFragment with a static factory and no behavior of its own.
 */
package com.dalvoza.ink;

import androidx.fragment.app.ListFragment;

public class DocumentSignatureFragment extends ListFragment
{
	public static DocumentSignatureFragment create()
	{
		return new DocumentSignatureFragment();
	}
}
