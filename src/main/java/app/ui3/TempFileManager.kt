/*
 * Creates an empty private file in the app's files directory and records it at the front of the
 * temp-file list kept in shared preferences, so that list holds the newest file first.
 */
package app.ui3

import android.content.Context
import app.prefs2.SharedPrefsFactory
import java.io.File
import java.io.IOException
import java.util.LinkedList

object TempFileManager {
    @Throws(IOException::class)
    fun createTempFile(context: Context, prefix: String?, suffix: String?): File{
        val file = File.createTempFile(prefix ?: "", suffix, context.filesDir)
        context.openFileOutput(file.name, Context.MODE_PRIVATE).close()
        val tempFilesDeque = LinkedList(SharedPrefsFactory.tempFilesStore(context).getTempFiles())
        tempFilesDeque.addFirst(file)
        SharedPrefsFactory.tempFilesStore(context).setTempFiles(tempFilesDeque)
        if (tempFilesDeque.isEmpty()) {
            throw IOException("TempFiles are empty")
        }
        // Index 0 is the file just added by addFirst.
        return tempFilesDeque[0]
    }
}
