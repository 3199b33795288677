/*
 * Stops a download before its body is read when the device lacks room for it. The request goes
 * through first, then the declared Content-Length is checked against free storage, and a low
 * reading closes the body and throws the low-storage exception carrying the user message.
 */
package com.dalvoza.restapi.okhttp

import com.dalvoza.ink.offline.DSLowStorageException
import device.DeviceStats
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class DownloadInterceptor(private val userNotification: String) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        try {
            val contentLength = originalResponse.header("Content-Length")
            // A missing header skips the check, and text that toLong cannot parse is caught below,
            // so the response is returned unchanged.
            if ((contentLength != null) && DeviceStats.isStorageLow(contentLength.toLong().toDouble())) {
                return originalResponse.body?.close()
                    .run { throw DSLowStorageException(userNotification) }
            }
        } catch (lowStorage: DSLowStorageException) {
            // The low-storage failure goes to the caller, which tells the user
            throw lowStorage
        } catch (ignored: Throwable) {
            // Any other failure here leaves the response untouched
        }

        return originalResponse
    }
}
