package com.igaworks.adpopcorn.renewal.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.AdParameters;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.CampaignAdapter;
import com.igaworks.adpopcorn.CampaignItem;
import com.igaworks.adpopcorn.DeviceUtil;
import com.igaworks.adpopcorn.DisplayUtil;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.NetResponse;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.NetworkUtil;
import com.igaworks.adpopcorn.OfferWallSettings;
import com.igaworks.adpopcorn.ParameterManager;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.SubTabItem;
import com.igaworks.adpopcorn.TextStyler;
import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offer-wall view that also acts as the NetworkController listener; the static one-argument
 * helpers below hand its private state and methods to code outside the class.
 */
public class ApRewardOfferWallLayout extends FrameLayout implements NetworkController.NetResponseListener {
  private String campaignName;
  private LinearLayout noticeBar;
  private String campaignKeyword;
  private String authToken;
  private String appId;
  private LinearLayout contentLayout2;
  private String campaignCode;
  private Handler handler;
  private Runnable autoSlideTask;
  private TextView emptyView;
  private int actionType;
  private int campaignType;
  private List<TextView> firstRowLabels;
  private List<TextView> badgeViews;
  private String campaignId;
  private String authValue;
  private String authToken2;
  private String campaignTitle;
  private IViewTypeEventListener eventListener;
  private Dialog confirmDialog;
  private List<SubTabItem> campaignList;
  private Dialog loadingDialog;
  private CampaignAdapter campaignAdapter;
  private int lastWidth;
  private NetworkController requestManager;
  private int pageIndex;
  private AppConfig config;
  private boolean isInitialized;
  private int pageCount;
  private AdParameters adapter;
  private FrameLayout rootFrame;
  private LinearLayout headerLayout;
  private TextView subtitleView;
  private LinearLayout headerContainer;
  private ViewFlipper bannerFlipper;
  private TextView bannerText;
  private List<CampaignItem> offerList;
  private ArrayList<CampaignItem> allOffers;
  private boolean isLoaded;
  private ArrayList<CampaignItem> bannerOffers;
  private Dialog popupDialog;
  private CampaignItem selectedOffer;
  private boolean hasMore;
  private OfferWallSettings settings;
  private ParameterManager analytics;
  private String userKey;
  private String requestUrl;
  private final String logTag;
  private int tabIndex;
  private boolean hasData;
  private final int MAX_SCROLL_PX;
  private final int MIN_SCROLL_PX;
  private final int STATE_IDLE;
  private boolean engagementSent;
  private CampaignItem currentCampaign;
  private int viewType;
  private int currentPage;
  private int themeId;
  private int retryCount;
  private long lastUpdateTime;
  private String lastError;
  private int currentTabType;
  private int firstVisibleItem;
  AdapterView.OnItemClickListener itemClickListener;
  AbsListView.OnScrollListener scrollListener;
  private Context context;
  private Context appContext;

  public interface IViewTypeEventListener {
    void OnCompletedWebViewCampaign();

    void OnLoadedOfferWallPage();
  }

  private void refreshSplashReward() {
    try {
      // Only view type 1 shows the splash reward, and only when a positive quantity was stored in
      // lastUpdateTime.
      if (viewType != 1 || lastUpdateTime <= 0L) {
        return;
      }
      String amount = "";
      try {
        // Groups thousands, e.g. 12345 becomes "12,345"; if formatting throws, amount stays "" and
        // the finally block still shows the text.
        amount = new DecimalFormat("###,###").format(lastUpdateTime);
      } catch (Exception ignored) {
        // the reward text is shown without an amount
      } finally {
        // Runs even when formatting failed, so the notice bar and both preference entries are
        // always written once the guard passes.
        TextStyler.setStyledText(emptyView, String.format(config.splashRewardFormat, amount), 14, Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, false);
        noticeBar.setVisibility(VISIBLE);
        // Quantity and currency share the "adpopcorn_splash_reward_sp" store under separate keys.
        PreferenceStore.getInstance().put(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", lastUpdateTime);
        PreferenceStore.getInstance().put(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", lastError);
      }
    } catch (Exception ignored) {
    }
  }

  public static void callRefreshOfferWall(ApRewardOfferWallLayout self) {
    self.refreshOfferWall();
  }

  public static Context getAppContext(ApRewardOfferWallLayout self) {
    return self.appContext;
  }

  /**
   * Removing the pending task first keeps a single slide queued, so manual and timed slides never
   * stack; the next slide comes 5000 ms after the last change.
   */
  private void restartAutoSlide() {
    try {
      if (handler != null) {
        handler.removeCallbacks(autoSlideTask);
        handler.postDelayed(autoSlideTask, 5000L);
      }
    } catch (Exception ex) {
      // ignore
    }
  }

  public static String getAuthToken2(ApRewardOfferWallLayout self) {
    return self.authToken2;
  }

  /**
   * Safe to call before the handler exists; it only cancels the queued slide.
   */
  private void stopAutoSlide() {
    if (handler != null) handler.removeCallbacks(autoSlideTask);
  }

  public static String getRequestUrl(ApRewardOfferWallLayout self) {
    return self.requestUrl;
  }

  public static Dialog getPopupDialog(ApRewardOfferWallLayout self) {
    return self.popupDialog;
  }

  public static void callLoadOfferList(ApRewardOfferWallLayout self) {
    self.loadOfferList();
  }

  public static void callLoadMoreOffers(ApRewardOfferWallLayout self) {
    self.loadMoreOffers();
  }

  public static FrameLayout getRootFrame(ApRewardOfferWallLayout self) {
    return self.rootFrame;
  }

  public static List getOfferList(ApRewardOfferWallLayout self) {
    return self.offerList;
  }

  public static int getCurrentPage(ApRewardOfferWallLayout self) {
    return self.currentPage;
  }

  public static int getThemeId(ApRewardOfferWallLayout self) {
    return self.themeId;
  }

  public static void callShowBanner(ApRewardOfferWallLayout self) {
    self.showBanner();
  }

  public static void callResetScroll(ApRewardOfferWallLayout self) {
    self.resetScroll();
  }

  public static void callUpdateRewardInfo(ApRewardOfferWallLayout self) {
    self.updateRewardInfo();
  }

  public static void callHideLoading(ApRewardOfferWallLayout self) {
    self.hideLoading();
  }

  public static AdParameters getAdapter(ApRewardOfferWallLayout self) {
    return self.adapter;
  }

  public static IViewTypeEventListener getEventListener(ApRewardOfferWallLayout self) {
    return self.eventListener;
  }

  public static CampaignAdapter getCampaignAdapter(ApRewardOfferWallLayout self) {
    return self.campaignAdapter;
  }

  public static ArrayList getAllOffers(ApRewardOfferWallLayout self) {
    return self.allOffers;
  }

  public static String getAuthToken(ApRewardOfferWallLayout self) {
    return self.authToken;
  }

  public static String getAppId(ApRewardOfferWallLayout self) {
    return self.appId;
  }

  public static String getCampaignCode(ApRewardOfferWallLayout self) {
    return self.campaignCode;
  }

  public static LinearLayout getContentLayout2(ApRewardOfferWallLayout self) {
    return self.contentLayout2;
  }

  public static LinearLayout getHeaderContainer(ApRewardOfferWallLayout self) {
    return self.headerContainer;
  }

  public static int getCurrentTabType(ApRewardOfferWallLayout self) {
    return self.currentTabType;
  }

  public static void callInitLayout(ApRewardOfferWallLayout self) {
    self.initLayout();
  }

  public static CampaignItem setCurrentCampaign(ApRewardOfferWallLayout self, CampaignItem pair) {
    self.currentCampaign = pair;
    return pair;
  }

  public static CampaignAdapter setCampaignAdapter(ApRewardOfferWallLayout self, CampaignAdapter adapter) {
    self.campaignAdapter = adapter;
    return adapter;
  }

  public static List setCampaignList(ApRewardOfferWallLayout self, List list) {
    self.campaignList = list;
    return list;
  }

  public static Context getLayoutContext(ApRewardOfferWallLayout self) {
    return self.context;
  }

  public static String setAuthValue(ApRewardOfferWallLayout self, String value) {
    self.authValue = value;
    return value;
  }

  public static int setCampaignType(ApRewardOfferWallLayout self, int value) {
    self.campaignType = value;
    return value;
  }

  public static Dialog setConfirmDialog(ApRewardOfferWallLayout self, Dialog dialog) {
    self.confirmDialog = dialog;
    return dialog;
  }

  public static void callShowNoticeDialog(ApRewardOfferWallLayout self, String title, String message, boolean flag) {
    self.showNoticeDialog(title, message, flag);
  }

  public static void callShowMessage(ApRewardOfferWallLayout self, String message, boolean visible) {
    self.showMessage(message, visible);
  }

  public static void callMergeOfferList(ApRewardOfferWallLayout self, List list, int mode) {
    self.mergeOfferList(list, mode);
  }

  public static void callUpdateListVisibility(ApRewardOfferWallLayout self, boolean flag) {
    self.updateListVisibility(flag);
  }

  public static void callUpdateJoinState(ApRewardOfferWallLayout self, boolean first, boolean second) {
    self.updateJoinState(first, second);
  }

  /**
   * tabIndex is bumped before the size check, so with zero or one banner it still grows while
   * nothing is shown.
   */
  private void showNextBanner() {
    try {
      tabIndex++;
      if (bannerOffers != null && bannerOffers.size() > 1) {
        // Wraps to the first banner, e.g. with 3 banners index 3 becomes 0 and the counter reads
        // "1/3".
        if (tabIndex >= bannerOffers.size()) {
          tabIndex = 0;
        }
        selectedOffer = bannerOffers.get(tabIndex);
        if (selectedOffer != null) {
          // The flipper advances on its own order; it is assumed to hold the banners in the same
          // order as bannerOffers.
          bannerFlipper.showNext();
          restartAutoSlide();
          // The counter is 1-based: index 0 of 4 banners shows "1/4".
          TextStyler.setStyledText(bannerText, (tabIndex + 1) + "/" + bannerOffers.size(), 10,
              Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void onDialogClicked(View confirmLabel) {
    dismissPopup();
  }

  private void updateTabs(int selected) {
    try {
    // Re-selecting the current tab does nothing, which also skips the content refresh.
    if (firstVisibleItem == selected) return;
    for (int row = 0; row < 2; row++) {
      // Both pill rows are restyled the same way; each row must hold at least campaignList.size()
      // views, or get(i) throws and the catch drops the whole update, leaving firstVisibleItem
      // unchanged.
      List<TextView> row2 = (row == 0) ? badgeViews : firstRowLabels;
      for (int i = 0; i < campaignList.size(); i++) {
        TextView pill = row2.get(i);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtil.dpToPx(appContext, 28));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = DisplayUtil.dpToPx(appContext, 8);
        pill.setLayoutParams(params);
        pill.setGravity(Gravity.CENTER);
        if (selected == i) {
          TextStyler.setStyledText(pill, campaignList.get(i).getTitle(), 14,
                  Color.parseColor("#ffffff"), null, 0, 1, TextUtils.TruncateAt.END, false);
          pill.setBackgroundResource(R.drawable.ap_reward_subtab_select_round_bg);
        } else {
          TextStyler.setStyledText(pill, campaignList.get(i).getTitle(), 14,
                  Color.parseColor("#808C99"), null, 0, 1, TextUtils.TruncateAt.END, false);
          pill.setBackgroundResource(R.drawable.ap_reward_subtab_unselect_round_bg);
        }
        pill.setPadding(DisplayUtil.dpToPx(appContext, 10), 0, DisplayUtil.dpToPx(appContext, 10), 0);
      }
    }
    // The selection is recorded only after every pill was restyled, then the tab content is
    // refreshed.
    firstVisibleItem = selected;
    refreshSubTabContent();
    } catch (Exception ex) {
    }
  }

  private void showMessage(String message, boolean transparent) {
    try {
    // The message view is created lazily and added to rootFrame once; later calls only change its
    // text.
    if (subtitleView == null) {
      subtitleView = new TextView(appContext);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER;
      subtitleView.setLayoutParams(params);
      subtitleView.setGravity(Gravity.CENTER);
      subtitleView.setText(message);
      subtitleView.setTextColor(Color.parseColor("#000000"));
      subtitleView.setTextSize(15.0F);
      rootFrame.addView(subtitleView);
    } else {
      subtitleView.setText(message);
    }
    // INVISIBLE rather than GONE, so hiding the message keeps its place in the centred layout.
    subtitleView.setVisibility(transparent ? VISIBLE : View.INVISIBLE);
    } catch (Exception ignored) {
    }
  }

  /**
   * mode 2 goes straight to the participation request; any other mode branches on the campaign
   * type read from currentCampaign.
   */
  private void handleCheckCampaignResult(int mode, NetResponse resp) {
    String errTitle;
    String errMsg;
    // A network error, an empty body or a null response all end at the shared popup at the bottom;
    // a parsed body returns early.
    if (resp != null && resp.hasError()) {
      hideLoading();
      errTitle = config.errorText;
      errMsg = config.networkErrorMessage;
    } else if (resp != null && resp.getResult().length() > 0) {
    try {
      Logger.log(context, "ApRewardOfferWallLayout", "callbackCheckCampaign result = " + resp.getResult(), 3);
      JSONObject jObject = new JSONObject(resp.getResult());
      int resultCode = jObject.getInt("ResultCode");
      boolean result = jObject.getBoolean("Result");
      // currentCampaign must be set before this callback, or this line throws a
      // NullPointerException that the JSONException catch does not handle.
      isLoaded = currentCampaign.isAdFinished();
      if (result) {
        authToken2 = jObject.getString("Auth");
        actionType = jObject.getInt("Status");
        campaignType = currentCampaign.getPageIndex();
        if (mode == 2) {
          // Types 6, 7 and 23 go through request id 4 with the country code, not the engagement
          // event and request 1.
          if (campaignType == 6 || campaignType == 7 || campaignType == 23) {
            requestManager.request(4, currentCampaign.getCountryCode(), "", this);
          } else {
            analytics.sendEvent("media_offerwall_tab_content_engagement", campaignId);
            try {
              JSONObject params = new JSONObject().put("auth", authToken2).put("network", NetworkUtil.getNetworkType(context));
              // retryCount is sent as the channel code.
              params.put("channel_code", retryCount);
              requestManager.request(1, requestUrl, params, this);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        } else if (campaignType == 1 || campaignType == 2) {
          hideLoading();
          // Types 1 and 2 go on only for status 0, 50 or 125; any other status shows error 1004.
          if (actionType == 0 || actionType == 50 || actionType == 125) {
            proceedCampaign();
          } else {
            showStatusError(1004);
          }
        } else if (campaignType == 6 || campaignType == 7 || campaignType == 23) {
          // Outside mode 2, types 6, 7 and 23 use request id 3.
          requestManager.request(3, currentCampaign.getCountryCode(), "", this);
        } else {
          proceedCampaign();
        }
      } else {
        hideLoading();
        // Result code 2000 also resets the join state; other failures show only the generic
        // check-failure popup.
        if (resultCode == 2000) {
          showJoinPopup(config.participationFailTitle, config.participationFailMessage, true);
          updateJoinState(false, false);
        } else {
          showJoinPopup(config.errorText, config.checkCampaignFailMessage, true);
        }
      }
    } catch (JSONException ex) {
      hideLoading();
      showJoinPopup(config.noticeTitle, config.errorText, true);
      ex.printStackTrace();
    }
      return;
    } else {
      hideLoading();
      errTitle = config.noticeTitle;
      errMsg = config.emptyResponseMessage;
    }
    showJoinPopup(errTitle, errMsg, true);
  }

  private void handleCompleteCampaignResult(NetResponse resp) {
    // The loader is hidden first so every outcome, including a silent one, leaves no spinner.
    hideLoading();
    if (resp != null && resp.hasError()) {
      // Unlike the check callback, an empty or null response shows nothing here.
      showJoinPopup(config.errorText, config.networkErrorMessage, false);
    } else if (resp != null && resp.getResult().length() > 0) {
      try {
        Logger.log(context, "ApRewardOfferWallLayout", "callbackCompletCampaign result = " + resp.getResult(), 3);
        JSONObject jObject = new JSONObject(resp.getResult());
        // Completion is reported only when Result is true and the ParameterManager instance
        // exists.
        if (jObject.getBoolean("Result") && ParameterManager.getInstance(context) != null) {
          ParameterManager.getInstance(context).notifyCompleted();
        }
      } catch (JSONException ignored) {
        // ignore
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  private void startVideoActivity(String cKey, String joinAuth, double averageRating, String landscapeImageURL,
                                  String clickAction, String campaignDescription, String iconImageURL, String campaignName,
                                  String numberOfDownloads, String redirectURL, String videoURL, int ADType, boolean AutoRedirect,
                                  String rewardName, int skipAllowSeconds, String videoImpressionURL, String moreClickReportURL,
                                  String campaignCondition) {
    try {
      Intent in = new Intent(context, ApVideoAdActivity.class)
              .putExtra("cKey", cKey)
              .putExtra("joinAuth", joinAuth)
              .putExtra("averageRating", averageRating)
              .putExtra("landscapeImageURL", landscapeImageURL)
              .putExtra("clickAction", clickAction)
              .putExtra("campaignDescription", campaignDescription)
              .putExtra("iconImageURL", iconImageURL)
              .putExtra("campaignName", campaignName)
              .putExtra("numberOfDownloads", numberOfDownloads)
              .putExtra("redirectURL", redirectURL)
              .putExtra("videoURL", videoURL)
              .putExtra("ADType", ADType)
              .putExtra("AutoRedirect", AutoRedirect)
              .putExtra("fromVideoAPI", false)
              .putExtra("rewardName", rewardName)
              .putExtra("skipAllowSeconds", skipAllowSeconds)
              .putExtra("videoImpressionURL", videoImpressionURL)
              .putExtra("moreClickReportURL", moreClickReportURL)
              .putExtra("PartiTypeCode", campaignType)
              .putExtra("campaignCondition", campaignCondition);
      context.startActivity(in);
    } catch (Exception ex) {
      // ignore
    }
  }

  private void mergeOfferList(List<CampaignItem> newList, int mode) {
    try {
    // A null or empty list clears offerList only in mode 1; any other mode leaves it unchanged.
    if (newList == null) {
      if (offerList != null && mode == 1) offerList.clear();
      return;
    } else if (newList.size() <= 0) {
      if (mode == 1 && offerList != null) offerList.clear();
      return;
    }
    if (mode == 1) {
      if (offerList != null) offerList.clear();
      // Mode 1 clears the old list and then adopts newList as is, so later appends go into the
      // caller's list.
      offerList = newList;
    } else {
      // Appending needs an existing offerList; if it is null, the exception is swallowed and
      // nothing is added.
      offerList.addAll(newList);
    }
    } catch (Exception ex) {
    }
  }

  /**
   * hasOffers is not read here; it only keeps the callers' argument list.
   */
  private void showJoinPopup(String title, String message, boolean hasOffers) {
    hideLoading();
    // Any previous popup is dismissed first so that only one is held in popupDialog.
    dismissPopup();
    String buttonText = config.confirmText;
    try {
      popupDialog = new DeviceUtil.ConfirmDialog(context, themeId, title, message, -1, buttonText,
          view -> ApRewardOfferWallLayout.handleDialogConfirm(ApRewardOfferWallLayout.this), isLandscapeMode(context, false), false);
      // The dialog can be closed only through its confirm button, which leads to
      // handleDialogConfirm.
      popupDialog.setCancelable(false);
      popupDialog.setCanceledOnTouchOutside(false);

      popupDialog.show();
    } catch (Exception ignored) {
    }
  }

  private void startVideoCampaign(String message, View clickItem) {
    dismissPopup();
    openVideoCampaign(message);
  }
}
