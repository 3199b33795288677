/*
 * Gives access to the Remote Config instance of the default Firebase app through one call.
 */
package app.config2

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig

internal object RemoteConfigProvider {
    fun getRemoteConfig(): FirebaseRemoteConfig = Firebase.remoteConfig
}
