/*
 * Configures Firebase Remote Config with the given settings and bundled XML defaults, then fetches
 * and activates remote values and logs the outcome.
 */
package app.config4

import android.util.Log
import app.resources2.R
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Applies settings and defaults to this [FirebaseRemoteConfig].
 */
internal fun FirebaseRemoteConfig.applySettings(settings: FirebaseRemoteConfigSettings) {
    setConfigSettingsAsync(settings)
    setDefaultsAsync(R.xml.remote_config_defaults)
    fetchAndActivate().addOnCompleteListener(::logConfigUpdate)
}

private fun logConfigUpdate(task: Task<*>) {
    if (task.isSuccessful) {
        // For fetchAndActivate the result reports whether fetched values were activated; failed
        // tasks log nothing.
        Log.d("", "Config params updated: ${task.result}")
    }
}
