/*
 * Supplies a cache subdirectory for REST data and copies one input stream into one or more
 * outputs. Every copy overload funnels into copyToStreamsWithBuffer, which neither closes nor
 * flushes any stream, so callers keep ownership.
 */
package app.util

import android.content.Context
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object StreamUtils {
    @Throws(IOException::class)
    fun getRestDataDir(ctx: Context): File {
        val dir = File(ctx.cacheDir, "docusign_api")
        // mkdirs returns false when the directory already exists, so the isDirectory check limits
        // the throw to a path that is missing or is a file.
        if (!dir.mkdirs() && !dir.isDirectory) {
            throw FileNotFoundException("Unable to create REST data directory: ${dir.absolutePath}")
        }
        return dir
    }

    @Throws(IOException::class)
    fun copy(input: InputStream, output: OutputStream) {
        copyToStreams(input, arrayOf(output))
    }

    @Throws(IOException::class)
    fun copyToStreams(input: InputStream, outputs: Array<OutputStream>) {
        // A new buffer of DEFAULT_BUFFER_SIZE bytes is allocated per call.
        copyToStreamsWithBuffer(input, outputs, ByteArray(DEFAULT_BUFFER_SIZE))
    }

    @Throws(IOException::class)
    fun copyWithBuffer(
        input: InputStream,
        output: OutputStream,
        buffer: ByteArray,
    ) {
        copyToStreamsWithBuffer(input, arrayOf(output), buffer)
    }

    @Throws(IOException::class)
    fun copyToStreamsWithBuffer(
        input: InputStream,
        outputs: Array<OutputStream>,
        buffer: ByteArray,
    ) {
        var read: Int
        // The loop ends when read returns -1 or 0, so an empty buffer copies nothing. Each chunk
        // is written to the outputs in array order, and a failed write aborts the copy through its
        // exception.
        while (input.read(buffer).also { read = it } > 0) {
            outputs.forEach { it.write(buffer, 0, read) }
        }
    }
}
