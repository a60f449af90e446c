package com.igaworks.adpopcorn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igaworks.adpopcorn.AdpopcornExtension;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.standin.AdServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ONE store opener starts the partner wall host, which builds the ONE store layout with its tabs and asks for the list. */
@RunWith(RobolectricTestRunner.class)
public class ApOfferWallActivity_NTTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void onestoreOpenerShowsTheOnestoreWallWithItsTabs() throws Exception {
        AdServer server = AdServer.start(data.getRoot(), 0);
        System.setProperty("adpopcorn.server.url", server.url());
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            AdpopcornExtension.openOnestoreOfferWall(host, null, "onestore-app", "onestore-hash", false, null);

            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(ApOfferWallActivity_NT.class.getName(), started.getComponent().getClassName());
            Activity wall = Robolectric.buildActivity(ApOfferWallActivity_NT.class, started).setup().get();
            String listRequest = "POST /ap/v1/sdk/media/offerwall ";
            for (int i = 0; i < 50 && !server.requests().toString().contains(listRequest); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }

            List<String> texts = new ArrayList<>();
            collectTexts(wall.getWindow().getDecorView(), texts);
            AppConfig config = AppConfig.getInstance();
            assertTrue(texts.toString(), texts.contains(config.tabTitleFirstOnestore)
                    && texts.contains(config.tabTitleSecondOnestore) && texts.contains(config.tabTitleFifth));
            assertTrue(server.requests().toString(), server.requests().toString().contains(listRequest));
        } finally {
            System.clearProperty("adpopcorn.server.url");
            server.stop();
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
