/*
 * Embeds ApRewardOfferWallLayout in a plain activity, the way an app's layout XML would, and
 * checks the wall's list, tab filtering, participation flow and error dialogs. Server replies come
 * from a jobs-ext-b subdirectory named by each test. open() starts the server, points the SDK at
 * it, registers an event listener, then attaches and resumes the layout and waits for the list
 * request. @After clears the property and stops the server, so every test has to begin with open.
 * until() fails the test when its condition never holds; texts() lays the window out before
 * collecting visible text.
 */
package com.igaworks.adpopcorn.renewal.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.AdpopcornExtension;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.CampaignGridView;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.standin.AdServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The native offer wall embedded in the host's own screen (AdpopcornExtension.setCustomOfferwallLayout). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApRewardOfferWallLayoutTest {
    private AdServer server;
    private Activity host;
    /**
     * Event listener callbacks, e.g. "completed" once an install campaign finishes.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void stop() {
        System.clearProperty("adpopcorn.server.url");
        server.stop();
    }

    @Test
    public void embeddedWallShowsFiltersAndJoinsCampaigns() throws Exception {
        ApRewardOfferWallLayout wall = open("wall");
        AppConfig config = AppConfig.getInstance();
        until(() -> texts(wall).contains("Visit Shop"));     // the list's answer came back
        List<String> texts = texts(wall);
        assertTrue(texts.toString(), texts.contains(config.tabTitleMain) && texts.contains(config.tabTitleFifth)
                && texts.contains("Visit Shop") && texts.contains("Install Game") && texts.contains("Watch Ad")
                && texts.contains("Read the story "));     // a news row shows its description

        clickText(wall, config.tabTitleFifth);     // tab type 9: CPM only
        texts = texts(wall);
        assertTrue(texts.toString(), texts.contains("Watch Ad") && !texts.contains("Visit Shop"));
        clickText(wall, config.tabTitleThird);     // tab type 8: the rest, with the server's sub-tabs
        texts = texts(wall);
        assertTrue(texts.toString(), texts.contains("Visit Shop") && texts.contains("Games") && !texts.contains("Watch Ad"));

        tap(wall, 0);                              // Visit Shop: check, then the participation dialog
        // The check reply and the dialog come later, so the test waits for the dialog's text.
        until(() -> dialogTexts().contains("Visit Shop"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog joins the campaign and opens its landing page as an ACTION_VIEW
        // intent.
        clickText(dialog.getWindow().getDecorView(), config.positiveButtonText);
        // peek leaves the intent in place for getNextStartedActivity to take below.
        until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent redirect = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, redirect.getAction());
        assertEquals("https://shop.example/landing", redirect.getDataString());
        // find returns "" when no request matches, so a missing join also fails the contains
        // check.
        assertTrue(server.requests().toString(), find("POST /ap/v1/sdk/media/joincampaign ").contains("\"auth\":\"check-auth\""));

        clickText(wall, "Games");                  // the sub-tab keeps its own campaigns
        texts = texts(wall);
        assertTrue(texts.toString(), texts.contains("Install Game") && !texts.contains("Visit Shop"));
        // Marks com.example.game as installed in the shadow package manager before the tap below.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(host.getPackageManager()).installPackage(game);
        tap(wall, 0);                              // Install Game, now installed: the install is completed
        until(() -> events.contains("completed"));
        // The complete-install request carries the same check-auth token the join request did.
        assertTrue(find("POST /ap/v1/common/conversion/completeinstallcampaign ").contains("\"auth\":\"check-auth\""));
    }

    @Test
    public void emptyListShowsTheNoCampaignDialog() throws Exception {
        open("empty");
        // Waits for a showing dialog that contains AppConfig's faqText, then checks a fragment of
        // its message.
        until(() -> dialogTexts().contains(AppConfig.getInstance().faqText));
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("없습니다. 새로운"));
    }

    @Test
    public void failedListLoadShowsTheLoadError() throws Exception {
        open("none");                              // the server has no list: 404
        until(() -> dialogTexts().contains(AppConfig.getInstance().listLoadErrorMessage));
    }

    @Test
    public void refusedCheckShowsTheParticipationFailure() throws Exception {
        ApRewardOfferWallLayout wall = open("refused");
        until(() -> texts(wall).contains("Visit Shop"));
        tap(wall, 0);
        until(() -> dialogTexts().contains(AppConfig.getInstance().participationFailMessage));
        // find gives "" when no join request was sent, so this asserts that the refused check
        // stopped before joining.
        assertEquals("", find("POST /ap/v1/sdk/media/joincampaign "));
    }

    @Test
    public void campaignWithItsOwnRedirectOpensThatUrl() throws Exception {
        // With the ownurl data the started URL is the campaign's own page instead of the shared
        // landing page.
        ApRewardOfferWallLayout wall = open("ownurl");
        until(() -> texts(wall).contains("Own Page"));
        tap(wall, 0);
        until(() -> dialogTexts().contains("Own Page"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AppConfig.getInstance().positiveButtonText);
        until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("https://own.example/page", shadowOf(host).getNextStartedActivity().getDataString());
    }

    private ApRewardOfferWallLayout open(String data) throws Exception {
        // Each test names its own data directory; this also sets server, which stop() needs.
        server = AdServer.start(new File("src/test/resources/server/jobs-ext-b/" + data), 0);
        System.setProperty("adpopcorn.server.url", server.url());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Adpopcorn.setEventListener(host, new IAdPOPcornEventListener() {
            @Override public void OnClosedOfferWallPage() { events.add("closed"); }
            @Override public void OnCompletedCampaign() { events.add("completed"); }
            @Override public void OnAgreePrivacy() { }
            @Override public void OnDisagreePrivacy() { }
        });
        AdpopcornExtension.setUserAgreement(host, true);
        // as an app's layout XML makes it
        ApRewardOfferWallLayout wall = new ApRewardOfferWallLayout(host, Robolectric.buildAttributeSet().build());
        // The wall gets its tab layout and is attached to the activity before
        // setCustomOfferwallLayout registers it; resume() comes last, and the list request is
        // awaited right after it.
        AdpopcornExtension.setDefaultViewTypeTabLayout(host, wall);
        host.setContentView(wall);
        AdpopcornExtension.setCustomOfferwallLayout(host, wall, false);
        wall.resume();
        until(() -> server.requests().toString().contains("/ap/v1/sdk/media/offerwall "));
        // Five more rounds of 100 ms let the list reply reach the main looper; tests still wait
        // for their own text afterwards.
        for (int i = 0; i < 5; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        return wall;
    }

    /**
     * Copies the shown-dialog list first, because the idling inside texts() can show or dismiss
     * dialogs during the loop.
     */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            // The list can hold dialogs that are no longer showing, so only those still showing
            // count.
            if (dialog.isShowing()) texts.addAll(texts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }

    /**
     * First recorded request that starts with the prefix, or "" when none does.
     */
    private String find(String prefix) {
        for (String request : server.requests()) if (request.startsWith(prefix)) return request;
        return "";
    }

    /**
     * Up to 100 rounds of idle and 50 ms sleep, about five seconds; then it asserts the condition,
     * so a timeout fails the test here.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void tap(ApRewardOfferWallLayout wall, int index) {
        CampaignGridView grid = find(wall, CampaignGridView.class);
        // Index 0 is the first campaign, so the position is index + 1; tap(wall, 0) clicks
        // position 1.
        grid.performItemClick(null, 1 + index, 0);   // the header row takes the first cell
    }

    private static void clickText(View root, String text) {
        // Clicks the label when it has its own listener, otherwise its parent, for labels inside a
        // clickable container; a missing label throws NullPointerException.
        TextView label = find(root, TextView.class, text);
        (label.hasOnClickListeners() ? label : (View) label.getParent()).performClick();
        // Idles so that the click's posted work runs before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    /**
     * Depth-first search for the first visible view of the type; text must be null unless the type
     * is a TextView type, because the view is cast to TextView for the comparison.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE
                && (text == null || text.equals(((TextView) view).getText().toString()))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        // Lays out the whole window rather than just view, so lists under view build their rows,
        // then collects visible text under view only.
        layout(view.getRootView());
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone views cut off their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void layout(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        // Views not attached to a window are only idled, never measured.
        if (!root.isAttachedToWindow()) return;
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
