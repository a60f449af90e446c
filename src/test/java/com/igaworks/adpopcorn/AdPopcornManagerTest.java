/*
 * Runs AdPopcornManager's jobs end to end under Robolectric, each test starting from a call a
 * plain host activity makes. Before each test, a local AdServer is rooted at a fresh temporary
 * folder and seeded from the jobs-manager resources, and the SDK is pointed at it through the
 * adpopcorn.server.url system property. Tests then rewrite or delete single answer files in that
 * folder to steer the server into refusals, empty answers or missing pages. Results are read from
 * listener callbacks gathered in one shared events list, from the server's recorded requests, from
 * started intents and from dialog view trees. waitFor mixes real sleeps with main-looper idling,
 * because answers arrive off the main thread and are posted back to it.
 */
package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.benefit.ApBenefitPlacementEventListener;
import com.igaworks.adpopcorn.benefit.ApRewardBenefitActivity;
import com.igaworks.adpopcorn.cores.common.APPopupAdError;
import com.igaworks.adpopcorn.cores.common.APVideoError;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPOpenCampaignPageEventListener;
import com.igaworks.adpopcorn.interfaces.IAPPopupAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.igaworks.adpopcorn.standin.AdServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The manager's own jobs, each from the host activity's call, on the stand-in server with server/jobs-manager data. */
@RunWith(RobolectricTestRunner.class)
public class AdPopcornManagerTest {
    /**
     * A new folder for every test, so one test's edited or deleted answer files never reach the
     * next test.
     */
    @Rule public TemporaryFolder data = new TemporaryFolder();
    private AdServer server;
    private Activity host;
    private AdPopcornManager manager;
    /**
     * Every listener built by the helpers below appends to this one list, so a test can check
     * which callbacks came across load, show and close together.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // The server serves whatever files are under the folder root, so a test changes an answer
        // by calling write or deleting a file there.
        server = AdServer.start(data.getRoot(), 0);
        // Set before the manager makes any request; stop clears it again so no later test reaches
        // a stopped server.
        System.setProperty("adpopcorn.server.url", server.url());
        // image URLs in the data name the stand-in itself: {server}
        Path src = Paths.get("src/test/resources/server/jobs-manager");
        // try-with-resources closes the directory stream that Files.walk keeps open.
        try (Stream<Path> files = Files.walk(src)) {
            // The cast to Iterable lets a plain for loop run over the stream, so the checked
            // exceptions of readAllBytes and write propagate, which a forEach lambda would not
            // allow.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                byte[] bytes = Files.readAllBytes(file);
                // Only JSON answers get {server} replaced with the running server's URL; any other
                // file is copied byte for byte.
                if (file.toString().endsWith(".json")) bytes = new String(bytes, "UTF-8").replace("{server}", server.url()).getBytes("UTF-8");
                // Relativizing keeps the resource tree's layout, so
                // jobs-manager/ap/v1/sdk/behavior/action.json lands at
                // root/ap/v1/sdk/behavior/action.json, the path the endpoint is answered from.
                write(src.relativize(file).toString(), bytes);
            }
        }
        // setup() takes the host through create, start and resume, so the manager gets a live
        // activity.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        manager = AdPopcornManager.getInstance(host);
        manager.setActivityContext(host); // the manager outlives the hosts of earlier tests
    }

    @After
    public void stop() {
        // Clears the property before stopping, mirroring the order it was set in start.
        System.clearProperty("adpopcorn.server.url");
        server.stop();
    }

    @Test
    public void behaviourLogIsKeptUntilTheServerTakesIt() throws Exception {
        // With action.json gone, the action endpoint has no answer file; assertTrue on delete also
        // checks that the seed data had the file.
        File action = new File(data.getRoot(), "ap/v1/sdk/behavior/action.json");
        assertTrue(action.delete());
        manager.collectAction("click_banner", "b-1");
        manager.flushActions();
        // the empty answer must be handled before the next flush: it takes the requester's listener for type 20
        waitFor(() -> requested("POST /ap/v1/sdk/behavior/action ") && answered(20));
        assertTrue(queue().contains("click_banner")); // no answer: kept

        // From here the endpoint answers with Result true, so the next flush is accepted and the
        // stored queue drains.
        write("ap/v1/sdk/behavior/action.json", "{\"Result\":true}".getBytes());
        manager.flushActions();
        waitFor(() -> queue().isEmpty());
        assertEquals("", queue());
        // Index 1 is the second flush's request, since the failed first flush was request 0; its
        // body must carry the kept click_banner entry.
        String sent = server.requests().get(1);
        assertTrue(sent, sent.contains("\"action\":[{\"action_type\":\"click_banner\",\"additional_data\":\"b-1\""));

        // an action recorded after the flush went out is not in its reply: it stays for the next one
        manager.collectAction("click_banner", "b-2");
        // b-2 goes out with this flush, while b-3 is recorded before the reply is handled.
        manager.flushActions();
        manager.collectAction("click_banner", "b-3");
        // b-2 leaving the queue means the reply to that flush was handled. The following check
        // shows the reply removes only the entries that were sent and leaves b-3 at the head.
        waitFor(() -> !queue().contains("b-2"));
        assertTrue(queue(), queue().startsWith("[{\"action_type\":\"click_banner\",\"additional_data\":\"b-3\""));
    }

    @Test
    public void campaignPageShowsTheCampaignAndJoinOpensTheRedirect() throws Exception {
        // Posts the campaign key to the server; OnOpenSuccess adds "open" once the dialog is built
        // from the answer.
        manager.openCampaignPage(host, "cp-1", campaignListener());
        waitFor(() -> events.contains("open"));
        // Reads the manager's current campaign dialog through a static accessor instead of
        // searching the window stack.
        Dialog dialog = AdPopcornManager.getCampaignDialog(manager);
        // Collects the visible texts, so title and reward are checked by content without knowing
        // any view ids.
        List<TextView> texts = texts(dialog.getWindow().getDecorView());
        assertTrue(textOf(texts).toString(), textOf(texts).containsAll(List.of("Puzzle Quest", "+500")));
        assertTrue(requested("\"campaign_key\":\"cp-1\""));

        // Pressing the button labelled with the configured positive text sends the join request
        // with the auth from the page's answer, then opens the redirect.
        find(texts, AppConfig.getInstance().positiveButtonText).performClick();
        // peek does not consume the intent, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertTrue(requested("POST /ap/v1/sdk/media/joincampaign {\"auth\":\"auth-cp-1\""));
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://play.example/store/apps/details?id=com.example.puzzle", browser.getDataString());
        // Dismissing the dialog is what leads to OnClosed.
        dialog.dismiss();
        waitFor(() -> events.contains("closed"));
        assertTrue(events.contains("closed"));
    }

    @Test
    public void campaignPageRefusalsAndFailures() throws Exception {
        // a refused join shows the configured text for code 999 in an alert
        write("ap/v1/sdk/media/joincampaign.json", "{\"Result\":false,\"ResultCode\":999,\"ResultMsg\":\"ended\"}".getBytes());
        // The page still opens normally; only the join answer was replaced with the refusal.
        manager.openCampaignPage(host, "cp-1", campaignListener());
        waitFor(() -> events.contains("open"));
        // Calls the manager's join click listener directly with a null view, in place of finding
        // and pressing the button.
        manager.joinClickListener.onClick(null);
        // The refusal shows as a DialogFactory.ConfirmDialog; the next line checks that it carries
        // the configured joinCodeMessage.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogFactory.ConfirmDialog);
        assertTrue(textOf(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains(AppConfig.getInstance().joinCodeMessage));
        // A refused join starts no browser.
        assertTrue(shadowOf(host).peekNextStartedActivity() == null);

        // no campaign page on the server: OnOpenFailure
        assertTrue(new File(data.getRoot(), "ap/v1/sdk/media/opencampaignpage.json").delete());
        // With opencampaignpage.json deleted, this open gets no page from the server and reports
        // OnOpenFailure as "openFail".
        manager.openCampaignPage(host, "cp-2", campaignListener());
        waitFor(() -> events.contains("openFail"));
        assertTrue(events.contains("openFail"));
    }

    @Test
    public void videoAdPlaysSkipsAndClicksThrough() throws Exception {
        // Loads the video list from the server; success is heard as "loaded".
        manager.loadVideoAd(host, loadVideoListener());
        waitFor(() -> events.contains("loaded"));
        // Showing first posts joinvideocampaign with the campaign's auth-vid-1, then starts the
        // player.
        manager.showVideoAd(host, showVideoListener());
        waitFor(() -> events.contains("shown"));
        assertTrue(requested("POST /ap/v1/sdk/video/joinvideocampaign {\"auth\":\"auth-vid-1\""));
        assertTrue(events.toString(), events.contains("load5005")); // the only loaded video is shown
        // Asserted with no wait, so this failure reaches the load listener during the call itself.
        manager.showVideoAd(host, showVideoListener());
        assertTrue(events.toString(), events.contains("load5003"));

        // The player intent carries the join answer's auth (auth-vid-1b), not the campaign's own
        // auth, plus the video URL from the seed data.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ApVideoAdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("auth-vid-1b", started.getStringExtra("joinAuth")); // the join's answer
        assertTrue(started.getStringExtra("videoURL").endsWith("/video/racing.mp4"));
        // Building the player from the captured intent runs its lifecycle the way the system would
        // after startActivity.
        ActivityController<ApVideoAdActivity> controller = Robolectric.buildActivity(ApVideoAdActivity.class, started).setup();
        ApVideoAdActivity player = controller.get();
        // The player's views are reached by position: child 0 is the VideoView and child 3 is the
        // control checked for skip.
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric never prepares a video, so the test fires onPrepared itself; idling then
        // runs whatever the player posted from it.
        shadowOf((android.widget.VideoView) root.getChildAt(0)).getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.getChildAt(3).getVisibility()); // skip allowed after 0 s

        // The Install button sends the click and impression requests, opens the landing URL with
        // joined=1 and finishes the player.
        find(texts(root), "Install").performClick();
        waitFor(() -> requested("GET /ap/v1/sdk/video/click") && requested("GET /ap/v1/sdk/video/impression"));
        assertTrue(requested("GET /ap/v1/sdk/video/click"));
        assertTrue(requested("GET /ap/v1/sdk/video/impression"));
        assertEquals("https://play.example/racing?joined=1", shadowOf(player).getNextStartedActivity().getDataString());
        assertTrue(player.isFinishing());
        // Destroying the finished player is what reports OnVideoAdClose as "closed".
        controller.destroy();
        assertTrue(events.contains("closed"));
    }

    @Test
    public void videoJoinRefusalReportsItsCodeAndEndsTheList() throws Exception {
        // Code 2000 in the join answer is reported to the show listener as "show2000", and the
        // load listener also hears 5005.
        write("ap/v1/sdk/video/joinvideocampaign.json", "{\"Result\":false,\"ResultCode\":2000}".getBytes());
        manager.loadVideoAd(host, loadVideoListener());
        waitFor(() -> events.contains("loaded"));
        manager.showVideoAd(host, showVideoListener());
        waitFor(() -> events.contains("show2000"));
        assertTrue(events.toString(), events.contains("load5005"));
        manager.showVideoAd(host, showVideoListener());
        assertTrue(events.toString(), events.contains("load5003"));
        // Only one join request reached the server: the second show failed with 5003 without
        // contacting it.
        assertEquals(1, server.requests().stream().filter(r -> r.contains("joinvideocampaign")).count());
    }

    @Test
    public void popupAdShowsItsImageAndDontShowAgainIsKept() throws Exception {
        // Loads the popup list; success adds "loaded".
        manager.loadPopupAd(host, popupListener());
        waitFor(() -> events.contains("loaded"));
        // No wait follows, so the dialog is shown and OnShowPopupAdSuccess is heard during this
        // call.
        manager.showPopupAdDialog(host);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupAdDialog && popup.isShowing() && events.contains("shown"));
        ImageView image = firstImage(popup.getWindow().getDecorView());
        // The image URL in the data points at the local server and is fetched off the main thread,
        // so the drawable appears only later.
        waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        List<TextView> texts = texts(popup.getWindow().getDecorView());
        assertTrue(textOf(texts).containsAll(List.of("Summer Sale", "+300")));

        // Pressing the configured do-not-show-again text closes the popup, adding "close" and also
        // "load5005".
        find(texts, AppConfig.getInstance().doNotShowAgainText).performClick();
        waitFor(() -> events.contains("close"));
        assertFalse(popup.isShowing());
        assertTrue(events.toString(), events.containsAll(List.of("close", "load5005")));
        // A fresh load after the choice reports code 1000, which shows the choice was stored
        // rather than held in the closed dialog.
        manager.loadPopupAd(host, popupListener());
        waitFor(() -> events.contains("load1000"));
        assertTrue(events.toString(), events.contains("load1000")); // pop-1 is no longer offered
    }

    @Test
    public void benefitPlacementOpensItsScreen() throws Exception {
        // Reads the placement metadata from GET /metadata and starts ApRewardBenefitActivity for
        // the placement found there.
        AdpopcornBenefit.openPlacement(host, "placement-1", benefitListener());
        waitFor(() -> events.contains("loaded"));
        // The exact list shows success was reported once and no failure came with it.
        assertEquals(List.of("loaded"), events);
        assertTrue(requested("GET /metadata"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ApRewardBenefitActivity.class.getName(), started.getComponent().getClassName());
        // Builds the benefit screen from the captured intent, so its onCreate reads the placement
        // id, media key and content type extras.
        Activity screen = Robolectric.buildActivity(ApRewardBenefitActivity.class, started).setup().get();
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The URL joins the production host (test mode is off), the app key, the stored usn, the
        // placement id and content type 1 taken from the metadata.
        assertEquals("https://rewards.example/placement?media_key=test-app-key&usn=" + manager.getSettings().getUsn()
                + "&placement_id=placement-1&content_type=1", shadowOf(page).getLastLoadedUrl());
        // the bridge stays with the placement's own pages: a link to another host opens in the browser
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A link under the same host stays in the WebView, so the page keeps its bridge.
        assertFalse(client.shouldOverrideUrlLoading(page, link("https://rewards.example/placement/next")));
        // A link to any other host returns true and is handed to the browser with ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(page, link("https://page.example/")));
        assertEquals("https://page.example/", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void benefitPlacementFailuresAreReported() throws Exception {
        // An empty metadata array has no entry for "unknown", which is reported with the
        // configured errorMessage.
        write("metadata.json", "[]".getBytes());
        AdpopcornBenefit.openPlacement(host, "unknown", benefitListener());
        waitFor(() -> !events.isEmpty());
        assertEquals("failed " + AppConfig.getInstance().errorMessage, events.get(0));

        // With metadata.json deleted the answer is empty, reported with emptyResponseMessage as
        // the second event.
        assertTrue(new File(data.getRoot(), "metadata.json").delete());
        AdpopcornBenefit.openPlacement(host, "unknown", benefitListener());
        waitFor(() -> events.size() > 1);
        assertEquals("failed " + AppConfig.getInstance().emptyResponseMessage, events.get(1));
        // Neither failure starts the benefit screen.
        assertTrue(shadowOf(host).peekNextStartedActivity() == null);
    }

    /**
     * Every method of the proxy returns the parsed Uri; the activity's client calls only getUrl on
     * the request, so that is enough for both link checks.
     */
    private static WebResourceRequest link(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> Uri.parse(url));
    }

    /**
     * Each listener turns a callback into a short string in events; failure callbacks append the
     * error code, as in "load5005" or "show2000".
     */
    private IAPOpenCampaignPageEventListener campaignListener() {
        return new IAPOpenCampaignPageEventListener() {
            public void OnOpenSuccess() { events.add("open"); }
            public void OnOpenFailure() { events.add("openFail"); }
            public void OnClosed() { events.add("closed"); }
        };
    }

    private IAPLoadVideoAdEventListener loadVideoListener() {
        return new IAPLoadVideoAdEventListener() {
            public void OnLoadVideoAdSuccess() { events.add("loaded"); }
            public void OnLoadVideoAdFailure(APVideoError e) { events.add("load" + e.getErrorCode()); }
        };
    }

    private IAPShowVideoAdEventListener showVideoListener() {
        return new IAPShowVideoAdEventListener() {
            public void OnShowVideoAdSuccess() { events.add("shown"); }
            public void OnShowVideoAdFailure(APVideoError e) { events.add("show" + e.getErrorCode()); }
            public void OnVideoAdClose() { events.add("closed"); }
        };
    }

    private IAPPopupAdEventListener popupListener() {
        return new IAPPopupAdEventListener() {
            public void OnLoadPopupAdSuccess() { events.add("loaded"); }
            public void OnLoadPopupAdFailure(APPopupAdError e) { events.add("load" + e.getErrorCode()); }
            public void OnShowPopupAdSuccess() { events.add("shown"); }
            public void OnShowPopupAdFailure(APPopupAdError e) { events.add("show" + e.getErrorCode()); }
            public void OnPopupAdClose() { events.add("close"); }
        };
    }

    private ApBenefitPlacementEventListener benefitListener() {
        return new ApBenefitPlacementEventListener() {
            public void onPlacementLoadFailed(String message) { events.add("failed " + message); }
            public void onPlacementLoadSuccess() { events.add("loaded"); }
        };
    }

    /**
     * Creates parent folders so nested endpoint paths can be written, and replaces any file
     * already there.
     */
    private void write(String path, byte[] bytes) throws Exception {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /**
     * The action queue as stored by the SDK under adpopcorn_action / collected_action_list; ""
     * when nothing is stored.
     */
    private String queue() {
        return PreferenceStore.getInstance().getString(host, "adpopcorn_action", "collected_action_list", "");
    }

    /**
     * Matches against all recorded requests joined into one string, so a part like "POST /path
     * {body" can be found in any of them.
     */
    private boolean requested(String part) {
        return server.requests().toString().contains(part);
    }

    /** The manager's requester drops its listener for a request type once that type's answer was handled. */
    private boolean answered(int type) {
        try {
            // Reads NetworkController's private responseListeners map from the manager's
            // requester; a reflection failure becomes an AssertionError so the test fails at this
            // point.
            Field listeners = NetworkController.class.getDeclaredField("responseListeners");
            listeners.setAccessible(true);
            return !((Map<?, ?>) listeners.get(AdPopcornManager.getRequester(manager))).containsKey(type);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 60 rounds of idling and a 100 ms sleep, about 6 s; waitFor never fails by
        // itself, so the caller's assertions report a timeout.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // One more idle runs tasks posted during the last sleep, including ones posted after the
        // condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<TextView> texts(View view) {
        List<TextView> found = new ArrayList<>();
        // Only visible TextViews count, so hidden labels never match; Buttons are TextViews, which
        // is how buttons are found by their label.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    private static List<String> textOf(List<TextView> views) {
        List<String> strings = new ArrayList<>();
        for (TextView view : views) strings.add(view.getText().toString());
        return strings;
    }

    private static TextView find(List<TextView> views, String text) {
        for (TextView view : views) if (view.getText().toString().equals(text)) return view;
        // Lists the visible texts in the failure, so a changed label shows what was there instead.
        throw new AssertionError(text + " not in " + textOf(views));
    }

    /**
     * Depth-first, returning the first ImageView reached in child order.
     */
    private static ImageView firstImage(View view) {
        if (view instanceof ImageView) return (ImageView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
