/*
 * Replays a Unity script's calls on AdPopcornUnityPlugin's static methods, with
 * UnityPlayer.currentActivity set to a Robolectric activity and one UnityScript object registered
 * for all three listener interfaces. The steps set the user, style and listeners, then open the
 * offerwall and build the ApRewardWebOfferWallActivity that was started. The test then completes a
 * campaign through the page's APRewardOfferwall interface, presses back, and fetches pending
 * client rewards. Finally it confirms one with the rtid and cv the reward callback stored and asks
 * for total reward info. Steps that go to the AdServer are followed by settle so answers reach the
 * main thread.
 */
package com.igaworks.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.plugin.unity.AdPopcornUnityPlugin;
import com.igaworks.adpopcorn.plugin.unity.IAPUnityClientRewardCallbackListener;
import com.igaworks.adpopcorn.plugin.unity.IAPUnityOfferwallEventListener;
import com.igaworks.adpopcorn.plugin.unity.IAPUnityRewardInfoCallbackListener;
import com.igaworks.adpopcorn.renewal.ApRewardWebOfferWallActivity;
import com.igaworks.adpopcorn.renewal.layout.web.ApRewardWebOfferWallLayout;
import com.igaworks.adpopcorn.standin.AdServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The host app's part for the Unity plug-in: the calls a Unity C# script makes through AndroidJavaClass, with
 * the Unity player stand-in's activity, and the script's AndroidJavaProxy listeners printing what they get.
 *
 *   mvn -B -q -Pexample test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /** The Unity script's proxies. */
    static class UnityScript implements IAPUnityOfferwallEventListener, IAPUnityClientRewardCallbackListener,
            IAPUnityRewardInfoCallbackListener {
        /**
         * Filled by onGetRewardInfo and read by run for didGiveRewardItem; both stay null if no
         * reward info has arrived.
         */
        String cv, rtid;
        public void OnClosedOfferWallPage() { System.out.println("  Unity <- OnClosedOfferWallPage"); }
        public void OnCompletedCampaign() { System.out.println("  Unity <- OnCompletedCampaign"); }
        public void OnAgreePrivacy() { System.out.println("  Unity <- OnAgreePrivacy"); }
        public void OnDisagreePrivacy() { System.out.println("  Unity <- OnDisagreePrivacy"); }
        /**
         * Each call overwrites cv and rtid, so with several pending items only the last one
         * reported is kept.
         */
        public void onGetRewardInfo(boolean isSuccess, String resultMessage, String campaignKey, String campaignTitle,
                                    long rewardQuantity, String cv, String rtid) {
            this.cv = cv;
            this.rtid = rtid;
            System.out.println("  Unity <- onGetRewardInfo " + isSuccess + ", " + resultMessage + ", " + campaignKey + ", "
                    + campaignTitle + ", " + rewardQuantity + ", cv " + cv + ", rtid " + rtid);
        }
        public void onDidGiveRewardItemResult(boolean isSuccess, String message, int resultCode, String rewardKey) {
            System.out.println("  Unity <- onDidGiveRewardItemResult " + isSuccess + ", " + message + ", " + resultCode
                    + ", " + rewardKey);
        }
        public void OnEarnableTotalRewardInfo(boolean isSuccess, int totalCount, String totalReward) {
            System.out.println("  Unity <- OnEarnableTotalRewardInfo " + isSuccess + ", " + totalCount + ", " + totalReward);
        }
    }

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start(new File("example/data"), 0);
        System.setProperty("adpopcorn.server.url", server.url());
        try {
            // Set before any plug-in call; none of the calls below takes a context argument.
            UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
            // what adpopcorn_reward_server_type "client" in the game's manifest turns on
            AdPopcornManager.getInstance(UnityPlayer.currentActivity).setRewardEnabled(true);
            UnityScript script = new UnityScript();

            System.out.println("Unity -> setUserId, setStyle, the three listeners, openOfferwall");
            AdPopcornUnityPlugin.setUserId("unity-user");
            AdPopcornUnityPlugin.setStyle("Unity Wall", Color.RED, 2);
            // One object serves all three listener types, so every callback prints through
            // UnityScript.
            AdPopcornUnityPlugin.setAdpopcornOfferwallEventListener(script);
            AdPopcornUnityPlugin.setClientRewardCallbackListener(script);
            AdPopcornUnityPlugin.setAdpopcornTotalRewardInfoEventListener(script);
            AdPopcornUnityPlugin.openOfferwall();
            // Idling runs openOfferwall's main-thread work, so the wall's intent is recorded on
            // currentActivity before it is read next.
            shadowOf(Looper.getMainLooper()).idle();
            // Built from the recorded intent so the wall gets the extras the plug-in set.
            ActivityController<ApRewardWebOfferWallActivity> wall = Robolectric.buildActivity(
                    ApRewardWebOfferWallActivity.class, shadowOf(UnityPlayer.currentActivity).getNextStartedActivity()).setup();
            // Takes the first WebView in depth-first order; null if the wall has none.
            WebView page = findWebView(wall.get().getWindow().getDecorView());
            System.out.println("  opened " + wall.get().getClass().getSimpleName() + ": " + shadowOf(page).getLastLoadedUrl());

            System.out.println("offerwall page -> completeCampaign; then the user presses back");
            ((ApRewardWebOfferWallLayout) shadowOf(page).getJavascriptInterface("APRewardOfferwall"))
                    .completeCampaign("{\"participation_type_no\":1,\"auth\":\"auth-1\",\"campaign_key\":\"camp-1\"}");
            // Settles before back is pressed, so the completion request and its answer are handled
            // while the wall is still open.
            settle();
            // No idle follows the back press; whatever it posts runs during the next settle.
            wall.get().onBackPressed();

            System.out.println("Unity -> getClientPendingRewardItems");
            AdPopcornUnityPlugin.getClientPendingRewardItems();
            settle();
            System.out.println("Unity -> didGiveRewardItem(" + script.rtid + ", " + script.cv + ")");
            // Passes whatever rtid and cv the earlier reward info stored, null if none came.
            AdPopcornUnityPlugin.didGiveRewardItem(script.rtid, script.cv);
            settle();
            System.out.println("Unity -> getEarnableTotalRewardInfo");
            AdPopcornUnityPlugin.getEarnableTotalRewardInfo();
            settle();

            System.out.println("== Stand-in ad server (" + server.url() + ") answered:");
            for (String request : server.requests()) System.out.println("  " + request);
        } finally {
            System.clearProperty("adpopcorn.server.url");
            server.stop();
        }
    }

    /** Lets the requests reach the stand-in server and their answers come back to the main thread. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 100 ms sleep and an idle, about one second in all.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the view itself if it is a WebView, else the first WebView among its descendants,
     * else null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
