/*
 * Robolectric tests of the ApNativeRewardCPM card carousel on a fixed 360x640 dp screen with
 * native graphics. load() builds a NativeAdHost, records each listener callback as a string in
 * events, calls loadAd and waits for the first callback. Assertions then read the server's request
 * log through host.count and the opened pages through host.started. The @After method stops the
 * host created by the last load.
 */
package com.igaworks.adpopcorn.nativead;

import static com.igaworks.adpopcorn.nativead.NativeAdHost.tap;
import static com.igaworks.adpopcorn.nativead.NativeAdHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The reward-CPM card carousel in a host app's screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ApNativeRewardCPMTest {
    /**
     * Callbacks in the order they arrive, compared as one string with toString.
     */
    private final List<String> events = new ArrayList<>();
    private NativeAdHost host;

    @After
    public void stop() {
        host.stop();
    }

    private ApNativeRewardCPM load(String data) throws Exception {
        host = new NativeAdHost(data);
        ApNativeRewardCPM view = new ApNativeRewardCPM(host.activity);
        view.setNativeRewardEventListener(new ApNativeRewardCPMEventListener() {
            @Override public void onNativeAdLoadSuccess() { events.add("loaded"); }
            @Override public void onNativeAdLoadFailed(ApNativeRewardCPMError error) { events.add("failed " + error.getErrorCode()); }
            @Override public void onImpression() { events.add("impression"); }
            @Override public void onClicked() { events.add("clicked"); }
            @Override public void onCompleted() { events.add("completed"); }
        });
        host.activity.setContentView(view);
        view.loadAd();
        // Returns once loaded or failed arrives; until fails the test if neither comes in time.
        host.until(() -> !events.isEmpty());
        return view;
    }

    @Test
    public void cardsRecordImpressionsOnceAndRunEachClickFlow() throws Exception {
        ApNativeRewardCPM view = load("ok");
        List<String> texts = texts(view);
        assertTrue(texts.toString(), texts.contains("클릭하고 적립받기") && texts.contains("더 보기")
                && texts.contains("Watch Brand") && texts.contains("+5 Visit") && texts.contains("Read News"));
        // The pager is child 1 and the dot indicator child 2, with one dot per card.
        ViewPager2 pager = (ViewPager2) view.getChildAt(1);
        ViewGroup dots = (ViewGroup) view.getChildAt(2);
        assertEquals(3, dots.getChildCount());
        // Dot 0 starts with the selected background; after paging, dot 1 must hold that very same
        // object.
        Drawable selected = dots.getChildAt(0).getBackground();
        host.until(() -> host.count("GET /imp/cpm-1") == 1);

        tap(view, "Watch Brand");                      // CPM, type 40: join, complete, landing page
        assertEquals("https://brand.example/page?from=cpm", host.started().getDataString());
        host.until(() -> events.contains("completed"));
        assertEquals(1, host.count("POST /ap/v1/sdk/media/joincpmcampaign"));
        assertEquals(1, host.count("POST /ap/v1/common/conversion/CompleteCPMClick {\"auth\":\"cpm-join-auth\""));

        pager.setCurrentItem(1);                       // CPC: check, then join
        tap(view, "Visit Shop");
        assertEquals("https://shop.example/landing", host.started().getDataString());
        assertSame(selected, dots.getChildAt(1).getBackground());
        // The check reply's auth is what the join request then carries.
        assertTrue(host.server.requests().toString(), host.count("POST /ap/v1/sdk/media/checkcampaign {\"auth\":\"cpc-auth\"") == 1
                && host.count("POST /ap/v1/sdk/media/joincampaign {\"auth\":\"check-auth\"") == 1);

        pager.setCurrentItem(2);                       // news opened in the browser: join, signed landing page
        tap(view, "Read News");
        String landing = host.started().getDataString();
        // Besides auth, the news landing URL carries minViewSec, scrollTH and a sign value the
        // test does not check.
        assertTrue(landing, landing.startsWith("https://news.example/story?auth=news-auth&minViewSec=10&scrollTH=50&sign="));
        // Paging back to card 0 must not send cpm-1's impression a second time.
        pager.setCurrentItem(0);
        host.until(() -> host.count("GET /click/cpc-1") == 1 && host.count("GET /imp/cpc-1") == 1);
        assertEquals(1, host.count("GET /imp/cpm-1"));
        assertEquals(1, host.count("GET /imp/cpc-1"));
        // Card 1 gives impression, click and completion; card 2 impression and click; card 3 only
        // an impression.
        assertEquals("[loaded, impression, clicked, completed, impression, clicked, impression]", events.toString());
    }

    @Test
    public void failedReplyReportsTheServerCode() throws Exception {
        load("failed");
        // A Result:false reply reports its server code, 3000, through onNativeAdLoadFailed.
        assertEquals("[failed 3000]", events.toString());
        // Both hosts publish the same property, so the first is stopped before load() makes the
        // second; @After stops only the second.
        host.stop();
        events.clear();
        load("none");                              // no answer at all (404): an empty reply
        // That empty reply is reported as error code 200.
        assertEquals("[failed 200]", events.toString());
    }
}
