/*
 * Makes the plug-in's calls in the order a game might, and after each one prints the view tree
 * under the activity's content and whether the web dialog fragment is up, so the output can be
 * read by hand. It asserts nothing. Each step relies on the state the last one left, such as the
 * overlay a movie or page added, or the files the asset copy wrote. allowNextLaunch comes before
 * the later movie launches so they fall outside NativeBridge's launch window.
 */
package com.renratia;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.renratia.xwalk.WebView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Plays Unity's part: makes the game's calls with sample input and prints what shows. */
public class UnityHostExample extends PluginTest {
    /**
     * Builds a nested string of simple class names, with each group followed by the list of its
     * children. For example, a FrameLayout holding one View gives FrameLayout[View].
     */
    private static String tree(View view) {
        List<String> children = new ArrayList<>();
        // The loop condition checks the type on every pass, so a plain View yields no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            children.add(tree(((ViewGroup) view).getChildAt(i)));
        }
        return view.getClass().getSimpleName() + (children.isEmpty() ? "" : children);
    }

    private void shows(String call) {
        idle();
        // The xwalk page shows as a fragment, not as a child of content, so it is looked up by
        // tag.
        boolean page = activity.getFragmentManager().findFragmentByTag("WebViewDialogFragment") != null;
        System.out.println(call + " -> " + tree(content()) + (page ? " and WebViewDialogFragment" : ""));
    }

    @Test
    public void playUnitysPart() {
        NativeBridge bridge = NativeBridge.getInstance();
        shows("GetSdkLevel() = " + NativeBridge.GetSdkLevel());
        bridge.PlayIntroMovie("intro.mp4");
        shows("PlayIntroMovie(intro.mp4)");
        // Closes the intro movie through its overlay before the next movie starts.
        overlay().performClick();
        shows("a touch");
        allowNextLaunch();
        bridge.PlayMovieAsView("intro.mp4", 0f, 0f, 0f, 1f, 0f, 1, false, true, false, true, true);
        shows("PlayMovieAsView(intro.mp4, with close button and controls)");
        playToTheEnd();
        shows("its end");
        allowNextLaunch();
        bridge.PlayMovieWithProperties("intro.mp4", 0f, 0f, 0f, 1f, 0f, 1);
        shows("PlayMovieWithProperties(intro.mp4) started " + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
        bridge.OpenWebView("https://example.com/", "OnPageAppear", "OnPageDisappear", true, false, false);
        shows("OpenWebView(https://example.com/)");
        // Clicking the page overlay's second child closes the page.
        overlay().getChildAt(1).performClick();
        shows("its close button");
        WebView news = new WebView("web", "OnNewsAppear", "OnNewsDisappear", "true");
        news.display("https://example.com/news");
        shows("xwalk WebView.display(https://example.com/news)");
        news.close();
        shows("xwalk WebView.close()");
        bridge.ShowFlightCloseButton();
        shows("ShowFlightCloseButton()");
        // Runs before SaveImage so that files/sample/a.txt exists to be saved.
        shows("CopyStreamingAssetToInternalStorage(sample) = " + bridge.CopyStreamingAssetToInternalStorage("sample"));
        shows("CopyStreamingAssetToDestination(none, cache) = " + NativeBridge.CopyStreamingAssetToDestination("none", activity.getCacheDir().getPath()));
        bridge.SaveImage(activity.getFilesDir() + "/sample/a.txt", "Album", "shot_");
        // Lists the album folder to show which file names SaveImage wrote.
        shows("SaveImage(files/sample/a.txt, Album, shot_) saved " + Arrays.toString(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Album").list()));
    }
}
