// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
// (firebase-config, which only Google's own repository serves): the settings that a config is
// given; with no server to fetch from, none of them changes an answer.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
