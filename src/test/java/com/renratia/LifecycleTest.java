/*
 * Checks that the plug-in reports the running SDK level and passes the game activity's pause,
 * resume and destroy to a registered lifecycle listener and to EventBus subscribers in the order
 * they happen, then drops the activity's interface instance once it is destroyed.
 */
package com.renratia;

import android.os.Build;

import com.renratia.activity.RenraTiaUnityInterface;
import com.renratia.events.Events;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LifecycleTest extends PluginTest {
    /**
     * The bus subscriber and the anonymous listener both add to this one list, so it records how
     * the two channels interleave.
     */
    private final List<String> seen = new ArrayList<>();

    @Subscribe
    public void onPauseEvent(Events.OnPauseEvent event) {
        seen.add("bus");
    }

    @Test
    public void givesTheSdkLevelAndForwardsTheLifecycle() {
        assertEquals(Build.VERSION.SDK_INT, NativeBridge.GetSdkLevel());
        RenraTiaUnityInterface.getInstanceFromActivity(activity).addLifecycleEventListener(new RenraTiaUnityInterface.LifecycleEventListener() {
            public void onActivityResume() {
                seen.add("resume");
            }

            public void onActivityPause() {
                seen.add("pause");
            }

            public void onActivityDestroy() {
                seen.add("destroy");
            }
        });
        EventBus.getDefault().register(this);
        // Each pause reaches the listener before the bus, while resume and destroy reach only the
        // listener and stop adds nothing. Two pauses, one resume and one destroy therefore give
        // six entries.
        game.pause().resume().pause().stop().destroy();
        EventBus.getDefault().unregister(this);
        assertEquals("[pause, bus, resume, pause, bus, destroy]", seen.toString());
        // Once the activity is destroyed, looking up its interface gives null.
        assertNull(RenraTiaUnityInterface.getInstanceFromActivity(activity));
    }
}
