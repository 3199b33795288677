package com.dalvoza.androidsdk.domain.rest.util

import com.dalvoza.androidsdk.core.util.Generated
import java.io.FileInputStream
import okio.BufferedSink
import okio.Source
import okio.source
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly

@Generated
internal object RequestBodyUtil {

    fun create(type: MediaType?, inputStream: FileInputStream): RequestBody {
        return object : RequestBody() {
            private var contentLength = -1L

            override fun contentLength(): Long {
                return contentLength
            }

            override fun contentType(): MediaType? {
                return type
            }

            override fun writeTo(sink: BufferedSink) {
                var source: Source? = null

                try {
                    source = inputStream.source()
                    source?.let { contentLength = sink.writeAll(it) }
                } finally {
                    source?.closeQuietly()
                }
            }
        }
    }
}
