/*
 * Country-typed spinner adapter that adds nothing of its own; it passes the context and list
 * unchanged to CountryStateSpinnerAdapter.
 */
package com.dalvoza.ink;

import android.content.Context;

import app.envelope.Country;

import java.util.List;

public class HomeListAdapter extends CountryStateSpinnerAdapter<Country>
{

	public HomeListAdapter(Context context, List<Country> values)
	{
		super(context, values);
	}
}
