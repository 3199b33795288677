/*
 * Exports device logs by running logcat on the given dispatcher. The logs are either written to a
 * timestamped file under filesDir or returned as text. On success the Result2 holds the file or
 * the text, with the other left null.
 */
package settings.logs

import app.result.Result2
import app.storage.FileExporter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.util.logging.DsLogger
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogRetriever(
    private val dispatcher: CoroutineDispatcher,
    private val runtime: Runtime,
    private val logger: DsLogger
) : FileExporter {
    override suspend fun exportFile(saveLocally: Boolean, filesDir: File): Result2<Pair<File?, String?>> {
        var logFile: File? = null
        var logText: String? = null
        // This stays Idle if anything fails, because the failure is only logged.
        var result: Result2<Pair<File?, String?>> = Result2.Idle

        withContext(dispatcher) {
            runCatching {
                if (saveLocally) {
                    // The name has minute precision, so two exports in the same minute use the
                    // same file name.
                    val date = SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH).format(Date())
                    logFile = File(filesDir, "DSLogs_$date.txt")
                    // waitFor blocks until logcat has finished dumping, so the file is complete
                    // before success is reported.
                    runtime.exec("logcat -f " + logFile?.absolutePath + " -d *:D").waitFor()
                } else {
                    // Only the last 100 lines are read into a string. No file is made in this
                    // branch.
                    val process = runtime.exec("logcat -t 100 -d *:D")
                    val reader = BufferedReader(InputStreamReader(process.inputStream))
                    val output = java.lang.StringBuilder()
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        output.append(line).append("\n")
                    }
                    reader.close()
                    process.destroy()
                    logText = output.toString()
                }
            }
                .onSuccess {
                    result = Result2.Success(data = Pair(logFile, logText))
                }.onFailure {
                    logger.logError(
                        "RetrieveLogsUseCaseImpl",
                        "IO exception while collecting logs ${it.message}"
                    )
                }
        }

        return result
    }
}
