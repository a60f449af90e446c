package com.igaworks.adpopcorn.renewal.layout;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.OfferListAdapter;
import com.igaworks.adpopcorn.RoundedImageView;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.NetResponse;
import com.igaworks.adpopcorn.CampaignJsonParser;
import com.igaworks.adpopcorn.SessionState;
import com.igaworks.adpopcorn.DeviceUtil;
import com.igaworks.adpopcorn.OfferWallHeaderView;
import com.igaworks.adpopcorn.NetworkUtil;
import com.igaworks.adpopcorn.AdParameters;
import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.DisplayUtil;
import com.igaworks.adpopcorn.style.StyleConfig;
import com.igaworks.adpopcorn.CampaignGridView;
import com.igaworks.adpopcorn.TabHeaderView;
import com.igaworks.adpopcorn.CampaignPage;
import com.igaworks.adpopcorn.AppConfig;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApRewardOfferWallLayout extends FrameLayout implements NetworkController.NetResponseListener {
	private String installCompleteUrl;
	private String rewardInfoUrl;
	private String userId;
	private String adid;
	private Handler handler;
	private Runnable autoSlideTask;
	private int listScrollIndex;
	private int listScrollOffset;
	private String signKey;
	private String campaignKey;
	private String authToken;
	private String campaignCode;
	private IViewTypeEventListener eventListener;
	private int viewType;
	private NetworkController networkController;
	private int selectedTab;
	private boolean campaignListLoaded;
	private boolean lastPageReached;
	private AppConfig config;
	private boolean loadingMore;
	private int tabCount;
	private AdParameters adParameters;
	private FrameLayout rootFrame;
	private LinearLayout headerLayout;
	private LinearLayout emptyContainer;
	private TextView titleView;
	private TextView subtitleView;
	private OfferWallHeaderView headerView;
	private OfferListAdapter listAdapter;
	private ViewFlipper bannerFlipper;
	private CampaignGridView gridView;
	private ArrayList<SessionState> campaignItems;
	private Dialog popupDialog;
	private DeviceUtil.DialogCallback dialogCallback;
	private SessionState clickedCampaign;
	private SessionState pendingCampaign;
	private boolean firstLoad;
	private RoundedImageView choiceImpressionView;
	private AdPopcornManager adPopcornManager;
	private String appKey;
	private String hashKey;
	private final String logTag;
	private int retryCount;
	private boolean scrolling;
	private final int pageSize;
	private final int visibleThreshold;
	private SessionState currentCampaign;
	private int offerWallType;
	private int totalPage;
	private int themeId;
	AdapterView.OnItemClickListener itemClickListener;
	AbsListView.OnScrollListener scrollListener;
	private Context context;
	private Context appContext;

	/**
	 * Handles the campaign-list response. Only the UI work is posted to the main looper, so this
	 * may be called from a network thread; the type-1 preference load runs on the calling thread,
	 * before posting.
	 */
	private void callbackGetCampaignList(final NetResponse response) {
		if (offerWallType == 1) {
			PreferenceStore.getInstance().load(context);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
				boolean failed = false;
				// Clears any earlier empty-state message first, so a successful load never keeps
				// an old error text on screen.
				setEmptyMessage(layout, "", false);
				if (isTabletLayout(layout)) {
					DisplayUtil.applyWidth((Activity) contextOf(layout), getRootFrame(layout).getWidth());
				} else {
					DisplayUtil.resetWidth();
				}
				// A blocked or restricted account stops here, before the response is read. The
				// list is not updated, the loaded flag is not set, and the page-loaded listener is
				// not called.
				if (getAdParameters(layout) != null
						&& (getAdParameters(layout).isBlocked() || getAdParameters(layout).isRestricted())) {
					showAlertDialogFor(layout, getConfig(layout).blockedMessage, getConfig(layout).confirmButtonText, true);
					setEmptyMessage(layout, getConfig(layout).blockedMessage, true);
					return;
				}
				if (response != null && response.isError()) {
					// On page 1 the alert closes the offer wall once confirmed. On a later page
					// the error dialog leaves the wall open, so items already shown stay usable.
					if (getCurrentPage(layout) == 1) {
						showAlertDialogFor(layout, getConfig(layout).listLoadErrorMessage,
								getConfig(layout).confirmButtonText, true);
					} else {
						showErrorDialogFor(layout, getConfig(layout).errorTitle, getConfig(layout).errorMessage, false);
					}
					// The error text replaces the list only when nothing has been loaded yet. A
					// failed later page keeps the earlier campaigns visible.
					if (getCampaignList(layout) == null
							|| getCampaignList(layout) != null && getCampaignList(layout).size() == 0) {
						setEmptyMessage(layout, getConfig(layout).listLoadErrorMessage, true);
					}
				} else if (response != null && response.getBody() != null && response.getBody().length() > 0) {
					try {
						CampaignPage page = CampaignJsonParser.parseCampaignPage(contextOf(layout), response.getBody());
						int resultCode;
						if (page != null && page.isSuccess()) {
							// Campaigns are appended under the current page number, and the total
							// page and count values are updated only when the parsed page reports
							// success.
							appendCampaigns(layout, page.getCampaigns(), getCurrentPage(layout));
							resultCode = page.getResultCode();
							setTotalPage(layout, page.getTotalPage());
							setTotalCount(layout, page.getTotalCount());
						} else {
							// An unparsable or unsuccessful page gets result code 0, which is not
							// 500, so the footer is updated with false as its first flag.
							resultCode = 0;
						}
						Logger.info(contextOf(layout), "AP_OFFER",
								"callbackGetCampaignList: resultCode : " + resultCode, 3);
						// The last-page flag is only ever set here and never cleared, so paging
						// stops once the current page reaches the total page count. Example:
						// current page 3 with 3 total pages stops paging.
						if (getCurrentPage(layout) >= getTotalPage(layout)) {
							setLastPageReached(layout, true);
						}
						// A successful parse resets the retry counter, so later failures start
						// counting from zero again.
						setRetryCount(layout, 0);
						updateListView(layout);
						updateHeaderView(layout);
						// Featured campaigns are parsed in their own try block. A failure here is
						// swallowed, so the normal list update still goes ahead.
						try {
							// featured campaigns come only with the first page
							if (getCurrentPage(layout) == 1) {
								setFeaturedCampaigns(layout,
										CampaignJsonParser.parseFeaturedCampaigns(contextOf(layout), response.getBody()));
								showFeaturedCampaigns(layout);
							}
						} catch (Exception e) {}
						// Result code 500 sets the footer's first flag to true. Every other code,
						// including 0, sets it to false.
						if (resultCode == 500) {
							updateFooter(layout, true, true);
						} else {
							updateFooter(layout, false, true);
						}
						refreshViewFor(layout);
						onCampaignListUpdated(layout);
					} catch (Exception e) {
						e.printStackTrace();
						failed = true;
					}
				} else {
					failed = true;
				}
				// The list counts as loaded whether or not it failed, so anything that waits on
				// this flag is released either way.
				setCampaignListLoaded(layout, true);
				if (failed) {
					if (getCurrentPage(layout) == 1) {
						showAlertDialogFor(layout, getConfig(layout).listLoadErrorMessage,
								getConfig(layout).confirmButtonText, true);
						if (getCampaignList(layout) == null
								|| getCampaignList(layout) != null && getCampaignList(layout).size() == 0) {
							setEmptyMessage(layout, getConfig(layout).listLoadErrorMessage, true);
						}
					} else {
						// For a later page, the load-more error is posted to the queue of the
						// current looper. It runs after this runnable has finished, and it runs
						// after the loadFailed flag set below.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								showLoadMoreError(ApRewardOfferWallLayout.this, true);
							}
						});
					}
					setLoadFailed(layout, true);
					onCampaignListUpdated(layout);
				}
				// The listener hears about every completed attempt, both success and failure, but
				// not the blocked case, which returned earlier.
				if (getEventListener(layout) != null) {
					getEventListener(layout).OnLoadedOfferWallPage();
				}
			}
		});
	}

	public static void dismissDialogFor(ApRewardOfferWallLayout layout) {
		layout.dismissDialog();
	}

	public static void showErrorDialogFor(ApRewardOfferWallLayout layout, String title, String message, boolean finish) {
		layout.showErrorDialog(title, message, finish);
	}

	/**
	 * Reports completion of a CPM campaign, signed with the current campaign's own sign key, not
	 * the layout's signKey. This only applies when a campaign is selected; otherwise the call is
	 * logged and skipped.
	 */
	private void completeCPMCampaign(String auth) {
		try {
			if (currentCampaign == null) {
				Logger.debug(context, "ApRewardOfferWallLayout", "completeCPMCampaign failed", 3);
				return;
			}
			String campaignSignKey = currentCampaign.getSignKey();
			Logger.debug(context, "ApRewardOfferWallLayout", "completeCPMCampaign success", 3);
			// The network controller is created lazily, because this can run before any other
			// request has created it.
			if (networkController == null) {
				networkController = new NetworkController(context);
			}
			JSONObject params = new JSONObject();
			params.put("auth", auth);
			params.put("network", NetworkUtil.getNetworkType(context));
			params.put("sign", NetworkUtil.makeSignature(campaignSignKey, auth));
			String url;
			// The staging flag on the manager decides which host receives the completion request.
			if (AdPopcornManager.isStaging) {
				url = "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCPMClick";
			} else {
				url = "https://api.offerwall.example/ap/v1/common/conversion/CompleteCPMClick";
			}
			networkController.request(28, url, params, this);
		} catch (Exception e) {
			Logger.debug(context, "ApRewardOfferWallLayout", "completeCPMCampaign failed : " + e.getMessage(), 3);
			// Any exception while building or sending the request ends in an error dialog that
			// leaves the wall open.
			AppConfig config1 = config;
			showErrorDialog(config1.noticeTitle, config1.errorMessage, false);
		}
	}

	/**
	 * Only one popup is kept at a time. The progress dialog and any existing popup are closed
	 * before the new one replaces popupDialog.
	 */
	private void showAlertDialog(String message, String buttonText, final boolean closeOnConfirm) {
		try {
			hideProgressDialog();
			dismissDialog();
			String title = config.alertTitle;
			(popupDialog = new DeviceUtil.ConfirmDialog(context, themeId, title, message, 1, buttonText,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismissDialogFor(ApRewardOfferWallLayout.this);
							if (closeOnConfirm) {
								closeOfferWall(ApRewardOfferWallLayout.this);
							}
						}
					}, isLandscapeMode(context, false), false)).setCancelable(false);
			popupDialog.show();
		} catch (Exception e) {}
	}

	/**
	 * Asks for reward info under action 11, and its result comes back through this listener. The
	 * progress dialog is hidden only on an exception here; otherwise hiding it is left to the
	 * response path.
	 */
	private void requestRewardInfo(boolean showProgress) {
		try {
			if (showProgress) {
				showProgressDialog(config.loadingMessage, false);
			}
			if (networkController == null) {
				networkController = new NetworkController(context);
			}
			JSONObject params = new JSONObject();
			params.put("auth", authToken);
			params.put("network", NetworkUtil.getNetworkType(context));
			networkController.request(11, rewardInfoUrl, params, this);
		} catch (Exception e) {
			hideProgressDialog();
		}
	}

	public static boolean setLastPageReached(ApRewardOfferWallLayout layout, boolean lastPageReached) {
		layout.lastPageReached = lastPageReached;
		return lastPageReached;
	}

	public static OfferWallHeaderView getHeaderView(ApRewardOfferWallLayout layout) {
		return layout.headerView;
	}

	private TabHeaderView createEmptyView(int position) {
		TabHeaderView wrapper = new TabHeaderView(appContext, position);

		// Each call overwrites emptyContainer, so hideEmptyView acts on the most recently created
		// tab's empty view. The empty view starts hidden.
		emptyContainer = (LinearLayout) wrapper.findViewById(R.id.ap_layout_tab_content_empty_container);
		TextView emptyText = (TextView) wrapper.findViewById(R.id.ap_layout_tab_content_empty_text);

		emptyContainer.setVisibility(View.GONE);

		emptyText.setText(config.emptyListMessage);

		return wrapper;
	}

	public static ArrayList getCampaignItems(ApRewardOfferWallLayout layout) {
		return layout.campaignItems;
	}

	private void onBottomBarLinkClicked() {
		try {
			String linkUrl = StyleConfig.getInstance().getString("BOTTOM_BAR_LINK_URL");
			// Only the offer wall's own home URL is confirmed through a dialog before it opens.
			// Any other configured link, including null, goes straight to openUrl.
			if (linkUrl != null && linkUrl.contentEquals("https://www.offerwall.example")) {
				dismissDialog();
				AppConfig config1 = config;
				String title = config1.noticeTitle;
				String message = config1.externalLinkMessage;
				String cancelText = config1.cancelButtonText;
				String linkText = config1.linkButtonText;
				ApRewardOfferWallLayout layout = this;
				(popupDialog = new DeviceUtil.ConfirmDialog(context, themeId, title, message, -1, cancelText,
						view -> layout.onLinkDialogCancel(view), linkText,
						view -> layout.onLinkDialogConfirm(linkUrl, view), isLandscapeMode(context, false))).setCancelable(true);
				popupDialog.show();
			} else {
				openUrl(linkUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onBackClicked(View view) {
		goBack();
	}

	/**
	 * Handles the CPM join response. On success it returns early after opening the landing page
	 * and firing the tracking pings, so the error dialog at the end is shown only for an error
	 * response or an empty body.
	 */
	private void callbackJoinCPMCampaign(NetResponse response) {
		hideProgressDialog();
		String title;
		String message;
		if (response != null && response.isError()) {
			AppConfig config1 = config;
			title = config1.errorTitle;
			message = config1.errorMessage;
		} else {
			// This checks that response is not null but does not check that the body is not null,
			// unlike the campaign-list callback.
			if (response != null && response.getBody().length() > 0) {
				try {
					Logger.debug(context, "ApRewardOfferWallLayout", "callbackJoinCPMCampaign result = " + response.getBody(), 3);
					JSONObject result = new JSONObject(response.getBody());
					boolean success = result.getBoolean("Result");
					String participatedTid = result.getString("CPMParticipatedTid");
					// Both Result and CPMParticipatedTid are read before success is checked, so a
					// failure response without a tid reaches the JSONException handler. That
					// handler shows the same error dialog.
					if (!success) {
						AppConfig config1 = config;
						showErrorDialog(config1.errorTitle, config1.errorMessage, false);
						return;
					}
					String landingUrl;
					if (currentCampaign.getCampaignType() != 16) {
						if (currentCampaign.getCampaignType() == 40) {
							// The completed flag makes sure a type-40 campaign reports completion
							// at most once per SessionState, even if it is joined again.
							if (!currentCampaign.isCompleted()) {
								completeCPMCampaign(result.getString("Auth"));
								currentCampaign.setCompleted(true);
							} else {
								Logger.debug(context, "ApRewardOfferWallLayout", "callbackJoinCPMCampaign already completed", 3);
							}
						}
						landingUrl = currentCampaign.getLandingUrl();
					} else {
						// type 16 passes the participation id along as a custom parameter
						JSONObject custom = new JSONObject();
						custom.put("tid", participatedTid);
						String customValue = custom.toString();
						try {
							// If URL encoding fails, the raw JSON text is appended as it is,
							// without encoding.
							customValue = URLEncoder.encode(custom.toString(), "utf-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
						landingUrl = currentCampaign.getLandingUrl() + "&custom=" + customValue;
					}
					openUrl(landingUrl);
				} catch (JSONException e) {
					AppConfig config1 = config;
					showErrorDialog(config1.errorTitle, config1.errorMessage, false);
					e.printStackTrace();
					return;
				}
				try {
					// Tracking URLs are fired without waiting for a result, and responses are
					// ignored. Any failure here is swallowed, because the landing page is already
					// open.
					for (String trackingUrl : currentCampaign.getTrackingUrls()) {
						networkController.requestUrl(14, trackingUrl, "", new NetworkController.NetResponseListener() {
							@Override
							public void onNetResponseListener(int action, NetResponse trackingResponse) {}
						});
					}
					return;
				} catch (Exception e) {
					return;
				}
			}
			AppConfig config1 = config;
			title = config1.noticeTitle;
			message = config1.networkErrorMessage;
		}
		showErrorDialog(title, message, false);
	}

	public static void loadPageFor(ApRewardOfferWallLayout layout, int page) {
		layout.loadPage(page);
	}

	private void completeInstallCampaign(String packageName) {
		// The signature uses the layout's signKey and authToken, not the per-campaign key used for
		// CPM completion.
		String auth = authToken;
		String key = signKey;
		String installer = null;
		try {
			// Looking up the installer may fail or return null. In that case installer stays null.
			installer = context.getPackageManager().getInstallerPackageName(packageName);
		} catch (Exception e) {}
		try {
			Logger.debug(context, "ApRewardOfferWallLayout", "completeInstallCampaign installer = " + installer, 3);
			JSONObject params = new JSONObject();
			params.put("auth", authToken);
			params.put("network", NetworkUtil.getNetworkType(context));
			params.put("sign", NetworkUtil.makeSignature(key, auth));
			params.put("installer", installer);
			networkController.request(5, installCompleteUrl, params, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideEmptyView(boolean hide) {
		View container;
		int visibility;
		if (hide) {
			container = emptyContainer;
			visibility = View.GONE;
		} else {
			container = emptyContainer;
			visibility = View.VISIBLE;
		}
		container.setVisibility(visibility);
	}

	public static boolean isAppInstalledFor(ApRewardOfferWallLayout layout, String packageName) {
		return layout.isAppInstalled(packageName);
	}

	public static boolean setCampaignListLoaded(ApRewardOfferWallLayout layout, boolean loaded) {
		layout.campaignListLoaded = loaded;
		return loaded;
	}

	public static void reloadOfferWallFor(ApRewardOfferWallLayout layout) {
		layout.reloadOfferWall();
	}

	public static int setTotalPage(ApRewardOfferWallLayout layout, int totalPage) {
		layout.totalPage = totalPage;
		return totalPage;
	}

	/**
	 * popupDialog is set to null only if the dialog is currently showing. A dialog that was
	 * created but not shown keeps its reference.
	 */
	private void dismissDialog() {
		Dialog dialog = this.popupDialog;
		if (dialog != null && dialog.isShowing()) {
			this.popupDialog.dismiss();
			this.popupDialog = null;
		}
	}

	private void showResultCodeDialog(final int resultCode) {
		try {
			dismissDialog();
			hideProgressDialog();
			AppConfig config1 = config;
			String title = config1.noticeTitle;
			String message = "";
			// Result codes that are not listed leave the message empty, and no dialog is shown for
			// them.
			if (resultCode == 1000) {
				message = config1.message1000;
			} else if (resultCode == 1001) {
				message = config1.message1001;
			} else if (resultCode == 1002) {
				message = config1.message1002;
			} else if (resultCode == 1004) {
				message = config1.message1004;
			} else if (resultCode == 1003) {
				message = config1.message1003;
			} else if (resultCode == 1005) {
				message = config1.message1005;
			} else if (resultCode == 1012) {
				message = config1.message1012;
			} else if (resultCode == 1013) {
				message = config1.message1013;
			}
			if (resultCode == 1000 || resultCode == 1001 || resultCode == 1002 || resultCode == 1004 || resultCode == 1005) {
				String buttonText = config1.confirmButtonText;
				(popupDialog = new DeviceUtil.ConfirmDialog(context, themeId, title, message, -1, buttonText,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
									// 1004: reload the current page once the network is available
									if (resultCode == 1004) {
										ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
										if (NetworkUtil.isNetworkAvailable(contextOf(layout))) {
											layout.showProgressDialog(getConfig(layout).retryingMessage, false);
											getNetworkController(layout).requestCampaignList(getCurrentPage(layout), layout);
										} else {
											showAlertDialogFor(layout, getConfig(layout).networkErrorMessage,
													getConfig(layout).confirmButtonText, false);
										}
									}
									clearErrorState(ApRewardOfferWallLayout.this);
									dismissDialogFor(ApRewardOfferWallLayout.this);
								} catch (Exception e) {}
							}
						}, isLandscapeMode(context, false), false)).setCancelable(false);
				popupDialog.show();
			} else if (resultCode == 1003 || resultCode == 1012) {
				handleAuthError();
			} else if (resultCode == 1013) {
				String closeText = config1.closeButtonText;
				String launchText = config1.launchButtonText;
				(popupDialog = new DeviceUtil.ConfirmDialog(context, themeId, title, message, -1, closeText,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dismissDialogFor(ApRewardOfferWallLayout.this);
							}
						}, launchText, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
									ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
									// The launch button does nothing unless the selected
									// campaign's package is installed, and it always dismisses the
									// dialog.
									if (isAppInstalledFor(layout, getSelectedCampaign(layout).getPackageName())) {
										launchApp(layout, getSelectedCampaign(layout).getPackageName());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								dismissDialogFor(ApRewardOfferWallLayout.this);
							}
						}, isLandscapeMode(context, false))).setCancelable(false);
				popupDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onRefreshClicked(View view) {
		refreshView();
	}
}
