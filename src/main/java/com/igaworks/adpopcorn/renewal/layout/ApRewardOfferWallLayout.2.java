/*
 * A full-screen FrameLayout that shows an offer list and acts as the NetResponseListener for every
 * request it starts. Item taps go through a chain of campaign-type checks. Depending on the type,
 * a tap sends a click or reward request, opens a content page with a built query string, or shows
 * a CampaignDetailDialog. A participation button then sends an engagement request and closes the
 * confirm dialog. The selected offer, auth, channel code, request mode and dialogs pass between
 * these steps through static accessors, so the item click must store them before a later step
 * reads them. A scroll listener shows or hides the top shadow, floating tab and footer, and starts
 * banner rolling.
 */
package com.igaworks.adpopcorn.renewal.layout;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.AbstractCallback;
import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.CampaignDetailDialog;
import com.igaworks.adpopcorn.CampaignGridView;
import com.igaworks.adpopcorn.FloatingTabView;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.NetworkUtil;
import com.igaworks.adpopcorn.OfferItemInflater;
import com.igaworks.adpopcorn.OfferListAdapter;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.SessionState;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APOP 리워드형 오퍼월 레이아웃.
 */
public class ApRewardOfferWallLayout extends FrameLayout implements NetworkController.NetResponseListener {

	private String offerAuth;
	private String channelCode;
	private String clickUrl;
	private String engagementUrl;
	private String rewardUrl;
	private Dialog confirmDialog;
	private Dialog messageDialog;
	/** 상세 다이얼로그 */
	private CampaignDetailDialog detailDialog;
	private int listType;
	private NetworkController requestManager;
	private boolean isRequesting;
	private boolean isLoaded;
	private AppConfig config;
	private boolean isPaging;
	private int tabIndex;
	private OfferItemInflater itemInflater;
	private FrameLayout tabView;
	private TextView titleText;
	private TextView pointText;
	private OfferListAdapter listAdapter;
	private CampaignGridView gridView;
	private List<SessionState> offerList;
	private ArrayList<SessionState> bannerOfferList;
	private ArrayList<SessionState> categoryOfferList;
	private ArrayList<SessionState> viewOfferList;
	private SessionState selectedOffer;
	private SessionState pendingOffer;
	private FloatingTabView floatingTabView;
	private boolean isSingleTabMode;
	private String appKey;
	private String userId;
	/**
	 * Fixed log tag, declared final so it is set once per instance and never reassigned.
	 */
	private final String LOG_TAG = "ApRewardOfferWallLayout";
	private int tabType = 0;
	private boolean isReloading = false;
	private final int STATE_IDLE = 0;
	private final int NORM_SCROLL_PX = 50;
	private final int MAX_ITEMS = 125;
	private boolean isFirstClick = false;
	private SessionState currentCampaign = new SessionState();
	private HashMap<String, String> paramMap = new HashMap<>();
	private int currentCount = 0;
	private int listPageNo = 1;
	private int totalCount = 0;
	private boolean analyticsSent = false;
	private boolean isAnimating = false;
	private boolean isEmptyMessageShown = false;
	private int currentPage = 1;
	private int firstItemTop = 0;
	private int lastScrollY = 0;
	private boolean isBannerTimerRunning = false;
	private long lastRefreshTime = 0L;
	private String lastError = "";
	private int adType = 0;
	private int filterType = 0;
	private int midType = 0;

	/** 캠페인 참여 버튼 클릭 처리 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A view id of 1 returns here, before the try, so an exception thrown by onCancelClick
			// is not caught by the handlers below.
			if (view.getId() == 1) {
				ApRewardOfferWallLayout.onCancelClick(ApRewardOfferWallLayout.this);
				return;
			}
			try {
				// When isClickBlocked reports true, handleBlockedClick takes over and none of the
				// flag, tracking, request or dismiss steps below run.
				if (ApRewardOfferWallLayout.isClickBlocked(ApRewardOfferWallLayout.this)) {
					ApRewardOfferWallLayout.handleBlockedClick(ApRewardOfferWallLayout.this);
				} else {
					// For campaign types 7 and 23 only, the participateFlag preference is written
					// under the campaign key before refreshOfferList runs, so the refresh happens
					// after the flag is stored.
					if (ApRewardOfferWallLayout.getCampaignType(ApRewardOfferWallLayout.this) == 7
							|| ApRewardOfferWallLayout.getCampaignType(ApRewardOfferWallLayout.this) == 23) {
						PreferenceStore.getInstance().putBoolean(
								ApRewardOfferWallLayout.getAppContext(ApRewardOfferWallLayout.this), "participateFlag",
								ApRewardOfferWallLayout.getCampaignKey(ApRewardOfferWallLayout.this), true);
						ApRewardOfferWallLayout.refreshOfferList(ApRewardOfferWallLayout.this);
					}
					// The engagement event is tracked before the request is built, so it is
					// recorded even if building the JSON parameters fails.
					ApRewardOfferWallLayout.getManager(ApRewardOfferWallLayout.this)
							.trackEvent("media_offerwall_tab_content_engagement",
									ApRewardOfferWallLayout.getCampaignKey(ApRewardOfferWallLayout.this));
					// This inner catch covers only JSON building and the request call, so a
					// JSONException is printed and the confirm dialog is still dismissed below.
					try {
						JSONObject params = new JSONObject();
						params.put("auth", ApRewardOfferWallLayout.getEngagementAuth(ApRewardOfferWallLayout.this));
						params.put("network", NetworkUtil.getNetworkType(
								ApRewardOfferWallLayout.getLayoutContext(ApRewardOfferWallLayout.this)));
						// The channel code sent here is read through getChannelCode, the same
						// value itemClickListener stores through setChannelCode when the user taps
						// an offer.
						params.put("channel_code", ApRewardOfferWallLayout.getChannelCode(ApRewardOfferWallLayout.this));
						// Request code 1 goes to the engagement URL with this layout passed as the
						// listener that receives the response.
						ApRewardOfferWallLayout.getRequestManager(ApRewardOfferWallLayout.this)
								.request(1, ApRewardOfferWallLayout.getEngagementUrl(ApRewardOfferWallLayout.this),
										params, ApRewardOfferWallLayout.this);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The confirm dialog is dismissed and its reference set to null, so the
					// showing-check in itemClickListener no longer blocks list taps.
					if (ApRewardOfferWallLayout.getConfirmDialog(ApRewardOfferWallLayout.this) != null) {
						ApRewardOfferWallLayout.getConfirmDialog(ApRewardOfferWallLayout.this).dismiss();
						ApRewardOfferWallLayout.setConfirmDialog(ApRewardOfferWallLayout.this, null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/** 오퍼월 리스트 아이템 클릭 처리 (캠페인 타입별 요청 분기) */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// Ignores taps while a confirm dialog or a detail dialog is showing, so one tap
				// cannot open a second dialog or start a second request on top of the first.
				if (ApRewardOfferWallLayout.getConfirmDialog(ApRewardOfferWallLayout.this) != null
						&& ApRewardOfferWallLayout.getConfirmDialog(ApRewardOfferWallLayout.this).isShowing()) {
					return;
				}
				if (ApRewardOfferWallLayout.getDetailDialog(ApRewardOfferWallLayout.this) != null
						&& ApRewardOfferWallLayout.getDetailDialog(ApRewardOfferWallLayout.this).isShowing()) {
					return;
				}
				// The tap position indexes straight into getOfferList; a position outside the list
				// throws, and the outer catch prints the error so nothing else in this handler
				// runs.
				ApRewardOfferWallLayout.setSelectedOffer(ApRewardOfferWallLayout.this,
						(SessionState) ApRewardOfferWallLayout.getOfferList(ApRewardOfferWallLayout.this).get(position));
				// An expired offer returns before any tracking or request, so a tap on it leaves
				// no trace.
				if (ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this).isExpired()) {
					return;
				}
				// These two locals are assigned only by the branches that fall through to the
				// shared click event at the end; branches that return early track their own event.
				AdPopcornManager manager;
				SessionState offer;
				// Type 43 skips this whole block and goes to the point-reward request in the final
				// else.
				if (ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this).getCampaignType() != 43) {
					int campaignType = ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
							.getCampaignType();
					// Type 48 shows a progress dialog, sets request mode 1 and sends request code
					// 2 to the click URL using the offer's own auth, then returns after tracking
					// the click itself.
					if (campaignType == 48) {
						ApRewardOfferWallLayout.this.showProgressDialog(
								ApRewardOfferWallLayout.getMessages(ApRewardOfferWallLayout.this).loadingMessage, false);
						ApRewardOfferWallLayout.getManager(ApRewardOfferWallLayout.this)
								.trackEvent("media_offerwall_tab_content_click",
										ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
												.getCampaignKey());
						ApRewardOfferWallLayout.setRequestMode(ApRewardOfferWallLayout.this, 1);
						JSONObject params = new JSONObject();
						params.put("auth", ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this).getAuth());
						params.put("network", NetworkUtil.getNetworkType(
								ApRewardOfferWallLayout.getLayoutContext(ApRewardOfferWallLayout.this)));
						ApRewardOfferWallLayout.getRequestManager(ApRewardOfferWallLayout.this)
								.request(2, ApRewardOfferWallLayout.getClickUrl(ApRewardOfferWallLayout.this), params,
										ApRewardOfferWallLayout.this);
						return;
					}
					// Type 46 either opens content when the offer has content or, when it has
					// none, sends a news reward request; either way control falls through to the
					// shared click event.
					if (ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this).getCampaignType() == 46) {
						if (ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this).hasContent()) {
							if (ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this).isDirectLanding()) {
								// The news content id is marked as read before the page opens, so
								// the mark is stored even if opening the page fails.
								PreferenceStore.getInstance().markNewsRead(
										ApRewardOfferWallLayout.getLayoutContext(ApRewardOfferWallLayout.this),
										ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
												.getContentId());
								// minViewSec and scrollTH use %d, so getMinViewSec and
								// getScrollThreshold must return integer values; any other type
								// makes String.format throw, and the outer catch prints it before
								// the page opens.
								String url = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
										ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
												.getLandingUrl(), "",
										ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
												.getMinViewSec(),
										ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
												.getScrollThreshold(),
										"", NetworkUtil.getNetworkType(
												ApRewardOfferWallLayout.getLayoutContext(ApRewardOfferWallLayout.this)));
								ApRewardOfferWallLayout.openContentPage(ApRewardOfferWallLayout.this, url);
							} else {
								// A new detail dialog is built for each tap and replaces the
								// stored reference; the showing-check at the top then blocks
								// further taps until it closes.
								ApRewardOfferWallLayout.setDetailDialog(ApRewardOfferWallLayout.this,
										new CampaignDetailDialog(
												ApRewardOfferWallLayout.getLayoutContext(ApRewardOfferWallLayout.this),
												ApRewardOfferWallLayout.getDialogListener(ApRewardOfferWallLayout.this),
												ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this),
												ApRewardOfferWallLayout.getMessages(ApRewardOfferWallLayout.this),
												new AbstractCallback() {
													// The completion callback only calls the base
													// implementation, so finishing the dialog adds no
													// layout-specific work here.
													@Override
													public void onComplete() {
														super.onComplete();
													}
												}));
								ApRewardOfferWallLayout.getDetailDialog(ApRewardOfferWallLayout.this).show();
							}
						} else {
							// With no content, the reward request is built from the manager's user
							// info plus the offer's integration type, point and content id under
							// the key newsId.
							JSONObject params = new JSONObject();
							params.put("app_key", ApRewardOfferWallLayout.getManager(ApRewardOfferWallLayout.this)
									.getUserInfo().getAppKey());
							params.put("adid", ApRewardOfferWallLayout.getManager(ApRewardOfferWallLayout.this)
									.getUserInfo().getAdid());
							params.put("usn", ApRewardOfferWallLayout.getManager(ApRewardOfferWallLayout.this)
									.getUserInfo().getUsn());
							params.put("integration_type_no",
									ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
											.getIntegrationTypeNo());
							params.put("point", ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
									.getPoint());
							params.put("newsId", ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
									.getContentId());
							// Request code 29 goes to the news reward URL with this layout as
							// listener.
							ApRewardOfferWallLayout.getRequestManager(ApRewardOfferWallLayout.this)
									.request(29, ApRewardOfferWallLayout.getNewsRewardUrl(ApRewardOfferWallLayout.this),
											params, ApRewardOfferWallLayout.this);
						}
						manager = ApRewardOfferWallLayout.getManager(ApRewardOfferWallLayout.this);
						offer = ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this);
					} else {
						// Any type not matched earlier, except 53, is handled as a regular
						// campaign: its type, auth and channel code are copied into layout state
						// before the request.
						if (ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
								.getCampaignType() != 53) {
							ApRewardOfferWallLayout.setCampaignType(ApRewardOfferWallLayout.this,
									ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
											.getCampaignType());
							ApRewardOfferWallLayout.setAuth(ApRewardOfferWallLayout.this,
									ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this).getAuth());
							ApRewardOfferWallLayout.setChannelCode(ApRewardOfferWallLayout.this,
									ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
											.getChannelCode());
							// The progress dialog is shown before the request is sent, so it is
							// already visible when the response reaches this listener.
							ApRewardOfferWallLayout.this.showProgressDialog(
									ApRewardOfferWallLayout.getMessages(ApRewardOfferWallLayout.this).loadingMessage,
									false);
							// Unlike the type 48 path, the tracked key comes from the layout-level
							// getCampaignKey rather than straight from the selected offer.
							ApRewardOfferWallLayout.getManager(ApRewardOfferWallLayout.this)
									.trackEvent("media_offerwall_tab_content_click",
											ApRewardOfferWallLayout.getCampaignKey(ApRewardOfferWallLayout.this));
							ApRewardOfferWallLayout.setRequestMode(ApRewardOfferWallLayout.this, 1);
							JSONObject params = new JSONObject();
							params.put("auth", ApRewardOfferWallLayout.getAuth(ApRewardOfferWallLayout.this));
							params.put("network", NetworkUtil.getNetworkType(
									ApRewardOfferWallLayout.getLayoutContext(ApRewardOfferWallLayout.this)));
							// Request code 0 goes to the click URL using the auth just stored
							// through setAuth, then the handler returns.
							ApRewardOfferWallLayout.getRequestManager(ApRewardOfferWallLayout.this)
									.request(0, ApRewardOfferWallLayout.getClickUrl(ApRewardOfferWallLayout.this),
											params, ApRewardOfferWallLayout.this);
							return;
						}
						// Type 53 follows the same shape as type 46 but marks webtoon content as
						// read and uses webtoon-specific reward parameters.
						if (ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this).hasContent()) {
							if (ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this).isDirectLanding()) {
								PreferenceStore.getInstance().markWebtoonRead(
										ApRewardOfferWallLayout.getLayoutContext(ApRewardOfferWallLayout.this),
										ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
												.getContentId());
								String url = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
										ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
												.getLandingUrl(), "",
										ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
												.getMinViewSec(),
										ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
												.getScrollThreshold(),
										"", NetworkUtil.getNetworkType(
												ApRewardOfferWallLayout.getLayoutContext(ApRewardOfferWallLayout.this)));
								ApRewardOfferWallLayout.openContentPage(ApRewardOfferWallLayout.this, url);
							} else {
								ApRewardOfferWallLayout.setDetailDialog(ApRewardOfferWallLayout.this,
										new CampaignDetailDialog(
												ApRewardOfferWallLayout.getLayoutContext(ApRewardOfferWallLayout.this),
												ApRewardOfferWallLayout.getDialogListener(ApRewardOfferWallLayout.this),
												ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this),
												ApRewardOfferWallLayout.getMessages(ApRewardOfferWallLayout.this),
												new AbstractCallback() {
													@Override
													public void onComplete() {
														super.onComplete();
													}
												}));
								ApRewardOfferWallLayout.getDetailDialog(ApRewardOfferWallLayout.this).show();
							}
						} else {
							JSONObject params = new JSONObject();
							params.put("app_key", ApRewardOfferWallLayout.getManager(ApRewardOfferWallLayout.this)
									.getUserInfo().getAppKey());
							params.put("adid", ApRewardOfferWallLayout.getManager(ApRewardOfferWallLayout.this)
									.getUserInfo().getAdid());
							params.put("usn", ApRewardOfferWallLayout.getManager(ApRewardOfferWallLayout.this)
									.getUserInfo().getUsn());
							params.put("integration_type_no",
									ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
											.getIntegrationTypeNo());
							params.put("point", ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
									.getPoint());
							// The content id is sent under webtoon_id here, where the news path
							// uses newsId.
							params.put("webtoon_id", ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
									.getContentId());
							// Request code 32 goes to the webtoon reward URL with this layout as
							// listener.
							ApRewardOfferWallLayout.getRequestManager(ApRewardOfferWallLayout.this)
									.request(32, ApRewardOfferWallLayout.getWebtoonRewardUrl(ApRewardOfferWallLayout.this),
											params, ApRewardOfferWallLayout.this);
						}
						manager = ApRewardOfferWallLayout.getManager(ApRewardOfferWallLayout.this);
						offer = ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this);
					}
				} else {
					// Type 43 sends request code 27 to the point reward URL with user info,
					// integration type and point, and no content id.
					JSONObject params = new JSONObject();
					params.put("app_key", ApRewardOfferWallLayout.getManager(ApRewardOfferWallLayout.this)
							.getUserInfo().getAppKey());
					params.put("adid", ApRewardOfferWallLayout.getManager(ApRewardOfferWallLayout.this)
							.getUserInfo().getAdid());
					params.put("usn", ApRewardOfferWallLayout.getManager(ApRewardOfferWallLayout.this)
							.getUserInfo().getUsn());
					params.put("integration_type_no", ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this)
							.getIntegrationTypeNo());
					params.put("point", ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this).getPoint());
					ApRewardOfferWallLayout.getRequestManager(ApRewardOfferWallLayout.this)
							.request(27, ApRewardOfferWallLayout.getPointRewardUrl(ApRewardOfferWallLayout.this), params,
									ApRewardOfferWallLayout.this);
					manager = ApRewardOfferWallLayout.getManager(ApRewardOfferWallLayout.this);
					offer = ApRewardOfferWallLayout.getSelectedOffer(ApRewardOfferWallLayout.this);
				}
				// Shared click event for the 46, 53 and 43 paths, using the key of the offer
				// selected by this tap.
				manager.trackEvent("media_offerwall_tab_content_click", offer.getCampaignKey());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/** 리스트 스크롤에 따른 상단/플로팅/하단 뷰 표시 처리 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The first visible child gives the pixel offset: a child top of -30 means the list
			// has scrolled 30 px into that row, so scrollOffset is 30.
			View firstChild = view.getChildAt(0);
			if (firstChild != null) {
				int scrollOffset = -firstChild.getTop();
				// Once the first visible item is past row 0, the top shadow is shown whatever the
				// offset.
				if (firstVisibleItem >= 1) {
					if (ApRewardOfferWallLayout.getTopShadow(ApRewardOfferWallLayout.this) != null) {
						ApRewardOfferWallLayout.getTopShadow(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
					}
				} else if (ApRewardOfferWallLayout.getBannerList(ApRewardOfferWallLayout.this) != null
						&& ApRewardOfferWallLayout.getBannerList(ApRewardOfferWallLayout.this).size() > 0) {
					// On row 0 with banners, the shadow stays invisible until the offset reaches
					// the banner height; with a 200 px banner, an offset of 150 hides it and 250
					// shows it. A missing banner view counts as height 0.
					if (scrollOffset < (ApRewardOfferWallLayout.getBannerView(ApRewardOfferWallLayout.this) != null
							? ApRewardOfferWallLayout.getBannerView(ApRewardOfferWallLayout.this).getHeight() : 0)) {
						if (ApRewardOfferWallLayout.getTopShadow(ApRewardOfferWallLayout.this) != null) {
							ApRewardOfferWallLayout.getTopShadow(ApRewardOfferWallLayout.this)
									.setVisibility(View.INVISIBLE);
						}
					} else if (ApRewardOfferWallLayout.getTopShadow(ApRewardOfferWallLayout.this) != null) {
						ApRewardOfferWallLayout.getTopShadow(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
					}
				} else if (ApRewardOfferWallLayout.getTopShadow(ApRewardOfferWallLayout.this) != null) {
					ApRewardOfferWallLayout.getTopShadow(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
				}
			} else if (ApRewardOfferWallLayout.getTopShadow(ApRewardOfferWallLayout.this) != null) {
				ApRewardOfferWallLayout.getTopShadow(ApRewardOfferWallLayout.this).setVisibility(View.INVISIBLE);
			}
			ApRewardOfferWallLayout.getTopShadow(ApRewardOfferWallLayout.this).invalidate();
			// The floating tab can only become visible when a tab view exists and the tab type is
			// 8; every other case hides it with GONE.
			if (ApRewardOfferWallLayout.getTabView(ApRewardOfferWallLayout.this) != null
					&& ApRewardOfferWallLayout.getTabType(ApRewardOfferWallLayout.this) == 8) {
				if (firstChild != null) {
					int scrollOffset = -firstChild.getTop();
					if (firstVisibleItem >= 1) {
						if (ApRewardOfferWallLayout.getFloatingTabView(ApRewardOfferWallLayout.this) != null) {
							ApRewardOfferWallLayout.getFloatingTabView(ApRewardOfferWallLayout.this)
									.setVisibility(View.VISIBLE);
						}
					} else if (!ApRewardStyle.useSpecialOffer) {
						if (ApRewardOfferWallLayout.getFloatingTabView(ApRewardOfferWallLayout.this) != null) {
							ApRewardOfferWallLayout.getFloatingTabView(ApRewardOfferWallLayout.this)
									.setVisibility(View.GONE);
						}
					} else if (ApRewardOfferWallLayout.isSingleTab(ApRewardOfferWallLayout.this)
							|| scrollOffset < ApRewardOfferWallLayout.getSpecialOfferView(ApRewardOfferWallLayout.this)
									.getHeight()) {
						if (ApRewardOfferWallLayout.getFloatingTabView(ApRewardOfferWallLayout.this) != null) {
							ApRewardOfferWallLayout.getFloatingTabView(ApRewardOfferWallLayout.this)
									.setVisibility(View.GONE);
						}
					} else if (ApRewardOfferWallLayout.getFloatingTabView(ApRewardOfferWallLayout.this) != null) {
						ApRewardOfferWallLayout.getFloatingTabView(ApRewardOfferWallLayout.this)
								.setVisibility(View.VISIBLE);
					}
				} else if (ApRewardOfferWallLayout.getFloatingTabView(ApRewardOfferWallLayout.this) != null) {
					ApRewardOfferWallLayout.getFloatingTabView(ApRewardOfferWallLayout.this).setVisibility(View.GONE);
				}
			} else if (ApRewardOfferWallLayout.getFloatingTabView(ApRewardOfferWallLayout.this) != null) {
				ApRewardOfferWallLayout.getFloatingTabView(ApRewardOfferWallLayout.this).setVisibility(View.GONE);
			}
			try {
				// Banner rolling is started only while row 0 is visible and there are at least two
				// banners; this runs on every qualifying scroll callback, and any exception is
				// ignored.
				if (firstVisibleItem == 0 && ApRewardOfferWallLayout.getBannerList(ApRewardOfferWallLayout.this) != null
						&& ApRewardOfferWallLayout.getBannerList(ApRewardOfferWallLayout.this).size() > 1) {
					ApRewardOfferWallLayout.startBannerRolling(ApRewardOfferWallLayout.this);
				}
			} catch (Exception e) {
			}
			Handler handler;
			Runnable runnable;
			// 리스트 끝에 도달하면 하단 뷰 표시
			if (totalItemCount >= 1 && firstVisibleItem + visibleItemCount == totalItemCount) {
				// Each callback creates a new Handler on the current thread's looper, so the
				// footer change runs after this scroll callback returns rather than during it.
				handler = new Handler();
				runnable = new Runnable() {
					@Override
					public void run() {
						if (ApRewardOfferWallLayout.getFooterView(ApRewardOfferWallLayout.this) != null) {
							ApRewardOfferWallLayout.getFooterView(ApRewardOfferWallLayout.this)
									.setVisibility(View.VISIBLE);
						}
					}
				};
			} else {
				handler = new Handler();
				runnable = new Runnable() {
					@Override
					public void run() {
						if (ApRewardOfferWallLayout.getFooterView(ApRewardOfferWallLayout.this) != null) {
							ApRewardOfferWallLayout.getFooterView(ApRewardOfferWallLayout.this)
									.setVisibility(View.GONE);
						}
					}
				};
			}
			// Posting in both branches means the last posted runnable sets the footer's final
			// visibility.
			handler.post(runnable);
		}

		// Scroll state changes are not used; all visibility logic runs in onScroll.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

	/** Context */
	private Context _context;
	/** 애플리케이션 Context */
	private Context _appContext;
	/** 바인딩 완료 플래그 */
	private boolean isBound;

	/**
	 * Stores both the given context and its application context, and starts unbound with isBound
	 * false.
	 */
	public ApRewardOfferWallLayout(Context context) {
		super(context);
		this._context = context;
		_appContext = context.getApplicationContext();
		isBound = false;
		// MATCH_PARENT in both directions makes the layout fill its parent.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
