package com.igaworks.adpopcorn.renewal.layout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.AbstractCallback;
import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.CampaignDetailDialog;
import com.igaworks.adpopcorn.ChoiceAdView;
import com.igaworks.adpopcorn.DialogFactory;
import com.igaworks.adpopcorn.ImageLoader;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.NetResponse;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.NetworkUtil;
import com.igaworks.adpopcorn.OfferWallListAdapter;
import com.igaworks.adpopcorn.OfferWallTabView;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.RoundedImageView;
import com.igaworks.adpopcorn.SessionState;
import com.igaworks.adpopcorn.VideoAdLoader;
import com.igaworks.adpopcorn.style.StyleConfig;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offer-wall screen; also the listener for its own network requests, so responses to requests
 * passed "this" return here keyed by request code.
 */
public class ApRewardOfferWallLayout extends FrameLayout implements NetworkController.NetResponseListener {
	private String tabKey;
	private String tabContentId;
	private String joinCodeKey;
	private LinearLayout contentContainer;
	private Handler handler;
	private int campaignType;
	private String campaignKey;
	private String authValue;
	private String keywordValue;
	private String campaignTitleText;
	private IViewTypeEventListener listener;
	private CampaignDetailDialog campaignAdapter;
	private LinearLayout listContainer;
	private int pageId;
	private NetworkController offerWallAdapter;
	private boolean viewState;
	private AppConfig config;
	private boolean viewState2;
	private int tabIndicatorOffset;
	private OfferWallTabView tabView;
	private FrameLayout rootLayout;
	private LinearLayout titleContainer;
	private TextView largeText;
	private VideoAdLoader progressDialog;
	private TextView smallText;
	private OfferWallListAdapter listAdapter;
	private ViewFlipper adView;
	private List<SessionState> campaignList;
	private ArrayList<SessionState> offerList;
	private ArrayList<SessionState> offerList2;
	private Dialog dialog;
	private ArrayList<SessionState> offerList3;
	private SessionState currentBanner;
	private SessionState pendingOffer;
	private ChoiceAdView choiceAdView;
	private boolean isInitialized;
	private RoundedImageView choiceAdImageView;
	private AdPopcornManager analytics;
	private String appKey;
	private String appId;
	private final String logTag;
	private int tabIndex;
	private boolean isThirdPartyCampaign;
	private final int requestLimit;
	private boolean isFullScreenUI;
	private SessionState currentCampaign;
	private int listPosition;
	private int themeId;
	private boolean dismissed;
	AdapterView.OnItemClickListener itemClickListener;
	AbsListView.OnScrollListener scrollListener;
	private Context context;
	private Context baseContext;

	/**
	 * Callbacks to the host: once the offer-wall page has loaded, and after a webview or news
	 * campaign completion request has been sent.
	 */
	public interface IViewTypeEventListener {
		void OnLoadedOfferWallPage();

		void OnCompletedWebViewCampaign();
	}

	/**
	 * Handles the join response. The body is read as JSON from getTitle(), not from the completed
	 * flag; a completed response only shows the default popup.
	 */
	private void callbackJoinCampaign(NetResponse netResponse) {

		String title, message;

		if (netResponse != null && netResponse.isCompleted()) {

			dismissLoadingDialog();

			title = config.defaultTitle;
			message = config.defaultMessage;

			showJoinPopup(title, message, false);

		} else {
			// A null response or empty body shows the load-error popup and stops before any JSON
			// parsing.
			if (netResponse == null || netResponse.getTitle().length() <= 0) {

				dismissLoadingDialog();

				title = config.loadErrorTitle;
				message = config.loadErrorMessage;

				showJoinPopup(title, message, false);

				return;
			}
			try {
				Logger.log(context, "ApRewardOfferWallLayout",
						"callbackJoinCampaign result = " + netResponse.getTitle(), 3);

				JSONObject rootJSON = new JSONObject(netResponse.getTitle());

				boolean result = rootJSON.getBoolean("Result");

				String resultMsg = rootJSON.getString("ResultMsg");

				int resultCode = rootJSON.getInt("ResultCode");

				// A missing or JSON-null RedirectURL becomes "", so later launches and intents get
				// an empty string instead of throwing.
				this.keywordValue = ((!rootJSON.has("RedirectURL") || rootJSON.isNull("RedirectURL"))
						? ""
						: rootJSON.getString("RedirectURL"));

				// HideBrowser defaults to false, so the URL goes to an external ACTION_VIEW intent
				// unless the server asks otherwise.
				this.isFullScreenUI = ((rootJSON.has("HideBrowser") && !rootJSON.isNull("HideBrowser"))
						? rootJSON.getBoolean("HideBrowser")
						: false);

				// ParticipatedTid is kept only when present; otherwise campaignTitleText keeps
				// whatever value it had before.
				if ((rootJSON.has("ParticipatedTid") && !rootJSON.isNull("ParticipatedTid"))) {
					campaignTitleText = Long.toString(rootJSON.getLong("ParticipatedTid"));
				}
				if (!result) {

					dismissLoadingDialog();

					// Result codes 999 and 1000 show the configured limit message in place of the
					// server's ResultMsg.
					if (resultCode == 999 || resultCode == 1000) {

						showJoinPopup(config.errorTitle, config.limitMessage, true);

					} else {

						showJoinPopup(config.errorTitle, resultMsg, true);
					}

				} else {
					Logger.log(context, "ApRewardOfferWallLayout",
							"callbackJoinCampaign success, useHiddenBrowser = " + this.isFullScreenUI
									+ ", redirectURL = " + this.keywordValue,
							3);

					// Auth is read only on success and is required there; if it is missing, the
					// JSONException handler shows the default popup.
					authValue = rootJSON.getString("Auth");

					// A third-party join finishes the install right away and clears the flag, so
					// only the next join skips the type-based handling.
					if (isThirdPartyCampaign) {
						completeInstallCampaign(currentCampaign.getCountryCode());
						isThirdPartyCampaign = false;
						return;
					}

					// Type 10 launches an app using the redirect value; types 16, 26 and 27 only
					// reload the list and leave the loading dialog open for that request.
					if (campaignType == 10) {
						dismissLoadingDialog();
						launchApp(keywordValue);
					} else if (campaignType == 16
							|| campaignType == 26
							|| campaignType == 27) {
						requestCampaignList(false);

					} else if (campaignType == 51) {
						// Type 51 shows the detail dialog with the redirect URL stored as its
						// title. When it finishes, the campaign key is saved and the list and
						// analytics are refreshed.
						dismissLoadingDialog();
						currentCampaign.setTitle(keywordValue);
						campaignAdapter = new CampaignDetailDialog(context, themeId, currentCampaign, config,
								new AbstractCallback() {

									@Override
									public void onFinished() {
										super.onFinished();
										ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
										ApRewardOfferWallLayout.setTabIndex(layout,
												ApRewardOfferWallLayout.getCurrentTabIndex(layout));
										PreferenceStore.getInstance().saveCampaignKey(
												ApRewardOfferWallLayout.getContext(layout),
												ApRewardOfferWallLayout.getCurrentCampaign(layout).getLanguage());
										ApRewardOfferWallLayout.loadCampaignList(layout, false, false);

										if (ApRewardOfferWallLayout.getAnalytics(layout) != null)
											ApRewardOfferWallLayout.getAnalytics(layout).refresh(false);
									}
								});
						campaignAdapter.show();
						campaignAdapter.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								ApRewardOfferWallLayout.refreshFillerAd(ApRewardOfferWallLayout.this);
							}
						});

					} else {

						dismissLoadingDialog();

						// For page index 48, every URL in the pending list is requested once and
						// the replies are dropped. An exception ends the loop quietly, so the join
						// still goes on.
						if (currentCampaign.getPageIndex() == 48) {
							currentCampaign.setLoading(true);
							try {
								for (String capList : currentCampaign.getPendingList()) {
									offerWallAdapter.requestUrlOrPackage(14,
											capList, "", new NetworkController.NetResponseListener() {

												@Override
												public void onNetResponseListener(int responseCode,
														NetResponse netResponse) {
													// the response of this request is not used
												}
											});
								}
							} catch (Exception e) {
							}
						}

						// A loaded campaign's own URL takes the place of the server redirect.
						if (currentCampaign.isLoaded()) {
							keywordValue = currentCampaign.getCampaignUrl();
						}

						// When PASS_PARTICIPATE_EVENT is enabled, the host is notified and no
						// browser is opened by this class.
						if (StyleConfig.getInstance().isEnabled("PASS_PARTICIPATE_EVENT")) {

							analytics.notifyParticipated(keywordValue, campaignKey,
									campaignTitleText, null);

						} else {

							if (this.isFullScreenUI) {
								openWebViewBrowser(keywordValue);
							} else {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(keywordValue));
								try {
									// startActivity throws when no activity can handle the URI,
									// for example an empty redirect; that case shows the error
									// popup.
									context.startActivity(intent);
								} catch (Exception e) {
									showJoinPopup(config.errorTitle, config.errorMessage, true);
									e.printStackTrace();
								}
							}

						}

					}
				}
			} catch (JSONException e) {

				// A malformed body or a missing required key (Result, ResultMsg, ResultCode, Auth)
				// ends here with the default popup.
				dismissLoadingDialog();

				title = config.defaultTitle;
				message = config.defaultMessage;

				showJoinPopup(title, message, false);

				e.printStackTrace();

				return;
			}
		}
	}

	public static void refreshOfferList(ApRewardOfferWallLayout adView) {
		adView.startBannerTimer();
	}

	public static void requestCompleteWebViewCampaign(ApRewardOfferWallLayout adView, String arg0) {
		adView.completeInstallCampaign(arg0);
	}

	public static void requestErrorDialog(ApRewardOfferWallLayout adView, boolean arg0) {
		adView.setEmptyVisible(arg0);
	}

	/**
	 * Sends the CPC completion with request code 31, and a sign built from the campaign's
	 * getLanguage() value and the given auth. The host is notified right after sending, before any
	 * reply.
	 */
	private void completeWebViewCampaign(String auth) {
		try {
			if (currentCampaign != null) {
				String token = currentCampaign.getLanguage();
				Logger.log(context, "ApRewardOfferWallLayout", "completeWebViewCampaign success", 3);
				if (offerWallAdapter == null) {
					offerWallAdapter = new NetworkController(context);
				}
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("auth", auth);
				jsonObj.put("network", NetworkUtil.getNetworkType(context));
				jsonObj.put("sign", NetworkUtil.makeSign(token, auth));
				// The static testMode flag picks the staging host for both completion calls.
				if (AdPopcornManager.testMode) {
					offerWallAdapter.requestPostJson(31,
							"https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign",
							jsonObj, this);

				} else {
					offerWallAdapter.requestPostJson(31,
							"https://api.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign",
							jsonObj, this);
				}
				if (listener != null)
					listener.OnCompletedWebViewCampaign();
			} else {
				Logger.log(context, "ApRewardOfferWallLayout", "completeWebViewCampaign failed", 3);
			}
		} catch (Exception e) {
			Logger.log(context, "ApRewardOfferWallLayout", "completeWebViewCampaign failed : " + e.getMessage(), 3);
			showJoinPopup(config.loadErrorTitle, config.defaultMessage, false);
		}
	}

	/**
	 * Replaces any open dialog with a non-cancelable confirm dialog. The negative button marks the
	 * layout as finish-requested before closing it.
	 */
	private void showErrorDialog(boolean visible) {
		try {
			dismissLoadingDialog();
			dismissDialog();
			String title = config.dialogTitle;
			String positiveText = config.positiveText;
			String negativeText = config.negativeText;

			String message;
			// When true, the message is the retry message; otherwise it is the default message.
			if (visible)
				message = config.retryMessage;
			else
				message = config.defaultMessage;

			dialog = new DialogFactory.ConfirmDialog(context, themeId, title, message, -1, positiveText,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ApRewardOfferWallLayout.dismissDialogFor(ApRewardOfferWallLayout.this);
						}
					}, negativeText, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ApRewardOfferWallLayout.setFinishRequested(ApRewardOfferWallLayout.this, true);
							ApRewardOfferWallLayout.dismissDialogFor(ApRewardOfferWallLayout.this);
						}
					}, isLandscapeMode(context, false));
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}

	public static LinearLayout getListLayout(ApRewardOfferWallLayout adView) {
		return adView.listContainer;
	}

	public static int setTabIndex(ApRewardOfferWallLayout adView, int arg1) {
		adView.tabIndex = arg1;
		return arg1;
	}

	public static RoundedImageView getChoiceImpressionView(ApRewardOfferWallLayout adView) {
		return adView.choiceAdImageView;
	}

	/**
	 * News completion uses request code 30. Unlike the CPC path, the sign comes from getToken()
	 * together with the auth stored by the join callback.
	 */
	private void completeNewsCampaign() {
		try {
			String auth = this.authValue;
			if (currentCampaign != null) {
				String token = currentCampaign.getToken();
				Logger.log(context, "ApRewardOfferWallLayout", "completeNewsCampaign : " + token, 3);
				if (offerWallAdapter == null) {
					offerWallAdapter = new NetworkController(context);
				}
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("auth", authValue);
				jsonObj.put("network", NetworkUtil.getNetworkType(context));
				jsonObj.put("sign", NetworkUtil.makeSign(token, auth));
				if (AdPopcornManager.testMode) {
					offerWallAdapter.requestPostJson(30,
							"https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign",
							jsonObj, this);

				} else {
					offerWallAdapter.requestPostJson(30,
							"https://api.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign",
							jsonObj, this);
				}
				if (listener != null)
					listener.OnCompletedWebViewCampaign();
			} else {
				Logger.log(context, "ApRewardOfferWallLayout", "completeNewsCampaign failed", 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(context, "ApRewardOfferWallLayout", "completeNewsCampaign failed : " + e.getMessage(), 3);
		}
	}

	private void onTabClicked(View view) {
		updateTabs((Integer) view.getTag());
	}

	/**
	 * News join handler. The loading dialog is always dismissed first, unlike the general join
	 * handler.
	 */
	private void callbackJoinNewsCampaign(NetResponse netResponse) {
		dismissLoadingDialog();
		String title;
		String message;
		if (netResponse != null && netResponse.isCompleted()) {
			title = config.defaultTitle;
			message = config.defaultMessage;
			showJoinPopup(title, message, false);
		} else {
			if (netResponse == null || netResponse.getTitle().length() <= 0) {
				title = config.loadErrorTitle;
				message = config.loadErrorMessage;
				showJoinPopup(title, message, false);
				return;
			}
			try {
				Logger.log(context, "ApRewardOfferWallLayout",
						"callbackJoinNewsCampaign result = " + netResponse.getTitle(), 3);
				JSONObject rootJSON = new JSONObject(netResponse.getTitle());
				boolean result = rootJSON.getBoolean("Result");

				// Auth is read before Result is checked, so a failed response without Auth throws
				// into the JSONException handler. It still ends with the same default popup.
				this.authValue = rootJSON.getString("Auth");
				if (result) {
					// Campaigns already completed open the content page straight away. The others
					// first show the detail dialog.
					if (currentCampaign.isAdCompleted()) {
						// show ad content webview
						PreferenceStore.getInstance().saveNewsCampaignKey(context, currentCampaign.getApiHost());
						// The view time and scroll threshold come from getTotalCount() and
						// getPageLimit(). The %d slots need integer values, or format throws and
						// the generic handler shows the popup.
						String adPopcornChoiceAdUrl = String.format(
								"%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
								currentCampaign.getAdvertisingKey(),
								authValue,
								currentCampaign.getTotalCount(),
								currentCampaign.getPageLimit(),
								NetworkUtil.makeSign(currentCampaign.getToken(), authValue),
								NetworkUtil.getNetworkType(context));
						onRewardAppExecute(adPopcornChoiceAdUrl);
					} else {
						// show ad detail dialog
						campaignAdapter = new CampaignDetailDialog(context, themeId, currentCampaign, config,
								new AbstractCallback() {
									@Override
									public void onFinished() {
										super.onFinished();
										ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
										// The key is saved and loading is set only when the
										// campaign is not refreshing. This runs after the current
										// campaign is cleared, so it uses whatever the getter
										// returns then.
										if (!ApRewardOfferWallLayout.getCurrentCampaign(layout).isRefreshing()) {
											ApRewardOfferWallLayout.clearCurrentCampaign(layout);
											PreferenceStore.getInstance().saveNewsCampaignKey(
													ApRewardOfferWallLayout.getContext(layout),
													ApRewardOfferWallLayout.getCurrentCampaign(layout).getApiHost());
											ApRewardOfferWallLayout.getCurrentCampaign(layout).setLoading(true);
										}
									}
								});
						campaignAdapter.show();
						campaignAdapter.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								ApRewardOfferWallLayout.refreshFillerAd(ApRewardOfferWallLayout.this);
							}
						});
					}
				} else {
					showJoinPopup(config.defaultTitle, config.defaultMessage, false);
				}
			} catch (JSONException e) {
				showJoinPopup(config.defaultTitle, config.defaultMessage, false);
				e.printStackTrace();
			} catch (Exception e) {
				showJoinPopup(config.defaultTitle, config.defaultMessage, false);
				e.printStackTrace();
			}
		}
	}

	public static void completeWebViewCampaignFor(ApRewardOfferWallLayout adView, String arg0) {
		adView.completeWebViewCampaign(arg0);
	}

	/**
	 * Shows the choice ad dialog at most once per day of the year. Otherwise it binds the inline
	 * choice view straight away. Either way, today's day is saved afterwards.
	 */
	private void showChoiceAd(boolean isFromCallback) {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String searchKey = pendingOffer.getLanguage();
			// Day of the year is 1 to 366 and does not include the year. A campaign last shown on
			// day 40 of one year counts as already shown on day 40 of the next year.
			int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			// -1 means never shown. It can never equal a real day, so the first call with
			// isFromCallback set shows the dialog.
			int lastAdShowDay = PreferenceStore.getInstance().getInt(context, "adpopcorn_choice_impression_sp",
					searchKey, -1);
			// the choice ad dialog is shown at most once a day per campaign
			if (isFromCallback && lastAdShowDay != dayOfYear) {
				progressDialog = new VideoAdLoader(context, themeId, pageId, pendingOffer,
						view -> onChoiceAdClicked((View) view));
				progressDialog.show();
				progressDialog.setCancelable(true);
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						try {
							ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
							if (ApRewardOfferWallLayout.getOfferList2(layout) != null
									&& ApRewardOfferWallLayout.getOfferList2(layout).size() > 0) {
								ApRewardOfferWallLayout.refreshOfferList(layout);
								if (ApRewardOfferWallLayout.getChoiceImpressionView(layout) != null) {
									ImageLoader.load(ApRewardOfferWallLayout.getContext(layout),
											((SessionState) ApRewardOfferWallLayout.getOfferList2(layout).get(0))
													.getUserName(),
											ApRewardOfferWallLayout.getChoiceImpressionView(layout), 0, 0, null);
								}
								if (ApRewardOfferWallLayout.getChoiceAdView(layout) != null) {
									ApRewardOfferWallLayout.getChoiceAdView(layout).bindCampaign(
											ApRewardOfferWallLayout.getChoiceAdView(layout),
											ApRewardOfferWallLayout.getContext(layout),
											ApRewardOfferWallLayout.getSelectedCampaign(layout), false,
											ApRewardOfferWallLayout.getDismissed(layout), 0);
									ApRewardOfferWallLayout.getChoiceAdView(layout)
											.setOnClickListener(new View.OnClickListener() {

												@SuppressLint("SuspiciousIndentation")
												@Override
												public void onClick(View v) {
													try {
														ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
														// Clicks are ignored while the confirm dialog is
														// showing, so double taps do not send duplicate
														// joins.
														if (ApRewardOfferWallLayout.getConfirmDialog(layout) != null
																&& ApRewardOfferWallLayout.getConfirmDialog(layout)
																		.isShowing())
															return;

														ApRewardOfferWallLayout.setCurrentBanner(layout,
																ApRewardOfferWallLayout.getSelectedCampaign(layout));
														ApRewardOfferWallLayout.setSelectedTabIndex(layout,
																ApRewardOfferWallLayout.getCurrentCampaign(layout)
																		.getPageIndex());
														ApRewardOfferWallLayout.setTabKey(layout,
																ApRewardOfferWallLayout.getCurrentCampaign(layout)
																		.getAdId());
														ApRewardOfferWallLayout.setTabContentId(layout,
																ApRewardOfferWallLayout.getCurrentCampaign(layout)
																		.getLanguage());
														layout.showProgressDialog(
																ApRewardOfferWallLayout.getConfig(layout).progressMessage,
																false);
														ApRewardOfferWallLayout.getAnalytics(layout).trackEvent(
																"media_offerwall_tab_content_click",
																ApRewardOfferWallLayout.getJoinCodeKey(layout));
														// Channel code 2 marks joins that start from the
														// choice ad. The join is then posted with request
														// code 0 to the placement URL.
														ApRewardOfferWallLayout.setChannelCode(layout, 2);
														JSONObject jsonObj = new JSONObject();
														jsonObj.put("auth",
																ApRewardOfferWallLayout.getAuthValue(layout));
														jsonObj.put("network", NetworkUtil.getNetworkType(
																ApRewardOfferWallLayout.getContext(layout)));
														ApRewardOfferWallLayout.getOfferWallAdapter(layout)
																.requestPostJson(0,
																		ApRewardOfferWallLayout.getPlacementId(layout),
																		jsonObj, layout);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
								}
							}
							ApRewardOfferWallLayout.refreshFillerAd(layout);
						} catch (Exception ex) {
						}
					}
				});
				if (choiceAdImageView != null) {
					// offerList2.get(0) assumes a non-empty list. An empty list throws into the
					// outer catch, which skips isInitialized and the day record.
					ImageLoader.load(context, offerList2.get(0).getUserName(), choiceAdImageView, 0, 0, null);
				}
			} else {
				Logger.log(context, "ApRewardOfferWallLayout", "Today AdpopcornChoiceAd already showed", 3);
				try {
					if (offerList2 != null && offerList2.size() > 0) {
						startBannerTimer();
						if (choiceAdImageView != null) {
							ImageLoader.load(context, offerList2.get(0).getUserName(), choiceAdImageView, 0, 0, null);
						}
						if (choiceAdView != null)
							choiceAdView.setCampaign(choiceAdView, pendingOffer);
					}
					refreshFooter();
				} catch (Exception ex) {
				}
				if (choiceAdView != null) {
					choiceAdView.bindCampaign(choiceAdView, context, pendingOffer, false, dismissed, 0);
					choiceAdView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
								if (ApRewardOfferWallLayout.getConfirmDialog(layout) != null
										&& ApRewardOfferWallLayout.getConfirmDialog(layout).isShowing()) {
									return;
								}
								ApRewardOfferWallLayout.setCurrentBanner(layout,
										ApRewardOfferWallLayout.getSelectedCampaign(layout));
								ApRewardOfferWallLayout.setSelectedTabIndex(layout,
										ApRewardOfferWallLayout.getCurrentCampaign(layout).getPageIndex());
								ApRewardOfferWallLayout.setTabKey(layout,
										ApRewardOfferWallLayout.getCurrentCampaign(layout).getAdId());
								ApRewardOfferWallLayout.setTabContentId(layout,
										ApRewardOfferWallLayout.getCurrentCampaign(layout).getLanguage());
								layout.showProgressDialog(ApRewardOfferWallLayout.getConfig(layout).progressMessage,
										false);
								ApRewardOfferWallLayout.getAnalytics(layout).trackEvent(
										"media_offerwall_tab_content_click",
										ApRewardOfferWallLayout.getJoinCodeKey(layout));
								ApRewardOfferWallLayout.setChannelCode(layout, 2);
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("auth", ApRewardOfferWallLayout.getAuthValue(layout));
								jsonObj.put("network",
										NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getContext(layout)));
								ApRewardOfferWallLayout.getOfferWallAdapter(layout).requestPostJson(0,
										ApRewardOfferWallLayout.getPlacementId(layout), jsonObj, layout);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
			// Set only when no exception came earlier. Saving the day here stops the dialog from
			// showing again today.
			isInitialized = true;
			PreferenceStore.getInstance().putInt(context, "adpopcorn_choice_impression_sp", searchKey, dayOfYear);
		} catch (Exception e) {
		}
	}
}
