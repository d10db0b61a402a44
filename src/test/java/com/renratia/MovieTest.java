/*
 * Tests NativeBridge's movie calls. Intro movies and in-view movies cover the game's content.
 * Without the plug-in interface, playback falls back to VideoCallbackActivity, and movies with
 * properties launch VideoTextureActivity. Each test drives shadowed MediaPlayers that
 * recordPlayers collects, runs the main looper to move playback on, and checks PluginTest.overlay
 * and the messages the Unity stub records. allowNextLaunch comes between launches because
 * NativeBridge drops a second launch inside its launch window.
 */
package com.renratia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.renratia.activity.VideoCallbackActivity;
import com.renratia.activity.VideoTextureActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MovieTest extends PluginTest {
    /**
     * The appear and disappear pair that is sent once a movie shows and then closes.
     */
    private static final String BOTH = "[TocaGrowTool.InvokeOnVideoWillAppear(ok), TocaGrowTool.InvokeOnVideoDidDisappear(ok)]";

    private final NativeBridge bridge = NativeBridge.getInstance();
    /**
     * Filled in creation order, so index 0 holds the first movie's player and index 1 the
     * second's.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void recordPlayers() {
        // Gives every player a 640 by 360 video, so layout code can compute a fitted height.
        // PluginTest's media info provider gives each player a 3000 ms length.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
            players.add(player);
        });
    }

    @Test
    public void introMovieClosesOnATouchOrAtItsEnd() {
        bridge.PlayIntroMovie("intro.mp4");
        assertTrue(players.get(0).isPlaying());
        assertEquals(Color.WHITE, ((ColorDrawable) overlay().getBackground()).getColor());
        overlay().performClick();
        assertNull(overlay());
        // A touch on the overlay closes the intro movie and sends both messages.
        assertEquals(BOTH, messages());

        // Resets the launch window; without this, the second PlayIntroMovie would be dropped.
        allowNextLaunch();
        bridge.PlayIntroMovie("intro.mp4");
        playToTheEnd();
        assertNull(overlay());
        // Four entries means a second appear and disappear pair followed the first.
        assertEquals(4, messages().split(",").length);
    }

    @Test
    public void movieAsViewTakesItsProperties() {
        // The first three floats, 1, 0.5 and 0, become the background rgb(255, 128, 0), since 0.5
        // of 255 comes out as 128.
        bridge.PlayMovieAsView("intro.mp4", 1f, 0.5f, 0f, 1f, 1f, 1, false, true, false, false, true);
        idle();
        assertTrue(players.get(0).getCurrentPosition() >= 1000);
        ViewGroup movie = overlay();
        assertEquals(Color.rgb(255, 128, 0), ((ColorDrawable) movie.getBackground()).getColor());
        // 640 by 360 fit into Robolectric's 320 by 470 screen.
        assertEquals(180, movie.getChildAt(0).getLayoutParams().height);

        // Counts the window manager's views, so one extra view shows that the touch added a window
        // instead of closing the movie.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        int shown = windows.getViews().size();
        movie.performClick();
        assertEquals("a touch shows the media controls", shown + 1, windows.getViews().size());
        playToTheEnd();
        // Unlike the intro movie, this overlay stays open at the end; the click on its second
        // child below closes it.
        assertEquals(movie, overlay());

        movie.getChildAt(1).performClick();
        assertNull(overlay());
        assertEquals(BOTH, messages());
    }

    @Test
    public void aMissingMovieEndsAtOnce() {
        // A missing asset shows no overlay, yet both messages are still sent.
        bridge.PlayIntroMovie("none.mp4");
        assertNull(overlay());
        assertEquals(BOTH, messages());
    }

    @Test
    public void withoutTheInterfaceTheCallbackActivityPlays() {
        // A plain Unity activity without the plug-in interface, so movies are played by a separate
        // activity.
        start(UnityPlayerActivity.class);
        bridge.PlayMovieAsView("intro.mp4", 0.2f, 0.2f, 0.2f, 1f, 0f, 1, false);
        bridge.PlayIntroMovie("intro.mp4");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // This is checked right after the first intent: the second call fell inside the launch
        // window and started nothing.
        assertNull("a second launch within a second is dropped", shadowOf(activity).getNextStartedActivity());
        assertEquals(VideoCallbackActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("aspectFit", false));

        Activity video = Robolectric.buildActivity(VideoCallbackActivity.class, intent).setup().get();
        assertTrue(players.get(0).isPlaying());
        playToTheEnd();
        assertTrue(video.isFinishing());
        // On this path only the disappear message is sent.
        assertEquals("[TocaGrowTool.InvokeOnVideoDidDisappear(ok)]", messages());
    }

    /**
     * Shared checks for a launched VideoTextureActivity. It verifies the started intent and its
     * aspectFit extra, and that the chosen player plays from at least startMs. It also checks that
     * the activity finishes and the player stops once the movie ends.
     */
    private void playsInVideoTextureActivity(int player, boolean aspectFit, int startMs) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoTextureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(aspectFit, intent.getBooleanExtra("aspectFit", false));
        Activity video = Robolectric.buildActivity(VideoTextureActivity.class, intent).setup().get();
        assertTrue(players.get(player).isPlaying());
        assertTrue(players.get(player).getCurrentPosition() >= startMs);
        playToTheEnd();
        assertTrue(video.isFinishing());
        assertFalse(players.get(player).isPlaying());
    }

    @Test
    public void movieWithPropertiesPlaysAnAssetOrAFile() throws Exception {
        File file = new File(activity.getCacheDir(), "saved.mp4");
        // Four bytes are enough, because the shadowed player takes its length from PluginTest's
        // media info provider, not from the file.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        bridge.PlayMovieWithProperties("intro.mp4", 0f, 0f, 0f, 1f, 1f, 1);
        playsInVideoTextureActivity(0, true, 1000);
        allowNextLaunch();
        // A file path instead of an asset name; this launch creates the second player, at index 1.
        bridge.PlayMovieWithProperties(file.getPath(), 0f, 0f, 0f, 1f, 0f, 0, true);
        playsInVideoTextureActivity(1, false, 0);
        // Neither launch sends a message to the game.
        assertEquals("[]", messages());
    }
}
