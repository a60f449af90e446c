/*
 * Turns server JSON text into campaign model objects: one offer detail, a paged campaign list, one
 * standalone campaign, and the sub-tab list. Each parser reads a key only when it is present and
 * not JSON null, so absent fields keep the model object's defaults. The list parser merges several
 * response sections into one shared list in a fixed order: webtoon, scheduled, regular, CPM, news.
 * It drops entries by asking the package manager, through isPackageInstalled, whether targeted or
 * excluded apps are on the device. On failure, parseDetail and parseCampaign return null,
 * parseCampaignList returns the page filled so far, and parseSubTabs always returns at least one
 * tab.
 */
package com.igaworks.adpopcorn;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields; the only shared state it writes is the static test flag
 * set in parseCampaignList.
 */
public class CampaignJsonParser {
	/**
	 * Builds an OfferData from a detail response. Any exception makes the method return null
	 * rather than a partly filled object. That covers null input, text with no opening brace,
	 * malformed JSON, and a present key whose value cannot be coerced to the requested type, such
	 * as a non-numeric reward.
	 */
	public static OfferData parseDetail(String jsonPage) {
		OfferData offer = new OfferData();
		try{
			// Each CR LF pair becomes the four characters backslash, r, backslash, n. The
			// replacement literal needs four backslashes per escape because both the Java string
			// literal and replaceAll's replacement syntax consume one level.
			jsonPage= jsonPage.replaceAll("\r\n", "\\\\r\\\\n");
			// Keeps only the span from the first opening brace to the last closing brace, so
			// wrapper text around the object is dropped; for example, "cb({...});" becomes
			// "{...}". With no opening brace, indexOf gives -1 and substring throws, which the
			// catch turns into a null result.
			jsonPage = jsonPage.substring(jsonPage.indexOf("{"), jsonPage.lastIndexOf("}")+1);

			JSONObject obj = new JSONObject(jsonPage);
			// Every field uses the same guard, has() plus !isNull(). A missing key or an explicit
			// JSON null therefore leaves the OfferData default instead of throwing and discarding
			// the whole offer.
			if(obj.has("participation_type_no") && !obj.isNull("participation_type_no"))
				offer.setParticipationTypeNo(obj.getInt("participation_type_no"));
			if(obj.has("integration_type_no") && !obj.isNull("integration_type_no"))
				offer.setIntegrationTypeNo(obj.getInt("integration_type_no"));
			if(obj.has("auth") && !obj.isNull("auth"))
				offer.setAuth(obj.getString("auth"));
			if(obj.has("campaign_key") && !obj.isNull("campaign_key"))
				offer.setCampaignKey(obj.getString("campaign_key"));
			if(obj.has("title") && !obj.isNull("title"))
				offer.setTitle(obj.getString("title"));
			if(obj.has("description") && !obj.isNull("description"))
				offer.setDescription(obj.getString("description"));
			// Reward is read as a long here, while the list sections read their numeric rewards
			// with getInt.
			if(obj.has("reward") && !obj.isNull("reward"))
				offer.setReward(obj.getLong("reward"));
			if(obj.has("package_name") && !obj.isNull("package_name"))
				offer.setPackageName(obj.getString("package_name"));
			if(obj.has("redirect_url") && !obj.isNull("redirect_url"))
				offer.setRedirectUrl(obj.getString("redirect_url"));
			if(obj.has("custom_param") && !obj.isNull("custom_param"))
				offer.setCustomParam(obj.getString("custom_param"));
			if(obj.has("id") && !obj.isNull("id"))
				offer.setId(obj.getString("id"));
			if(obj.has("click_url") && !obj.isNull("click_url"))
				offer.setClickUrl(obj.getString("click_url"));
			if(obj.has("reward_condition_sec") && !obj.isNull("reward_condition_sec"))
				offer.setRewardConditionSec(obj.getInt("reward_condition_sec"));
			if(obj.has("landing_web_browser") && !obj.isNull("landing_web_browser"))
				offer.setLandingWebBrowser(obj.getBoolean("landing_web_browser"));
			// The value is fetched with getString and re-parsed. This works whether the server
			// sends a real JSON array, whose text getString returns, or a string holding array
			// text. An empty array leaves series unset instead of storing an empty list.
			if(obj.has("series") && !obj.isNull("series")){
				JSONArray seriesArray = new JSONArray(obj.getString("series"));
				if(seriesArray != null && seriesArray.length()> 0){
					List<String> seriesList = new ArrayList<String>();
					for(int i=0; i<seriesArray.length();i++){
						seriesList.add(seriesArray.getString(i));
					}
					offer.setSeries(seriesList);
				}
			}
			if(obj.has("landing_url") && !obj.isNull("landing_url"))
				offer.setLandingUrl(obj.getString("landing_url"));

			// Uses the same re-parse pattern as series. URLs keep server order, and an empty array
			// leaves the impression list unset.
			if(obj.has("impression_urls") && !obj.isNull("impression_urls")){
				JSONArray imp = new JSONArray(obj.getString("impression_urls"));

				if(imp != null && imp.length() >0){
					List<String> imps = new ArrayList<String>();

					for(int i=0; i<imp.length();i++){
						imps.add(imp.getString(i));
					}

					offer.setImpressionUrls(imps);
				}
			}

			// Uses the same pattern for click tracking URLs: order is preserved and an empty array
			// sets nothing.
			if(obj.has("click_tracking_urls") && !obj.isNull("click_tracking_urls")){
				JSONArray clicks = new JSONArray(obj.getString("click_tracking_urls"));

				if(clicks != null && clicks.length()>0){
					List<String> clicks2 = new ArrayList<String>();

					for(int i=0; i<clicks.length();i++){
						clicks2.add(clicks.getString(i));
					}

					offer.setClickTrackingUrls(clicks2);
				}
			}

			//web view cache
			if(obj.has("use_webview_cache") && !obj.isNull("use_webview_cache"))
				offer.setUseWebViewCache(obj.getBoolean("use_webview_cache"));
			
			//Webview scroll threshold %
			if(obj.has("webview_scroll_threshold") && !obj.isNull("webview_scroll_threshold"))
				offer.setWebViewScrollThreshold(obj.getInt("webview_scroll_threshold"));
			
			if(obj.has("is_completed") && !obj.isNull("is_completed"))
				offer.setCompleted(obj.getBoolean("is_completed"));
			
			//ssp	
			if(obj.has("ssp_app_key") && !obj.isNull("ssp_app_key")){
				// The SSP values are read with getString, which also accepts numbers and returns
				// their text form.
				offer.setSspAppKey(obj.getString("ssp_app_key"));
			}
			if(obj.has("ssp_placement_id") && !obj.isNull("ssp_placement_id")){
				offer.setSspPlacementId(obj.getString("ssp_placement_id"));
			}
			//scriptId
			if(obj.has("script_id") && !obj.isNull("script_id")){
				offer.setScriptId(obj.getString("script_id"));
			}
		} catch(Exception e) {
			// The trace goes to standard error and the offer is discarded, so callers see either a
			// complete parse or null.
			e.printStackTrace();
			offer = null;
		}		

		return offer;
	}

	/**
	 * Parses one list page and never returns null. Header fields come first, and campaign sections
	 * are read only when Result is true. If a section fails outside its own try, the page keeps
	 * whatever was set before the failure.
	 */
	public static CampaignPage parseCampaignList(Context context, String jsonPage)
	{
		CampaignPage page = new CampaignPage();
		try {			
			JSONObject obj = new JSONObject(jsonPage);

			String packageName = "";
			boolean result = false;

			// IsTest writes both the static test flag on the manager class and the page result. If
			// Result is also present, it is read next and overwrites that page result.
			if(obj.has("IsTest")){
				AdPopcornManager.testMode = obj.getBoolean("IsTest");
				page.setResult(obj.getBoolean("IsTest"));
			}

			if(obj.has("Result")){
				result = obj.getBoolean("Result");
				page.setResult(result);
			}

			if(obj.has("ResultCode"))
				page.setResultCode(obj.getInt("ResultCode"));

			// result starts false and changes only when Result is present. A response without
			// Result, or with Result false, returns here with only IsTest, Result and ResultCode
			// applied and no campaign list set.
			if(result == false) return page;

			if(obj.has("TotalPageIdx"))
				page.setTotalPageIdx(obj.getInt("TotalPageIdx"));

			if(obj.has("TotalRewardQuantity"))
				page.setTotalRewardQuantity(obj.getLong("TotalRewardQuantity"));

			// RewardCurrency must be read before the campaign sections, because webtoon, CPM and
			// news entries copy page.getRewardCurrency() into their description.
			if(obj.has("RewardCurrency"))
				page.setRewardCurrency(obj.getString("RewardCurrency"));

			// When ResetSgn is true, AppKeyValidator.reset runs with the caller's context. This
			// can only happen on a successful result, since failures returned above.
			if(obj.has("ResetSgn") && obj.getBoolean("ResetSgn"))
				AppKeyValidator.reset(context);

			int partiTypeCode = 0;

			// 웹툰
			List<SessionState> campaigns = null;
			// campaigns stays null until some section has entries, so setCampaigns receives null
			// when every section is absent or empty. This section has its own try: a failure
			// partway through keeps the entries already added, skips the rest of the webtoon
			// array, and parsing continues with the scheduled campaigns.
			try{
				// getJSONArray in this guard throws when the value is not an array, and the inner
				// catch absorbs that. The array is then rebuilt from getString text for the loop.
				if(obj.has("WebtoonCampaigns") && !obj.isNull("WebtoonCampaigns") && obj.getJSONArray("WebtoonCampaigns").length() > 0){

					JSONArray webtoonCampaigns = new JSONArray(obj.getString("WebtoonCampaigns"));

					campaigns = new ArrayList<SessionState>();

					for(int i=0 ; i<webtoonCampaigns.length() ; i++){
						SessionState campaign = new SessionState();

						JSONObject campaignJson = webtoonCampaigns.getJSONObject(i);

						if(campaignJson.has("PartiTypeCode") && !campaignJson.isNull("PartiTypeCode")){
							partiTypeCode = campaignJson.getInt("PartiTypeCode");
							campaign.setPartiTypeCode(partiTypeCode);
						}

						if(campaignJson.has("Id") && !campaignJson.isNull("Id"))
							campaign.setId(campaignJson.getString("Id"));

						if(campaignJson.has("Key") && !campaignJson.isNull("Key"))
							campaign.setAdKey(campaignJson.getString("Key"));

						if(campaignJson.has("Reward") && !campaignJson.isNull("Reward"))
							campaign.setReward(campaignJson.getInt("Reward"));

						if(campaignJson.has("Title") && !campaignJson.isNull("Title"))
							campaign.setAdTitle(campaignJson.getString("Title"));

						if(campaignJson.has("Description") && !campaignJson.isNull("Description"))
							campaign.setAdDescription(campaignJson.getString("Description"));

						if(campaignJson.has("ClickUrl") && !campaignJson.isNull("ClickUrl")){
							String clickUrl = campaignJson.getString("ClickUrl");
							if(clickUrl != null && !clickUrl.contains("https://")){
								clickUrl = clickUrl.replaceFirst("^http://", "https://");
							}
							campaign.setClickUrl(clickUrl);
						}
							
						if(campaignJson.has("CTA") && !campaignJson.isNull("CTA"))
							campaign.setCta(campaignJson.getString("CTA"));

						// The single ImageUrl value feeds both the user signature and the feed
						// main image setters.
						if(campaignJson.has("ImageUrl") && !campaignJson.isNull("ImageUrl")){
							campaign.setUserSignature(campaignJson.getString("ImageUrl"));
							campaign.setFeedMainImgUrl(campaignJson.getString("ImageUrl"));
						}

						if(campaignJson.has("IconUrl") && !campaignJson.isNull("IconUrl"))
							campaign.setIconImgUrl(campaignJson.getString("IconUrl"));

						if(campaignJson.has("IntegrationTypeCode") && !campaignJson.isNull("IntegrationTypeCode"))
							campaign.setIntegrationTypeCode(campaignJson.getInt("IntegrationTypeCode"));

						if(campaignJson.has("ConditionText") && !campaignJson.isNull("ConditionText"))
							campaign.setConditionText(campaignJson.getString("ConditionText"));
						
						// A missing RewardConditionSec defaults to 31 for webtoon entries; the
						// regular section uses 20 instead.
						if(campaignJson.has("RewardConditionSec") && !campaignJson.isNull("RewardConditionSec"))
							campaign.setRewardConditionSec(campaignJson.getInt("RewardConditionSec"));
						else
							campaign.setRewardConditionSec(31);

						if(campaignJson.has("UseWebViewCache") && !campaignJson.isNull("UseWebViewCache"))
							campaign.setUseWebViewCache(campaignJson.getBoolean("UseWebViewCache"));
						if(campaignJson.has("WebViewScrollThreshold") && !campaignJson.isNull("WebViewScrollThreshold"))
							campaign.setWebViewScrollThreshold(campaignJson.getInt("WebViewScrollThreshold"));
						// LandingWebBrowser always receives a value here: the response flag when
						// present, otherwise false.
						if(campaignJson.has("LandingWebBrowser") && !campaignJson.isNull("LandingWebBrowser"))
							campaign.setLandingWebBrowser(campaignJson.getBoolean("LandingWebBrowser"));
						else
							campaign.setLandingWebBrowser(false);

						// Series is re-parsed the same way as in parseDetail; an empty array
						// leaves it unset.
						if(campaignJson.has("Series") && !campaignJson.isNull("Series")) {
							JSONArray seriesArray = new JSONArray(campaignJson.getString("Series"));
							if(seriesArray != null && seriesArray.length()> 0){
								List<String> seriesList = new ArrayList<String>();
								for(int idx=0; idx<seriesArray.length();idx++){
									seriesList.add(seriesArray.getString(idx));
								}
								campaign.setSeries(seriesList);
							}
						}

						if(campaignJson.has("LandingUrl") && !campaignJson.isNull("LandingUrl"))
							campaign.setLandingUrl(campaignJson.getString("LandingUrl"));
						
						// Webtoon entries are always marked not scheduled and take the page's
						// reward currency as their description.
						campaign.setScheduled(false);
						campaign.setDescription(page.getRewardCurrency());

						campaigns.add(campaign);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}

			//예약 캠페인
			if(obj.has("ScheduledCampaigns") && !obj.isNull("ScheduledCampaigns") && obj.getJSONArray("ScheduledCampaigns").length() > 0){					

				// The scheduled and regular sections are not wrapped in their own try. A failure
				// here jumps to the outer catch, skips every later section, and setCampaigns is
				// never called, even if webtoon entries were already parsed.
				JSONArray scheduledCampaigns = new JSONArray(obj.getString("ScheduledCampaigns"));

				// Each section creates the shared list lazily if an earlier section left it null,
				// then appends to it.
				if(campaigns == null)
					campaigns = new ArrayList<SessionState>();

				for(int i=0 ; i<scheduledCampaigns.length() ; i++){
					SessionState scheduledCampaign = new SessionState();				

					JSONObject scheduledCampaignJson = scheduledCampaigns.getJSONObject(i);

					if(scheduledCampaignJson.has("IconImgURL") && !scheduledCampaignJson.isNull("IconImgURL"))
						scheduledCampaign.setIconImgUrl(scheduledCampaignJson.getString("IconImgURL"));

					if(scheduledCampaignJson.has("Key") && !scheduledCampaignJson.isNull("Key"))
						scheduledCampaign.setCampaignKey(scheduledCampaignJson.getString("Key"));

					if(scheduledCampaignJson.has("PackageName") && !scheduledCampaignJson.isNull("PackageName")){
						packageName = scheduledCampaignJson.getString("PackageName");
						scheduledCampaign.setPackageName(packageName);
					}

					if(scheduledCampaignJson.has("PartiTypeCode") && !scheduledCampaignJson.isNull("PartiTypeCode")){
						partiTypeCode = scheduledCampaignJson.getInt("PartiTypeCode");
						scheduledCampaign.setPartiTypeCode(partiTypeCode);
					}

					// isContinue decides whether this entry is added. It starts true, so entries
					// without targeting rules are kept.
					boolean isContinue = true;
					
					try{
						// For scheduled entries TargetPackageName is a comma-separated string.
						// Items are trimmed and blanks skipped, and the entry is kept if any
						// listed package is installed. Example: with "p1, p2" and only p2
						// installed, p1 gives false, then p2 gives true and the loop stops, so the
						// entry stays. If every item is blank, isContinue remains false and the
						// entry is dropped.
						if(scheduledCampaignJson.has("TargetPackageName") && !scheduledCampaignJson.isNull("TargetPackageName")){
							String tempTargetPackageName = scheduledCampaignJson.getString("TargetPackageName");

							if(tempTargetPackageName != null && tempTargetPackageName.length() > 0){
								String[] items = tempTargetPackageName.split(",");

								if(items != null && items.length > 0){
									isContinue = false;
									for(int index=0; index<items.length; index++){
										items[index] = items[index].trim();
										if(items[index] != null && items[index].length() > 0){
											isContinue = isPackageInstalled(context, items[index]); 
											if(isContinue)
												break;
										}
									}
								}
							}
						}
					}catch(Exception e){}					

					try{
						// Exclusion runs only for entries still kept. DetargetPackageName is also
						// comma-separated, and the entry is dropped as soon as any listed package
						// is installed. Example: with "p1,p2" and p1 installed, the check on p1
						// sets isContinue false and stops.
						if(isContinue){
							if(scheduledCampaignJson.has("DetargetPackageName") && !scheduledCampaignJson.isNull("DetargetPackageName")){
								String tempDetargetPackageName = scheduledCampaignJson.getString("DetargetPackageName");
								if(tempDetargetPackageName != null && tempDetargetPackageName.length() > 0){
									String[] items = tempDetargetPackageName.split(",");

									if(items != null && items.length > 0){
										for(int index=0; index<items.length; index++){
											items[index] = items[index].trim();
											if(items[index] != null && items[index].length() > 0){
												isContinue = !isPackageInstalled(context, items[index]); 
												if(!isContinue)
													break;
											}
										}
									}
								}
							}
						}
					}catch(Exception e){}

					// Scheduled entries keep Reward as text via setRewardText, unlike the numeric
					// reward of webtoon, CPM and news entries.
					if(scheduledCampaignJson.has("Reward") && !scheduledCampaignJson.isNull("Reward"))
						scheduledCampaign.setRewardText(scheduledCampaignJson.getString("Reward"));

					if(scheduledCampaignJson.has("Title") && !scheduledCampaignJson.isNull("Title"))
						scheduledCampaign.setCampaignUrl(scheduledCampaignJson.getString("Title"));

					if(scheduledCampaignJson.has("ScheduleTime") && !scheduledCampaignJson.isNull("ScheduleTime"))
						scheduledCampaign.setScheduleTime(scheduledCampaignJson.getString("ScheduleTime"));

					if(scheduledCampaignJson.has("ScheduleTypeCode") && !scheduledCampaignJson.isNull("ScheduleTypeCode"))		
						scheduledCampaign.setScheduleTypeCode(scheduledCampaignJson.getInt("ScheduleTypeCode"));		

					// Every scheduled entry is fully built and marked scheduled; those that failed
					// targeting are simply not added.
					scheduledCampaign.setScheduled(true);

					if(isContinue)
						campaigns.add(scheduledCampaign);
				}	
			}	

			// The regular campaign section shares the outer try with the scheduled one, so an
			// exception here also skips CPM and news and leaves the page list unset.
			if(obj.has("Campaigns") && !obj.isNull("Campaigns") && obj.getJSONArray("Campaigns").length() > 0){

				JSONArray campaignList = new JSONArray(obj.getString("Campaigns"));

				if(campaigns == null)
					campaigns = new ArrayList<SessionState>();

				for(int i=0 ; i<campaignList.length() ; i++){

					SessionState campaign = new SessionState();

					JSONObject campaignJson = campaignList.getJSONObject(i);

					if(campaignJson.has("Auth") && !campaignJson.isNull("Auth"))
						campaign.setAuth(campaignJson.getString("Auth"));

					if(campaignJson.has("Desc") && !campaignJson.isNull("Desc"))
						campaign.setDesc(campaignJson.getString("Desc"));

					if(campaignJson.has("IconImgURL") && !campaignJson.isNull("IconImgURL"))
						campaign.setIconImgUrl(campaignJson.getString("IconImgURL"));

					if(campaignJson.has("IsChoiceOffer") && !campaignJson.isNull("IsChoiceOffer"))
						campaign.setChoiceOffer(campaignJson.getBoolean("IsChoiceOffer"));

					if(campaignJson.has("Key") && !campaignJson.isNull("Key"))
						campaign.setCampaignKey(campaignJson.getString("Key"));

					// packageName is overwritten only when the key is present. Its value feeds the
					// install check for participation type 10 below.
					if(campaignJson.has("PackageName") && !campaignJson.isNull("PackageName")){
						packageName = campaignJson.getString("PackageName");
						campaign.setPackageName(packageName);
					}

					if(campaignJson.has("PartiTypeCode") && !campaignJson.isNull("PartiTypeCode")){
						partiTypeCode = campaignJson.getInt("PartiTypeCode");
						campaign.setPartiTypeCode(partiTypeCode);
					}

					if(campaignJson.has("BadgeTypeCode") && !campaignJson.isNull("BadgeTypeCode")){
						campaign.setBadgeTypeCode(campaignJson.getInt("BadgeTypeCode"));
					}

					if(campaignJson.has("IsOverseaOffer") && !campaignJson.isNull("IsOverseaOffer")){
						campaign.setOverseaOffer(campaignJson.getBoolean("IsOverseaOffer"));
					}

					// Filtering works as for scheduled entries, but here TargetPackageName holds
					// JSON array text. An empty array leaves isContinue true because the inner
					// loop never runs.
					boolean isContinue = true;

					try{
						if(campaignJson.has("TargetPackageName") && !campaignJson.isNull("TargetPackageName")){
							String tempTargetPackageName = campaignJson.getString("TargetPackageName");
							if(tempTargetPackageName != null && tempTargetPackageName.length() > 0){

								// If the text is not a valid JSON array, the constructor throws
								// before isContinue is cleared, so the entry stays eligible.
								JSONArray targetPackageList = new JSONArray(tempTargetPackageName);
								String[] targetPackageArray = new String[targetPackageList.length()];

								for(int e = 0 ; e < targetPackageList.length() ; e++){
									targetPackageArray[e] = targetPackageList.getString(e);
								}

								if(targetPackageArray != null && targetPackageArray.length > 0){
									isContinue = false;
									for(int index=0; index<targetPackageArray.length; index++){
										targetPackageArray[index] = targetPackageArray[index].trim();
										if(targetPackageArray[index] != null && targetPackageArray[index].length() > 0){
											isContinue = isPackageInstalled(context, targetPackageArray[index]); 
											if(isContinue)
												break;
										}
									}
								}
							}
						}
					}catch(Exception e){}					

					try{
						// DetargetPackageName is also JSON array text here. The entry is dropped
						// once any listed package is found installed.
						if(isContinue){
							if(campaignJson.has("DetargetPackageName") && !campaignJson.isNull("DetargetPackageName")){
								String tempDetargetPackageName = campaignJson.getString("DetargetPackageName");
								if(tempDetargetPackageName != null && tempDetargetPackageName.length() > 0){

									JSONArray detargetPackageList = new JSONArray(tempDetargetPackageName);
									String[] detargetPackageArray = new String[detargetPackageList.length()];

									for(int e = 0 ; e < detargetPackageList.length() ; e++){
										detargetPackageArray[e] = detargetPackageList.getString(e);
									}

									if(detargetPackageArray != null && detargetPackageArray.length > 0){
										for(int index=0; index<detargetPackageArray.length; index++){
											detargetPackageArray[index] = detargetPackageArray[index].trim();
											if(detargetPackageArray[index] != null && detargetPackageArray[index].length() > 0){
												isContinue = !isPackageInstalled(context, detargetPackageArray[index]); 
												if(!isContinue)
													break;
											}
										}
									}
								}
							}
						}
					}catch(Exception e){}

					if(campaignJson.has("Reward") && !campaignJson.isNull("Reward"))	
						campaign.setRewardText(campaignJson.getString("Reward"));

					// Title fills both the campaign URL and the feed title. FeedTitle, read
					// further down, replaces the feed title when present, so this order decides
					// which wins.
					if(campaignJson.has("Title") && !campaignJson.isNull("Title")){
						campaign.setCampaignUrl(campaignJson.getString("Title"));
						campaign.setFeedTitle(campaignJson.getString("Title"));
					}

					if(campaignJson.has("IsSpecialOffer") && !campaignJson.isNull("IsSpecialOffer")){
						campaign.setSpecialOffer(campaignJson.getBoolean("IsSpecialOffer"));
					}

					// SpecialOfferImgURL sets the feed main image first, and a later
					// FeedMainImgURL overrides it.
					if(campaignJson.has("SpecialOfferImgURL") && !campaignJson.isNull("SpecialOfferImgURL")){
						campaign.setSpecialOfferImgUrl(campaignJson.getString("SpecialOfferImgURL"));
						campaign.setFeedMainImgUrl(campaignJson.getString("SpecialOfferImgURL"));
					}

					if(campaignJson.has("RewardCondition") && !campaignJson.isNull("RewardCondition"))
						campaign.setRewardCondition(campaignJson.getString("RewardCondition"));

					if(campaignJson.has("UseRedirectURL") && !campaignJson.isNull("UseRedirectURL"))
						campaign.setUseRedirectUrl(campaignJson.getBoolean("UseRedirectURL"));

					if(campaignJson.has("RedirectURL") && !campaignJson.isNull("RedirectURL"))
						campaign.setRedirectUrl(campaignJson.getString("RedirectURL"));

						// RewardDetail is read via getString and re-parsed, so a nested object or
						// a string of object text both work. Its Unit becomes the description;
						// regular entries do not copy the page currency.
						if(campaignJson.has("RewardDetail") && !campaignJson.isNull("RewardDetail")){
							JSONObject rewardDetailJson = new JSONObject(campaignJson.getString("RewardDetail"));

							if(rewardDetailJson.has("Quantity") && !rewardDetailJson.isNull("Quantity"))
								campaign.setRewardQuantity(rewardDetailJson.getLong("Quantity"));

							if(rewardDetailJson.has("Unit") && !rewardDetailJson.isNull("Unit"))
								campaign.setDescription(rewardDetailJson.getString("Unit"));
						}
										
					if(campaignJson.has("FeedTitle") && !campaignJson.isNull("FeedTitle"))
						campaign.setFeedTitle(campaignJson.getString("FeedTitle"));

					if(campaignJson.has("FeedDesc") && !campaignJson.isNull("FeedDesc"))
						campaign.setFeedDesc(campaignJson.getString("FeedDesc"));

					if(campaignJson.has("FeedMainImgURL") && !campaignJson.isNull("FeedMainImgURL"))
						campaign.setFeedMainImgUrl(campaignJson.getString("FeedMainImgURL"));

					if(campaignJson.has("FeedDetailImgURL") && !campaignJson.isNull("FeedDetailImgURL"))
						campaign.setFeedDetailImgUrl(campaignJson.getString("FeedDetailImgURL"));

					if(campaignJson.has("FeedParticipationStep") && !campaignJson.isNull("FeedParticipationStep"))
						campaign.setFeedParticipationStep(campaignJson.getString("FeedParticipationStep"));

					if(campaignJson.has("FeedParticipationImgURL") && !campaignJson.isNull("FeedParticipationImgURL"))
						campaign.setFeedParticipationImgUrl(campaignJson.getString("FeedParticipationImgURL"));
					
					if(campaignJson.has("FeedMustReadDesc") && !campaignJson.isNull("FeedMustReadDesc"))
						campaign.setFeedMustReadDesc(campaignJson.getString("FeedMustReadDesc"));

					/// initial sub tab no
					if(campaignJson.has("SubTabNo") && !campaignJson.isNull("SubTabNo"))
						campaign.setSubTabNo(campaignJson.getInt("SubTabNo"));

					// A missing RewardConditionSec defaults to 20 for regular campaigns.
					if(campaignJson.has("RewardConditionSec") && !campaignJson.isNull("RewardConditionSec"))
						campaign.setRewardConditionSec(campaignJson.getInt("RewardConditionSec"));
					else
						campaign.setRewardConditionSec(20);

					if(campaignJson.has("UseWebViewCache") && !campaignJson.isNull("UseWebViewCache"))
						campaign.setUseWebViewCache(campaignJson.getBoolean("UseWebViewCache"));
					
					if(campaignJson.has("WebViewScrollThreshold") && !campaignJson.isNull("WebViewScrollThreshold"))
						campaign.setWebViewScrollThreshold(campaignJson.getInt("WebViewScrollThreshold"));

					//리워드 조건사항 자세히보기 안내문 모음 배열
					try{
						// When the key holds non-empty text, it is parsed as a JSON array and kept
						// in order, while an empty string sets nothing. When the key is absent,
						// defaults come from the AppConfig singleton: two detail messages when
						// partiTypeCode is 35, otherwise the single default message. A malformed
						// array leaves the list unset because the catch is silent.
						if(campaignJson.has("DetailRewardConditionMessageList") && !campaignJson.isNull("DetailRewardConditionMessageList")){
							String detailRewardConditionMoreMessageList = campaignJson.getString("DetailRewardConditionMessageList");
							if(detailRewardConditionMoreMessageList != null && detailRewardConditionMoreMessageList.length() > 0){

								JSONArray conditionList = new JSONArray(detailRewardConditionMoreMessageList);

								List<String> messageList = new ArrayList<String>();

								for(int ls = 0 ; ls < conditionList.length() ; ls++){
									messageList.add(conditionList.getString(ls));
								}

								campaign.setDetailRewardConditionMessageList(messageList);
							}
						}else{
							List<String> detailRewardConditionMoreList = new ArrayList<String>();
							AppConfig appConfig = AppConfig.getInstance();
							if(partiTypeCode == 35){
								detailRewardConditionMoreList.add(appConfig.detailMessage1);
								detailRewardConditionMoreList.add(appConfig.detailMessage2);
							}else{
								detailRewardConditionMoreList.add(appConfig.defaultDetailMessage);
							}
							campaign.setDetailRewardConditionMessageList(detailRewardConditionMoreList);
						}
					}catch(Exception e){}

					//참여절차 고객 전달 메시지 배열
					try{
						// Participation step messages have no fallback; an absent or empty value
						// leaves the list unset.
						if(campaignJson.has("ParticipationStepMessageList") && !campaignJson.isNull("ParticipationStepMessageList")){
							String participationStepMessageList = campaignJson.getString("ParticipationStepMessageList");
							if(participationStepMessageList != null && participationStepMessageList.length() > 0){

								JSONArray participationMessageList = new JSONArray(participationStepMessageList);

								List<String> messageList = new ArrayList<String>();

								for(int ls = 0 ; ls < participationMessageList.length() ; ls++){
									messageList.add(participationMessageList.getString(ls));
								}

								campaign.setParticipationStepMessageList(messageList);
							}
						}
					}catch(Exception e){}

					campaign.setScheduled(false);

					// For participation type 10, the install check on packageName replaces
					// whatever the target and detarget rules decided. Such an entry is therefore
					// listed only when that package is installed.
					if(partiTypeCode == 10){
						isContinue = isPackageInstalled(context, packageName);
					}				

					if(isContinue)
						campaigns.add(campaign);
				}	
			}

			// CPM 캠페인
			try{
				// The CPM section has its own try, so a bad entry ends only this section; entries
				// already appended stay in the list and news parsing still runs.
				if(obj.has("CPMCampaigns") && !obj.isNull("CPMCampaigns") && obj.getJSONArray("CPMCampaigns").length() > 0){

					JSONArray cpmCampaigns = new JSONArray(obj.getString("CPMCampaigns"));

					if(campaigns == null)
						campaigns = new ArrayList<SessionState>();

					for(int i=0 ; i<cpmCampaigns.length() ; i++){
						SessionState campaign = new SessionState();

						JSONObject campaignJson = cpmCampaigns.getJSONObject(i);

						if(campaignJson.has("Auth") && !campaignJson.isNull("Auth"))
							campaign.setAuth(campaignJson.getString("Auth"));

						if(campaignJson.has("PartiTypeCode") && !campaignJson.isNull("PartiTypeCode"))
							campaign.setPartiTypeCode(campaignJson.getInt("PartiTypeCode"));

						// Id is read with getInt and turned into a string, so a value that cannot
						// be coerced to an int throws and ends the CPM section.
						if(campaignJson.has("Id") && !campaignJson.isNull("Id"))
							campaign.setId(""+campaignJson.getInt("Id"));

						if(campaignJson.has("Key") && !campaignJson.isNull("Key"))
							campaign.setAdKey(campaignJson.getString("Key"));

						if(campaignJson.has("Name") && !campaignJson.isNull("Name"))
							campaign.setName(campaignJson.getString("Name"));

						// Impression and click tracking arrays are re-parsed from text and keep
						// server order; an empty array leaves the field unset.
						if(campaignJson.has("ImpressionURLs") && !campaignJson.isNull("ImpressionURLs")){
							JSONArray imp = new JSONArray(campaignJson.getString("ImpressionURLs"));

							if(imp != null && imp.length() >0){
								List<String> imps = new ArrayList<String>();

								for(int e=0; e < imp.length(); e++){
									imps.add(imp.getString(e));
								}

								campaign.setImpressionUrls(imps);
							}
						}

						if(campaignJson.has("ClickTrackingURLs") && !campaignJson.isNull("ClickTrackingURLs")){
							JSONArray clicks = new JSONArray(campaignJson.getString("ClickTrackingURLs"));

							if(clicks != null && clicks.length()>0){
								List<String> clicks2 = new ArrayList<String>();

								for(int e=0; e<clicks.length();e++){
									clicks2.add(clicks.getString(e));
								}

								campaign.setClickTrackingUrls(clicks2);
							}
						}

						if(campaignJson.has("Reward") && !campaignJson.isNull("Reward"))
							campaign.setReward(campaignJson.getInt("Reward"));

						if(campaignJson.has("Title") && !campaignJson.isNull("Title"))
							campaign.setAdTitle(campaignJson.getString("Title"));

						if(campaignJson.has("Description") && !campaignJson.isNull("Description"))
							campaign.setAdDescription(campaignJson.getString("Description"));

						// For CPM entries ClickUrl is stored as the landing URL without the https
						// rewrite used by the webtoon and news sections.
						if(campaignJson.has("ClickUrl") && !campaignJson.isNull("ClickUrl"))
							campaign.setLandingUrl(campaignJson.getString("ClickUrl"));

						if(campaignJson.has("CTA") && !campaignJson.isNull("CTA"))
							campaign.setCta(campaignJson.getString("CTA"));

						// IconUrl is stored both as iconUrl and as iconImgUrl.
						if(campaignJson.has("IconUrl") && !campaignJson.isNull("IconUrl")){
							campaign.setIconUrl(campaignJson.getString("IconUrl"));
							campaign.setIconImgUrl(campaignJson.getString("IconUrl"));
						}

						if(campaignJson.has("ImageUrl") && !campaignJson.isNull("ImageUrl")){
							campaign.setUserSignature(campaignJson.getString("ImageUrl"));
							campaign.setFeedMainImgUrl(campaignJson.getString("ImageUrl"));
						}

						if(campaignJson.has("IsDeeplink") && !campaignJson.isNull("IsDeeplink"))
							campaign.setDeeplink(campaignJson.getBoolean("IsDeeplink"));

						if(campaignJson.has("IntegrationTypeCode") && !campaignJson.isNull("IntegrationTypeCode"))
							campaign.setIntegrationTypeCode(campaignJson.getInt("IntegrationTypeCode"));

						if(campaignJson.has("ConditionText") && !campaignJson.isNull("ConditionText"))
							campaign.setConditionText(campaignJson.getString("ConditionText"));

						// CPM entries always have the landing-browser flag forced to true, and no
						// response field can change it.
						campaign.setLandingWebBrowser(true);
						campaign.setScheduled(false);
						campaign.setDescription(page.getRewardCurrency());

						campaigns.add(campaign);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}

			// 뉴스탭
			try {

				// The news section mirrors the webtoon fields, but its https-upgraded ClickUrl
				// goes to the landing URL rather than the click URL. It has its own try with the
				// same partial-keep behaviour.
				if(obj.has("NewsCampaigns") && !obj.isNull("NewsCampaigns") && obj.getJSONArray("NewsCampaigns").length() > 0){

					JSONArray newsCampaigns = new JSONArray(obj.getString("NewsCampaigns"));

					if(campaigns == null)
						campaigns = new ArrayList<SessionState>();

					for(int i=0 ; i<newsCampaigns.length() ; i++){
						SessionState campaign = new SessionState();

						JSONObject campaignJson = newsCampaigns.getJSONObject(i);

						if(campaignJson.has("PartiTypeCode") && !campaignJson.isNull("PartiTypeCode"))
							campaign.setPartiTypeCode(campaignJson.getInt("PartiTypeCode"));

						if(campaignJson.has("Id") && !campaignJson.isNull("Id"))
							campaign.setId(campaignJson.getString("Id"));

						if(campaignJson.has("Key") && !campaignJson.isNull("Key"))
							campaign.setAdKey(campaignJson.getString("Key"));

						if(campaignJson.has("Reward") && !campaignJson.isNull("Reward"))
							campaign.setReward(campaignJson.getInt("Reward"));

						if(campaignJson.has("Title") && !campaignJson.isNull("Title"))
							campaign.setAdTitle(campaignJson.getString("Title"));

						if(campaignJson.has("Description") && !campaignJson.isNull("Description"))
							campaign.setAdDescription(campaignJson.getString("Description"));

						if(campaignJson.has("ClickUrl") && !campaignJson.isNull("ClickUrl")){
							String clickUrl = campaignJson.getString("ClickUrl");
							if(clickUrl != null && !clickUrl.contains("https://")){
								clickUrl = clickUrl.replaceFirst("^http://", "https://");
							}
							campaign.setLandingUrl(clickUrl);
						}

						if(campaignJson.has("CTA") && !campaignJson.isNull("CTA"))
							campaign.setCta(campaignJson.getString("CTA"));

						if(campaignJson.has("ImageUrl") && !campaignJson.isNull("ImageUrl")){
							campaign.setUserSignature(campaignJson.getString("ImageUrl"));
							campaign.setFeedMainImgUrl(campaignJson.getString("ImageUrl"));
						}

						if(campaignJson.has("IconUrl") && !campaignJson.isNull("IconUrl"))
							campaign.setIconImgUrl(campaignJson.getString("IconUrl"));

						if(campaignJson.has("IntegrationTypeCode") && !campaignJson.isNull("IntegrationTypeCode"))
							campaign.setIntegrationTypeCode(campaignJson.getInt("IntegrationTypeCode"));

						if(campaignJson.has("ConditionText") && !campaignJson.isNull("ConditionText"))
							campaign.setConditionText(campaignJson.getString("ConditionText"));

						// Like webtoon entries, news entries default RewardConditionSec to 31 and
						// LandingWebBrowser to false.
						if(campaignJson.has("RewardConditionSec") && !campaignJson.isNull("RewardConditionSec"))
							campaign.setRewardConditionSec(campaignJson.getInt("RewardConditionSec"));
						else
							campaign.setRewardConditionSec(31);

						if(campaignJson.has("UseWebViewCache") && !campaignJson.isNull("UseWebViewCache"))
							campaign.setUseWebViewCache(campaignJson.getBoolean("UseWebViewCache"));
						
						if(campaignJson.has("WebViewScrollThreshold") && !campaignJson.isNull("WebViewScrollThreshold"))
							campaign.setWebViewScrollThreshold(campaignJson.getInt("WebViewScrollThreshold"));

						if(campaignJson.has("LandingWebBrowser") && !campaignJson.isNull("LandingWebBrowser"))
							campaign.setLandingWebBrowser(campaignJson.getBoolean("LandingWebBrowser"));
						else
							campaign.setLandingWebBrowser(false);

						campaign.setScheduled(false);
						campaign.setDescription(page.getRewardCurrency());

						campaigns.add(campaign);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// This line is reached only when the scheduled and regular sections did not throw. The
			// list may still be null if no section had entries.
			page.setCampaigns(campaigns);

		} catch(Exception e) {
			// The page is returned as filled before the exception, so callers must handle a
			// missing campaign list as well as a false result.
			e.printStackTrace();
		}

		return page;
	}

	/**
	 * Parses one campaign object with the same field mapping as regular list entries. It returns
	 * null, without printing a trace, on any exception, including null or malformed text. Unlike
	 * the list path, it applies no RewardConditionSec default, sub tab or message lists.
	 */
	public static SessionState parseCampaign(Context context, String campaignJson){
		SessionState campaign = new SessionState();

		try{

			JSONObject campaignObject = new JSONObject(campaignJson);

			boolean isContinue = true;

			int partiTypeCode = 0;
			String packageName = "";
			if(campaignObject.has("Auth") && !campaignObject.isNull("Auth"))
				campaign.setAuth(campaignObject.getString("Auth"));

			if(campaignObject.has("Desc") && !campaignObject.isNull("Desc"))
				campaign.setDesc(campaignObject.getString("Desc"));

			if(campaignObject.has("IconImgURL") && !campaignObject.isNull("IconImgURL"))
				campaign.setIconImgUrl(campaignObject.getString("IconImgURL"));

			if(campaignObject.has("IsChoiceOffer") && !campaignObject.isNull("IsChoiceOffer"))
				campaign.setChoiceOffer(campaignObject.getBoolean("IsChoiceOffer"));

			if(campaignObject.has("Key") && !campaignObject.isNull("Key"))
				campaign.setCampaignKey(campaignObject.getString("Key"));

			if(campaignObject.has("PackageName") && !campaignObject.isNull("PackageName")){
				packageName = campaignObject.getString("PackageName");
				campaign.setPackageName(packageName);
			}

			if(campaignObject.has("PartiTypeCode") && !campaignObject.isNull("PartiTypeCode")){
				partiTypeCode = campaignObject.getInt("PartiTypeCode");
				campaign.setPartiTypeCode(partiTypeCode);
			}

			if(campaignObject.has("BadgeTypeCode") && !campaignObject.isNull("BadgeTypeCode"))		
				campaign.setBadgeTypeCode(campaignObject.getInt("BadgeTypeCode"));

			if(campaignObject.has("IsOverseaOffer") && !campaignObject.isNull("IsOverseaOffer"))		
				campaign.setOverseaOffer(campaignObject.getBoolean("IsOverseaOffer"));

			try{
				if(campaignObject.has("TargetPackageName") && !campaignObject.isNull("TargetPackageName")){
					String tempTargetPackageName = campaignObject.getString("TargetPackageName");
					if(tempTargetPackageName != null && tempTargetPackageName.length() > 0){

						JSONArray targetPackageList = new JSONArray(tempTargetPackageName);
						String[] targetPackageArray = new String[targetPackageList.length()];

						for(int e = 0 ; e < targetPackageList.length() ; e++){
							targetPackageArray[e] = targetPackageList.getString(e);
						}
						if(targetPackageArray != null && targetPackageArray.length > 0){
							isContinue = false;
							for(int index=0; index<targetPackageArray.length; index++){
								targetPackageArray[index] = targetPackageArray[index].trim();
								if(targetPackageArray[index] != null && targetPackageArray[index].length() > 0){
									isContinue = isPackageInstalled(context, targetPackageArray[index]); 
									if(isContinue)
										break;
								}
							}
						}
					}
				}
			}catch(Exception e){
			}					

			try{
				if(isContinue){
					if(campaignObject.has("DetargetPackageName") && !campaignObject.isNull("DetargetPackageName")){
						String tempDetargetPackageName = campaignObject.getString("DetargetPackageName");
						if(tempDetargetPackageName != null && tempDetargetPackageName.length() > 0){

							JSONArray detargetPackageList = new JSONArray(tempDetargetPackageName);
							String[] detargetPackageArray = new String[detargetPackageList.length()];

							for(int e = 0 ; e < detargetPackageList.length() ; e++){
								detargetPackageArray[e] = detargetPackageList.getString(e);
							}
							if(detargetPackageArray != null && detargetPackageArray.length > 0){
								for(int index=0; index<detargetPackageArray.length; index++){
									detargetPackageArray[index] = detargetPackageArray[index].trim();
									if(detargetPackageArray[index] != null && detargetPackageArray[index].length() > 0){
										isContinue = !isPackageInstalled(context, detargetPackageArray[index]); 
										if(!isContinue)
											break;
									}
								}
							}
						}
					}
				}
			}catch(Exception e){
			}

			if(campaignObject.has("Reward") && !campaignObject.isNull("Reward"))	
				campaign.setRewardText(campaignObject.getString("Reward"));

			// As in the list parser, Title fills the campaign URL and the feed title, and a later
			// FeedTitle overrides the latter.
			if(campaignObject.has("Title") && !campaignObject.isNull("Title")){
				campaign.setCampaignUrl(campaignObject.getString("Title"));
				campaign.setFeedTitle(campaignObject.getString("Title"));
			}

			if(campaignObject.has("IsSpecialOffer") && !campaignObject.isNull("IsSpecialOffer")){
				campaign.setSpecialOffer(campaignObject.getBoolean("IsSpecialOffer"));
			}

			// SpecialOfferImgURL sets the feed main image, which a later FeedMainImgURL replaces.
			if(campaignObject.has("SpecialOfferImgURL") && !campaignObject.isNull("SpecialOfferImgURL")){
				campaign.setSpecialOfferImgUrl(campaignObject.getString("SpecialOfferImgURL"));
				campaign.setFeedMainImgUrl(campaignObject.getString("SpecialOfferImgURL"));
			}

			if(campaignObject.has("RewardCondition") && !campaignObject.isNull("RewardCondition"))
				campaign.setRewardCondition(campaignObject.getString("RewardCondition"));

			if(campaignObject.has("UseRedirectURL") && !campaignObject.isNull("UseRedirectURL"))
				campaign.setUseRedirectUrl(campaignObject.getBoolean("UseRedirectURL"));

			if(campaignObject.has("RedirectURL") && !campaignObject.isNull("RedirectURL"))
				campaign.setRedirectUrl(campaignObject.getString("RedirectURL"));

				// RewardDetail is re-parsed from its getString text; Quantity becomes the reward
				// quantity and Unit the description.
				if(campaignObject.has("RewardDetail") && !campaignObject.isNull("RewardDetail")){
					JSONObject rewardDetailJson = new JSONObject(campaignObject.getString("RewardDetail"));

					if(rewardDetailJson.has("Quantity") && !rewardDetailJson.isNull("Quantity"))
						campaign.setRewardQuantity(rewardDetailJson.getLong("Quantity"));

					if(rewardDetailJson.has("Unit") && !rewardDetailJson.isNull("Unit"))
						campaign.setDescription(rewardDetailJson.getString("Unit"));
				}

			if(campaignObject.has("FeedTitle") && !campaignObject.isNull("FeedTitle"))
				campaign.setFeedTitle(campaignObject.getString("FeedTitle"));

			if(campaignObject.has("FeedDesc") && !campaignObject.isNull("FeedDesc"))
				campaign.setFeedDesc(campaignObject.getString("FeedDesc"));

			if(campaignObject.has("FeedMainImgURL") && !campaignObject.isNull("FeedMainImgURL"))
				campaign.setFeedMainImgUrl(campaignObject.getString("FeedMainImgURL"));

			if(campaignObject.has("FeedDetailImgURL") && !campaignObject.isNull("FeedDetailImgURL"))
				campaign.setFeedDetailImgUrl(campaignObject.getString("FeedDetailImgURL"));

			if(campaignObject.has("FeedParticipationStep") && !campaignObject.isNull("FeedParticipationStep"))
				campaign.setFeedParticipationStep(campaignObject.getString("FeedParticipationStep"));

			if(campaignObject.has("FeedParticipationImgURL") && !campaignObject.isNull("FeedParticipationImgURL"))
				campaign.setFeedParticipationImgUrl(campaignObject.getString("FeedParticipationImgURL"));
			
			if(campaignObject.has("FeedMustReadDesc") && !campaignObject.isNull("FeedMustReadDesc"))
				campaign.setFeedMustReadDesc(campaignObject.getString("FeedMustReadDesc"));

			// A standalone campaign is always marked not scheduled.
			campaign.setScheduled(false);


		}catch(Exception e){
			// Fields set before the failure are discarded and the caller receives null.
			return null;
		}


		return campaign;
	}

	/**
	 * Builds the sub-tab list from SubTabInfos and always returns at least one tab.
	 */
	public static List<SubTab> parseSubTabs(Context context, String jsonPage ) {

		List<SubTab> subTabList = new ArrayList<>();

		try{
			JSONObject obj = new JSONObject(jsonPage);

			if(obj.has("SubTabInfos") && !obj.isNull("SubTabInfos")){
				// getJSONArray requires a real array here; a string holding array text throws,
				// which leads to the default tab.
				JSONArray subTabs = obj.getJSONArray("SubTabInfos");

				if(subTabs != null && subTabs.length() > 0){
					for(int i =0; i < subTabs.length() ; i++){
						JSONObject tempSubTab = subTabs.getJSONObject(i);
						SubTab tempSubTabObject = new SubTab();

						// A tab missing SubTabNo or SubTabTitle keeps the SubTab defaults for that
						// field but is still added.
						if(tempSubTab.has("SubTabNo") && !tempSubTab.isNull("SubTabNo"))
							tempSubTabObject.setSubTabNo(tempSubTab.getInt("SubTabNo"));
						if(tempSubTab.has("SubTabTitle") && !tempSubTab.isNull("SubTabTitle"))
							tempSubTabObject.setSubTabTitle(tempSubTab.getString("SubTabTitle"));

						subTabList.add(tempSubTabObject);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// finally runs after success or failure. When nothing was parsed (key missing, empty
			// array, or a failure before the first tab), one default tab numbered 0 with a fixed
			// title is added. Tabs parsed before a mid-array failure are kept, and no default is
			// added then.
			if(subTabList.size() == 0){
				SubTab defaultSubTab = new SubTab();
				defaultSubTab.setSubTabTitle("전체");
				defaultSubTab.setSubTabNo(0);

				subTabList.add(defaultSubTab);
			}
		}
		return subTabList;
	}

	/**
	 * Queries the package manager for application info with flags 0. getApplicationInfo throws
	 * NameNotFoundException for a package not on the device, and any exception from any cause is
	 * reported as not installed.
	 */
	private static boolean isPackageInstalled(Context context, String _packageName){
        try {
            context.getPackageManager().getApplicationInfo(_packageName, 0);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
}
