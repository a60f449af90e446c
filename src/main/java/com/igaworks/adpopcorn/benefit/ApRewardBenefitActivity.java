package com.igaworks.adpopcorn.benefit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.benefit.hybrid.AdPopcornBenefitJsBridge;

/**
 * The benefit placement screen that AdPopcornManager.loadBenefitPlacement starts once the
 * placement's metadata is known. It shows the placement's hybrid page, whose content follows the
 * placement's content type, with {@link AdPopcornBenefitJsBridge} as the page's bridge to the SDK
 * (user id, offerwall, other placements, reward CPM campaigns).
 */
public class ApRewardBenefitActivity extends Activity {

    private final String logTag = "ApRewardBenefitActivity";

    /**
     * The name the page reaches the bridge by (window.APRewardBenefit).
     */
    private final String jsInterfaceName = "APRewardBenefit";

    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        int contentType = intent.getIntExtra("benefitContentType", 0);
        String placementId = intent.getStringExtra("benefitPlacementId");
        String mediaKey = intent.getStringExtra("benefitMediaKey");
        String usn = AdPopcornManager.getInstance(this).getSettings().getUsn();

        webView = new WebView(this);
        webView.setBackgroundColor(Color.WHITE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Same host as the placement metadata, test host in test mode.
        String host = AdPopcornManager.testMode ? "https://rewards-dev.example" : "https://rewards.example";
        webView.setWebViewClient(new WebViewClient() {
            // The bridge serves only the placement's own pages: a link to any other host opens in the browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl().toString().startsWith(host + "/")) return false;
                startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                return true;
            }
        });
        webView.addJavascriptInterface(new AdPopcornBenefitJsBridge(this, webView), jsInterfaceName);
        setContentView(webView);

        String url = host + "/placement?media_key=" + mediaKey + "&usn=" + usn
                + "&placement_id=" + placementId + "&content_type=" + contentType;
        Logger.log(this, logTag, "load placement : " + url, 3);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.removeJavascriptInterface(jsInterfaceName);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
