/*
 * Saves and returns a list of temporary files; the getter may return null.
 */
package app.prefs2

import java.io.File

interface TempFilesStore : ClearableStore {
    fun setTempFiles(tempFiles: List<File>)

    fun getTempFiles(): List<File>?
}
