package app.network3

import app.network.annotations.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation
import java.io.IOException

/**
 * An OkHttp interceptor that sets the Cache-Control header of a response
 * from the [CacheControl] annotation of the called API method
 */
class CacheControlInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Only the response is changed; calls without an Invocation tag or a CacheControl
        // annotation return it untouched.
        val originalResponse = chain.proceed(request)

        val invocation = request.tag(Invocation::class.java)
        val method = invocation?.method() ?: return originalResponse

        val cacheAnnotation = method.getAnnotation(CacheControl::class.java)

        // header() replaces any Cache-Control sent by the server.
        return cacheAnnotation?.let {
            return originalResponse.newBuilder()
                .header("Cache-Control", it.cacheControl)
                .build();
        } ?: originalResponse
    }
}
