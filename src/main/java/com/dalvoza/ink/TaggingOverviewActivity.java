/*
 * Hosts the page overview fragment full-screen and turns the fragment's page choice into this
 * activity's result. The same extra key, EXTRA_CURRENT_PAGE, carries the current page in through
 * the starting intent and the chosen page back out in the result intent.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Page;
import com.dalvoza.common.DSActivity;

/**
 * Shows every page of the envelope being tagged in a TaggingOverviewFragment. The page the user
 * picks goes back to the tagging screen in EXTRA_CURRENT_PAGE.
 */
public class TaggingOverviewActivity extends DSActivity implements TaggingOverviewFragment.IOverviewTagging {

    public static final String EXTRA_CURRENT_PAGE = TaggingOverviewActivity.class.getSimpleName() + ".currentPage";
    private static final String EXTRA_ENVELOPE = "com.dalvoza.ink.DSApplication.envelope";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change, the fragment manager brings back the fragment under its
        // tag. Checking for it first means a new fragment is added only on first creation, never a
        // second copy.
        if (getSupportFragmentManager().findFragmentByTag(TaggingOverviewFragment.TAG) == null) {
            Envelope envelope = getIntent().getParcelableExtra(EXTRA_ENVELOPE);
            Page currentPage = getIntent().getParcelableExtra(EXTRA_CURRENT_PAGE);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, TaggingOverviewFragment.newInstance(envelope, currentPage), TaggingOverviewFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void pageSelected(TaggingOverviewFragment overviewFragment, Page page) {
        // Calling finish() right after setResult hands the chosen page to the caller, which
        // receives it under RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_CURRENT_PAGE, page));
        finish();
    }
}
