/*
 * Shows a preview of the template passed in the launching intent and lets the user go on to build
 * from it. onCreate reads the template and sets the title. It then either takes an envelope
 * already held in the application's envelope cache (when the SMS delivery templates flag is on) or
 * starts a background loader that produces the envelope from the template. Either way the envelope
 * is shown in an EnvelopePreviewFragment, which is found or added under its tag. The shared
 * envelope field also decides whether the use-template link is enabled, and the link writes it
 * back to the cache.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.content.Loader;

import app.config.FeatureFlag;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.TemplateDefinition;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.TemplateManager;
import com.dalvoza.forklift.ChainResult;

public class TemplatePreviewActivity extends DSActivity implements EnvelopePreviewFragment.Callbacks {

    /**
     * Intent extra key for the parcelable TemplateDefinition, built from the simple class name, so
     * it reads "TemplatePreviewActivity.template".
     */
    public static final String templateExtra = TemplatePreviewActivity.class.getSimpleName() + ".template";

    private TemplateDefinition template;
    private User user;
    /**
     * Stays null until the cache or the loader supplies an envelope; its nullness enables or
     * disables the use-template link.
     */
    private Envelope envelope;
    private TextView useTemplateLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_template_preview);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Get the Template to be previewed
        Intent intent = getIntent();

        template = intent.getParcelableExtra(templateExtra);
        user = DSApplication.getInstance().getCurrentUser();

        updateTitle(template);
        if (DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES)) {
            envelope = DSApplication.getInstance().getEnvelopeCache().getEnvelope();
            // The fragment manager restores an existing fragment after recreation, so a new one is
            // added only when none is found under the tag, which avoids stacking duplicates.
            EnvelopePreviewFragment fragment = (EnvelopePreviewFragment) getSupportFragmentManager().findFragmentByTag(EnvelopePreviewFragment.TAG);

            if (fragment == null) {
                fragment = EnvelopePreviewFragment.newInstanceWithTemplate(envelope, true);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.template_preview_container, fragment, EnvelopePreviewFragment.TAG)
                        .commit();
            }
            // Rebuilds the menu so that onCreateOptionsMenu applies the action bar settings again.
            supportInvalidateOptionsMenu();
        } else {
            // Load the Template and show its Pages
            this.loadTemplate(template);
        }
        // Initialize the link to Use the Template
        this.setupUseTemplateLink();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Show the Back button
        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowCustomEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        EnvelopePreviewFragment fragment = (EnvelopePreviewFragment) getSupportFragmentManager().findFragmentByTag(EnvelopePreviewFragment.TAG);
        if (fragment != null) {
            // The fragment's views are set up again before the default back handling runs; the
            // custom transition then slides this screen out to the right.
            fragment.setupViews();
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void loadTemplate(TemplateDefinition template) {
        // A null template adds no fragment and starts no loader, so the preview stays empty and
        // the link stays disabled.
        if (template == null) return;

        EnvelopePreviewFragment envelopeFragment = (EnvelopePreviewFragment) getSupportFragmentManager().findFragmentByTag(EnvelopePreviewFragment.TAG);

        if (envelopeFragment == null) {
            // Show the Preview Fragment
            envelopeFragment = EnvelopePreviewFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.template_preview_container,
                            envelopeFragment,
                            EnvelopePreviewFragment.TAG)
                    .commit();
        }
        // Effectively final copy, because the anonymous loader callback below captures it.
        final EnvelopePreviewFragment finalEnvelopeFragment = envelopeFragment;
        // Load the Template in the back ground
        getSupportLoaderManager().restartLoader(
                0,
                null,
                new TemplateManager.LoadTemplate(template, this.user) {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<Envelope>> loader, ChainResult<Envelope> data) {
                        // data.get() returns the envelope or throws the chain's failure; any
                        // Throwable in this block shows the failure toast and closes the activity.
                        try {
                            envelope = data.get();
                            useTemplateLink.setEnabled(envelope != null);
                            finalEnvelopeFragment.setEnvelope(envelope);
                            supportInvalidateOptionsMenu();
                        }
                        catch(Throwable t) {
                            Toast.makeText(TemplatePreviewActivity.this, TemplatePreviewActivity.this.getString(R.string.BuildTemplate_failed_to_load_template_preview), Toast.LENGTH_LONG).show();
                            finish();
                        }
                        finally {
                            // Loader 0 is destroyed after both success and failure, so a later
                            // lifecycle pass does not deliver the same result again.
                            TemplatePreviewActivity.this.getSupportLoaderManager().destroyLoader(0);
                        }
                    }
                });
    }

    private void updateTitle(TemplateDefinition template) {
        if(template == null) return;

        // A template with a null name gets an empty title instead of a null one.
        this.setTitle(template.getName() != null ? template.getName() : "");
    }

    private void setupUseTemplateLink() {
        useTemplateLink = findViewById(R.id.use_template_link);
        if (useTemplateLink == null) {
            return;
        }

        useTemplateLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the envelope over through the application-wide cache, the same store the
                // flagged path of onCreate reads. The activity then finishes, so Back from
                // BuildTemplateActivity does not return to this preview.
                DSApplication.getInstance().getEnvelopeCache().setEnvelope(envelope);
                Intent intent = new Intent(TemplatePreviewActivity.this.getApplicationContext(), BuildTemplateActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // On the loader path the envelope is still null here, so the link starts disabled until
        // onLoadFinished enables it; on the flagged path it follows the cached envelope.
        useTemplateLink.setEnabled(envelope != null);
    }
}
