package app.intents

import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import java.io.File

/**
 * The system screens the settings screen sends the user to: the app's notification settings, the
 * notification ringtone picker and the e-mail app for feedback.
 */
object IntentHelper {

    private const val FEEDBACK_ADDRESS = "feedback@signapp.example"
    private const val FILE_PROVIDER_AUTHORITY = "com.dalvoza.ink.fileprovider"

    /**
     * The system's notification settings of this app.
     */
    fun notificationSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)

    /**
     * The notification ringtone picker, with the stored ringtone preselected. The picked tone comes
     * back in RingtoneManager.EXTRA_RINGTONE_PICKED_URI.
     */
    fun ringtoneIntent(context: Context, existingUri: String): Intent =
        Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
            .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
            .putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Notification Ringtone")
            .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(existingUri))

    /**
     * A feedback e-mail: the account summary and the device, then the log. The log comes either as
     * a file, attached through the app's file provider, or as text appended to the body.
     */
    fun feedbackIntent(context: Context, logFile: File?, logText: String?, accountSummary: String): Intent {
        val appVersion = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull()
        val body = StringBuilder(accountSummary)
            .append("API Level: ").append(Build.VERSION.SDK_INT)
            .append("\nDevice: ").append(Build.MODEL)
            .append("\n\n")
        logText?.let { body.append(it) }
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(FEEDBACK_ADDRESS))
            .putExtra(Intent.EXTRA_SUBJECT, "SignApp for Android v" + (appVersion ?: "DEBUG") + " Feedback")
            .putExtra(Intent.EXTRA_TEXT, body.toString())
        logFile?.let {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, it))
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return intent
    }
}
