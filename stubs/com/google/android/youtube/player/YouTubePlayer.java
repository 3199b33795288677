// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayer (a
// jar from Google that no registry serves): the types that a player's host implements.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void loadVideo(String videoId, int timeMillis);

    void cueVideo(String videoId, int timeMillis);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
