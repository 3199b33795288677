/*
 * Plays a YouTube video named by the launching intent. onCreate reads the media URI, binds the
 * player views, reads the API key from the application's manifest meta-data and starts player
 * initialization with this activity as the listener. It finishes the activity if the meta-data
 * cannot be read. The player then calls back either to hide the spinner and load or cue the video,
 * or to show a failure toast. The mediaUri stored in onCreate is what the success callback later
 * reads.
 */
package com.pspdfkit.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.pspdfkit.R;
import com.pspdfkit.framework.dh;
import com.pspdfkit.media.MediaLinkUtils;
import com.pspdfkit.media.MediaUri;

/**
 * Activity used to display a YouTube player.
 */
public class PSPDFYouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /** The URI of the video source. */
    public static final String ARG_MEDIA_URI = "PSPDFKit.MediaURI";
    /**
     * @deprecated Please use {@link #ARG_MEDIA_URI}.
     */
    @Deprecated
    public static final String ARG_YOUTUBE_URL = "youtube_url";

    /**
     * Name of the manifest meta-data entry holding the key, not the key itself.
     */
    private static final String API_KEY = "youtube_api_key";

    public static final String LOG_TAG = "PSPDFKit";

    ProgressBar playerProgressBar;
    YouTubePlayerView playerView;

    MediaLinkUtils.VideoSettings videoSettings;

    private MediaUri mediaUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pspdf__you_tube_activity);

        // The parcelable extra takes priority, and the deprecated string extra is parsed only when
        // it is absent.
        this.mediaUri = getIntent().getParcelableExtra(PSPDFYouTubeActivity.ARG_MEDIA_URI);
        if (this.mediaUri == null) {
            // Check for older/deprecated arg.
            this.mediaUri = MediaUri.parse(getIntent().getStringExtra(PSPDFYouTubeActivity.ARG_YOUTUBE_URL));
        }

        playerProgressBar = findViewById(R.id.pspdf__youtube_progressbar);
        playerView = (YouTubePlayerView) (Object) findViewById(R.id.pspdf__youtube_player);

        try {
            // GET_META_DATA is needed, otherwise metaData is not filled in.
            final ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all, so
            // initialization is skipped and the activity closes.
            if (ai.metaData == null) {
                dh.c(7, LOG_TAG, "YouTube API key not found in AndroidManifest.");
                finish();
                return;
            }
            String apiKey = ai.metaData.getString(API_KEY);
            // The result arrives asynchronously through one of the two listener methods below.
            playerView.initialize(apiKey, this);
        } catch (PackageManager.NameNotFoundException exception) {
            dh.c(7, LOG_TAG, "YouTube API key not found in AndroidManifest.");
            finish();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, @NonNull YouTubePlayer player, boolean wasRestored) {
        if (playerProgressBar != null) {
            playerProgressBar.setVisibility(View.GONE);
        }

        // On a restored player the video state is kept, so reloading would restart playback.
        if (!wasRestored) {
            // Load the video.
            videoSettings = mediaUri.getVideoSettingsFromOptions();
            String videoId = mediaUri.getParsedUri().getQueryParameter("v");
            if (videoSettings.autoplay) {
                // The offset is scaled by 1000 to milliseconds, so an offset of 30 starts at 30000
                // ms; loadVideo plays immediately, while cueVideo only prepares the video.
                player.loadVideo(videoId, videoSettings.offset * 1000);
            } else {
                player.cueVideo(videoId, videoSettings.offset * 1000);
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult servicesResult) {
        // The activity stays open and the progress bar stays visible.
        Toast.makeText(getApplicationContext(), "YouTubeAPI Initialization Failed.", Toast.LENGTH_SHORT).show();
    }

}
