package com.dalvoza.settings.ui.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.dalvoza.core.ui.rewrite.WebViewActivity
import app.config.AppSettings
import app.resources7.DimenIds
import app.resources7.DrawableResources
import dagger.hilt.android.AndroidEntryPoint
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import app.model.provider.UserProvider
import app.util.logging.DsLogger
import app.settings2.SettingsFragmentBinding
import app.resources4.LayoutIds
import app.resources4.StringResourceIds
import app.ui2.setOnTapListener

@AndroidEntryPoint(AppCompatActivity::class)
class AboutActivity: Hilt_AboutActivity() {

    @Inject
    lateinit var userInfo: UserProvider

    @Inject
    lateinit var dsLogger: DsLogger

    private lateinit var binding: SettingsFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, LayoutIds.about_activity)
        setSupportActionBar(binding.toggle.toolbar)
        binding.bindUser(userInfo.getUser())
        binding.bindEnvelope(AppSettings)
        // Must come after binding is assigned, because it writes to binding.label and
        // binding.aboutLicense.
        setCopyrightYear()
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            setHomeAsUpIndicator(DrawableResources.ic_close_default)
            setTitle(StringResourceIds.About_title)

        }
        return true;
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Parses the buildTime into the app's build year for the copyright label
     * and opens the third-party licenses when the license label is tapped
     **/
     private fun setCopyrightYear() {
        // The Z is quoted, so the text must end in a literal Z and is not read as an offset. The
        // time is taken in the device's default zone, which can shift the year for build times
        // close to midnight at year end.
        val inputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.getDefault())
        // Any exception from parsing or formatting is logged instead of crashing, and the label
        // keeps the text the layout gave it.
        runCatching {
            // A null or empty buildTime skips the label update without logging anything.
            if(!AppSettings.buildTime.isNullOrEmpty()) {
                val finalDate = AppSettings.buildTime!!.let {
                    inputDateFormat.parse(it)
                }
                binding.label.text = String.format(
                    getString(StringResourceIds.About_copyright),
                    android.text.format.DateFormat.format("yyyy", finalDate)
                )
            }
        } .onFailure {
            dsLogger.log(this::class.java.simpleName, "Error while parsing date ${it.message}")
        }

        // This sits outside runCatching, so tapping the license label still works when the date
        // parse fails.
        binding.aboutLicense.setOnTapListener {
            openThirdPartyLicenses(this)
        }
    }

    /**
     * Loads the entire licenses asset into memory and passes it to WebViewActivity as an Intent
     * extra. Any failure while opening or reading the asset shows a short toast instead.
     */
    private fun openThirdPartyLicenses(activity: AboutActivity) {
        kotlin.runCatching {
            val asset = activity.assets.open("html/licenses.html")
            val licensesHtmlReader = InputStreamReader(asset)
            val builder = StringBuilder()
            val c = CharArray(1024)
            // This starting value is never used, because the loop condition assigns count before
            // the body reads it.
            var count = Int.MAX_VALUE
            // read returns -1 at end of stream, which ends the loop. Only the first count chars
            // are appended, since the last read may fill the buffer only partly.
            while (licensesHtmlReader.read(c).also({ count = it }) > 0) {
                builder.append(c, 0, count)
            }
            Intent(activity, WebViewActivity::class.java).apply {
                // The title is passed as a resource id, not as resolved text.
                putExtra("WebView.title", StringResourceIds.About_third_party_licenses)
                putExtra("WebView.html", builder.toString())
                putExtra("WebView.javascript", false)
                putExtra("forceOverrideHeight", activity.resources.getDimensionPixelSize(DimenIds.max_modal_height))
            }.run {
                startActivity(this)
            }
        }.onFailure {
            Toast.makeText(
                activity.applicationContext,
                StringResourceIds.About_error_loading_third_party_licenses, Toast.LENGTH_SHORT
            )
                .show()
        }
    }
}
