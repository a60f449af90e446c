/*
 * Takes reward campaigns from loading through to reward. load requests the campaign list (type
 * 38), and the answer is parsed into campaigns and passed to the listener. sendImpression fires a
 * campaign's impression tracking once. sendClick posts a join (type 35), whose answer may update
 * the campaign's auth, open its click URL, trigger a one-time conversion-complete post (type 36)
 * and fire click tracking. Every answer comes through onNetResponseListener, routed by request
 * type. load must succeed before clicks or impressions, and the IsTest flag in its answer picks
 * the hosts used for join and complete.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.igaworks.adpopcorn.benefit.hybrid.AdPopcornBenefitRewardCPMEventListener;
import com.igaworks.adpopcorn.nativead.custom.ApCustomRewardCPMError;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardCpmManager implements NetworkController.NetResponseListener{
	
	/**
	 * Weak, so this manager does not keep the caller's context alive; once the context is
	 * collected, get() returns null.
	 */
	private WeakReference<Context> contextRef;
	private SessionState currentCampaign;
	private List<SessionState> campaigns;
	/**
	 * Never reassigned in this class, so the parser always receives -1.
	 */
	private int campaignType = -1;
	
	private NetworkController netRequester;
	
	private AppConfig messages;
	private AdPopcornManager userInfo;
	
	private AdPopcornBenefitRewardCPMEventListener listener;
	
	/**
	 * Set from the load answer's IsTest key and read by getApiUrl. load itself follows
	 * AdPopcornManager.testMode instead.
	 */
	private boolean isTest =  false;
	
	public RewardCpmManager(Context context) {
		contextRef = new WeakReference<Context>(context);
		messages = AppConfig.getInstance();
		messages.load();
		userInfo = AdPopcornManager.getInstance(context);
	}
	
	// request types: 0 = campaign check, 35 = join, 36 = conversion complete
	private String getApiUrl(int networkType) {

		if (this.isTest) {
			if (networkType == 0) {
				return "https://api-staging.adservice.example/ap/v1/sdk/media/checkcampaign";
			}
			if (networkType == 35) {
				return "https://api-staging.adservice.example/ap/v2/sdk/media/join";
			}
			if (networkType == 36) {
				return "https://api-staging.adservice.example/ap/v2/common/conversion/complete";
			}
		} else {
			if (networkType == 0) {
				return "https://api.adservice.example/ap/v1/sdk/media/checkcampaign";
			}
			if (networkType == 35) {
				return "https://api.adservice.example/ap/v2/sdk/media/join";
			}
			if (networkType == 36) {
				return "https://api.adservice.example/ap/v2/common/conversion/complete";
			}
		}

		// Any other request type yields an empty URL.
		return "";
	}
	
	public void setEventListener(AdPopcornBenefitRewardCPMEventListener listener){
		this.listener = listener;
	}

	public void sendClick(String id){
		try{
			Logger.log(contextRef.get(), "ApCustomBenefitRewardCPM", "clickCampaign : "+id, 3);
			// Only campaigns of participation type 43 can match, so any other id gives -1, and the
			// list access that follows throws into the catch below, which logs the failure.
			int index = findCampaignIndex(id);
			
			if(campaigns == null || campaigns.get(index) == null){
				Logger.log(contextRef.get(), "ApCustomBenefitRewardCPM", "clickCampaign failed", 3);
				return;
			}
			
			if(this.netRequester == null) this.netRequester = new NetworkController(contextRef.get());
			// Stored because handleJoinResponse works on currentCampaign rather than on an id from
			// the answer; another click before that answer arrives replaces it.
			currentCampaign = campaigns.get(index);

			JSONObject postParam = new JSONObject();
			postParam.put("participation_type_no", currentCampaign.getPartiTypeCode());
			postParam.put("auth", currentCampaign.getAuth());
			postParam.put("network", NetworkUtil.getNetworkType(contextRef.get()));
			postParam.put("app_key", userInfo.getSettings().getAppKey());
			postParam.put("integration_type_no", currentCampaign.getIntegrationType());
			postParam.put("usn", userInfo.getSettings().getUsn());
			postParam.put("adid", userInfo.getSettings().getAdid());
			postParam.put("point", currentCampaign.getReward());
			postParam.put("contents_id", currentCampaign.getId());
			postParam.put("custom_param", currentCampaign.getIntegrationId());
			netRequester.requestPostJson(35, getApiUrl(35),
					postParam, this);
		}catch(Exception e){
			Logger.log(contextRef.get(), "ApCustomBenefitRewardCPM", "clickCampaign failed : "+e.getMessage(), 3);
		}

	}
	
	private void notifyLoadFailed(int errorCode, String errorMessage){
		ApCustomRewardCPMError error = new ApCustomRewardCPMError(errorCode, errorMessage);
		if(listener != null) listener.onLoadFailed(error);
	}

	public void load() {

		try {
			
			// The requester is created lazily, here, in sendClick or in sendImpression, whichever
			// runs first.
			if(this.netRequester == null) this.netRequester = new NetworkController(contextRef.get());
			
			if(AdPopcornManager.testMode){
				this.netRequester.requestWithUrl(38,
						"https://api-staging.adservice.example/ap/v2/sdk/benefit/campaign" ,this);
			}else{
				this.netRequester.requestWithUrl(38,
						"https://api.adservice.example/ap/v2/sdk/benefit/campaign" ,this);
			}
			

		} catch (Exception e) {
			// Any throw while issuing the request is reported as code 200 with the text Exception.
			notifyLoadFailed(200, "Exception");
		}

	}
	
	private void handleLoadResponse(NetResponse result){
		try{
			// A result with isTimedOut() set is reported as a server timeout with code 5000.
			if(result != null && result.isTimedOut()){
				Logger.log(contextRef.get(), "ApCustomBenefitRewardCPM", "callbackLoadNativeAd timeout", 3);
				notifyLoadFailed(5000, "Server Timeout");
			}else if(result != null && result.getTitle().length()>0){ 
				String response = result.getTitle();
				JSONObject jo = new JSONObject(response);
				// Missing keys default to failure, code 0 and an empty message, so an answer
				// without Result is reported as failed.
				boolean isSuccess = jo.has("Result") ? jo.getBoolean("Result") : false;
				int errorCode = jo.has("ResultCode") ? jo.getInt("ResultCode") : 0;
				String errorMsg = jo.has("ResultMsg") ? jo.getString("ResultMsg") : "";
				
				// Read before the success check, so even a failed answer switches the hosts that
				// later joins and completions use.
				if(jo.has("IsTest")){
					this.isTest = jo.getBoolean("IsTest");
				}

				if (!isSuccess) {

					notifyLoadFailed(errorCode, errorMsg);
					return;
				}

				Logger.log(contextRef.get(), "ApCustomBenefitRewardCPM", "callbackLoadNativeAd success", 3);
				campaigns = CampaignParser.parseCpmCampaigns(result.getTitle(), campaignType);

				if(campaigns!=null){

					// A non-null but empty list still ends in code 1000, because notifyLoadSuccess
					// checks the size.
					notifyLoadSuccess();
				}else{

					Logger.log(contextRef.get(), "ApCustomBenefitRewardCPM", "callbackLoadNativeAd success, but no Ad", 3);
					notifyLoadFailed(1000, "Can not find available campaign");
				}
				
				
			}else{
				notifyLoadFailed(200, messages.emptyResponseMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyLoadFailed(200, "Exception");
		}
	}
	
	private void notifyLoadSuccess(){
		if(listener != null && campaigns != null && campaigns.size()>0){
			listener.onLoadSuccess(CampaignParser.toRewardModels(campaigns));
		}else{
			notifyLoadFailed(1000, "Can not find available campaign");
		}
	}
	
	private void handleJoinResponse(NetResponse result){
		// Join problems reach the listener only as toast messages, never as error callbacks.
		if(result != null && result.isTimedOut()){
			showToast(messages.errorMessage);
			return;
		}
		
		if(result == null || result.getTitle().length()<1){
			showToast(messages.emptyResponseMessage);
			return;
		}
		
		try{
			Logger.log(contextRef.get(), "ApCustomBenefitRewardCPM", "callbackJoinCampaign result = "+result.getTitle(), 3);
			JSONObject jo = new JSONObject(result.getTitle());
			// Result, ResultMsg and ResultCode are required here; a missing key throws, and the
			// catch shows the generic error text.
			boolean isSuccess = jo.getBoolean("Result");
			String message = jo.getString("ResultMsg");
			int resultCode = jo.getInt("ResultCode");
			String tid = "";
			String targetUrl = "";
			
			if (!isSuccess) {
				// Codes 999 and 1000 get the configured join-failed text, and other codes show the
				// server's own message.
				if (resultCode == 999 || resultCode == 1000) {
					showToast(messages.joinFailedMessage);
				} else {
					showToast(message);
				}
				return;
			}
			
			// The new Auth is stored first, so the conversion-complete post below signs with it.
			if(jo.getString("Auth") != null && currentCampaign != null) currentCampaign.setAuth(jo.getString("Auth"));
			// only participation type 43 opens a landing page and sends click tracking
			if(currentCampaign.getPartiTypeCode() != 43){
				return;
			}
			
			tid = jo.getString("Tid");
			switch(currentCampaign.getIntegrationType()){
			// Integration 16: the tid is wrapped as a JSON object, URL-encoded and appended as the
			// custom value. For tid abc the suffix is &custom=%7B%22tid%22%3A%22abc%22%7D. If
			// encoding throws, the raw JSON is appended instead.
			case 16:
				JSONObject params = new JSONObject();
				params.put("tid", tid);
				targetUrl = params.toString();
				try{
					targetUrl = URLEncoder.encode(params.toString(), "utf-8");
					
				} catch (Exception e) {
			        e.printStackTrace();
			    }
				targetUrl = currentCampaign.getClickUrl() + "&custom="+ targetUrl;
				break;
				
			// Integration 40: the conversion-complete post goes out only on the first successful
			// join. The rewarded flag is set right after sending, before that answer arrives, so
			// later joins skip it whatever the completion answer says.
			case 40:
				if(!currentCampaign.isRewarded()) {

					sendConversionComplete();
			    	currentCampaign.setRewarded(true);
		    	}else{
		    		Logger.log(contextRef.get(), "ApCustomBenefitRewardCPM", "callbackJoinCPMCampaign already completed", 3);
		    	}
				targetUrl = currentCampaign.getClickUrl();
				break;
				
			default:
				targetUrl = currentCampaign.getClickUrl();
				break;
			}
			
			openWebBrowser(targetUrl);
		}catch (Exception e) {
			showToast(messages.errorMessage);
			return;
			
		}
		
		// Reached only when nothing above returned, that is after a successful type-43 join and a
		// browser launch attempt. Each click-tracking URL gets a fire-and-forget type 14 request,
		// and any throw here is ignored.
		try{
			List<String> TrackingUrlList = currentCampaign.getClickTrackingUrls();
			for(String url : TrackingUrlList){
				// tracking request, response is ignored
				netRequester.requestUrlOrPackage(14, url, "", new NetworkController.NetResponseListener() {
					
					@Override
					public void onNetResponseListener(int requestType, NetResponse result) {
						
					}
				});
			}
		}catch(Exception e){}
		
	}
	
	private void sendConversionComplete(){
		try {
			JSONObject postParam = new JSONObject();
			postParam.put("participation_type_no", currentCampaign.getPartiTypeCode());
			postParam.put("auth", currentCampaign.getAuth());
			// The signature combines the campaign key with the auth just stored from the join
			// answer.
			postParam.put("sign", NetworkUtil.makeSign(currentCampaign.getCampaignKey(), currentCampaign.getAuth()));
			postParam.put("network", NetworkUtil.getNetworkType(contextRef.get()));
			// In org.json, putting null removes the key, so the body carries no installer entry.
			postParam.put("installer", null);

			netRequester.requestPostJson(36, getApiUrl(36),
					postParam, this);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(messages.errorMessage);
		}
	}
	
	private void handleCompleteReward(NetResponse result){
		String message = "";
		
		// Whatever the outcome, this answer reaches the listener only as a toast.
		if(result != null && result.isTimedOut()){
			message = messages.errorMessage;
		}else if(result != null && result.getTitle().length()>0){
			try{
				Logger.log(contextRef.get(), "ApCustomBenefitRewardCPM", "callbackCompleteReward result = "+result.getTitle(), 3);
				JSONObject jo = new JSONObject(result.getTitle());
				boolean isSuccess = jo.getBoolean("Result");
				int resultCode = jo.getInt("ResultCode");
				String msg = jo.getString("ResultMsg");
				
				if(isSuccess){
					message = messages.rewardSuccessMessage;
				}else{
					// Code 2000 maps to the configured reward-error text; any other failure shows
					// the server's message.
					if(resultCode == 2000){
						message = messages.rewardErrorMessage;
					}else{
						message = msg;
						showToast(message);
						return;
					}
				}
			}catch(JSONException e){
				// A missing key or a malformed body ends here with the parse-error text.
				message = messages.parseErrorMessage;
			}
		}else{
			message = messages.emptyResponseMessage;
		}
		
		showToast(message);
	}
	
	/**
	 * Returns the position of the first campaign of participation type 43 whose id equals the
	 * given one, or -1. It iterates campaigns directly, so it only works after a successful load.
	 */
	private int findCampaignIndex(String id){
		int index = -1;
		
		for(SessionState campaign : campaigns){
			if(campaign.getPartiTypeCode() == 43 && campaign.getId().contentEquals(id)){
				return campaigns.indexOf(campaign);
			}
		}
		
		return index;
	}

	public void sendImpression(String id) {
		try {
			Logger.log(contextRef.get(), "ApCustomBenefitRewardCPM", "impressionCampaign : "+id, 3);
			
			int index = findCampaignIndex(id);
			if(campaigns == null || campaigns.get(index) == null) return;

			SessionState ad = campaigns.get(index);
			// The flag is set before any request goes out, so repeat calls for the same id send
			// nothing, even if those requests fail.
			if (!ad.isImpressionSent()) {
				ad.setImpressionSent(true);
				if (this.netRequester == null) this.netRequester = new NetworkController(contextRef.get());

				List<String> impressionTrackingUrl = ad.getImpressionUrls();
				for (int i = 0; i < impressionTrackingUrl.size(); i++) {
					String url = impressionTrackingUrl.get(i);
					netRequester.requestUrlOrPackage(14, url, "", new NetworkController.NetResponseListener() {

						@Override
						public void onNetResponseListener(int requestType, NetResponse result) {

						}
					});
				}
			}

		} catch (Exception e) {
		}

	}
	
	private void openWebBrowser(String link) {
		try {
			Logger.log(contextRef.get(), "ApCustomBenefitRewardCPM", "openWebBrowser = "+link, 3);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets startActivity work from a context that is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(link));
			contextRef.get().startActivity(intent);
		} catch (Exception e) {
			// A collected context, or no app able to open the link, ends here as a generic error
			// toast.
			showToast(messages.errorMessage);
			
			return;
		}

	}
	
	private void showToast(String message){
		// Without a listener the message is dropped.
		if(listener != null) listener.onShowToast(message);
	}

	@Override
	public void onNetResponseListener(int requestType, NetResponse result) {
		try{
			// Types 38, 35 and 36 go to the load, join and completion handlers; other types are
			// ignored, and so is any throw from the handlers.
			switch(requestType){
			case 38:
				handleLoadResponse(result);
				break;
			case 35:
				handleJoinResponse(result);
				break;
			case 36:
				handleCompleteReward(result);
				break;	
			}
		}catch(Exception e){}
	}

}
