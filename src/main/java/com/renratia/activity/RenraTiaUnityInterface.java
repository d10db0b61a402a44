/*
 * Keeps one lifecycle relay per activity in a weak map, so code that holds only the Activity can
 * look up its relay and register listeners. The activity calls attach when it is created, then
 * forwards resume, pause and destroy. Each forwarded call walks the listeners in the order they
 * were added. onDestroy drops the map entry, so getInstanceFromActivity returns null for that
 * activity afterwards.
 */
package com.renratia.activity;

import android.app.Activity;

import com.renratia.events.Events;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Forwards its activity's resume, pause and destroy to listeners; a pause goes on the EventBus too. */
public class RenraTiaUnityInterface {
    /**
     * Weak keys mean an entry does not keep a finished Activity from being collected.
     */
    private static final Map<Activity, RenraTiaUnityInterface> instances = new WeakHashMap<>();

    /**
     * A list, not a set: adding the same listener twice makes it run twice per event.
     */
    private final List<LifecycleEventListener> listeners = new ArrayList<>();

    public interface LifecycleEventListener {
        void onActivityResume();

        void onActivityPause();

        void onActivityDestroy();
    }

    /**
     * Each call makes a fresh relay and replaces any earlier one for that activity, so listeners
     * added to the old one are no longer found by lookup.
     */
    public static RenraTiaUnityInterface attach(Activity activity) {
        RenraTiaUnityInterface unityInterface = new RenraTiaUnityInterface();
        instances.put(activity, unityInterface);
        return unityInterface;
    }

    /**
     * Null before attach for this activity, or after its onDestroy.
     */
    public static RenraTiaUnityInterface getInstanceFromActivity(Activity activity) {
        return instances.get(activity);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        listeners.add(listener);
    }

    public void onResume() {
        for (LifecycleEventListener listener : listeners) {
            listener.onActivityResume();
        }
    }

    public void onPause() {
        for (LifecycleEventListener listener : listeners) {
            listener.onActivityPause();
        }
        // Posted only after every listener has run its onActivityPause.
        EventBus.getDefault().post(new Events.OnPauseEvent());
    }

    public void onDestroy(Activity activity) {
        for (LifecycleEventListener listener : listeners) {
            listener.onActivityDestroy();
        }
        // Removed after the listener loop, so listeners can still look up this relay inside
        // onActivityDestroy.
        instances.remove(activity);
    }
}
