package com.igaworks.adpopcorn.renewal.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.CampaignGridView;
import com.igaworks.adpopcorn.DeviceUtil;
import com.igaworks.adpopcorn.DisplayUtil;
import com.igaworks.adpopcorn.ImageLoader;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.NetworkUtil;
import com.igaworks.adpopcorn.OfferItemInflater;
import com.igaworks.adpopcorn.OfferListAdapter;
import com.igaworks.adpopcorn.OfferWallHeaderView;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.RequestParams;
import com.igaworks.adpopcorn.RewardHeaderView;
import com.igaworks.adpopcorn.SessionState;
import com.igaworks.adpopcorn.TextStyler;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONObject;

/**
 * Offer wall screen built entirely in code: a header bar, a banner area, two rows of tabs, a
 * notice bar, a grid of offers and a footer strip. It also receives the network responses for the
 * requests it starts. The static accessors below expose private state to the listeners defined in
 * this class.
 */
public class ApRewardOfferWallLayout extends FrameLayout implements
		NetworkController.NetResponseListener {
	private String selectedKey;
	private LinearLayout noticeBar;
	private LinearLayout contentLayout;
	private LinearLayout footerContainer;
	private LinearLayout contentLayout2;
	private HorizontalScrollView secondTabScroll;
	private HorizontalScrollView firstTabScroll;
	private TextView emptyView;
	private List<TextView> secondRowTitles;
	private List<TextView> bottomTabViews;
	private List<TextView> firstRowLabels;
	private List<TextView> badgeViews;
	private List<ImageView> secondRowIcons;
	private List<ImageView> firstRowIcons;
	private String campaignId;
	private APOfferwallTabInfo tabInfo;
	private LinearLayout emptyContainer;
	private int headerHeight;
	private int screenWidth;
	private NetworkController requestManager;
	private int tabBarHeight;
	private int tabScrollHeight;
	private boolean isRefreshing;
	private int noticeBarHeight;
	private AppConfig config;
	private boolean hasMore;
	private int footerHeight;
	private RequestParams requestParams;
	private int pageSize;
	private FrameLayout rootFrame;
	private LinearLayout headerLayout;
	private TextView titleView;
	private TextView subtitleView;
	private OfferWallHeaderView offerWallHeader;
	private OfferListAdapter listAdapter;
	private LinearLayout headerContainer;
	private CampaignGridView portraitGridView;
	private ViewFlipper bannerFlipper;
	private CampaignGridView landscapeGridView;
	private TextView bannerText;
	private List<SessionState> offerList;
	private boolean isCompact;
	private boolean isLoaded;
	private ArrayList<SessionState> allOffers;
	private ArrayList<SessionState> bannerOffers;
	private ArrayList<SessionState> completedItems;
	private SessionState selectedOffer;
	private SessionState pendingOffer;
	private OfferItemInflater choiceBanner;
	private boolean isInitialized;
	private AdPopcornManager analytics;
	private ArrayList<String> campaignUrls;
	private String campaignName;
	private ArrayList<String> campaignKeys;
	private final String logTag;
	private int currentIndex;
	private int tabIndex;
	private int themeId;
	private boolean hideHeaderBar;
	private boolean hideNavigation;
	private boolean customViewMode;
	private int pageNo;
	private int totalCount;
	private int errorCount;
	private int selectedTabIndex;
	AdapterView.OnItemClickListener itemClickListener;
	AbsListView.OnScrollListener scrollListener;
	private Context context;
	private Context appContext;

	/**
	 * Builds the view tree. It depends on initialize() having run first, because every height used
	 * here is a dp field that initialize() sets. Z-order follows the order of addView: the header
	 * and grid come first, then the empty view, the choice banner, the sticky tab bars added by
	 * createTabBars(), and the footer on top.
	 */
	private void buildLayout() {
		rootFrame = new FrameLayout(appContext);
		FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootFrame.setLayoutParams(localLayoutParams1);
		rootFrame.setBackgroundColor(Color.parseColor("#ffffff"));

		headerLayout = new LinearLayout(this.appContext);
		localLayoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		headerLayout.setLayoutParams(localLayoutParams1);
		rootFrame.addView(headerLayout);

		// createEmptyView is called before initialize() assigns footerHeight only if buildLayout
		// runs early. Keep initialize() ahead of this method.
		rootFrame.addView(createEmptyView(this.footerHeight));

		// The choice banner's top offset is the tab bar plus tab scroll height minus 12 dp. With
		// the defaults that is 42 + 48 - 12 = 78 dp. Without the header bar the offset stays at
		// that value. With it, the header height (44 or 46 dp) is added after conversion to px.
		int i = DisplayUtil.dpToPx(this.appContext, tabBarHeight + tabScrollHeight - 12);
		if (hideHeaderBar){
			choiceBanner = OfferItemInflater.create(this.context, i);
		}else{
			i = i +  DisplayUtil.dpToPx(this.context, headerHeight);
			choiceBanner = OfferItemInflater.create(this.context, i);
		}
		choiceBanner.setVisibility(GONE);
		rootFrame.addView(choiceBanner);

		if (!hideHeaderBar){
			headerLayout.addView(createHeaderBar());
		}

		// Spacer placed as the grid footer, sized to the fixed footer strip. It stops the last row
		// from sitting underneath the footer that is overlaid at the bottom.
		View footerPad = new LinearLayout(this.appContext);
		footerPad.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, this.footerHeight)));
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// The two orientations differ only in the number of columns, the padding and the spacing,
		// and in the landscape flag passed to the adapter. In both, the banner, tabs and notice
		// bar scroll as the grid header.
		if (isLandscapeMode(this.context, false)) {
			this.landscapeGridView = new CampaignGridView(this.appContext);
			this.landscapeGridView.setLayoutParams(localLayoutParams2);
			this.landscapeGridView.setSelector(new StateListDrawable());
			this.landscapeGridView.setPadding(DisplayUtil.dpToPx(this.context, 14), 0, DisplayUtil.dpToPx(this.context, 14), 0);
			this.landscapeGridView.setNumColumns(2);
			this.landscapeGridView.setHorizontalSpacing(DisplayUtil.dpToPx(this.context, 8));

			this.landscapeGridView.setHeaderView(createContent());
			this.landscapeGridView.setFooterView(footerPad);
			headerLayout.addView(landscapeGridView);
			listAdapter = new OfferListAdapter(this.appContext, this.allOffers, this.config, true, this.totalCount, this.errorCount);
			this.landscapeGridView.setOnItemClickListener(this.itemClickListener);
			this.landscapeGridView.setOnScrollListener(this.scrollListener);
			this.landscapeGridView.setOverScrollMode(OVER_SCROLL_NEVER);

			rootFrame.addView(createFooter());
		} else {
			this.portraitGridView = new CampaignGridView(this.appContext);
			this.portraitGridView.setVerticalScrollBarEnabled(false);
			this.portraitGridView.setLayoutParams(localLayoutParams2);
			this.portraitGridView.setSelector(new StateListDrawable());
			this.portraitGridView.setNumColumns(1);
			this.portraitGridView.setHorizontalSpacing(0);
			this.portraitGridView.setVerticalSpacing(0);
			this.portraitGridView.setHeaderView(createContent());

			headerLayout.addView(portraitGridView);
			portraitGridView.setFooterView(footerPad);
			rootFrame.addView(createFooter());
			listAdapter = new OfferListAdapter(this.appContext, this.allOffers, this.config, false, this.totalCount, this.errorCount);
			portraitGridView.setSelector(new StateListDrawable());
			portraitGridView.setOnItemClickListener(this.itemClickListener);
			portraitGridView.setOnScrollListener(this.scrollListener);
			portraitGridView.setOverScrollMode(OVER_SCROLL_NEVER);
		}

		this.addView(rootFrame);
	}

	/**
	 * Resets all paging and selection state and loads config and display metrics. The collections
	 * are recreated here, so any earlier references to them become stale. The heights set at the
	 * end are in dp.
	 */
	private void initialize() {
		this.analytics = AdPopcornManager.getInstance(this.context);
		this.requestParams = this.analytics.getRequestParams();
		ImageLoader.init(this.context);
		// Display metrics are reset only when the layout is not in custom view mode. initDisplay
		// then casts the context to Activity, which throws if the context is not an Activity.
		if (!this.customViewMode) {
			DisplayUtil.reset();
		}

		DisplayUtil.initDisplay((Activity) this.context);
		this.config = AppConfig.getInstance();
		this.config.load();
		this.tabIndex = 1;
		this.isRefreshing = false;
		this.isLoaded = false;
		this.hasMore = false;
		this.isInitialized = false;
		this.pageNo = 1;
		this.pageSize = 0;
		this.allOffers = new ArrayList();
		this.bannerOffers = new ArrayList();
		this.completedItems = new ArrayList();
		this.selectedOffer = new SessionState();
		this.campaignUrls = new ArrayList();
		this.campaignKeys = new ArrayList();

		WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		android.view.Display display = windowManager.getDefaultDisplay();
		this.screenWidth = display.getWidth();

		// An existing request controller is reused, so calling initialize() again does not replace
		// it.
		if (this.requestManager == null) {
			this.requestManager = new NetworkController(this.context);
		}

		this.themeId = DeviceUtil.getThemeId(this.context);
		PreferenceStore.getInstance().putBoolean(this.context, "adpopcorn_sdk_flag", "isAdPopcornUser", true);
		this.initMainHandler();
		// Choice-impression records are cleared once per calendar day. The check compares only
		// DAY_OF_YEAR, so the same day number in a different year counts as the same day. The
		// first run stores the day, since the default is -1. Any preference error is swallowed and
		// the clear is skipped.
		try {
			Calendar calendar = Calendar.getInstance();
			int day = calendar.get(Calendar.DAY_OF_YEAR);
			int lastDay = PreferenceStore.getInstance().getInt(this.context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", -1);
			if (day != lastDay) {
				PreferenceStore.getInstance().clear(this.context, "adpopcorn_choice_impression_sp");
				PreferenceStore.getInstance().putInt(this.context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", day);
			}
		} catch (Exception e) {
		}

		// Compact mode uses a 44 dp header instead of 46. These dp values feed every later dpToPx
		// call in the layout builders.
		this.headerHeight = isCompact ? 44 : 46;
		this.tabBarHeight = 42;
		this.tabScrollHeight = 48;
		this.noticeBarHeight = 42;
		this.footerHeight = 38;
	}

	public static void refreshLayout(ApRewardOfferWallLayout paramLayout) {
		paramLayout.finishActivity();
	}

	/**
	 * Child views are looked up by the fixed ids 0 to 3 that RewardHeaderView assigns: reload,
	 * title, close, back. Changing the order there breaks these casts.
	 */
	private RelativeLayout createHeaderBar() {
		RewardHeaderView header = new RewardHeaderView(this.appContext, this.headerHeight);
		header.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtil.dpToPx(this.context, this.headerHeight)));
		ImageView reloadBtn = (ImageView)header.findViewById(0);
		TextView titleText = (TextView)header.findViewById(1);
		ImageView closeBtn = (ImageView)header.findViewById(2);
		LinearLayout backBtn = (LinearLayout)header.findViewById(3);

		reloadBtn.setOnClickListener(v -> onReloadClick(v));
		backBtn.setOnClickListener(v -> onBackClick(v));
		closeBtn.setOnClickListener(v -> onCloseClick(v));

		// When navigation is hidden, the buttons are made INVISIBLE rather than GONE so that the
		// header height stays the same. The title is then re-anchored to the left edge with a 16
		// dp margin.
		if (hideNavigation){
			reloadBtn.setVisibility(INVISIBLE);
			backBtn.setVisibility(INVISIBLE);
			RelativeLayout.LayoutParams
					layoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.leftMargin = DisplayUtil.dpToPx(this.context, 16);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			titleText.setLayoutParams(layoutParams);
		}
		return header;
	}

	public static String getCurrentTabId(ApRewardOfferWallLayout layout) {
		return layout.campaignId;
	}


	/**
	 * Compact mode makes the bar 12 dp shorter (30 dp versus 42 dp) and pushes it down 6 dp. Any
	 * exception leaves a bare, empty bar that is still returned.
	 */
	private LinearLayout createNoticeBar() {
		this.noticeBar = new LinearLayout(this.appContext);
		try {
			LinearLayout.LayoutParams layCon;
			if (this.isCompact) {
				layCon = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.appContext, this.noticeBarHeight - 12));
				layCon.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				layCon.topMargin = DisplayUtil.dpToPx(this.appContext, 6);
				this.noticeBar.setOrientation(LinearLayout.HORIZONTAL);
				this.noticeBar.setGravity(Gravity.CENTER);;
				this.noticeBar.setLayoutParams(layCon);
			} else {
				layCon = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.appContext, this.noticeBarHeight));
				layCon.gravity = Gravity.CENTER;
				this.noticeBar.setOrientation(LinearLayout.HORIZONTAL);
				this.noticeBar.setGravity(Gravity.CENTER);;
				this.noticeBar.setLayoutParams(layCon);
			}
			this.noticeBar.setBackgroundColor(Color.parseColor("#ffffff"));

			this.emptyView = new TextView(this.appContext);
			layCon = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layCon.leftMargin = DisplayUtil.dpToPx(this.appContext, 16);
			this.emptyView.setLayoutParams(layCon);
			this.emptyView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			this.emptyView.setSingleLine();
			this.noticeBar.addView(this.emptyView);
		} catch (Exception e) {
		}
		return this.noticeBar;
	}

	public static AdPopcornManager getAnalytics(ApRewardOfferWallLayout paramLayout) {
		return paramLayout.analytics;
	}

	public static int getPageNo(ApRewardOfferWallLayout paramLayout) {
		return paramLayout.pageNo;
	}

	/**
	 * Builds the same set of tabs twice. Row 0 is the in-list bar that scrolls with the grid, and
	 * row 1 is the copy inside footerContainer. The method returns footerContainer for the caller
	 * to place, and adds contentLayout2 straight to rootFrame. For that reason it requires
	 * rootFrame to already exist.
	 */
	private LinearLayout createTabBars() {
		contentLayout2 = new LinearLayout(appContext);
		LinearLayout firstTabbar = new LinearLayout(appContext);
		firstTabScroll = new HorizontalScrollView(appContext);

		footerContainer = new LinearLayout(appContext);
		LinearLayout lastTabbar = new LinearLayout(appContext);
		secondTabScroll = new HorizontalScrollView(appContext);

		try {
			int tabCount = tabInfo.getTabCount();
			// The first bar is pushed down by the header height when a header bar is shown. This
			// keeps the overlaid copy below the header.
			int tabHeight = hideHeaderBar ? 0 : headerHeight;

			LinearLayout.LayoutParams layBar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			contentLayout2.setOrientation(LinearLayout.VERTICAL);
			contentLayout2.setGravity(Gravity.CENTER);
			contentLayout2.setLayoutParams(layBar);

			FrameLayout.LayoutParams layBar2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, tabBarHeight));
			layBar2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			layBar2.topMargin = DisplayUtil.dpToPx(appContext, tabHeight);
			firstTabbar.setOrientation(LinearLayout.HORIZONTAL);
			firstTabbar.setGravity(Gravity.CENTER);
			firstTabbar.setLayoutParams(layBar2);
			firstTabbar.setBackgroundColor(Color.parseColor("#ffffff"));
			contentLayout2.addView(firstTabbar);

			LinearLayout.LayoutParams layBar3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			footerContainer.setOrientation(LinearLayout.VERTICAL);
			footerContainer.setGravity(Gravity.CENTER);
			footerContainer.setLayoutParams(layBar3);

			LinearLayout.LayoutParams layBar4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, tabBarHeight));
			lastTabbar.setOrientation(LinearLayout.HORIZONTAL);
			lastTabbar.setGravity(Gravity.CENTER);
			lastTabbar.setLayoutParams(layBar4);
			lastTabbar.setBackgroundColor(Color.parseColor("#ffffff"));
			footerContainer.addView(lastTabbar);

			//Add tabs
			if (secondRowTitles == null) {
				secondRowTitles = new ArrayList<TextView>();
			} else {
				secondRowTitles.clear();
			}

			if (bottomTabViews == null) {
				bottomTabViews = new ArrayList<TextView>();
			} else {
				bottomTabViews.clear();
			}

			if (secondRowIcons == null) {
				secondRowIcons = new ArrayList<ImageView>();
			} else {
				secondRowIcons.clear();
			}

			if (firstRowIcons == null) {
				firstRowIcons = new ArrayList<ImageView>();
			} else {
				firstRowIcons.clear();
			}

			if (firstRowLabels == null) {
				firstRowLabels = new ArrayList<TextView>();
			} else {
				firstRowLabels.clear();
			}


			if (badgeViews == null) {
				badgeViews = new ArrayList<TextView>();
			} else {
				badgeViews.clear();
			}
			// Index i picks the row and j the tab. Each list receives exactly tabCount entries per
			// row, in tab order, so list index equals tab index. The tag on each view also holds
			// j, and the click handler reads it as an Integer.
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < tabCount; j++) {
					FrameLayout onTab = new FrameLayout(appContext);
					LinearLayout.LayoutParams layOnTab = new LinearLayout.LayoutParams(0, DisplayUtil.dpToPx(appContext, tabBarHeight), 1);
					layOnTab.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					onTab.setLayoutParams(layOnTab);
					onTab.setTag(j);
					onTab.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View paramView) {
							ApRewardOfferWallLayout.setItemState(ApRewardOfferWallLayout.this, ((Integer)paramView.getTag()).intValue());
						}

					});

					TextView tabLabel = new TextView(appContext);
					tabLabel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext ,tabBarHeight)));
					tabLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					TextStyler.apply(
							tabLabel,
							tabInfo.getTabTitle(j),
							16,
							Color.parseColor("#212529"),
							null,
							0,
							1, TextUtils.TruncateAt.END,
							false);
					tabLabel.setTag(j);

					onTab.addView(tabLabel);

					ImageView onTabUndline = new ImageView(appContext);
					onTabUndline.setTag(j);
					FrameLayout.LayoutParams
							laylationTab = null;
					// The selected tab gets a 2 dp dark underline and bold text. The other tabs
					// get a 1 dp light line with regular weight. The fake-bold flag is set or
					// cleared explicitly because views can be restyled in place.
					if (j == selectedTabIndex) {
						laylationTab = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 2));
						tabLabel.setTextColor(Color.parseColor("#212529"));
						onTabUndline.setBackgroundColor(Color.parseColor("#212529"));
						tabLabel.setTypeface(tabLabel.getTypeface(), Typeface.BOLD);
						tabLabel.setPaintFlags(tabLabel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

					} else {
						laylationTab = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPxFloat(appContext, 1f));
						tabLabel.setTextColor(Color.parseColor("#808C99"));
						onTabUndline.setBackgroundColor(Color.parseColor("#F1F2F4"));
						tabLabel.setTypeface(null, Typeface.NORMAL);
						tabLabel.setPaintFlags(tabLabel.getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
					}
					laylationTab.gravity = Gravity.BOTTOM;
					onTabUndline.setLayoutParams(laylationTab);

					onTab.addView(onTabUndline);

					if (i == 0) {
						firstTabbar.addView(onTab);
						bottomTabViews.add(tabLabel);
						firstRowIcons.add(onTabUndline);
					} else {
						lastTabbar.addView(onTab);
						secondRowTitles.add(tabLabel);
						secondRowIcons.add(onTabUndline);
					}
				}
			}
			// Both horizontal scroll rows share one LayoutParams instance and start GONE.
			FrameLayout.LayoutParams layTabHoriOn = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, tabScrollHeight));
			firstTabScroll.setLayoutParams(layTabHoriOn);
			firstTabScroll.setVisibility(View.GONE);
			firstTabScroll.setHorizontalScrollBarEnabled(false);
			firstTabScroll.setBackgroundColor(Color.parseColor("#ffffff"));
			contentLayout2.addView(firstTabScroll);

			secondTabScroll.setLayoutParams(layTabHoriOn);
			secondTabScroll.setVisibility(View.GONE);
			secondTabScroll.setHorizontalScrollBarEnabled(false);
			secondTabScroll.setBackgroundColor(Color.parseColor("#ffffff"));
			footerContainer.addView(secondTabScroll);
			footerContainer.invalidate();
			contentLayout2.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		rootFrame.addView(contentLayout2);
		return footerContainer;
	}

	/**
	 * Recreates the banner header, detaching any earlier container first. On failure it returns a
	 * zero-height placeholder so that createContent can still add a child.
	 */
	private View createBannerHeader() {
		try {
			if (headerContainer != null) {
				headerContainer.removeAllViews();
				headerContainer = null;
			}

			this.offerWallHeader = new OfferWallHeaderView(this.appContext, this.screenWidth, this.isLandscapeMode(this.context, false), new View.OnClickListener() {
				public void onClick(View view) {
					try {
						// Taps are ignored while a progress dialog is showing. This prevents
						// duplicate requests from repeated taps.
						if (ApRewardOfferWallLayout.getProgressDialog(ApRewardOfferWallLayout.this) != null && ApRewardOfferWallLayout.getProgressDialog(ApRewardOfferWallLayout.this).isShowing()) {
							return;
						}

						((Integer) view.getTag()).intValue();
						if (NetworkUtil.isConnected(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this))) {
							ApRewardOfferWallLayout.setCurrentBanner(ApRewardOfferWallLayout.this, ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this));
							ApRewardOfferWallLayout.setTabKey(ApRewardOfferWallLayout.this, ApRewardOfferWallLayout.getCurrentBanner(ApRewardOfferWallLayout.this).getCampaignKey());
							ApRewardOfferWallLayout.setTabKey(ApRewardOfferWallLayout.this, ApRewardOfferWallLayout.getCurrentBanner(ApRewardOfferWallLayout.this).getTabKey());
							ApRewardOfferWallLayout.setTabContentId(ApRewardOfferWallLayout.this, ApRewardOfferWallLayout.getCurrentBanner(ApRewardOfferWallLayout.this).getContentId());
							ApRewardOfferWallLayout.this.showProgressDialog(ApRewardOfferWallLayout.getConfig(ApRewardOfferWallLayout.this).loadingMessage, false);
							ApRewardOfferWallLayout.setChannelCode(ApRewardOfferWallLayout.this, 3);
							JSONObject params = new JSONObject();
							params.put("auth", ApRewardOfferWallLayout.getAuthValue(ApRewardOfferWallLayout.this));
							params.put("network", NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getContext(ApRewardOfferWallLayout.this)));
							ApRewardOfferWallLayout.getOfferWallAdapter(ApRewardOfferWallLayout.this).requestPostJson(0, ApRewardOfferWallLayout.getPlacementId(ApRewardOfferWallLayout.this), params, ApRewardOfferWallLayout.this);

							// The tab-content click event is sent once per id. The key is recorded
							// in campaignKeys so that repeat taps are not counted again.
							if (ApRewardOfferWallLayout.getCampaignKeys(ApRewardOfferWallLayout.this) != null && !ApRewardOfferWallLayout.getCampaignKeys(ApRewardOfferWallLayout.this).contains(ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this).getContentId())) {
								ApRewardOfferWallLayout.getAnalytics(ApRewardOfferWallLayout.this).collectAction("media_offerwall_tab_content_click", ApRewardOfferWallLayout.getCurrentTabId(ApRewardOfferWallLayout.this));
								ApRewardOfferWallLayout.getCampaignKeys(ApRewardOfferWallLayout.this).add(ApRewardOfferWallLayout.getCurrentTabId(ApRewardOfferWallLayout.this));
							}
						} else {
							ApRewardOfferWallLayout.showJoinPopup(ApRewardOfferWallLayout.this, ApRewardOfferWallLayout.getConfig(ApRewardOfferWallLayout.this).noNetworkTitle, ApRewardOfferWallLayout.getConfig(ApRewardOfferWallLayout.this).noNetworkMessage, false);
						}
					} catch (Exception ignored) {
					}
				}
			});
			// Child views are fetched by the fixed ids 0 to 2 that OfferWallHeaderView assigns.
			this.headerContainer = (LinearLayout)this.offerWallHeader.findViewById(0);
			this.bannerFlipper = (ViewFlipper)this.offerWallHeader.findViewById(1);
			this.bannerText = (TextView)this.offerWallHeader.findViewById(2);

			// The banner slides in from the right and out to the left over 1 second each. The
			// incoming view keeps its final position, so it stays in place after the animation
			// ends.
			TranslateAnimation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			inAnim.setFillAfter(true);
			inAnim.setDuration(1000);
			TranslateAnimation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			outAnim.setFillAfter(false);
			outAnim.setDuration(1000);
			this.bannerFlipper.setInAnimation(inAnim);
			this.bannerFlipper.setOutAnimation(outAnim);
			return this.offerWallHeader;
		} catch (Exception e) {
			e.printStackTrace();
			View view = new View(this.appContext);
			view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			return view;
		}
	}

	public static String getPlacementId(ApRewardOfferWallLayout layout) {
		return layout.campaignName;
	}

	/**
	 * The order of the children decides their vertical order in the grid header: banner, then
	 * tabs, then notice bar. createTabBars also adds the sticky tab copy to rootFrame as a side
	 * effect.
	 */
	private LinearLayout createContent() {
		this.contentLayout = new LinearLayout(this.appContext);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		localLayoutParams.gravity = Gravity.CENTER;
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);
		this.contentLayout.setGravity(Gravity.CENTER);
		this.contentLayout.setLayoutParams(localLayoutParams);
		this.contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		this.contentLayout.addView(this.createBannerHeader());
		this.contentLayout.addView(this.createTabBars());
		this.contentLayout.addView(this.createNoticeBar());
		return this.contentLayout;
	}

	public static NetworkController getOfferWallAdapter(ApRewardOfferWallLayout paramLayout) {
		return paramLayout.requestManager;
	}

	/**
	 * Fixed-height strip pinned to the bottom of rootFrame, using the same height as the grid's
	 * footer spacer. It replaces the emptyContainer field on every build.
	 */
	private LinearLayout createFooter() {
		this.emptyContainer = new LinearLayout(this.appContext);
		FrameLayout.LayoutParams
				localLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.appContext, this.footerHeight));
		localLayoutParams.gravity = Gravity.BOTTOM;
		emptyContainer.setLayoutParams(localLayoutParams);
		emptyContainer.setBackgroundColor(Color.parseColor("#F8F9FA"));
		emptyContainer.setOrientation(LinearLayout.HORIZONTAL);
		emptyContainer.setGravity(Gravity.CENTER_VERTICAL);

		TextView emptyCopyright = new TextView(appContext);
		// A weight of 1 with zero width lets the left label take all space not used by the privacy
		// label on the right.
		LinearLayout.LayoutParams layEmployt = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
		layEmployt.leftMargin = DisplayUtil.dpToPx(context, 16);
		emptyCopyright.setLayoutParams(layEmployt);
		emptyCopyright.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		TextStyler.apply(
				emptyCopyright,
				"Example Vendor All Rights Reserved",
				12,
				Color.parseColor("#9CA6AF"),
				null,
				0,
				1,
				TextUtils.TruncateAt.END,
				false);
		emptyCopyright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				ApRewardOfferWallLayout.invokeRefreshTabs(ApRewardOfferWallLayout.this);
			}
		});

		TextView emptyPrivacy = new TextView(appContext);
		LinearLayout.LayoutParams layEmployt3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layEmployt3.rightMargin = DisplayUtil.dpToPx(context, 16);
		emptyPrivacy.setLayoutParams(layEmployt3);
		emptyPrivacy.setGravity(Gravity.CENTER);

		TextStyler.apply(
				emptyPrivacy,
				config.privacyLabel,
				12,
				Color.parseColor("#9CA6AF"),
				null,
				0,
				1,
				TextUtils.TruncateAt.END,
				false);
		emptyPrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				ApRewardOfferWallLayout.openUrlInBrowser(ApRewardOfferWallLayout.this, "https://www.vendor.example/policy/privacy");
			}
		});

		emptyContainer.addView(emptyCopyright);
		emptyContainer.addView(emptyPrivacy);
		return emptyContainer;
	}

	public static void refreshFooter(ApRewardOfferWallLayout paramLayout) {
		paramLayout.notifyAdapter();
	}

	public static SessionState getSelectedOffer(ApRewardOfferWallLayout paramLayout) {
		return paramLayout.selectedOffer;
	}

}
