/*
 * Tests the close button through the PluginTest harness. Each test finds the button as the second
 * child of the first view under the content view.
 */
package com.renratia;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.renratia.view.CloseButtonDrawer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CloseButtonTest extends PluginTest {
    private ViewGroup player() {
        // Called first so any runnables that init posted have run before the views are read.
        idle();
        return (ViewGroup) content().getChildAt(0);
    }

    @Test
    public void aTapClosesTheGame() {
        // The bridge call is expected to build the button the same way init does.
        NativeBridge.getInstance().ShowFlightCloseButton();
        player().getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDisabledButtonIsDimmedAndDoesNothing() {
        CloseButtonDrawer drawer = CloseButtonDrawer.getInstance(activity);
        drawer.init();
        drawer.setEnabled(false);
        ImageView button = (ImageView) player().getChildAt(1);
        // A disabled button is expected at half opacity, and clicking it must not finish the
        // activity.
        assertEquals(0.5f, button.getAlpha(), 0f);
        button.performClick();
        assertFalse(activity.isFinishing());
        drawer.setEnabled(true);
        assertEquals(1f, player().getChildAt(1).getAlpha(), 0f);
    }

    @Test
    public void afterTheDestroyNoViewIsTouched() {
        CloseButtonDrawer drawer = CloseButtonDrawer.getInstance(activity);
        drawer.init();
        ViewGroup player = player();
        // After the activity is destroyed, setEnabled and init must leave the old views alone: the
        // button keeps full opacity and no second button is added.
        game.pause().stop().destroy();
        drawer.setEnabled(false);
        drawer.init();
        idle();
        assertEquals(1f, player.getChildAt(1).getAlpha(), 0f);
        assertEquals(2, player.getChildCount());
    }
}
