package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.igaworks.adpopcorn.renewal.ApRewardWebOfferWallActivity;
import com.igaworks.adpopcorn.standin.AdServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the host opens the web offerwall, which loads its page and logs the opening on the server. */
@RunWith(RobolectricTestRunner.class)
public class AdpopcornTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void openOfferwallShowsTheWebOfferwall() throws Exception {
        File action = new File(data.getRoot(), "ap/v1/sdk/behavior/action.json");
        action.getParentFile().mkdirs();
        Files.write(action.toPath(), "{\"Result\":true}".getBytes());
        AdServer server = AdServer.start(data.getRoot(), 0);
        System.setProperty("adpopcorn.server.url", server.url());
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Adpopcorn.setUserId(host, "user-1");
            Adpopcorn.openOfferwall(host);

            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(ApRewardWebOfferWallActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(0, started.getIntExtra("offerwallWebPageType", -1));
            Activity wall = Robolectric.buildActivity(ApRewardWebOfferWallActivity.class, started).setup().get();
            for (int i = 0; i < 50 && server.requests().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();

            WebView webView = findWebView(wall.getWindow().getDecorView());
            String url = shadowOf(webView).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://offerwall.rewards.example/SDK/list?mediakey=test-app-key&"));
            // the colour's '#' is encoded, so the query goes on to the start tab and view type
            assertTrue(url, url.contains("&primaryColor=%23") && url.endsWith("&startTabIndex=0&isViewType=false"));
            String request = server.requests().get(0);
            assertTrue(request, request.startsWith("POST /ap/v1/sdk/behavior/action ")
                    && request.contains("\"usn\":\"user-1\"") && request.contains("open_offerwall"));
        } finally {
            System.clearProperty("adpopcorn.server.url");
            server.stop();
        }
    }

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
