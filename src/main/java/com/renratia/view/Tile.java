/*
 * Gives a view tile a shared base of spring, activity and image fields, plus lifecycle tracking,
 * dimming when disabled, and state logging. The constructor hooks into the Unity activity's
 * lifecycle listener so that pause and destroy events clear the liveness flag, and destroy also
 * drops the view and activity references. Later calls check that flag and those references before
 * touching the view on the UI thread.
 */
package com.renratia.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.renratia.Logging;
import com.renratia.activity.RenraTiaUnityInterface;
import com.renratia.utils.ViewUtil;
import com.unity3d.player.UnityPlayer;

public class Tile {
    protected SpringSystem springSystem;
    protected Spring spring;
    protected Activity activity;

    /**
     * Starts true and is only changed by the lifecycle listener, so a tile created without a
     * listener always reads as alive.
     */
    protected Boolean activityIsAlive = true;
    protected ImageView tile;
    protected Boolean isEnabled = true;

    public Tile() {
        // If no interface instance is found for the current activity, no listener is added and
        // only a log line records it.
        RenraTiaUnityInterface unityInterface = RenraTiaUnityInterface.getInstanceFromActivity(UnityPlayer.currentActivity);
        if (unityInterface != null) {
            unityInterface.addLifecycleEventListener(new RenraTiaUnityInterface.LifecycleEventListener() {
                @Override
                public void onActivityResume() {
                    activityIsAlive = true;
                }

                @Override
                public void onActivityPause() {
                    activityIsAlive = false;
                }

                @Override
                public void onActivityDestroy() {
                    activityIsAlive = false;
                    // Clearing these on destroy makes the null checks in setEnabled and
                    // tileIsVisible skip all view work from then on.
                    tile = null;
                    activity = null;
                }
            });
        } else {
            Logging.log(getClass().getSimpleName(), "Failed to set LifeCycleEventListener for Activity. Class name: " + UnityPlayer.currentActivity.getClass().getSimpleName());
        }
    }

    /**
     * The checks short-circuit, so getRootContainer only runs when a tile exists and is visible.
     * For example, a tile at y 900 against a reported container y of 800 counts as not visible.
     */
    protected Boolean tileIsVisible() {
        return (tile != null) &&
                (tile.getVisibility() == View.VISIBLE) &&
                (tile.getY() < ViewUtil.getViewDimension(getRootContainer()).y);
    }

    public void setEnabled(final boolean enabled) {
        Logging.log(this.getClass().getSimpleName(), "setEnabled(" + enabled + ") called.");
        // The flag is stored even when the UI update below is skipped, so a repeated call with the
        // same value will not reapply the alpha later.
        if (enabled != this.isEnabled) {
            this.isEnabled = enabled;

            // View changes must run on the UI thread, and they are skipped while the activity is
            // paused or gone.
            if (tile != null && activityIsAlive && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (tile == null) {
                            return;
                        }
                        // Enabled tiles are fully opaque, and disabled ones are drawn at half
                        // alpha.
                        tile.setAlpha(enabled ? 1f : 0.5f);
                        Logging.log(this.getClass().getSimpleName(), "Tile enabled: false. Invalidating.");
                        tile.invalidate();
                        tile.requestLayout();
                    }
                });
            }
        }
    }

    protected void logState(String name) {

        StringBuilder stringBuilder = new StringBuilder(String.format(
                "Activity is alive: %s, tile: %s, isVisible: %s, ",
                activityIsAlive ? "true" : "false",
                tile == null ? "null" : "exists",
                tileIsVisible() ? "true" : "false"
        ));

        stringBuilder.append(String.format("ScreenDimension x: %s, y: %s",
                ViewUtil.getScreenDimension(UnityPlayer.currentActivity).x,
                ViewUtil.getScreenDimension(UnityPlayer.currentActivity).y));

        // Tile geometry is appended only when a view exists, since every getter here would need
        // it.
        if (tile != null) {
            stringBuilder.append(String.format("Tile x: %s, y: %s, h: %s, w: %s, visible: %s, alpha: %s",
                    tile.getX(), tile.getY(), tile.getHeight(), tile.getWidth(), tile.getVisibility() == View.VISIBLE, tile.getAlpha()));
        } else {
            stringBuilder.append("Tile is null.");
        }

        Logging.log(name, stringBuilder.toString());

    }

    /**
     * Needs a non-null activity, so calling it after the destroy event clears the field throws.
     * The returned container is the parent of the leaf view found under the content root.
     */
    protected ViewGroup getRootContainer() {
        ViewGroup root = activity.findViewById(android.R.id.content);
        View topMostView = ViewUtil.getLeafView(root);
        return (ViewGroup) topMostView.getParent();
    }

}
