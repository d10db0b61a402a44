/*
 * Bridges calls from the Unity side to native Android features: video playback, web views, asset
 * copying, photo saving and a close button. Video and web launches are throttled by static
 * timestamps that every call shares. Video plays through an in-activity VideoPlayer when a Unity
 * interface is found on the current activity, and otherwise by starting a separate activity. When
 * a build resource flag is set, a confirmation prompt comes before the web view. While that prompt
 * is open, the singleton is registered on the default EventBus so that a pause event can dismiss
 * it, and it unregisters when the prompt is cleared. Progress goes back to Unity as messages to
 * the "TocaGrowTool" object, using the callback names the caller passes.
 */
package com.renratia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.renratia.activity.RenraTiaUnityInterface;
import com.renratia.activity.VideoCallbackActivity;
import com.renratia.activity.VideoTextureActivity;
import com.renratia.events.Events;
import com.renratia.events.PausableDialog;
import com.renratia.plugin.AndroidGallery;
import com.renratia.sdkwebview.TocaWebView;
import com.renratia.sdkwebview.TocaWebViewProperties;
import com.renratia.utils.FileManager;
import com.renratia.utils.ResourceUtil;
import com.renratia.utils.UnityMessenger;
import com.renratia.video.VideoPlayer;
import com.renratia.video.VideoPlayerProperties;
import com.renratia.view.CloseButtonDrawer;
import com.unity3d.player.UnityPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Used as a lazily created singleton. The instance returned by getInstance is also the EventBus
 * subscriber, so the register, unregister and dialog state below all belong to that one object.
 */
public class NativeBridge {
    /**
     * Minimum gap in milliseconds between two accepted video launches. A launch that comes less
     * than 1000 ms after the last accepted one is dropped.
     */
    private static final long VIDEO_LAUNCH_THRESHOLD = 1000;
    /**
     * Minimum gap in milliseconds between two accepted web view opens, here 2000 ms.
     */
    private static final long WEB_LAUNCH_THRESHOLD = 2000;
    private static NativeBridge instance;
    private static final String TAG = NativeBridge.class.getSimpleName();
    /**
     * Static and shared by both PlayMovieAsView and PlayMovieWithProperties, so one throttle
     * window covers every video path. It starts at 0, so the first call passes because the current
     * time is far past 1000.
     */
    private static long lastVideoOpen = 0L;
    private static long lastWebOpen = 0L;

    /**
     * Set only while the web prompt exists. It holds the alert and the disappear callback name
     * that Unity is sent if a pause dismisses the prompt.
     */
    private PausableDialog dialog = null;

    public static NativeBridge getInstance() {
        if (instance == null) {
            instance = new NativeBridge();
        }
        return instance;
    }

    /**
     * Plays with a white tint at full alpha, from position 0 and with aspect 0. It shows no close
     * button and no media controls, and it closes on touch and on finish.
     */
    public void PlayIntroMovie(String filename) {
        PlayMovieAsView(filename, 1f, 1f, 1f, 1f, 0, 0, false, false, true, true, false);
    }

    public void PlayMovieAsView(String filename,
                                float red,
                                float green,
                                float blue,
                                float alpha,
                                float startTime,
                                int aspect,
                                boolean isAbsolutePath) {
        // Uses no close button, no close on touch, close on finish and no media controls.
        PlayMovieAsView(filename, red, green, blue, alpha, startTime, aspect, isAbsolutePath, false, false, true, false);
    }

    /**
     * Throttle example: if the last accepted launch was at 10,000 ms, a call at 10,600 gives
     * 11,000 > 10,600, so it returns and leaves lastVideoOpen unchanged. A call at 11,000 passes.
     * Dropped calls do not extend the window.
     */
    public void PlayMovieAsView(String filename,
                                float red,
                                float green,
                                float blue,
                                float alpha,
                                float startTime,
                                int aspect,
                                boolean isAbsolutePath,
                                boolean showCloseButton,
                                boolean closeOnTouch,
                                boolean closeOnFinish,
                                boolean showMediaControls) {

        //return if another video has been recently launched
        if ((lastVideoOpen + VIDEO_LAUNCH_THRESHOLD) > System.currentTimeMillis()) {
            Logging.log(TAG, "playing video too soon. can only play it once every second, you'll have to wait a bit....");
            return;
        } else {
            lastVideoOpen = System.currentTimeMillis();
        }

        // A Unity interface on the current activity decides the path: an overlay VideoPlayer with
        // appear and disappear messages, or a separate VideoCallbackActivity.
        RenraTiaUnityInterface unityInterface = RenraTiaUnityInterface.getInstanceFromActivity(UnityPlayer.currentActivity);
        if (unityInterface != null) {
            Logging.log(TAG, String.format("PlayIntroMovie(%s) -> Found UnityInterface. Will play movie with %s",
                    filename, VideoPlayer.class.getSimpleName()));
            // startTime is cast to int, which truncates. For example, 2.9 becomes position 2.
            VideoPlayerProperties props = new VideoPlayerProperties.Builder(filename)
                    .showUi(showMediaControls)
                    .showCloseButton(showCloseButton)
                    .closeOnClick(closeOnTouch)
                    .closeOnFinish(closeOnFinish)
                    .red(red)
                    .blue(blue)
                    .green(green)
                    .alpha(alpha)
                    .startPos((int) startTime)
                    .aspectFit(aspect)
                    .build();

            // WillAppear is sent before the player is initialised. DidDisappear is sent only when
            // the listener reports that the video finished.
            UnityMessenger.sendMessage("TocaGrowTool", "InvokeOnVideoWillAppear", "ok");
            VideoPlayer vp = new VideoPlayer();
            vp.setVideoPlayerListener(new VideoPlayer.VideoPlayerListener() {
                @Override
                public void onVideoFinished() {
                    UnityMessenger.sendMessage("TocaGrowTool", "InvokeOnVideoDidDisappear", "ok");
                }
            });
            vp.init(UnityPlayer.currentActivity, props, null);

        } else {
            Logging.log(TAG, String.format("PlayIntroMovie(%s) -> Failed to find UnityInterface. Will play movie with %s",
                    filename, VideoCallbackActivity.class.getSimpleName()));
            // The fallback activity gets a fixed white tint at alpha 1.0 and a relative path.
            // aspectFit is true only when aspect is 1, and closeOnTouch travels as the
            // "isIntroMovie" extra. No appear or disappear messages are sent on this path.
            Intent intent = new Intent(UnityPlayer.currentActivity, VideoCallbackActivity.class);
            intent.putExtra("movieuri_key", filename);
            intent.putExtra("isabsolutepath_key", false);
            intent.putExtra("alpha", 1.0f);
            intent.putExtra("blue", 1.0f);
            intent.putExtra("green", 1.0f);
            intent.putExtra("red", 1.0f);
            intent.putExtra("aspectFit", aspect == 1);
            intent.putExtra("isIntroMovie", closeOnTouch);
            UnityPlayer.currentActivity.startActivity(intent);
        }
    }

    /**
     * Delivered only while this object is registered, which happens only in the prompt branch of
     * OpenWebView. The work runs on the UI thread, where the alert lives. It dismisses the alert
     * and sends Unity the same disappear callback that cancel sends, so Unity sees the web flow
     * end.
     */
    @Subscribe
    public void onPauseEvent(Events.OnPauseEvent eventForwarded) {
        Logging.log(TAG, "onPauseEvent");
        if (dialog != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logging.log(TAG, "OnPauseEvent -> Will dismiss dialog.");
                    dialog.getDialog().dismiss();
                    UnityMessenger.sendMessage("TocaGrowTool", dialog.getCallback(), "ok");
                    cleanDialog();
                }
            });
        }
    }

    /**
     * Called from both prompt buttons and after a pause. The isRegistered check lets it run when the bus
     * registration is already gone.
     */
    private void cleanDialog() {
        this.dialog = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Uses the same throttle pattern with a 2000 ms window. If the last accepted open was at
     * 5,000, a call at 6,500 gives 7,000 > 6,500 and is dropped. The timestamp is updated before
     * the interface check, so a call that later finds no interface still blocks the next two
     * seconds.
     */
    public void OpenWebView(final String url, final String callbackDidAppear, final String callbackDidDisappear,
                            final boolean appendHomeButtonParams, final boolean forwardInternalHrefs, final boolean precheckServer) {

        //return if another web view has been recently opened
        if ((lastWebOpen + WEB_LAUNCH_THRESHOLD) > System.currentTimeMillis()) {
            Logging.log(TAG, "opening webview too soon. can only open it once every second, you'll have to wait a bit....");
            return;
        } else {
            lastWebOpen = System.currentTimeMillis();
        }

        RenraTiaUnityInterface unityInterface = RenraTiaUnityInterface.getInstanceFromActivity(UnityPlayer.currentActivity);
        if (unityInterface != null) {
            Logging.log(TAG, String.format("PlayIntroMovie(%s) -> Found UnityInterface. Will show url with %s",
                    url, TocaWebView.class.getSimpleName()));

            // Check if building for NextBook.
            boolean nextBook = ResourceUtil.getResourceBoolean(UnityPlayer.currentActivity, "build_for_nextbook");
            // The prompt appears only when the boolean resource "build_for_nextbook" is true.
            // Otherwise the web view opens at once.
            if (nextBook) {
                // We need to prompt the user before going to web.
                String message = (String) UnityPlayer.currentActivity.getText(R.string.nextbook_native_prompt_message);
                Logging.log(TAG, "Building for NextBook. Showing alert with message: " + message + "...");

                // Registers before the alert is posted to the UI thread, so a pause while the
                // prompt is up reaches onPauseEvent. The isRegistered guard avoids a second
                // register, which EventBus rejects with an exception.
                if (!EventBus.getDefault().isRegistered(this)) {
                    Logging.log(TAG, "Registering for eventbus...");
                    EventBus.getDefault().register(this);
                }

                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The alert is built and shown inside the UI-thread runnable, because
                        // dialogs must be created on the UI thread.
                        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity, R.style.RenraTiaTheme_Dialog);
                        builder.setPositiveButton(R.string.nextbook_native_prompt_continue, new DialogInterface.OnClickListener() {
                            /** Called when user taps on "continue" button. */
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Clears the dialog and the bus registration before opening the
                                // web view, so a later pause no longer dismisses anything or sends
                                // an extra disappear message.
                                cleanDialog();
                                _openWebView(url, callbackDidAppear, callbackDidDisappear, appendHomeButtonParams, forwardInternalHrefs, precheckServer);
                            }
                        });
                        builder.setNegativeButton(R.string.nextbook_native_prompt_cancel, new DialogInterface.OnClickListener() {
                            /** Called when user taps on "cancel" button. */
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel reports disappear because no web view was shown. The
                                // appear callback is never sent on this path.
                                UnityMessenger.sendMessage("TocaGrowTool", callbackDidDisappear, "ok");
                                cleanDialog();
                            }
                        });
                        builder.setMessage(R.string.nextbook_native_prompt_message).setTitle(null);
                        // The field is assigned only here, after registration. A pause that
                        // arrives between registration and this line finds dialog null and does
                        // nothing.
                        dialog = new PausableDialog(builder.create(), callbackDidDisappear);
                        dialog.getDialog().show();
                    }
                });
            } else {
                // Go straight to web view.
                _openWebView(url, callbackDidAppear, callbackDidDisappear, appendHomeButtonParams, forwardInternalHrefs, precheckServer);
            }
        } else {
            Logging.log(TAG, "OpenWebView() -> unity interface is null.");
        }
    }

    /** Not intended to be called directly from Unity. */
    private void _openWebView(final String url, final String callbackDidAppear, final String callbackDidDisappear,
                              final boolean appendHomeButtonParams, final boolean forwardInternalHrefs, final boolean precheckServer) {
        // Both callback names come from the built properties, which are also used for the appear
        // message and the close listener below.
        final TocaWebViewProperties props = new TocaWebViewProperties.Builder(url)
                .callbackDidAppear(callbackDidAppear)
                .callbackDidDisappear(callbackDidDisappear)
                .appendHomeButtonParameter(appendHomeButtonParams)
                .forwardNonHttpLinks(forwardInternalHrefs)
                .precheckServer(precheckServer)
                .build();

        // The appear message is sent before the web view is shown. The disappear message is sent
        // only from the close listener.
        UnityMessenger.sendMessage("TocaGrowTool", props.callbackDidAppear, "ok");

        TocaWebView wv = new TocaWebView();
        wv.setWebViewListener(new TocaWebView.TocaWebViewListener() {
            @Override
            public void onWebViewClose() {
                UnityMessenger.sendMessage("TocaGrowTool", props.callbackDidDisappear, "ok");
            }
        });
        wv.show(UnityPlayer.currentActivity, props, null);
    }

    /**
     * Always starts VideoTextureActivity with media UI on. The given tint, startTime as a float,
     * and isAbsolutePath are passed through. The throttle check comes after the log line and
     * shares lastVideoOpen with PlayMovieAsView, so a PlayMovieAsView call followed by this one
     * within a second drops this one.
     */
    public void PlayMovieWithProperties(String filename,
                                        float red,
                                        float green,
                                        float blue,
                                        float alpha,
                                        float startTime,
                                        int aspectFit,
                                        boolean isAbsolutePath) {
        Logging.log(TAG, String.format("PlayMovieWithProperties(%s, %s, %s, %s, %s, %s, %s)",
                filename,
                red,
                green,
                blue,
                alpha,
                startTime,
                aspectFit));

        //return if another video has been recently launched
        if ((lastVideoOpen + VIDEO_LAUNCH_THRESHOLD) > System.currentTimeMillis()) {
            Logging.log(TAG, "playing video too soon. can only play it once every second, you'll have to wait a bit....");
            return;
        } else {
            lastVideoOpen = System.currentTimeMillis();
        }

        Intent intent = new Intent(UnityPlayer.currentActivity, VideoTextureActivity.class);
        intent.putExtra("movieuri_key", filename);
        intent.putExtra("isabsolutepath_key", isAbsolutePath);
        intent.putExtra("alpha", alpha);
        intent.putExtra("blue", blue);
        intent.putExtra("green", green);
        intent.putExtra("red", red);
        // Only aspectFit 1 maps to true. 0, 2 or any other value gives false.
        intent.putExtra("aspectFit", aspectFit == 1);
        intent.putExtra("startTime", startTime);
        intent.putExtra("showUI", true);
        UnityPlayer.currentActivity.startActivity(intent);

    }

    /**
     * Treats filename as a relative path.
     */
    public void PlayMovieWithProperties(String filename,
                                        float red,
                                        float green,
                                        float blue,
                                        float alpha,
                                        float startTime,
                                        int aspectFit) {
        PlayMovieWithProperties(filename, red, green, blue, alpha, startTime, aspectFit, false);
    }

    /**
     * Passes an empty game object name.
     */
    public static void ShowMakiNews(String url) {
        ShowMakiNewsWithCallback(url, "");
    }

    /**
     * Only writes a debug log line. No news view is shown, and no callback is sent to
     * gameObjectName.
     */
    public static void ShowMakiNewsWithCallback(String url, String gameObjectName) {
        Log.d(TAG, String.format("ShowMakiNewsWithCallback(%s, %s)", url, gameObjectName));
    }

    /**
     * Returns FileManager's result unchanged.
     */
    public boolean CopyStreamingAssetToInternalStorage(String assetRoot) {
        return FileManager.copyAssetToInternalStorage(assetRoot);
    }

    public static boolean CopyStreamingAssetToDestination(String assetRoot, String destination) {
        return FileManager.copyAssetToDestination(assetRoot, destination);
    }

    @Deprecated
    public void SaveImage(String path, Activity activity) {
        // The activity argument is not used. Album "RenraTia" and prefix "toca_" are fixed
        // defaults.
        SaveImage(path, "RenraTia", "toca_");
    }

    /**
     * The gallery call takes the prefix before the album name, the reverse of this method's
     * parameter order.
     */
    public void SaveImage(String path, String albumName, String prefix) {
        AndroidGallery.SavePhoto(UnityPlayer.currentActivity, path, prefix, albumName);
    }

    /**
     * Reports the device's Android API level at run time.
     */
    public static int GetSdkLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Gets the close button drawer for the current activity and calls init on it each time this is
     * called.
     */
    public void ShowFlightCloseButton() {
        CloseButtonDrawer cbd = CloseButtonDrawer.getInstance(UnityPlayer.currentActivity);
        cbd.init();
    }

}
