/*
 * Mutable settings holding a minimum version, two on/off flags, allowed distributor codes and
 * disallowed plan ids.
 */
package com.dalvoza.config.models

data class SonicBranding(
    var minAppVersion: String,
    var isEnabled: Boolean,
    var isSoundsEnabled: Boolean,
    var distributorCodesAllowed: List<String>,
    var planIdsNotAllowed: List<String>
)
