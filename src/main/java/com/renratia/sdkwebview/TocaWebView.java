/*
 * Builds the page url with WebView.appendParams. It then either opens the page at once on the UI
 * thread or first checks the server on a background thread. Opening stacks a full-size FrameLayout
 * holding a WebView and a close button on the parent. Closing removes that layout and notifies the
 * listener, at most once per instance. A failed check closes without ever adding a view, so the
 * listener still learns that the page is gone.
 */
package com.renratia.sdkwebview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.renratia.Logging;
import com.renratia.utils.ViewUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Shows a web page over the game, with a close button. */
public class TocaWebView {
    private static final String TAG = TocaWebView.class.getSimpleName();
    /**
     * In milliseconds. Connect and read each get this limit, so a check can wait about ten seconds
     * before failing.
     */
    private static final int PRECHECK_TIMEOUT = 5000;

    private TocaWebViewListener listener;
    /**
     * Set by show and used by open and close, so show must run before either.
     */
    private ViewGroup parent;
    private FrameLayout layout;
    /**
     * Once true, close returns at once, so the listener fires only once even if the button is
     * tapped again.
     */
    private boolean closed = false;

    public interface TocaWebViewListener {
        void onWebViewClose();
    }

    public void setWebViewListener(TocaWebViewListener listener) {
        this.listener = listener;
    }

    /**
     * A null parent lays the page over the activity's content view. With precheckServer the page
     * shows only when the server answers below 400; else the view closes.
     */
    public void show(final Activity activity, final TocaWebViewProperties props, ViewGroup parent) {
        this.parent = parent != null ? parent : activity.findViewById(android.R.id.content);
        final String url = com.renratia.xwalk.WebView.appendParams(props.url, false, props.appendHomeButtonParameter);
        final Runnable open = new Runnable() {
            @Override
            public void run() {
                open(activity, url, props.forwardNonHttpLinks);
            }
        };
        if (!props.precheckServer) {
            activity.runOnUiThread(open);
            return;
        }
        // Network I/O is refused on Android's main thread, so the check runs on its own thread. It
        // then returns to the UI thread with either the open or the close runnable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(serverAnswers(url) ? open : new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                });
            }
        }).start();
    }

    /**
     * Any code below 400 counts as answering, so 200 or 302 pass while 404 or 500 fail. Any
     * IOException, a timeout or a malformed url included, gives false.
     */
    private static boolean serverAnswers(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(PRECHECK_TIMEOUT);
            connection.setReadTimeout(PRECHECK_TIMEOUT);
            try {
                return connection.getResponseCode() < 400;
            } finally {
                // Runs whether getResponseCode returned or threw.
                connection.disconnect();
            }
        } catch (IOException e) {
            Logging.log(TAG, "Server check of " + url + " failed: " + e);
            return false;
        }
    }

    /**
     * Runs on the UI thread. The WebView is added before the close button, so the button draws
     * above the page.
     */
    private void open(Activity activity, String url, boolean forwardNonHttpLinks) {
        layout = new FrameLayout(activity);
        WebView webView = new WebView(activity);
        webView.setWebViewClient(createWebViewClient(forwardNonHttpLinks));
        webView.loadUrl(url);
        layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewUtil.addCloseButton(layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        // Layout is null when the precheck failed before open ran; then only the listener is told.
        if (layout != null) {
            parent.removeView(layout);
        }
        if (listener != null) {
            listener.onWebViewClose();
        }
    }

    /** With forwarding on, a link whose scheme is not http or https goes to the system, not the page. */
    public static WebViewClient createWebViewClient(final boolean forwardNonHttpLinks) {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Returning false lets the WebView load the link itself. The scheme check ignores
                // case, so an HTTPS link stays in the page, while a tel: link with forwarding on
                // goes out as an ACTION_VIEW intent.
                if (!forwardNonHttpLinks || "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                    return false;
                }
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            }
        };
    }
}
