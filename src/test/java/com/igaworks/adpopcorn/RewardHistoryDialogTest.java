/*
 * Opens RewardHistoryDialog and RewardHistoryDialog3 directly from a plain activity, against a
 * local AdServer. It checks that each dialog lists the completed campaign returned by the server.
 * The server address is passed through the adpopcorn.server.url system property, which is set
 * before the dialogs are shown and cleared in finally.
 */
package com.igaworks.adpopcorn;

import static com.igaworks.adpopcorn.activity.ApOfferWallActivity_NTTest.snap;
import static com.igaworks.adpopcorn.activity.ApOfferWallActivity_NTTest.texts;
import static com.igaworks.adpopcorn.activity.ApOfferWallActivity_NTTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.igaworks.adpopcorn.standin.AdServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The history dialogs no wall opens show the stand-in's history when an app opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardHistoryDialogTest {

    @Test
    public void historyDialogsListTheCompletedCampaigns() throws Exception {
        AdServer server = AdServer.start(new File(getClass().getResource("/server/jobs-ext-c").toURI()), 0);
        System.setProperty("adpopcorn.server.url", server.url());
        try {
            Activity app = Robolectric.buildActivity(Activity.class).setup().get();
            // The theme comes from DialogFactory so the dialogs are built the way the SDK builds
            // them.
            int theme = DialogFactory.getTheme(app);
            // list type 2 shows the feed title
            Dialog first = new RewardHistoryDialog(app, theme, false, AppConfig.getInstance(), true, 2);
            // The last argument is the list type; with 0 this dialog shows the campaign title
            // "Join the club" rather than the feed title.
            Dialog third = new RewardHistoryDialog3(app, theme, false, AppConfig.getInstance(), true, 0);
            for (Dialog dialog : new Dialog[] {first, third}) {
                dialog.show();
                // Each dialog loads its history after show, so the loop waits for the reward
                // "1200" before drawing and before the assertions below.
                waitFor(() -> texts(dialog.getWindow().getDecorView()).contains("1200"));
                snap(dialog.getWindow().getDecorView(), "history-" + (dialog == first ? 1 : 3));
            }
            assertTrue(texts(first.getWindow().getDecorView()).containsAll(java.util.List.of("Club feed", "2024-05-01", "1200")));
            assertTrue(texts(third.getWindow().getDecorView()).containsAll(java.util.List.of("Join the club", "2024-05-01", "1200")));
        } finally {
            System.clearProperty("adpopcorn.server.url");
            server.stop();
        }
    }
}
