package com.renratia.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renratia.events.Events;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Forwards one activity's resume, pause and destroy to listeners; a pause goes on the EventBus too. */
public class RenraTiaUnityInterface implements Application.ActivityLifecycleCallbacks {
    private static final Map<Activity, RenraTiaUnityInterface> instances = new WeakHashMap<>();

    private final List<LifecycleEventListener> listeners = new ArrayList<>();

    public interface LifecycleEventListener {
        void onActivityResume();

        void onActivityPause();

        void onActivityDestroy();
    }

    /** Serves the activity until it is destroyed. */
    public static RenraTiaUnityInterface attach(Activity activity) {
        RenraTiaUnityInterface unityInterface = new RenraTiaUnityInterface();
        instances.put(activity, unityInterface);
        activity.getApplication().registerActivityLifecycleCallbacks(unityInterface);
        return unityInterface;
    }

    public static RenraTiaUnityInterface getInstanceFromActivity(Activity activity) {
        return instances.get(activity);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        listeners.add(listener);
    }

    private boolean serves(Activity activity) {
        return instances.get(activity) == this;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (serves(activity)) {
            for (LifecycleEventListener listener : listeners) {
                listener.onActivityResume();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (serves(activity)) {
            for (LifecycleEventListener listener : listeners) {
                listener.onActivityPause();
            }
            EventBus.getDefault().post(new Events.OnPauseEvent());
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (serves(activity)) {
            for (LifecycleEventListener listener : listeners) {
                listener.onActivityDestroy();
            }
            instances.remove(activity);
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
