/*
 * Pairs a minimum app version with a mutable string-to-string map of shard ids.
 */
package com.dalvoza.config.models

import java.util.HashMap

data class ShardsFromMSF(
    val minAppVersion: String,
    val shardIds: HashMap<String, String>
)
