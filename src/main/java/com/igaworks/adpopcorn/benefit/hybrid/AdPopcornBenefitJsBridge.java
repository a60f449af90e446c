/*
 * Connects JavaScript in a WebView to the SDK. Methods marked @JavascriptInterface log the call
 * and forward it to Adpopcorn, AdpopcornBenefit, AdpopcornExtension or a RewardCpmManager, most of
 * them swallowing exceptions. Results go back by building a script that dispatches a NativeEvent
 * CustomEvent and evaluating it through a post to the WebView. The bridge also listens for
 * placement and reward CPM events, turning failures into toasts or fail events.
 * loadNativeRCPMCampaign must run first to create the manager; until then, impression and click
 * calls do nothing.
 */
package com.igaworks.adpopcorn.benefit.hybrid;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.AdpopcornBenefit;
import com.igaworks.adpopcorn.AdpopcornExtension;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.RewardCpmManager;
import com.igaworks.adpopcorn.benefit.ApBenefitPlacementEventListener;
import com.igaworks.adpopcorn.interfaces.IAPRewardInfoCallbackListener;
import com.igaworks.adpopcorn.nativead.custom.ApCustomRewardCPMError;
import com.igaworks.adpopcorn.nativead.custom.ApCustomRewardCPMModel;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPopcornBenefitJsBridge implements ApBenefitPlacementEventListener, AdPopcornBenefitRewardCPMEventListener {
    public static final String TAG = "AdPopcornBenefitJsBridge";
    /**
     * Created on the first loadNativeRCPMCampaign call and reused after that.
     */
    private RewardCpmManager rcpmCampaign;
    /**
     * Weak, so the bridge does not keep the Context alive. Each get() may therefore return null
     * once the Context is collected.
     */
    private WeakReference<Context> contextRef;
    private WebView webView;

    public AdPopcornBenefitJsBridge(Context context, WebView webView) {
        this.contextRef = new WeakReference<>(context);
        this.webView = webView;
    }

    /**
     * Wraps the data in a script that dispatches a CustomEvent of the given name with detail.data
     * set to it. The data is inserted as raw source, not quoted, so it must already be a valid JS
     * expression: callEvent's {Result:false, ...} becomes detail.data: {Result:false, ...}.
     */
    private String publishEvent(String str, String str2) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("window.dispatchEvent(\n");
        stringBuffer.append("   new CustomEvent(\"").append(str).append("\", {\n");
        stringBuffer.append("           detail: {\n");
        stringBuffer.append("               data: ").append(str2).append("\n");
        stringBuffer.append("           }\n");
        stringBuffer.append("       }\n");
        stringBuffer.append("   )\n");
        stringBuffer.append(");");
        Logger.log(this.contextRef.get(), TAG, "publishEvent : " + stringBuffer.toString(), 3);
        return stringBuffer.toString();
    }

    /**
     * Escapes text for a single-quoted JS string. Backslashes go first, so the ones added for
     * apostrophes are not doubled; then apostrophes; then U+2028 and U+2029, which end a string
     * literal in older JS engines. For example, it's becomes it\'s, and null becomes an empty
     * string.
     */
    private static String escapeForJsString(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("\\", "\\\\").replace("'", "\\'").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * Posts to the WebView so evaluateJavascript runs on its UI thread, since JavascriptInterface
     * methods are called on a separate thread.
     */
    private void callEvent(final String str) {
        try {
            Logger.log(this.contextRef.get(), TAG, "callEvent : " + str, 3);
            this.webView.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    String str2 = str;
                    // A raw newline would break the single-line string literals in the payload, so
                    // each one becomes <br> first.
                    String strReplace = str2 != null ? str2.replace("\n", "<br>") : str2;
                    AdPopcornBenefitJsBridge.this.webView.evaluateJavascript(AdPopcornBenefitJsBridge.this.publishEvent("NativeEvent", strReplace), null);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Also posted to the UI thread. Errors, such as a collected Context, are swallowed.
     */
    private void showToast(final String str) {
        try {
            this.webView.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    try {
                        Toast.makeText((Context) AdPopcornBenefitJsBridge.this.contextRef.get(), str, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @android.webkit.JavascriptInterface
    public void setUserId(String str) {
        try {
            Logger.log(this.contextRef.get(), TAG, "setUserId : " + str, 3);
            Adpopcorn.setUserId(this.contextRef.get(), str);
        } catch (Exception e) {
        }
    }

    @android.webkit.JavascriptInterface
    public void openOfferwall() {
        try {
            Logger.log(this.contextRef.get(), TAG, "openOfferwall", 3);
            Adpopcorn.openOfferwall(this.contextRef.get());
        } catch (Exception e) {
        }
    }

    /**
     * Passes this bridge as the listener, so a failed placement load shows its message as a toast
     * and a success does nothing.
     */
    @android.webkit.JavascriptInterface
    public void openPlacement(String str) {
        try {
            Logger.log(this.contextRef.get(), TAG, "openPlacement : " + str, 3);
            AdpopcornBenefit.openPlacement(this.contextRef.get(), str, this);
        } catch (Exception e) {
        }
    }

    @Override // com.igaworks.adpopcorn.benefit.ApBenefitPlacementEventListener
    public void onPlacementLoadSuccess() {
    }

    @Override // com.igaworks.adpopcorn.benefit.ApBenefitPlacementEventListener
    public void onPlacementLoadFailed(String str) {
        showToast(str);
    }

    @android.webkit.JavascriptInterface
    public void getEarnableTotalRewardInfo() {
        try {
            Logger.log(this.contextRef.get(), TAG, "getEarnableTotalRewardInfo", 3);
            // The answer arrives in the callback and goes out as an OnEarnableTotalRewardInfo
            // event with Data as a single-quoted string, e.g.
            // Data:'{"totalCount":3,"totalReward":"500"}'. Any error while building it sends the
            // fixed fail event instead.
            AdpopcornExtension.getEarnableTotalRewardInfo(this.contextRef.get(), new IAPRewardInfoCallbackListener() {
                @Override // com.igaworks.adpopcorn.interfaces.IAPRewardInfoCallbackListener
                public void OnEarnableTotalRewardInfo(boolean z, int i, String str) {
                    try {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("totalCount", i);
                        jSONObject.put("totalReward", str);
                        // The JSON uses double quotes, and the escaping keeps its text intact
                        // inside the single-quoted Data literal.
                        AdPopcornBenefitJsBridge.this.callEvent("{Result:" + z + ", EventName:'OnEarnableTotalRewardInfo', Data:'" + escapeForJsString(jSONObject.toString()) + "', ResultMessage:'" + (z ? "success" : "fail") + "'}");
                    } catch (Exception e) {
                        AdPopcornBenefitJsBridge.this.callEvent("{Result:false, EventName:'OnEarnableTotalRewardInfo', Data:'', ResultMessage:'fail'}");
                    }
                }
            });
        } catch (Exception e) {
            // Also covers a failure of the call itself.
            callEvent("{Result:false, EventName:'OnEarnableTotalRewardInfo', Data:'', ResultMessage:'fail'}");
        }
    }

    @android.webkit.JavascriptInterface
    public void loadNativeRCPMCampaign() {
        try {
            Logger.log(this.contextRef.get(), TAG, "loadNativeRCPMCampaign", 3);
            // One manager per bridge; the bridge registers itself as the listener again before
            // each load.
            if (this.rcpmCampaign == null) {
                this.rcpmCampaign = new RewardCpmManager(this.contextRef.get());
            }
            this.rcpmCampaign.setEventListener(this);
            this.rcpmCampaign.load();
        } catch (Exception e) {
        }
    }

    @android.webkit.JavascriptInterface
    public void impressionNativeRCPMCampaign(String str) {
        try {
            Logger.log(this.contextRef.get(), TAG, "impressionNativeRCPMCampaign : " + str, 3);
            // Before any load the field is null, so the call does nothing.
            RewardCpmManager loader = this.rcpmCampaign;
            if (loader != null) {
                loader.sendImpression(str);
            }
        } catch (Exception e) {
        }
    }

    @android.webkit.JavascriptInterface
    public void clickNativeRCPMCampaign(String str) {
        try {
            Logger.log(this.contextRef.get(), TAG, "clickNativeRCPMCampaign : " + str, 3);
            RewardCpmManager loader = this.rcpmCampaign;
            if (loader != null) {
                loader.sendClick(str);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Messages from the manager are shown as a long toast.
     */
    @Override // com.igaworks.adpopcorn.benefit.hybrid.AdPopcornBenefitRewardCPMEventListener
    public void onShowToast(String str) {
        showToast(str);
    }

    @Override // com.igaworks.adpopcorn.benefit.hybrid.AdPopcornBenefitRewardCPMEventListener
    public void onCompleted() {
    }

    /**
     * The error details are not forwarded; the page only gets a fixed load-failed event.
     */
    @Override // com.igaworks.adpopcorn.benefit.hybrid.AdPopcornBenefitRewardCPMEventListener
    public void onLoadFailed(ApCustomRewardCPMError apCustomRewardCPMError) {
        callEvent("{Result:false, EventName:'rcpmNativeLoadFailed', Data:'', ResultMessage:'load failed'}");
    }

    @Override // com.igaworks.adpopcorn.benefit.hybrid.AdPopcornBenefitRewardCPMEventListener
    public void onLoadSuccess(List<ApCustomRewardCPMModel> list) {
        JSONArray jSONArray;
        if (list != null) {
            try {
                jSONArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject jSONObject2 = new JSONObject();
                    if (list.get(i).getImageURL() != null) {
                        // The alternation tries CRLF first, so a Windows line break is removed as
                        // one unit; every CR or LF is removed either way.
                        jSONObject2.put("ImageURL", list.get(i).getImageURL().replaceAll("(\r\n|\r|\n|\n\r)", ""));
                    }
                    if (list.get(i).getTitle() != null) {
                        jSONObject2.put("Title", list.get(i).getTitle().replaceAll("(\r\n|\r|\n|\n\r)", ""));
                    }
                    if (list.get(i).getDescription() != null) {
                        jSONObject2.put("Description", list.get(i).getDescription().replaceAll("(\r\n|\r|\n|\n\r)", ""));
                    }
                    if (list.get(i).getCondition() != null) {
                        jSONObject2.put("Condition", list.get(i).getCondition().replaceAll("(\r\n|\r|\n|\n\r)", ""));
                    }
                    if (list.get(i).getCta() != null) {
                        jSONObject2.put("CTA", list.get(i).getCta().replaceAll("(\r\n|\r|\n|\n\r)", ""));
                    }
                    if (list.get(i).getId() != null) {
                        jSONObject2.put("Id", list.get(i).getId().replaceAll("(\r\n|\r|\n|\n\r)", ""));
                    }
                    jSONObject2.put("Reward", list.get(i).getReward());
                    jSONArray.put(jSONObject2);
                }
                // A second pass removes any line breaks left in the serialized array text.
                String strReplaceAll = jSONArray.toString().replaceAll("(\r\n|\r|\n|\n\r)", "");
                Logger.log(this.contextRef.get(), TAG, "onLoadSuccess : " + strReplaceAll, 3);
                // The data goes into a JS template literal, so backticks and interpolations must not end it early.
                String templateSafe = strReplaceAll.replace("\\", "\\\\").replace("`", "\\`").replace("${", "\\${");
                // Backslashes were doubled before the backtick and ${ escapes were added, so those
                // escapes are not doubled. Unlike the other events, Data here is a template
                // literal, not a single-quoted string.
                callEvent("{Result:true, EventName:'rcpmNativeLoadSuccess', Data:`" + templateSafe + "`, ResultMessage:'load success'}");
            } catch (Exception e) {
                // Any error while building the data is reported as a load failure with code 200,
                // which onLoadFailed does not pass on.
                onLoadFailed(new ApCustomRewardCPMError(200, "Exception"));
            }
        }
    }
}
