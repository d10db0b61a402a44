/* Stand-in for Unity's activity, not Unity itself: a plain view stands where the game draws. */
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
