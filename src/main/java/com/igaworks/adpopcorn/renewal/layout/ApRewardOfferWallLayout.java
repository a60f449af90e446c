package com.igaworks.adpopcorn.renewal.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.CampaignDetailDialog;
import com.igaworks.adpopcorn.CampaignGridView;
import com.igaworks.adpopcorn.DeviceUtil;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.OfferItemInflater;
import com.igaworks.adpopcorn.OfferListAdapter;
import com.igaworks.adpopcorn.OfferWallHeaderView;
import com.igaworks.adpopcorn.RequestParams;
import com.igaworks.adpopcorn.RoundedImageView;
import com.igaworks.adpopcorn.SessionState;
import com.igaworks.adpopcorn.SubTab;
import com.igaworks.adpopcorn.VideoAdLoader;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * As a FrameLayout this view hosts its children directly. It also receives network callbacks as a
 * NetworkController.NetResponseListener.
 */
public class ApRewardOfferWallLayout extends FrameLayout implements NetworkController.NetResponseListener{
	
	
	/**
	 * A host implements this to be told when a web view campaign completes and when the offer wall
	 * page has loaded.
	 */
	public interface IViewTypeEventListener{
		public void OnCompletedWebViewCampaign();
		public void OnLoadedOfferWallPage();
	}
	
	private String selectedCampaignCode;
	private LinearLayout headerLayout;
	private String selectedCampaignName;
	private LinearLayout popupLayout;
	private String selectedCampaignId;
	private LinearLayout header_main;
	private String appkey;
	private LinearLayout footer_main;
	private String appid;
	private HorizontalScrollView firstTabScrollView;
	private Handler handler;
	private HorizontalScrollView secondTabScrollView;
	private Runnable pendingRunnable;
	private TextView currencyUnitView;
	private int pageIndex;
	private List<TextView> firstTabTextViews;
	private int columnCount;
	private List<TextView> secondTabTextViews;
	private List<TextView> firstTabCountViews;
	private List<TextView> secondTabCountViews;
	private List<ImageView> firstTabIconViews;
	private List<ImageView> secondTabIconViews;
	private String authkey;
	private String authToken;
	private String userActionIds;
	private String PopShowYn;
	private String auth_token2;
	private IViewTypeEventListener viewTypeEventListener;
	private APOfferwallTabInfo tabInfo;
	private Dialog confirmDialog;
	private List<SubTab> firstTabList;
	private Dialog offerWallDialog;
	private OfferListAdapter itemAdapter;
	private LinearLayout emptyStateContainer;
	private List<String> tabNames;
	private int selectedItem;
	private int viewCloseType;
	private NetworkController controller;
	private int lastWidth;
	private boolean scrollStoped;
	private int themeId;
	private boolean loadNextPage;
	private int headerHeight;
	private VideoAdLoader videoAdLoader;
	private boolean loadForward;
	private int footerHeight;
	private OfferWallHeaderView headerView;
	private int animationDuration;
	private FrameLayout contentFrame;
	private LinearLayout rootLayout;
	private LinearLayout headerFixContainer;
	private TextView titleView;
	private CampaignGridView adapterHelper;
	private TextView subtitleView;
	private OfferItemInflater v5DashBoardLayout;
	private AdPopcornManager adPopcornOfferWall;
	private LinearLayout bannerLayout;
	private RoundedImageView choiceImpressionView;
	private ViewFlipper bannerFlipper;
	private RoundedImageView iconImageView;
	private TextView emptyMessageView;
	private List<SessionState> campaignItemList;
	private boolean isLoading;
	private ArrayList<SessionState> filteredItemList;
	private boolean isRefreshing;
	private ArrayList<SessionState> pendingItemList;
	private Dialog createAlert;
	private ArrayList<SessionState> displayedItemList;
	private DeviceUtil.ProgressDialogHolder progressDialogHolder;
	private SessionState selectedCampaignItem;
	private SessionState lastClickedItem;
	private AppConfig config;
	/**
	 * This holds an Activity reference, which keeps that Activity reachable for as long as this
	 * view is alive.
	 */
	private Activity parentActivity;
	private boolean isInitialized;
	private CampaignDetailDialog campaignDetailDialog;
	private WebView webview;
	private RequestParams requestParams;
	private ArrayList<String> campaignKeys;
	private ArrayList<String> impressionKeys;
	private String currencyUnit;
	private String mediaKey;
	/**
	 * Declared final without an initializer, so every constructor must assign it exactly once, and
	 * no method can reassign it afterwards.
	 */
	private final String logTag;
	private int firstVisibleItem;
	private boolean isLastPage;
	/**
	 * The three state values are final fields rather than static constants, so each constructor
	 * must assign all of them exactly once.
	 */
	private final int stateIdle;
	private final int stateLoading;
	private final int stateComplete;
	private boolean isTabChanged;
	private SessionState pendingCampaignItem;
	private HashMap<String, String> extraParams;
	private int pageSize;
	private int totalCount;
	private int selectedTabIndex;
	private boolean isFirstLoad;
	private boolean isPaused;
	private boolean isWebViewMode;
	private int selectedSubTabIndex;
	private int firstTabScrollX;
	private int secondTabScrollX;
	private boolean isClickLocked;
	private long lastClickTime;
	private String selectedTabName;
	private int itemWidth;
	private int itemHeight;
	private int itemSpacing;
	/**
	 * These three listeners have no access modifier, so any class in this package can read or
	 * replace them.
	 */
	View.OnClickListener clickListener;
	AdapterView.OnItemClickListener itemClickListener;
	AbsListView.OnScrollListener scrollListener;
	private Context context;
	private Context applicationContext;
	/**
	 * Both a plain context and an application context are kept. The application context outlives
	 * any single Activity.
	 */
	private boolean isDestroyed;
	
	
}
