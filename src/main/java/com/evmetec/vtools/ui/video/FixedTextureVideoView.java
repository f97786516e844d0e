/*
 * Plays a video file on the view's surface texture and sizes the view to the video. setVideoPath
 * builds a new MediaPlayer and prepares it asynchronously; the surface is attached there or later
 * in onSurfaceTextureAvailable, whichever happens second. The playing flag records the request to
 * play, so a start() before preparation ends is carried out by the prepared listener. Once known,
 * the video size goes to the RealSizeListener, triggers a layout that fits the video into the
 * fixed size, and lets setCropData map a crop rectangle from view to video pixels.
 */
package com.evmetec.vtools.ui.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import tools.crop.library.view.data.CropViewData;

/**
 * A TextureView that plays one video through a MediaPlayer. isPlaying() tells whether playback was
 * asked for (start) and not since paused or completed.
 */
public class FixedTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    public static final String TAG = "FixedTextureVideoView";

    public interface RealSizeListener {
        default void onRealSize(int w, int h) {
        }
    }

    public MediaPlayer mediaPlayer;
    public Surface surface;
    /**
     * Set only by the prepared listener; start, pause and stop touch the player only while it is
     * true, because MediaPlayer throws on these calls before preparation.
     */
    public boolean prepared;
    /**
     * The playback asked for, not the player's own state; cleared by pause, completion, errors and
     * release.
     */
    public boolean playing;
    public int videoWidth;
    public int videoHeight;
    /**
     * When both are positive, onMeasure ignores the parent's measure specs and sizes the view from
     * these.
     */
    public int fixedWidth;
    public int fixedHeight;
    public MediaPlayer.OnCompletionListener onCompletionListener;
    public RealSizeListener realSizeListener;

    public FixedTextureVideoView(Context context) {
        this(context, null);
    }

    public FixedTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        // Drops any previous player first, which also clears prepared and playing, so a start()
        // made before this call is not carried over to the new file.
        release();
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            // Example: calling setVideoPath and then start() right away sets playing before
            // preparation ends, so playback begins here.
            if (playing) {
                mp.start();
            }
        });
        // Size changes reported after preparation go through setVideoSize, which ignores zero and
        // repeated sizes.
        player.setOnVideoSizeChangedListener((mp, width, height) -> setVideoSize(width, height));
        player.setOnCompletionListener(mp -> {
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "playback error " + what + "/" + extra);
            playing = false;
            prepared = false;
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener for it.
            return true;
        });
        try {
            player.setDataSource(path);
            // If the texture is not ready yet, onSurfaceTextureAvailable attaches it later.
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
            // Stored only after setup succeeded; on failure the field stays null, as release left
            // it, and the other methods skip the player.
            mediaPlayer = player;
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + path, e);
            player.release();
        }
    }

    public void start() {
        // Recorded even before preparation so the prepared listener can start playback.
        playing = true;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        playing = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
        // Leaves no player behind; a new setVideoPath is needed to play again.
        release();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playing = false;
    }

    public void setFixedSize(int w, int h) {
        fixedWidth = w;
        fixedHeight = h;
        requestLayout();
    }

    public void setRotate(int degrees) {
        setRotation(degrees);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setRealWH(RealSizeListener listener) {
        realSizeListener = listener;
        // A size already known is delivered at once, so a listener set after preparation still
        // receives it.
        if (videoWidth > 0 && videoHeight > 0) {
            listener.onRealSize(videoWidth, videoHeight);
        }
    }

    /** Scales the rectangle in place from view pixels to video pixels; unchanged while the size is unknown. */
    public void setCropData(CropViewData data) {
        if (mediaPlayer != null) {
            // Reads the size from the player first, in case no callback has delivered it yet.
            setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
        if (videoWidth <= 0 || videoHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Each axis scales separately against the measured view size. Example: a 1920x1080 video
        // in a 960x540 view gives a scale of 2, so a rectangle at (100, 50) of 200x100 becomes
        // (200, 100) of 400x200.
        float scaleX = (float) videoWidth / getWidth();
        float scaleY = (float) videoHeight / getHeight();
        data.x = Math.round(data.x * scaleX);
        data.y = Math.round(data.y * scaleY);
        data.width = Math.round(data.width * scaleX);
        data.height = Math.round(data.height * scaleY);
    }

    public void setVideoSize(int width, int height) {
        // Returns early on unchanged sizes so neither the layout nor the listener is triggered
        // again.
        if (width <= 0 || height <= 0 || (width == videoWidth && height == videoHeight)) {
            return;
        }
        videoWidth = width;
        videoHeight = height;
        requestLayout();
        if (realSizeListener != null) {
            realSizeListener.onRealSize(width, height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a fixed size of 960x960 and a 1920x1080 video give scale min(0.5, 0.89) = 0.5,
        // so the view measures 960x540; before the video size is known it takes the full 960x960.
        if (fixedWidth > 0 && fixedHeight > 0) {
            // Once the video's size is known the view keeps its proportions, fit into the fixed size.
            float scale = videoWidth > 0 && videoHeight > 0
                    ? Math.min((float) fixedWidth / videoWidth, (float) fixedHeight / videoHeight) : 0;
            setMeasuredDimension(scale > 0 ? Math.round(videoWidth * scale) : fixedWidth,
                    scale > 0 ? Math.round(videoHeight * scale) : fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The other half of the setup in setVideoPath: attaches the new surface to a player
        // created earlier.
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        // The player is detached before the surface is released so it no longer draws into it;
        // returning true lets the TextureView release the texture itself.
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
