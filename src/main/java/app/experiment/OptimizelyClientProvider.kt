package app.experiment

import android.content.Context
import app.config2.OptimizelyClientProviderV2
import com.optimizely.ab.android.sdk.OptimizelyClient
import javax.inject.Provider

/**
 * Hands AnalyticsRouter the experiment client its events are logged to: the second project's
 * client (OptimizelyClientProviderV2), built on the first request and shared after that, since
 * building one initializes it from the bundled datafile.
 */
class OptimizelyClientProvider(private val context: Context) : Provider<OptimizelyClient> {

    private val client: OptimizelyClient by lazy { OptimizelyClientProviderV2.getClient(context) }

    override fun get(): OptimizelyClient = client
}
