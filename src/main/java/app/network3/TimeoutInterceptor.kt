/*
 * Sets OkHttp connect and read timeouts for each request. If the Retrofit Invocation tag on the
 * request points to a method annotated with CacheDuration, that annotation's duration and unit
 * become the connect timeout. Otherwise the connect timeout is 30 seconds. The read timeout is 20
 * seconds either way.
 */
package app.network3

import app.network.annotations.CacheDuration
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation
import java.util.concurrent.TimeUnit

class TimeoutInterceptor : Interceptor {

    companion object {
        private const val readTimeoutSecs = 20
        private const val connectTimeoutSecs = 30
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val invocation = request.tag(Invocation::class.java)
        var newChain = chain
        if (invocation != null) {
            val method = invocation.method()
            val cacheDuration = method?.getAnnotation(CacheDuration::class.java)
            if (cacheDuration != null) {
                val duration = cacheDuration.duration
                val unit = cacheDuration.unit
                newChain = newChain.withConnectTimeout(duration, unit)
                    .withReadTimeout(readTimeoutSecs, TimeUnit.SECONDS)
                // Returning here keeps the 30-second default below from overriding the annotated
                // connect timeout.
                return newChain.proceed(request)
            }
        }

        // Reached when the request has no Invocation tag or its method has no CacheDuration.
        return newChain
            .withConnectTimeout(connectTimeoutSecs, TimeUnit.SECONDS)
            .withReadTimeout(readTimeoutSecs, TimeUnit.SECONDS)
            .proceed(request)
    }
}
