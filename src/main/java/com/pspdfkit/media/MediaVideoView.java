/*
 * Plays a media-link video inside a VideoView. `start` resolves the URI, parses the option string
 * into `videoSettings` and hands the path to the player. When the player is prepared, the view
 * reports readiness, shows the controller and seeks to the configured offset. Once that seek
 * completes, playback starts if autoplay is set. The prepared and error callbacks are registered
 * only in `setMediaViewListener`, so that call must come before `start` for readiness, errors,
 * offset and autoplay to take effect. `close` stops playback and detaches the controller.
 */
package com.pspdfkit.media;

import android.content.Context;
import android.media.MediaPlayer;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pspdfkit.R;

/**
 * Helper class for handling video media views.
 */
public class MediaVideoView extends VideoView implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaViewController {

    /**
     * Receives ready and error events. While it is null, errors are reported as unhandled and
     * readiness goes unreported.
     */
    MediaViewListener mediaViewListener;

    /**
     * Written by `start` and read in `onPrepared` for the start offset in seconds and the autoplay
     * flag.
     */
    MediaLinkUtils.VideoSettings videoSettings;
    
    private MediaController mediaController;

    public MediaVideoView(final Context context) {
        super(context);
        init(context);
    }

    public MediaVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaVideoView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context); 
    }

    /**
     * Runs from every constructor, so each instance gets its own controller before any playback
     * begins.
     */
    public void init(Context context) {
        setZOrderOnTop(true);
        this.mediaController = new MediaController(context);
        setMediaController(mediaController);
    }

    /**
     * This is the only place the view registers itself as prepared and error callback, so the
     * offset seek and autoplay in `onPrepared` depend on this being called.
     */
    public void setMediaViewListener(MediaViewListener mediaViewListener) {
        this.mediaViewListener = mediaViewListener;
        setOnPreparedListener(this);
        setOnErrorListener(this);
    }

    @Override
    public void start(String options, @NonNull String uri) {
        // First we check if we have an asset path and get the file path from there
        // To do this we replace the localhost token with the predefined authority from the AssetsContentProvider
        String playbackUri = uri;
        // For example, "localhost/clip.mp4" becomes the provider authority URI with "clip.mp4"
        // appended as an encoded path. Any other URI is passed through unchanged.
        if (uri.startsWith("localhost/")) {
            playbackUri = AssetsContentProvider.getAuthority(getContext()).buildUpon()
                    .appendEncodedPath(uri.substring("localhost/".length())).toString();
        }

        // A failure while parsing options or setting the path is reported to the listener as a
        // content error instead of propagating.
        try {
            videoSettings = MediaLinkUtils.getVideoSettingsFromOptions(options);
            setVideoPath(playbackUri);
        } catch (Exception e) {
            if (mediaViewListener != null) {
                mediaViewListener.onContentError();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Caps only the width at the dimension resource and keeps the height VideoView measured,
        // so a wide video may be cropped or letterboxed rather than rescaled.
        int maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.pspdf__media_view_max_width);
        if (getMeasuredWidth() > maxWidth) {
            setMeasuredDimension(maxWidth, getMeasuredHeight());
        }
    }

    @Override
    public void close() {
        // Make sure to stop any media playing and release the resources
        stopPlayback();
        setMediaController(null);
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        boolean errorHandled = false;

        if (mediaViewListener != null) {
            mediaViewListener.onContentError();
            errorHandled = true;
        }

        return errorHandled;
    }

    @Override
    public void onPrepared(@NonNull MediaPlayer mp) {
        if (mediaViewListener != null) {
            mediaViewListener.onContentReady();
        }

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pspdf__color_black));
        mediaController.show();
        // The offset is converted from seconds to milliseconds and clamped to the duration. An
        // offset of 5 on a 3000 ms clip seeks to 3000.
        mp.seekTo(Math.min(mp.getDuration(), videoSettings.offset * 1000));
        // Autoplay waits for the seek to finish so that playback begins at the offset rather than
        // at zero.
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (videoSettings.autoplay) {
                    start();
                }
            }
        });
    }
}
