/*
 * A test helper that serves one fixture folder and gives the native views an activity to live in.
 * The constructor starts the server and publishes its URL in the adpopcorn.server.url property,
 * and stop() undoes both. Between them, until polls the main looper, count reads the request log,
 * and started returns the next intent. The static helpers walk a view tree to collect visible
 * texts or find and click a view by its text.
 */
package com.igaworks.adpopcorn.nativead;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igaworks.adpopcorn.standin.AdServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The host app of the native-ad tests: the stand-in server on a data folder and an activity whose screen holds the view. */
public class NativeAdHost {
    public final AdServer server;
    /**
     * Built and set up at construction, before the server starts.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    public NativeAdHost(String data) throws Exception {
        // data names a subfolder of jobs-native, such as ok, failed or none, read relative to the
        // working directory.
        server = AdServer.start(new File("src/test/resources/server/jobs-native/" + data), 0);
        System.setProperty("adpopcorn.server.url", server.url());
    }

    public void stop() {
        System.clearProperty("adpopcorn.server.url");
        server.stop();
    }

    public void until(BooleanSupplier done) throws InterruptedException {
        // Up to 120 tries, 50 ms apart (about 6 s), after which the test fails with the request
        // log as the message.
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(server.requests().toString(), done.getAsBoolean());
    }

    /** How many answered requests start with the prefix ("POST /path", "GET /path"). */
    public int count(String prefix) {
        int n = 0;
        // Prefixes may reach into the body; "POST /ap/v1/sdk/media/joincampaign
        // {\"auth\":\"check-auth\"" matches only a join carrying that auth.
        for (String request : server.requests()) if (request.startsWith(prefix)) n++;
        return n;
    }

    /** Waits for the next activity the view starts (browser or offerwall). */
    public Intent started() throws InterruptedException {
        // Consumes the intent it returns, so each call yields the next one.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and everything under them are skipped, so texts lists only what is shown.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    public static View find(View view, String text) {
        // Unlike collect, this also looks at hidden views, returning the first exact match in
        // depth-first order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the text, or the nearest parent of it that listens for clicks. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // Idling afterwards runs the work the click posted before the caller checks its results.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
