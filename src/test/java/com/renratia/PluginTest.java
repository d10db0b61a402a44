/*
 * Base class for the Robolectric tests. Before each test it clears the message record, opens the
 * launch window, has every shadowed MediaPlayer report a 3000 ms length, and sets up
 * RenraTiaUnityPlayerActivity in game and activity. Subclasses call start again to swap in another
 * activity. They use the helpers to run the main looper, read the Unity messages, find the overlay
 * above the game's view and press dialog buttons.
 */
package com.renratia;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.renratia.activity.RenraTiaUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Starts the game's activity with the plug-in attached, as Unity would, before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    /** In milliseconds: the device's part. */
    protected static final int MOVIE_LENGTH = 3000;

    /**
     * Drives lifecycle steps such as pause, resume, stop and destroy on the activity held in
     * activity.
     */
    protected ActivityController<? extends Activity> game;
    protected Activity activity;

    /** A NextBook build: its bool resource build_for_nextbook is true. */
    public static class NextBookActivity extends RenraTiaUnityPlayerActivity {
        /**
         * Created on the first call and reused, so every lookup sees the same overriding
         * Resources.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            final Resources base = super.getResources();
            if (resources == null) {
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // Forces only build_for_nextbook to true; every other id falls through to
                        // the real resources.
                        return id == R.bool.build_for_nextbook || base.getBoolean(id);
                    }
                };
            }
            return resources;
        }
    }

    @Before
    public void startGame() {
        // The record is static and would carry over from earlier tests, so it is emptied first.
        UnityPlayer.messages.clear();
        allowNextLaunch();
        // Every data source, whatever its path, reports a 3000 ms movie with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(MOVIE_LENGTH, 0));
        start(RenraTiaUnityPlayerActivity.class);
    }

    protected void start(Class<? extends Activity> gameActivity) {
        game = Robolectric.buildActivity(gameActivity).setup();
        activity = game.get();
    }

    /** Ends NativeBridge's launch windows, which run on the wall clock and outlive a test. */
    protected static void allowNextLaunch() {
        // Zero puts both last-open times at the epoch, far outside any window measured from now.
        ReflectionHelpers.setStaticField(NativeBridge.class, "lastVideoOpen", 0L);
        ReflectionHelpers.setStaticField(NativeBridge.class, "lastWebOpen", 0L);
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static void playToTheEnd() {
        // Advances the looper clock by one movie length, so a movie that is playing reaches its
        // end.
        ShadowLooper.idleMainLooper(MOVIE_LENGTH, TimeUnit.MILLISECONDS);
    }

    protected static String messages() {
        return UnityPlayer.messages.toString();
    }

    protected ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    protected ViewGroup overlay() {
        // The game's view is child 0 of content. Whatever is added after it, such as a movie or a
        // page, is child 1; null means nothing covers the game.
        return content().getChildCount() > 1 ? (ViewGroup) content().getChildAt(1) : null;
    }

    protected static void press(Dialog prompt, int button) {
        ((AlertDialog) prompt).getButton(button).performClick();
        idle();
    }
}
