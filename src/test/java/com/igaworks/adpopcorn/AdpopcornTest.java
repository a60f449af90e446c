/*
 * Runs the whole path from Adpopcorn.openOfferwall to closing ApRewardWebOfferWallActivity against
 * a local server that serves the jobs-web/ok resources. Static ApRewardStyle fields are changed
 * for the test and restored in finally, so later tests see the defaults. The test checks the
 * started intent, the query of the loaded page, the open_offerwall action request and the two
 * kinds of Back.
 */
package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.renewal.ApRewardWebOfferWallActivity;
import com.igaworks.adpopcorn.standin.AdServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the host opens the web offerwall, which loads its page (styled, with the stored consent) and logs the
 * opening on the server; Back walks the page's history first, then closes the wall and tells the host.
 */
@RunWith(RobolectricTestRunner.class)
public class AdpopcornTest {
    @Test
    public void openOfferwallShowsTheWebOfferwall() throws Exception {
        // Served straight from the resource folder, since this test writes no answer files.
        AdServer server = AdServer.start(new File("src/test/resources/server/jobs-web/ok"), 0);
        System.setProperty("adpopcorn.server.url", server.url());
        List<String> heard = new ArrayList<>();
        // ApRewardStyle fields are static, so their values are saved here and put back in finally.
        String title = ApRewardStyle.offerwallTitle;
        int color = ApRewardStyle.mainOfferwallColor, tab = ApRewardStyle.startTabIndex;
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ApRewardStyle.offerwallTitle = "Points & more";
            ApRewardStyle.mainOfferwallColor = 0xFF00AA55;
            ApRewardStyle.startTabIndex = 2;
            // The stored consent shows up as agreement=true in the page's query.
            PreferenceStore.getInstance().putBoolean(host, "adpopcorn_parameter", "check_user_agreement", true);
            // The proxy records the name of each callback method, so heard lists exactly what the
            // wall reported, in order.
            Adpopcorn.setEventListener(host, (IAdPOPcornEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {IAdPOPcornEventListener.class}, (p, m, a) -> heard.add(m.getName())));
            Adpopcorn.setUserId(host, "user-1");
            Adpopcorn.openOfferwall(host);

            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(ApRewardWebOfferWallActivity.class.getName(), started.getComponent().getClassName());
            // A -1 default would show up if the extra were missing; the wall opens with page type
            // 0.
            assertEquals(0, started.getIntExtra("offerwallWebPageType", -1));
            Activity wall = Robolectric.buildActivity(ApRewardWebOfferWallActivity.class, started).setup().get();
            // The open_offerwall action is sent off the main thread, so the loop waits up to 50
            // rounds of 100 ms for the first request.
            for (int i = 0; i < 50 && server.requests().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();

            WebView webView = findWebView(wall.getWindow().getDecorView());
            String url = shadowOf(webView).getLastLoadedUrl();
            // The title is form-encoded: the space becomes + and & becomes %26, so it cannot split
            // the query.
            assertTrue(url, url.startsWith("https://offerwall.rewards.example/SDK/list?mediakey=test-app-key&agreement=true"
                    + "&isRewardVideoIntegrated=true&platform=android&offerwallTitle=Points+%26+more&"));
            // the colour's '#' is encoded, so the query goes on to the start tab and view type
            assertTrue(url, url.endsWith("&primaryColor=%23FF00AA55&startTabIndex=2&isViewType=false"));
            // The first recorded request is the action log, carrying the usn set above.
            String request = server.requests().get(0);
            assertTrue(request, request.startsWith("POST /ap/v1/sdk/behavior/action ")
                    && request.contains("\"usn\":\"user-1\"") && request.contains("open_offerwall"));

            shadowOf(webView).pushEntryToHistory(url); // the shadow keeps no history of its own
            shadowOf(webView).pushEntryToHistory("https://offerwall.rewards.example/SDK/notice");
            wall.onBackPressed();
            // The first Back only calls goBack once: the wall stays open and nothing is reported.
            assertTrue(shadowOf(webView).getGoBackInvocations() == 1 && !wall.isFinishing() && heard.isEmpty());
            // With no history left, Back finishes the wall and reports OnClosedOfferWallPage
            // exactly once.
            shadowOf(webView).setCanGoBack(false);
            wall.onBackPressed();
            assertTrue(wall.isFinishing());
            assertEquals("[OnClosedOfferWallPage]", heard.toString());
        } finally {
            // Restoring in finally also runs when an assertion fails.
            ApRewardStyle.offerwallTitle = title;
            ApRewardStyle.mainOfferwallColor = color;
            ApRewardStyle.startTabIndex = tab;
            System.clearProperty("adpopcorn.server.url");
            server.stop();
        }
    }

    /**
     * Depth-first search for the first WebView in the window's view tree.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
