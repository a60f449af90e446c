/*
 * Robolectric tests of the JavaScript bridge a hybrid benefit page uses. Each test calls the
 * bridge's methods directly, as the page's script would, and reads back the last script the bridge
 * evaluated on the WebView. A local AdServer answers from a folder of files, and its URL is
 * published in the adpopcorn.server.url system property, which each finally block clears before
 * stopping the server. Replies arrive asynchronously, so waitFor polls while idling the main
 * looper until a condition holds.
 */
package com.igaworks.adpopcorn.benefit.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.AdpopcornBenefit;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.benefit.ApRewardBenefitActivity;
import com.igaworks.adpopcorn.renewal.ApRewardWebOfferWallActivity;
import com.igaworks.adpopcorn.standin.AdServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A hybrid page's calls on window.APRewardBenefit, and the NativeEvent scripts the bridge sends back. */
@RunWith(RobolectricTestRunner.class)
public class AdPopcornBenefitJsBridgeTest {
    /**
     * An empty folder per test, which write() fills as the server's data root; JUnit deletes it
     * afterwards.
     */
    @Rule public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void benefitPageCallsTheBridge() throws Exception {
        // Serves the jobs-bridges fixture folder found on the test classpath.
        AdServer server = AdServer.start(new File(getClass().getResource("/server/jobs-bridges").toURI()), 0);
        System.setProperty("adpopcorn.server.url", server.url());
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // Robolectric records started activities without launching them, so the test waits for
            // the intent and builds ApRewardBenefitActivity from that same intent.
            AdpopcornBenefit.openPlacement(host, "placement-1", null);
            waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
            Activity benefit = Robolectric.buildActivity(ApRewardBenefitActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            WebView page = findWebView(benefit.getWindow().getDecorView());
            // The placement id must appear as an inner query parameter, hence the & on both sides;
            // the URL itself is the failure message.
            assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("&placement_id=placement-1&"));
            // Fetched under the name the page script uses, so this is the same object the page
            // would call.
            AdPopcornBenefitJsBridge bridge = (AdPopcornBenefitJsBridge) shadowOf(page).getJavascriptInterface("APRewardBenefit");

            bridge.setUserId("page-user");
            // The user id set from the page must land in the shared manager settings as the usn.
            assertEquals("page-user", AdPopcornManager.getInstance(benefit).getSettings().getUsn());

            bridge.getEarnableTotalRewardInfo();
            // The reply wraps Result, EventName and a JSON Data string in a NativeEvent
            // CustomEvent dispatched on window.
            String event = lastEvent(page, "OnEarnableTotalRewardInfo");
            assertTrue(event, event.startsWith("window.dispatchEvent(\n   new CustomEvent(\"NativeEvent\"")
                    && event.contains("data: {Result:true, EventName:'OnEarnableTotalRewardInfo', Data:'{\"totalCount\":3,\"totalReward\":\"1,500\"}'"));

            bridge.loadNativeRCPMCampaign();
            event = lastEvent(page, "rcpmNativeLoad");
            // Here Data is a backtick template literal holding a JSON array, and the image URL's
            // slashes appear as \\/ in the script text.
            assertTrue(event, event.contains("EventName:'rcpmNativeLoadSuccess', Data:`[{\"ImageURL\":\"https:\\\\/\\\\/img.example\\\\/a.png\","
                    + "\"Title\":\"Brand A's new cafe\",\"Description\":\"See the menuand earn\",\"Condition\":\"Open the page\","
                    + "\"CTA\":\"Open\",\"Id\":\"1001\",\"Reward\":10}]`"));

            bridge.impressionNativeRCPMCampaign("1001");
            bridge.clickNativeRCPMCampaign("1001");
            // the click's tracking, the impression's and the completion (whose answer shows the toast) go out apart
            waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /track/click-1001"))
                    && server.requests().stream().anyMatch(r -> r.startsWith("GET /track/imp-1001"))
                    && AppConfig.getInstance().rewardSuccessMessage.equals(ShadowToast.getTextOfLatestToast()));
            // After the wait, the impression tracking and the conversion-complete POST must both
            // be in the log; the request list is the failure message.
            assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.startsWith("GET /track/imp-1001"))
                    && server.requests().stream().anyMatch(r -> r.startsWith("POST /ap/v2/common/conversion/complete")));
            // The click also opens the campaign's landing page in a new activity.
            assertEquals("https://landing.example/a?src=ap", shadowOf(benefit).getNextStartedActivity().getDataString());
            assertEquals(AppConfig.getInstance().rewardSuccessMessage, ShadowToast.getTextOfLatestToast());

            // openOfferwall starts its activity at once, so no wait is needed, unlike
            // openPlacement below.
            bridge.openOfferwall();
            assertEquals(ApRewardWebOfferWallActivity.class.getName(),
                    shadowOf(benefit).getNextStartedActivity().getComponent().getClassName());
            bridge.openPlacement("placement-2");
            waitFor(() -> shadowOf(benefit).peekNextStartedActivity() != null);
            Intent next = shadowOf(benefit).getNextStartedActivity();
            // The next placement's id travels to the benefit activity as the benefitPlacementId
            // extra.
            assertEquals("placement-2", next.getStringExtra("benefitPlacementId"));
        } finally {
            System.clearProperty("adpopcorn.server.url");
            server.stop();
        }
    }

    /** A host app's own WebView with the bridge; the server knows no such placement and has nothing to give. */
    @Test
    public void failuresReachThePageAsFailedEvents() throws Exception {
        // A minimal server folder: an empty metadata list, and Result:false replies for the
        // summary and campaign endpoints.
        write("metadata.json", "[]");
        write("ap/v1/sdk/media/offerwallsummary.json", "{\"Result\":false}");
        write("ap/v2/sdk/benefit/campaign.json", "{\"Result\":false,\"ResultCode\":1000,\"ResultMsg\":\"no campaign\"}");
        AdServer server = AdServer.start(data.getRoot(), 0);
        System.setProperty("adpopcorn.server.url", server.url());
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            WebView page = new WebView(host);
            // The bridge is attached to a plain WebView in a host Activity, the way a host app
            // would wire it itself.
            page.addJavascriptInterface(new AdPopcornBenefitJsBridge(host, page), "APRewardBenefit");
            host.setContentView(page);
            AdPopcornBenefitJsBridge bridge = (AdPopcornBenefitJsBridge) shadowOf(page).getJavascriptInterface("APRewardBenefit");

            bridge.openPlacement("no-such-placement");
            // An unknown placement reaches the user as a toast with the configured error message.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(AppConfig.getInstance().errorMessage, ShadowToast.getTextOfLatestToast());
            bridge.getEarnableTotalRewardInfo();
            // Failures still reach the page as NativeEvent scripts, with Result:false and, for the
            // campaign load, the rcpmNativeLoadFailed name.
            assertTrue(lastEvent(page, "OnEarnableTotalRewardInfo").contains("{Result:false, "));
            bridge.loadNativeRCPMCampaign();
            assertTrue(lastEvent(page, "rcpmNativeLoad").contains("{Result:false, EventName:'rcpmNativeLoadFailed'"));
        } finally {
            System.clearProperty("adpopcorn.server.url");
            server.stop();
        }
    }

    /**
     * Resolves the path under the temporary root and creates any missing parent directories first.
     */
    private void write(String path, String body) throws Exception {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes());
    }

    /**
     * If the wait runs out, the last script is returned anyway, so the caller's assertion shows
     * the mismatch. String.valueOf turns a missing script into "null", so contains cannot throw.
     */
    private static String lastEvent(WebView page, String name) throws InterruptedException {
        waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains(name));
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /**
     * Up to 100 tries, 50 ms apart (about 5 s), ending without failing on timeout. The final idle
     * runs whatever the last reply posted.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search returning the first WebView found, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
