/*
 * Runs AdpopcornExtension's public calls under Robolectric against a local AdServer started on a
 * per-test data directory, and checks the raw requests that server records. Each test first calls
 * start, directly or through clientRewardHost, with the data set it needs. It then drives the SDK
 * and waits with await for callbacks or requests. Finally it checks request bodies through sent
 * and views through find and findText. The manager singleton is cleared before each start and
 * after each test, and the server URL property is set before the host Activity exists, so each
 * test begins with a fresh manager.
 */
package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.renewal.ApRewardWebOfferWallActivity;
import com.igaworks.adpopcorn.standin.AdServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** AdpopcornExtension's keys, settings, reward summary, participation and client rewards, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AdpopcornExtensionTest {
    /**
     * start creates this server and stop stops it. It is null only if start failed before
     * AdServer.start returned.
     */
    private AdServer server;
    private Activity host;

    /** The manager is a singleton: one made in another test holds that test's application and settings. */
    private static void dropManager() throws Exception {
        // Clears the static field named instance, reached by reflection, so no earlier manager is
        // carried into the next test.
        Field instance = AdPopcornManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * data names a directory under /server/jobs-ext-a/ on the test classpath, here "ok" or "fail".
     * The old manager is dropped and the URL is published before the host Activity is built, so no
     * SDK call can run ahead of either step.
     */
    private void start(String data) throws Exception {
        dropManager();
        server = AdServer.start(new File(getClass().getResource("/server/jobs-ext-a/" + data).toURI()), 0);
        System.setProperty("adpopcorn.server.url", server.url());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        System.clearProperty("adpopcorn.server.url");
        if (server != null) server.stop();
        dropManager();
    }

    /** Replies come from the server's thread onto the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The loop gives up silently after 60 rounds of idling the main looper and sleeping 100
        // ms, which is about 6 seconds. The assertion that follows then reports whatever never
        // arrived.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** The body of the first request to the path, or null. */
    private JSONObject sent(String path) throws Exception {
        for (String request : server.requests()) {
            // The space after the path stops a path from matching a longer path that begins with
            // it. The body is everything from the first '{', parsed as JSON.
            if (request.startsWith("POST " + path + " ")) return new JSONObject(request.substring(request.indexOf('{')));
        }
        return null;
    }

    @Test
    public void keysAndSettingsLandWhereTheyAreRead() throws Exception {
        // Every setting is made before setOfferwallImpressions, so the single behavior action it
        // sends must carry each one. The wait only needs the first recorded request.
        start("ok");
        AdpopcornExtension.setAppKeyAndHashKey(host, "key-2", "hash-2");
        AdpopcornExtension.setAppKeyAndHashKey(host, "", null); // empty keys keep the earlier ones
        AdpopcornExtension.setMarketPlace(host, "onestore");
        AdpopcornExtension.setUserFilter(host, "igaworks_test_country", "JP");
        AdpopcornExtension.setUserFilter(host, "age_group", "20");
        AdpopcornExtension.setUserAgreement(host, true);
        AdpopcornExtension.useFlagShowWhenLocked(host, true);
        AdpopcornExtension.setOfferwallImpressions(host);
        await(() -> server.requests().size() > 0);

        JSONObject action = sent("/ap/v1/sdk/behavior/action");
        assertEquals("key-2", action.getString("app_key"));
        assertEquals("onestore", action.getString("market"));
        // The igaworks_test_country filter appears in the body as country, while age_group keeps
        // its own name.
        assertEquals("JP", action.getString("country"));
        assertEquals("20", action.getString("age_group"));
        // setOfferwallImpressions shows up as the additional_data of the first action entry.
        assertEquals("view_type_offerwall", action.getJSONArray("action").getJSONObject(0).getString("additional_data"));

        // the web offerwall reads the key and the agreement into its page and the flag into its window
        Adpopcorn.openOfferwall(host);
        // The wall is built from the intent that openOfferwall started on the host, as the system
        // would deliver it.
        Activity wall = Robolectric.buildActivity(ApRewardWebOfferWallActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = find(wall.getWindow().getDecorView(), WebView.class);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The match includes the ? and & around the two values, which proves they are the first
        // two query parameters, in this order.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("?mediakey=key-2&agreement=true&"));
        // useFlagShowWhenLocked(true) must show up as the FLAG_SHOW_WHEN_LOCKED bit on the opened
        // wall's window.
        assertTrue((wall.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);

        // with the agreement given, the TPMN wall goes straight to its list; with none there, its FAQ opens the landing page
        AdpopcornExtension.setNoAdLandingPage(host, "https://help.host.example/no-ads");
        AdpopcornExtension.openBerryPopcornOfferWall(host);
        Activity tpmn = Robolectric.buildActivity(ApOfferWallActivity_NT.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The button label is read from AppConfig instead of being written out, so the search
        // follows whatever label the config holds.
        String faq = AppConfig.getInstance().faqButton;
        // The dialog appears asynchronously, so the wait ends only once the newest dialog's view
        // tree holds the FAQ text.
        await(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), faq) != null);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), faq).performClick();
        // The click starts an activity from the wall, not from the host, and that activity carries
        // the page given to setNoAdLandingPage as its data.
        assertEquals("https://help.host.example/no-ads", shadowOf(tpmn).getNextStartedActivity().getDataString());
    }

    /**
     * Runs a depth-first search for the first TextView whose text equals the string exactly.
     * contentEquals compares any CharSequence, styled text included, and the method returns null
     * when nothing matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void rewardSummaryAndParticipationReachTheirListenersAndTheRedirectOpens() throws Exception {
        start("ok");
        List<String> heard = new ArrayList<>();
        AdpopcornExtension.getEarnableTotalRewardInfo(host, (ok, count, reward) -> heard.add(ok + " " + count + " " + reward));
        AdpopcornExtension.tryParticipateCampaign(host, "ck77", (ok, code, msg, url) -> heard.add(ok + " " + code + " " + msg + " " + url));
        await(() -> heard.size() == 2);

        // The ok data yields totalCount 12 and totalReward "3400", passed through to the listener
        // unchanged.
        assertTrue(heard.toString(), heard.contains("true 12 3400"));
        // Result code 1 with message Success carries the redirect URL, which the next steps open.
        assertTrue(heard.toString(), heard.contains("true 1 Success https://landing.example/c/77"));
        assertEquals("ck77", sent("/ap/v1/sdk/media/tryparticipatecampaign").getString("campaign_key"));
        // openURL reports true and starts an ACTION_VIEW intent on the host with the URL as its
        // data.
        assertTrue(AdpopcornExtension.openURL("https://landing.example/c/77"));
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://landing.example/c/77", page.getAction() + " " + page.getDataString());
    }

    @Test
    public void failedRepliesReportFailure() throws Exception {
        start("fail"); // the participation is refused
        List<String> heard = new ArrayList<>();
        AdpopcornExtension.tryParticipateCampaign(host, "ck77", (ok, code, msg, url) -> heard.add(ok + " " + code + " " + msg + " " + url));
        await(() -> heard.size() == 1);
        // The string ends in a space because the refused reply's redirect URL is empty, so nothing
        // follows the message.
        assertTrue(heard.toString(), heard.contains("false 2000 already participated "));
    }

    /** The manifest says "server"; the host here says "client", as getInstance reads it. */
    private List<String> clientRewardHost() throws Exception {
        // The package info's metaData bundle is changed in place before start, so the manager
        // created after it sees "client".
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("adpopcorn_reward_server_type", "client");
        start("ok");
        List<String> heard = new ArrayList<>();
        // Each callback is flattened into one string: the result and message, then each item's
        // key, title, quantity, RTID and CV, with items separated by " | ".
        AdpopcornExtension.setClientRewardCallbackListener(host, new IAPClientRewardCallbackListener() {
            @Override
            public void onGetRewardInfo(boolean ok, String msg, APClientRewardItem[] items) {
                StringBuilder text = new StringBuilder(ok + " " + msg);
                for (APClientRewardItem item : items) {
                    text.append(" | ").append(item.getCampaignKey()).append(' ').append(item.getCampaignTitle()).append(' ')
                            .append(item.getRewardQuantity()).append(' ').append(item.getRTID()).append(' ').append(item.getCV());
                }
                heard.add(text.toString());
            }

            @Override
            public void onDidGiveRewardItemResult(boolean ok, String msg, int code, String rewardKey) {
                heard.add(ok + " " + msg + " " + code + " " + rewardKey);
            }
        });
        return heard;
    }

    @Test
    public void pendingClientRewardsAndTheirCompletionReachTheListener() throws Exception {
        List<String> heard = clientRewardHost();
        // The keys are replaced after setup, and plugin mode is switched on before the fetch, so
        // both the fetch and the completion later run with key-3.
        AdpopcornExtension.setAppKeyAndHashKey(host, "key-3", "hash-3");
        AdpopcornExtension.setFromPluginAPI(host, true);
        AdpopcornExtension.getClientPendingRewardItems(host);
        await(() -> heard.size() == 1);

        JSONObject pending = sent("/ap/v1/sdk/media/clientpendingreward");
        // client_verify is generated for each request, so the test reads it back from the body
        // instead of predicting it.
        String verify = pending.getString("client_verify");
        // The signature input is "key-3" + usn + verify, signed with "hash-3" through
        // NetworkUtil.makeSign.
        assertEquals(NetworkUtil.makeSign("hash-3", "key-3" + pending.getString("usn") + verify), pending.getString("signature"));
        // ck2 has no Quantity of its own, so it takes the reply's, not ck1's
        assertEquals("true 2 rewards pending | ck1 Game A 100 rt-1 " + verify + " | ck2 Quiz B 10 rt-2 " + verify, heard.get(0));

        // Hands back the first item's RTID together with the CV from the pending reply.
        AdpopcornExtension.didGiveRewardItemWithRewardKey(host, "rt-1", verify);
        await(() -> heard.size() == 2);
        assertEquals("true reward given 1 rt-1", heard.get(1));
        JSONObject complete = sent("/ap/v1/sdk/media/clientcompletereward");
        // The test itself supplies neither srv-signed-1 nor user-3. The completion must still
        // carry both, along with the reward key and the same client_verify.
        assertEquals("srv-signed-1 user-3 rt-1 " + verify, complete.getString("signed") + " " + complete.getString("usn")
                + " " + complete.getString("reward_key") + " " + complete.getString("client_verify"));
        // The completion signature adds the reward key: "key-3" + "user-3" + "rt-1" + verify,
        // signed with "hash-3".
        assertEquals(NetworkUtil.makeSign("hash-3", "key-3" + "user-3" + "rt-1" + verify), complete.getString("signature"));
    }

    @Test
    public void staleRewardRepliesAndCompletionsOutsidePluginModeAreRefused() throws Exception {
        List<String> heard = clientRewardHost();
        NetResponse stale = new NetResponse(); // a reply whose ClientVerify is not the one last sent
        stale.setTitle("{\"Result\":true,\"ResultCode\":1,\"ResultMsg\":\"m\",\"ClientVerify\":\"1\",\"Signed\":\"s\",\"USN\":\"u\","
                + "\"RewardInfos\":[{\"CampaignKey\":\"ck1\",\"CampaignName\":\"A\",\"ItemName\":\"i\",\"RTID\":\"r\"}]}");
        // The reply is handed straight to the manager's response handler, so nothing reaches the
        // server, and the listener must stay silent.
        AdPopcornManager.getInstance(host).onNetResponseListener(15, stale);
        assertTrue(heard.toString(), heard.isEmpty());

        AdpopcornExtension.didGiveRewardItemWithRewardKey(host, "rt-0", "cv"); // not in plugin mode: nothing is sent
        AdpopcornExtension.setFromPluginAPI(host, true);
        AdpopcornExtension.didGiveRewardItemWithRewardKey(host, "rt-1", "cv");
        await(() -> heard.size() == 1);
        // Exactly one recorded request in total proves that the rt-0 call sent nothing. The
        // callback ending in rt-1 ties that one request to the call made in plugin mode.
        assertTrue(server.requests().toString(), server.requests().size() == 1 && heard.get(0).endsWith(" rt-1"));
    }

    /**
     * Runs a depth-first search that returns the first view of the given type, the root included,
     * or null if the tree has none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
