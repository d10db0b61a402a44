/*
 * init moves to the UI thread, where show builds the overlay. The overlay is a FrameLayout in the
 * background colour holding a SurfaceView, plus an optional MediaController and close button. The
 * MediaPlayer is prepared synchronously, sought to the start second and started. The surface
 * callback gives it the display once the surface exists. close tears all this down once and tells
 * the listener, so an end, a tap, the button and a load failure all reach callers the same way.
 */
package com.renratia.video;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.renratia.Logging;
import com.renratia.utils.ViewUtil;

import java.io.File;
import java.io.IOException;

/**
 * Plays a movie in a view laid over the game. A name that starts with "/" is a file path; any
 * other names an asset, where the game's StreamingAssets are.
 */
public class VideoPlayer {
    private static final String TAG = VideoPlayer.class.getSimpleName();

    /**
     * One listener only; setting another replaces it.
     */
    private VideoPlayerListener listener;
    private MediaPlayer mediaPlayer;
    private MediaController controller;
    private ViewGroup parent;
    private FrameLayout layout;
    /**
     * Keeps release and the listener to a single run, for example when the movie ends and the
     * owning activity's onDestroy closes again.
     */
    private boolean closed = false;

    public interface VideoPlayerListener {
        void onVideoFinished();
    }

    public void setVideoPlayerListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns before the player exists, because show runs later on the UI thread.
     */
    public void init(final Activity activity, final VideoPlayerProperties props, final ViewGroup parent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(activity, props, parent != null ? parent : activity.findViewById(android.R.id.content));
            }
        });
    }

    private void show(Activity activity, final VideoPlayerProperties props, ViewGroup parent) {
        this.parent = parent;
        layout = new FrameLayout(activity);
        // Each 0 to 1 channel is scaled to 0 to 255, so alpha 1 and red 0.5 give 255 and 128.
        layout.setBackgroundColor(Color.argb(channel(props.alpha), channel(props.red), channel(props.green), channel(props.blue)));
        SurfaceView surface = new SurfaceView(activity);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Called later through the UI thread's queue, after show has assigned mediaPlayer
                // below.
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        layout.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Attached before loading, so a load failure still has a view for close to remove.
        parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mediaPlayer = new MediaPlayer();
        try {
            // openFd works only for assets stored uncompressed; otherwise it throws, and that
            // lands in the catch below.
            AssetFileDescriptor movie = props.filename.startsWith("/")
                    ? new AssetFileDescriptor(ParcelFileDescriptor.open(new File(props.filename), ParcelFileDescriptor.MODE_READ_ONLY), 0, new File(props.filename).length())
                    : activity.getAssets().openFd(props.filename);
            mediaPlayer.setDataSource(movie.getFileDescriptor(), movie.getStartOffset(), movie.getLength());
            movie.close();
            // Blocks the UI thread until the movie is ready to play.
            mediaPlayer.prepare();
        } catch (IOException e) {
            Logging.log(TAG, "Can't play " + props.filename + ": " + e);
            // A file that cannot be played ends the same way as a finished movie: the view goes
            // and the listener is told.
            close();
            return;
        }

        int width = mediaPlayer.getVideoWidth();
        int height = mediaPlayer.getVideoHeight();
        // Both dimensions are 0 when the movie has no video track, and then the surface keeps
        // filling the layout.
        if (props.aspectFit == 1 && width > 0 && height > 0) {
            Point screen = ViewUtil.getScreenDimension(activity);
            // For a 1080x1920 screen and a 1920x1080 movie, scale is min(0.5625, 1.78) = 0.5625,
            // giving a centred 1080x607 surface with the background colour around it.
            float scale = Math.min((float) screen.x / width, (float) screen.y / height);
            surface.setLayoutParams(new FrameLayout.LayoutParams((int) (width * scale), (int) (height * scale), Gravity.CENTER));
        }
        if (props.showUi) {
            controller = new MediaController(activity);
            controller.setMediaPlayer(new PlayerControl());
            controller.setAnchorView(layout);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeOnClick takes precedence over showing the controls; with neither option
                // set, taps do nothing.
                if (props.closeOnClick) {
                    close();
                } else if (controller != null) {
                    controller.show();
                }
            }
        });
        if (props.showCloseButton) {
            ViewUtil.addCloseButton(layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Without closeOnFinish, the last frame stays until a tap or the close button.
                if (props.closeOnFinish) {
                    close();
                }
            }
        });
        // startPos is in seconds and seekTo takes milliseconds, so 3 becomes 3000.
        mediaPlayer.seekTo(props.startPos * 1000);
        mediaPlayer.start();
    }

    /** Removes the view, releases the player and tells the listener, once. */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        // The view is removed and the player released before the listener hears of it.
        parent.removeView(layout);
        mediaPlayer.release();
        if (listener != null) {
            listener.onVideoFinished();
        }
    }

    /**
     * Rounds to the nearest step: 1 gives 255 and 0.5 gives 128.
     */
    private static int channel(float value) {
        return Math.round(value * 255);
    }

    /**
     * Lets the MediaController drive the same mediaPlayer the overlay plays.
     */
    private class PlayerControl implements MediaController.MediaPlayerControl {
        @Override
        public void start() {
            mediaPlayer.start();
        }

        @Override
        public void pause() {
            mediaPlayer.pause();
        }

        @Override
        public int getDuration() {
            return mediaPlayer.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return mediaPlayer.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            mediaPlayer.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return mediaPlayer.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            // Reports full buffering, since the source is always a local file or an asset.
            return 100;
        }

        @Override
        public boolean canPause() {
            // These three return true, so the controller shows pause and both seek buttons.
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return mediaPlayer.getAudioSessionId();
        }
    }
}
