/*
 * Keeps one drawer per activity in a weak map. On init it builds an ImageView close button on the
 * UI thread and adds it at the top right of the root container. A rebound spring shrinks the
 * button while it is pressed and lets it spring back on release, and a click finishes the
 * activity. Both the press effect and the click act only while isEnabled is true. init does
 * nothing once a button exists or when activityIsAlive is false.
 */
package com.renratia.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.renratia.R;
import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.WeakHashMap;

/** A close button over the game: a tap on it, while it is enabled, closes the game's activity. */
public class CloseButtonDrawer extends Tile {
    /**
     * Weak keys let a finished activity be collected along with its drawer.
     */
    private static final Map<Activity, CloseButtonDrawer> instances = new WeakHashMap<>();

    /**
     * Creates the drawer on first lookup and returns that same drawer for later lookups with the
     * same activity.
     */
    public static CloseButtonDrawer getInstance(Activity activity) {
        CloseButtonDrawer drawer = instances.get(activity);
        if (drawer == null) {
            drawer = new CloseButtonDrawer();
            instances.put(activity, drawer);
        }
        return drawer;
    }

    /** Shows the button at the top right corner of the game's view, once. */
    public void init() {
        // A call after the button has been built adds no second one.
        if (!activityIsAlive || tile != null) {
            return;
        }
        // Takes Unity's current activity, not the key passed to getInstance; this is the activity
        // that the click later finishes.
        activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ImageView button = new ImageView(activity);
                button.setImageResource(R.drawable.close_button);
                springSystem = SpringSystem.create();
                spring = springSystem.createSpring();
                spring.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        // Spring value 0 gives scale 1 and 1 gives 0.8, so halfway at 0.5 gives
                        // 0.9.
                        float scale = 1f - 0.2f * (float) spring.getCurrentValue();
                        button.setScaleX(scale);
                        button.setScaleY(scale);
                    }
                });
                button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getActionMasked();
                        // DOWN aims the spring at 1 to shrink the button; UP or CANCEL aims it at
                        // 0. Moves are ignored, so the button stays small while a finger drags on
                        // it.
                        if (isEnabled && action != MotionEvent.ACTION_MOVE) {
                            spring.setEndValue(action == MotionEvent.ACTION_DOWN ? 1 : 0);
                        }
                        // Returning false lets the event reach the view's own click handling, so
                        // onClick still fires.
                        return false;
                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isEnabled) {
                            activity.finish();
                        }
                    }
                });
                tile = button;
                getRootContainer().addView(tile, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            }
        });
    }
}
