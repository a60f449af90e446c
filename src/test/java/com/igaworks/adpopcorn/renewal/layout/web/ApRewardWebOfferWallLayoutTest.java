/*
 * Each test opens ApRewardWebOfferWallActivity, or embeds the layout in a plain activity, against
 * a local server serving jobs-web/ok or jobs-web/refused. It then takes the bridge object from the
 * WebView's APRewardOfferwall interface and calls its methods directly. Scripts sent back to the
 * page are gathered by await, which steps the main looper one task at a time so that no script is
 * overwritten before it is read. SDK callbacks are captured by a proxy listener into heard. The
 * cases cover the campaign flow, refusals, privacy, navigation, package checks, the count-up
 * dialog, reward video and the embedded layout.
 */
package com.igaworks.adpopcorn.renewal.layout.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.AdpopcornExtension;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.CountUpDialog;
import com.igaworks.adpopcorn.NetworkUtil;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.renewal.ApRewardWebOfferWallActivity;
import com.igaworks.adpopcorn.standin.AdServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

/**
 * The test plays the wall's page: it calls the layout the page reaches as window.APRewardOfferwall and reads the
 * NativeEvent scripts the layout sends back through evaluateJavascript.
 */
@RunWith(RobolectricTestRunner.class)
public class ApRewardWebOfferWallLayoutTest {
    /**
     * The sign sent with campaign requests is built from this campaign_key and auth, as the first
     * test checks.
     */
    private static final String CAMPAIGN = "{\"participation_type_no\":1,\"auth\":\"auth-1\",\"campaign_key\":\"ck-1\",\"id\":\"c-1\"}";
    private final List<String> heard = new ArrayList<>();
    /**
     * All page scripts seen so far, joined together; each await looks only at what was appended
     * after it started.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Compared by reference in await, so a script already appended is not appended again while no
     * new script has run.
     */
    private String lastScript;
    private AdServer server;
    private Activity wall;
    private ShadowWebView webView;
    private ApRewardWebOfferWallLayout page;

    @Before
    public void startServer() throws Exception {
        // Every test starts on the ok data; refusalsReachThePageAsDialogs swaps in the refused
        // data.
        serve("ok");
        // Set on the application before any wall opens, so callbacks from every wall activity land
        // in heard.
        Adpopcorn.setEventListener(RuntimeEnvironment.getApplication(), (IAdPOPcornEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IAdPOPcornEventListener.class}, (p, m, a) -> heard.add(m.getName())));
    }

    @After
    public void stopServer() {
        System.clearProperty("adpopcorn.server.url");
        server.stop();
    }

    @Test
    public void pageChecksJoinsAndCompletesACampaign() throws Exception {
        open(0, null);
        // The check answer comes back as a showDetailPage event for the page.
        page.checkCampaign(CAMPAIGN);
        await("showDetailPage");
        page.joinCampaign(CAMPAIGN);
        Intent landing = null;
        // The landing page opens only after the join answer arrives, so this polls for up to 120
        // rounds of 50 ms.
        for (int i = 0; i < 120 && landing == null; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            landing = shadowOf(wall).getNextStartedActivity();
        }
        assertEquals("https://landing.example/app", landing.getDataString());
        // Completion reports campaignCompleted with the campaign key as EventParam and calls
        // OnCompletedCampaign.
        page.completeCampaign(CAMPAIGN);
        assertTrue(events.toString(), await("campaignCompleted").contains("EventParam:'ck-1'"));
        assertTrue(heard.toString(), heard.contains("OnCompletedCampaign"));

        String requests = server.requests().toString();
        assertTrue(requests, requests.contains("POST /ap/v1/sdk/media/checkcampaign {\"auth\":\"auth-1\""));
        assertTrue(requests, requests.contains("\"usn\":\"web-user\""));
        // The sign is computed the same way the SDK computes it, so the body must carry that exact
        // value.
        assertTrue(requests, requests.contains("\"sign\":\"" + NetworkUtil.makeSign("ck-1", "auth-1") + "\""));
    }

    @Test
    public void refusalsReachThePageAsDialogs() throws Exception {
        // The @Before server is stopped first; the new one replaces the field, so @After stops the
        // right one.
        server.stop();
        serve("refused");
        open(0, null);
        AppConfig texts = AppConfig.getInstance();
        page.checkCampaign(CAMPAIGN);
        // Each refusal reaches the page as a normalDialog event carrying the configured message:
        // duplicateMessage for check, joinDuplicateMessage for join.
        assertTrue(events.toString(), await("normalDialog").contains(texts.duplicateMessage));
        page.joinCampaign(CAMPAIGN);
        assertTrue(events.toString(), await("normalDialog").contains(texts.joinDuplicateMessage));
        // a completion the server already counted still marks the campaign done on the page
        page.completeCampaign(CAMPAIGN);
        assertTrue(events.toString(), await("campaignCompleted").contains(texts.duplicateMessage));
        // A duplicate completion tells the page but reports no OnCompletedCampaign to the host.
        assertFalse(heard.toString(), heard.contains("OnCompletedCampaign"));
    }

    @Test
    public void privacyChoiceIsStoredAndOnlyTheNativeRefusalIsReported() {
        open(0, null);
        // Agreeing stores true and reports OnAgreePrivacy.
        page.onAgreePrivacy();
        assertTrue(agreed());
        // Passing false stores the refusal with no callback; only the call with true reports
        // OnDisagreePrivacy.
        page.onDisagreePrivacy(false);
        assertFalse(agreed());
        page.onDisagreePrivacy(true);
        assertEquals("[OnAgreePrivacy, OnDisagreePrivacy]", heard.toString());
    }

    @Test
    public void pageOpensBrowsersAppsAndCloses() throws Exception {
        open(0, null);
        String wallPage = webView.getLastLoadedUrl();
        // openInAppBrowser loads the URL through a posted task, hence the idle before reading the
        // last loaded URL.
        page.openInAppBrowser("https://page.example/help");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://page.example/help", webView.getLastLoadedUrl());
        // another host's page loads without the bridge; back on the wall's page, the bridge is there again
        assertNull(webView.getJavascriptInterface("APRewardOfferwall"));
        webView.pushEntryToHistory(wallPage); // the shadow keeps no history of its own
        webView.pushEntryToHistory("https://page.example/help");
        // Back goes to the wall's own page, and the same layout object is attached as the bridge
        // again.
        wall.onBackPressed();
        assertEquals(page, webView.getJavascriptInterface("APRewardOfferwall"));
        page.openWebBrowser("https://page.example/out");
        assertEquals("https://page.example/out", shadowOf(wall).getNextStartedActivity().getDataString());
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = "com.example.game";
        game.activityInfo.name = "com.example.game.Main";
        // Registers a launcher activity for the package, so executeApplication can resolve and
        // start it.
        shadowOf(wall.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), game);
        page.executeApplication("com.example.game");
        assertEquals("com.example.game.Main", shadowOf(wall).getNextStartedActivity().getComponent().getClassName());

        // Opens another wall activity whose intent carries the page type and URL extras, not a
        // load in the current WebView.
        page.openNewInAppBrowser("https://offerwall.rewards.example/SDK/notice");
        Intent browser = shadowOf(wall).getNextStartedActivity();
        Activity main = wall;
        // open() builds that second wall from the captured extras and reassigns wall, webView and
        // page to it.
        open(browser.getIntExtra("offerwallWebPageType", -1), browser.getStringExtra("offerwallOpenURL"));
        assertEquals("https://offerwall.rewards.example/SDK/notice", webView.getLastLoadedUrl());
        page.closeNewInAppBrowser();
        // closeNewInAppBrowser finishes only the second wall; the first stays open.
        assertTrue(wall.isFinishing() && !main.isFinishing());

        // Switches back to the first wall's bridge, so closeOfferwall acts on it and reports the
        // single close.
        wall = main;
        page = (ApRewardWebOfferWallLayout) webView(main).getJavascriptInterface("APRewardOfferwall");
        page.closeOfferwall();
        assertTrue(main.isFinishing());
        assertEquals("[OnClosedOfferWallPage]", heard.toString());
    }

    @Test
    public void pageAsksWhichPackagesAreInstalled() throws Exception {
        open(0, null);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        // Only com.example.game is installed.
        shadowOf(wall.getPackageManager()).installPackage(game);
        page.isInstalledPackageList(new String[] {"com.example.none", "com.example.game"});
        // With one of the two listed packages installed, the answer carries Result:true.
        assertTrue(events.toString(), await("isInstalledPackageList").contains("Result:true"));
        // an installed excluded package fails the target check
        page.checkCampaignPackageTargetList(new String[] {"com.example.game"}, new String[] {"com.example.game"});
        // The same package in both the target and the excluded list gives Result:false.
        assertTrue(events.toString(), await("checkCampaignPackageTargetList").contains("Result:false"));
    }

    @Test
    public void totalRewardTheLastPageSetCountsUpOncePerDay() {
        open(0, null);
        // The first open stores the total and currency the page sets; nothing is counted up yet.
        page.setTotalReward(1200);
        page.setRewardCurrency("P");
        // The second open shows a CountUpDialog for the stored total.
        open(0, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CountUpDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // The clock has not moved, so the third open the same day shows no count-up.
        open(0, null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CountUpDialog);
    }

    @Test
    public void rewardVideoPlaysThroughTheSspAndCompletesTheCampaign() throws Exception {
        open(0, null);
        // An empty placement id fails at once with the message checked next, before any request.
        page.loadRewardVideo("ssp-key", "", false);
        assertTrue(events.toString(), await("OnRewardVideoAdLoadFailed").contains("Placement ID is empty."));

        // Participation type 74 with an ssp_placement_id makes the join answer a showRewardVideo
        // event instead of a landing page.
        page.joinCampaign("{\"participation_type_no\":74,\"auth\":\"auth-1\",\"campaign_key\":\"ck-rv\",\"ssp_placement_id\":\"rv-1\"}");
        await("showRewardVideo");
        page.loadRewardVideo("ssp-key", "rv-1", true);
        await("OnRewardVideoAdLoaded");
        page.showRewardVideo();
        await("OnRewardVideoAdOpened");
        // Moving the clock 15 s lets the playback end, after which completion, close and the
        // campaign's completion are sent in turn.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15));
        await("OnRewardVideoPlayCompleted", "OnRewardVideoAdClosed", "rewardVideoCampaignCompleted");
        assertTrue(heard.toString(), heard.contains("OnCompletedCampaign"));
        // The reward video's completion goes to the v2 conversion endpoint with participation type
        // 74.
        assertTrue(server.requests().toString().contains("POST /ap/v2/common/conversion/complete {\"participation_type_no\":74"));
    }

    @Test
    public void embeddedLayoutLoadsTheViewTypePageAndAnswersIt() throws Exception {
        // A plain activity hosts the layout, so there is no wall activity for closeOfferwall to
        // finish.
        wall = Robolectric.buildActivity(Activity.class).setup().get();
        ApRewardWebOfferWallLayout layout = new ApRewardWebOfferWallLayout(wall);
        wall.setContentView(layout);
        // Registering the custom layout makes it load the page with isViewType=true.
        AdpopcornExtension.setCustomWebOfferwallLayout(wall, layout);
        shadowOf(Looper.getMainLooper()).idle();
        webView = webView(wall);
        page = (ApRewardWebOfferWallLayout) webView.getJavascriptInterface("APRewardOfferwall");
        assertTrue(webView.getLastLoadedUrl(), webView.getLastLoadedUrl().endsWith("&isViewType=true"));

        // getParameter both returns the parameter string and sends it to the page as a
        // getParameter event.
        String parameters = (String) page.getParameter();
        assertTrue(parameters, parameters.contains("test-app-key"));
        assertTrue(events.toString(), await("getParameter").contains(parameters));
        // the host's own screen stays: the page closing is only reported
        page.closeOfferwall();
        // The close is reported to the host while the host's activity keeps running.
        assertEquals("[OnClosedOfferWallPage]", heard.toString());
        assertFalse(wall.isFinishing());
    }

    /**
     * The server serves the named folder under jobs-web directly, and the property points the SDK
     * at it.
     */
    private void serve(String data) throws Exception {
        server = AdServer.start(new File("src/test/resources/server/jobs-web/" + data), 0);
        System.setProperty("adpopcorn.server.url", server.url());
    }

    private void open(int pageType, String url) {
        // Set before each open, so every request carries usn web-user.
        Adpopcorn.setUserId(RuntimeEnvironment.getApplication(), "web-user");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApRewardWebOfferWallActivity.class)
                .putExtra("offerwallWebPageType", pageType).putExtra("offerwallOpenURL", url);
        // Runs the wall to resumed and idles the main looper so posted page loads and dialogs run
        // before the bridge is read.
        wall = Robolectric.buildActivity(ApRewardWebOfferWallActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        webView = webView(wall);
        page = (ApRewardWebOfferWallLayout) webView.getJavascriptInterface("APRewardOfferwall");
    }

    /**
     * Reads the stored consent the privacy calls write; false when nothing is stored.
     */
    private boolean agreed() {
        return PreferenceStore.getInstance().getBoolean(wall, "adpopcorn_parameter", "check_user_agreement", false);
    }

    /** Runs the main looper task by task, waiting for server replies, until the page got the named events; returns them. */
    private String await(String... names) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Only events appended after this point count, so an older event of the same name cannot
        // satisfy this call.
        int from = events.length();
        // i counts only idle waits of 25 ms, at most 200 (about 5 s); rounds that run a task do
        // not count.
        for (int i = 0; i < 200 && !named(events.substring(from), names); ) {
            if (looper.isIdle()) {
                Thread.sleep(25);
                i++;
                continue;
            }
            // One task at a time, because the shadow keeps only the last evaluated script and a
            // later task would replace an unread one.
            looper.runOneTask();
            String script = webView.getLastEvaluatedJavascript();
            if (script != null && script != lastScript) events.append(lastScript = script);
        }
        // On timeout, the failure message shows every event the page got.
        assertTrue(events.toString(), named(events.substring(from), names));
        return events.substring(from);
    }

    /**
     * True only when each name appears as EventName:'name' in the given text.
     */
    private static boolean named(String events, String... names) {
        for (String name : names) if (!events.contains("EventName:'" + name + "'")) return false;
        return true;
    }

    private static ShadowWebView webView(Activity activity) {
        return shadowOf(find(activity.getWindow().getDecorView()));
    }

    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
