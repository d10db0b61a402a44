/*
 * Tests NativeBridge.OpenWebView. The page opens as an overlay whose first child is an android
 * WebView and whose second child closes it, sending the Appear and Disappear messages. The tests
 * cover a second open being dropped while a page shows, and non-http links being handed to other
 * apps. They also cover opening only after a local HttpServer answers 200, showing nothing without
 * the plug-in's activity, and a confirmation prompt on a NextBook build.
 */
package com.renratia;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends PluginTest {
    private static final String BOTH = "[TocaGrowTool.Appear(ok), TocaGrowTool.Disappear(ok)]";

    private WebView page() {
        return overlay() == null ? null : (WebView) overlay().getChildAt(0);
    }

    private String shownUrl() {
        return shadowOf(page()).getLastLoadedUrl();
    }

    private void open(String url, boolean forward, boolean precheck) {
        NativeBridge.getInstance().OpenWebView(url, "Appear", "Disappear", true, forward, precheck);
        // Runs the main-looper work the call posts, so the page exists by the time the caller
        // checks.
        idle();
    }

    @Test
    public void showsThePageUntilItsCloseButton() {
        open("https://example.com/parents", false, false);
        // This second call shows nothing: the loaded URL below is still the first one's.
        open("https://example.com/other", false, false);
        // showHomeButton=true is added as a query, since the URL had none.
        assertEquals("https://example.com/parents?showHomeButton=true", shownUrl());
        overlay().getChildAt(1).performClick();
        assertNull(page());
        assertEquals(BOTH, messages());
    }

    @Test
    public void forwardsLinksThatAreNotHttp() {
        open("https://example.com/?showHomeButton=false", true, false);
        // A URL that already sets showHomeButton loads unchanged.
        assertEquals("https://example.com/?showHomeButton=false", shownUrl());
        WebViewClient client = shadowOf(page()).getWebViewClient();
        // http links stay in the page (false). A market link is taken over (true) and started as
        // an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(page(), "http://example.com/more"));
        assertTrue(client.shouldOverrideUrlLoading(page(), "market://details?id=game"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=game", intent.getDataString());
    }

    private void openAfterServerCheck(String url) throws InterruptedException {
        allowNextLaunch();
        UnityPlayer.messages.clear();
        open(url, false, true);
        // Waits up to 100 rounds of 50 ms, about five seconds, until the page shows or two
        // messages arrive. Each round runs the looper so that the result posted from the
        // background check is handled.
        for (int i = 0; i < 100 && page() == null && UnityPlayer.messages.size() < 2; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void showsThePageOnlyWhenTheServerAnswers() throws Exception {
        // Port 0 lets the system pick a free loopback port. /up answers 200 and every other path
        // answers 404, with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/up") ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
        String site = "http://127.0.0.1:" + server.getAddress().getPort();
        openAfterServerCheck(site + "/up");
        assertEquals(site + "/up?showHomeButton=true", shownUrl());
        overlay().getChildAt(1).performClick();

        // A 404 shows no page but still sends both messages.
        openAfterServerCheck(site + "/gone");
        // Once the server stops, even /up fails the check.
        server.stop(0);
        assertNull(page());
        assertEquals(BOTH, messages());
        openAfterServerCheck(site + "/up");
        assertNull(page());
        assertEquals(BOTH, messages());
    }

    @Test
    public void withoutTheInterfaceNothingShows() {
        // A plain Unity activity, where the call shows nothing and sends nothing.
        start(UnityPlayerActivity.class);
        open("https://example.com/", false, false);
        assertNull(page());
        assertEquals("[]", messages());
    }

    private void prompt() {
        allowNextLaunch();
        open("https://example.com/", false, false);
        // On a NextBook build the page waits behind a prompt.
        assertNull(page());
    }

    @Test
    public void aNextBookBuildPromptsFirst() {
        start(NextBookActivity.class);
        prompt();
        // Declining sends Disappear without showing the page.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        prompt();
        // Pausing and resuming dismisses the open prompt, which sends a second Disappear.
        game.pause().resume().pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[TocaGrowTool.Disappear(ok), TocaGrowTool.Disappear(ok)]", messages());

        prompt();
        // Confirming opens the page.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://example.com/?showHomeButton=true", shownUrl());
    }
}
