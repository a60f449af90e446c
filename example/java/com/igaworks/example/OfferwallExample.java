/*
 * Opens the offerwall as a host app would and prints what ends up on screen. HostActivity sets the
 * user and calls Adpopcorn.openOfferwall in onCreate, and openOfferwall builds the intent that was
 * started into a real Robolectric activity. It then waits for the SDK's first request to reach the
 * AdServer, idles, and walks the wall's view tree and every shown dialog. It prints page URLs,
 * visible non-empty texts and the server's request log.
 */
package com.igaworks.example;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.standin.AdServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host app's part: an activity that sets the user and opens the offerwall. Run under Robolectric
 * with the stand-in ad server answering from example/data; prints what the offerwall screen holds.
 *
 *   mvn -B -q -Pexample test -Dtest=OfferwallExample
 */
@RunWith(RobolectricTestRunner.class)
public class OfferwallExample {

    /** The host app's screen. */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Both calls run inside setup(), so by the time the test gets the activity, any start
            // request is already recorded.
            Adpopcorn.setUserId(this, "example-user");
            Adpopcorn.openOfferwall(this);
        }
    }

    @Test
    public void openOfferwall() throws Exception {
        AdServer server = AdServer.start(new File("example/data"), 0);
        System.setProperty("adpopcorn.server.url", server.url());
        try {
            Activity host = Robolectric.buildActivity(HostActivity.class).setup().get();

            // Bring up the activity the SDK started, as Android would.
            Intent started = shadowOf(host).getNextStartedActivity();
            // Adpopcorn.openOfferwall returns without starting anything when its settings report
            // an active request, and it swallows exceptions, so a missing intent is the only sign
            // of a failed open.
            assertNotNull("the offerwall did not open", started);
            Class<? extends Activity> wallClass =
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            // Building from the recorded intent keeps its extras, such as offerwallWebPageType,
            // available to the wall.
            Activity wall = Robolectric.buildActivity(wallClass, started).setup().get();

            // Let the SDK's requests reach the stand-in server and their answers come back.
            for (int i = 0; i < 50 && server.requests().isEmpty(); i++) {
                // Polls up to 50 rounds (about five seconds) until the server has logged any
                // request, idling first so that posted work can send it.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // The extra 300 ms and idle give the answer to that first request time to come back
            // and run on the main thread; later requests may still be under way.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            // Prints -1 when the intent lacks the extra. Adpopcorn.openOfferwall puts 0.
            System.out.println("== Opened: " + wall.getClass().getName()
                    + " (offerwallWebPageType " + started.getIntExtra("offerwallWebPageType", -1) + ")");
            List<View> views = new ArrayList<>();
            // Flattens the decor view tree so WebViews and TextViews at any depth are found.
            collect(wall.getWindow().getDecorView(), views);
            for (View view : views) {
                if (view instanceof WebView) {
                    System.out.println("web page: " + shadowOf((WebView) view).getLastLoadedUrl());
                }
            }
            System.out.println("texts on screen: " + texts(views));
            // Robolectric lists every dialog shown so far, dismissed ones included; the showing
            // flag tells them apart.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                List<View> dialogViews = new ArrayList<>();
                collect(dialog.getWindow().getDecorView(), dialogViews);
                System.out.println("dialog " + dialog.getClass().getName() + (dialog.isShowing() ? " (showing)" : "")
                        + ", texts: " + texts(dialogViews));
            }
            System.out.println("== Stand-in ad server (" + server.url() + ") answered:");
            for (String request : server.requests()) {
                System.out.println("  " + request);
            }
        } finally {
            System.clearProperty("adpopcorn.server.url");
            server.stop();
        }
    }

    /**
     * Depth-first, parent before children, adding every view including the ViewGroups themselves.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static List<String> texts(List<View> views) {
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            // Checks only the view's own visibility, not its parents'. Buttons and other TextView
            // subclasses are kept too.
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                    && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }
}
