package app.chooser

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri

class BrowseFilesDelegate(private val context: Context) {

    /**
     * A null intent reports null. Clip data takes priority over the data string, and an intent
     * with neither also reports null.
     */
    fun parseResult(intent: Intent?, onResult: (Array<Uri>?) -> Unit) {
        intent ?: return onResult(null)

        var result: Array<Uri>? = null

        // Prefer the clip data of a multi-file selection over the single data string

        val clipData = intent.clipData
        val dataString = intent.dataString
        when {
            clipData != null -> {
                result = parseClipData(clipData)
            }

            dataString != null -> {
                result = parseDataString(dataString)
            }
        }

        onResult(result)
    }

    // Collects the URIs of a multi-file selection, or null when there are none
    private fun parseClipData(data: ClipData): Array<Uri>? {
        val mutableList = mutableListOf<Uri>().apply {
            for (i in 0 until data.itemCount) {
                add(data.getItemAt(i).uri)
            }
        }

        // Zero clip items give null rather than an empty array.
        return mutableList.toTypedArray().takeIf { mutableList.isNotEmpty() }
    }

    // Wraps the data string of a single-file selection as a URI array
    private fun parseDataString(data: String): Array<Uri>? {
        // Always a one-element array.
        return Uri.parse(data).let { arrayOf(it) }
    }
}
