/*
 * Loads reward-CPM campaigns through ApCustomRewardCPM against a NativeAdHost fed with a named
 * data set, and checks the listener events that each load, impression and click produces. Each
 * test first calls load, which builds the host and registers a listener that turns every callback
 * into a string in events and copies loaded models into models. It then waits for the first event.
 * The @After hook stops the host that load created, so every test has to call load.
 */
package com.igaworks.adpopcorn.nativead.custom;

import static com.igaworks.adpopcorn.nativead.NativeAdHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.igaworks.adpopcorn.nativead.NativeAdHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The headless reward-CPM API that a host app draws with its own views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ApCustomRewardCPMTest {
    /**
     * Callbacks in arrival order, such as "failed 200"; assertions compare its toString().
     */
    private final List<String> events = new ArrayList<>();
    private final List<ApCustomRewardCPMModel> models = new ArrayList<>();
    private NativeAdHost host;

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Replaces host on each call and waits with host.until until at least one callback is
     * recorded, so callers find the load result already in events.
     */
    private ApCustomRewardCPM load(String data) throws Exception {
        host = new NativeAdHost(data);
        ApCustomRewardCPM ad = new ApCustomRewardCPM(host.activity);
        ad.setCustomRewardCPMEventListener(new ApCustomRewardCPMEventListener() {
            @Override public void onCustomRewardCPMLoadSuccess(List<ApCustomRewardCPMModel> list) { models.addAll(list); events.add("loaded"); }
            @Override public void onCustomRewardCPMLoadFailed(ApCustomRewardCPMError error) { events.add("failed " + error.getErrorCode()); }
            @Override public void onCustomRewardCPMCompleted() { events.add("completed"); }
            @Override public void onCustomRewardCPMClickSuccess() { events.add("click"); }
            @Override public void onCustomRewardCPMClickFailed(ApCustomRewardCPMError error) { events.add("click failed " + error.getErrorCode()); }
        });
        ad.loadAd();
        host.until(() -> !events.isEmpty());
        return ad;
    }

    @Test
    public void modelsDriveImpressionsAndEachClickFlow() throws Exception {
        ApCustomRewardCPM ad = load("ok");
        assertEquals(3, models.size());
        ApCustomRewardCPMModel cpm = models.get(0);
        assertEquals("cpm-16 Play Trailer Watch the trailer Open the page Watch 4", cpm.getId() + " " + cpm.getTitle() + " "
                + cpm.getDescription() + " " + cpm.getCondition() + " " + cpm.getCta() + " " + cpm.getReward());
        // The impression is reported twice for one id; the later count of exactly one GET
        // /imp/cpm-16 checks that the repeat sends no second request.
        ad.impressionCampaign(cpm.getId());
        ad.impressionCampaign(cpm.getId());

        ad.clickCampaign(cpm.getId());                 // CPM, type 16: join, landing page with the tid, completed
        // The landing URL gains a custom query parameter holding the URL-encoded JSON
        // {"tid":"tid-1"}.
        assertEquals("https://movie.example/trailer?src=app&custom=%7B%22tid%22%3A%22tid-1%22%7D", host.started().getDataString());
        ad.clickCampaign(models.get(1).getId());       // CPC: check, then join
        assertEquals("https://shop.example/landing", host.started().getDataString());
        ad.clickCampaign(models.get(2).getId());       // news: join, then its page in the news dialog
        // Five events means the load, the CPM completion and all three click successes have
        // arrived; the impression request is awaited as well before it is counted below.
        host.until(() -> events.size() == 5 && host.count("GET /imp/cpm-16") == 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Morning News"));
        assertEquals("[loaded, completed, click, click, click]", events.toString());
        assertEquals(1, host.count("GET /imp/cpm-16"));
        // The full request log is the assertion message, so a failure shows which requests were
        // sent.
        assertTrue(host.server.requests().toString(), host.count("POST /v1/sdk/media/joinnewscampaign") == 1
                && host.count("POST /v1/sdk/media/checkcampaign {\"auth\":\"cpc-auth\"") == 1);
    }

    @Test
    public void refusedJoinReportsParticipationFailed() throws Exception {
        // Clicks a literal id without reading models; with the "failed" data set, the click
        // reports error code 6000.
        load("failed").clickCampaign("cpm-1");
        host.until(() -> events.size() == 2);
        assertEquals("[loaded, click failed 6000]", events.toString());
    }

    @Test
    public void emptyLoadReplyReportsAFailure() throws Exception {
        load("none");                              // no answer at all (404): an empty reply
        // A failed load yields one event, so the wait inside load already ends on it.
        assertEquals("[failed 200]", events.toString());
    }
}
