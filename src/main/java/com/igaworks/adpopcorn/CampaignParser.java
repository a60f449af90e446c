/*
 * Turns JSON campaign responses into lists of SessionState objects, and turns those lists into
 * ApCustomRewardCPMModel lists. Each of the three parse methods parses the body and copies IsTest,
 * when present, into the static AdPopcornManager.testMode. Each returns null unless Result is
 * true, and otherwise copies each field it reads that is present and non-null into a new
 * SessionState, often through setters whose names differ from the JSON keys. parseCampaigns also
 * filters by installed packages through isPackageInstalled; parseCpmCampaigns reads CPM and CPC
 * arrays nested in RCPMCampaign; parseMixedCampaigns reads top-level CPM and news arrays and flags
 * each entry's kind. A positive maxCount caps the kept entries, an empty result comes back as
 * null, and the two mapping methods read back exactly the fields the parsers filled.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.content.pm.PackageManager;

import com.igaworks.adpopcorn.nativead.custom.ApCustomRewardCPMModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignParser {

	/**
	 * Builds one SessionState per entry of the top-level Campaigns array, keeping it only if the
	 * install targeting below allows it, and at most maxCount of them when maxCount is positive. A
	 * body that is not valid JSON throws JSONException from the constructor, which sits outside
	 * the try. Any later failure, a false or missing Result, or no kept campaign yields null,
	 * never an empty list.
	 */
	public static List<SessionState> parseCampaigns(Context context, String responseBody, int maxCount) throws JSONException {
		JSONObject j = new JSONObject(responseBody);
		boolean isNormal = false;
		
		try {
			if (j.has("Result"))
				isNormal = j.getBoolean("Result");
			// IsTest is applied before Result is checked, so the test flag changes even when the
			// response is rejected.
			if (j.has("IsTest")) {
				AdPopcornManager.testMode = j.getBoolean("IsTest");
			}
		
			// A false or missing Result ends parsing before any campaign is read.
			if (!isNormal)
				return null;

			JSONArray Campaigns = null;
			JSONObject CampaignsAd = null;
			List<SessionState> listCmpOfferBase = new ArrayList<SessionState>();
			SessionState cmpOfferBase;
			// getJSONArray throws if Campaigns is present but not an array, and the outer catch
			// then returns null; the loop works on a second array rebuilt from the value's string
			// form.
			if (j.has("Campaigns") && !j.isNull("Campaigns") && j.getJSONArray("Campaigns").length() > 0) {
				Campaigns = new JSONArray(j.getString("Campaigns"));
				// cnt counts every campaign seen, including those later dropped by targeting, so
				// dropped ones still use up maxCount slots: with maxCount 2 and the first of three
				// campaigns untargeted, only the second is kept.
				int cnt = 0;
				// Declared outside the loop, so a campaign without PartiTypeCode keeps the
				// previous campaign's value for the type-35 default message choice below.
				int partiTypeCode = 0;
				
				for (int N = 0; N < Campaigns.length(); N++) {
					
					cmpOfferBase = new SessionState();
					
					// An entry that is not a JSON object throws here and aborts the whole parse
					// into null rather than skipping that entry.
					CampaignsAd = Campaigns.getJSONObject(N);
					if (CampaignsAd.has("Auth") && !CampaignsAd.isNull("Auth")) {
						cmpOfferBase.setAuth(CampaignsAd.getString("Auth"));
					}
					
					if (CampaignsAd.has("Desc") && !CampaignsAd.isNull("Desc")) {
						// Desc is stored through setAppKey; in this method keys and setters are
						// paired by the code, not by their names, so a downstream reader must use
						// the matching getter.
						cmpOfferBase.setAppKey(CampaignsAd.getString("Desc"));
					}
					
					if (CampaignsAd.has("IconImgURL") && !CampaignsAd.isNull("IconImgURL")) {
						cmpOfferBase.setIconImgUrl(CampaignsAd.getString("IconImgURL"));
					}
					
					if (CampaignsAd.has("IsChoiceOffer") && !CampaignsAd.isNull("IsChoiceOffer")) {
						cmpOfferBase.setEnabled(CampaignsAd.getBoolean("IsChoiceOffer"));
					}
					
					if (CampaignsAd.has("Key") && !CampaignsAd.isNull("Key")) {
						cmpOfferBase.setCampaignKey(CampaignsAd.getString("Key"));
					}
					
					if (CampaignsAd.has("PackageName") && !CampaignsAd.isNull("PackageName")) {
						cmpOfferBase.setPackageName(CampaignsAd.getString("PackageName"));
					}
					
					if (CampaignsAd.has("PartiTypeCode") && !CampaignsAd.isNull("PartiTypeCode")) {
						partiTypeCode = CampaignsAd.getInt("PartiTypeCode");
						cmpOfferBase.setPartiTypeCode(partiTypeCode);
					}
					
					if (CampaignsAd.has("BadgeTypeCode") && !CampaignsAd.isNull("BadgeTypeCode")) {
						cmpOfferBase.setBadgeTypeCode(CampaignsAd.getInt("BadgeTypeCode"));
					}
					
					if (CampaignsAd.has("IsOverseaOffer") && !CampaignsAd.isNull("IsOverseaOffer")) {
						cmpOfferBase.setOverseaOffer(CampaignsAd.getBoolean("IsOverseaOffer"));
					}
					
					
					// Shown only if one of the target packages is installed (or no targets are given)
					boolean isTargetInstalled = true;
					try {
						// Any exception while reading or parsing TargetPackageName is swallowed;
						// because isTargetInstalled is only cleared after the list is parsed, a
						// malformed value leaves the campaign shown.
						if (CampaignsAd.has("TargetPackageName") && !CampaignsAd.isNull("TargetPackageName"))
						{
							String packagenames = CampaignsAd.getString("TargetPackageName");
							if (packagenames != null && packagenames.length() > 0)
							{
								JSONArray arrTargetList = new JSONArray(packagenames);
								String[] target = new String[arrTargetList.length()];
								for (int i = 0; i < arrTargetList.length(); i++) {
									target[i] = arrTargetList.getString(i);
								}
								
								int targetLen = target.length;
								// An empty target array leaves isTargetInstalled true, the same as
								// having no targets at all.
								if (targetLen > 0)
								{
									// From here the campaign is hidden unless some entry is found
									// installed: targets ["a", "b"] with only b installed checks
									// a, then b, and ends true.
									isTargetInstalled = false;
									
									for (int i = 0; i < targetLen; i++) {
										try {
											// If trimming throws, the scan stops at that entry and
											// no later target is checked, so the campaign stays
											// hidden.
											target[i] = target[i].trim();
										}catch(Exception ex){
											break;
										}
										// Blank entries are skipped rather than looked up.
										if (target[i] != null && target[i].length() > 0)
										{
											try {
												if (isPackageInstalled(context, target[i]))
												{
													isTargetInstalled = true;
													break;
												}
											}catch (Exception ex1){}
										}
									}
								}
							}
						}
					}catch (Exception ex){}
					
					
					// Hidden if any of the detarget packages is installed
					try {
						// Detargeting runs only for campaigns that passed the target check; one
						// installed detarget package hides the campaign, so detargets ["x", "y"]
						// with x installed stop at x.
						if (isTargetInstalled)
						{
							if (CampaignsAd.has("DetargetPackageName") && !CampaignsAd.isNull("DetargetPackageName"))
							{
								String packagenames = CampaignsAd.getString("DetargetPackageName");
								if (packagenames != null && packagenames.length() > 0)
								{
									JSONArray arrDetargetList = new JSONArray(packagenames);
									String[] detarget = new String[arrDetargetList.length()];
									for (int i = 0; i < arrDetargetList.length(); i++) {
										detarget[i] = arrDetargetList.getString(i);
									}
									
									int detargetLen = detarget.length;
									if (detargetLen > 0)
									{
										for (int i = 0; i < detargetLen; i++) {
												try {
													// As with targets, a trim failure ends the scan, but
													// here that leaves the campaign shown.
													detarget[i] = detarget[i].trim();
												} catch (Exception e1) {
													break;
												}
												try {
													if (detarget[i] != null && detarget[i].length() > 0) {
														if (isPackageInstalled(context, detarget[i])) {
															isTargetInstalled = false;
															break;
														}
													}
												}catch (Exception ex1){}
										}
									}
								}
							}
						}							
					}catch (Exception ex1){}
					

					
					if (CampaignsAd.has("Reward") && !CampaignsAd.isNull("Reward")) {
						// Reward is stored through setErrorMessage, and Title through both
						// setCampaignUrl and setBannerUrl; FeedTitle further down overwrites the
						// banner value when present.
						cmpOfferBase.setErrorMessage(CampaignsAd.getString("Reward"));
					}
					
					if (CampaignsAd.has("Title") && !CampaignsAd.isNull("Title")) {
						cmpOfferBase.setCampaignUrl(CampaignsAd.getString("Title"));
						cmpOfferBase.setBannerUrl(CampaignsAd.getString("Title"));
					}
					
					if (CampaignsAd.has("IsSpecialOffer") && !CampaignsAd.isNull("IsSpecialOffer")) {
						cmpOfferBase.setSpecialOffer(CampaignsAd.getBoolean("IsSpecialOffer"));
					}
					
					
					if (CampaignsAd.has("SpecialOfferImgURL") && !CampaignsAd.isNull("SpecialOfferImgURL")) {
						cmpOfferBase.setSpecialOfferImgUrl(CampaignsAd.getString("SpecialOfferImgURL"));
						// SpecialOfferImgURL also fills the image field, which FeedMainImgURL
						// replaces further down when present.
						cmpOfferBase.setImageUrl(CampaignsAd.getString("SpecialOfferImgURL"));
					}
					
					
					if (CampaignsAd.has("RewardCondition") && !CampaignsAd.isNull("RewardCondition")) {
						cmpOfferBase.setRewardCondition(CampaignsAd.getString("RewardCondition"));
					}
					
					
					if (CampaignsAd.has("UseRedirectURL") && !CampaignsAd.isNull("UseRedirectURL")) {
						cmpOfferBase.setUseRedirectUrl(CampaignsAd.getBoolean("UseRedirectURL"));
					}
					
					
					if (CampaignsAd.has("RedirectURL") && !CampaignsAd.isNull("RedirectURL")) {
						cmpOfferBase.setTitle(CampaignsAd.getString("RedirectURL"));
					}
					
					if (CampaignsAd.has("RewardDetail") && !CampaignsAd.isNull("RewardDetail")) {
						// RewardDetail is parsed from its string form with no local catch, so a
						// malformed value makes the whole call return null.
						JSONObject rewardDetail = new JSONObject(CampaignsAd.getString("RewardDetail"));
						if (rewardDetail.has("Quantity") && !rewardDetail.isNull("Quantity")) {
							// Quantity is read as a long, and Unit goes into the description
							// field.
							cmpOfferBase.setRewardQuantity(rewardDetail.getLong("Quantity"));
						}
						if (rewardDetail.has("Unit") && !rewardDetail.isNull("Unit")) {
							cmpOfferBase.setDescription(rewardDetail.getString("Unit"));
						}
					}

					if (CampaignsAd.has("FeedTitle") && !CampaignsAd.isNull("FeedTitle")) {
						cmpOfferBase.setBannerUrl(CampaignsAd.getString("FeedTitle"));
					}
					
					if (CampaignsAd.has("FeedDesc") && !CampaignsAd.isNull("FeedDesc")) {
						cmpOfferBase.setIconUrl(CampaignsAd.getString("FeedDesc"));
					}
					
					if (CampaignsAd.has("FeedMainImgURL") && !CampaignsAd.isNull("FeedMainImgURL")) {
						cmpOfferBase.setImageUrl(CampaignsAd.getString("FeedMainImgURL"));
					}
					
					if (CampaignsAd.has("FeedDetailImgURL") && !CampaignsAd.isNull("FeedDetailImgURL")) {
						cmpOfferBase.setClickUrl(CampaignsAd.getString("FeedDetailImgURL"));
					}
					
					if (CampaignsAd.has("FeedParticipationStep") && !CampaignsAd.isNull("FeedParticipationStep")) {
						cmpOfferBase.setFeedParticipationStep(CampaignsAd.getString("FeedParticipationStep"));
					}
					
					if (CampaignsAd.has("FeedParticipationImgURL") && !CampaignsAd.isNull("FeedParticipationImgURL")) {
						cmpOfferBase.setRewardUnit(CampaignsAd.getString("FeedParticipationImgURL"));
					}
					
					if (CampaignsAd.has("FeedMustReadDesc") && !CampaignsAd.isNull("FeedMustReadDesc")) {
						cmpOfferBase.setRewardName(CampaignsAd.getString("FeedMustReadDesc"));
					}
					
					if (CampaignsAd.has("SubTabNo") && !CampaignsAd.isNull("SubTabNo")) {
						cmpOfferBase.setSubTabNo(CampaignsAd.getInt("SubTabNo"));
					}

					if (CampaignsAd.has("RewardConditionSec") && !CampaignsAd.isNull("RewardConditionSec")) {
						cmpOfferBase.setRewardConditionSec(CampaignsAd.getInt("RewardConditionSec"));
					}else{
						// A missing RewardConditionSec defaults to 20 here, while news campaigns
						// in parseMixedCampaigns default to 31.
						cmpOfferBase.setRewardConditionSec(20);
					}
					
					if (CampaignsAd.has("UseWebViewCache") && !CampaignsAd.isNull("UseWebViewCache")) {
						// UseWebViewCache is stored through setFirstLaunch.
						cmpOfferBase.setFirstLaunch(CampaignsAd.getBoolean("UseWebViewCache"));
					}
					
					if (CampaignsAd.has("WebViewScrollThreshold") && !CampaignsAd.isNull("WebViewScrollThreshold")) {
						cmpOfferBase.setWebViewScrollThreshold(CampaignsAd.getInt("WebViewScrollThreshold"));
					}
					
					
					// Errors in this block are swallowed, so a bad message list leaves the history
					// list unset without dropping the campaign.
					try {
						if (CampaignsAd.has("DetailRewardConditionMessageList") && !CampaignsAd.isNull("DetailRewardConditionMessageList")) {
							String detailRewardConditionMessageList = CampaignsAd.getString("DetailRewardConditionMessageList");
							// An empty string leaves the history list unset, unlike a missing key,
							// which takes the default branch below.
							if (detailRewardConditionMessageList != null && detailRewardConditionMessageList.length() > 0)
							{
								JSONArray arrDetailRewardConditionMessageList = new JSONArray(detailRewardConditionMessageList);
								List<String> list = new ArrayList<String>();
								for (int i = 0; i < arrDetailRewardConditionMessageList.length(); i++) {
									// Each array entry becomes one history message, in array
									// order.
									list.add(arrDetailRewardConditionMessageList.getString(i));
								}
								cmpOfferBase.setHistoryList(list);
							}
						}else{
							// No messages from the server: fall back to the configured defaults
							List<String> list = new ArrayList<String>();
							AppConfig appConfig = AppConfig.getInstance();
							String defaultMessage;
							// PartiTypeCode 35 gets two default lines, typeThirtyFiveMessage then
							// typeThirtyFiveSecondMessage; any other code gets only
							// defaultMessage.
							if (partiTypeCode == 35){
								list.add(appConfig.typeThirtyFiveMessage);
								defaultMessage = appConfig.typeThirtyFiveSecondMessage;
							}else{
								defaultMessage = appConfig.defaultMessage;
							}
							list.add(defaultMessage);
							cmpOfferBase.setHistoryList(list);
						}
					}catch (Exception ex){	}
					
					// Errors are swallowed as above; with no ParticipationStepMessageList the
					// reward list is simply left unset.
					try {
						if (CampaignsAd.has("ParticipationStepMessageList") && !CampaignsAd.isNull("ParticipationStepMessageList")) {
							String descriptionList = CampaignsAd.getString("ParticipationStepMessageList");
							if (descriptionList != null && descriptionList.length() > 0)
							{
								JSONArray arrDescriptionList = new JSONArray(descriptionList);
								List<String> list = new ArrayList<String>();
								for (int i = 0; i < arrDescriptionList.length(); i++) {
									list.add(arrDescriptionList.getString(i));
								}
								cmpOfferBase.setRewardList(list);
							}
						}
					}catch (Exception ex2){}
					
					// Every campaign this method parses is marked not cancelable.
					cmpOfferBase.setCancelable(false);
					
					// With maxCount 0 or below no cap applies; with maxCount 3 the first three
					// campaigns seen take the slots, and only those that passed targeting are
					// added.
					if (maxCount > 0) 
					{
						if (maxCount > cnt)
						{
							if (isTargetInstalled)
								listCmpOfferBase.add(cmpOfferBase);
						}
						cnt++;
					}else{
						if (isTargetInstalled)
							listCmpOfferBase.add(cmpOfferBase);
					}
				}
			}
			
			// An empty result is reported as null, so callers test for null rather than for size.
			if (listCmpOfferBase.size() > 0)
				return listCmpOfferBase;
			else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses the reward-CPM response: RCPMCampaign is parsed as a nested object whose CPMCampaigns
	 * and then CPCCampaigns arrays are copied into SessionState objects with the same field
	 * mapping. No install targeting is done here. A positive maxCount caps the combined total
	 * across both arrays. A rejection, a failure or no campaign gives null; invalid outer JSON
	 * throws.
	 */
	public static List<SessionState> parseCpmCampaigns(String responseBody, int maxCount) throws JSONException {
		JSONObject j = new JSONObject(responseBody);
		boolean isNormal = false;
		try {
			if (j.has("Result"))
				isNormal = j.getBoolean("Result");
			if (j.has("IsTest")) {
				AdPopcornManager.testMode = j.getBoolean("IsTest");
			}
			
			if (!isNormal)
				return null;

			JSONArray Campaigns = null;
			JSONArray CPCCampaigns = null;
			JSONObject CampaignsAd = null;

			List<SessionState> listCmpOfferBase = new ArrayList<SessionState>();

			SessionState cmpOfferBase;

			if (j.has("RCPMCampaign") && !j.isNull("RCPMCampaign")) {
				String responseRCPMCampaignBody = j.getString("RCPMCampaign");
				// RCPMCampaign is parsed from its string form, so a value that is not an object
				// throws into the outer catch and the call returns null.
				JSONObject j2 = new JSONObject(responseRCPMCampaignBody);
				// cnt carries on from the CPM loop into the CPC loop: with maxCount 3, two CPM and
				// four CPC campaigns keep both CPM entries and only the first CPC entry.
				int cnt = 0;
				// Counts campaigns carrying an Id, across both CPM and CPC lists
				int idCnt = 0;
				if (j2.has("CPMCampaigns") && !j2.isNull("CPMCampaigns") && j2.getJSONArray("CPMCampaigns").length() > 0) {
					Campaigns = new JSONArray(j2.getString("CPMCampaigns"));
					
					int length = Campaigns.length();
					for (int N = 0; N < length; N++) {
						
						cmpOfferBase = new SessionState();

						CampaignsAd = Campaigns.getJSONObject(N);

						if (CampaignsAd.has("PartiTypeCode") && !CampaignsAd.isNull("PartiTypeCode")) {
							cmpOfferBase.setParticipationType(CampaignsAd.getInt("PartiTypeCode"));
						}
						
						if (CampaignsAd.has("Auth") && !CampaignsAd.isNull("Auth")) {
							cmpOfferBase.setAuth(CampaignsAd.getString("Auth"));
						}

						if (CampaignsAd.has("Id") && !CampaignsAd.isNull("Id")) {
							String id = "0";
							try {
								// Id is read as an int first and as a string if that throws; a
								// value readable neither way becomes "0".
								id = CampaignsAd.getInt("Id") + "";
							} catch (Exception e1) {
								try {
									id = CampaignsAd.getString("Id");
								} catch (Exception e2) {
									id = "0";
								}
							}
							// An Id of "0" becomes a seven-digit running number from idCnt: the
							// third campaign carrying an Id, counted across both lists, gets
							// "0000003". Campaigns without an Id don't advance idCnt.
							if (id != null && id.contentEquals("0"))
								id = String.format("%07d", idCnt + 1);

							cmpOfferBase.setId(id);
							idCnt++;
						}
						
						if (CampaignsAd.has("Key") && !CampaignsAd.isNull("Key")) {
							cmpOfferBase.setKey(CampaignsAd.getString("Key"));
						}
						
						if (CampaignsAd.has("Name") && !CampaignsAd.isNull("Name")) {
							cmpOfferBase.setName(CampaignsAd.getString("Name"));
						}
						
						// ImpressionURLs is parsed from its string form; an empty array leaves the
						// list unset rather than setting an empty one.
						if (CampaignsAd.has("ImpressionURLs") && !CampaignsAd.isNull("ImpressionURLs")){
							String impressionUrls = CampaignsAd.getString("ImpressionURLs");
							JSONArray ImpressionURLs = new JSONArray(impressionUrls);
							if (ImpressionURLs.length() > 0) {
								List<String> listImpressionUrls = new ArrayList<String>();
								for (int i = 0; i < ImpressionURLs.length(); i++) {
									String url = ImpressionURLs.getString(i);
									listImpressionUrls.add(url);
								}
								cmpOfferBase.setImpressionUrls(listImpressionUrls);
							}
						}
						
						if (CampaignsAd.has("ClickTrackingURLs") && !CampaignsAd.isNull("ClickTrackingURLs")){
							String clickTrackingUrls = CampaignsAd.getString("ClickTrackingURLs");
							JSONArray ClickTrackingURLs = new JSONArray(clickTrackingUrls);
							if (ClickTrackingURLs.length() > 0) {
								List<String> listClickTrackingUrls = new ArrayList<String>();
								for (int i = 0; i < ClickTrackingURLs.length(); i++) {
									String url = ClickTrackingURLs.getString(i);
									listClickTrackingUrls.add(url);
								}
								cmpOfferBase.setClickTrackingUrls(listClickTrackingUrls);
							}
						}
						
						if (CampaignsAd.has("Reward") && !CampaignsAd.isNull("Reward")) {
							// Reward is read as an int; a non-numeric value throws and the whole
							// parse returns null.
							cmpOfferBase.setReward(CampaignsAd.getInt("Reward"));
						}
						
						if (CampaignsAd.has("Title") && !CampaignsAd.isNull("Title")) {
							cmpOfferBase.setAdTitle(CampaignsAd.getString("Title"));
						}
					
						if (CampaignsAd.has("Description") && !CampaignsAd.isNull("Description")) {
							cmpOfferBase.setAdDescription(CampaignsAd.getString("Description"));
						}

						if (CampaignsAd.has("ClickUrl") && !CampaignsAd.isNull("ClickUrl")) {
							cmpOfferBase.setClickUrl(CampaignsAd.getString("ClickUrl"));
						}
						
						if (CampaignsAd.has("CTA") && !CampaignsAd.isNull("CTA")) {
							cmpOfferBase.setCta(CampaignsAd.getString("CTA"));
						}
						
						if (CampaignsAd.has("IconUrl") && !CampaignsAd.isNull("IconUrl")) {
							cmpOfferBase.setIconImgUrl(CampaignsAd.getString("IconUrl"));
						}

						if (CampaignsAd.has("ImageUrl") && !CampaignsAd.isNull("ImageUrl")) {
							// ImageUrl is stored through setUserSignature, which toRewardModels
							// reads back as the image URL.
							cmpOfferBase.setUserSignature(CampaignsAd.getString("ImageUrl"));
						}

						if (CampaignsAd.has("Width") && !CampaignsAd.isNull("Width")) {
							cmpOfferBase.setWidth(CampaignsAd.getInt("Width"));
						}

						if (CampaignsAd.has("Height") && !CampaignsAd.isNull("Height")) {
							cmpOfferBase.setHeight(CampaignsAd.getInt("Height"));
						}

						if (CampaignsAd.has("IsDeeplink") && !CampaignsAd.isNull("IsDeeplink")) {
							cmpOfferBase.setDeeplink(CampaignsAd.getBoolean("IsDeeplink"));
						}
						
						if (CampaignsAd.has("IntegrationTypeCode") && !CampaignsAd.isNull("IntegrationTypeCode")) {
							cmpOfferBase.setIntegrationType(CampaignsAd.getInt("IntegrationTypeCode"));
						}
						
						if (CampaignsAd.has("ConditionText") && !CampaignsAd.isNull("ConditionText")) {
							cmpOfferBase.setConditionText(CampaignsAd.getString("ConditionText"));
						}
						
						if (CampaignsAd.has("IntegrationId") && !CampaignsAd.isNull("IntegrationId")) {
							cmpOfferBase.setIntegrationId(CampaignsAd.getString("IntegrationId"));
						}
						
						// A positive maxCount caps how many are added; cnt keeps counting skipped
						// entries, so later ones are skipped too.
						if (maxCount > 0){
							if (maxCount > cnt)
								listCmpOfferBase.add(cmpOfferBase);
							cnt++;
						}else {
							listCmpOfferBase.add(cmpOfferBase);
						}											
					}
				}else
					cnt = 0;
				
				
				// The CPC loop repeats the CPM mapping field for field, so the two loops stay in
				// step only if both are changed together.
				if (j2.has("CPCCampaigns") && !j2.isNull("CPCCampaigns") && j2.getJSONArray("CPCCampaigns").length() > 0) {
					CPCCampaigns = new JSONArray(j2.getString("CPCCampaigns"));
					
					int length = CPCCampaigns.length();
					for (int N = 0; N < length; N++) {
						
						cmpOfferBase = new SessionState();
						
						CampaignsAd = CPCCampaigns.getJSONObject(N);
						
						if (CampaignsAd.has("PartiTypeCode") && !CampaignsAd.isNull("PartiTypeCode")) {
							cmpOfferBase.setParticipationType(CampaignsAd.getInt("PartiTypeCode"));
						}
						
						if (CampaignsAd.has("Auth") && !CampaignsAd.isNull("Auth")) {
							cmpOfferBase.setAuth(CampaignsAd.getString("Auth"));
						}

						if (CampaignsAd.has("Id") && !CampaignsAd.isNull("Id")) {
							String id = "0";
							try {
								// Same Id rule as the CPM loop, sharing the same idCnt so numbers
								// keep rising across both lists.
								id = CampaignsAd.getInt("Id") + "";
							} catch (Exception e1) {
								try {
									id = CampaignsAd.getString("Id");
								} catch (Exception e2) {
									id = "0";
								}
							}
							if (id != null && id.contentEquals("0"))
								id = String.format("%07d", idCnt + 1);

							cmpOfferBase.setId(id);
							idCnt++;
						}
						
						if (CampaignsAd.has("Key") && !CampaignsAd.isNull("Key")) {
							cmpOfferBase.setKey(CampaignsAd.getString("Key"));
						}
						
						if (CampaignsAd.has("Name") && !CampaignsAd.isNull("Name")) {
							cmpOfferBase.setName(CampaignsAd.getString("Name"));
						}
						
						if (CampaignsAd.has("ImpressionURLs") && !CampaignsAd.isNull("ImpressionURLs")){
							String impressionUrls = CampaignsAd.getString("ImpressionURLs");
							JSONArray ImpressionURLs = new JSONArray(impressionUrls);
							if (ImpressionURLs.length() > 0) {
								List<String> listImpressionUrls = new ArrayList<String>();
								for (int i = 0; i < ImpressionURLs.length(); i++) {
									String url = ImpressionURLs.getString(i);
									listImpressionUrls.add(url);
								}
								cmpOfferBase.setImpressionUrls(listImpressionUrls);
							}
						}
						
						if (CampaignsAd.has("ClickTrackingURLs") && !CampaignsAd.isNull("ClickTrackingURLs")){
							String clickTrackingUrls = CampaignsAd.getString("ClickTrackingURLs");
							JSONArray ClickTrackingURLs = new JSONArray(clickTrackingUrls);
							if (ClickTrackingURLs.length() > 0) {
								List<String> listClickTrackingUrls = new ArrayList<String>();
								for (int i = 0; i < ClickTrackingURLs.length(); i++) {
									String url = ClickTrackingURLs.getString(i);
									listClickTrackingUrls.add(url);
								}
								cmpOfferBase.setClickTrackingUrls(listClickTrackingUrls);
							}
						}
						
						if (CampaignsAd.has("Reward") && !CampaignsAd.isNull("Reward")) {
							cmpOfferBase.setReward(CampaignsAd.getInt("Reward"));
						}
						
						if (CampaignsAd.has("Title") && !CampaignsAd.isNull("Title")) {
							cmpOfferBase.setAdTitle(CampaignsAd.getString("Title"));
						}
					
						if (CampaignsAd.has("Description") && !CampaignsAd.isNull("Description")) {
							cmpOfferBase.setAdDescription(CampaignsAd.getString("Description"));
						}

						if (CampaignsAd.has("ClickUrl") && !CampaignsAd.isNull("ClickUrl")) {
							cmpOfferBase.setClickUrl(CampaignsAd.getString("ClickUrl"));
						}
						
						if (CampaignsAd.has("CTA") && !CampaignsAd.isNull("CTA")) {
							cmpOfferBase.setCta(CampaignsAd.getString("CTA"));
						}
						
						if (CampaignsAd.has("IconUrl") && !CampaignsAd.isNull("IconUrl")) {
							cmpOfferBase.setIconImgUrl(CampaignsAd.getString("IconUrl"));
						}

						if (CampaignsAd.has("ImageUrl") && !CampaignsAd.isNull("ImageUrl")) {
							cmpOfferBase.setUserSignature(CampaignsAd.getString("ImageUrl"));
						}

						if (CampaignsAd.has("Width") && !CampaignsAd.isNull("Width")) {
							cmpOfferBase.setWidth(CampaignsAd.getInt("Width"));
						}

						if (CampaignsAd.has("Height") && !CampaignsAd.isNull("Height")) {
							cmpOfferBase.setHeight(CampaignsAd.getInt("Height"));
						}

						if (CampaignsAd.has("IsDeeplink") && !CampaignsAd.isNull("IsDeeplink")) {
							cmpOfferBase.setDeeplink(CampaignsAd.getBoolean("IsDeeplink"));
						}
						
						if (CampaignsAd.has("IntegrationTypeCode") && !CampaignsAd.isNull("IntegrationTypeCode")) {
							cmpOfferBase.setIntegrationType(CampaignsAd.getInt("IntegrationTypeCode"));
						}
						
						if (CampaignsAd.has("ConditionText") && !CampaignsAd.isNull("ConditionText")) {
							cmpOfferBase.setConditionText(CampaignsAd.getString("ConditionText"));
						}
						
						if (CampaignsAd.has("IntegrationId") && !CampaignsAd.isNull("IntegrationId")) {
							cmpOfferBase.setIntegrationId(CampaignsAd.getString("IntegrationId"));
						}
						
						// cnt still holds the CPM count, so CPC entries get only the slots the CPM
						// entries left.
						if (maxCount > 0){
							if (maxCount > cnt)
								listCmpOfferBase.add(cmpOfferBase);
							cnt++;
						}else {
							listCmpOfferBase.add(cmpOfferBase);
						}											
					}
				}
			}
			
			
			if (listCmpOfferBase.size() > 0)
				return listCmpOfferBase;
			else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Maps parseCpmCampaigns output to ApCustomRewardCPMModel, reading the ad fields: Id, title,
	 * description, the image URL kept in the user-signature field, condition, CTA text and reward.
	 * An empty input gives an empty list; a null input or any failure while mapping gives null
	 * after printing the stack trace.
	 */
	public static List<ApCustomRewardCPMModel> toRewardModels(List<SessionState> lstUiStrings)	{

		List<ApCustomRewardCPMModel> lstApCustomRewardCPMModel = null;
		try {
			lstApCustomRewardCPMModel = new ArrayList<ApCustomRewardCPMModel>();

			for(SessionState rewardCPM : lstUiStrings){
				ApCustomRewardCPMModel rewardCPMModel = new ApCustomRewardCPMModel();
				rewardCPMModel.setId(rewardCPM.getId());
				rewardCPMModel.setTitle(rewardCPM.getAdTitle());
				rewardCPMModel.setDescription(rewardCPM.getAdDescription());
				rewardCPMModel.setImageURL(rewardCPM.getUserSignature());
				rewardCPMModel.setCondition(rewardCPM.getConditionText());
				rewardCPMModel.setCta(rewardCPM.getCtaText());
				rewardCPMModel.setReward(rewardCPM.getReward());

				lstApCustomRewardCPMModel.add(rewardCPMModel);
			}
		} catch (Exception e){
			e.printStackTrace();
			lstApCustomRewardCPMModel = null;
		}

		return lstApCustomRewardCPMModel;
	}
	
	/**
	 * Reports whether packagename resolves on this device: getApplicationInfo throws when the
	 * package is not found, and that or any other exception counts as not installed. Flag 0
	 * requests no extra metadata.
	 */
	private static boolean isPackageInstalled(Context ctx, String packagename) {
        boolean installed = false;
        try {
           PackageManager pm = ctx.getPackageManager();
           pm.getApplicationInfo(packagename, 0);
           installed =  true;
        } catch (Exception e) {
           installed =  false;
        }
        return installed;
    }
	
	
	/**
	 * Parses a response with top-level CPMCampaigns and NewsCampaigns arrays into one list, CPM
	 * entries first, each flagged as CPM, CPC or news for toRewardModelList. A positive maxCount
	 * caps the combined count. A rejection, a failure or an empty result gives null; invalid JSON
	 * throws.
	 */
	public static List<SessionState> parseMixedCampaigns(String responseBody, int maxCount) throws JSONException {
		JSONObject j = new JSONObject(responseBody);
		boolean isNormal = false;
		
		try {
			if (j.has("Result"))
				isNormal = j.getBoolean("Result");
			if (j.has("IsTest")) {
				AdPopcornManager.testMode = j.getBoolean("IsTest");
			}
		
			if (!isNormal)
				return null;

			JSONArray Campaigns = null;
			JSONObject CampaignsAd = null;

			List<SessionState> listCamps = new ArrayList<SessionState>();
			SessionState camp;
			
			// Shared by CPM and news campaigns for the maxCount limit
			int cnt = 0;
			
			if (j.has("CPMCampaigns") && !j.isNull("CPMCampaigns") && j.getJSONArray("CPMCampaigns").length() > 0) {
				Campaigns = new JSONArray(j.getString("CPMCampaigns"));
				
				for (int N = 0; N < Campaigns.length(); N++) {
					
					camp = new SessionState();
					
					CampaignsAd = Campaigns.getJSONObject(N);
					// With no PartiTypeCode the entry is treated as type 43, and so as CPM below,
					// though no participation type is stored on it.
					int partiTypeCode = 43;
					if (CampaignsAd.has("PartiTypeCode") && !CampaignsAd.isNull("PartiTypeCode")) {
						partiTypeCode = CampaignsAd.getInt("PartiTypeCode");
						camp.setParticipationType(partiTypeCode);
					}
					
					if (CampaignsAd.has("Auth") && !CampaignsAd.isNull("Auth")) {
						camp.setAuth(CampaignsAd.getString("Auth"));
					}

					if (CampaignsAd.has("Id") && !CampaignsAd.isNull("Id")) {
						String id = "0";
						try {
							// Unlike parseCpmCampaigns, Id is read as a string first and as an int
							// only if that throws.
							id = CampaignsAd.getString("Id");
						} catch (Exception e1) {
							try {
								id = CampaignsAd.getInt("Id") + "";
							} catch (Exception e2) {
								id = "0";
							}
						}
						// A "0" Id is replaced by the entry's one-based position in this array,
						// not by a running count of Ids: the first entry gets "0000001" even if
						// other entries lack an Id.
						if (id != null && id.contentEquals("0"))
							id = String.format("%07d", N + 1);

						camp.setId(id);
					}
					
					if (CampaignsAd.has("Key") && !CampaignsAd.isNull("Key")) {
						camp.setKey(CampaignsAd.getString("Key"));
					}
					
					if (CampaignsAd.has("Name") && !CampaignsAd.isNull("Name")) {
						camp.setName(CampaignsAd.getString("Name"));
					}
					
					if (CampaignsAd.has("ImpressionURLs") && !CampaignsAd.isNull("ImpressionURLs")){
						String impressionUrls = CampaignsAd.getString("ImpressionURLs");
						JSONArray ImpressionURLs = new JSONArray(impressionUrls);
						if (ImpressionURLs.length() > 0) {
							List<String> listImpressionUrls = new ArrayList<String>();
							for (int i = 0; i < ImpressionURLs.length(); i++) {
								String url = ImpressionURLs.getString(i);
								listImpressionUrls.add(url);
							}
							camp.setImpressionUrls(listImpressionUrls);
						}
					}
					
					if (CampaignsAd.has("ClickTrackingURLs") && !CampaignsAd.isNull("ClickTrackingURLs")){
						String clickTrackingUrls = CampaignsAd.getString("ClickTrackingURLs");
						JSONArray ClickTrackingURLs = new JSONArray(clickTrackingUrls);
						if (ClickTrackingURLs.length() > 0) {
							List<String> listClickTrackingUrls = new ArrayList<String>();
							for (int i = 0; i < ClickTrackingURLs.length(); i++) {
								String url = ClickTrackingURLs.getString(i);
								listClickTrackingUrls.add(url);
							}
							camp.setClickTrackingUrls(listClickTrackingUrls);
						}
					}
					
					if (CampaignsAd.has("Reward") && !CampaignsAd.isNull("Reward")) {
						camp.setReward(CampaignsAd.getInt("Reward"));
					}
					
					if (CampaignsAd.has("Title") && !CampaignsAd.isNull("Title")) {
						camp.setAdTitle(CampaignsAd.getString("Title"));
					}
				
					if (CampaignsAd.has("Description") && !CampaignsAd.isNull("Description")) {
						camp.setAdDescription(CampaignsAd.getString("Description"));
					}

					if (CampaignsAd.has("ClickUrl") && !CampaignsAd.isNull("ClickUrl")) {
						camp.setClickUrl(CampaignsAd.getString("ClickUrl"));
					}
					
					if (CampaignsAd.has("CTA") && !CampaignsAd.isNull("CTA")) {
						camp.setCta(CampaignsAd.getString("CTA"));
					}
					
					if (CampaignsAd.has("IconUrl") && !CampaignsAd.isNull("IconUrl")) {
						// IconUrl and ImageUrl are each stored twice, in a main field and in a
						// copy field; the copy fields are the ones that news entries fill too.
						camp.setIconUrl(CampaignsAd.getString("IconUrl"));
						camp.setIconUrlCopy(CampaignsAd.getString("IconUrl"));
					}

					if (CampaignsAd.has("ImageUrl") && !CampaignsAd.isNull("ImageUrl")) {
						camp.setUserSignature(CampaignsAd.getString("ImageUrl"));
						camp.setImageUrlCopy(CampaignsAd.getString("ImageUrl"));
					}

					if (CampaignsAd.has("Width") && !CampaignsAd.isNull("Width")) {
						camp.setWidth(CampaignsAd.getInt("Width"));
					}

					if (CampaignsAd.has("Height") && !CampaignsAd.isNull("Height")) {
						camp.setHeight(CampaignsAd.getInt("Height"));
					}

					if (CampaignsAd.has("IsDeeplink") && !CampaignsAd.isNull("IsDeeplink")) {
						camp.setDeeplink(CampaignsAd.getBoolean("IsDeeplink"));
					}
					
					if (CampaignsAd.has("IntegrationTypeCode") && !CampaignsAd.isNull("IntegrationTypeCode")) {
						camp.setIntegrationType(CampaignsAd.getInt("IntegrationTypeCode"));
					}
					
					if (CampaignsAd.has("ConditionText") && !CampaignsAd.isNull("ConditionText")) {
						camp.setConditionText(CampaignsAd.getString("ConditionText"));
					}
					
					if (CampaignsAd.has("RewardCurrency") && !CampaignsAd.isNull("RewardCurrency")) {
						camp.setRewardCurrency(CampaignsAd.getString("RewardCurrency"));
					}
					
					if (CampaignsAd.has("PrivacyIconImage") && !CampaignsAd.isNull("PrivacyIconImage")) {
						camp.setPrivacyIconImage(CampaignsAd.getString("PrivacyIconImage"));
					}
					
					if (CampaignsAd.has("PrivacyIconURL") && !CampaignsAd.isNull("PrivacyIconURL")) {
						camp.setPrivacyIconUrl(CampaignsAd.getString("PrivacyIconURL"));
					}
					
					// Code 43 marks a CPM campaign and every other code a CPC one; the news flag
					// is cleared explicitly so the kind is unambiguous.
					if (partiTypeCode == 43) {
						camp.setCpmCampaign(true);
						camp.setCpcCampaign(false);
					}else{
						camp.setCpmCampaign(false);
						camp.setCpcCampaign(true);
					}
					
					camp.setNewsCampaign(false);
							
					// cnt is shared with the news loop below, so news entries get only the slots
					// CPM entries left: maxCount 5 with four CPM entries keeps one news entry.
					if (maxCount > 0) 
					{
						if (maxCount > cnt)
						{
							listCamps.add(camp);
						}
						cnt++;
					}else{
						listCamps.add(camp);
					}
				}
			}
			
			
			if (j.has("NewsCampaigns") && !j.isNull("NewsCampaigns") && j.getJSONArray("NewsCampaigns").length() > 0) {
				Campaigns = new JSONArray(j.getString("NewsCampaigns"));
				
				for (int N = 0; N < Campaigns.length(); N++) {
					
					camp = new SessionState();
					
					CampaignsAd = Campaigns.getJSONObject(N);
					// News entries store their fields through news-specific setters, which
					// toRewardModelList reads when isNewsCampaign is set.
					if (CampaignsAd.has("PartiTypeCode") && !CampaignsAd.isNull("PartiTypeCode")) {
						camp.setParticipationType(CampaignsAd.getInt("PartiTypeCode"));
					}
					
					if (CampaignsAd.has("Id") && !CampaignsAd.isNull("Id")) {
						camp.setNewsId(CampaignsAd.getString("Id"));
					}
					
					if (CampaignsAd.has("Key") && !CampaignsAd.isNull("Key")) {
						camp.setNewsKey(CampaignsAd.getString("Key"));
					}
					
					if (CampaignsAd.has("Reward") && !CampaignsAd.isNull("Reward")) {
						camp.setNewsReward(CampaignsAd.getInt("Reward"));
					}
					
					if (CampaignsAd.has("Title") && !CampaignsAd.isNull("Title")) {
						camp.setNewsTitle(CampaignsAd.getString("Title"));
					}
					
					if (CampaignsAd.has("Description") && !CampaignsAd.isNull("Description")) {
						camp.setNewsDescription(CampaignsAd.getString("Description"));
					}

					if (CampaignsAd.has("ClickUrl") && !CampaignsAd.isNull("ClickUrl")) {
						String clickUrl = CampaignsAd.getString("ClickUrl");
						// Upgrade plain http links to https
						if (clickUrl == null || !clickUrl.contains("https://")) {
							clickUrl = clickUrl.replaceFirst("^http://", "https://");
						}
						camp.setNewsClickUrl(clickUrl);
					}
					
					if (CampaignsAd.has("CTA") && !CampaignsAd.isNull("CTA")) {
						camp.setNewsCta(CampaignsAd.getString("CTA"));
					}
					

					if (CampaignsAd.has("ImageUrl") && !CampaignsAd.isNull("ImageUrl")) {
						camp.setNewsImageUrl(CampaignsAd.getString("ImageUrl"));
						camp.setImageUrlCopy(CampaignsAd.getString("ImageUrl"));
					}
					
					if (CampaignsAd.has("IconUrl") && !CampaignsAd.isNull("IconUrl")) {
						camp.setIconUrlCopy(CampaignsAd.getString("IconUrl"));
					}
					
					if (CampaignsAd.has("IntegrationTypeCode") && !CampaignsAd.isNull("IntegrationTypeCode")) {
						camp.setNewsIntegrationType(CampaignsAd.getInt("IntegrationTypeCode"));
					}
					
					if (CampaignsAd.has("ConditionText") && !CampaignsAd.isNull("ConditionText")) {
						camp.setNewsCondition(CampaignsAd.getString("ConditionText"));
					}
					
					if (CampaignsAd.has("RewardConditionSec") && !CampaignsAd.isNull("RewardConditionSec")) {
						camp.setRewardConditionSec(CampaignsAd.getInt("RewardConditionSec"));
					}else{
						// News campaigns default to 31 seconds when RewardConditionSec is missing,
						// not the 20 used in parseCampaigns.
						camp.setRewardConditionSec(31);
					}
					
					if (CampaignsAd.has("UseWebViewCache") && !CampaignsAd.isNull("UseWebViewCache")) {
						camp.setUseWebViewCache(CampaignsAd.getBoolean("UseWebViewCache"));
					}
					
					if (CampaignsAd.has("WebViewScrollThreshold") && !CampaignsAd.isNull("WebViewScrollThreshold")) {
						camp.setWebViewScrollThreshold(CampaignsAd.getInt("WebViewScrollThreshold"));
					}
					
					if (CampaignsAd.has("NewslandingWebBrowser") && !CampaignsAd.isNull("NewslandingWebBrowser")) {
						camp.setNewslandingWebBrowser(CampaignsAd.getBoolean("NewslandingWebBrowser"));
					}
					
					if (CampaignsAd.has("RewardCurrency") && !CampaignsAd.isNull("RewardCurrency")) {
						camp.setRewardCurrency(CampaignsAd.getString("RewardCurrency"));
					}
					

					// These flags make toRewardModelList pick the news getters for this entry.
					camp.setNewsCampaign(true);
					camp.setCpmCampaign(false);
					camp.setCpcCampaign(false);
							
					if (maxCount > 0) 
					{
						if (maxCount > cnt)
						{
							listCamps.add(camp);
						}
						cnt++;
					}else{
						listCamps.add(camp);
					}
				}
			}			
			
			int size = listCamps.size();
			if (size > 0)
				return listCamps;
			else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Like toRewardModels, but for each entry it picks the news getters when isNewsCampaign is
	 * true and the ad getters otherwise, matching where parseMixedCampaigns stored each kind. An
	 * empty input gives an empty list; a null input or any mapping failure gives null.
	 */
	public static List<ApCustomRewardCPMModel> toRewardModelList(List<SessionState> list)	{

		List<ApCustomRewardCPMModel> lstApCustomRewardCPMModel = null;
		try {
			lstApCustomRewardCPMModel = new ArrayList<ApCustomRewardCPMModel>();

			for(SessionState rewardCPM : list){
				ApCustomRewardCPMModel rewardCPMModel = new ApCustomRewardCPMModel();
				if (rewardCPM.isNewsCampaign()) {
					rewardCPMModel.setId(rewardCPM.getNewsId());
					rewardCPMModel.setTitle(rewardCPM.getNewsTitle());
					rewardCPMModel.setDescription(rewardCPM.getNewsDescription());
					rewardCPMModel.setImageURL(rewardCPM.getNewsImageUrl());
					rewardCPMModel.setCondition(rewardCPM.getNewsCondition());
					rewardCPMModel.setCta(rewardCPM.getNewsCta());
					rewardCPMModel.setReward(rewardCPM.getNewsReward());	
				}else{
					rewardCPMModel.setId(rewardCPM.getId());
					rewardCPMModel.setTitle(rewardCPM.getAdTitle());
					rewardCPMModel.setDescription(rewardCPM.getAdDescription());
					rewardCPMModel.setImageURL(rewardCPM.getUserSignature());
					rewardCPMModel.setCondition(rewardCPM.getConditionText());
					rewardCPMModel.setCta(rewardCPM.getCtaText());
					rewardCPMModel.setReward(rewardCPM.getReward());
				}
				
				lstApCustomRewardCPMModel.add(rewardCPMModel);
			}
		} catch (Exception e){
			e.printStackTrace();
			lstApCustomRewardCPMModel = null;
		}

		return lstApCustomRewardCPMModel;
	}
	
	
	
}
