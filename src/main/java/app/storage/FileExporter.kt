package app.storage

import app.result.Result2
import java.io.File

/**
 * Exports the app's logs: into a file under filesDir when saveLocally is set (the file comes
 * back), else as text (the text comes back).
 */
interface FileExporter {
    suspend fun exportFile(saveLocally: Boolean, filesDir: File): Result2<Pair<File?, String?>>
}
