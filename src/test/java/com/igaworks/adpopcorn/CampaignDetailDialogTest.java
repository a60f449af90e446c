/*
 * Shows a CampaignDetailDialog for a hand-built news SessionState in a Robolectric activity and
 * checks the rendered texts. It then builds a second dialog on the same state, marked completed,
 * and checks that Back dismisses it. The dialog reads everything from the SessionState passed to
 * its constructor, so the setters must run before the dialog is built.
 */
package com.igaworks.adpopcorn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CampaignDetailDialogTest {

    @Test
    public void nativeNewsCampaignShowsItsNewsTitleAndPoints() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SessionState news = new SessionState();
        // Participation type 46 together with setNewsCampaign(true) selects the news layout. The
        // ad title set below is not asserted; only the news title and the reward are.
        news.setParticipationType(46);
        news.setNewsCampaign(true);
        news.setNewsTitle("Morning news");
        news.setNewsReward(30);
        news.setNewsClickUrl("https://news.example/article");
        news.setAdTitle("unused ad title");
        news.setRewardConditionSec(10);

        CampaignDetailDialog dialog = new CampaignDetailDialog(activity, android.R.style.Theme_Translucent_NoTitleBar,
                news, AppConfig.getInstance(), new AbstractCallback<Void>() { });
        dialog.show();

        View root = dialog.getWindow().getDecorView();
        assertTrue(hasText(root, "Morning news"));
        // The reward of 30 is rendered as "+30", so an exact-text search for "30" would not match
        // it.
        assertTrue(hasText(root, "+30"));

        news.setNewsCompleted(true);               // a story already read closes on Back
        CampaignDetailDialog read = new CampaignDetailDialog(activity, android.R.style.Theme_Translucent_NoTitleBar,
                news, AppConfig.getInstance(), new AbstractCallback<Void>() { });
        read.show();
        read.onBackPressed();
        assertFalse(read.isShowing());
    }

    /**
     * Searches every descendant, visible or not. It compares with contentEquals so that styled
     * CharSequence text still matches its plain string.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
