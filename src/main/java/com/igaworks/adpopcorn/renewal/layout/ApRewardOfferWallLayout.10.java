package com.igaworks.adpopcorn.renewal.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.AdParameters;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.CampaignDetailDialog;
import com.igaworks.adpopcorn.CampaignListView;
import com.igaworks.adpopcorn.DeviceUtil;
import com.igaworks.adpopcorn.DisplayUtil;
import com.igaworks.adpopcorn.ImageLoader;
import com.igaworks.adpopcorn.ImageLoader2;
import com.igaworks.adpopcorn.NetResponse;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.NetworkUtil;
import com.igaworks.adpopcorn.OfferListAdapter;
import com.igaworks.adpopcorn.OfferwallController;
import com.igaworks.adpopcorn.OfferwallDialog;
import com.igaworks.adpopcorn.OfferwallInquiryDialog;
import com.igaworks.adpopcorn.OfferwallSession;
import com.igaworks.adpopcorn.ParameterManager;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.SessionState;
import com.igaworks.adpopcorn.SubTab;
import com.igaworks.adpopcorn.TextStyler;
import com.igaworks.adpopcorn.VideoAdLoader;
import com.igaworks.adpopcorn.ViewRecycler;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.StyleConfig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApRewardOfferWallLayout extends FrameLayout
   implements NetworkController.NetResponseListener {

    private ArrayList<String> campaignKeys;
    private List<SubTab> campaignList;

    private final String TAG;
    private Context context;
    private Context appContext;
    private Activity activity;

    private boolean isCompact;
    private int themeId;
    private String appId;
    private String authKey;
    private Dialog loadingDialog;
    private Dialog confirmDialog;
    private Dialog popupDialog;
    private CampaignDetailDialog campaignAdapter;
    private OfferListAdapter listAdapter;
    private String campaignName;
    private String authToken;
    private DeviceUtil.ProgressDialogHolder loadingDialog2;
    private int currentTabType;
    private SessionState currentCampaign;
    private FrameLayout rootFrame;
    private String requestUrl;
    private AppConfig config;
    private AdParameters adParameters;

    private int retryCount;
    private VideoAdLoader fbAdLoader;
    private int errorCount;
    private int tabIndex;
    private int totalCount;
    private int firstVisibleItem;

    private List<SessionState> offerList;
    private ArrayList<SessionState> allOffers;
    private boolean isAutoLoad;

    private ArrayList<SessionState> bannerOffers;

    private LinearLayout headerLayout;
    private HorizontalScrollView secondTabScroll;


    private HorizontalScrollView firstTabScroll;

    private TextView titleView;
    private TextView subtitleView;
    private WebView webView;
    private HashMap<String, String> extraParams;

    private SessionState pendingOffer;
    private SessionState selectedOffer;
    private boolean isRefreshing;
    private ParameterManager analytics;
    private String appKey;
    private boolean hasMore;
    private boolean hideNavigation;
    private int pageIndex;
    private int lastWidth;
    private int pageIndex2;
    private boolean isLoaded;
    private boolean isInitialized;
    private int animationDuration;

    private Runnable autoSlideTask;
    private List<TextView> firstRowLabels;
    private List<TextView> badgeViews;
    private IViewTypeEventListener eventListener;
    private APOfferwallTabInfo tabInfo;
    private List<String> excludedKeys;
    private boolean isLoading;
    private int listPosition;
    private OfferwallController offerwallController;
    private CampaignListView campaignListView;
    private CampaignListView bannerListView;
    private OfferwallSession session;
    private final int maxRetryCount;
    private boolean customViewMode;
    private int selectedTabIndex;
    View.OnClickListener tabClickListener;
    AdapterView.OnItemClickListener itemClickListener;

    /**
     * Static accessors give outside code access to private state of a given layout instance.
     */
    public static ArrayList getCampaignKeys(ApRewardOfferWallLayout layout) {
        return layout.campaignKeys;
    }

    public static AppConfig getConfig(ApRewardOfferWallLayout layout) {
        return layout.config;
    }

    public static int getPageIndex2(ApRewardOfferWallLayout layout) {
        return layout.pageIndex2;
    }

    // Returns the current page index and then advances it
    public static int incrementPageIndex2(ApRewardOfferWallLayout layout) {
        return layout.pageIndex2++;
    }

    /**
     * Hides any progress dialog before opening the tab dialog, so the two are never shown
     * together. Any exception is printed and the dialog may then not appear.
     */
    private void showTabDialog() {
        dismissProgressDialog();
        try {
            loadingDialog = new OfferwallDialog(
                    context, themeId, selectedOffer, config, isCompact, tabClickListener, false);
            loadingDialog.show();
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // When the tab dialog closes, the stored campaign dialog reference is cleared
                    // so later checks don't act on a dismissed dialog.
                    if (getCampaignDialog(ApRewardOfferWallLayout.this) != null) {
                        setCampaignDialog(ApRewardOfferWallLayout.this, (Dialog) null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showParticipateDialog() {
        try {
            // Closes the current popup before a new one is assigned to popupDialog, so the old one
            // is not left on screen without a reference.
            dismissDialog();
            popupDialog = new DeviceUtil.ConfirmDialog(context, themeId, config.participateTitle, config.participateMessage, -1, config.cancelButtonText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closePopup(ApRewardOfferWallLayout.this);
                }
            }, config.confirmButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only tab counts 7 and 23 store the "participateFlag" preference for the
                    // current tab and refresh the footer. Other values go straight to the join
                    // request.
                    if (getTabCount(ApRewardOfferWallLayout.this) == 7 || getTabCount(ApRewardOfferWallLayout.this) == 23) {
                        PreferenceStore.getInstance().setBoolean(getPackageContext(ApRewardOfferWallLayout.this), "participateFlag", getCurrentTabId(ApRewardOfferWallLayout.this), true);
                        refreshFooter(ApRewardOfferWallLayout.this);
                    }
                    try {
                        JSONObject joinParams = new JSONObject();
                        joinParams.put("auth", getJoinCodeKey(ApRewardOfferWallLayout.this));
                        joinParams.put("network", NetworkUtil.getNetworkType(getContext(ApRewardOfferWallLayout.this)));
                        joinParams.put("channel_code", getPageNo(ApRewardOfferWallLayout.this));

                        // Request type 1 sends its response to onJoinCampaignResult through the
                        // dispatch in onNetResponseListener. Changing this number reroutes the
                        // result.
                        getOfferWallAdapter(ApRewardOfferWallLayout.this).requestPostJson(1, getJoinCode(ApRewardOfferWallLayout.this), joinParams, ApRewardOfferWallLayout.this);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The campaign dialog is dismissed and its reference cleared after the join
                    // request is sent. The response arrives later, with the dialog already gone.
                    if (getCampaignDialog(ApRewardOfferWallLayout.this) != null) {
                        getCampaignDialog(ApRewardOfferWallLayout.this).dismiss();
                        setCampaignDialog(ApRewardOfferWallLayout.this, (Dialog) null);
                    }
                    closePopup(ApRewardOfferWallLayout.this);
                }
            }, isLandscapeMode(context, false));
            // The popup is not cancelable, so it can only close through one of its two buttons,
            // and both buttons call closePopup.
            popupDialog.setCancelable(false);
            popupDialog.show();
        } catch (Exception e) {
        }
    }

    private void showFilterDialog() {
        try {
            confirmDialog = new OfferwallInquiryDialog(
                    context,
                    themeId,
                    isLandscapeMode(context, false),
                    config,
                    themeId == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
                    this
            );

            // The dismiss listener is set before show(), so closing the inquiry dialog in any way
            // triggers the main refresh.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    runMainRefresh(ApRewardOfferWallLayout.this);
                }
            });

            confirmDialog.show();
            // The banner timer is stopped while the inquiry dialog is open. It is not restarted
            // here.
            stopBannerTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void invokeShowFilterDialog(ApRewardOfferWallLayout layout) {
        layout.showFilterDialog();
    }


    private void showTestModeLabel() {
        try {
            // The label is created and added to rootFrame only once. Later calls just update its
            // visibility from ParameterManager.testMode.
            if (titleView == null) {
                titleView = new TextView(appContext);
                LayoutParams lp = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                lp.gravity = Gravity.CENTER;
                titleView.setLayoutParams(lp);
                titleView.setGravity(Gravity.CENTER);
                TextStyler.applyStyle(
                        titleView, "Test Mode", 20,
                        StyleConfig.getInstance().getColor("OFFERWALL_THEME_COLOR"),
                        null,
                        Typeface.NORMAL,
                        1, TextUtils.TruncateAt.END,
                        false
                );
                rootFrame.addView(titleView);
            }
            // INVISIBLE, not GONE, so the label keeps its place in the layout while hidden.
            titleView.setVisibility(ParameterManager.testMode ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {

        }
    }

    public static boolean isLoaded(ApRewardOfferWallLayout layout) {
        return layout.isLoaded;
    }

    /**
     * Tears down in this order: dialogs and timer first, then adapter and WebView, then image
     * caches and recycled views. Any exception stops the remaining steps without being reported.
     */
    public void destroy() {
        try {
            dismissProgressDialog();
            stopBannerTimer();
            if(autoSlideTask != null)
            {
                autoSlideTask = null;
            }

            // Each dialog is dismissed and nulled only while it is showing. A created but hidden
            // dialog keeps its reference.
            if(this.loadingDialog != null && this.loadingDialog.isShowing())
            {
                this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }
            if(this.confirmDialog != null && this.confirmDialog.isShowing())
            {
                this.confirmDialog.dismiss();
                this.confirmDialog = null;
            }
            if(this.fbAdLoader != null && this.fbAdLoader.isShowing())
            {
                this.fbAdLoader.dismiss();
                this.fbAdLoader = null;
            }
            // An empty map is left in place. Only a non-empty map is cleared and released.
            if(this.extraParams != null && this.extraParams.size() > 0)
            {
                this.extraParams.clear();
                this.extraParams = null;
            }
            if(this.listAdapter != null)
            {
                this.listAdapter.release();
            }
            if(this.webView != null)
            {
                this.webView.destroy();
                this.webView = null;
            }
            ImageLoader2.clearCache();
            ImageLoader.clearCache(context);
            ViewRecycler.recycle(this);
        } catch (Exception e) {
        }
    }


    public void exitOfferwall() {
        try {
            if (analytics != null) {
                analytics.setStatusMessage((String) null);
            }
            if (activity != null) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            } else {
                // Without a host Activity, the layout is rebuilt in place by passing an empty
                // Configuration to the configuration-change path.
                onCustomConfigurationChanged(new Configuration());
            }
        } catch (Exception e) {

        }
    }

    public int getOfferwallType() {
        return totalCount;
    }


    /**
     * The flags are stored before initialization because initialize, initUrls and buildLayout run
     * after them. A failure in one step skips the later steps and is only printed.
     */
    public void initOfferwallLayout(boolean vtypeYn, boolean isTablet) {
        hasMore = vtypeYn;
        hideNavigation = isTablet;
        try {
            initialize();
            initUrls();
            buildLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Multi-window mode always reports false. With isForceLandScape, the orientation is read from
     * resources, which requires context to be an Activity. Otherwise the value set by
     * setApOfferWallOrientation is returned.
     */
    public boolean isLandscapeMode(Context context, boolean isForceLandScape) {
        if (activity == null || !activity.isInMultiWindowMode()) {
            Configuration config;
            if (isForceLandScape) {
                config = ((Activity) context).getResources().getConfiguration();
                return config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
            } else {
                return isCompact;
            }
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the whole view after a configuration change. Paging restarts at 1, the refresh and
     * initialization flags are cleared, and every open dialog is closed before buildLayout and
     * resume(true).
     */
    public void onCustomConfigurationChanged(Configuration newConfig) {
        try {
            // 处理配置变化
            if (!customViewMode) {
                DisplayUtil.reset();
            }
            // The cast requires context to be an Activity. A non-Activity context throws, and the
            // rebuild is skipped.
            DisplayUtil.init((Activity) context);

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // The current display width is kept in lastWidth for later layout decisions.
            lastWidth = display.getWidth();

            // 重置状态
            pageIndex2 = 1;
            isRefreshing = false;
            isInitialized = false;
            animationDuration = 1;

            initUrls();

            // 清理现有对话框
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (fbAdLoader != null && fbAdLoader.isShowing()) {
                fbAdLoader.dismiss();
                fbAdLoader = null;
            }
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            if (campaignAdapter != null && campaignAdapter.isShowing()) {
                campaignAdapter.dismiss();
                campaignAdapter = null;
            }

            stopBannerTimer();

            // 移除所有视图
            removeAllViewsInLayout();
            removeAllViews();
            invalidate();

            // 重新构建布局
            buildLayout();
            resume(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetResponseListener(int requestType, NetResponse response) {
        // Routes each response by the request type used when the request was sent. Several types
        // share a handler, and types not listed are ignored.
        switch (requestType) {
            case 11:
                onVideoAdDetailResult(response);
                break;
            case 0:
            case 2:
                handleInitResult(requestType, response);
                break;
            case 19:
                handleCampaignResult(response);
                break;
            case 5:
                onRewardAppInstallResult(response);
                break;
            case 6:
                onRewardAppExecuteResult(response);
                break;
            case 28:
            case 30:
            case 31:
            case 33:
                handleRewardResult(response);
                break;

            case 3:
            case 4:
                handleOfferResult(requestType, response);
                break;

            case 27:
                onJoinWebtoonResult(response);
                break;

            case 29:
                onJoinNewsCampaignResult(response);
                break;

            case 1:
                onJoinCampaignResult(response);
                break;

            case 32:
                handleJoinCpmResult(response);
                break;
        }

    }


    public void pause() {

        try {
            if (campaignAdapter != null && campaignAdapter.isShowing()) {
                campaignAdapter.pauseDialog();
            }
        } catch (Exception e) {

        }
    }

    public void resume() {
        resume(false);
    }

    /**
     * Does nothing while the inquiry dialog is showing. In multi-window mode, the window must be
     * larger than 300 by 260 dp; otherwise a toast is shown and the activity finishes.
     */
    public void resume(boolean isRunable) {
        try {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                return;
            }
            isAutoLoad = false;
            if (activity != null && activity.isInMultiWindowMode()) {
                isAutoLoad = true;
            }
            // In multi-window mode the offerwall needs a minimum window size
            if (!isAutoLoad || (DisplayUtil.getScreenWidth() > DisplayUtil.dpToPx(context, 300) && DisplayUtil.getScreenHeight() > DisplayUtil.dpToPx(context, 260))) {
                // If the campaign detail dialog is open, only that dialog resumes. Otherwise
                // loading goes ahead.
                if (campaignAdapter == null || !campaignAdapter.isShowing()) {
                    if (analytics != null)
                        analytics.setSuspended(false);
                    // Campaigns load only after the user agreement flag is stored. Otherwise an
                    // agreement popup is shown, and acceptance is handled by ResumeListener with
                    // the same isRunable value.
                    if (PreferenceStore.getInstance().getBoolean(context, "adpopcorn_parameter", "check_user_agreement", false)) {
                        initCampaignLoading();
                    } else {
                        dismissDialog();
                        popupDialog = new DeviceUtil.InfoDialog(context, themeId, config.agreementTitle, "", -1, config.agreementDeclineText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ParameterManager.getInstance(getContext(ApRewardOfferWallLayout.this)) != null)
                                    ParameterManager.getInstance(getContext(ApRewardOfferWallLayout.this)).onAgreementDeclined();
                                closePopup(ApRewardOfferWallLayout.this);
                                refreshLayout(ApRewardOfferWallLayout.this);
                            }
                        }, config.agreementAcceptText, new ResumeListener(this, isRunable), isLandscapeMode(context, false));
                        popupDialog.setCancelable(false);
                        popupDialog.show();

                    }
                } else {
                    campaignAdapter.resumeDialog();
                }
            } else {
                Toast.makeText(context, config.multiWindowSizeMessage, Toast.LENGTH_LONG).show();
                finishActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setApOfferWallOrientation(boolean isLandscape) {
        isCompact = isLandscape;
    }


    public void setCustomViewMode(boolean flag) {
        customViewMode = flag;
    }


    public void setFilterCampaignKeyList(List<String> keys) {
        excludedKeys = keys;
    }


    public void setOfferwallActivity(Activity act) {
        activity = act;
    }


    /**
     * errorCount is 2 only when not compact and either count is 2 or the current tab type is 0, 9,
     * 10 or 11. For example, count 2 in portrait gives 2, while compact mode always gives 0.
     */
    public void setOfferwallType(int count) {
        if (tabInfo != null) {
            // Without tab info, currentTabType keeps its previous value.
            currentTabType = tabInfo.getTabType(selectedTabIndex);
        }
        totalCount = count;
        if (isCompact) {
            errorCount = 0;
        } else if (count == 2 || currentTabType == 9 || currentTabType == 10 ||
                currentTabType == 11 || currentTabType == 0) {
            errorCount = 2;
        } else {
            errorCount = 0;
        }
    }

    public void setTabOfferwallInfo(APOfferwallTabInfo info) {
        tabInfo = info;
        // info must not be null. The start tab index is taken from it directly.
        selectedTabIndex = info.getStartTabIndex();
    }


    public void setViewTypeLoadListener(IViewTypeEventListener listener) {
        eventListener = listener;
    }


    public void showProgressDialog(String title, boolean show) {
        try {
            dismissProgressDialog();
            // context must be an Activity. No dialog is created while it is finishing. The show
            // flag only controls whether the dialog can be cancelled.
            if (!((Activity) context).isFinishing()) {
                loadingDialog2 = new DeviceUtil.ProgressDialogHolder(context, themeId);
                loadingDialog2.setCancelable(show);
                loadingDialog2.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyAdapter() {
        try {
            BaseAdapter adapter = listAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds allOffers from offerList for the selected sub-tab. Category 0 skips filtering and
     * refreshes the content instead. Without a campaign list, nothing changes.
     */
    private void filterCampaignsByTab() {
        try {

            if (campaignList == null) return;

            // firstVisibleItem must be a valid index into campaignList. An out-of-range value
            // throws, which is caught and printed.
            SubTab currentTab = campaignList.get(firstVisibleItem);
            if (currentTab.getCategory() == 0) {
                refreshContent(false, false);
                return;
            }

            if (allOffers.size() != 0) {
                allOffers.clear();
            }

            SubTab selectedTab = campaignList.get(firstVisibleItem);
            for (int i = 0; i < offerList.size(); i++) {
                SessionState campaignInfo = offerList.get(i);
                if (campaignInfo.getCategory() == selectedTab.getCategory()) {
                    allOffers.add(campaignInfo);
                }

            }

            notifyAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds two scrollable rows. Each row holds one tab per campaignList entry, and the first tab
     * starts in the selected style. Selection is reset to index 0.
     */
    private void buildTabViews() {
        try {
            if (this.firstTabScroll != null) {
                this.firstTabScroll.removeAllViews();
            }

            if (this.secondTabScroll != null) {
                this.secondTabScroll.removeAllViews();
            }

            if (this.firstRowLabels == null) {
                this.firstRowLabels = new ArrayList<>();
            } else {
                this.firstRowLabels.clear();
            }

            if (this.badgeViews == null) {
                this.badgeViews = new ArrayList<>();
            } else {
                this.badgeViews.clear();
            }
            firstVisibleItem = 0;

            for (int rowIndex = 0; rowIndex < 2; ++rowIndex) {
                LinearLayout rowContainer = new LinearLayout(this.appContext);
                rowContainer.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
                rowContainer.setPadding(DisplayUtil.dpToPx(this.appContext, 16), 0, DisplayUtil.dpToPx(this.appContext, 8), 0);
                // Gravity 16 (0x10) is CENTER_VERTICAL. -2 and -1 are WRAP_CONTENT and
                // MATCH_PARENT.
                rowContainer.setGravity(16);
                rowContainer.setOrientation(LinearLayout.HORIZONTAL);

                if (rowIndex == 0) {
                    this.firstTabScroll.addView(rowContainer);
                } else {
                    this.secondTabScroll.addView(rowContainer);
                }

                for (int tabIndex = 0; tabIndex < this.campaignList.size(); ++tabIndex) {
                    TextView tabView = new TextView(this.appContext);
                    LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(-2, DisplayUtil.dpToPx(this.appContext, 28));
                    tabParams.gravity = 0x10;
                    tabParams.rightMargin = DisplayUtil.dpToPx(this.appContext, 8);
                    tabView.setLayoutParams(tabParams);
                    tabView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                    int backgroundResId;
                    if (tabIndex == 0) {
                        TextStyler.applyStyle(tabView, this.campaignList.get(tabIndex).getName(), 14, Color.parseColor("#ffffff"), null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false);
                        backgroundResId = R.drawable.ap_reward_subtab_select_round_bg;
                    } else {
                        TextStyler.applyStyle(tabView, this.campaignList.get(tabIndex).getName(), 14, Color.parseColor("#808C99"), null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false);
                        backgroundResId = R.drawable.ap_reward_subtab_unselect_round_bg;
                    }

                    tabView.setBackgroundResource(backgroundResId);
                    // The tag holds the tab's index in campaignList, so the click handler can find
                    // which tab was pressed.
                    tabView.setTag(Integer.valueOf(tabIndex));
                    rowContainer.addView(tabView);
                    tabView.setPadding(DisplayUtil.dpToPx(this.appContext, 10), 0, DisplayUtil.dpToPx(this.appContext, 10), 0);
                    // Tabs from row 0 go into badgeViews and tabs from row 1 into firstRowLabels.
                    // Both lists end with one entry per campaign.
                    if (rowIndex == 0) {
                        this.badgeViews.add(tabView);
                    } else {
                        this.firstRowLabels.add(tabView);
                    }
                    tabView.setOnClickListener(v -> onTabClicked((View) v));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface IViewTypeEventListener {
        public abstract void OnLoadedOfferWallPage();

        public abstract void OnCompletedWebViewCampaign();
    }
}
