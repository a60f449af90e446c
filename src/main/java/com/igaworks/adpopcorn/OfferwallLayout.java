/*
 * Builds and runs a scrollable offerwall inside a FrameLayout. It lays out its views in code,
 * loads campaigns page by page through NetworkController, filters them per tab into the list the
 * adapter shows, and walks a tapped campaign through check, package check, join and completion
 * requests. Callers set the type, tab info, orientation, custom view mode and activity first, then
 * call init, which prepares managers, endpoints and views in that order, and then loadOfferwall to
 * fetch page 1. Each request carries a numeric id, and onNetResponseListener routes each answer to
 * a handler by that id. The handlers share currentCampaign, auth, campaignKey, campaignType and
 * campaignStatus, so each step reads what the previous response stored.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleConfig;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferwallLayout extends FrameLayout implements NetworkController.NetResponseListener, OfferwallInquiryDialog.PartnerOfferwall {
	private final String logTag = "ApOneStoreOfferWallLayout";
	/**
	 * Pixel width of the default display, read in initManagers and again in
	 * reloadForConfiguration; for offerwall type 1 the reload subtracts 9 dp from it before
	 * FeaturedOfferView receives it.
	 */
	private int screenWidth;
	/**
	 * The hosting context. It is cast to Activity in several places, so it must be an Activity;
	 * most views are built on appContext, while dialogs use this one.
	 */
	private Context context;
	private Context appContext;
	/**
	 * Loaded configuration whose text fields supply the dialog messages and labels used
	 * throughout.
	 */
	private AppConfig campaignConfig;
	private AdParameters sessionManager;
	private FrameLayout rootLayout;
	private LinearLayout contentLayout;
	private TextView testModeLabel;
	private TextView emptyLabel;
	private OfferwallListAdapter adapter;
	private CampaignGridView listView;
	private CampaignGridView gridView;
	/**
	 * All campaigns fetched so far: page 1 replaces the list with the parsed one and later pages
	 * are appended, see updateCampaigns. resetCampaignLists reads it to build the per-tab lists.
	 */
	private List<SessionState> campaigns;
	/**
	 * The list the adapter was built with. After initManagers creates it, it is only cleared and
	 * refilled, never reassigned, so the adapter keeps pointing at the current contents.
	 */
	private ArrayList<SessionState> visibleCampaigns;
	/**
	 * Special offers of the current tab, one flipper page each; the banner rotates through them
	 * while there are at least two.
	 */
	private ArrayList<SessionState> specialCampaigns;
	/**
	 * Type 43 and 48 campaigns that match the current tab, gathered so refreshCampaignView can
	 * leave a type 10 first tab that has none.
	 */
	private ArrayList<SessionState> engagementCampaigns;
	/**
	 * First special offer found in the current tab; header slot 0 and the page the banner starts
	 * on.
	 */
	private SessionState featuredCampaign;
	/**
	 * In vertical mode, up to two items taken off the front of visibleCampaigns for the header
	 * view; a header tap with tag n greater than 0 opens entry n minus 1.
	 */
	private ArrayList<SessionState> rankedCampaigns;
	/**
	 * Position in specialCampaigns matching the flipper's shown child; reset to 0 whenever the
	 * flipper pages are rebuilt.
	 */
	private int rotationIndex = 0;
	private AdPopcornManager offerwallManager;
	/**
	 * Endpoints filled by initUrls from the manager's static test flag: the same six paths on
	 * either a staging or a live host.
	 */
	private String checkUrl;
	private String joinUrl;
	private String installUrl;
	private String videoDetailUrl;
	private String completeExecuteUrl;
	private String joinCpmUrl;
	/**
	 * Main-looper handler that runs rotateTask; created once and kept across reinitialisation.
	 */
	private Handler uiHandler;
	private Runnable rotateTask;
	/**
	 * Status from the last successful check response; the join flow branches on 0, 50 and 125 and
	 * stops on other values.
	 */
	private int campaignStatus;
	/**
	 * Participation type code of the campaign being joined, copied from currentCampaign when a
	 * check is sent and again when it succeeds.
	 */
	private int campaignType;
	/**
	 * Set when a status 125 package check makes the code join again; the next successful join
	 * response then sends the install completion instead of its usual action and clears the flag.
	 */
	private boolean pendingInstallCompletion = false;
	private final int minOffset = 0;
	private final int offsetMedium = 50;
	private final int offsetLarge = 125;
	private String campaignKey;
	private String campaignAuth;
	/**
	 * Current auth token: the check response's Auth replaces it, then the join response's Auth
	 * replaces it again, and the completion and video requests send whichever came last.
	 */
	private String auth;
	private String redirectUrl;
	private String participatedTid;
	private boolean hideBrowser = false;
	/**
	 * Campaign last tapped in the list or the banner; the response handlers read it rather than
	 * anything carried in the response.
	 */
	private SessionState currentCampaign = new SessionState();
	/**
	 * Detail dialog of the current campaign; its dismiss listener sets it back to null, and list
	 * and banner taps are ignored while it is showing.
	 */
	private Dialog currentDialog;
	private Dialog settingsDialog;
	/**
	 * Keys already placed during one rebuild of the lists; cleared at the start of
	 * resetCampaignLists so each rebuild deduplicates from scratch.
	 */
	private HashMap<String, String> seenKeys = new HashMap<String, String>();
	private NetworkController apiRequester;
	/**
	 * True once a list response has been handled; the scroll listener only asks for another page
	 * while it is true.
	 */
	private boolean pagingEnabled;
	/**
	 * True once pageNumber has reached pageSize, which stops further page requests.
	 */
	private boolean listLoaded;
	/**
	 * Set after a failed or offline page load; once true the scroll listener stops paging, and
	 * only initManagers sets it back to false.
	 */
	private boolean loadingMore;
	/**
	 * Next page to request. It is 1 while page 1 is being handled and is incremented after each
	 * handled list response, so it is 2 or more afterwards.
	 */
	private int pageNumber = 0;
	/**
	 * Total page count from the last list response; starts at 1 so the first request passes the
	 * pageNumber <= pageSize check.
	 */
	private int pageSize = 1;
	private LinearLayout loadingLayout;
	private FeaturedOfferView headerView;
	private LinearLayout bannerLayout;
	private ViewFlipper flipper;
	private boolean verticalMode;
	private boolean testMode;
	private Dialog infoDialog;
	private DialogFactory.LoadingDialog loadingDialog;
	private int themeId = 0;
	private boolean finishActivity = false;
	private boolean hideHeader = false;
	private Activity activity;
	private boolean customViewMode = false;
	/**
	 * Keys of featured campaigns already counted as seen on screen.
	 */
	private ArrayList<String> viewedKeys;
	/**
	 * Keys already reported by a banner tap.
	 */
	private ArrayList<String> clickedKeys;
	/**
	 * Channel sent with join requests: list taps set 1, banner taps set 3.
	 */
	private int channelCode = 1;
	private LinearLayout totalRewardLayout;
	private LinearLayout headerLayout;
	private LinearLayout tabLayout;
	private TextView totalRewardPrefix;
	private TextView totalRewardAmount;
	/**
	 * Tab labels and indicators, indexed by column. The primary lists hold the floating bar added
	 * to rootLayout, the secondary lists the copy that scrolls inside the list header; selectTab
	 * restyles both.
	 */
	private List<TextView> secondaryTabTexts;
	private List<TextView> primaryTabTexts;
	private List<ImageView> secondaryTabIndicators;
	private List<ImageView> primaryTabIndicators;
	/**
	 * Layout family of the offerwall; values 2 and 3 change how campaigns are filtered and summed,
	 * which detail dialog opens and whether the banner rotates.
	 */
	private int offerwallType = 0;
	/**
	 * Display variant passed to the adapter; subtypes 2 and 3 keep only campaigns with an image
	 * and turn the featured banner off.
	 */
	private int offerwallSubType = 0;
	private boolean inMultiWindow = false;
	private boolean splashShown;
	private String currency = "";
	/**
	 * Sum of reward quantities gathered while the lists are rebuilt, reset at the start of each
	 * refreshCampaignView.
	 */
	private long totalReward = 0L;
	private APOfferwallTabInfo tabInfo;
	/**
	 * Type code of the selected tab; TextStyler.isTabMatch pairs it with a campaign's type code,
	 * and 8 acts as the catch-all tab.
	 */
	private int currentTabType = 0;
	/**
	 * Index of the selected tab column; column 0 is drawn selected when the tabs are built.
	 */
	private int currentTab = 0;
	/**
	 * Campaign keys the host excluded; isCampaignUnseen drops them.
	 */
	private List<String> filterKeys;
	private GradientDrawable topGradient;
	private GradientDrawable tabIndicatorDrawable;
	/**
	 * Terms and FAQ pages opened through openUrl from the feed detail dialog and the empty list
	 * dialog.
	 */
	private String termsUrl = "https://m.appstore.example/mobilepoc/web/clause/page.omp?termsCode=US010605";
	private String faqUrl = "https://m.appstore.example/mobilepoc/web/customer/faqList.omp?category=MW000406";
	private String homeUrl = "https://m.appstore.example/mobilepoc/main/main.omp";
	private String appKey;
	private String hashKey;
	private boolean translucentTheme;
	/**
	 * Bar heights in dp read from StyleConfig; vertical mode overrides the top and bottom ones
	 * with 48 and 36 in buildLayout.
	 */
	private int topBarHeight;
	private int summaryBarHeight;
	private int tabBarHeight;
	private int bottomBarHeight;
	/**
	 * Web campaign dialog shown for type 51 joins; its completion callback sends the completion
	 * request.
	 */
	private CampaignDetailDialog webCampaignDialog;

	/**
	 * Constructor
	 */
	public OfferwallLayout(Context context) {
		// Only stores the contexts and fills the parent; nothing is usable until init has run.
		super(context);
		this.context = context;
		appContext = context.getApplicationContext();
		splashShown = false;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Initialize managers
	 */
	private void initManagers() {
		// Manager and settings come first because later steps and every response handler read
		// them.
		offerwallManager = AdPopcornManager.getInstance(context);
		sessionManager = offerwallManager.getSettings();
		ImageLoader.init(context);
		// Outside custom view mode the display metrics start fresh; in custom view mode the width
		// is set from rootLayout when the list arrives.
		if (!customViewMode) {
			DisplayUtil.reset();
		}
		// The cast fails for a non-Activity context; init catches the exception, and the remaining
		// setup in init is then skipped.
		DisplayUtil.init((Activity)context);
		campaignConfig = AppConfig.getInstance();
		campaignConfig.load();
		// Paging state starts at page 1 with nothing loaded and paging not stopped.
		pageNumber = 1;
		listLoaded = false;
		testMode = false;
		loadingMore = false;
		channelCode = 1;
		// The lists must exist before buildLayout, which hands visibleCampaigns to the adapter.
		visibleCampaigns = new ArrayList<SessionState>();
		specialCampaigns = new ArrayList<SessionState>();
		featuredCampaign = new SessionState();
		rankedCampaigns = new ArrayList<SessionState>();
		engagementCampaigns = new ArrayList<SessionState>();
		viewedKeys = new ArrayList<String>();
		clickedKeys = new ArrayList<String>();
		// Both gradient stops hold the same color, so the drawable is a flat rounded rectangle
		// with 15 dp corners backing the total reward bar; the indicator drawable below works the
		// same way with 17.5 dp corners.
		topGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ -15199176, -15199176 });
		topGradient.setShape(GradientDrawable.RECTANGLE);
		topGradient.setCornerRadius(DisplayUtil.dpToPx(context, 15));
		topGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		tabIndicatorDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ -14211752, -14211752 });
		tabIndicatorDrawable.setShape(GradientDrawable.RECTANGLE);
		tabIndicatorDrawable.setCornerRadius(DisplayUtil.dpToPx(context, 17.5F));
		tabIndicatorDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		screenWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// An existing network controller is kept, so a second init reuses it.
		if (apiRequester == null) {
			apiRequester = new NetworkController(context);
		}
		themeId = DialogFactory.getTheme(context);
		PreferenceStore.getInstance().putBoolean(context, "adpopcorn_sdk_flag", "isAdPopcornUser", true);
		initHandler();
		try {
			// Clears the choice impression store once per day: the stored day of year is compared
			// with today and, on a mismatch, the store is cleared and today is written. Failures
			// are ignored.
			Calendar cal = Calendar.getInstance();
			int today = cal.get(Calendar.DAY_OF_YEAR);
			int lastDay = PreferenceStore.getInstance().getInt(context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", -1);
			if (today != lastDay) {
				PreferenceStore.getInstance().clear(context, "adpopcorn_choice_impression_sp");
				PreferenceStore.getInstance().putInt(context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", today);
			}
		} catch (Exception e) {}
		// translucentTheme is passed on to the history and inquiry dialogs.
		translucentTheme = false;
		if (themeId == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
			translucentTheme = true;
		}
		// Bar heights in dp from the style settings; buildLayout overrides the top and bottom ones
		// in vertical mode.
		topBarHeight = StyleConfig.getInstance().getInt("TOP_BAR_HEIGHT");
		bottomBarHeight = StyleConfig.getInstance().getInt("BOTTOM_BAR_HEIGHT");
		tabBarHeight = StyleConfig.getInstance().getInt("OFFERWALL_TAB_BAR_HEIGHT");
		summaryBarHeight = StyleConfig.getInstance().getInt("OFFERWALL_REWARD_SUMMARY_BAR_HEIGHT");
	}

	/**
	 * Initialize UI handler and rotation task
	 */
	private void initHandler() {
		// Both objects are created only when missing, so repeated init calls reuse the handler and
		// task; onDestroy drops the task.
		if (uiHandler == null) {
			uiHandler = new Handler(Looper.getMainLooper());
		}
		if (rotateTask == null) {
			rotateTask = new Runnable() {
				@Override
				public void run() {
					rotateFeaturedCampaign();
				}
			};
		}
	}

	/**
	 * Rotate featured campaign banner
	 */
	private void rotateFeaturedCampaign() {
		// Advances the banner one page and schedules the next step, so the banner keeps turning
		// every five seconds while there are two or more special offers. With three offers and
		// rotationIndex 2, the increment gives 3, which wraps to 0. With one offer or none nothing
		// is rescheduled and the rotation stops.
		try {
			rotationIndex++;
			if (specialCampaigns != null && specialCampaigns.size() > 1) {
				if (rotationIndex >= specialCampaigns.size()) {
					rotationIndex = 0;
				}
				// showNext moves by child order, and the flipper holds one child per special offer
				// in list order, so the index and the shown page stay in step.
				featuredCampaign = specialCampaigns.get(rotationIndex);
				if (featuredCampaign != null) {
					flipper.showNext();
					startRotation();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start rotation timer
	 */
	private void startRotation() {
		// removeCallbacks first keeps at most one pending step, so repeated calls restart the five
		// second wait instead of stacking steps.
		try {
			if (uiHandler != null) {
				uiHandler.removeCallbacks(rotateTask);
				uiHandler.postDelayed(rotateTask, 5000L);
			}
		} catch (Exception e) {}
	}

	/**
	 * Stop rotation timer
	 */
	private void stopRotation() {
		// Removes the pending step; showSettingsDialog, reloadForConfiguration and onDestroy use
		// it to pause the banner.
		if (uiHandler != null) {
			uiHandler.removeCallbacks(rotateTask);
		}
	}

	/**
	 * Rebuild the visible, featured and engagement lists for the current tab
	 */
	private void resetCampaignLists() {
		// Rebuilds every derived list from campaigns for the current tab and offerwall type, adds
		// to totalReward, then moves header items and refills the flipper. An exception ends the
		// rebuild where it happened, with no report.
		try {
			if (featuredCampaign != null) {
				featuredCampaign = null;
			}
			if (specialCampaigns != null) {
				specialCampaigns.clear();
			}
			if (visibleCampaigns.size() != 0) {
				visibleCampaigns.clear();
			}
			// seenKeys is cleared here so that isCampaignUnseen deduplicates within this rebuild
			// only.
			if (seenKeys != null) {
			    seenKeys.clear();
			}
			if (engagementCampaigns.size() != 0) {
				engagementCampaigns.clear();
			}
			// Subtypes 2 and 3 never get a featured banner, whatever the style setting says.
			boolean disableFeaturedBanner = StyleConfig.getInstance().getBoolean("DISABLE_SPECIAL_OFFER");
			if (offerwallSubType == 2 || offerwallSubType == 3) {
				disableFeaturedBanner = true;
			}
			for (int i = 0; i < campaigns.size(); i++) {
				SessionState campaign = campaigns.get(i);
				// isCampaignUnseen also records the key, so a second campaign with the same key is
				// skipped; campaigns marked completed in the preference store are skipped as well.
				if (isCampaignUnseen(campaign.getCampaignKey())) {
					if (!PreferenceStore.getInstance().isCampaignCompleted(context, campaign.getCampaignKey())) {
						boolean belongsToTab = false;
						// Tab type 8 takes every campaign that no other real tab claims. With tabs
						// of types 0, 8 and 9, a campaign matching type 9 is left out of tab 8,
						// while one that no other tab matches stays in.
						if (currentTabType == 8) {
							belongsToTab = true;
							for (int t = 0; t < tabInfo.getTabCount(); t++) {
								if (tabInfo.getTabType(t) != 8 && tabInfo.getTabType(t) != 0 && TextStyler.isTabMatch(tabInfo.getTabType(t), campaign.getPartiTypeCode())) {
									belongsToTab = false;
								}
							}
						} else {
							belongsToTab = TextStyler.isTabMatch(currentTabType, campaign.getPartiTypeCode());
						}
						// Engagement types 43 and 48 are collected before the type 46 exclusion
						// below.
						if (belongsToTab && (campaign.getPartiTypeCode() == 43 || campaign.getPartiTypeCode() == 48)) {
							engagementCampaigns.add(campaign);
						}
						// Type 46 is never placed in a list but still reaches the reward sums that
						// follow.
						if (campaign.getPartiTypeCode() == 46) {
							belongsToTab = false;
						}
						// Type 2 keeps only campaigns that are not cancelable and have an image
						// URL; their reward is summed in every tab, not only the current one.
						if (offerwallType == 2) {
							if (!campaign.isCancelable() && campaign.getImageUrl() != null && campaign.getImageUrl().length() > 0) {
								if (belongsToTab) {
									visibleCampaigns.add(campaign);
								}
								try {
									// getRewardQuantity is summed as the reward amount here.
									// totalReward is reset to 0 at the start of
									// refreshCampaignView, so a rebuild never double counts.
									totalReward += campaign.getRewardQuantity();
								} catch (Exception e) {}
							}
						} else if (offerwallType == 3) {
							// The first special offer becomes the featured campaign and goes to
							// index 0; later ones are appended like ordinary items, and all of
							// them go into specialCampaigns for the flipper.
							if (belongsToTab && !campaign.isCancelable()) {
								if (!disableFeaturedBanner && campaign.isSpecialOffer()) {
									specialCampaigns.add(campaign);
									if (specialCampaigns != null && specialCampaigns.size() <= 1) {
										featuredCampaign = campaign;
										visibleCampaigns.add(0, campaign);
									} else {
										visibleCampaigns.add(campaign);
									}
								} else {
									visibleCampaigns.add(campaign);
								}
							}
							// For type 3 the sum counts every campaign that is not cancelable, in
							// any tab.
							if (!campaign.isCancelable()) {
								try {
									totalReward += campaign.getRewardQuantity();
								} catch (Exception e) {}
							}
						} else {
							if (belongsToTab && !campaign.isCancelable()) {
								// Subtypes 2 and 3 show only campaigns with an image and never use
								// special offers.
								if (offerwallSubType == 2 || offerwallSubType == 3) {
									if (campaign.getImageUrl() != null && campaign.getImageUrl().length() > 0) {
										visibleCampaigns.add(campaign);
									}
								} else {
									if (!disableFeaturedBanner && campaign.isSpecialOffer()) {
										specialCampaigns.add(campaign);
										if (specialCampaigns != null && specialCampaigns.size() <= 1) {
											featuredCampaign = campaign;
											visibleCampaigns.add(0, campaign);
										} else {
											visibleCampaigns.add(campaign);
										}
									} else {
										visibleCampaigns.add(campaign);
									}
								}
							}
							// With more than one tab, campaigns of the tab 9 and tab 10 families
							// count only when not cancelable and with an image; all others count
							// unconditionally, in or out of the current tab. A failing call drops
							// just that campaign's amount.
							try {
								if (tabInfo != null && tabInfo.getTabCount() > 1) {
									if (TextStyler.isTabMatch(9, campaign.getPartiTypeCode()) || TextStyler.isTabMatch(10, campaign.getPartiTypeCode())) {
										if (!campaign.isCancelable() && campaign.getImageUrl() != null && campaign.getImageUrl().length() > 0) {
											totalReward += campaign.getRewardQuantity();
										}
									} else {
										totalReward += campaign.getRewardQuantity();
									}
								} else {
								    totalReward += campaign.getRewardQuantity();
								}
							} catch (Exception e) {}
						}
					}
				}
			}
			// Vertical mode moves up to two items from the front of visibleCampaigns into the
			// header, only when a featured campaign exists. With five visible items two move and
			// three stay in the grid; with one item only that one moves; without a featured
			// campaign rankedCampaigns ends up empty.
			if (verticalMode) {
				if (rankedCampaigns != null) {
					rankedCampaigns.clear();
				}
				if (featuredCampaign != null) {
					if (visibleCampaigns != null && visibleCampaigns.size() > 0) {
						rankedCampaigns.add(visibleCampaigns.get(0));
						visibleCampaigns.remove(0);
					}
					if (visibleCampaigns != null && visibleCampaigns.size() > 0) {
						rankedCampaigns.add(visibleCampaigns.get(0));
						visibleCampaigns.remove(0);
					}
					headerView.bindOffers(rankedCampaigns, customViewMode);
				}
			}
			// The flipper gets one rounded image per special offer, in list order, and
			// rotationIndex goes back to 0 to match its first child.
			if (specialCampaigns != null) {
				rotationIndex = 0;
				if (flipper != null) {
					flipper.removeAllViews();
				}
				for (int i = 0; i < specialCampaigns.size(); i++) {
					RoundedImageView image = new RoundedImageView(context, DisplayUtil.dpToPx(context, 15));
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					image.setLayoutParams(params);
					flipper.addView(image);
					ImageLoader.load(context, specialCampaigns.get(i).getSpecialOfferImgUrl(), image, 0, 0, null);
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Select header tab
	 */
	private void selectTab(int tab) {
		try {
			// Tapping the tab already selected does nothing, so no refresh happens.
			if (currentTab == tab) {
				return;
			}
			// The selected indicator is an 86 by 3 dp bar at the bottom center; unselected
			// indicators get zero height.
			LayoutParams selectedParams = new LayoutParams(DisplayUtil.dpToPx(appContext, 86), DisplayUtil.dpToPx(appContext, 3));
			selectedParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			LayoutParams unselectedParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
			unselectedParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			// Row 0 is the floating bar and row 1 the copy inside the list header; both are
			// restyled so they always agree.
			for (int row = 0; row < 2; row++) {
				for (int column = 0; column < tabInfo.getTabCount(); column++) {
					TextView label = (row == 0) ? primaryTabTexts.get(column) : secondaryTabTexts.get(column);
					ImageView indicator = (row == 0) ? primaryTabIndicators.get(column) : secondaryTabIndicators.get(column);
					if (tab == column) {
						label.setTextColor(StyleConfig.getInstance().getInt("OFFERWALL_TAB_SELECT_TEXT_COLOR"));
						indicator.setBackgroundDrawable(tabIndicatorDrawable);
						indicator.setLayoutParams(selectedParams);
					} else {
						label.setTextColor(Color.parseColor("#8c8c8c"));
						indicator.setBackgroundColor(Color.parseColor("#00000000"));
						indicator.setLayoutParams(unselectedParams);
					}
				}
			}
			// Type 0 always uses subtype 0 and type 2 always uses subtype 2; other types keep the
			// subtype they had.
			currentTabType = tabInfo.getTabType(tab);
			if (offerwallType == 0) {
				offerwallSubType = 0;
				if (currentTabType == 9) {
					offerwallSubType = 0;
				}
			} else if (offerwallType == 2) {
				offerwallSubType = 2;
			}
			if (adapter != null) {
				adapter.setDisplayMode(offerwallSubType);
			}
			// refreshCampaignView runs while currentTab still holds the tab being left; currentTab
			// is updated only afterwards.
			refreshCampaignView(false);
			currentTab = tab;
			if (offerwallManager != null) {
				// Reports the tab visit with the tab's type code as text.
				offerwallManager.collectAction("media_offerwall_tab_visit", "" + currentTabType);
			}
		} catch (Exception e) {}
	}

	/**
	 * Join button listener of the campaign detail dialog
	 */
	View.OnClickListener joinClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Join button of the detail dialogs. Test mode asks for confirmation first; otherwise
			// type 43 sends a CPM join, type 48 sends a second check with request id 2, and every
			// other type sends the join with the auth from the last check.
			try {
				if (testMode) {
					showTestModeJoinDialog();
				} else {
					// The CPM join carries the media app key, advertising id, user id, integration
					// type and point value; its answer arrives as request 27.
					if (currentCampaign.getPartiTypeCode() == 43) {
						JSONObject params = new JSONObject();
						params.put("app_key", offerwallManager.getSettings().getAppKey());
						params.put("adid", offerwallManager.getSettings().getAdid());
						params.put("usn", offerwallManager.getSettings().getUsn());
						params.put("integration_type_no", currentCampaign.getIntegrationType());
						params.put("point", currentCampaign.getReward());
						apiRequester.requestPostJson(27, joinCpmUrl, params, OfferwallLayout.this);
						// Only dismissed here; the dialog's own dismiss listener then clears
						// currentDialog.
						if (currentDialog != null) {
							currentDialog.dismiss();
						}
					} else if (currentCampaign.getPartiTypeCode() == 48) {
						offerwallManager.collectAction("media_offerwall_tab_content_engagement", currentCampaign.getToken());
						try {
							JSONObject participateRequest = new JSONObject();
							participateRequest.put("auth", currentCampaign.getAuth());
							participateRequest.put("network", NetworkUtil.getNetworkType(context));
							participateRequest.put("channel_code", channelCode);
							apiRequester.requestPostJson(2, checkUrl, participateRequest, OfferwallLayout.this);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// For types 7 and 23 the participate flag is stored before the request so
						// the redrawn list can reflect it; a 2050 result code later sets it back
						// to false.
						if (campaignType == 7 || campaignType == 23) {
							PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, true);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						offerwallManager.collectAction("media_offerwall_tab_content_engagement", campaignKey);
						try {
							JSONObject participateRequestx = new JSONObject();
							participateRequestx.put("auth", auth);
							participateRequestx.put("network", NetworkUtil.getNetworkType(context));
							participateRequestx.put("channel_code", channelCode);
							// Request id 1 lands in handleJoinCampaignResponse.
							apiRequester.requestPostJson(1, joinUrl, participateRequestx, OfferwallLayout.this);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (currentDialog != null) {
							currentDialog.dismiss();
							currentDialog = null;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * On item click listener
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List and grid taps. The position indexes visibleCampaigns; cancelable campaigns and
			// taps made while a detail dialog shows are ignored.
			try {
				if (currentDialog != null && currentDialog.isShowing()) {
					return;
				}
				currentCampaign = visibleCampaigns.get(position);
				if (currentCampaign.isCancelable()) {
					return;
				}
				// Types 43 and 48 open the detail dialog at once, without a check.
				if (currentCampaign.getPartiTypeCode() == 43 || currentCampaign.getPartiTypeCode() == 48) {
					showOfferwallDialog();
					offerwallManager.collectAction("media_offerwall_tab_content_click", currentCampaign.getToken());
				} else {
					// Other types store the campaign's type, auth and key, show the loading
					// dialog, reset channelCode to 1 and send the check with request id 0; the
					// response decides which dialog comes next.
					campaignType = currentCampaign.getPartiTypeCode();
					campaignAuth = currentCampaign.getAuth();
					campaignKey = currentCampaign.getCampaignKey();
					showLoadingDialog(campaignConfig.joinLoadingText, false);
					offerwallManager.collectAction("media_offerwall_tab_content_click", campaignKey);
					channelCode = 1;
					JSONObject params = new JSONObject();
					params.put("auth", campaignAuth);
					params.put("network", NetworkUtil.getNetworkType(context));
					apiRequester.requestPostJson(0, checkUrl, params, OfferwallLayout.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * On scroll listener
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Shows or hides the floating tab bar as the in-list copy scrolls out of view, counts
			// banner impressions, and requests the next page when the last item comes into view.
			View firstView = view.getChildAt(0);
			if (firstView != null) {
				// Pixels the first visible child has scrolled above the top.
				int offset = -firstView.getTop();
				// Past the first item the in-list tabs are off screen, so the floating bar shows.
				// On the first item it shows only once the offset passes the top bar height in
				// vertical mode, or the tab bar height plus 10 dp otherwise; a 40 dp tab bar gives
				// a 50 dp threshold.
				if (firstVisibleItem >= 1) {
					if (tabLayout != null) {
						tabLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if (verticalMode) {
						if (offset < DisplayUtil.dpToPx(appContext, topBarHeight)) {
							if (tabLayout != null) {
								tabLayout.setVisibility(View.GONE);
							}
						} else {
							if (tabLayout != null) {
								tabLayout.setVisibility(View.VISIBLE);
							}
						}
					} else {
						if (offset < DisplayUtil.dpToPx(appContext, tabBarHeight + 10)) {
							if (tabLayout != null) {
								tabLayout.setVisibility(View.GONE);
							}
						} else {
							if (tabLayout != null) {
								tabLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			} else {
				// An empty list has no children, so the floating bar is hidden.
				if (tabLayout != null) {
					tabLayout.setVisibility(View.GONE);
				}
			}
			try {
				// Banner impressions are only counted while the top item is visible and there are
				// two or more special offers.
				if (firstVisibleItem == 0) {
					if (specialCampaigns != null && specialCampaigns.size() > 1) {
						trackViewedCampaign();
					}
				}
			} catch (Exception e) {}
			// pagingEnabled is false from the moment a page request goes out until its response is
			// handled, so scroll events in between send nothing more.
			if (pagingEnabled && !loadingMore) {
				if (!listLoaded && pageNumber <= pageSize) {
					if (totalItemCount >= 1) {
						// The end is reached when the visible range touches the last item: first
						// 10, visible 5 and total 15 sends a request for pageNumber.
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							Handler uiHandler = new Handler();
							uiHandler.post(new Runnable() {
								public void run() {
									setLoadingHidden(false);
									if (NetworkUtil.isConnected(context)) {
										pagingEnabled = false;
										listLoaded = false;
										apiRequester.requestCampaignList(pageNumber, OfferwallLayout.this);
									} else {
										loadingMore = true;
										setLoadingHidden(true);
									}
								}
							});
						}
					}
				} else {
					Handler uiHandler = new Handler();
					uiHandler.post(new Runnable() {
						public void run() {
							setLoadingHidden(true);
						}
					});
				}
			}
		}
	};

	/**
	 * Requests the reward video detail of the current campaign
	 */
	private void requestVideoDetail(boolean showLoading) {
		// Asks for the reward video details with the join auth; the answer arrives as request 11.
		// After a join the loading dialog is already up, so that path passes false, while the
		// retry button passes true. A failure while building the request just closes the loading
		// dialog.
		try {
			if (showLoading) {
				showLoadingDialog(campaignConfig.joinLoadingText, false);
			}
			if (apiRequester == null) {
				apiRequester = new NetworkController(context);
			}
			JSONObject video_body = new JSONObject();
			video_body.put("auth", auth);
			video_body.put("network", NetworkUtil.getNetworkType(context));
			apiRequester.requestPostJson(11, videoDetailUrl, video_body, this);
		} catch (Exception e) {
			dismissJoinDialog();
		}
	}

	/**
	 * Whether the device is in landscape (or, without the check, whether the vertical mode is on).
	 * Always false in multi-window mode.
	 */
	public boolean canShowDialog(Context context, boolean checkOrientation) {
		if (activity != null && activity.isInMultiWindowMode()) {
			return false;
		}
		if (checkOrientation) {
			// context must be an Activity for this cast; both callers pass the host context.
			Configuration configuration = ((Activity)context).getResources().getConfiguration();
			return configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
		}
		return verticalMode;
	}

	/**
	 * Returns false for keys already listed or filtered out, and records new keys
	 */
	private boolean isCampaignUnseen(String typeKey) {
		// Empty keys always pass and are not recorded, so any number of campaigns without a key
		// are all kept.
		if (!TextStyler.isNotEmpty(typeKey)) {
			return true;
		}
		if (seenKeys != null && seenKeys.containsKey(typeKey)) {
			return false;
		} else {
		    // Filtered keys are refused but not recorded.
		    if (filterKeys != null && filterKeys.contains(typeKey)) {
		        return false;
		    }
		}
		// A new key is recorded before returning true, so for keys A, A, B with B filtered the
		// answers are true, false, false.
		if (seenKeys != null) {
		    seenKeys.put(typeKey, typeKey);
		}
		return true;
	}

	/**
	 * Builds the load-more footer, finds its layout and message by the ids 0 and 1 set inside the
	 * header view, and starts it hidden; setLoadingHidden toggles that layout later.
	 */
	private TabHeaderView createLoadingView(int size) {
		TabHeaderView headerView = new TabHeaderView(appContext, size);
		loadingLayout = (LinearLayout)headerView.findViewById(0);
		TextView message = (TextView)headerView.findViewById(1);
		loadingLayout.setVisibility(View.GONE);
		message.setText(campaignConfig.loadMoreText);
		return headerView;
	}

	/**
	 * @param campaigns new page of campaigns
	 * @param page page number; 1 replaces the list
	 */
	private void updateCampaigns(List<SessionState> campaigns, int page) {
		// Page 1 with items adopts the given list as campaigns after clearing the old one; later
		// pages append. Page 1 with 20 items gives 20, page 2 with 20 more gives 40, and an empty
		// page 1 clears the list. Any exception is swallowed and that page is dropped.
		try {
			// A null page with page 1 clears the current list. A null page otherwise leaves it
			// unchanged.
			if (campaigns == null && this.campaigns != null && page == 1) {
				this.campaigns.clear();
			} else {
				if (campaigns != null) {
					if (campaigns.size() > 0) {
						if (page == 1) {
							if (this.campaigns != null) {
								this.campaigns.clear();
							}
							this.campaigns = campaigns;
						} else {
							this.campaigns.addAll(campaigns);
						}
					} else {
						if (page == 1) {
							if (this.campaigns != null) {
								this.campaigns.clear();
							}
						}
					}
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Picks the staging or the live host for all six endpoints from the manager's static test
	 * flag. It runs again on each list response and on reload, so a flag change takes effect
	 * there.
	 */
	private void initUrls() {
		if (AdPopcornManager.testMode) {
			checkUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/checkcampaign";
			joinUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincampaign";
			installUrl = "https://api-staging.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
			videoDetailUrl = "https://api-staging.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
			completeExecuteUrl = "https://api-staging.offerwall.example/ap/v1/common/conversion/completeexecutecampaign";
			joinCpmUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
		} else {
			checkUrl = "https://api.offerwall.example/ap/v1/sdk/media/checkcampaign";
			joinUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincampaign";
			installUrl = "https://api.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
			videoDetailUrl = "https://api.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
			completeExecuteUrl = "https://api.offerwall.example/ap/v1/common/conversion/completeexecutecampaign";
			joinCpmUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
		}
	}

	/**
	 * Builds the view tree into rootLayout in drawing order: content first, then the load-more
	 * footer, then the floating tab bar and the bottom bar, so later children overlay the list. It
	 * must run after initManagers, because the adapter receives visibleCampaigns and the views
	 * read the loaded style values.
	 */
	private void buildLayout() {
		rootLayout = new FrameLayout(appContext);
		LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setBackgroundColor(verticalMode? Color.parseColor(StyleConfig.getInstance().getString("OFFERWALL_BG_COLOR")) : Color.parseColor("#f7f7f8"));
		contentLayout = new LinearLayout(appContext);
		LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setBackgroundColor(verticalMode ? StyleConfig.getInstance().getInt("OFFERWALL_BG_COLOR") : Color.parseColor("#f7f7f8"));
		// Vertical mode uses fixed 48 and 36 dp bars; they must be set before the footer and
		// bottom bar below are sized from them.
		if (verticalMode) {
			topBarHeight = 48;
			bottomBarHeight = 36;
		}
		rootLayout.addView(contentLayout);
		rootLayout.addView(createLoadingView(bottomBarHeight));
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Vertical mode uses a two column grid whose scrolling header holds the banner, tabs and
		// flipper; list mode puts the banner above a one column list whose header holds the reward
		// bar and tabs.
		if (verticalMode) {
			gridView = new CampaignGridView(appContext);
			gridView.setLayoutParams(listParams);
			gridView.setSelector(new StateListDrawable());
			gridView.setNumColumns(2);
			gridView.setHorizontalSpacing(DisplayUtil.dpToPx(context, 20));
			gridView.setVerticalSpacing(0);
			gridView.setHeaderView(createHeaderLayout());
			contentLayout.addView(gridView);
			// The adapter is only created here; refreshCampaignView attaches it once page 1 has
			// arrived.
			adapter = new OfferwallListAdapter(appContext, visibleCampaigns, campaignConfig, true, offerwallType, offerwallSubType, customViewMode);
			gridView.setOnItemClickListener(itemClickListener);
			gridView.setOnScrollListener(scrollListener);
			// A spacer footer of footer margin plus bottom bar height keeps the last row clear of
			// the bottom bar, which overlays the grid; a 10 dp margin and a 36 dp bar give 46 dp.
			int footerMargin = StyleConfig.getInstance().getInt("CAMPAIGN_LIST_FOOTER_MARGIN_DP");
			LinearLayout footer = new LinearLayout(appContext);
			footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, footerMargin + bottomBarHeight)));
			footer.setOrientation(LinearLayout.VERTICAL);
			footer.setGravity(Gravity.BOTTOM);
			gridView.setFooterView(footer);
			rootLayout.addView(createBottomBar());
		} else {
			contentLayout.addView(createBannerView());
			listView = new CampaignGridView(appContext);
			listView.setVerticalScrollBarEnabled(false);
			listView.setLayoutParams(listParams);
			listView.setSelector(new StateListDrawable());
			listView.setNumColumns(1);
			listView.setHorizontalSpacing(0);
			listView.setVerticalSpacing(0);
			listView.setHeaderView(createTabSection());
			contentLayout.addView(listView);
			rootLayout.addView(createBottomBar());
			adapter = new OfferwallListAdapter(appContext, visibleCampaigns, campaignConfig, false, offerwallType, offerwallSubType, customViewMode);
			listView.setSelector(new StateListDrawable());
			listView.setOnItemClickListener(itemClickListener);
			listView.setOnScrollListener(scrollListener);
		}
		addView(rootLayout);
	}

	/**
	 * Header for the vertical grid: banner, tab row and flipper stacked so they scroll away with
	 * the grid.
	 */
	private View createHeaderLayout() {
		LinearLayout layout = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(createBannerView());
		layout.addView(createTabSection());
		layout.addView(createFlipperView());
		return layout;
	}

	/**
	 * Wraps the top banner and wires its views, found by the ids 1 to 5 defined inside it. In
	 * vertical mode the reward views come from this banner; list mode creates them in
	 * createTotalRewardBar instead.
	 */
	private RelativeLayout createBannerView() {
		OfferwallHeaderView bannerView = new OfferwallHeaderView(context, verticalMode);
		LinearLayout back = (LinearLayout)bannerView.findViewById(1);
		TextView faq = (TextView)bannerView.findViewById(2);
		if (verticalMode) {
			totalRewardLayout = (LinearLayout)bannerView.findViewById(3);
			totalRewardPrefix = (TextView)bannerView.findViewById(4);
			totalRewardAmount = (TextView)bannerView.findViewById(5);
		}
		// Back closes the offerwall through closeActivity.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		// The FAQ view may be absent; the button inside its dialog opens the settings dialog.
		if (faq != null) {
			faq.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						new FaqDialog(
								context,
								DialogFactory.getTheme(context),
								campaignConfig,
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										showSettingsDialog();
									}
								}
								).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		// INVISIBLE rather than GONE, so the back area still keeps its space.
		if (hideHeader) {
			back.setVisibility(View.INVISIBLE);
		}
		return bannerView;
	}

	/**
	 * Builds the reward summary bar for list mode: icon, prefix text, amount and arrow in a row
	 * summaryBarHeight dp tall with 20 dp side margins. It starts without text; updateTotalReward
	 * fills it in.
	 */
	private LinearLayout createTotalRewardBar() {
		totalRewardLayout = new LinearLayout(appContext);
		try {
			LinearLayout.LayoutParams sublayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, summaryBarHeight));
			sublayoutParams.gravity = Gravity.CENTER;
			sublayoutParams.leftMargin = DisplayUtil.dpToPx(context, 20);
			sublayoutParams.rightMargin = DisplayUtil.dpToPx(context, 20);
			sublayoutParams.bottomMargin = DisplayUtil.dpToPx(context, 10);
			totalRewardLayout.setOrientation(LinearLayout.HORIZONTAL);
			totalRewardLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			totalRewardLayout.setLayoutParams(sublayoutParams);
			totalRewardLayout.setBackgroundDrawable(topGradient);
			ImageView icon = new ImageView(appContext);
			APSize iconSize = StyleConfig.getInstance().getSize("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_SIZE");
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, iconSize.width), DisplayUtil.dpToPx(context, iconSize.height));
			iconParams.rightMargin = DisplayUtil.dpToPx(context, 6);
			icon.setLayoutParams(iconParams);
			totalRewardLayout.addView(icon);
			// A style value of -100 selects the bundled reward asset image; any other value is
			// used as a drawable resource id.
			if (StyleConfig.getInstance().getInt("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_ID") == -100) {
				ImageLoader2.loadAssetImage(context, "igaw_ap_ic_reward.png", icon, false);
			} else {
				icon.setImageResource(StyleConfig.getInstance().getInt("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_ID"));
			}
			totalRewardPrefix = new TextView(appContext);
			LinearLayout.LayoutParams preParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			preParams.rightMargin = DisplayUtil.dpToPx(context, 16);
			totalRewardPrefix.setLayoutParams(preParams);
			totalRewardPrefix.setGravity(Gravity.CENTER);
			totalRewardPrefix.setSingleLine();
			totalRewardLayout.addView(totalRewardPrefix);
			totalRewardAmount = new TextView(appContext);
			LinearLayout.LayoutParams postParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			totalRewardAmount.setLayoutParams(postParams);
			totalRewardAmount.setGravity(Gravity.CENTER);
			totalRewardAmount.setSingleLine();
			totalRewardLayout.addView(totalRewardAmount);
			ImageView arrow = new ImageView(appContext);
			LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 15));
			arrowParams.leftMargin = DisplayUtil.dpToPx(context, 2);
			arrow.setLayoutParams(arrowParams);
			arrow.setScaleType(ImageView.ScaleType.FIT_XY);
			arrow.setImageResource(R.drawable.onestore_ic_my_cash);
			totalRewardLayout.addView(arrow);
		} catch (Exception e) {}
		return totalRewardLayout;
	}

	/**
	 * Builds the featured header, whose view ids 0 and 1 give the banner layout and the flipper.
	 * If anything fails, a zero height view is returned so the surrounding header still builds.
	 */
	private View createFlipperView() {
		try {
			// A previous banner is emptied first so a rebuild does not keep old pages.
			if (bannerLayout != null) {
				bannerLayout.removeAllViews();
				bannerLayout = null;
			}
			headerView = new FeaturedOfferView(appContext, screenWidth, verticalMode, offerwallType, campaignConfig, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (currentDialog != null && currentDialog.isShowing()) {
							return;
						}
						// The tag holds the header slot: 0 opens featuredCampaign and n above 0
						// opens rankedCampaigns entry n minus 1.
						int index = (Integer) v.getTag();
						if (NetworkUtil.isConnected(context)) {
							currentCampaign = (index == 0) ? featuredCampaign : rankedCampaigns.get(index - 1);
							campaignType = currentCampaign.getPartiTypeCode();
							campaignAuth = currentCampaign.getAuth();
							campaignKey = currentCampaign.getCampaignKey();
							showLoadingDialog(campaignConfig.joinLoadingText, false);
							// Banner taps send channel 3 and use the same check request id 0 as
							// list taps.
							channelCode = 3;
							JSONObject participateRequest = new JSONObject();
							participateRequest.put("auth", campaignAuth);
							participateRequest.put("network", NetworkUtil.getNetworkType(context));
							apiRequester.requestPostJson(0, checkUrl, participateRequest, OfferwallLayout.this);
							// The click event is sent only while the featured campaign's key is
							// missing from clickedKeys, and the clicked campaign's key is then
							// added.
							if (clickedKeys != null) {
								if (!clickedKeys.contains(featuredCampaign.getCampaignKey())) {
									offerwallManager.collectAction("media_offerwall_tab_content_click", campaignKey);
									clickedKeys.add(campaignKey);
								}
							}
						} else {
							showJoinDialog(campaignConfig.networkErrorText, campaignConfig.confirmText, false);
						}
					} catch (Exception e) {}
				}
			});
			bannerLayout = (LinearLayout)headerView.findViewById(0);
			flipper = (ViewFlipper)headerView.findViewById(1);
			// Pages slide in from the right and out to the left over one second each; with the
			// five second rotation a page stands still for about four seconds.
			Animation rightInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			rightInAnim.setFillAfter(true);
			rightInAnim.setDuration(1000L);
			Animation leftOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			leftOutAnim.setFillAfter(false);
			leftOutAnim.setDuration(1000L);
			flipper.setInAnimation(rightInAnim);
			flipper.setOutAnimation(leftOutAnim);
		} catch (Exception e) {
			e.printStackTrace();
			View divider = new View(appContext);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
			divider.setLayoutParams(params);
			return divider;
		}
		return headerView;
	}

	/**
	 * Returns the tab header that scrolls inside the list; createTabLayout also adds the floating
	 * copy to rootLayout. List mode puts the reward bar above tabs with a 10 dp offset; vertical
	 * mode adds only the tabs, with a 20 dp bottom margin.
	 */
	private LinearLayout createTabSection() {
		headerLayout = new LinearLayout(appContext);
		LinearLayout.LayoutParams sublayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (verticalMode) {
			sublayoutParams.bottomMargin = DisplayUtil.dpToPx(appContext, 20);
		}
		sublayoutParams.gravity = Gravity.CENTER;
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		headerLayout.setLayoutParams(sublayoutParams);
		headerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		if (!verticalMode) {
			headerLayout.addView(createTotalRewardBar());
			headerLayout.addView(createTabLayout(10));
		} else {
			headerLayout.addView(createTabLayout(0));
		}
		return headerLayout;
	}

	/**
	 * Builds the bottom bar pinned to the bottom of rootLayout: help icon and text, a divider,
	 * history icon and text, and an image at the right end. Colors, sizes and flags come from
	 * StyleConfig.
	 */
	private LinearLayout createBottomBar() {
		String language = Locale.getDefault().getLanguage();
		int barTextColor = StyleConfig.getInstance().getInt("BOTTOM_BAR_TEXT_COLOR");
		int barIconColor = StyleConfig.getInstance().getInt("BOTTOM_BAR_ICON_COLOR");
		int barTextSize = StyleConfig.getInstance().getInt("BOTTOM_BAR_TEXT_SIZE_DP");
		int barTextDividerColor = StyleConfig.getInstance().getInt("BOTTOM_BAR_TEXT_DIVIDER_COLOR");
		boolean disableMoreButtons = StyleConfig.getInstance().getBoolean("DISABLE_BOTTOM_BAR_ICON");
		boolean barTextBold = StyleConfig.getInstance().getBoolean("BOTTOM_BAR_TEXT_BOLD");
		LinearLayout l = new LinearLayout(appContext);
		FrameLayout.LayoutParams bp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, bottomBarHeight));
		bp.gravity = Gravity.BOTTOM;
		l.setLayoutParams(bp);
		l.setBackgroundColor(StyleConfig.getInstance().getInt("BOTTOM_BAR_BG_COLOR"));
		l.setPadding(DisplayUtil.dpToPx(context, verticalMode ? 36 : 20), 0, DisplayUtil.dpToPx(context, verticalMode ? 36 : 20), 0);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.setGravity(Gravity.CENTER_VERTICAL);

		ImageView autoIv = new ImageView(context);
        LinearLayout.LayoutParams autoVp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 11), DisplayUtil.dpToPx(context, 11));
        autoVp.rightMargin = DisplayUtil.dpToPx(context, 4);
        autoIv.setLayoutParams(autoVp);
        autoIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsDialog();
            }
        });
        ImageLoader2.loadAssetImage(context, "igaw_ap_ic_ques.png", autoIv, false);
        autoIv.setColorFilter(barIconColor, PorterDuff.Mode.MULTIPLY);

		TextView autoTv = new TextView(appContext);
		LinearLayout.LayoutParams autoTp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		autoTp.rightMargin = DisplayUtil.dpToPx(context, 12);
		autoTv.setLayoutParams(autoTp);
		autoTv.setGravity(Gravity.CENTER);
		TextStyler.applyText(autoTv, campaignConfig.helpText, barTextSize, barTextColor, null, 0, 1, TextUtils.TruncateAt.END, barTextBold);
		autoTv.setIncludeFontPadding(false);
        // Japanese and English labels are set to 8 dp after the styled size has been applied.
        if (language.contains("ja") || language.contains("en")) {
            autoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 8);
        }
        autoTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsDialog();
            }
        });

        TextView divider = new TextView(appContext);
        LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 1), DisplayUtil.dpToPx(context, 10));
        divider.setLayoutParams(dp);
        divider.setBackgroundColor(barTextDividerColor);

		ImageView historyIv = new ImageView(appContext);
		LinearLayout.LayoutParams historyVp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 11),
				DisplayUtil.dpToPx(context, 11));
		historyVp.leftMargin = DisplayUtil.dpToPx(context, 7);
		historyVp.rightMargin = DisplayUtil.dpToPx(context, 5);
		historyIv.setLayoutParams(historyVp);
		// Both history views open the reward history dialog with the same arguments.
		historyIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RewardHistoryDialog2 dialog = new RewardHistoryDialog2(
                        context,
                        themeId,
                        verticalMode,
                        campaignConfig,
                        translucentTheme,
						offerwallType
                );
                dialog.show();
			}
		});
		ImageLoader2.loadAssetImage(context, "igaw_ap_ic_lock.png", historyIv, false);
		historyIv.setColorFilter(barIconColor, PorterDuff.Mode.MULTIPLY);

		TextView historyTv = new TextView(appContext);
		// Weight 1 on the history text takes the spare width and pushes the right image to the
		// end.
		LinearLayout.LayoutParams historyTp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
		if (disableMoreButtons) {
			historyTp.leftMargin = DisplayUtil.dpToPx(context, 12);
		}
		historyTv.setLayoutParams(historyTp);
		historyTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		TextStyler.applyText(historyTv, campaignConfig.historyText, barTextSize, barTextColor, null, 0, 1, TextUtils.TruncateAt.END, barTextBold);
		if (language.contains("ja") || language.contains("en")) {
		    historyTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 8);
		}
		historyTv.setIncludeFontPadding(false);
		historyTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardHistoryDialog2 dialog = new RewardHistoryDialog2(
                        context,
                        themeId,
                        verticalMode,
                        campaignConfig,
                        translucentTheme,
                        offerwallType
                );
                dialog.show();
            }
        });

		ImageView onestorePower = new ImageView(appContext);
		LinearLayout.LayoutParams onestorePowerParam = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 70), DisplayUtil.dpToPx(context, 14));
		onestorePowerParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		onestorePower.setLayoutParams(onestorePowerParam);
		onestorePower.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		onestorePower.setImageResource(R.drawable.onestore_ic_bi_white);

		// With the icons disabled, only the help text and divider precede the history text, which
		// then carries the 12 dp left margin set above.
		if (disableMoreButtons) {
			l.addView(autoTv);
			l.addView(divider);
		} else {
			l.addView(autoIv);
			l.addView(autoTv);
			l.addView(divider);
			l.addView(historyIv);
		}
        l.addView(historyTv);
        l.addView(onestorePower);
		return l;
	}

	/**
	 * Builds the floating tab bar (added to the root) and returns the in-list copy
	 */
	private LinearLayout createTabLayout(int offset) {
		tabLayout = new LinearLayout(appContext);
		LinearLayout sublayout = new LinearLayout(appContext);
		try {
			// A missing tabInfo throws here; the catch leaves both layouts empty, but tabLayout is
			// still added to rootLayout below.
			int tabCount = tabInfo.getTabCount();
			// The floating bar is tabBarHeight plus offset dp tall and, in list mode, sits
			// topBarHeight dp from the top with offset dp of top padding above its cells.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, tabBarHeight + offset));
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			if (!verticalMode) {
				params.topMargin = DisplayUtil.dpToPx(appContext, topBarHeight);
				tabLayout.setPadding(0, DisplayUtil.dpToPx(appContext, offset), 0, 0);
			} else {
				tabLayout.setPadding(0, 0, 0, 0);
			}
			tabLayout.setOrientation(LinearLayout.HORIZONTAL);
			tabLayout.setGravity(Gravity.CENTER);
			tabLayout.setLayoutParams(params);
			tabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, tabBarHeight));
			sublayout.setOrientation(LinearLayout.HORIZONTAL);
			sublayout.setGravity(Gravity.CENTER);
			sublayout.setLayoutParams(subParams);
			sublayout.setBackgroundColor(Color.parseColor("#ffffff"));
			// The view lists are cleared on rebuild so selectTab indexes only the current views.
			if (secondaryTabTexts == null) {
				secondaryTabTexts = new ArrayList<TextView>();
			} else {
			    secondaryTabTexts.clear();
			}
			if (primaryTabTexts == null) {
				primaryTabTexts = new ArrayList<TextView>();
			} else {
			    primaryTabTexts.clear();
			}
			if (secondaryTabIndicators == null) {
				secondaryTabIndicators = new ArrayList<ImageView>();
			} else {
				secondaryTabIndicators.clear();
			}
			if (primaryTabIndicators == null) {
				primaryTabIndicators = new ArrayList<ImageView>();
			} else {
				primaryTabIndicators.clear();
			}
			FrameLayout cell;
            ImageView divider;
            TextView label;
            ImageView indicator;
            LinearLayout.LayoutParams weightParams;
            LayoutParams dp;
            LayoutParams tp;
            LayoutParams sp;
            // Row 0 builds the floating cells and row 1 the in-list cells; both rows have one cell
            // per tab, and every cell passes its column tag to selectTab.
            for (int row = 0; row < 2; row++) {
				for (int column = 0; column < tabCount; column++) {
					cell = new FrameLayout(appContext);
					weightParams = new LinearLayout.LayoutParams(0, DisplayUtil.dpToPx(appContext, tabBarHeight), 1.0f);
					weightParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER;
					cell.setLayoutParams(weightParams);
					cell.setTag(Integer.valueOf(column));
					cell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectTab(((Integer)v.getTag()).intValue());
						}
					});
					divider = new ImageView(appContext);
					dp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 1.0f));
					dp.gravity = Gravity.BOTTOM;
					divider.setLayoutParams(dp);
					divider.setBackgroundColor(Color.parseColor("#ececec"));
					cell.addView(divider);
					label = new TextView(appContext);
					tp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, tabBarHeight));
					label.setLayoutParams(tp);
					label.setGravity(Gravity.CENTER);
					label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					label.setText(tabInfo.getTabTitle(column));
					label.setTag(Integer.valueOf(column));
					cell.addView(label);
					indicator = new ImageView(appContext);
					indicator.setTag(Integer.valueOf(column));
					// Column 0 starts selected, matching currentTab's initial 0.
					if (column == 0) {
						sp = new LayoutParams(DisplayUtil.dpToPx(appContext, 86), DisplayUtil.dpToPx(appContext, 3));
						label.setTextColor(StyleConfig.getInstance().getInt("OFFERWALL_TAB_SELECT_TEXT_COLOR"));
						indicator.setBackgroundDrawable(tabIndicatorDrawable);
					} else {
						sp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
						label.setTextColor(Color.parseColor("#8c8c8c"));
						indicator.setBackgroundColor(Color.parseColor("#00000000"));
					}
					sp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
					indicator.setLayoutParams(sp);
					cell.addView(indicator);
					if (row == 0) {
						tabLayout.addView(cell);
						primaryTabTexts.add(label);
						primaryTabIndicators.add(indicator);
					} else {
						sublayout.addView(cell);
						secondaryTabTexts.add(label);
						secondaryTabIndicators.add(indicator);
					}
				}
			}
		} catch (Exception e) {}
		rootLayout.addView(tabLayout);
		return sublayout;
	}

	/**
	 * Complete campaign install
	 */
	private void completeInstallCampaign(String pkg) {
		// Reports an install completion for the current campaign with request id 5. The sign is
		// made from campaignKey and auth as they stand when this runs; the installer package name
		// is sent as well and stays null when the lookup fails.
		String installerPackage = null;
		String currentAuth = auth;
		String adKey = campaignKey;
		try {
			PackageManager packageManager = context.getPackageManager();
			installerPackage = packageManager.getInstallerPackageName(pkg);
		} catch (Exception e) {}
		try {
			Logger.log(context, logTag, "completeInstallCampaign installer = " + installerPackage, 3);
			JSONObject params = new JSONObject();
			params.put("auth", auth);
			params.put("network", NetworkUtil.getNetworkType(context));
			params.put("sign", NetworkUtil.makeSign(adKey, currentAuth));
			params.put("installer", installerPackage);
			apiRequester.requestPostJson(5, installUrl, params, OfferwallLayout.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param retry whether the list request answered with result code 500
	 */
	private void refreshCampaignView(boolean retry) {
		// Redraws the current tab after a list load, tab switch or completion: it rebuilds the
		// lists, handles the empty cases with dialogs, sets up the banner, attaches or notifies
		// the adapter and updates the total.
		try {
			// totalReward restarts at 0 here, and resetCampaignLists adds to it.
			totalReward = 0L;
			dismissJoinDialog();
			// No campaigns at all shows the empty dialog and, in custom view mode, the empty
			// label.
			if (campaigns == null || campaigns.size() == 0) {
				showRetryDialog(retry);
				showInfoLabel(campaignConfig.noCampaignText, true);
				return;
			}
			showInfoLabel("", false);
			// When the settings report sign1, the app signature is checked before the lists are
			// rebuilt.
			if (sessionManager != null && sessionManager.isSign1()) {
				Logger.log(context, logTag, "sign1 : true", 3);
				AppKeyValidator.checkSignature(context);
			}
			resetCampaignLists();
			// A first tab of type 10 with no engagement campaigns hands over to selectTab(1) and
			// stops this refresh.
			if (currentTab == 0 && currentTabType == 10) {
			    if (engagementCampaigns == null || engagementCampaigns.size() == 0) {
			        selectTab(1);
                    return;
                }
			}
			// In list mode an empty current tab shows the empty dialog, still redraws the adapter
			// and updates the total, then stops.
			if (!verticalMode) {
				if (visibleCampaigns == null || visibleCampaigns.size() == 0) {
					showRetryDialog(retry);
					showInfoLabel(campaignConfig.noCampaignText, true);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					updateTotalReward();
					return;
				}
			}
			// && binds tighter than ||, so this reads as type 3 on tab type 0, or any other type
			// on tab type 8, the all-campaign tabs. Vertical mode only gives up when
			// rankedCampaigns is empty too.
			if (offerwallType == 3 && currentTabType == 0 || offerwallType != 3 && currentTabType == 8) {
				if (visibleCampaigns == null || visibleCampaigns.size() == 0) {
					if (!verticalMode) {
						showRetryDialog(false);
						showInfoLabel(campaignConfig.noCampaignText, true);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						updateTotalReward();
						return;
					} else {
						if (rankedCampaigns == null || rankedCampaigns.size() == 0) {
							showRetryDialog(false);
							showInfoLabel(campaignConfig.noCampaignText, true);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							updateTotalReward();
							return;
						}
					}
				}
			}
			// Type 2 has no banner rotation; the other types start it and show the banner only
			// when a featured campaign exists.
			if (offerwallType != 2) {
				startRotation();
				if (featuredCampaign != null && bannerLayout != null) {
					bannerLayout.setVisibility(View.VISIBLE);
				} else {
					if (bannerLayout!=null) {
						bannerLayout.setVisibility(View.GONE);
					}
				}
			}
			// The adapter is attached only while pageNumber is 1, that is for the first page
			// before handleCampaignListResponse increments it; later pages and tab switches only
			// notify it.
			if (verticalMode) {
				if (pageNumber == 1) {
					gridView.setAdapter(adapter);
				}
			} else {
				if (pageNumber == 1) {
					listView.setAdapter(adapter);
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			updateTotalReward();
		} catch (Exception e) {
			e.printStackTrace();
			dismissJoinDialog();
		}
	}

	/**
	 * Centered message over the list, only in custom view mode
	 */
	private void showInfoLabel(String title, boolean show) {
		// Centered text over the list, only in custom view mode; created on first use and then
		// reused. INVISIBLE keeps its place in the layout.
		try {
			if (!customViewMode) {
				return;
			}
			if (emptyLabel == null) {
				emptyLabel = new TextView(appContext);
				LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				infoParams.gravity = Gravity.CENTER;
				emptyLabel.setLayoutParams(infoParams);
				emptyLabel.setGravity(Gravity.CENTER);
				emptyLabel.setText(title);
				emptyLabel.setTextColor(Color.parseColor("#000000"));
				emptyLabel.setTextSize(15);
				rootLayout.addView(emptyLabel);
			} else {
				emptyLabel.setText(title);
			}
			if (show) {
				emptyLabel.setVisibility(View.VISIBLE);
			} else {
				emptyLabel.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {}
	}

	/**
	 * @param hidden true hides the load-more footer
	 */
	private void setLoadingHidden(boolean hidden) {
		// loadingLayout comes from createLoadingView, so this needs buildLayout to have run.
		loadingLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	/**
	 * Shows totalReward only for page 1 and only when it is positive, so later pages and tab
	 * switches leave the shown value as it was. The amount is grouped by thousands, 1234567
	 * becoming 1,234,567 in an English locale. Total and currency are also stored, and
	 * loadCampaigns later reads them for the count-up dialog.
	 */
	private void updateTotalReward() {
		try {
			if (pageNumber == 1 && totalReward > 0L) {
				String rewardAmount;
				try {
					rewardAmount = new DecimalFormat("###,###").format(totalReward);
				} catch (Exception e) {
					rewardAmount = "";
				}
				TextStyler.applyText(totalRewardPrefix, campaignConfig.totalRewardPrefixText, 14, StyleConfig.getInstance().getInt("FEED_OFFERWALL_TOTAL_REWARD_PRE_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, false);
				TextStyler.applyText(totalRewardAmount, rewardAmount, verticalMode ? 15 : 17, StyleConfig.getInstance().getInt("FEED_OFFERWALL_TOTAL_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, false);
				totalRewardLayout.setVisibility(View.VISIBLE);
				PreferenceStore.getInstance().putLong(
						context,
						"adpopcorn_splash_reward_sp",
						"adpopcorn_splash_reward_quantity",
						totalReward
						);
				PreferenceStore.getInstance().putString(
						context,
						"adpopcorn_splash_reward_sp",
						"adpopcorn_splash_reward_currency",
						currency
						);
			}
		} catch (Exception e) {}
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent; if no app can handle it the exception is ignored.
	 */
	private void openUrl(String url) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {}
	}

	/**
	 * Dismiss the loading dialog
	 */
	private void dismissJoinDialog() {
		// Closes the loading dialog, which every show call replaces and most responses close, and
		// drops the reference.
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells the manager the offerwall closed, then finishes the activity without a transition
	 * unless finishActivity was set in init or no activity was given.
	 */
	private void closeActivity() {
		try {
			if (offerwallManager != null) {
				offerwallManager.notifyOfferWallClosed(appKey);
			}
			if (!finishActivity && activity != null) {
				activity.finish();
				activity.overridePendingTransition(0, 0);
			}
		} catch (Exception e) {}
	}

	/**
	 * Initialize managers, urls and layout
	 */
	public void init(boolean finishActivity, boolean hideHeader) {
		// The flags are stored first because buildLayout and closeActivity read them. initManagers
		// must precede initUrls and buildLayout; one try covers all three, so a failure stops the
		// rest.
		this.finishActivity = finishActivity;
		this.hideHeader = hideHeader;
		try {
			initManagers();
			initUrls();
			buildLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadCampaigns() {
		// Starts over at page 1 with paging off until the response is handled.
		pagingEnabled = false;
		listLoaded = false;
		pageNumber = 1;
		// Reward total stored by updateTotalReward on the last visit; a positive value triggers
		// the count-up dialog.
		long uncollectedRewards = PreferenceStore.getInstance().getLong(
				context,
				"adpopcorn_splash_reward_sp",
				"adpopcorn_splash_reward_quantity",
				0L
				);
		boolean alwaysShow = StyleConfig.getInstance().getBoolean("ALWAYS_SHOW_SPLASH_DIALOG");
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// The count-up dialog appears once per day unless ALWAYS_SHOW_SPLASH_DIALOG is set; a
		// stored day equal to today counts as already shown.
		if (!alwaysShow) {
			int lastDay = PreferenceStore.getInstance().getInt(
					context,
					"adpopcorn_splash_reward_sp",
					"adpopcorn_splash_reward_imp_day",
					0
					);
			if (today == lastDay) {
				splashShown = true;
			}
		} else {
			splashShown = false;
		}
		// Right after the reset this passes unless an earlier response left pageSize below 1.
		if (!listLoaded && pageNumber <= pageSize) {
			Logger.log(context, logTag, "initCampaignLoading", 3);
			if (NetworkUtil.isConnected(context)) {
				/**
				 * Display loading dialog
				 */
				if (offerwallType == 3 || uncollectedRewards == 0L || splashShown) {
					showLoadingDialog(campaignConfig.listLoadingText, false);
				}
				// The list request goes out only while the settings do not report an active
				// session.
				if (!sessionManager.isActive()) {
					apiRequester.requestCampaignList(pageNumber, OfferwallLayout.this);
				}
			} else {
				// Offline, the confirm button of this dialog closes the offerwall.
				showJoinDialog(campaignConfig.networkErrorText, campaignConfig.confirmText, true);
			}
		} else {
			setLoadingHidden(true);
		}
		try {
			// Type 3 never shows the count-up dialog. When it is shown, today's day is stored so
			// the daily check above suppresses it until the day changes.
			if (offerwallType != 3) {
				if (!splashShown && uncollectedRewards > 0L) {
					String rewardCurrency = PreferenceStore.getInstance().getString(
							context,
							"adpopcorn_splash_reward_sp",
							"adpopcorn_splash_reward_currency",
							""
							);
					Dialog dialog = new CountUpDialog(
							context,
							uncollectedRewards,
							rewardCurrency,
							themeId
							);
					dialog.show();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (OfferwallLayout.this.sessionManager.isActive()) {
								OfferwallLayout.this.showLoadingDialog(OfferwallLayout.this.campaignConfig.listLoadingText, true);
							}
						}
					});
					PreferenceStore.getInstance().putInt(
							context,
							"adpopcorn_splash_reward_sp",
							"adpopcorn_splash_reward_imp_day",
							today
							);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single-button dialog; closes the offerwall on confirm when isClose is set
	 */
	private void showJoinDialog(String title, String rightText, boolean isClose) {
		// Single-button dialog with the configured dialog title; the title argument is shown as
		// its message. It is not cancelable, so the button is the only way out.
		try {
			dismissJoinDialog();
			dismissInfoDialog();
			String middleText = campaignConfig.dialogTitle;
			infoDialog = new DialogFactory.ConfirmDialog(
					context,
					themeId,
					middleText,
					title,
					1,
					rightText,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissInfoDialog();
							if (isClose) {
								closeActivity();
							}
						}
					},
					verticalMode,
					false
					);
			infoDialog.setCancelable(false);
			infoDialog.show();
		} catch (Exception e) {}
	}

	/**
	 * Test mode confirmation before joining
	 */
	private void showTestModeJoinDialog() {
		// Two-button confirmation: cancel only closes it, while participate sends the ordinary
		// join with request id 1 for any campaign type, marking types 7 and 23 first as the join
		// button does.
		try {
			dismissInfoDialog();
			String middleText = campaignConfig.dialogTitle;
			String rightText = campaignConfig.cancelText;
			String leftText = campaignConfig.participateText;
			infoDialog = new DialogFactory.ConfirmDialog(
					context,
					themeId,
					middleText,
					campaignConfig.testModeJoinText,
					-1,
					rightText,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissInfoDialog();
						}
					},
					leftText,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (campaignType == 7 || campaignType == 23) {
								PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, true);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
							try {
								JSONObject participateRequest = new JSONObject();
								participateRequest.put("auth", auth);
								participateRequest.put("network", NetworkUtil.getNetworkType(context));
								participateRequest.put("channel_code", channelCode);
								apiRequester.requestPostJson(1, joinUrl, participateRequest, OfferwallLayout.this);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (currentDialog != null) {
								currentDialog.dismiss();
								currentDialog = null;
							}
							dismissInfoDialog();
						}
					},
					verticalMode
					);
			infoDialog.setCancelable(false);
			infoDialog.show();
		} catch (Exception e) {}
	}

	/**
	 * Single-button notice dialog
	 */
	private void showNoticeDialog(String title, String message, boolean isClose) {
		// One-button notice that is neither cancelable nor closed by outside touches; it replaces
		// the loading and info dialogs.
		dismissJoinDialog();
		dismissInfoDialog();
		String confirmText = campaignConfig.confirmText;
		try {
			infoDialog = new DialogFactory.ConfirmDialog(
					context,
					themeId,
					title,
					message,
					-1,
					confirmText,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissInfoDialog();
						}
					},
					verticalMode,
					false
					);
			infoDialog.setCancelable(false);
			infoDialog.setCanceledOnTouchOutside(false);
			infoDialog.show();
		} catch (Exception e) {}
	}

	/**
	 * Opens the inquiry dialog with this layout as its partner, so the dialog can call
	 * exitOfferwall. The banner pauses while it is open; on dismiss rotateFeaturedCampaign moves
	 * one page at once and resumes the five second cycle.
	 */
	private void showSettingsDialog() {
	    try {
            settingsDialog = new OfferwallInquiryDialog(context, themeId, verticalMode, campaignConfig, translucentTheme, this);
            settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    rotateFeaturedCampaign();
                }
            });
            settingsDialog.show();
            stopRotation();
        } catch (Exception e) {}
	}

	/**
	 * Shows the detail dialog of the current campaign
	 */
	private void showOfferwallDialog() {
		// Opens the detail dialog for currentCampaign. Type 2 and subtypes 2 and 3 use the feed
		// style; other types use CampaignDialog3 in landscape and CampaignDialog2 otherwise. Each
		// dismiss listener clears currentDialog, which unblocks list and banner taps.
		dismissJoinDialog();
		try {
			if (offerwallType == 2 || offerwallSubType == 2 || offerwallSubType == 3) {
				currentDialog = new FeedDetailDialog(
						context,
						themeId,
						currentCampaign,
						campaignConfig,
						joinClickListener,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// The secondary button's tag picks the action: 0 opens the
									// settings dialog, 1 opens the terms page.
									int dialogType = (Integer)v.getTag();
									if (dialogType == 0) {
										showSettingsDialog();
									} else if (dialogType == 1) {
										openUrl(termsUrl);
									}
								} catch (Exception e) {}
							}
						}
						);
				currentDialog.show();
				currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (currentDialog != null) {
							currentDialog = null;
						}
					}
				});
			} else if (offerwallType == 3) {
				if (canShowDialog(context, true)) {
					currentDialog = new CampaignDialog3(context, themeId, currentCampaign, campaignConfig, joinClickListener);
				} else {
					currentDialog = new CampaignDialog2(context, themeId, currentCampaign, campaignConfig, joinClickListener, false, inMultiWindow);
				}
				currentDialog.show();
				currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (currentDialog != null) {
							currentDialog = null;
						}
					}
				});
			} else {
				if (canShowDialog(context, true)) {
					currentDialog = new CampaignDialog3(context, themeId, currentCampaign, campaignConfig, joinClickListener);
				} else {
					currentDialog = new CampaignDialog2(context, themeId, currentCampaign, campaignConfig, joinClickListener, false, inMultiWindow);
				}
				currentDialog.show();
				currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (currentDialog != null) {
							currentDialog = null;
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param show error code
	 */
	private void showErrorByCode(int show) {
		// Maps a message code to config text and a dialog. Codes 1000, 1001, 1002, 1004 and 1005
		// get a one-button dialog, 1003 and 1012 reopen the detail dialog, and 1013 offers to
		// launch the app; other codes show nothing. Code 1005 uses the 2000 result text.
		try {
			dismissInfoDialog();
			dismissJoinDialog();
			String title = campaignConfig.noticeTitle;
			String message = "";
			if (show == 1000) {
				message = campaignConfig.errorCode1000Text;
			} else if (show == 1001) {
				message = campaignConfig.errorCode1001Text;
			} else if (show == 1002) {
				message = campaignConfig.errorCode1002Text;
			} else if (show == 1004) {
				message = campaignConfig.errorCode1004Text;
			} else if (show == 1003) {
				message = campaignConfig.errorCode1003Text;
			} else if (show == 1005) {
				message = campaignConfig.resultCode2000Text;
			} else if (show == 1012) {
				message = campaignConfig.errorCode1012Text;
			} else if (show == 1013) {
                message = campaignConfig.errorCode1013Text;
            }
			if (show == 1000 || show == 1001 || show == 1002 || show == 1004 || show == 1005) {
				String t = campaignConfig.confirmText;
				try {
					infoDialog = new DialogFactory.ConfirmDialog(
							context,
							themeId,
							title,
							message,
							-1,
							t,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										// After a 1004 dialog the confirm button reloads the list
										// with the current pageNumber, or reports that there is no
										// network.
										if (show == 1004) {
											if (NetworkUtil.isConnected(context)) {
												showLoadingDialog(campaignConfig.listLoadingText, false);
												apiRequester.requestCampaignList(pageNumber, OfferwallLayout.this);
											} else {
												showJoinDialog(campaignConfig.networkErrorText, campaignConfig.confirmText, false);
											}
										}
										if (adapter != null) {
											adapter.notifyDataSetChanged();
										}
										dismissInfoDialog();
									} catch (Exception e) {}
								}
							},
							verticalMode,
							false
							);
					infoDialog.setCancelable(false);
					infoDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (show == 1003 || show == 1012) {
				try {
					showOfferwallDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (show == 1013) {
				try {
					infoDialog = new DialogFactory.ConfirmDialog(
							context,
							themeId,
							title,
							message,
							-1,
							campaignConfig.cancelText,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dismissInfoDialog();
								}
							},
							campaignConfig.launchText,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										// The install is reported only when the app actually
										// launched.
										if (launchPackage(currentCampaign.getPackageName())) {
											completeInstallCampaign(currentCampaign.getPackageName());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									dismissInfoDialog();
								}
							},
							verticalMode
							);
					infoDialog.setCancelable(false);
					infoDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Video detail failure dialog with a retry button
	 */
	private void showVideoErrorDialog(boolean state) {
		// state true means the request timed out and picks the list failure text; otherwise the
		// request failure text. Retry asks for the video details again with a loading dialog.
		try {
			dismissJoinDialog();
			dismissInfoDialog();
			String rightText = campaignConfig.dialogTitle;
			String leftText = campaignConfig.confirmText;
			String middleText = campaignConfig.retryText;
			String desc = state ? campaignConfig.listFailText : campaignConfig.requestFailText;
			infoDialog = new DialogFactory.ConfirmDialog(
					context,
					themeId,
					rightText,
					desc,
					-1,
					leftText,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissInfoDialog();
						}
					},
					middleText,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requestVideoDetail(true);
							dismissInfoDialog();
						}
					},
					verticalMode
					);
			infoDialog.setCancelable(false);
			infoDialog.setCanceledOnTouchOutside(false);
			infoDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the package's launch activity in a new task. A package with no launch intent gives a
	 * null intent, the call throws, and the method returns false.
	 */
	private boolean launchPackage(String packageName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(packageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
		    return false;
        }
	}

	/**
	 * Empty list dialog with a link to the FAQ page
	 */
	private void showRetryDialog(boolean retry) {
		// Empty list dialog: the no-campaign text, or the server error text when retry is set,
		// followed by a retry hint. Confirm closes it; the other button opens the FAQ page.
		try {
			dismissJoinDialog();
			dismissInfoDialog();
			String middleText = campaignConfig.dialogTitle;
			String desc = campaignConfig.noCampaignText;
			desc = desc + "\n" + campaignConfig.retryHintText;
			String rightText = campaignConfig.confirmText;
			String leftText = campaignConfig.faqText;
			if (retry) {
				desc = campaignConfig.serverErrorText;
				desc = desc + "\n" + campaignConfig.retryHintText;
			}
			infoDialog = new DialogFactory.ConfirmDialog(
					context,
					themeId,
					middleText,
					desc,
					-1,
					rightText,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissInfoDialog();
						}
					},
					leftText,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissInfoDialog();
							openUrl(faqUrl);
						}
					},
					verticalMode
					);
			infoDialog.setCancelable(false);
			infoDialog.show();
		} catch (Exception e) {}
	}

	/**
	 * Only a showing dialog is dismissed and forgotten; a hidden one stays referenced until the
	 * next dialog replaces it.
	 */
	private void dismissInfoDialog() {
		if (infoDialog != null && infoDialog.isShowing()) {
			infoDialog.dismiss();
			infoDialog = null;
		}
	}

	/**
	 * Large centered label created once and visible only while the manager's static test flag is
	 * set.
	 */
	private void showTestLabel() {
		try {
			if (testModeLabel == null) {
				testModeLabel = new TextView(appContext);
				LayoutParams testModeParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				testModeParam.gravity = Gravity.CENTER;
				testModeLabel.setLayoutParams(testModeParam);
				testModeLabel.setGravity(Gravity.CENTER);
				TextStyler.applyText(testModeLabel, "Test Mode", 20, StyleConfig.getInstance().getInt("OFFERWALL_THEME_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);
				rootLayout.addView(testModeLabel);
			}
			if (AdPopcornManager.testMode) {
				testModeLabel.setVisibility(View.VISIBLE);
			} else {
				testModeLabel.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {}
	}

	/**
	 * Routes each answer by the id its request was sent with: 0 and 2 checks, 1 joins, 3 and 4
	 * package checks, 5 install completion, 6 the campaign list, 11 video details, 19 execute
	 * results and 27 CPM joins. Ids with no case, such as 14, 28 and 31, are ignored.
	 */
	@Override
	public void onNetResponseListener(int requestId, NetResponse netResponse) {
		switch (requestId) {
			case 0:
			case 2: {
				handleCheckCampaignResult(requestId, netResponse);
				break;
			}
			case 1: {
				handleJoinCampaignResponse(netResponse);
				break;
			}
			case 3:
			case 4: {
				handleJoinCheckResult(requestId, netResponse);
				break;
			}
			case 5: {
				handleCompleteResponse(netResponse);
				break;
			}
			case 6: {
				handleCampaignListResponse(netResponse);
				break;
			}
			case 11: {
				handleVideoDetailResponse(netResponse);
				break;
			}
			case 19: {
				handleRewardAppExecute(netResponse);
				break;
			}
			case 27: {
				handleJoinCpmResponse(netResponse);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Handles a check sent as request 0 (list or banner tap) or 2 (type 48 join). Timeouts, empty
	 * bodies and bad JSON show a notice; failure code 2000 also refreshes the list.
	 */
	private void handleCheckCampaignResult(int requestId, NetResponse netResponse) {
		if (netResponse != null && netResponse.isTimedOut()) {
			dismissJoinDialog();
			showNoticeDialog(campaignConfig.errorText, campaignConfig.requestFailText, true);
		} else {
			if (netResponse != null && netResponse.getTitle().length() > 0) {
				try {
					Logger.log(context, logTag, "callbackCheckCampaign result = " + netResponse.getTitle(), 3);
					JSONObject jsonResult = new JSONObject(netResponse.getTitle());
					int resultCode = jsonResult.getInt("ResultCode");
					boolean resultSuccess = jsonResult.getBoolean("Result");
					// testMode follows the campaign's isOverseaOffer value and makes the join
					// button ask for confirmation first.
					testMode = currentCampaign.isOverseaOffer();
					if (!resultSuccess) {
						dismissJoinDialog();
						if (resultCode == 2000) {
							showNoticeDialog(campaignConfig.noticeTitle, campaignConfig.resultCode2000Text, true);
							refreshCampaignView(false);
						} else {
							showNoticeDialog(campaignConfig.errorText, campaignConfig.checkFailText, true);
						}
					} else {
						// The check's Auth and Status replace the stored ones and drive every
						// later step.
						auth = jsonResult.getString("Auth");
						campaignStatus = jsonResult.getInt("Status");
						campaignType = currentCampaign.getPartiTypeCode();
						// For request 0: types 1 and 2 open the detail dialog when the status is
						// 0, 50 or 125 and show message 1004 otherwise; types 6, 7 and 23 check
						// the package first with request 3; every other type opens the dialog.
						if (requestId != 2) {
							if (campaignType == 1 || campaignType == 2) {
								dismissJoinDialog();
								if (campaignStatus != 0 && campaignStatus != 50 && campaignStatus != 125) {
									showErrorByCode(1004);
								} else {
									showOfferwallDialog();
								}
							} else if (campaignType == 6 || campaignType == 7 || campaignType == 23) {
								apiRequester.requestUrlOrPackage(3, currentCampaign.getPackageName(), "", OfferwallLayout.this);
							} else {
								showOfferwallDialog();
							}
						} else if (campaignType == 6 || campaignType == 7 || campaignType == 23) {
							apiRequester.requestUrlOrPackage(4, currentCampaign.getPackageName(), "", OfferwallLayout.this);
						} else {
							offerwallManager.collectAction("media_offerwall_tab_content_engagement", campaignKey);
							try {
								JSONObject jsonRequest = new JSONObject();
								jsonRequest.put("auth", auth);
								jsonRequest.put("network", NetworkUtil.getNetworkType(context));
								jsonRequest.put("channel_code", channelCode);
								apiRequester.requestPostJson(1, joinUrl, jsonRequest, OfferwallLayout.this);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					dismissJoinDialog();
					showNoticeDialog(campaignConfig.dialogTitle, campaignConfig.errorText, true);
					e.printStackTrace();
				}
			} else {
				dismissJoinDialog();
				showNoticeDialog(campaignConfig.dialogTitle, campaignConfig.networkErrorText, true);
			}
		}
	}

	/**
	 * Records the featured banner as viewed while it is on screen
	 */
	private void trackViewedCampaign() {
		// A key is added at most once, and only while the flipper is on screen.
		try {
			if (viewedKeys != null && !viewedKeys.contains(featuredCampaign.getCampaignKey()) && TextStyler.isViewVisible(flipper)) {
				viewedKeys.add(featuredCampaign.getCampaignKey());
			}
		} catch (Exception e) {}
	}

	private void handleCampaignListResponse(NetResponse networkResponse) {
		// Page 1 clears the campaign cache before anything else.
		if (pageNumber == 1) {
	        PreferenceStore.getInstance().clearCampaignCache(context);
		}
		// All view work is posted to the main looper, so it runs on the UI thread whatever thread
		// delivered the response.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int loadFailed = 0;
				showInfoLabel("", false);
				// Custom view mode sizes the metrics to rootLayout's width; otherwise the display
				// metrics are reset.
				if (customViewMode) {
					DisplayUtil.applyWidth((Activity)context, rootLayout.getWidth());
				} else {
					DisplayUtil.reset();
				}
				if (sessionManager != null) {
					// A sign2 or sign3 result shows a closing dialog and returns before
					// pagingEnabled is set, so scrolling never asks for more pages.
					if (sessionManager.isSign2() || sessionManager.isSign3()) {
						showJoinDialog(campaignConfig.invalidSignText, campaignConfig.confirmText, true);
						showInfoLabel(campaignConfig.invalidSignText, true);
						return;
					}
				}
				// On a timeout pageNumber is not advanced and loadFailed stays 0, so paging is
				// enabled again and the next scroll to the end retries the same page.
				if (networkResponse != null && networkResponse.isTimedOut()) {
					if (pageNumber == 1) {
						showJoinDialog(campaignConfig.listFailText, campaignConfig.confirmText, true);
						if (campaigns == null || (campaigns != null && campaigns.size() == 0)) {
							showInfoLabel(campaignConfig.listFailText, true);
						}
					} else {
						showNoticeDialog(campaignConfig.errorText, campaignConfig.requestFailText, false);
						if (campaigns == null || (campaigns != null && campaigns.size() == 0)) {
							showInfoLabel(campaignConfig.listFailText, true);
						}
					}
				} else {
					if (networkResponse != null && (networkResponse.getTitle() != null && networkResponse.getTitle().length() > 0)) {
						try {
							CampaignPage campaignPage = CampaignJsonParser.parseCampaignList(context, networkResponse.getTitle());
							int resultCode = 0;
							// Items, page count and currency are read only when the parser reports
							// isHasMore. Otherwise resultCode stays 0 and the previous pageSize is kept.
							if (campaignPage != null && campaignPage.isResult()) {
								updateCampaigns(campaignPage.getItems(), pageNumber);
								resultCode = campaignPage.getResultCode();
								pageSize = campaignPage.getTotalPageIdx();
								currency = campaignPage.getRewardCurrency();
							}
							Logger.log(context, "AP_OFFER", "callbackGetCampaignList: resultCode : " + resultCode, 3);
							// With pageSize 3, the response for page 3 sets listLoaded and
							// pageNumber then becomes 4.
							if (pageNumber >= pageSize) {
								listLoaded = true;
							}
							initUrls();
							showTestLabel();
							// The value named resultCode is compared with 500 and treated as a server
							// error code. It switches the empty list dialog to the server error
							// text.
							if (resultCode == 500) {
							    refreshCampaignView(true);
							} else {
							    refreshCampaignView(false);
							}
							// pageNumber is incremented after the refresh, so the refresh still
							// sees the page just handled and attaches the adapter on page 1.
							pageNumber++;
							dismissJoinDialog();
						} catch (Exception e) {
							e.printStackTrace();
							loadFailed = 1;
						}
					} else {
						loadFailed = 1;
					}
				}
				pagingEnabled = true;
				// A parse failure or empty body: on page 1 a closing dialog, on later pages a
				// hidden footer. loadingMore then stops further paging.
				if (loadFailed != 0) {
					if (pageNumber == 1) {
						showJoinDialog(campaignConfig.listFailText, campaignConfig.confirmText, true);
						if (campaigns == null || (campaigns != null && campaigns.size() == 0)) {
							showInfoLabel(campaignConfig.listFailText, true);
						}
					} else {
						Handler uiHandler = new Handler();
						uiHandler.post(new Runnable() {
							public void run() {
								setLoadingHidden(true);
							}
						});
					}
					loadingMore = true;
					dismissJoinDialog();
				}
			}
		});
	}

	/**
	 * Handles the install completion response
	 */
	private void handleCompleteResponse(NetResponse netResponse) {
		// Handles install completion. For type 23 nothing is shown and only the completed or
		// participate flags are stored. For other types success shows message 1004, marks the
		// campaign completed, refreshes and processes pending rewards; code 2000 shows 1005 and
		// marks it completed; code 2050 clears the participate flag; any other code shows the
		// server message and skips the refresh.
		dismissJoinDialog();
        if (netResponse != null && netResponse.isTimedOut()) {
            if (campaignType != 23) {
                showNoticeDialog(campaignConfig.errorText, campaignConfig.requestFailText, false);
            }
        } else if (netResponse != null && netResponse.getTitle().length() > 0) {
            try {
                Logger.log(context, logTag, "callbackRewardAppInstall result = " + netResponse.getTitle(), 3);
                JSONObject jsonResult = new JSONObject(netResponse.getTitle());
                boolean resultSuccess = jsonResult.getBoolean("Result");
                int resultCode = jsonResult.getInt("ResultCode");
                String resultMessage = jsonResult.getString("ResultMsg");
                if (resultSuccess) {
                    if (campaignType != 23) {
                        showErrorByCode(1004);
                        PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
                        refreshCampaignView(false);
                        if (offerwallManager != null) {
                            offerwallManager.processPendingRewards(false);
                        }
                    } else {
                        PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
                    }
                } else {
                    if (campaignType != 23) {
                        if (resultCode == 2000) {
                            showErrorByCode(1005);
                            PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
                        } else if (resultCode == 2050) {
                            PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, false);
                        } else {
                            showNoticeDialog(campaignConfig.joinFailTitle, resultMessage, true);
                            return;
                        }
                        refreshCampaignView(false);
                    } else {
                        if (resultCode == 2000) {
                            PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
                        } else if (resultCode == 2050) {
                            PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, false);
                        }
                    }
                }
            } catch (JSONException e) {
                if (campaignType != 23) {
                    showNoticeDialog(campaignConfig.dialogTitle, campaignConfig.errorText, true);
                }
                e.printStackTrace();
            }
        } else {
            if (campaignType != 23) {
                showNoticeDialog(campaignConfig.dialogTitle, campaignConfig.networkErrorText, false);
            }
        }
    }

	/**
	 * Replaces any loading dialog with a new one, but only while the activity is not finishing;
	 * context must be an Activity for that check.
	 */
	public void showLoadingDialog(String message, boolean cancelable) {
		try {
			dismissJoinDialog();
			if (!((Activity)context).isFinishing()) {
				loadingDialog = new DialogFactory.LoadingDialog(context, themeId);
				loadingDialog.setCancelable(cancelable);
				loadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the package check results (request 3 and 4)
	 */
	private void handleJoinCheckResult(int requestId, NetResponse netResponse) {
		// Handles the package check, sent as request 3 after a check with id 0 or as request 4
		// after a check with id 2. The branch depends on the response's isVisible value, the
		// campaign type and the stored status.
		try {
			if (netResponse != null && netResponse.isVisible()) {
				// Types 7 and 23 branch on the status from the check call. Status 0 shows message
				// 1002. Status 50 completes the install, or for type 23 offers to launch the app.
				// Status 125 joins again and then completes the install, through pendingInstallCompletion.
				if (campaignType == 7 || campaignType == 23) {
					if (campaignStatus == 0) {
						dismissJoinDialog();
						showErrorByCode(1002);
					} else if (campaignStatus == 50) {
						if (campaignType == 23) {
							dismissJoinDialog();
							showErrorByCode(1013);
						} else {
							completeInstallCampaign(currentCampaign.getPackageName());
						}
					} else if (campaignStatus == 125) {
						pendingInstallCompletion = true;
						offerwallManager.collectAction("media_offerwall_tab_content_engagement", campaignKey);
						try {
							JSONObject networkRequest = new JSONObject();
							networkRequest.put("auth", auth);
							networkRequest.put("network", NetworkUtil.getNetworkType(context));
							networkRequest.put("channel_code", channelCode);
							apiRequester.requestPostJson(1, joinUrl, networkRequest, OfferwallLayout.this);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					return;
				} else if (campaignType != 6) {
					return;
				}
				// Type 6: status 0 shows message 1002, statuses other than 50 and 125 stop,
				// request 4 joins, and request 3 falls through to the detail dialog.
				dismissJoinDialog();
				if (campaignStatus == 0) {
					showErrorByCode(1002);
					return;
				}
				if (campaignStatus != 50 && campaignStatus != 125) {
					return;
				}
				if (requestId == 4) {
					offerwallManager.collectAction("media_offerwall_tab_content_engagement", campaignKey);
					try {
						JSONObject jsonRequest = new JSONObject();
						jsonRequest.put("auth", auth);
						jsonRequest.put("network", NetworkUtil.getNetworkType(context));
						jsonRequest.put("channel_code", channelCode);
						apiRequester.requestPostJson(1, joinUrl, jsonRequest, OfferwallLayout.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			} else {
				if (requestId == 4) {
					offerwallManager.collectAction("media_offerwall_tab_content_engagement", campaignKey);
					try {
						JSONObject request = new JSONObject();
						request.put("auth", auth);
						request.put("network", NetworkUtil.getNetworkType(context));
						request.put("channel_code", channelCode);
						apiRequester.requestPostJson(1, joinUrl, request, OfferwallLayout.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				} else {
					dismissJoinDialog();
					if (campaignType == 6) {
						if (campaignStatus != 0 && campaignStatus != 50 && campaignStatus != 125) {
							return;
						}
					} else if (campaignType == 7 || campaignType == 23) {
						if (campaignStatus != 0) {
							if (campaignStatus == 50 || campaignStatus == 125) {
								showErrorByCode(1003);
							}
							return;
						}
					} else {
						return;
					}
				}
			}
			// Reached only from the branches above that do not return.
			showOfferwallDialog();
		} catch (Exception e) {
			dismissJoinDialog();
		}
	}

	/**
	 * Handles a join sent as request 1 and picks the next step from the campaign type: install
	 * completion when pending, app launch, video, web dialog, or a participation notice to the
	 * manager.
	 */
	private void handleJoinCampaignResponse(NetResponse netResponse) {
		if (netResponse != null && netResponse.isTimedOut()) {
			dismissJoinDialog();
			showNoticeDialog(campaignConfig.errorText, campaignConfig.requestFailText, false);
		} else {
			if (netResponse != null && netResponse.getTitle().length() > 0) {
				try {
					Logger.log(context, logTag, "callbackJoinCampaign result = " + netResponse.getTitle(), 3);
					JSONObject jsonResult = new JSONObject(netResponse.getTitle());
					boolean resultSuccess = jsonResult.getBoolean("Result");
					String resultMessage = jsonResult.getString("ResultMsg");
					int resultCode = jsonResult.getInt("ResultCode");
					// A missing RedirectURL becomes an empty string and a missing HideBrowser
					// false; a missing ParticipatedTid leaves the earlier value.
					redirectUrl = jsonResult.has("RedirectURL") && !jsonResult.isNull("RedirectURL")
							? jsonResult.getString("RedirectURL") : "";
					if (jsonResult.has("HideBrowser") && !jsonResult.isNull("HideBrowser")) {
						hideBrowser = jsonResult.getBoolean("HideBrowser");
					} else {
						hideBrowser = false;
					}
					if (jsonResult.has("ParticipatedTid") && !jsonResult.isNull("ParticipatedTid")) {
						participatedTid = "" + jsonResult.getLong("ParticipatedTid");
					}
					if (!resultSuccess) {
						dismissJoinDialog();
						// Codes 999 and 1000 show the fixed rejection text; other failures show
						// the server's message.
						if (resultCode != 999 && resultCode != 1000) {
							showNoticeDialog(campaignConfig.joinFailTitle, resultMessage, true);
						} else {
							showNoticeDialog(campaignConfig.joinFailTitle, campaignConfig.joinRejectedText, true);
						}
						return;
					}
					Logger.log(context, logTag,
							"callbackJoinCampaign success, useHiddenBrowser = " + hideBrowser + ", redirectURL = " + redirectUrl, 3);
					// The join's Auth replaces the check's one; the completion and video requests
					// send it.
					auth = jsonResult.getString("Auth");
					// A pending completion from a status 125 check takes precedence over every
					// type branch below.
					if (pendingInstallCompletion) {
						completeInstallCampaign(currentCampaign.getPackageName());
						pendingInstallCompletion = false;
						return;
					}
					// Type 10 treats the redirect value as a package name and launches it.
					if (campaignType == 10) {
						dismissJoinDialog();
						launchPackage(redirectUrl);
						return;
					}
					// Video types keep the loading dialog open; handleVideoDetailResponse closes
					// it.
					if (campaignType == 16 || campaignType == 26 || campaignType == 27) {
						requestVideoDetail(false);
						return;
					}
					// Type 51 stores the redirect value as the campaign's title before the web
					// dialog is built from the campaign. When the dialog finishes, the campaign is
					// completed and marked, the list refreshed and pending rewards processed;
					// closing it only redraws the list.
					if (campaignType == 51) {
						dismissJoinDialog();
						currentCampaign.setTitle(redirectUrl);
						webCampaignDialog = new CampaignDetailDialog(context, themeId, currentCampaign, campaignConfig, new AbstractCallback() {
							@Override
							public void onFinished() {
								super.onFinished();
								completeWebViewCampaign(auth);
								PreferenceStore.getInstance().markCampaignCompleted(context, currentCampaign.getCampaignKey());
								refreshCampaignView(false);
								if (offerwallManager != null) {
									offerwallManager.processPendingRewards(false);
								}
							}
						});
						webCampaignDialog.show();
						webCampaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						});
						return;
					}
					dismissJoinDialog();
					// For type 48 each click tracking URL is requested with id 14 and a listener
					// that ignores the answer, and the campaign is marked loading.
					if (currentCampaign.getPartiTypeCode() == 48) {
						currentCampaign.setLoading(true);
						try {
							for (String pendingUrl : currentCampaign.getClickTrackingUrls()) {
								apiRequester.requestUrlOrPackage(14, pendingUrl, "", new NetworkController.NetResponseListener() {
									@Override
									public void onNetResponseListener(int requestId, NetResponse netResponse) {}
								});
							}
						} catch (Exception e) {}
					}
					// Campaigns with isUseRedirectUrl set use their title as the URL instead of
					// the server's value.
					if (currentCampaign.isUseRedirectUrl()) {
						redirectUrl = currentCampaign.getTitle();
					}
					offerwallManager.notifyParticipated(redirectUrl, campaignKey, participatedTid, appKey);
				} catch (JSONException e) {
					dismissJoinDialog();
					showNoticeDialog(campaignConfig.errorText, campaignConfig.requestFailText, false);
					e.printStackTrace();
				}
			} else {
				dismissJoinDialog();
				showNoticeDialog(campaignConfig.noticeTitle, campaignConfig.networkErrorText, false);
			}
		}
	}

	/**
	 * Handles the CPM join of request 27. On success the manager is told of the participation with
	 * the landing URL and the CPMParticipatedTid, and the campaign's click tracking URLs are
	 * requested.
	 */
	private void handleJoinCpmResponse(NetResponse networkResponse) {
		dismissJoinDialog();
		if (networkResponse != null && networkResponse.isTimedOut()) {
			showNoticeDialog(campaignConfig.errorText, campaignConfig.requestFailText, false);
		} else {
			if (networkResponse != null && networkResponse.getTitle().length() > 0) {
				String tid = "";
				try {
					Logger.log(context, logTag, "callbackJoinCPMCampaign result = " + networkResponse.getTitle(), 3);
					JSONObject joinResult = new JSONObject(networkResponse.getTitle());
					boolean status = joinResult.getBoolean("Result");
					tid = joinResult.getString("CPMParticipatedTid");
					campaignKey = currentCampaign.getCampaignKey();
					if (!status) {
						showNoticeDialog(campaignConfig.errorText, campaignConfig.requestFailText, false);
					} else {
						// Integration 16 appends the tid as URL-encoded JSON: tid 123 gives
						// &custom=%7B%22tid%22%3A%22123%22%7D after the landing URL.
						if (currentCampaign.getIntegrationType() == 16) {
							JSONObject params = new JSONObject();
							params.put("tid", tid);
							String paramString = params.toString();
							try {
								paramString = URLEncoder.encode(params.toString(), "utf-8");
							} catch (Exception e) {
								e.printStackTrace();
							}
							offerwallManager.notifyParticipated(currentCampaign.getLandingUrl() + "&custom=" + paramString, campaignKey, tid, appKey);
						} else if (currentCampaign.getIntegrationType() == 40) {
							// Integration 40 sends the completion once; the campaign's loading
							// flag blocks a second one.
							if (!currentCampaign.isLoading()) {
								completeCpmCampaign(joinResult.getString("Auth"));
								currentCampaign.setLoading(true);
							} else {
								Logger.log(context, logTag, "callbackJoinCPMCampaign already completed", 3);
							}
							offerwallManager.notifyParticipated(currentCampaign.getLandingUrl(), campaignKey, tid, appKey);
						} else {
							offerwallManager.notifyParticipated(currentCampaign.getLandingUrl(), campaignKey, tid, appKey);
						}
						try {
							for (String pendingUrl : currentCampaign.getClickTrackingUrls()) {
								apiRequester.requestUrlOrPackage(14, pendingUrl, "", new NetworkController.NetResponseListener() {
									@Override
									public void onNetResponseListener(int requestId, NetResponse netResponse) {}
								});
							}
						} catch (Exception e) {}
					}
				} catch (JSONException e) {
					showNoticeDialog(campaignConfig.errorText, campaignConfig.requestFailText, false);
					e.printStackTrace();
				}
			} else {
				showNoticeDialog(campaignConfig.noticeTitle, campaignConfig.networkErrorText, false);
			}
		}
	}

	/**
	 * Starts the video player only when the response reports success and parses; every other
	 * outcome, bad JSON included, ends in the failure dialog below.
	 */
	private void handleVideoDetailResponse(NetResponse networkResponse) {
		if (networkResponse != null && networkResponse.isTimedOut()) {
			showVideoErrorDialog(true);
		} else if (networkResponse != null && networkResponse.getTitle().length() > 0) {
			try {
				Logger.log(context, logTag, "callbackVideoAdDetailInfoRequest result = " + networkResponse.getTitle(), 3);
				JSONObject video_detail = new JSONObject(networkResponse.getTitle());
				boolean success = video_detail.getBoolean("Result");
				if (success) {
					RewardVideoDetail video = RewardVideoDetailParser.parse(networkResponse.getTitle());
					if (video != null) {
						dismissJoinDialog();
						launchVideoAd(
								currentCampaign.getCampaignKey(),
								auth,
								video.getAverageRating(),
								video.getLandscapeImageUrl(),
								video.getClickAction(),
								video.getCampaignDescription(),
								video.getIconImageUrl(),
								video.getCampaignName(),
								video.getNumberOfDownloads(),
								video.getRedirectUrl(),
								video.getVideoUrl(),
								video.getAdType(),
								video.isAutoRedirect(),
								currentCampaign.getErrorMessage(),
								video.getSkipAllowSeconds(),
								video.getVideoImpressionUrl(),
								video.getMoreClickReportUrl(),
								currentCampaign.getRewardCondition()
								);
						return;
					}
				}
			} catch (JSONException e) {}
		}
		showVideoErrorDialog(false);
	}

	/**
	 * Launch video ad
	 */
	private void launchVideoAd(
			String campaignKey,
			String joinAuth,
			double averageRating,
			String landscapeImageUrl,
			String clickAction,
			String campaignDescription,
			String iconImageUrl,
			String campaignName,
			String numberOfDownloads,
			String redirectUrl,
			String videoUrl,
			int adType,
			boolean autoRedirect,
			String rewardName,
			int skipAllowSeconds,
			String videoImpressionUrl,
			String moreClickReportUrl,
			String campaignCondition
			) {
		// Passes every detail to the video activity as intent extras; fromVideoAPI is always false
		// here and PartiTypeCode comes from campaignType. Launch failures are ignored.
		try {
			Intent playerIntent = new Intent(context, ApVideoAdActivity.class)
					.putExtra("cKey", campaignKey)
					.putExtra("joinAuth", joinAuth)
					.putExtra("averageRating", averageRating)
					.putExtra("landscapeImageURL", landscapeImageUrl)
					.putExtra("clickAction", clickAction)
					.putExtra("campaignDescription", campaignDescription)
					.putExtra("iconImageURL", iconImageUrl)
					.putExtra("campaignName", campaignName)
					.putExtra("numberOfDownloads", numberOfDownloads)
					.putExtra("redirectURL", redirectUrl)
					.putExtra("videoURL", videoUrl)
					.putExtra("ADType", adType)
					.putExtra("AutoRedirect", autoRedirect)
					.putExtra("fromVideoAPI", false)
					.putExtra("rewardName", rewardName)
					.putExtra("skipAllowSeconds", skipAllowSeconds)
					.putExtra("videoImpressionURL", videoImpressionUrl)
					.putExtra("moreClickReportURL", moreClickReportUrl)
					.putExtra("PartiTypeCode", campaignType)
					.putExtra("campaignCondition", campaignCondition);
			context.startActivity(playerIntent);
		} catch (Exception e) {}
	}

	/**
	 * Complete CPM campaign
	 */
	private void completeCpmCampaign(String auth) {
		// Sends the CPM click completion with id 28, signed from the campaign token and the given
		// auth, to the staging or live host. Failures are logged and shown as a notice.
		try {
			String token = currentCampaign.getToken();
			if (currentCampaign == null) {
				Logger.log(context, logTag, "completeCampaign failed", 3);
				return;
			}
			Logger.log(context, logTag, "completeCampaign success", 3);
			if (apiRequester == null) {
				apiRequester = new NetworkController(context);
			}
			JSONObject params = new JSONObject();
			params.put("auth", auth);
			params.put("network", NetworkUtil.getNetworkType(context));
			params.put("sign", NetworkUtil.makeSign(token, auth));
			if (AdPopcornManager.testMode) {
				apiRequester.requestPostJson(28, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", params, OfferwallLayout.this);
			} else {
				apiRequester.requestPostJson(28, "https://api.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", params, OfferwallLayout.this);
			}
		} catch (Exception e) {
			Logger.log(context, logTag, "completeCampaign failed : " + e.getMessage(), 3);
			showNoticeDialog(campaignConfig.noticeTitle, campaignConfig.requestFailText, false);
		}
	}

	/**
	 * Handle execute result
	 */
	private void handleRewardAppExecute(NetResponse networkResponse) {
		// Same outcomes as the install completion for types other than 23, except that success
		// does not mark the campaign completed and code 2000 only shows message 1005.
		dismissJoinDialog();
		if (networkResponse != null && networkResponse.isTimedOut()) {
			showNoticeDialog(campaignConfig.errorText, campaignConfig.requestFailText, false);
		} else {
			if (networkResponse != null && networkResponse.getTitle().length() > 0) {
				try {
					Logger.log(context, logTag, "callbackRewardAppExecute result = " + networkResponse.getTitle(), 3);
					JSONObject jsonResult = new JSONObject(networkResponse.getTitle());
					boolean resultSuccess = jsonResult.getBoolean("Result");
					int resultCode = jsonResult.getInt("ResultCode");
					String resultMessage = jsonResult.getString("ResultMsg");
					if (resultSuccess) {
						showErrorByCode(1004);
						refreshCampaignView(false);
						if (offerwallManager != null) {
							offerwallManager.processPendingRewards(false);
						}
					} else {
						if (resultCode == 2000) {
							showErrorByCode(1005);
						} else if (resultCode == 2050) {
							PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, false);
						} else {
							showNoticeDialog(campaignConfig.joinFailTitle, resultMessage, true);
							return;
						}
						refreshCampaignView(false);
					}
				} catch (JSONException e) {
					showNoticeDialog(campaignConfig.dialogTitle, campaignConfig.errorText, true);
					e.printStackTrace();
				}
			} else {
				showNoticeDialog(campaignConfig.dialogTitle, campaignConfig.networkErrorText, false);
			}
		}
	}

	/**
	 * Complete CPC 2.0 campaign
	 */
	private void completeWebViewCampaign(String joinAuth) {
		try {
			// The key is read from currentCampaign before its null check. The sign pairs this key
			// with joinAuth, the join auth handed in by the web dialog's completion callback.
			String campaignKey = currentCampaign.getCampaignKey();
			if (currentCampaign != null) {
				Logger.log(context, logTag, "completeWebViewCampaign success", 3);
				if (apiRequester == null) {
					apiRequester = new NetworkController(context);
				}
				JSONObject networkRequest = new JSONObject();
				networkRequest.put("auth", joinAuth);
				networkRequest.put("network", NetworkUtil.getNetworkType(context));
				networkRequest.put("sign", NetworkUtil.makeSign(campaignKey, joinAuth));
				// Sent with id 31 to the staging or live host, as chosen by the manager's static
				// test flag.
				if (AdPopcornManager.testMode) {
					apiRequester.requestPostJson(31, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign", networkRequest, OfferwallLayout.this);
				} else {
					apiRequester.requestPostJson(31, "https://api.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign", networkRequest, OfferwallLayout.this);
				}
			} else {
				Logger.log(context, logTag, "completeWebViewCampaign failed", 3);
			}
		} catch (Exception e) {
			Logger.log(context, logTag, "completeWebViewCampaign failed : " + e.getMessage(), 3);
			showNoticeDialog(campaignConfig.noticeTitle, campaignConfig.requestFailText, false);
		}
	}

	/**
	 * Rebuilds the layout and reloads the campaigns
	 */
	public void reloadForConfiguration(Configuration configuration) {
		// Rebuilds everything for a new configuration: metrics, width, paging and endpoints are
		// reset, open dialogs and the banner timer stop, all child views are removed and rebuilt,
		// and page 1 is loaded again.
		try {
			if (!customViewMode) {
				DisplayUtil.reset();
			}
			DisplayUtil.init((Activity)context);
			screenWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			// Type 1 gets 9 dp side and 15 dp top and bottom padding, and the banner width loses 9
			// dp.
			if (offerwallType == 1) {
				setPadding(DisplayUtil.dpToPx(context, 9), DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 9), DisplayUtil.dpToPx(context, 15));
				screenWidth -= DisplayUtil.dpToPx(context, 9);
			}
			pageNumber = 1;
			listLoaded = false;
			channelCode = 1;
			initUrls();
			if (currentDialog != null && currentDialog.isShowing()) {
				currentDialog.dismiss();
				currentDialog = null;
			}
			if (settingsDialog != null && settingsDialog.isShowing()) {
				settingsDialog.dismiss();
				settingsDialog = null;
			}
			stopRotation();
			removeAllViewsInLayout();
			removeAllViews();
			invalidate();
			buildLayout();
			// Null keys are skipped by loadOfferwall, so the stored app and hash keys stay in
			// effect.
			loadOfferwall((String) null, (String) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the keys, checks the window size and starts loading
	 */
	public void loadOfferwall(String appKey, String hashKey) {
		try {
			// Non-empty keys are stored and passed on to the manager; empty or null ones keep the
			// previous values.
			if (offerwallManager != null) {
				if (TextStyler.isNotEmpty(appKey)) {
					this.appKey = appKey;
					offerwallManager.onSettingChanged("adpopcorn_app_key", appKey);
				}
				if (TextStyler.isNotEmpty(hashKey)) {
					this.hashKey = hashKey;
					offerwallManager.onSettingChanged("adpopcorn_hash_key", hashKey);
				}
			}
			inMultiWindow = false;
			if (activity != null && activity.isInMultiWindowMode()) {
				inMultiWindow = true;
			}
			boolean multiWindow = inMultiWindow;
			// Type 3 outside multi-window refuses landscape with a toast and closes. In
			// multi-window any type closes when the window is at most 300 dp wide or 260 dp high.
			if (!multiWindow && offerwallType == 3) {
				if (canShowDialog(context, true)) {
					Toast.makeText(context, campaignConfig.landscapeNotSupportedText, Toast.LENGTH_LONG).show();
					closeActivity();
					return;
				}
			} else if (multiWindow && (DisplayUtil.getScreenWidth() <= DisplayUtil.dpToPx(context, 300) || DisplayUtil.getScreenHeight() <= DisplayUtil.dpToPx(context, 260))) {
				Toast.makeText(context, campaignConfig.windowTooSmallText, Toast.LENGTH_LONG).show();
				closeActivity();
				return;
			}
			if (offerwallManager != null) {
				// Pending rewards are processed before the list loads.
				offerwallManager.processPendingRewards(false);
			}
			loadCampaigns();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the keys without telling the manager, unlike loadOfferwall.
	 */
	public void setKeys(String appKey, String hashKey) {
		this.appKey = appKey;
		this.hashKey = hashKey;
	}

	/**
	 * Releases dialogs, handlers and cached images
	 */
	public void onDestroy() {
		// Tears down in order: loading dialog, banner timer and task, open dialogs, seen keys,
		// adapter views, the manager for appKey, image caches and finally the view tree. seenKeys
		// becomes null only when it held keys, and the methods that read it check for null. Errors
		// are ignored.
		try {
			dismissJoinDialog();
			stopRotation();
			if (rotateTask != null) {
				rotateTask = null;
			}
			if (currentDialog != null && currentDialog.isShowing()) {
				currentDialog.dismiss();
				currentDialog = null;
			}
			if (settingsDialog != null && settingsDialog.isShowing()) {
				settingsDialog.dismiss();
				settingsDialog = null;
			}
			if (seenKeys != null && seenKeys.size() > 0) {
				seenKeys.clear();
				seenKeys = null;
			}
			if (adapter != null) {
				adapter.releaseViews();
			}
			if (offerwallManager != null) {
				offerwallManager.release(appKey);
			}
			ImageLoader2.clearCache();
			ImageLoader.clear(context);
			ViewRecycler.recycle(this);
		} catch (Exception e) {}
	}

	public int getOfferwallType() {
		return offerwallType;
	}

	/**
	 * Close the activity, or rebuild the layout when there is none
	 */
	public void close() {
		// With an activity this finishes it without a transition; without one, as in a custom
		// view, the layout is rebuilt and reloaded instead. Unlike closeActivity it ignores
		// finishActivity.
		try {
			if (offerwallManager != null) {
				offerwallManager.notifyOfferWallClosed(appKey);
			}
			if (activity != null) {
				activity.finish();
				activity.overridePendingTransition(0, 0);
			} else {
				reloadForConfiguration(new Configuration());
			}
		} catch (Exception e) {}
	}

	/**
	 * Read by buildLayout and the dialogs, so it must be set before init or a reload.
	 */
	public void setApOfferWallOrientation(boolean verticalMode) {
		this.verticalMode = verticalMode;
	}

	/**
	 * Changes how display metrics are reset and enables the centered info label; set it before
	 * init.
	 */
	public void setCustomViewMode(boolean customViewMode) {
		this.customViewMode = customViewMode;
	}

	/**
	 * Keys in this list are dropped from every rebuild; the list is kept by reference.
	 */
	public void setFilterCampaignKeyList(List<String> list) {
		filterKeys = list;
	}

	/**
	 * Needed for closing, the multi-window checks and canShowDialog; without it close rebuilds the
	 * layout instead.
	 */
	public void setOfferwallActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The subtype follows the type for 0 and 2. currentTabType takes the first tab's type only if
	 * setTabOfferwallInfo was called before.
	 */
	public void setOfferwallType(int type) {
		offerwallType = type;
		if (type == 0) {
			offerwallSubType = 0;
		} else if (type == 2) {
			offerwallSubType = 2;
		}
		if (tabInfo != null) {
			currentTabType = tabInfo.getTabType(0);
		}
	}

	/**
	 * Must be set before init, since createTabLayout reads it when building the tabs.
	 */
	public void setTabOfferwallInfo(APOfferwallTabInfo info) {
		tabInfo = info;
	}

	/**
	 * Called by the CS dialog after the user withdraws the agreement.
	 */
	public void exitOfferwall() {
		close();
	}
}
