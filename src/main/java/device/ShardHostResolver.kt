/*
 * Turns an environment name into a service host name. A built-in table maps names to shard
 * prefixes. On each call resolveHost first merges in shard ids parsed from a feature flag, then
 * adds a domain suffix chosen by the environment name.
 */
package device

import com.dalvoza.config.models.ShardsFromMSF
import app.config.FeatureFlag2
import app.config3.EventHandler

class ShardHostResolver(
    private val dsFeature: EventHandler
) {
    private val shardIds = hashMapOf(
        "tk1" to "s1.us",
        "tk2" to "s1.eu",
        "stage" to "s1.us",
        "demo" to "s1.us",
        "na1" to "s2.us",
        "na2" to "s1.us",
        "na3" to "s2.us",
        "na4" to "s1.us",
        "eu" to "s1.eu",
        "ca" to "s1.ca",
        "au" to "s1.au",
        "jp" to "s1.jp",
        "www" to "s2.us"
    )

    fun resolveHost(env: String): String {
        val shardsFromJson =
            dsFeature.parse<ShardsFromMSF>(FeatureFlag2.MSF_SHARD_IDS, ShardsFromMSF::class.java)

        if (shardsFromJson != null) {
            // putAll changes the shared map, so parsed entries override built-in ones for the same
            // key and stay for later calls.
            shardIds.putAll(shardsFromJson.shardIds)
        }

        // For example, "eu" gives "s1.eu.services.esign.example". Any name not in the map falls
        // back to the s1.us host.
        return shardIds[env]?.let {
            when (env) {
                "tk1" -> "$it.services.dev.esign.example"
                "stage" -> "$it.services.stage.esign.example"
                "demo" -> "$it.services.demo.esign.example"
                else -> "$it.services.esign.example"
            }
        } ?: "s1.us.services.esign.example"
    }
}
