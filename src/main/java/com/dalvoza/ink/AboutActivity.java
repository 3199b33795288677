package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogActivity;
import com.dalvoza.ink.utils.DSLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class displays information about the application.
 */
public class AboutActivity extends DSDialogActivity
{
    private static final String TAG = AboutActivity.class.getSimpleName();

    /**
     * Since onPause zeroes it, the value sent from onDestroy only covers what was counted after
     * the last pause.
     */
    private int m_SecretClickedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);

        m_SecretClickedCount = 0;

        DSApplication app = (DSApplication)getApplication();
        User currentUser = app.getCurrentUser();

        TextView textView;

        textView = findViewById(R.id.about_version);
        textView.setText("3.4.1");
        textView = findViewById(R.id.about_build);
        textView.setText("12158");
        textView = findViewById(R.id.about_server);
        textView.setText(currentUser.getBaseURL());

        // 'T' and 'Z' are quoted literals, so no time zone is read from the timestamp and the
        // device's default zone applies when parsing.
        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.getDefault());

        try
        {
            Date releaseDate = sdf.parse("2017-03-30T19:10Z");
            textView = findViewById(R.id.about_copy_right);
            String copyright = getString(R.string.About_copyright);
            copyright = String.format(copyright, DateFormat.format("yyyy", releaseDate));
            textView.setText(copyright);
        }
        catch (ParseException ex)
        {
            DSLog.w(TAG, "Error while parsing date");
        }
        findViewById(R.id.about_license).setOnClickListener(new LicenseClickListener());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // The up arrow replaces the home icon, and tapping it arrives in onOptionsItemSelected as
        // android.R.id.home.
        ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }
        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            default:
                // Any other item is passed to the superclass, and its return value is passed back
                // unchanged.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The counter is widened to long and sent along with the fixed event strings.
        DSAnalyticsUtil.getTrackerInstance(getApplicationContext())
                .sendEvent("top_secret", "exited",
                        "click_count", (long) m_SecretClickedCount);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        m_SecretClickedCount = 0;
    }

    private class LicenseClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                // Reads the whole licenses asset into memory so it can be passed as a string extra
                // instead of a file reference.
                InputStream resourceFile = getAssets().open("html/licenses.html");
                InputStreamReader isr = new InputStreamReader(resourceFile);
                StringBuilder sb = new StringBuilder();
                int bufSize = 1024;
                int result = 0;
                char[] buf = new char[bufSize];
                // read returns -1 at end of stream, which ends the loop. Only the chars read in
                // each pass are appended, so a short final read adds no leftover buffer content.
                while ((result = isr.read(buf)) > 0)
                {
                    sb.append(buf, 0, result);
                }

                Intent licIntent = new Intent(AboutActivity.this, DSWebActivity.class);
                // The page goes as an HTML string with a title, the javascript extra set to false,
                // and a height forced to the max_modal_height dimension in pixels.
                licIntent.putExtra("com.dalvoza.ink.DSActivity.title",
                        getString(R.string.About_third_party_licenses));
                licIntent.putExtra("com.dalvoza.ink.DSActivity.html", sb.toString());
                licIntent.putExtra("com.dalvoza.ink.DSWebActivity.javascript", false);
                licIntent.putExtra("forceOverrideHeight", getResources()
                        .getDimensionPixelSize(R.dimen.max_modal_height));
                startActivity(licIntent);
            }
            catch (IOException ex)
            {
                // If the asset cannot be opened or read, a short toast is shown and no activity is
                // started.
                Toast.makeText(AboutActivity.this, R.string.About_error_loading_third_party_licenses, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
