/*
 * Robolectric tests of the ApNativeReward carousel with auto-rolling on. load() wires listener
 * callbacks into the events list, loads the ad in a NativeAdHost and waits for the first callback.
 * The main test pages by time, joins a campaign through its confirm dialog, and taps the shortcut
 * both with and without the custom shortcut event. The second test checks how failed and empty
 * replies are reported.
 */
package com.igaworks.adpopcorn.nativead;

import static com.igaworks.adpopcorn.nativead.NativeAdHost.tap;
import static com.igaworks.adpopcorn.nativead.NativeAdHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.renewal.ApRewardWebOfferWallActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The in-feed reward carousel in a host app's screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ApNativeRewardTest {
    private final List<String> events = new ArrayList<>();
    private NativeAdHost host;

    @After
    public void stop() {
        host.stop();
    }

    private ApNativeReward load(String data) throws Exception {
        host = new NativeAdHost(data);
        ApNativeReward view = new ApNativeReward(host.activity);
        view.setNativeRewardEventListener(new ApNativeRewardEventListener() {
            @Override public void onNativeAdLoadSuccess() { events.add("loaded"); }
            @Override public void onNativeAdLoadFailed(ApNativeRewardError error) { events.add("failed " + error.getErrorCode()); }
            @Override public void onCampaignClicked() { events.add("clicked"); }
            @Override public void onShortcutClicked() { events.add("shortcut"); }
        });
        // Set before loading, so the pager advances on its own once cards are shown.
        view.setEnableAutoRolling(true);
        host.activity.setContentView(view);
        view.loadAd();
        host.until(() -> !events.isEmpty());
        return view;
    }

    @Test
    public void carouselShowsRollsJoinsAndOpensTheOfferwall() throws Exception {
        ApNativeReward view = load("ok");
        assertEquals("[loaded]", events.toString());
        List<String> texts = texts(view);
        assertTrue(texts.toString(), texts.contains("참여하고 적립받기") && texts.contains("12,345")
                && texts.contains("더 받기") && texts.contains("Visit Shop") && texts.contains("100"));

        ViewPager2 pager = (ViewPager2) view.getChildAt(1);
        // Moving the looper clock 4 seconds ahead leaves the pager exactly one page on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());

        tap(view, "Join Club");
        // Tapping a campaign opens a confirm dialog that names it, rather than joining at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Join Club"));
        // Confirming runs checkcampaign, then joincampaign with the check reply's auth, then opens
        // the landing page.
        tap(dialog.getWindow().getDecorView(), AppConfig.getInstance().positiveButtonText);
        Intent redirect = host.started();
        assertEquals("https://shop.example/landing", redirect.getDataString());
        assertTrue(host.server.requests().toString(), host.count("POST /ap/v1/sdk/media/checkcampaign {\"auth\":\"nr-auth-2\"") == 1
                && host.count("POST /ap/v1/sdk/media/joincampaign {\"auth\":\"check-auth\"") == 1);

        tap(view, "더 받기");
        // By default the shortcut opens the offerwall and reports onShortcutClicked.
        assertEquals(ApRewardWebOfferWallActivity.class.getName(), host.started().getComponent().getClassName());
        view.setUseCustomShortCutEvent(true);
        // With the custom event on, the tap only calls the listener and starts no activity.
        tap(view, "더 받기");
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        assertEquals("[loaded, clicked, shortcut, shortcut]", events.toString());
    }

    @Test
    public void failedReplyReportsTheServerCode() throws Exception {
        load("failed");
        // A Result:false reply reports its server code, 3000.
        assertEquals("[failed 3000]", events.toString());
        host.stop();
        // Both hosts publish the same property, so the first is stopped before load() makes the
        // second.
        events.clear();
        load("none");                              // no answer at all (404): an empty reply
        assertEquals("[failed 200]", events.toString());
    }
}
