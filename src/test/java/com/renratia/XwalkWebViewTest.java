/*
 * Tests the xwalk WebView wrapper, which shows a page in a DialogFragment tagged
 * WebViewDialogFragment and sends Appear and Disappear messages. It checks the query parameters
 * added to the URL and that a second display does not replace a page already shown. It also checks
 * the different messages sent on close, dismiss and cancel, and the NextBook prompt.
 */
package com.renratia;

import android.app.DialogFragment;
import android.content.DialogInterface;

import com.renratia.xwalk.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class XwalkWebViewTest extends PluginTest {
    private DialogFragment fragment() {
        // Idles first so posted fragment transactions are committed before the lookup.
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("WebViewDialogFragment");
    }

    private String shownUrl() {
        return shadowOf((android.webkit.WebView) fragment().getView()).getLastLoadedUrl();
    }

    @Test
    public void displaysThePageUntilClosed() {
        // The flags are strings; with one of them padded and upper case, the URL still gains
        // showHomeButton=true.
        WebView webView = new WebView("web", "Appear", "Disappear", " TRUE ", "true");
        webView.display("https://example.com/news");
        fragment();
        // Ignored while the first page is showing.
        webView.display("https://example.com/other");
        // lang=en-US is appended after showHomeButton.
        assertEquals("https://example.com/news?showHomeButton=true&lang=en-US", shownUrl());
        webView.close();
        assertNull(fragment());
        // close sends both messages, with appear and disappear as payloads instead of
        // OpenWebView's ok.
        assertEquals("[TocaGrowTool.Appear(appear), TocaGrowTool.Disappear(disappear)]", messages());
    }

    @Test
    public void keepsTheUrlsParametersUntilDismissedOrCancelled() {
        WebView webView = new WebView("web", "Appear", "Disappear", "true", "TRUE");
        webView.display("https://example.com/?lang=sv-SE&showHomeButton=false");
        assertEquals("https://example.com/?lang=sv-SE&showHomeButton=false", shownUrl());
        // dismiss removes the page without sending Disappear.
        webView.dismiss();
        assertNull(fragment());
        assertEquals("[TocaGrowTool.Appear(appear)]", messages());

        webView.display("https://example.com/");
        // Cancelling the dialog sends Disappear.
        fragment().getDialog().cancel();
        assertNull(fragment());
        assertEquals("[TocaGrowTool.Appear(appear), TocaGrowTool.Appear(appear), TocaGrowTool.Disappear(disappear)]", messages());
    }

    @Test
    public void aNextBookBuildPromptsFirst() {
        start(NextBookActivity.class);
        WebView webView = new WebView("web", "Appear", "Disappear", "false", "false");
        webView.display("https://example.com/");
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        webView.display("https://example.com/");
        game.pause().resume().pause().resume();
        assertNull(fragment());
        // Both the declined prompt and the one dismissed by the lifecycle send Disappear, and no
        // page is shown.
        assertEquals("[TocaGrowTool.Disappear(ok), TocaGrowTool.Disappear(ok)]", messages());

        webView.display("https://example.com/");
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // With both flags false, only lang is added.
        assertEquals("https://example.com/?lang=en-US", shownUrl());
    }
}
