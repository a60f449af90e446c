/*
 * Static entry points that pass a host app's calls into the AdPopcornManager singleton, the
 * PreferenceStore and ApStyleManager. The offerwall openers follow one sequence. They build a map
 * of style keys, register it with ApStyleManager and fill an APOfferwallTabInfo. They then call
 * checkEnvironment and usually collectAction, and finally start an offerwall activity whose intent
 * extras carry the tab info. The class keeps no state of its own; everything shared lives in those
 * singletons and in ApRewardStyle.startTabIndex. Every method except openURL catches Exception, so
 * a failure is printed or silently dropped and never reaches the caller.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;

import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPRewardInfoCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAdPopcornParticipateEventListener;
import com.igaworks.adpopcorn.interfaces.IOnestoreEventListener;
import com.igaworks.adpopcorn.renewal.ApRewardOfferWallActivity;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;
import com.igaworks.adpopcorn.renewal.layout.web.ApRewardWebOfferWallLayout;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.ApStyleManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The class has no fields and every method is static. Each call fetches the manager afresh through
 * AdPopcornManager.getInstance, so callers never hold an instance.
 */
@SuppressWarnings("deprecation")
public class AdpopcornExtension {
	/**
	 * Writes the two keys as manager settings under fixed setting names. Each key is written only
	 * when TextStyler.isNotEmpty accepts it, so a null or empty key leaves that setting untouched
	 * while the other one can still be updated.
	 */
	public static void setAppKeyAndHashKey(Context context, String appKey, String hashKey){
		try {
			AdPopcornManager adpopcornManager = AdPopcornManager.getInstance(context);
			if (TextStyler.isNotEmpty(appKey)) {
				adpopcornManager.onSettingChanged("adpopcorn_app_key", appKey);
			}

			if (TextStyler.isNotEmpty(hashKey)) {
				adpopcornManager.onSettingChanged("adpopcorn_hash_key", hashKey);
			}
		} catch(Exception e) {
			// Any exception, including one thrown by getInstance, is only printed, so the caller
			// gets no sign that a key was not applied.
			e.printStackTrace();
		}
	}

	/**
	 * Saves the market value in two places: first in the persistent preference group
	 * "adpopcorn_parameter", then in the live manager through setMarket. Because the preference
	 * write comes first, it is already stored if the manager call throws.
	 */
	public static void setMarketPlace(Context context, String strMarketPlace){
		try{
			PreferenceStore.getInstance().put(context, "adpopcorn_parameter", "adpopcorn_sdk_market", strMarketPlace);

			AdPopcornManager.getInstance(context).setMarket(strMarketPlace);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Hands the caller's key and value straight to onSettingChanged, the same call
	 * setAppKeyAndHashKey uses with its fixed setting names.
	 */
	public static void setUserFilter(Context context, String filterKey, String filterValue){
		try {
			AdPopcornManager.getInstance(context).onSettingChanged(filterKey, filterValue);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	//offerwall
	public static void openOnestoreOfferWall(Context context, ArrayList<String> filteredCampaignKeyList, String appKey, String hashKey, boolean useOnestoreCommonPoint, IOnestoreEventListener eventListener) {
		// Opens the offerwall styled as custom media mode 1. The steps are: style map, tab info,
		// environment check and open event, listener registration, then an activity launch with
		// the keys and campaign filter as extras.
		try {
			// 컨텍스트를 이용해서 AdPopcornManager 객체를 초기화 합니다.
			AdPopcornManager adPopcornManager = AdPopcornManager.getInstance(context);

			// When the manager's settings report active, the method returns at once, so none of
			// the styling, listener registration or activity launch below runs in that state.
			if(adPopcornManager.getSettings().isActive()) return;


			// A fresh map on each call. Color.parseColor turns each hex string into a packed ARGB
			// int, and for eight-digit strings the first pair is alpha: "#4Dffffff" gives alpha
			// 0x4D = 77 of 255, so white at about 30% opacity.
			HashMap<String, Object> customSettingMap = new HashMap<>();
			// Mode value 1 tags this style set. openCustomMediaOfferwall puts 2 or 3 under the
			// same key in its own branches.
			customSettingMap.put("OFFERWALL_CUSTOM_MEDIA_MODE", 1);

			customSettingMap.put("OFFERWALL_TITLE_TEXT","포인트 무료 충전소");
			customSettingMap.put("OFFERWALL_BG_COLOR", Color.parseColor("#ffffff"));
			customSettingMap.put("OFFERWALL_NAVIGATION_TOP_BAR_MODE",true);
			customSettingMap.put("TOP_BAR_HEIGHT", 70);

			customSettingMap.put("TOP_BAR_BG_COLOR", Color.parseColor("#ffffff"));
			customSettingMap.put("TOP_BAR_TEXT_COLOR", Color.parseColor("#000000"));
			customSettingMap.put("TOP_BAR_TEXT_SIZE_DP", 17);
			customSettingMap.put("TOP_BAR_BACK_BTN_L_PADDING", 20);
			customSettingMap.put("TOP_BAR_BACK_BTN_R_PADDING", 8);

			customSettingMap.put("OFFERWALL_TAB_BAR_HEIGHT", 40);
			customSettingMap.put("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_ENABLE", true);

			customSettingMap.put("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_SIZE_DP", 15);
			customSettingMap.put("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_COLOR", Color.parseColor("#4b469c"));
			customSettingMap.put("OFFERWALL_REWARD_SUMMARY_BAR_HEIGHT", 48);
			customSettingMap.put("FEED_OFFERWALL_TOTAL_REWARD_PRE_TEXT_COLOR", Color.parseColor("#ffffff"));
			customSettingMap.put("FEED_OFFERWALL_TOTAL_REWARD_TEXT_COLOR", Color.parseColor("#ff3543"));

			// The back button image is a drawable id from the app's R class, and APSize gives its
			// width and height as 30 by 30.
			customSettingMap.put("TOP_BAR_BACK_BTN_RESOURCE_ID", R.drawable.onestore_gnb_gnb_back);
			customSettingMap.put("TOP_BAR_BACK_BTN_RESOURCE_SIZE", new APSize(30, 30));

			customSettingMap.put("OFFERWALL_TAB_SELECT_TEXT_COLOR", Color.parseColor("#0f0c3f"));

			// Bottom bar
			customSettingMap.put("DISABLE_BOTTOM_BAR_ICON", true);
			customSettingMap.put("BOTTOM_BAR_TEXT_SIZE_DP", 13);
			customSettingMap.put("BOTTOM_BAR_TEXT_BOLD", false);
			customSettingMap.put("BOTTOM_BAR_HEIGHT", 40);
			customSettingMap.put("BOTTOM_BAR_TEXT_DIVIDER_COLOR", Color.parseColor("#4Dffffff"));
			customSettingMap.put("BOTTOM_BAR_LINK_TEXT","by ONE store");


			// FEED DETAIL DIALOG
			customSettingMap.put("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR", Color.parseColor("#4b469c"));
			customSettingMap.put("FEED_DETAIL_DIALOG_BTN_COLOR", Color.parseColor("#272558"));

			//SPLASH_DIALOG
			customSettingMap.put("SPLASH_DIALOG_TOTAL_REWARD_PRE_TEXT_COLOR", Color.parseColor("#ffffff"));
			customSettingMap.put("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR", Color.parseColor("#ff3543"));

			//REWARD_HISTORY_BTN
			customSettingMap.put("REWARD_HISTORY_BTN_TEXT_SIZE_DP", 15);
			customSettingMap.put("REWARD_HISTORY_BTN_TEXT_COLOR", Color.parseColor("#4b469c"));

			//CS_DIALOG
			customSettingMap.put("CS_DIALOG_LR_PADDING", 20);
			customSettingMap.put("CS_DIALOG_TOP_PADDING", 0);
			customSettingMap.put("CS_DIALOG_FAQ_LAYOUT_BG_COLOR", Color.parseColor("#f7f7f8"));
			customSettingMap.put("CS_DIALOG_FAQ_LAYOUT_STROKE_COLOR", Color.parseColor("#f7f7f8"));
			customSettingMap.put("CS_DIALOG_FAQ_LAYOUT_STROKE_DP", 0);

			customSettingMap.put("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR", Color.parseColor("#272558"));
			customSettingMap.put("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR", Color.parseColor("#ffffff"));
			customSettingMap.put("COMMON_DIALOG_BTN_CORNER_ROUND_DP", 22);
			customSettingMap.put("COMMON_DIALOG_BTN_STROKE_DP", 1);
			customSettingMap.put("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR", Color.parseColor("#acaac4"));
			// An eight-digit colour again: alpha 0x7f = 127, so this text colour is drawn at
			// roughly half opacity.
			customSettingMap.put("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR", Color.parseColor("#7f4b469c"));
			customSettingMap.put("PRIVACY_POLICE_DIALOG_CHECKBOX_SIZE", new APSize(30, 30));
			customSettingMap.put("CS_DIALOG_MESSAGE_LAYOUT_STROKE_DP", 1);
			customSettingMap.put("CS_DIALOG_MESSAGE_LAYOUT_STROKE_COLOR", Color.parseColor("#e1e1e1"));
			customSettingMap.put("CS_DIALOG_MESSAGE_LAYOUT_BG_COLOR", Color.parseColor("#ffffff"));
			customSettingMap.put("CS_DIALOG_ALL_LAYOUT_CORNER_ROUND_DP", 15);

			customSettingMap.put("REWARD_HISTORY_DIALOG_LR_PADDING", 20);
			customSettingMap.put("REWARD_HISTORY_DIALOG_TOP_PADDING", 10);
			customSettingMap.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_BG_COLOR", Color.parseColor("#ffffff"));
			customSettingMap.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP", 12);
			customSettingMap.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR", Color.parseColor("#000000"));
			customSettingMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR", Color.parseColor("#000000"));
			customSettingMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR", Color.parseColor("#ff3543"));
			customSettingMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP", 12);
			customSettingMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP", 12);

			customSettingMap.put("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_SIZE", new APSize(19, 19));
			customSettingMap.put("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_ID", R.drawable.onestore_ic_detail_point);


			customSettingMap.put("CAMPAIGN_LIST_APP_ICON_SIZE", new APSize(56, 56));

			customSettingMap.put("OFFERWALL_LIST_ITEM_HEIGHT", 91);
			customSettingMap.put("OFFERWALL_LIST_ITEM_DIVIDER_HEIGHT", 1);

			customSettingMap.put("CAMPAIGN_LIST_FOOTER_MARGIN_DP", 34);
			// "#B3000000" parses to alpha 0xB3 = 179 of 255, so the bottom bar is black at about
			// 70% opacity.
			customSettingMap.put("BOTTOM_BAR_BG_COLOR", Color.parseColor("#B3000000"));
			customSettingMap.put("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR", Color.parseColor("#4b469c"));
			customSettingMap.put("DIALOG_BG_OPACITY", 60);

			// The caller's common-point flag reaches the offerwall only through this style map,
			// not through the intent extras.
			customSettingMap.put("USE_ONESTORE_COMMON_POINT", useOnestoreCommonPoint);

			// The map is registered here, before startActivity further down, so the style is in
			// place by the time the offerwall activity is launched.
			ApStyleManager.setCustomOfferwallStyle(customSettingMap);


			AppConfig appConfig = AppConfig.getInstance();
			// Three tabs. setTabTitle and setTabType both take five slots, so the two slots past
			// the tab count get empty titles and the placeholder types 0 and -1.
			APOfferwallTabInfo tabInfo = new APOfferwallTabInfo();
			tabInfo.setTabCount(3);
			// The start tab comes from the static ApRewardStyle.startTabIndex, so every opener in
			// this class shares whatever value it holds at call time.
			tabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
			tabInfo.setTabTitle(appConfig.tabTitleFirstOnestore, appConfig.tabTitleSecondOnestore, appConfig.tabTitleFifth, "", "");
			tabInfo.setTabType(10, 8, 9, 0, -1);

			// Runs the manager's environment check, then records an "open_offerwall" action tagged
			// with this offerwall's label.
			adPopcornManager.checkEnvironment(context);
			adPopcornManager.collectAction("open_offerwall", "onestore_offerwall");

			// The event listener is registered against the app key before the activity starts, so
			// it is in place for the offerwall that follows.
			adPopcornManager.addOnestoreListener(appKey, eventListener);

			// Extras for the activity: offerwallType 2, the tab info, both keys and the campaign
			// filter list. A null list is simply stored as a null extra.
			Intent intent = new Intent(context, ApOfferWallActivity_NT.class);
			intent.putExtra("offerwallType", 2);
			intent.putExtra("offerwallTabInfo", tabInfo);
			intent.putExtra("offerwallAppKey", appKey);
			intent.putExtra("offerwallHashKey", hashKey);
			intent.putStringArrayListExtra("offerwallFilterCampaignList", filteredCampaignKeyList);

			// reset the splash reward impression day
			PreferenceStore.getInstance().put(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", 0);

			// The orientation is read from the activity's current configuration, and only when the
			// context is an Activity. For any other context the extra is absent.
			if (context instanceof Activity) intent.putExtra("offerwallOrientation", ((Activity) context).getResources().getConfiguration().orientation);

			context.startActivity(intent);
			// overridePendingTransition(0, 0) turns off the launch animation. It exists only on
			// Activity, hence the type check.
			if (context instanceof Activity) ((Activity) context).overridePendingTransition(0, 0);
		} catch (Exception e) {
			// Every failure along the way, from the font-free style setup to startActivity, ends
			// here, and the offerwall just does not open.
			e.printStackTrace();
		}
	}

	/**
	 * Full-Screen offerwall
	 *
	 * @param context
	 */
	public static void openBerryPopcornOfferWall(Context context) {
		// Delegates with mode 2, whose branch below builds its own style map and two-tab layout.
		openCustomMediaOfferwall(context, 2);
	}

	/**
	 * Full-Screen offerwall
	 *
	 * @param context
	 */
	public static void openLotteMembersOfferWall(Context context) {
		// Delegates with mode 3, whose branch below builds its own style map and three-tab layout.
		openCustomMediaOfferwall(context, 3);
	}

	/**
	 * Full Screen Offerwall Open
	 *
	 * @param context
	 */
	public static void openCustomMediaOfferwall(Context context, int mediaMode) {
		// Registers the font first and then branches on mediaMode. Only 2, 3, 4 and 5 launch
		// anything; any other value, for example 1 or 6, registers just the font and returns
		// normally.
		try {

			// 컨텍스트를 이용해서 AdPopcornManager 객체를 초기화 합니다.
			AdPopcornManager adPopcornManager = AdPopcornManager.getInstance(context);

			// The same active-settings guard as the mode-1 opener. It runs before the font is
			// loaded, so in the active state nothing at all changes.
			if(adPopcornManager.getSettings().isActive()) return;

			HashMap<String, Object> fontSettingMap = new HashMap<>();
			// Typeface.createFromAsset loads the font from the app's assets folder. If the file
			// cannot be loaded it throws, the catch below takes over, and no offerwall opens.
			fontSettingMap.put("OFFERWALL_TEXTVIEW_FONT", Typeface.createFromAsset(context.getAssets(), "font/pretendardstd_regular.ttf"));
			// The font is registered as its own one-entry map, ahead of any mode-specific map.
			ApStyleManager.setCustomOfferwallStyle(fontSettingMap);

			if (mediaMode == 2) {
				// The settings are checked again here. This repeats the check at the top of the
				// method, with nothing between the two that the shown code changes.
				if(adPopcornManager.getSettings().isActive()) return;

				HashMap<String, Object> customSettingMap = new HashMap<>();
				// Mode 2 tags its style set with 2. Only this branch sets
				// ALWAYS_SHOW_SPLASH_DIALOG.
				customSettingMap.put("OFFERWALL_CUSTOM_MEDIA_MODE", 2);

				customSettingMap.put("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR", Color.parseColor("#ffffff"));
				customSettingMap.put("OFFERWALL_BG_COLOR", Color.parseColor("#fcfcfc"));
				customSettingMap.put("ALWAYS_SHOW_SPLASH_DIALOG", true);
				customSettingMap.put("OFFERWALL_TOP_PADDING", 8);
				customSettingMap.put("OFFERWALL_LR_PADDING", 0);
				customSettingMap.put("DIALOG_BG_OPACITY", 33);

				customSettingMap.put("COMMON_DIALOG_CORNER_ROUND_DP", 8);
				customSettingMap.put("COMMON_DIALOG_TITLE_TEXT_SIZE_DP", 12);
				customSettingMap.put("COMMON_DIALOG_TITLE_TEXT_COLOR", Color.parseColor("#969696"));

				customSettingMap.put("SPECIAL_OFFER_TOP_ROUND_DP", 8);

				customSettingMap.put("TOP_BAR_TEXT_COLOR", Color.parseColor("#000000"));
				customSettingMap.put("TOP_BAR_TEXT_SIZE_DP", 16);

				customSettingMap.put("OFFERWALL_LIST_ITEM_HEIGHT", 59);
				customSettingMap.put("OFFERWALL_LIST_ITEM_DIVIDER_HEIGHT", 1);
				customSettingMap.put("CAMPAIGN_LIST_APP_ICON_SIZE", new APSize(42, 42));
				customSettingMap.put("CAMPAIGN_LIST_BG_COLOR", Color.parseColor("#fcfcfc"));
				customSettingMap.put("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP", 12);
				customSettingMap.put("CAMPAIGN_LIST_TITLE_TEXT_COLOR", Color.parseColor("#232532"));
				customSettingMap.put("CAMPAIGN_LIST_FOOTER_MARGIN_DP", 0);
				// A bottom bar height of 0, in place of the 40 used by the mode-1 map.
				customSettingMap.put("BOTTOM_BAR_HEIGHT", 0);
				customSettingMap.put("OFFERWALL_NAVIGATION_TOP_BAR_MODE", true);

				// Privacy police dialog
				customSettingMap.put("PRIVACY_POLICE_DIALOG_MAIN_TITLE_TEXT_COLOR", Color.parseColor("#323232"));
				customSettingMap.put("PRIVACY_POLICE_DIALOG_MAIN_TITLE_SIZE_DP", 12);
				customSettingMap.put("PRIVACY_POLICE_DIALOG_DESC_BACKGROUND_COLOR", Color.parseColor("#ffffff"));
				customSettingMap.put("PRIVACY_POLICE_DIALOG_CHECKBOX_SIZE", new APSize(21,21));
				customSettingMap.put("PRIVACY_POLICE_DIALOG_NORMAL_CHECKBOX_RESOURCE_ID", R.drawable.tpmn_checknull);
				customSettingMap.put("PRIVACY_POLICE_DIALOG_SELECT_CHECKBOX_RESOURCE_ID", R.drawable.tpmn_check);
				customSettingMap.put("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_SIZE_DP", 10);
				customSettingMap.put("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_TEXT_COLOR", Color.parseColor("#969696"));
				customSettingMap.put("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP", 11);
				customSettingMap.put("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_COLOR", Color.parseColor("#323232"));
				customSettingMap.put("COMMON_DIALOG_POSITIVE_BTN_SIZE", new APSize(128, 32));
				customSettingMap.put("COMMON_DIALOG_NEGATIVE_BTN_SIZE", new APSize(128, 32));

				customSettingMap.put("COMMON_DIALOG_BTN_CORNER_ROUND_DP", 15);
				customSettingMap.put("COMMON_DIALOG_BTN_STROKE_DP", 1);
				customSettingMap.put("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP", 12);
				customSettingMap.put("COMMON_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP", 12);

				customSettingMap.put("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR", Color.parseColor("#ffffff"));
				customSettingMap.put("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR", Color.parseColor("#ffffff"));
				customSettingMap.put("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR", Color.parseColor("#929292"));
				customSettingMap.put("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR", Color.parseColor("#ececec"));
				// This top bar is 130 tall, against 70 in mode 1 and 50 in mode 3.
				customSettingMap.put("TOP_BAR_HEIGHT", 130);
				customSettingMap.put("OFFERWALL_TAB_BAR_HEIGHT", 32);
				customSettingMap.put("TOP_BAR_BG_COLOR", Color.parseColor("#fcfcfc"));

				customSettingMap.put("OFFERWALL_TAB_SELECT_TEXT_COLOR", Color.parseColor("#232532"));
				customSettingMap.put("OFFERWALL_TAB_UNSELECT_TEXT_COLOR", Color.parseColor("#929292"));
				customSettingMap.put("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR", Color.parseColor("#969696"));

				//CS 다이얼로그
				customSettingMap.put("CS_DIALOG_TOP_PADDING", 20);
				customSettingMap.put("CS_DIALOG_LR_PADDING", 20);
				customSettingMap.put("CS_DIALOG_FAQ_LAYOUT_BG_COLOR", Color.parseColor("#efefef"));
				customSettingMap.put("CS_DIALOG_FAQ_LAYOUT_STROKE_COLOR", Color.parseColor("#efefef"));
				customSettingMap.put("CS_DIALOG_ALL_LAYOUT_CORNER_ROUND_DP", 8);
				customSettingMap.put("CS_DIALOG_CAMPAIGN_LAYOUT_BG_COLOR", Color.parseColor("#ffffff"));
				customSettingMap.put("CS_DIALOG_CAMPAIGN_LAYOUT_STROKE_DP", 1);
				customSettingMap.put("CS_DIALOG_CAMPAIGN_LAYOUT_STROKE_COLOR", Color.parseColor("#ececec"));
				customSettingMap.put("CS_DIALOG_DROP_DOWN_ICON_COLOR", Color.parseColor("#000000"));
				//적립내역
				customSettingMap.put("REWARD_HISTORY_BTN_SIZE", new APSize(63, 26));
				customSettingMap.put("REWARD_HISTORY_BTN_TEXT_COLOR", Color.parseColor("#2a2a2a"));
				customSettingMap.put("REWARD_HISTORY_BTN_TEXT_SIZE_DP", 11);
				customSettingMap.put("REWARD_HISTORY_BTN_LINE_COLOR", Color.parseColor("#cfcfcf"));
				// The key is used as written, with its doubled underscore; the style manager
				// receives the map as built here.
				customSettingMap.put("REWARD_HISTORY_BTN__CORNER_ROUND_DP", 7);

				customSettingMap.put("CS_DIALOG_SEND_BTN_TEXT_COLOR", Color.parseColor("#ffffff"));
				customSettingMap.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR", Color.parseColor("#2a2a2a"));
				customSettingMap.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP", 11);
				customSettingMap.put("REWARD_HISTORY_DIALOG_LR_PADDING", 20);
				customSettingMap.put("REWARD_HISTORY_DIALOG_TABLE_DIVIDER_COLOR", Color.parseColor("#ececec"));
				customSettingMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR", Color.parseColor("#2a2a2a"));
				customSettingMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP", 11);
				customSettingMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR", Color.parseColor("#632185"));
				customSettingMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP", 11);
				customSettingMap.put("COMMON_DIALOG_TITLE_TEXT_COLOR", Color.parseColor("#2a2a2a"));
				customSettingMap.put("COMMON_DIALOG_TITLE_TEXT_SIZE_DP", 15);

				customSettingMap.put("CAMPAIGN_DIALOG_APP_ICON_SIZE", new APSize(42, 42));
				customSettingMap.put("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR", Color.parseColor("#ffffff"));
				customSettingMap.put("CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR", Color.parseColor("#ffffff"));
				customSettingMap.put("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR", Color.parseColor("#ffffff"));

				// Registered after the font map, and before the tab info and the activity launch.
				ApStyleManager.setCustomOfferwallStyle(customSettingMap);

				AppConfig appConfig = AppConfig.getInstance();
				APOfferwallTabInfo tabInfo = new APOfferwallTabInfo();
				// Two tabs, with titles from AppConfig. The three remaining slots get empty titles
				// and the types 0, -1 and -1.
				tabInfo.setTabCount(2);
				tabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
				tabInfo.setTabTitle(appConfig.tabTitleFirstTpmn, appConfig.tabTitleSecondTpmn, "", "", "");
				tabInfo.setTabType(8, 9, 0, -1, -1);

				adPopcornManager.checkEnvironment(context);
				// Records the open action under this mode's own label before launching.
				adPopcornManager.collectAction("open_offerwall", "tpmn_offerwall");

				Intent intent = new Intent(context, ApOfferWallActivity_NT.class);
				// This branch sends offerwallType 0, where the mode-1 opener sends 2, and it adds
				// no key, hash or campaign-filter extras.
				intent.putExtra("offerwallType", 0);
				intent.putExtra("offerwallTabInfo", tabInfo);
				// Unlike modes 1 and 3, this branch does not reset the splash impression day
				// before launching.
				if (context instanceof Activity) intent.putExtra("offerwallOrientation", ((Activity) context).getResources().getConfiguration().orientation);

				context.startActivity(intent);
				if (context instanceof Activity) ((Activity) context).overridePendingTransition(0, 0);

			} else if (mediaMode == 3) {
				// Mode 3 repeats the active check before building its map.
				if(adPopcornManager.getSettings().isActive()) return;

				HashMap<String, Object> customSettingMap = new HashMap<>();
				customSettingMap.put("OFFERWALL_CUSTOM_MEDIA_MODE", 3);

				// Mode 3 sets its own title text and navigation top bar, with 16 of left-right
				// padding and no top padding.
				customSettingMap.put("OFFERWALL_TITLE_TEXT", "엔터테인 바로적립");
				customSettingMap.put("OFFERWALL_BG_COLOR", Color.parseColor("#f5f5f5"));
				customSettingMap.put("OFFERWALL_NAVIGATION_TOP_BAR_MODE", true);
				customSettingMap.put("OFFERWALL_LR_PADDING", 16);
				customSettingMap.put("OFFERWALL_TOP_PADDING", 0);

				customSettingMap.put("TOP_BAR_HEIGHT", 50);
				customSettingMap.put("BOTTOM_BAR_HEIGHT",0);
				customSettingMap.put("TOP_BAR_BG_COLOR", Color.parseColor("#ffffff"));
				customSettingMap.put("TOP_BAR_TEXT_COLOR", Color.parseColor("#000000"));
				customSettingMap.put("TOP_BAR_TEXT_SIZE_DP", 16);
				customSettingMap.put("TOP_BAR_BACK_BTN_L_PADDING", 18);
				customSettingMap.put("TOP_BAR_BACK_BTN_R_PADDING", 18);
				customSettingMap.put("OFFERWALL_TAB_BAR_HEIGHT", 51);

				customSettingMap.put("OFFERWALL_TAB_SELECT_TEXT_COLOR", Color.parseColor("#222222"));
				customSettingMap.put("OFFERWALL_TAB_SELECT_LINE_COLOR", Color.parseColor("#222222"));
				customSettingMap.put("OFFERWALL_TAB_UNSELECT_TEXT_COLOR", Color.parseColor("#999999"));
				// "#00222222" has alpha 00, so the line under an unselected tab is fully
				// transparent.
				customSettingMap.put("OFFERWALL_TAB_UNSELECT_LINE_COLOR", Color.parseColor("#00222222"));

				customSettingMap.put("FEED_OFFERWALL_BTN_COLOR",Color.parseColor("#009bfa"));
				customSettingMap.put("CAMPAIGN_LIST_BG_COLOR",Color.parseColor("#f5f5f5"));
				customSettingMap.put("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP",8);
				customSettingMap.put("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR",Color.parseColor("#009bfa"));
				customSettingMap.put("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR",Color.parseColor("#009bfa"));
				customSettingMap.put("CAMPAIGN_LIST_TITLE_TEXT_COLOR", Color.parseColor("#222222"));
				customSettingMap.put("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP", 16);

				customSettingMap.put("TOP_BAR_CLOSE_BTN_RESOURCE_ID", R.drawable.onestore_x_ic_detail_cancel_2);
				customSettingMap.put("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE", new APSize(24, 24));
				// A reward summary bar height of 0, where mode 1 uses 48.
				customSettingMap.put("OFFERWALL_REWARD_SUMMARY_BAR_HEIGHT", 0);

				customSettingMap.put("TOP_BAR_BACK_BTN_RESOURCE_ID", R.drawable.lottemem_back);
				customSettingMap.put("TOP_BAR_BACK_BTN_RESOURCE_SIZE", new APSize(24, 24));

				customSettingMap.put("CAMPAIGN_LIST_APP_ICON_SIZE", new APSize(96, 96));
				customSettingMap.put("OFFERWALL_LIST_ITEM_HEIGHT", 128);
				// CAMPAIGN_LIST_BG_COLOR was already put above. HashMap keeps the last put for a
				// key, so the list background registered here is "#ffffff".
				customSettingMap.put("CAMPAIGN_LIST_BG_COLOR", Color.parseColor("#ffffff"));

				customSettingMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR", Color.parseColor("#009BFA"));
				customSettingMap.put("CS_DIALOG_DROP_DOWN_ICON_COLOR", Color.parseColor("#009BFA"));
				customSettingMap.put("COMMON_LIST_DIALOG_RADIO_DOT_COLOR", Color.parseColor("#009BFA"));
				customSettingMap.put("CS_DIALOG_SEND_BTN_BG_COLOR", Color.parseColor("#009BFA"));

				// Only mode 3 sets DISABLE_SPECIAL_OFFER.
				customSettingMap.put("DISABLE_SPECIAL_OFFER",true);

				ApStyleManager.setCustomOfferwallStyle(customSettingMap);

				AppConfig appConfig = AppConfig.getInstance();
				APOfferwallTabInfo tabInfo = new APOfferwallTabInfo();
				// Three tabs with the types 11, 8 and 9. The last two slots get an empty title and
				// type -1.
				tabInfo.setTabCount(3);
				tabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
				tabInfo.setTabTitle(appConfig.tabTitleFourth, appConfig.tabTitleThird, appConfig.tabTitleFifth, "", "");
				tabInfo.setTabType(11, 8, 9, -1, -1);

				adPopcornManager.checkEnvironment(context);
				// Records the open action with mode 3's label. The splash impression day is then
				// reset to 0 before the launch.
				adPopcornManager.collectAction("open_offerwall", "lottemem_offerwall");

				Intent intent = new Intent(context, ApOfferWallActivity_NT.class);
				intent.putExtra("offerwallType", 0);
				intent.putExtra("offerwallTabInfo", tabInfo);

				// reset the splash reward impression day
				PreferenceStore.getInstance().put(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", 0);

				// Orientation is added on the same Activity-only terms as in the other branches.
				if (context instanceof Activity) intent.putExtra("offerwallOrientation", ((Activity) context).getResources().getConfiguration().orientation);

				context.startActivity(intent);
				if (context instanceof Activity) ((Activity) context).overridePendingTransition(0, 0);

			} else if (mediaMode == 4 || mediaMode == 5) {
				// Modes 4 and 5 share one path. It adds no style map beyond the font, records no
				// collectAction, and launches ApRewardOfferWallActivity with five tabs.
				AppConfig appConfig = AppConfig.getInstance();
				APOfferwallTabInfo tabInfo = new APOfferwallTabInfo();
				tabInfo.setTabCount(5);
				tabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
				tabInfo.setTabTitle(appConfig.tabTitleMain, appConfig.tabTitleSecond, appConfig.tabTitleThird, appConfig.tabTitleFourth, appConfig.tabTitleFifth);
				// One type per tab, five in all: 0, 10, 8, 11 and 9, the same set
				// setDefaultViewTypeCPMTabLayout uses.
				tabInfo.setTabType(0, 10, 8, 11, 9);

				adPopcornManager.checkEnvironment(context);
				Intent intent = new Intent(context, ApRewardOfferWallActivity.class);
				intent.putExtra("offerwallType", 2);
				intent.putExtra("offerwallTabInfo", tabInfo);
				// The raw mode number travels as offerwallCustomMediaNo, so the launched activity
				// is what tells mode 4 apart from mode 5.
				intent.putExtra("offerwallCustomMediaNo", mediaMode);

				// setFlags replaces all intent flags with FLAG_ACTIVITY_NEW_TASK alone. That flag
				// lets the launch proceed from a context that is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context.startActivity(intent);
				if (context instanceof Activity) ((Activity) context).overridePendingTransition(0, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the CS page
	 *
	 * @param activity
	 */
	public static void openCSPage(Activity activity, String userKey) {
		// Needs an Activity rather than a plain Context because showOfferWallDialog receives it
		// together with the user key. Unlike the openers, it does not check whether the settings
		// are active.
		try {
			// 컨텍스트를 이용해서 AdPopcornManager 객체를 초기화 합니다.
			AdPopcornManager adPopcornManager = AdPopcornManager.getInstance(activity);

			adPopcornManager.showOfferWallDialog(activity, userKey);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Action campaign
	 * @param context
	 * @param campaignKey
	 * @param listener
	 */
	public static void tryParticipateCampaign(Context context, final String campaignKey, IAdPopcornParticipateEventListener listener) {
		try {
			// Logs at level 3 and then forwards the campaign key and listener. The empty catch
			// means a failure is neither printed nor reported to the listener by this method.
			Logger.log(context, "AP_OFFER", "tryParticipateCampaign", 3);
			AdPopcornManager.getInstance(context).tryParticipate(campaignKey, listener);
		} catch(Exception e){}
	}

	public static boolean openURL(String landingURL){
		// The only method without a try/catch, so any exception from AdPopcornManager.openUrl
		// reaches the caller. The boolean is returned unchanged.
		return AdPopcornManager.openUrl(landingURL);
	}

	public static void didGiveRewardItemWithRewardKey(Context context, String rewardKey, String rewardValue) {
		try {
			AdPopcornManager adPopcornManager =  AdPopcornManager.getInstance(context);

			// The reward is forwarded only when the manager is in full-screen mode, which
			// setFromPluginAPI sets. In any other case the call just writes a log line.
			if (adPopcornManager.isFullScreen()) {
				adPopcornManager.giveRewardItemWithRewardKey(rewardValue, rewardKey);

			} else {
				Logger.log("This method is for only Unity.\nPlease check the IgawAdpopcorn.isUnityPlatform(boolean isUnity)", context);
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void setUserAgreement(Context context, final boolean isAgree) {
		try {
			AdPopcornManager adPopcornManager =  AdPopcornManager.getInstance(context);
			// Passes the context along with the flag, so the manager can act on it with the
			// caller's context.
			adPopcornManager.setUserAgreement(context, isAgree);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setFromPluginAPI(Context context, boolean isFullScreen) {
		try {
			AdPopcornManager adPopcornManager = AdPopcornManager.getInstance(context);
			// Sets the full-screen flag that didGiveRewardItemWithRewardKey checks before it
			// forwards a reward.
			adPopcornManager.setFullScreen(isFullScreen);

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void setOfferwallImpressions(Context context) {
		try {

			String log = "Called ViewType Offerwall Impression";
			// Logs at level 0 and then records the same "open_offerwall" action the openers send,
			// with its own view-type label. No activity is started.
			Logger.log(context, "AP_OFFER", log, 0);

			// 컨텍스트를 이용해서 AdPopcornManager 객체를 초기화 합니다.
			AdPopcornManager adPopcornManager =  AdPopcornManager.getInstance(context);

			adPopcornManager.collectAction("open_offerwall", "view_type_offerwall");

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void setDefaultViewTypeTabLayout(Context context, ApRewardOfferWallLayout clientOfferLayout) {
		// Applies the font and a three-tab info, with types 0, 8 and 9, to a layout the caller
		// supplies. It neither checks the active settings nor starts an activity.
		try {
			HashMap<String, Object> customSettingMap = new HashMap<>();
			customSettingMap.put("OFFERWALL_TEXTVIEW_FONT", Typeface.createFromAsset(context.getAssets(), "font/pretendardstd_regular.ttf"));
			ApStyleManager.setCustomOfferwallStyle(customSettingMap);
			AppConfig appConfig = AppConfig.getInstance();
			APOfferwallTabInfo tabInfo = new APOfferwallTabInfo();
			tabInfo.setTabCount(3);
			tabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
			tabInfo.setTabTitle(appConfig.tabTitleMain, appConfig.tabTitleThird, appConfig.tabTitleFifth, "", "");
			tabInfo.setTabType(0, 8, 9, -1, -1);

			clientOfferLayout.setTabOfferwallInfo(tabInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as setDefaultViewTypeTabLayout, but with the five-tab title and type set used by
	 * modes 4 and 5.
	 */
	public static void setDefaultViewTypeCPMTabLayout(Context context, ApRewardOfferWallLayout clientOfferLayout) {
		try {
			HashMap<String, Object> customSettingMap = new HashMap<>();
			customSettingMap.put("OFFERWALL_TEXTVIEW_FONT", Typeface.createFromAsset(context.getAssets(), "font/pretendardstd_regular.ttf"));
			ApStyleManager.setCustomOfferwallStyle(customSettingMap);
			AppConfig appConfig = AppConfig.getInstance();
			APOfferwallTabInfo tabInfo = new APOfferwallTabInfo();
			tabInfo.setTabCount(5);
			tabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
			tabInfo.setTabTitle(appConfig.tabTitleMain, appConfig.tabTitleSecond, appConfig.tabTitleThird, appConfig.tabTitleFourth, appConfig.tabTitleFifth);
			tabInfo.setTabType(0, 10, 8, 11, 9);

			clientOfferLayout.setTabOfferwallInfo(tabInfo);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setClientRewardCallbackListener(Context context, IAPClientRewardCallbackListener rewardListener) {
		try{
			AdPopcornManager adPopcornManager = AdPopcornManager.getInstance(context);
			// Stores the listener on the manager, so it outlives this call and serves later reward
			// processing.
			adPopcornManager.setClientRewardListener(rewardListener);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void getClientPendingRewardItems(Context context) {
		try {
			AdPopcornManager adPopcornManager = AdPopcornManager.getInstance(context);
			// The method returns void and gives back nothing itself. Any outcome of
			// processPendingRewards(true) has to reach the caller some other way.
			adPopcornManager.processPendingRewards(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setCustomOfferwallLayout(Context context, ApRewardOfferWallLayout customLayout, boolean hasButton) {
		try {
			Logger.log(context, "AP_OFFER", "setCustomOfferwallLayout true", 0);
			// The returned manager is discarded. The call only makes sure the singleton is
			// obtained for this context before the layout is set up.
			AdPopcornManager.getInstance(context);

			// A null layout is skipped and no error is raised. Otherwise custom view mode is
			// switched on before initOfferwallLayout runs, with the caller's button flag and true.
			if (customLayout != null) {
				customLayout.setCustomViewMode(true);
				customLayout.initOfferwallLayout(hasButton, true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setCustomWebOfferwallLayout(Activity activity, ApRewardWebOfferWallLayout clientOfferLayout) {
		try {
			Logger.log(activity, "AP_OFFER", "setCustomOfferwallLayout", 0);
			AdPopcornManager.getInstance(activity);

			// A null layout is skipped. Otherwise the layout gets the activity, with null in the
			// first argument, and is then initialised with 1 and an empty string.
			if (clientOfferLayout != null) {
				clientOfferLayout.setOfferwallActivity(null, activity);
				clientOfferLayout.initOfferwallLayout(1, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setNoAdLandingPage(Context context, String noAdLandingUrl) {
		try {
			// Saves the URL in the "adpopcorn_sdk_flag" preference group. The empty catch drops
			// any failure without printing it.
			PreferenceStore.getInstance().put(context, "adpopcorn_sdk_flag", "no_ad_landingurl", noAdLandingUrl);
		} catch (Exception e) {
		}
	}


	public static void useFlagShowWhenLocked(Context context, boolean isEnabled) {
		try {
			Logger.log(context, "AP_OFFER", "useFlagShowWhenLocked : " + isEnabled, 0);
			// Logs the flag, then saves it in the same "adpopcorn_sdk_flag" group. A failure is
			// dropped silently.
			PreferenceStore.getInstance().put(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", isEnabled);
		} catch (Exception e) {
		}
	}

	public static void getEarnableTotalRewardInfo(Context context, IAPRewardInfoCallbackListener callbackListener){
		try {
			Logger.log(context, "AP_OFFER", "getEarnableTotalRewardInfo", 3);

			AdPopcornManager adPopcornManager = AdPopcornManager.getInstance(context);
			// The reward info is requested asynchronously as far as this method goes: it returns
			// void, so the callback listener is the only route for the result.
			adPopcornManager.requestRewardInfo(callbackListener);

		}catch (Exception e){
		}
	}
}
