/*
 * Builds a second Optimizely client with its own SDK key and bundled datafile, but the same
 * 30-second event dispatch and daily datafile refresh.
 */
package app.config2

import android.content.Context
import app.resources2.R
import com.optimizely.ab.android.sdk.OptimizelyClient
import com.optimizely.ab.android.sdk.OptimizelyManager
import java.util.concurrent.TimeUnit

internal object OptimizelyClientProviderV2 {
    private fun createClient(context: Context): OptimizelyClient {
        return OptimizelyManager
            .builder()
            .withSDKKey("YOUR_OPTIMIZELY_SDK_KEY_V2")
            .withEventDispatchInterval(30, TimeUnit.SECONDS)
            .withDatafileDownloadInterval(1, TimeUnit.DAYS)
            .build(context)
            .initialize(context, R.raw.optimizely_prod_v2_datafile)
    }

    /**
     * Each call builds and initializes a new client, so keep the result to reuse it.
     */
    fun getClient(context: Context): OptimizelyClient = createClient(context)
}
