/*
 * Holds two Optimizely clients privately and implements DsConfig with no members of its own.
 */
package app.remoteconfig

import app.config3.DsConfig
import com.optimizely.ab.android.sdk.OptimizelyClient

class OptimizelyClientPair(
    private val optimizelyClient: OptimizelyClient,
    private val optimizelyClientV2: OptimizelyClient
) : DsConfig
