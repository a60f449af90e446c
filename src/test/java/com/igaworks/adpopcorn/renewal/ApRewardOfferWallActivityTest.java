/*
 * Opens the native offer wall with AdpopcornExtension.openCustomMediaOfferwall and view type 4.
 * Checks that this starts ApRewardOfferWallActivity, shows the five AppConfig tab titles beside a
 * campaign from the server's list, and finishes with a closed callback on Back. The server runs
 * from the jobs-ext-b/wall directory and is reached through the adpopcorn.server.url property; the
 * finally block clears the property and stops the server. The helpers lay the decor view out at
 * 1080 by 1920 and gather only the text of visible views.
 */
package com.igaworks.adpopcorn.renewal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.AdpopcornExtension;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.renewal.layout.custom.ApRewardCustomOfferWallLayout;
import com.igaworks.adpopcorn.standin.AdServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** openCustomMediaOfferwall(ctx, 4): the native wall in its own activity, with five tabs; Back closes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApRewardOfferWallActivityTest {

    @Test
    public void customMediaWallShowsFiveTabsAndBackClosesIt() throws Exception {
        AdServer server = AdServer.start(new File("src/test/resources/server/jobs-ext-b/wall"), 0);
        System.setProperty("adpopcorn.server.url", server.url());
        try {
            final List<String> events = new ArrayList<>();
            // A plain host activity; the wall's intent is recorded on it rather than launched.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Adpopcorn.setEventListener(host, new IAdPOPcornEventListener() {
                @Override public void OnClosedOfferWallPage() { events.add("closed"); }
                @Override public void OnCompletedCampaign() { }
                @Override public void OnAgreePrivacy() { }
                @Override public void OnDisagreePrivacy() { }
            });
            AdpopcornExtension.setUserAgreement(host, true);
            AdpopcornExtension.openCustomMediaOfferwall(host, 4);

            // Robolectric only records the started intent; the wall activity is built from it
            // below.
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(ApRewardOfferWallActivity.class.getName(), started.getComponent().getClassName());
            Activity wall = Robolectric.buildActivity(ApRewardOfferWallActivity.class, started).setup().get();
            // Waits up to about three seconds (60 rounds of 50 ms) for the list request to reach
            // the server; the trailing space keeps the match off longer paths that begin the same
            // way.
            for (int i = 0; i < 60 && !server.requests().toString().contains("/ap/v1/sdk/media/offerwall "); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // the list's answer comes back on the main looper
            for (int i = 0; i < 100 && !shows(wall.getWindow().getDecorView(), "Visit Shop"); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // Laid out once more so that the final collection sees the same rows shows() saw.
            View root = wall.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            AppConfig config = AppConfig.getInstance();
            // find(root) confirms the content holds an ApRewardCustomOfferWallLayout; the tab
            // titles are read from AppConfig, so the check follows its values.
            assertTrue(texts.toString(), find(root) != null && texts.contains(config.tabTitleMain)
                    && texts.contains(config.tabTitleSecond) && texts.contains(config.tabTitleThird)
                    && texts.contains(config.tabTitleFourth) && texts.contains(config.tabTitleFifth)
                    && texts.contains("Visit Shop"));

            // Back finishes the activity and reports closed through the listener registered above.
            wall.onBackPressed();
            assertTrue(wall.isFinishing());
            assertEquals(List.of("closed"), events);
        } finally {
            System.clearProperty("adpopcorn.server.url");
            server.stop();
        }
    }

    /**
     * Depth-first; returns the first match in child order, or null.
     */
    private static ApRewardCustomOfferWallLayout find(View view) {
        if (view instanceof ApRewardCustomOfferWallLayout) return (ApRewardCustomOfferWallLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ApRewardCustomOfferWallLayout found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays the screen out as below and tells whether it shows the text. */
    private static boolean shows(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts.contains(text);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so its children are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
