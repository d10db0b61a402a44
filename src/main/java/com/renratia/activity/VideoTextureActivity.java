/*
 * Reads playback settings from the intent extras into VideoPlayerProperties and hands them to a
 * VideoPlayer over this activity's content view. When the player closes, it calls onVideoFinished,
 * which finishes the activity. onDestroy then closes the player again, and the player ignores that
 * second close.
 */
package com.renratia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renratia.video.VideoPlayer;
import com.renratia.video.VideoPlayerProperties;

/** Plays the movie that the intent's extras name, full screen, and finishes when it closes. */
public class VideoTextureActivity extends Activity implements VideoPlayer.VideoPlayerListener {
    private final VideoPlayer player = new VideoPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing colour extras default to 1, which is opaque white. startTime in seconds is
        // truncated, so 2.9 becomes 2. Intro movies close on a tap, and every movie closes at its
        // end. No close button is requested.
        VideoPlayerProperties props = new VideoPlayerProperties.Builder(intent.getStringExtra("movieuri_key"))
                .red(intent.getFloatExtra("red", 1f))
                .green(intent.getFloatExtra("green", 1f))
                .blue(intent.getFloatExtra("blue", 1f))
                .alpha(intent.getFloatExtra("alpha", 1f))
                .aspectFit(intent.getBooleanExtra("aspectFit", false) ? 1 : 0)
                .startPos((int) intent.getFloatExtra("startTime", 0f))
                .showUi(intent.getBooleanExtra("showUI", false))
                .closeOnClick(intent.getBooleanExtra("isIntroMovie", false))
                .closeOnFinish(true)
                .build();
        player.setVideoPlayerListener(this);
        // A null parent makes the player use android.R.id.content.
        player.init(this, props, null);
    }

    @Override
    protected void onDestroy() {
        player.close();
        super.onDestroy();
    }

    @Override
    public void onVideoFinished() {
        finish();
    }
}
