/*
 * Drives AdPopcornUnityPlugin's static calls the way Unity scripts would, with
 * UnityPlayer.currentActivity set to a Robolectric activity and the SDK pointed, through the
 * adpopcorn.server.url property, at a local AdServer started from the jobs-bridges resources.
 * UnityScript records every callback as a string, so tests check order and content by comparing
 * lists. AdPopcornManager and ApRewardStyle hold process-wide state, so the fields capture the
 * style values when the test instance is created and restore() writes them back, resets the
 * manager and clears the property. waitFor polls the main looper and findWebView locates the
 * wall's WebView.
 */
package com.igaworks.adpopcorn.plugin.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.renewal.ApRewardWebOfferWallActivity;
import com.igaworks.adpopcorn.renewal.layout.web.ApRewardWebOfferWallLayout;
import com.igaworks.adpopcorn.standin.AdServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Unity scripts' calls on the plug-in, with the Unity player stand-in's activity, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AdPopcornUnityPluginTest {
    /** The Unity side's proxies: every callback is written down. */
    static class UnityScript implements IAPUnityOfferwallEventListener, IAPUnityClientRewardCallbackListener,
            IAPUnityRewardInfoCallbackListener {
        /**
         * One entry per callback in arrival order, e.g. "total true 3 1,500".
         */
        final List<String> calls = new ArrayList<>();
        /**
         * cv of the latest reward-info callback, handed back to didGiveRewardItem later.
         */
        String lastCv;
        public void OnClosedOfferWallPage() { calls.add("closed"); }
        public void OnCompletedCampaign() { calls.add("completed"); }
        public void OnAgreePrivacy() { calls.add("agree"); }
        public void OnDisagreePrivacy() { calls.add("disagree"); }
        /**
         * cv is kept aside instead of being written into calls, so the recorded strings do not
         * depend on its value.
         */
        public void onGetRewardInfo(boolean ok, String message, String campaignKey, String title, long quantity,
                                    String cv, String rtid) {
            lastCv = cv;
            calls.add("reward " + ok + " " + message + " " + campaignKey + " " + title + " " + quantity + " " + rtid);
        }
        public void onDidGiveRewardItemResult(boolean ok, String message, int code, String rewardKey) {
            calls.add("given " + ok + " " + message + " " + code + " " + rewardKey);
        }
        public void OnEarnableTotalRewardInfo(boolean ok, int totalCount, String totalReward) {
            calls.add("total " + ok + " " + totalCount + " " + totalReward);
        }
    }

    private AdServer server;
    /**
     * JUnit creates a new instance for each test, so these three fields hold the style as it was
     * before that test changed it; restore() puts them back.
     */
    private final String title = ApRewardStyle.offerwallTitle;
    private final int color = ApRewardStyle.mainOfferwallColor;
    private final int startTab = ApRewardStyle.startTabIndex;

    @Before
    public void startServer() throws Exception {
        server = AdServer.start(new File(getClass().getResource("/server/jobs-bridges").toURI()), 0);
        // The SDK is pointed at the local server through this property before any plug-in call is
        // made.
        System.setProperty("adpopcorn.server.url", server.url());
        // The plug-in reaches its activity through this static field, so it is set before the test
        // body runs.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restore() {
        // the manager and the style are process-wide: leave them as the other tests expect them
        AdPopcornManager manager = AdPopcornManager.getInstance(UnityPlayer.currentActivity);
        manager.setRewardEnabled(false);
        manager.setClientRewardListener(null);
        manager.setEventListener(null);
        manager.setFullScreen(false);
        ApRewardStyle.offerwallTitle = title;
        ApRewardStyle.mainOfferwallColor = color;
        ApRewardStyle.startTabIndex = startTab;
        // Cleared only after getInstance above has used it.
        UnityPlayer.currentActivity = null;
        System.clearProperty("adpopcorn.server.url");
        server.stop();
    }

    @Test
    public void unityScriptOpensTheOfferwallAndTakesItsRewards() throws Exception {
        UnityScript unity = new UnityScript();
        // the host's manifest would say adpopcorn_reward_server_type "client"
        AdPopcornManager.getInstance(UnityPlayer.currentActivity).setRewardEnabled(true);
        AdPopcornUnityPlugin.setUserId("unity-user");
        AdPopcornUnityPlugin.setStyle("Unity Wall", Color.RED, 2);
        AdPopcornUnityPlugin.setAdpopcornOfferwallEventListener(unity);
        AdPopcornUnityPlugin.setClientRewardCallbackListener(unity);
        AdPopcornUnityPlugin.setAdpopcornTotalRewardInfoEventListener(unity);
        // Idling runs whatever openOfferwall posted to the main looper, so the start request is
        // recorded before the intent is read.
        AdPopcornUnityPlugin.openOfferwall();
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric only records started activities, so the wall is built from the recorded
        // intent to run its lifecycle.
        ActivityController<ApRewardWebOfferWallActivity> wall = Robolectric.buildActivity(
                ApRewardWebOfferWallActivity.class, shadowOf(UnityPlayer.currentActivity).getNextStartedActivity()).setup();
        WebView page = findWebView(wall.get().getWindow().getDecorView());
        String url = shadowOf(page).getLastLoadedUrl();
        // The setStyle values reach the page as query parameters: the title form-encoded,
        // Color.RED as #FFFF0000 with the # percent-encoded, and tab index 2.
        assertTrue(url, url.contains("&offerwallTitle=Unity+Wall&primaryColor=%23FFFF0000&startTabIndex=2&"));

        // the wall's page completes a campaign; the SDK then asks for the pending rewards
        ((ApRewardWebOfferWallLayout) shadowOf(page).getJavascriptInterface("APRewardOfferwall"))
                .completeCampaign("{\"participation_type_no\":1,\"auth\":\"auth-1\",\"campaign_key\":\"camp-1\"}");
        // Three calls: the completion, plus one reward-info callback for each of the two pending
        // rewards the server returns.
        waitFor(() -> unity.calls.size() >= 3);
        assertEquals("[completed, reward true success camp-1 Install A 100 rtid-1, reward true success camp-2 Visit B 50 rtid-2]",
                unity.calls.toString());
        // Backing out of the wall adds closed as the fourth call.
        wall.get().onBackPressed();
        assertEquals("closed", unity.calls.get(3));

        // Cleared so that the indexes below count only the calls made from here on.
        unity.calls.clear();
        AdPopcornUnityPlugin.getClientPendingRewardItems();
        // Two calls again: the pending-rewards request reports both rewards once more.
        waitFor(() -> unity.calls.size() >= 2);
        // Confirms the second reward with the cv its reward-info callback carried; the server
        // request is checked below for that same value.
        AdPopcornUnityPlugin.didGiveRewardItem("rtid-2", unity.lastCv);
        waitFor(() -> unity.calls.size() >= 3);
        AdPopcornUnityPlugin.getEarnableTotalRewardInfo();
        waitFor(() -> unity.calls.size() >= 4);
        assertEquals("given true reward given 1 rtid-2", unity.calls.get(2));
        assertEquals("total true 3 1,500", unity.calls.get(3));
        // findFirst().get() throws if no clientcompletereward request was recorded, which fails
        // the test.
        String given = server.requests().stream().filter(r -> r.contains("clientcompletereward")).findFirst().get();
        assertTrue(given, given.contains("\"client_verify\":\"" + unity.lastCv + "\""));
    }

    @Test
    public void setStyleKeepsTheTitleAndStartTabItIsNotGiven() {
        ApRewardStyle.offerwallTitle = "Kept";
        ApRewardStyle.startTabIndex = 1;
        AdPopcornUnityPlugin.setStyle(null, Color.BLUE, 0);
        assertEquals("Kept 1 " + Color.BLUE, ApRewardStyle.offerwallTitle + " " + ApRewardStyle.startTabIndex + " "
                + ApRewardStyle.mainOfferwallColor);
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms between checks, then gives
     * up after about five seconds without failing; callers assert afterwards. The final idle runs
     * anything posted after the condition turned true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when there is
     * none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
