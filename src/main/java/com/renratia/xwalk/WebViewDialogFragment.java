/*
 * newInstance stores the tags and url in the arguments bundle. onCreate sets a full-screen theme
 * with no title. onCreateView builds a WebView that loads the url. onCancel sends the disappear
 * callback name to Unity as the method to call.
 */
package com.renratia.xwalk;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renratia.sdkwebview.TocaWebView;
import com.renratia.utils.UnityMessenger;

/** Shows a url full screen; when the user cancels it, Unity gets the disappear callback. */
public class WebViewDialogFragment extends DialogFragment {
    /**
     * Use this factory rather than the constructor: getTags and onCreateView read the arguments it
     * sets, and those arguments are kept when the system recreates the fragment.
     */
    public static WebViewDialogFragment newInstance(UnityWebViewTags tags, String url) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("tags", tags);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    private UnityWebViewTags getTags() {
        return (UnityWebViewTags) getArguments().getSerializable("tags");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.webkit.WebView webView = new android.webkit.WebView(getActivity());
        // The forwarding flag decides whether non-http links leave the page for the system.
        webView.setWebViewClient(TocaWebView.createWebViewClient(getTags().getForwardInternalHrefs()));
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // onCancel runs only on a cancel, such as the back key or a tap outside; a dismiss() from
        // code sends nothing.
        UnityMessenger.sendMessage("TocaGrowTool", getTags().getCallbackDidDisappear(), "disappear");
    }
}
