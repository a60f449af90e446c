/*
 * Runs partner offerwalls inside ApOfferWallActivity_NT against a local AdServer. Each test opens
 * a wall from a plain host activity, builds the wall activity from the started intent, and clicks
 * through tabs, lists and dialogs while listener callbacks are recorded in heard. The first test's
 * wall has two tabs and sends its queued click actions on pause. Modes 2 and 3 ask for privacy
 * consent before loading anything. The static helpers at the end find, read and click visible
 * views, wait on the main looper and optionally save screenshots; the other dialog tests import
 * them.
 */
package com.igaworks.adpopcorn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.AdpopcornExtension;
import com.igaworks.adpopcorn.CampaignDialog2;
import com.igaworks.adpopcorn.DialogFactory;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.FaqDialog;
import com.igaworks.adpopcorn.FeedDetailDialog;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.RewardHistoryDialog2;
import com.igaworks.adpopcorn.RewardNoticeDialog;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IOnestoreEventListener;
import com.igaworks.adpopcorn.standin.AdServer;
import com.igaworks.adpopcorn.style.StyleConfig;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The partner walls in their host: ONE store (tabs, list, total, detail, join, history, FAQ, close), TPMN and Lotte Members. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApOfferWallActivity_NTTest {
    /**
     * Started fresh before each test from the jobs-ext-c resource directory, and stopped after it.
     */
    AdServer server;
    /**
     * Callback names in arrival order; the join callback adds its URL, key and transaction id
     * joined by spaces.
     */
    final List<String> heard = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = AdServer.start(new File(getClass().getResource("/server/jobs-ext-c").toURI()), 0);
        // The SDK reads this property to reach the server, so it must be set before any wall
        // opens.
        System.setProperty("adpopcorn.server.url", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("adpopcorn.server.url");
        server.stop();
    }

    @Test
    public void onestoreWallListsJoinsShowsHistoryAndFaqAndCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdpopcornExtension.openOnestoreOfferWall(host, null, "onestore-app", "onestore-hash", false, new IOnestoreEventListener() {
            public void OnClosedOfferWallPage() { heard.add("closed"); }
            public void OnParticipatedSuccess(String url, String key, String tid) { heard.add(url + " " + key + " " + tid); }
        });
        // The SDK only starts an intent on the host and Robolectric does not launch it, so the
        // test builds the wall activity from that intent itself.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ApOfferWallActivity_NT.class.getName(), started.getComponent().getClassName());
        ActivityController<ApOfferWallActivity_NT> controller = Robolectric.buildActivity(ApOfferWallActivity_NT.class, started).setup();
        Activity wall = controller.get();
        View root = wall.getWindow().getDecorView();
        AppConfig config = AppConfig.getInstance();
        waitFor(() -> texts(root).contains("Visit the shop")); // the first tab (news) holds the engagement campaign
        snap(root, "onestore");
        List<String> shown = texts(root);
        // "1,200" is the total shown with a grouping separator, while the history dialog later
        // shows "1200". The second tab's campaign must not be on screen until its tab is chosen.
        assertTrue(shown.toString(), shown.contains(config.tabTitleFirstOnestore) && shown.contains(config.tabTitleSecondOnestore)
                && shown.contains("1,200") && !shown.contains("Join the club"));
        // the reply to the open_offerwall flush clears the stored actions: it comes first
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof NetworkController.PostRequestThread));
        // Clicking only after every PostRequestThread has ended keeps the flush reply from
        // clearing the click recorded next.
        AdapterView<?> list = find(root, AdapterView.class);
        list.performItemClick(null, 1, 0); // the tab header is row 0
        // Whatever dialog the engagement row opens is closed at once. Only the click it records
        // matters, and that is checked after pause.
        ShadowDialog.getLatestDialog().dismiss();

        click(root, config.tabTitleSecondOnestore);
        waitFor(() -> texts(root).contains("Join the club"));
        list = find(root, AdapterView.class);
        list.performItemClick(null, 1, 0);
        // The detail dialog opens asynchronously, so the latest dialog is polled until it is a
        // FeedDetailDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FeedDetailDialog);
        Dialog detail = ShadowDialog.getLatestDialog();
        snap(detail.getWindow().getDecorView(), "onestore-detail");
        // The join button is found as a clickable ViewGroup holding exactly one text.
        find(detail.getWindow().getDecorView(), View.class, v -> v.hasOnClickListeners() && v instanceof ViewGroup
                && texts(v).size() == 1).performClick();
        waitFor(() -> !heard.isEmpty());
        assertEquals("https://m.appstore.example/club key-club 77", heard.get(0));

        click(root, config.historyText);
        Dialog history = shown(RewardHistoryDialog2.class);
        waitFor(() -> texts(history.getWindow().getDecorView()).contains("1200"));
        assertTrue(texts(history.getWindow().getDecorView()).contains("Club feed"));
        snap(history.getWindow().getDecorView(), "onestore-history");
        history.dismiss();

        // The FAQ button text comes from StyleConfig, not from AppConfig.
        click(root, StyleConfig.getInstance().getString("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT"));
        Dialog faq = shown(FaqDialog.class);
        assertTrue(faq.isShowing() && texts(faq.getWindow().getDecorView()).contains(config.faqTitle));
        snap(faq.getWindow().getDecorView(), "onestore-faq");
        faq.dismiss();

        controller.pause(); // the stored actions are sent, the engagement campaign's click with its key
        // The matching request carries the engagement campaign's key as its additional_data.
        waitFor(() -> server.requests().toString().contains("\"additional_data\":\"key-shop\""));
        assertTrue(server.requests().toString(), server.requests().toString()
                .contains("\"action_type\":\"media_offerwall_tab_content_click\",\"additional_data\":\"key-shop\""));
        wall.onBackPressed();
        assertTrue(wall.isFinishing() && heard.contains("closed"));
        // The request log must also hold the auth of the campaign joined through the detail
        // dialog.
        assertTrue(server.requests().toString(), server.requests().toString().contains("\"auth\":\"auth-club-2\""));
    }

    @Test
    public void tpmnAndLotteWallsAskConsentListJoinAndClose() throws Exception {
        // Both modes run in one test, with openPartnerWall resetting the shared state between
        // them.
        partnerWall(2, "tpmn");
        partnerWall(3, "lotte");
    }

    @Test
    public void disagreeingToThePrivacyTermsClosesTheWallUnloaded() throws Exception {
        Activity wall = openPartnerWall(3);
        click(shown(DialogFactory.AgreementDialog.class).getWindow().getDecorView(), AppConfig.getInstance().disagreeText);
        assertTrue(heard.toString(), wall.isFinishing() && heard.contains("disagreed") && heard.contains("closed"));
        // No "/offerwall " request may appear, so a refusal must close the wall before its list is
        // ever requested.
        assertTrue(server.requests().toString(), !server.requests().toString().contains("/offerwall "));
    }

    private Activity openPartnerWall(int mode) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // heard and the ShadowDialog records carry over between walls in one test. Both are reset,
        // or shown() could return the earlier wall's dialogs.
        heard.clear();
        ShadowDialog.reset();
        Adpopcorn.setEventListener(host, new IAdPOPcornEventListener() {
            public void OnClosedOfferWallPage() { heard.add("closed"); }
            public void OnCompletedCampaign() { heard.add("completed"); }
            public void OnAgreePrivacy() { heard.add("agreed"); }
            public void OnDisagreePrivacy() { heard.add("disagreed"); }
        });
        // check_user_agreement is stored as false before the wall opens, and every caller then
        // expects the AgreementDialog.
        PreferenceStore.getInstance().putBoolean(host, "adpopcorn_parameter", "check_user_agreement", false);
        // Mode 2 and every other mode use different AdpopcornExtension open methods; callers pass
        // only 2 or 3.
        if (mode == 2) AdpopcornExtension.openBerryPopcornOfferWall(host); else AdpopcornExtension.openLotteMembersOfferWall(host);
        return Robolectric.buildActivity(ApOfferWallActivity_NT.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private void partnerWall(int mode, String name) throws Exception {
        Activity wall = openPartnerWall(mode);
        View root = wall.getWindow().getDecorView();
        AppConfig config = AppConfig.getInstance();

        Dialog consent = shown(DialogFactory.AgreementDialog.class);
        snap(consent.getWindow().getDecorView(), name + "-consent");
        // The checkbox is ticked before agree is clicked; the assertion below needs the consent
        // dialog gone and "agreed" heard.
        find(consent.getWindow().getDecorView(), android.widget.CheckBox.class).performClick();
        click(consent.getWindow().getDecorView(), config.agreeText);
        // Loading follows consent: the wall asks for /offerwall only after agree.
        waitFor(() -> server.requests().toString().contains("/offerwall "));
        if (mode == 3) click(root, config.tabTitleThird); // Lotte opens on the webtoon tab
        waitFor(() -> texts(root).contains("Join the club"));
        snap(root, name);
        assertTrue(heard.toString(), heard.contains("agreed") && !consent.isShowing() && texts(root).contains("Join the club"));

        AdapterView<?> list = find(root, AdapterView.class);
        // Mode 2 joins through a CampaignDialog2 with the positive button label, and mode 3
        // through a RewardNoticeDialog with the participate label.
        Class<? extends Dialog> joinDialog = mode == 2 ? CampaignDialog2.class : RewardNoticeDialog.class;
        // Rows 0 and 1 are tried in turn until the join dialog appears, since header rows come
        // before the campaign.
        for (int row = 0; row < 2 && shown(joinDialog) == null; row++) { // header rows come first
            list.performItemClick(null, row, 0);
            waitFor(() -> shown(joinDialog) != null);
        }
        snap(shown(joinDialog).getWindow().getDecorView(), name + "-join");
        click(shown(joinDialog).getWindow().getDecorView(), mode == 2 ? config.positiveButtonText : config.participateText);
        // Joining makes the wall start an activity whose data is the campaign URL.
        waitFor(() -> shadowOf(wall).peekNextStartedActivity() != null);
        assertEquals("https://m.appstore.example/club", shadowOf(wall).getNextStartedActivity().getDataString());

        wall.onBackPressed();
        assertTrue(wall.isFinishing() && heard.contains("closed"));
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 50 rounds of idling the main looper and sleeping 100 ms give about five seconds.
        // On timeout it returns quietly, so the caller's next assertion is what fails.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A final idle runs any work posted while the last check ran.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog shown(Class<? extends Dialog> type) {
        Dialog last = null;
        // Each match overwrites the previous one, so the most recently shown dialog of the type
        // wins; the result is null when none matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) last = d;
        return last;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // The predicate always returns false, so walk visits every visible view and the texts come
        // out in depth-first order.
        walk(view, v -> { if (v instanceof TextView) texts.add(((TextView) v).getText().toString()); return false; });
        return texts;
    }

    public static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, v -> true);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<View> test) {
        // The cast holds because only instances of type pass the predicate. The result is null
        // when nothing visible matches.
        return (T) walk(root, v -> type.isInstance(v) && test.test(v));
    }

    /** Clicks the nearest clickable view around the first shown text that has one. */
    public static void click(View root, String text) {
        // Only TextViews whose exact text matches and that have a clickable self or ancestor
        // count. If none does, clickable(null) returns null and performClick throws.
        View v = walk(root, t -> t instanceof TextView && text.equals(((TextView) t).getText().toString()) && clickable(t) != null);
        clickable(v).performClick();
        // Idles the looper so the work the click posts has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View clickable(View v) {
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    public static View walk(View view, java.util.function.Predicate<View> test) {
        // An invisible or gone view hides its whole subtree, so texts, find and click never see
        // its children.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Pre-order: a matching parent is returned before any of its children is tried.
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = walk(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws the screen to /tmp/<snap>-name.png when the snap property names a prefix. */
    public static void snap(View view, String name) throws Exception {
        // Without -Dsnap the method returns before drawing, so ordinary runs write no files.
        if (System.getProperty("snap") == null) return;
        shadowOf(Looper.getMainLooper()).idle();
        // createBitmap rejects a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // With -Dsnap=run and name "onestore", this writes /tmp/run-onestore.png.
        try (FileOutputStream out = new FileOutputStream("/tmp/" + System.getProperty("snap") + "-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
