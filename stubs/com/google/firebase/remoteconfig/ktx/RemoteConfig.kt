// Stand-in for firebase-config-ktx's com.google.firebase.remoteconfig.ktx extensions (which only
// Google's own repository serves): the Remote Config instance of the default Firebase app.
@file:JvmName("RemoteConfigKt")
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
