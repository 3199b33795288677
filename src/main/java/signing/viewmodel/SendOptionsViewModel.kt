package signing.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.lifecycle.ViewModel
import com.dalvoza.envelope.domain.bizobj.Document
import com.dalvoza.signing.domain.models.SigningApiCCRecipients
import app.prefs2.SharedPrefsFactory
import app.sharing.DocumentShareHelper
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class SendOptionsViewModel(private val context: Context) : ViewModel() {

    fun buildShareIntents(
        document: Document?,
        recipients: SigningApiCCRecipients?
    ): List<Intent> {
        val intentsMap: MutableMap<String?, Intent> = HashMap()
        val blacklist = SharedPrefsFactory.restrictionsStore(context).getSupportedLinks()
        val pm = context.packageManager
        var sendIntent: Intent? = null
        if (document != null) {
            sendIntent = DocumentShareHelper.createShareIntent(context, document)
        }
        if (sendIntent != null) {
            val resInfo = pm.queryIntentActivities(sendIntent, 0)
            for (info in resInfo) {
                val packageName = info.activityInfo.packageName
                // with a restrictions list, other apps are offered only when they match an entry of it
                if (!packageName.equals(context.packageName, ignoreCase = true) && !blacklist.isNullOrEmpty()) {
                    var nobreak = true
                    for (excludeName in blacklist) {
                        if (excludeName.equals("Drive", ignoreCase = true)) {
                            // all variations of Drive app
                            nobreak =
                                !packageName.startsWith("com.google.android.apps.docs")
                            if (!nobreak) break
                        } else if (packageName.equals(excludeName, ignoreCase = true)) {
                            // exact package
                            nobreak = false
                            break
                        } else {
                            // truncated package
                            nobreak =
                                !packageName.startsWith(
                                    "com." + excludeName?.lowercase(Locale.getDefault())
                                )
                            if (!nobreak) break
                        }
                    }
                    if (nobreak) continue
                }
                val intent = Intent(sendIntent)
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                intentsMap[info.activityInfo.packageName] = intent
            }
        }

        // with CC recipients and no restrictions list, e-mail apps are removed from the share options
        val shareIntentsList: MutableList<Intent> = ArrayList()
        if (recipients != null && (blacklist.isNullOrEmpty())) {
            val share = Intent(Intent.ACTION_SENDTO)
            share.data = Uri.parse("mailto:some@emaildomain.com")
            @SuppressLint("QueryPermissionsNeeded") val info =
                pm.queryIntentActivities(share, 0)
            for (appInfo in info) {
                intentsMap.remove(appInfo.activityInfo.packageName)
            }
        }
        shareIntentsList.addAll(intentsMap.values)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // hide the 'Android System' option when the system chooser is among the options
            var hasSystemChooser = false
            for (intent in shareIntentsList) {
                if (intent.component == null) {
                    continue
                }
                if (intent.component!!.className.equals(
                        "com.android.internal.app.chooseractivity",
                        ignoreCase = true
                    )
                ) {
                    hasSystemChooser = true
                }
            }
            // remove the system UI option
            val iterator = shareIntentsList.iterator()
            while (iterator.hasNext()) {
                val intent = iterator.next()
                if (hasSystemChooser && intent.component != null
                    && (intent.component!!.packageName.equals(
                        "com.android.systemui",
                        ignoreCase = true
                    ))
                ) {
                    iterator.remove()
                }
            }
        }
        return shareIntentsList
    }
}
