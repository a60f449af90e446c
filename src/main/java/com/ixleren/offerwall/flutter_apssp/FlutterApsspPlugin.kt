/*
 * Exposes the AdPopcorn SSP ad SDK to Dart through a method channel and a banner platform view.
 * onMethodCall dispatches each named call and validates its string arguments. It then drives the
 * SDK object for that call and answers through replySuccess or replyError, while SDK callbacks
 * arrive later through shared listener objects that push named events back through sendEvent.
 * Interstitial, interstitial video and reward video ads are cached per placement ID in three
 * tables, so a load creates the object once and later ready checks and show calls find it by the
 * same ID. The activity field is set and cleared by the activity lifecycle callbacks and read by
 * init, ad construction, show and event delivery.
 */
package com.ixleren.offerwall.flutter_apssp

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.igaworks.ssp.AdPopcornSSP
import com.igaworks.ssp.AdSize
import com.igaworks.ssp.BannerAnimType
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd
import com.igaworks.ssp.part.interstitial.listener.IInterstitialLoadEventCallbackListener
import com.igaworks.ssp.part.interstitial.listener.IInterstitialShowEventCallbackListener
import com.igaworks.ssp.part.video.AdPopcornSSPInterstitialVideoAd
import com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd
import com.igaworks.ssp.part.video.listener.IInterstitialVideoAdEventCallbackListener
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import java.util.HashMap
import java.util.Hashtable

/**
 * Bridges the Dart channel "flutter_apssp" to the AdPopcorn SSP SDK. Events go back on the UI
 * thread of the attached activity, so no event is sent while no activity is attached. Replies are
 * posted to the main looper.
 */
class FlutterApsspPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    /**
     * Codes are strings because Result.error takes a String code, so the Dart side must compare
     * against these exact values. Validation failures send the specific code with a fixed message
     * before any SDK call.
     */
    companion object {
        const val errorCodeEmptyAppKey = "-1"
        const val errorCodeEmptyUserId = "-2"
        const val errorCodeEmptyPlacementId = "-3"
        const val errorCodeInterstitialAdIsNull = "-4"
        const val errorCodeInterstitialVideoAdIsNull = "-5"
        const val errorCodeRewardVideoAdIsNull = "-6"
        const val errorCodeVungleEmptyAppKey = "-7"
        const val errorCodeVungleInitFailed = "-8"
        const val errorCodePangleEmptyAppKey = "-9"
        const val errorCodeTapjoyEmptyAppKey = "-10"
        const val errorCodeFyberEmptyAppKey = "-11"
        const val errorCodeCaulyEmptyAppStoreId = "-12"
        const val errorCodeCaulyEmptyAppCode = "-13"
        const val errorCodeMintegralEmptyAppId = "-14"
        const val errorCodeMintegralEmptyApiKey = "-15"
        const val errorCodeAppLovinEmptySdkKey = "-16"
        /**
         * Sent with the exception's localizedMessage whenever an onMethodCall branch catches an
         * exception.
         */
        const val errorCodeUnknown = "-99"
    }

    /**
     * One ad object per placement ID. An entry is added on the first load for that ID and nothing
     * here removes it, so repeated loads reuse the same object and its listeners.
     */
    private val interstitialAds = Hashtable<String,AdPopcornSSPInterstitialAd>()
    /**
     * Same keying and lifetime as interstitialAds, filled only by loadInterstitialVideoAd.
     */
    private val interstitialVideoAds = Hashtable<String,AdPopcornSSPInterstitialVideoAd>()
    /**
     * Same keying and lifetime as interstitialAds, filled only by loadRewardVideoAd; the pause and
     * resume branches walk every entry.
     */
    private val rewardVideoAds = Hashtable<String,AdPopcornSSPRewardVideoAd>()

    /**
     * Assigned in onAttachedToEngine before the handler is registered, so every onMethodCall
     * branch sees it initialized.
     */
    private lateinit var channel : MethodChannel
    /**
     * Null before onAttachedToActivity, after onDetachedFromActivity and during a configuration
     * change. While it is null, sendEvent skips delivery and the SDK calls receive null as their
     * activity.
     */
    private var activity: Activity? = null
    /**
     * Created on the first engine attach and kept afterwards, so the registered factory keeps the
     * channel it was constructed with.
     */
    private var bannerAdViewFactory: BannerAdViewFactory? = null

    /**
     * Wraps one SDK banner for embedding in Flutter. It is configured entirely from the creation
     * params sent by Dart, and its events go straight to the channel rather than through the
     * plugin's activity-based sendEvent.
     */
    class BannerAdView(context: Context, params: HashMap<String, Any>?, channel: MethodChannel?) :
        PlatformView {
        /**
         * Returned by getView, so the SDK banner itself is the Android view that Flutter embeds.
         */
        private val bannerAd: AdPopcornSSPBannerAd
        /**
         * May be null if the factory was given null; its own sendEvent then drops every banner
         * event.
         */
        private val channel: MethodChannel?
        override fun getView(): View {
            return bannerAd
        }

        /**
         * Flutter calls dispose when the platform view is removed. It runs the same stop path that
         * the stopBannerAd channel call reaches through the factory.
         */
        override fun dispose() {
            stop()
        }

        init {
            // A missing key or null value falls back to a default, but a value of another type
            // fails the cast and throws from the constructor. An empty app key or placement ID is
            // passed to the SDK unchanged.
            val appKey = params?.get("appKey") as String? ?: ""
            val placementId = params?.get("placementId") as String? ?: ""
            // refreshTime defaults to 60 and networkScheduleTimeout to 10 when absent, and both go
            // to the SDK without range checks.
            val refreshTime = params?.get("refreshTime") as Int? ?: 60
            val networkScheduleTimeout = params?.get("networkScheduleTimeout") as Int? ?: 10
            // Only the exact strings 320x100 and 300x250 select those sizes. Any other string or a
            // missing key gives BANNER_320x50.
            val sadSize = when (params?.get("size") as String?) {
                "320x100" -> AdSize.BANNER_320x100
                "300x250" -> AdSize.BANNER_300x250
                else -> AdSize.BANNER_320x50
            }
            // Only the five listed names map to an animation. An unknown or missing name gives
            // BannerAnimType.NONE.
            val bannerAnimType = when (params?.get("animType") as String?) {
                "fadeIn" -> BannerAnimType.FADE_IN
                "slideLeft" -> BannerAnimType.SLIDE_LEFT
                "slideRight" -> BannerAnimType.SLIDE_RIGHT
                "topSlide" -> BannerAnimType.TOP_SLIDE
                "bottomSlide" -> BannerAnimType.BOTTOM_SLIDE
                else -> BannerAnimType.NONE
            }
            // Defaults to true when Dart omits the key.
            val autoBgColor = params?.get("autoBgColor") as Boolean? ?: true
            // Fixed mediation settings applied to every banner; the creation params cannot change
            // them.
            val mediationExtras = HashMap<String, Any>()
            mediationExtras["CAULY_DYNAMIC_RELOAD_INTERVAL"] = true
            mediationExtras["CAULY_RELOAD_INTERVAL"] = 40
            mediationExtras["MEZZO_STORE_URL"] = ""
            mediationExtras["MEZZO_IS_USED_BACKGROUND_CHECK"] = false
            mediationExtras["MEZZO_AGE_LEVEL"] = 1
            // All setters run here, but nothing loads on creation. Dart must call loadBannerAd
            // afterwards, which reaches load() through the factory's latest view.
            bannerAd = AdPopcornSSPBannerAd(context).apply {
                setPlacementAppKey(appKey)
                setPlacementId(placementId)
                setAdSize(sadSize)
                setRefreshTime(refreshTime)
                setNetworkScheduleTimeout(networkScheduleTimeout)
                setBannerAnimType(bannerAnimType)
                setAutoBgColor(autoBgColor)
                setMediationExtras(mediationExtras)
                setBannerEventCallbackListener(object: IBannerEventCallbackListener {
                    // Failure events carry the SDK errorCode and errorMessage in a map, while the
                    // success and click events send no arguments.
                    override fun OnBannerAdReceiveFailed(sspErrorCode: SSPErrorCode) {
                        val result = Hashtable<String, Any?>()
                        result["errorCode"] = sspErrorCode.errorCode
                        result["errorMessage"] = sspErrorCode.errorMessage
                        sendEvent("onBannerAdReceiveFailed",result)
                    }

                    override fun OnBannerAdClicked() {
                        sendEvent("onBannerAdClicked",null)
                    }

                    override fun OnBannerAdReceiveSuccess() {
                        sendEvent("onBannerAdReceiveSuccess",null)
                    }
                })
            }

            // Assigned last in init, but the listener reads it only inside a runnable posted after
            // a load, by which time construction has finished.
            this.channel = channel
        }

        /**
         * These wrappers forward directly to the SDK banner. The factory calls them for the banner
         * channel methods, and dispose calls stop.
         */
        fun isDisplayed(): Boolean {
            return bannerAd.isDisplayed
        }

        fun load() {
            bannerAd.loadAd()
        }

        fun onPause() {
            bannerAd.onPause()
        }

        fun onResume() {
            bannerAd.onResume()
        }

        fun stop() {
            bannerAd.stopAd()
        }

        /**
         * Posts to the main looper instead of using runOnUiThread, so banner events reach Dart
         * even when the plugin has no attached activity.
         */
        fun sendEvent(eventName: String, result: Hashtable<String, Any?>?) {
            Handler(Looper.getMainLooper()).post {
                channel?.invokeMethod(eventName, result)
            }
        }
    }

    /**
     * Registered under the view type flutter_apssp_banner. Each create builds a new BannerAdView,
     * and the factory keeps only the newest, so with several banner widgets the banner channel
     * calls reach just the last one created.
     */
    class BannerAdViewFactory(private val channel: MethodChannel?) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
        /**
         * Null until Flutter builds the first banner. Until then, every forwarding method below
         * does nothing.
         */
        private var bannerAdView: BannerAdView? = null

        override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
            // Creation params arrive decoded by StandardMessageCodec, which turns a Dart map into
            // a HashMap. Null args build a banner entirely from defaults.
            val params = args as HashMap<String, Any>?
            return BannerAdView(context, params, channel)
                .also { bannerAdView = it }
        }

        /**
         * Returns null when no view exists yet, and that null reaches Dart as null rather than
         * false.
         */
        fun isDisplayed() = bannerAdView?.isDisplayed()

        fun load() {
            bannerAdView?.load()
        }

        fun onPause() {
            bannerAdView?.onPause()
        }

        fun onResume() {
            bannerAdView?.onResume()
        }

        fun stop() {
            bannerAdView?.stop()
        }
    }

    /**
     * One instance serves every interstitial ad, so its events carry no placement ID. With two
     * placements loading at once, Dart cannot tell from the event which one finished.
     */
    private val interstitialLoadListener = object : IInterstitialLoadEventCallbackListener {
        override fun OnInterstitialLoaded() {
            sendEvent("onInterstitialAdLoaded",null)
        }

        // The SDK may pass null here, in which case both map values are null.
        override fun OnInterstitialReceiveFailed(errorCode: SSPErrorCode?) {
            val result = Hashtable<String, Any?>()
            result["errorCode"] = errorCode?.errorCode
            result["errorMessage"] = errorCode?.errorMessage
            sendEvent("onInterstitialAdReceiveFailed",result)
        }
    }

    /**
     * Also shared by every interstitial placement. The SDK calls it for show-time events after
     * showAd.
     */
    private val interstitialShowListener = object : IInterstitialShowEventCallbackListener {
        override fun OnInterstitialClicked() {
            sendEvent("onInterstitialAdClicked",null)
        }

        override fun OnInterstitialClosed(closeEvent: Int) {
            sendEvent("onInterstitialAdClosed",null)
        }

        override fun OnInterstitialOpenFailed(errorCode: SSPErrorCode?) {
            val result = Hashtable<String, Any?>()
            result["errorCode"] = errorCode?.errorCode
            result["errorMessage"] = errorCode?.errorMessage
            sendEvent("onInterstitialAdOpenFailed",result)
        }

        override fun OnInterstitialOpened() {
            sendEvent("onInterstitialAdOpened",null)
        }
    }

    /**
     * Shared by every interstitial video ad. Each event name is the SDK callback name with a
     * lowercase first letter, and Dart handlers must match these strings exactly.
     */
    private val interstitialVideoAdListener = object : IInterstitialVideoAdEventCallbackListener {
        override fun OnInterstitialVideoAdClicked() {
            sendEvent("onInterstitialVideoAdClicked",null)
        }

        override fun OnInterstitialVideoAdClosed() {
            sendEvent("onInterstitialVideoAdClosed",null)
        }

        override fun OnInterstitialVideoAdLoadFailed(errorCode: SSPErrorCode?) {
            val result = Hashtable<String, Any?>()
            result["errorCode"] = errorCode?.errorCode
            result["errorMessage"] = errorCode?.errorMessage
            sendEvent("onInterstitialVideoAdLoadFailed",result)
        }

        override fun OnInterstitialVideoAdLoaded() {
            sendEvent("onInterstitialVideoAdLoaded",null)
        }

        override fun OnInterstitialVideoAdOpenFalied() {
            sendEvent("onInterstitialVideoAdOpenFalied",null)
        }

        override fun OnInterstitialVideoAdOpened() {
            sendEvent("onInterstitialVideoAdOpened",null)
        }
    }

    /**
     * Shared by every reward video ad. Besides the usual load, open, click and close events, two
     * callbacks forward play and reward results with data.
     */
    private val rewardVideoAdListener = object : IRewardVideoAdEventCallbackListener {
        override fun OnRewardVideoAdClicked() {
            sendEvent("onRewardVideoAdClicked",null)
        }

        override fun OnRewardVideoAdClosed() {
            sendEvent("onRewardVideoAdClosed",null)
        }

        override fun OnRewardVideoAdLoadFailed(errorCode: SSPErrorCode?) {
            val result = Hashtable<String, Any?>()
            result["errorCode"] = errorCode?.errorCode
            result["errorMessage"] = errorCode?.errorMessage
            sendEvent("onRewardVideoAdLoadFailed",result)
        }

        override fun OnRewardVideoAdLoaded() {
            sendEvent("onRewardVideoAdLoaded",null)
        }

        override fun OnRewardVideoAdOpenFalied() {
            sendEvent("onRewardVideoAdOpenFalied",null)
        }

        override fun OnRewardVideoAdOpened() {
            sendEvent("onRewardVideoAdOpened",null)
        }

        // Forwards the SDK's network number and completion flag unchanged, under the keys
        // adNetworkNo and completed.
        override fun OnRewardVideoPlayCompleted(adNetworkNo: Int, completed: Boolean) {
            val result = Hashtable<String, Any?>()
            result["adNetworkNo"] = adNetworkNo
            result["completed"] = completed
            sendEvent("onRewardVideoAdPlayCompleted",result)
        }

        // The map is named hashtable because result is already the Boolean parameter. Its keys are
        // result, resultCode and reward, passed as the SDK gives them.
        override fun OnRewardPlusCompleted(result: Boolean, resultCode: Int, reward: Int) {
            val hashtable = Hashtable<String, Any?>()
            hashtable["result"] = result
            hashtable["resultCode"] = resultCode
            hashtable["reward"] = reward
            sendEvent("onRewardPlusCompleted",hashtable)
        }
    }

    /**
     * Every ad listener in the plugin funnels through here. runOnUiThread runs the call at once
     * when already on the UI thread and otherwise queues it, and the try covers only that
     * scheduling step.
     */
    private fun sendEvent(eventName: String, result: Hashtable<String, Any?>?) {
        try {
            activity?.runOnUiThread {
                channel.invokeMethod(eventName, result)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Result must be answered exactly once and on the platform thread, which is why the reply is
     * posted to the main looper.
     */
    private fun replyError(result: Result, errorCode: String, errorMessage: String?, errorDetails: Any?) {
        // The post only queues the reply. Anything the same branch sends synchronously through
        // runOnUiThread therefore reaches Dart before this reply does.
        try {
            Handler(Looper.getMainLooper()).post {
                result.error(errorCode, errorMessage, errorDetails)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posted the same way as replyError. The values passed in this plugin are null or a Boolean,
     * which StandardMethodCodec can encode.
     */
    private fun replySuccess(result: Result, resultValue: Any?) {
        try {
            Handler(Looper.getMainLooper()).post {
                result.success(resultValue)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The channel is created before the factory because the factory captures the channel at
     * construction.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_apssp")
        channel.setMethodCallHandler(this)

        // The null check keeps one factory per plugin instance. A later attach to an engine
        // neither rebuilds the factory nor registers it again.
        if (bannerAdViewFactory == null) {
            bannerAdViewFactory = BannerAdViewFactory(channel)
            flutterPluginBinding.platformViewRegistry.registerViewFactory("flutter_apssp_banner", bannerAdViewFactory!!)
        }
    }

    /**
     * Each branch answers result once: through an early replyError when validation fails, a reply
     * at the end, or replyError in the catch. Validation runs before any SDK call, so a rejected
     * call changes no ad table. Unknown method names get notImplemented, answered directly rather
     * than posted.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "init" -> {
                try {
                    // When the SDK is already initialized, onInitialized is sent at once;
                    // otherwise it waits for the SDK's completion callback. The reply is success
                    // in both cases, so the onInitialized event, not the reply, marks the end of
                    // initialization.
                    if (AdPopcornSSP.isInitialized(activity)) {
                        sendEvent("onInitialized", null)
                    } else {
                        AdPopcornSSP.init(activity) {
                            sendEvent("onInitialized", null)
                        }
                    }

                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "initAdmob" -> {
                // These network init branches do no native work. Four of them (Admob, AppLovin,
                // Fyber and Pangle) also emit an event. Because the handler runs on the UI thread,
                // runOnUiThread delivers that event immediately while the reply is only posted, so
                // Dart sees the event first.
                replySuccess(result, null)
                sendEvent("onAdmobInitialized",null)
            }
            "initAppLovin" -> {
                replySuccess(result, null)
                sendEvent("onAppLovinInitialized",null)
            }
            "initCauly" -> {
                replySuccess(result, null)
            }
            "initFyber" -> {
                replySuccess(result, null)
                sendEvent("onFyberInitialized",null)
            }
            "initMintegral" -> {
                replySuccess(result, null)
            }
            "initPangle" -> {
                replySuccess(result, null)
                sendEvent("onPangleInitialized",null)
            }
            "initVungle" -> {
                replySuccess(result, null)
            }
            "setUserId" -> {
                try {
                    // A missing or null userId becomes empty and is rejected with
                    // errorCodeEmptyUserId before the SDK is called.
                    val userId = call.argument<String>("userId") ?: ""
                    if (userId.isEmpty()) {
                        replyError(result, errorCodeEmptyUserId, "User ID is null or empty.", null)
                        return
                    }
                    AdPopcornSSP.setUserId(activity, userId)

                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "gdprConsentAvailable" -> {
                try {
                    // An absent or null argument is treated as true.
                    val available = call.argument<Boolean>("available") ?: true
                    AdPopcornSSP.gdprConsentAvailable(available)

                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "loadBannerAd" -> {
                try {
                    // Acts on the most recently created banner view. With no banner yet, nothing
                    // happens and the reply is still success.
                    bannerAdViewFactory?.load()

                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "isDisplayedBannerAd" -> {
                try {
                    // Null when no banner view exists yet, and that null is sent to Dart as the
                    // reply value.
                    val isDisplayed = bannerAdViewFactory?.isDisplayed()

                    replySuccess(result, isDisplayed)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "loadInterstitialAd" -> {
                try {
                    // A missing argument becomes empty, so null and empty placement IDs are
                    // rejected alike with errorCodeEmptyPlacementId.
                    val placementId = call.argument<String>("placementId") ?: ""
                    if (placementId.isEmpty()) {
                        replyError(result, errorCodeEmptyPlacementId, "Placement ID is null or empty.", null)
                        return
                    }

                    // The ad is created and cached on the first load for an ID, bound to the
                    // activity current at that moment. Later loads reuse that object, so a newer
                    // activity is supplied only at show time through setCurrentActivity.
                    if (!interstitialAds.containsKey(placementId)) {
                        val interstitialAd = AdPopcornSSPInterstitialAd(activity).apply {
                            setPlacementId(placementId)
                            setInterstitialLoadEventCallbackListener(interstitialLoadListener)
                            setInterstitialShowEventCallbackListener(interstitialShowListener)
                        }
                        interstitialAds[placementId] = interstitialAd
                    }
                    // Success means loading has started. The outcome arrives later as
                    // onInterstitialAdLoaded or onInterstitialAdReceiveFailed.
                    interstitialAds[placementId]?.loadAd()

                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "isInterstitialAdLoaded" -> {
                try {
                    val placementId = call.argument<String>("placementId") ?: ""
                    if (placementId.isEmpty()) {
                        replyError(result, errorCodeEmptyPlacementId, "Placement ID is null or empty.", null)
                        return
                    }
                    // An ID that was never loaded reports false rather than an error. For the same
                    // case, showInterstitialAd replies with errorCodeInterstitialAdIsNull.
                    val interstitialAd = interstitialAds[placementId]
                    if (interstitialAd == null) {
                        replySuccess(result, false)
                    } else {
                        replySuccess(result, interstitialAd.isLoaded)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "showInterstitialAd" -> {
                try {
                    val placementId = call.argument<String>("placementId") ?: ""
                    if (placementId.isEmpty()) {
                        replyError(result, errorCodeEmptyPlacementId, "Placement ID is null or empty.", null)
                        return
                    }

                    val interstitialAd = interstitialAds[placementId]
                    if (interstitialAd == null) {
                        replyError(result, errorCodeInterstitialAdIsNull, "Interstitial ad object is null.", null)
                        return
                    }

                    // Rebinds the cached ad to the currently attached activity, which can differ
                    // from the one it was built with, for example after a configuration change.
                    interstitialAd.setCurrentActivity(activity)
                    interstitialAd.showAd()
                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "loadInterstitialVideoAd" -> {
                try {
                    val placementId = call.argument<String>("placementId") ?: ""
                    // scheduleTimeout defaults to 10. It takes effect only when the ad is first
                    // created for this ID, so a later load with another value keeps the first one.
                    val scheduleTimeout = call.argument<Int>("scheduleTimeout") ?: 10
                    if (placementId.isEmpty()) {
                        replyError(result, errorCodeEmptyPlacementId, "Placement ID is null or empty.", null)
                        return
                    }

                    // Same create-once caching as the interstitial branch, keyed by placement ID
                    // in interstitialVideoAds.
                    if (!interstitialVideoAds.containsKey(placementId)) {
                        val interstitialVideoAd = AdPopcornSSPInterstitialVideoAd(activity).apply {
                            setPlacementId(placementId)
                            setNetworkScheduleTimeout(scheduleTimeout)
                            setEventCallbackListener(interstitialVideoAdListener)
                        }
                        interstitialVideoAds[placementId] = interstitialVideoAd
                    }
                    // The reply only means the load started. Dart learns the result from
                    // onInterstitialVideoAdLoaded or onInterstitialVideoAdLoadFailed.
                    interstitialVideoAds[placementId]?.loadAd()

                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "isInterstitialVideoAdReady" -> {
                try {
                    val placementId = call.argument<String>("placementId") ?: ""
                    if (placementId.isEmpty()) {
                        replyError(result, errorCodeEmptyPlacementId, "Placement ID is null or empty.", null)
                        return
                    }
                    // An unknown ID reports false, while a cached ad reports the SDK's isReady.
                    val interstitialVideoAd = interstitialVideoAds[placementId]
                    if (interstitialVideoAd == null) {
                        replySuccess(result, false)
                    } else {
                        replySuccess(result, interstitialVideoAd.isReady)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "showInterstitialVideoAd" -> {
                try {
                    val placementId = call.argument<String>("placementId") ?: ""
                    if (placementId.isEmpty()) {
                        replyError(result, errorCodeEmptyPlacementId, "Placement ID is null or empty.", null)
                        return
                    }

                    val interstitialVideoAd = interstitialVideoAds[placementId]
                    if (interstitialVideoAd == null) {
                        replyError(result, errorCodeInterstitialVideoAdIsNull, "Interstitial video ad object is null.", null)
                        return
                    }

                    // Rebinds the ad to the current activity before showing, as the interstitial
                    // branch does. A missing object was already answered with
                    // errorCodeInterstitialVideoAdIsNull.
                    interstitialVideoAd.setCurrentActivity(activity)
                    interstitialVideoAd.showAd()
                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "loadRewardVideoAd" -> {
                try {
                    val placementId = call.argument<String>("placementId") ?: ""
                    // As with interstitial video, scheduleTimeout is applied only when the reward
                    // ad for this ID is first created.
                    val scheduleTimeout = call.argument<Int>("scheduleTimeout") ?: 10
                    if (placementId.isEmpty()) {
                        replyError(result, errorCodeEmptyPlacementId, "Placement ID is null or empty.", null)
                        return
                    }

                    if (!rewardVideoAds.containsKey(placementId)) {
                        val rewardVideoAd = AdPopcornSSPRewardVideoAd(activity).apply {
                            setPlacementId(placementId)
                            setNetworkScheduleTimeout(scheduleTimeout)
                            setRewardVideoAdEventCallbackListener(rewardVideoAdListener)
                        }
                        rewardVideoAds[placementId] = rewardVideoAd
                    }
                    // Success means the load started. Readiness comes as onRewardVideoAdLoaded or
                    // onRewardVideoAdLoadFailed, and after showing, play and reward results arrive
                    // as separate events.
                    rewardVideoAds[placementId]?.loadAd()

                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "isRewardVideoAdReady" -> {
                try {
                    val placementId = call.argument<String>("placementId") ?: ""
                    if (placementId.isEmpty()) {
                        replyError(result, errorCodeEmptyPlacementId, "Placement ID is null or empty.", null)
                        return
                    }
                    // An ID never loaded reports false instead of errorCodeRewardVideoAdIsNull.
                    val rewardVideoAd = rewardVideoAds[placementId]
                    if (rewardVideoAd == null) {
                        replySuccess(result, false)
                    } else {
                        replySuccess(result, rewardVideoAd.isReady)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "showRewardVideoAd" -> {
                try {
                    val placementId = call.argument<String>("placementId") ?: ""
                    if (placementId.isEmpty()) {
                        replyError(result, errorCodeEmptyPlacementId, "Placement ID is null or empty.", null)
                        return
                    }

                    val rewardVideoAd = rewardVideoAds[placementId]
                    if (rewardVideoAd == null) {
                        replyError(result, errorCodeRewardVideoAdIsNull, "Reward video ad object is null.", null)
                        return
                    }

                    // The current activity is set before showAd so the video opens over the
                    // activity attached now.
                    rewardVideoAd.setCurrentActivity(activity)
                    rewardVideoAd.showAd()
                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "openRewardVideoCSPage" -> {
                try {
                    // Takes its own userId argument and validates it the same way as setUserId; it
                    // does not read the ID passed earlier.
                    val userId = call.argument<String>("userId") ?: ""
                    if (userId.isEmpty()) {
                        replyError(result, errorCodeEmptyUserId, "User ID is null or empty.", null)
                        return
                    }
                    AdPopcornSSP.openRewardVideoCSPage(activity, userId)

                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "stopBannerAd" -> {
                try {
                    // Stops only the latest banner view held by the factory, and replies success
                    // even when no banner exists.
                    bannerAdViewFactory?.stop()

                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "destroy" -> {
                // This branch has no try, so an SDK exception here leaves onMethodCall instead of
                // becoming an errorCodeUnknown reply. The three ad tables keep their cached
                // objects.
                AdPopcornSSP.destroy()
                replySuccess(result, null)
            }
            "onPauseBannerAd" -> {
                try {
                    bannerAdViewFactory?.onPause()

                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "onPauseRewardVideoAd" -> {
                try {
                    // Pauses every cached reward video ad, whatever its placement. With none
                    // cached, the loop does nothing and the reply is still success.
                    for (entry in rewardVideoAds) {
                        val rewardVideoAd = entry.value
                        rewardVideoAd?.onPause()
                    }

                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "onResumeBannerAd" -> {
                try {
                    bannerAdViewFactory?.onResume()

                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            "onResumeRewardVideoAd" -> {
                try {
                    // Mirrors onPauseRewardVideoAd, resuming every cached reward video ad.
                    for (entry in rewardVideoAds) {
                        val rewardVideoAd = entry.value
                        rewardVideoAd?.onResume()
                    }

                    replySuccess(result, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    replyError(result, errorCodeUnknown, e.localizedMessage, null)
                }
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Only the handler is cleared. The cached ads, the factory and its latest banner view stay
     * referenced by this plugin instance.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    /**
     * Supplies the activity read by init, setUserId, ad construction, setCurrentActivity and
     * sendEvent.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * After this, events from ads still running are skipped by sendEvent until an activity
     * attaches again. Banner events are the exception, since they post through the main looper.
     */
    override fun onDetachedFromActivity() {
        activity = null
    }

    /**
     * The activity is null during a configuration change. Events in that window are dropped until
     * onReattachedToActivityForConfigChanges sets it again.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    /**
     * Cached ads keep the activity they were built with until the next show call rebinds them
     * through setCurrentActivity.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }
}
