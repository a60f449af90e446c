/*
 * Connects a Dart method channel named "flutter_fyber" to the Fyber OfferWall SDK on Android. Dart
 * calls to init, setUserId and showOfferWall arrive in onMethodCall, which checks the arguments
 * and answers through helpers that post each reply onto the main looper. The offer wall listener
 * turns the SDK's show, show-error and close callbacks into channel calls back to Dart, run on the
 * current activity's UI thread. The ActivityAware callbacks set and clear the activity reference.
 * While no activity is attached, init skips starting the SDK and listener events are dropped.
 */
package com.ixleren.offerwall.flutter_fyber

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.annotation.NonNull
import com.fyber.fairbid.ads.OfferWall
import com.fyber.fairbid.ads.offerwall.OfferWallError
import com.fyber.fairbid.ads.offerwall.OfferWallListener
import com.fyber.fairbid.ads.offerwall.ShowOptions
import com.fyber.fairbid.ads.offerwall.VirtualCurrencyErrorResponse
import com.fyber.fairbid.ads.offerwall.VirtualCurrencyListener
import com.fyber.fairbid.ads.offerwall.VirtualCurrencySuccessfulResponse
import com.fyber.fairbid.internal.VirtualCurrencySettings
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.util.Hashtable

class FlutterFyberPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  private lateinit var channel : MethodChannel
  /**
   * Null whenever no activity is attached, including during configuration changes. Both sendEvent
   * and init test it with a safe call and silently do nothing while it is null.
   */
  private var activity: Activity? = null

  // Virtual currency callbacks are not forwarded to Dart.
  private val virtualCurrencyListener: VirtualCurrencyListener = object : VirtualCurrencyListener {
    override fun onVirtualCurrencySuccess(response: VirtualCurrencySuccessfulResponse) {
    }

    override fun onVirtualCurrencyError(error: VirtualCurrencyErrorResponse) {
    }
  }

  private val offerWallListener: OfferWallListener = object : OfferWallListener {
    override fun onShow(placementId: String?) {
      val hashtable = Hashtable<String, Any?>()
      // The key is left out when the SDK passes a null placement, so the Dart side receives a map
      // without "placementId" rather than a null value.
      placementId?.let { hashtable["placementId"] = it }
      sendEvent("onShow", hashtable)
    }

    override fun onShowError(placementId: String?, error: OfferWallError) {
      val hashtable = Hashtable<String, Any?>()
      placementId?.let { hashtable["placementId"] = it }
      // The code sent is the error enum's ordinal position, and the message is the constant's name
      // rather than descriptive text.
      hashtable["errorCode"] = error.ordinal
      hashtable["errorMessage"] = error.name
      sendEvent("onShowError", hashtable)
    }

    override fun onClose(placementId: String?) {
      val hashtable = Hashtable<String, Any?>()
      placementId?.let { hashtable["placementId"] = it }
      sendEvent("onClose", hashtable)
    }
  }

  private fun sendEvent(method: String, hashtable: Hashtable<String, Any?>) {
    try {
      // With no activity attached the safe call skips the block, so the event is lost without any
      // log. The catch only covers scheduling the block, not a failure inside invokeMethod.
      activity?.runOnUiThread {
        channel.invokeMethod(method, hashtable)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun replyError(result: Result, errorCode: String, message: String?, details: Any?) {
    try {
      // Posting to the main looper keeps the reply on the platform thread that Flutter expects,
      // whatever thread this runs on. An exception thrown later inside the posted block is not
      // caught here.
      Handler(Looper.getMainLooper()).post {
        result.error(errorCode, message, details)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun replySuccess(result: Result, value: Any?) {
    try {
      Handler(Looper.getMainLooper()).post {
        result.success(value)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_fyber")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
    when (call.method) {
      "init" -> {
        try {
          // A missing argument becomes an empty string, so null and "" both fail the same check
          // below.
          val appId = call.argument<String>("appId") ?: ""
          val securityToken = call.argument<String>("securityToken") ?: ""
          if (appId.isEmpty()) {
            replyError(result, errorCodeEmptyAppId, "AppId is null or empty.", null)
            return
          }
          if (securityToken.isEmpty()) {
            replyError(result, errorCodeEmptySecurityToken, "Security token is null or empty.", null)
            return
          }
          // The SDK start is queued on the UI thread. Success is replied without waiting for it,
          // and is still replied when no activity is attached and the start never runs. An
          // exception thrown inside start is not caught by the catch below.
          activity?.runOnUiThread {
            val virtualCurrencySettings = VirtualCurrencySettings(securityToken, virtualCurrencyListener)
            OfferWall.start(activity!!, appId, offerWallListener, false, virtualCurrencySettings)
          }
          replySuccess(result, null)
        } catch (exception: Exception) {
          exception.printStackTrace()
          replyError(result, errorCodeUnknown, exception.localizedMessage, null)
        }
      }
      "setUserId" -> {
        val userId = call.argument<String>("userId") ?: ""
        if (userId.isEmpty()) {
          replyError(result, errorCodeEmptyUserId, "User id is null or empty.", null)
          return
        }
        OfferWall.setUserId(userId)
        replySuccess(result, null)
      }
      "showOfferWall" -> {
        try {
          // A missing placement id is passed on as an empty string instead of being rejected,
          // unlike userId in setUserId.
          val placementId = call.argument<String>("placementId") ?: ""
          OfferWall.show(ShowOptions(false, null), placementId)
          replySuccess(result, null)
        } catch (exception: Exception) {
          exception.printStackTrace()
          replyError(result, errorCodeUnknown, exception.localizedMessage, null)
        }
      }
      else -> result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  companion object {
    /**
     * These strings become the error code that the Dart side reads from the resulting
     * PlatformException.
     */
    const val errorCodeEmptyAppId: String = "-1"
    const val errorCodeEmptySecurityToken: String = "-2"
    const val errorCodeEmptyUserId: String = "-3"
    const val errorCodeUnknown: String = "-99"
  }
}
