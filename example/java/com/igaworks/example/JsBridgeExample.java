/*
 * Calls the page-facing methods of AdPopcornBenefitJsBridge from Java, in the order a page script
 * would. HybridActivity registers the bridge on its WebView, and run takes that same object back
 * from Robolectric's WebView shadow. After each step that waits on other threads, settle sleeps,
 * idles the main looper, and prints the last evaluated script, any toast and every started
 * activity. The AdServer's URL goes through the adpopcorn.server.url system property, which is set
 * before the activity is built and cleared in finally.
 */
package com.igaworks.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.igaworks.adpopcorn.benefit.hybrid.AdPopcornBenefitJsBridge;
import com.igaworks.adpopcorn.standin.AdServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The host app's part for the JavaScript bridge: a screen whose WebView gets the bridge as window.APRewardBenefit
 * (as the SDK's own benefit placement screen does). The page's calls on it are made here one by one, and the
 * NativeEvent script each sends back to the page is printed.
 *
 *   mvn -B -q -Pexample test -Dtest=JsBridgeExample
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeExample {

    /** The host app's hybrid screen. */
    public static class HybridActivity extends Activity {
        /**
         * Package-visible so run and settle can reach the WebView's shadow, its registered
         * interface and its evaluated scripts.
         */
        WebView webView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            // The bridge gets both the activity and the WebView. run looks it up again by the same
            // APRewardBenefit name.
            webView.addJavascriptInterface(new AdPopcornBenefitJsBridge(this, webView), "APRewardBenefit");
            setContentView(webView);
            webView.loadUrl("https://host.example/benefit.html");
        }
    }

    @Test
    public void run() throws Exception {
        // Port 0 is passed; the address actually used is read back through server.url().
        AdServer server = AdServer.start(new File("example/data"), 0);
        // Set before anything is built and cleared in finally, so the property does not carry into
        // later runs in the same JVM.
        System.setProperty("adpopcorn.server.url", server.url());
        try {
            HybridActivity host = Robolectric.buildActivity(HybridActivity.class).setup().get();
            // The same bridge object the activity registered, so calls on it act as the page's
            // calls would.
            AdPopcornBenefitJsBridge page = (AdPopcornBenefitJsBridge) shadowOf(host.webView).getJavascriptInterface("APRewardBenefit");

            System.out.println("page -> APRewardBenefit.setUserId('page-user')");
            page.setUserId("page-user");
            System.out.println("page -> APRewardBenefit.getEarnableTotalRewardInfo()");
            page.getEarnableTotalRewardInfo();
            settle(host);
            System.out.println("page -> APRewardBenefit.loadNativeRCPMCampaign()");
            page.loadNativeRCPMCampaign();
            settle(host);
            System.out.println("page -> APRewardBenefit.impressionNativeRCPMCampaign('1001'), clickNativeRCPMCampaign('1001')");
            // Impression and click share one settle, so only the last script evaluated after them
            // is printed.
            page.impressionNativeRCPMCampaign("1001");
            page.clickNativeRCPMCampaign("1001");
            settle(host);
            System.out.println("page -> APRewardBenefit.openOfferwall()");
            page.openOfferwall();
            settle(host);
            System.out.println("page -> APRewardBenefit.openPlacement('placement-1')");
            page.openPlacement("placement-1");
            settle(host);

            System.out.println("== Stand-in ad server (" + server.url() + ") answered:");
            for (String request : server.requests()) System.out.println("  " + request);
        } finally {
            System.clearProperty("adpopcorn.server.url");
            server.stop();
        }
    }

    /** Lets the answers come back, then prints what reached the page and the screen. */
    private static void settle(HybridActivity host) throws InterruptedException {
        // Thirty rounds of a 100 ms sleep and an idle give about three seconds for work from other
        // threads to be posted and run on the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String script = shadowOf(host.webView).getLastEvaluatedJavascript();
        // A script equal to the last one printed is skipped, so a call that sent nothing new
        // prints no line. Only the latest script is checked, so an earlier one from the same round
        // is not shown.
        if (script != null && !script.equals(lastScript)) {
            System.out.println("  page <- " + script.replace("\n", " ").replaceAll(" +", " "));
        }
        lastScript = script;
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        // Reset so the next settle reports only toasts shown after this point.
        ShadowToast.reset();
        // Drains every recorded intent. Explicit ones print their class and extras; others print
        // their action and data URI.
        for (Intent started; (started = shadowOf(host).getNextStartedActivity()) != null; ) {
            System.out.println("  started: " + (started.getComponent() != null ? started.getComponent().getClassName()
                    + " " + started.getExtras() : started.getAction() + " " + started.getDataString()));
        }
    }

    /**
     * The script seen at the previous settle; it starts null.
     */
    private static String lastScript;
}
