/*
 * Turns the result of a file-picker activity into one delivery to a pending WebView file-path
 * callback. onActivityResult branches on the result code: an OK result is checked for data and
 * parsed by BrowseFilesDelegate, whose callback feeds deliverResult, while a cancelled result
 * sends null. Both paths clear filePathCallback after calling it, so a stored callback receives at
 * most one value. Any other result code leaves the callback pending.
 */
package app.chooser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher

class FilePickerCallbackHandler(
    private val context: Context,
    private val browseFilesDelegate: BrowseFilesDelegate,
    private val resultLauncher: ActivityResultLauncher<Intent>?
) {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    fun onActivityResult(result: ActivityResult) {
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                handleResultIntent(result.data)
            }

            Activity.RESULT_CANCELED -> {
                cancelCallback()
            }
        }
    }

    private fun hasResultData(intent: Intent?): Boolean {
        // True when the intent carries either a single data string or clip data, which are the two
        // sources BrowseFilesDelegate.parseResult reads.
        return intent?.dataString != null || intent?.clipData != null
    }

    private fun cancelCallback() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
    }

    private fun handleResultIntent(intent: Intent?) {
        if (!hasResultData(intent)) {
            throw NotImplementedError()
        }
        browseFilesDelegate.parseResult(intent) { deliverResult(it) }
    }

    /**
     * The result may be null when the delegate found no URIs. Clearing the field afterwards keeps
     * a later result from reaching the same callback twice.
     */
    private fun deliverResult(result: Array<Uri>?) {
        filePathCallback?.onReceiveValue(result)
        filePathCallback = null
    }

}
