/*
 * Persists a list of file paths as one colon-joined string and rebuilds the list on read, keeping
 * only files that still exist. setTempFiles replaces the file's whole contents on each call.
 */
package app.prefs2

import android.content.SharedPreferences
import java.io.File
import java.util.LinkedList

/**
 * Manages shared paths preferences.
 */
class SharedPathsPrefs(private val prefs: SharedPreferences) : TempFilesStore {

    companion object {
        private const val KEY_PATHS = "Paths"
    }

    override fun getTempFiles(): MutableList<File> {
        val sharedPathsString = prefs.getString(KEY_PATHS, null)
        val filesList = LinkedList<File>()

        if (sharedPathsString != null) {
            // The trailing separator yields an empty last piece, which is skipped here. For
            // example, /a:/b: splits into /a, /b and an empty string.
            for (pathString in sharedPathsString.split(":")) {
                if (pathString.isEmpty()) continue

                val file = File(pathString)
                if (file.exists()) {
                    filesList.add(file)
                }
            }
        }

        return filesList
    }

    override fun setTempFiles(files: List<File>) {
        val editor = prefs.edit()
        // Clearing first drops every other key in this file, not only Paths. An empty list stores
        // an empty string, which reads back as an empty list.
        editor.clear()

        val pathsBuilder = StringBuilder()
        for (file in files) {
            pathsBuilder.append(file.absolutePath)
            pathsBuilder.append(":")
        }

        editor.putString(KEY_PATHS, pathsBuilder.toString())
        editor.apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }
}
