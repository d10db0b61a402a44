/*
 * Stand-in for the activity that Unity starts, not Unity itself: it makes itself the current
 * activity and shows a plain view where the game would draw.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        FrameLayout player = new FrameLayout(this);
        player.addView(new View(this));
        setContentView(player);
    }
}
