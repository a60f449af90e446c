/*
 * Shows a full-window dialog listing a user's completed reward campaigns. onCreate sets up the
 * window, builds a top bar and a body with a three-column header, a ListView and a footer, then
 * calls requestHistory. requestHistory shows a loading dialog and posts a JSON request tagged with
 * request code 9. The network callback sends code 9 to handleHistoryResponse, which refills
 * historyItems (the same list the adapter reads), switches the empty-state footer and refreshes
 * the list. Any failed or unusable response opens an error dialog whose retry button runs
 * requestHistory again.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the network listener so requestHistory can pass this dialog as the callback;
 * responses arrive in onNetResponseListener.
 */
public class RewardHistoryDialog2 extends Dialog implements NetworkController.NetResponseListener {
	private Context context;
	private int themeId;
    /**
     * When 2, handleHistoryResponse prefers each entry's FeedTitle over Title; any other value
     * uses Title.
     */
    private int listType;
    /**
     * Chooses between two column-weight sets. The header and every row apply the same set, so
     * columns stay aligned.
     */
    private boolean compactMode;
	private boolean fullScreen;
	private NetworkController requester;

	private LinearLayout rootLayout;
	private LinearLayout footerLayout;
	private TextView titleView;
	private TextView emptyMessageView;
	private LinearLayout emptyDivider;
	private ListView listView;
	/**
	 * Created in createBodyLayout and handed to the adapter by reference, so clearing and
	 * refilling it in handleHistoryResponse changes what the list shows.
	 */
	private ArrayList<OfferLabels> historyItems;
	private DialogFactory.LoadingDialog loadingDialog;
	private DialogFactory.ConfirmDialog errorDialog;
	private AppConfig uiStrings;

	private RewardHistoryAdapter adapter;

	private AdParameters userInfo;
	private GradientDrawable headerBackground;

	
	// listType을 인자로 받는 생성자
	public RewardHistoryDialog2(Context context, int themeResId, boolean compactMode, AppConfig uiStrings, boolean fullScreen, int listType) {
		// Selects the user identifier from the ad settings' USN at request time, because
		// useCustomUsn is false.
		super(context, themeResId);
		this.context = context;
		this.themeId = themeResId;
		this.compactMode = compactMode;
		this.uiStrings = uiStrings;
		this.fullScreen = fullScreen;
		this.listType = listType;

		useCustomUsn = false;

	}

	// customUsn을 인자로 받는 생성자
	public RewardHistoryDialog2(Context context, int themeResId, boolean compactMode, AppConfig uiStrings, boolean fullScreen, String customUsn) {
		// Fixes listType at 0, so titles always come from Title. The request uses customUsn, or
		// the advertising id when customUsn is null or empty.
		super(context, themeResId);
		this.context = context;
		this.themeId = themeResId;
		this.compactMode = compactMode;
		this.uiStrings = uiStrings;
		this.fullScreen = fullScreen;
		this.listType = 0;
		this.customUsn = customUsn;
		useCustomUsn = true;

	}
	
	
	
	

	private void showErrorDialog() {
		try {
			// Closes any error dialog already showing, so repeated failures leave only one on
			// screen.
			dismissErrorDialog();

			String title = uiStrings.errorDialogTitle;
			String message = uiStrings.errorDialogMessage;

			String positiveLabel = uiStrings.closeButtonLabel;
			String negativeLabel = uiStrings.retryButtonLabel;

			// The first button only closes the dialog. The second calls requestHistory, which
			// opens a new loading dialog, and then closes this error dialog.
			errorDialog = new DialogFactory.ConfirmDialog(context, themeId, title, message, -1, positiveLabel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissErrorDialog();
				}
			}, negativeLabel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestHistory();
					dismissErrorDialog();
				}
			}, compactMode);

			// Not cancelable, so the user must choose one of the two buttons to leave it.
			errorDialog.setCancelable(false);
			errorDialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onAttachedToWindow() {
		// Lets the dialog show over the lock screen only when the stored SDK preference flag is
		// set; the default is false.
		if (PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Turns the configured opacity percentage into a dim fraction; for example
		// DIALOG_BG_OPACITY 70 gives 70 / 100 = 0.7.
		float dimAmountPer100 = (float) StyleConfig.getInstance().getInt("DIALOG_BG_OPACITY") / (float) 100;
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		windowParams.dimAmount = dimAmountPer100;

		getWindow().setAttributes(windowParams);

		// Replaces the strings passed to the constructor with the AppConfig singleton, so every
		// later label lookup reads the singleton.
		uiStrings = AppConfig.getInstance();

		
		
		if (fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// userInfo and requester must exist before requestHistory runs at the end of onCreate,
		// because the request reads the app key, adid and usn from userInfo.
		userInfo = AdPopcornManager.getInstance(context).getSettings();
		requester = new NetworkController(context);

		
		// Both gradient stops use the same color, so the drawable is a flat fill with 5dp rounded
		// corners; it backs the column header.
		headerBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFF7F7F8, 0xFFF7F7F8});
		headerBackground.setShape(GradientDrawable.RECTANGLE);
		headerBackground.setCornerRadius(DisplayUtil.dpToPx(context, 5.0f));
		headerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		
		
		
		
		
		
		// The system-bar-backgrounds flag is needed for setStatusBarColor to take effect. The
		// light-status-bar flag switches to dark icons, so they stay visible on the white bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		
		
		// The views must be built first, because handleHistoryResponse writes to emptyMessageView,
		// emptyDivider and adapter when the response arrives.
		buildContentView();
		requestHistory();
	}

	private void buildContentView() {
		rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(params);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		// Order matters in the vertical layout: the fixed-height top bar comes first, and the body
		// below it fills the remaining height.
		rootLayout.addView(createTopBar());
		rootLayout.addView(createBodyLayout());

		setContentView(rootLayout);
	}

	
	
	
	private LinearLayout createBodyLayout() {
		LinearLayout bodyLayout = new LinearLayout(context);
		// Zero height with weight 1 makes the body take all space left under the top bar.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		bodyLayout.setLayoutParams(params);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setBackgroundColor(Color.WHITE);
		bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		bodyLayout.setFocusable(true);
		bodyLayout.setFocusableInTouchMode(true);
		
		bodyLayout.setGravity(Gravity.CENTER);
		
		// Both paddings are read as dp and converted to pixels; the bottom padding is kept at 0 so
		// the list runs to the bottom edge.
		int lrp = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_LR_PADDING");
		int top = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TOP_PADDING");
		bodyLayout.setPadding(
				DisplayUtil.dpToPx(context, lrp),
				DisplayUtil.dpToPx(context, top),
				DisplayUtil.dpToPx(context, lrp),
				0
		);

		
		LinearLayout.LayoutParams titleParams = null;
		titleView = new TextView(context);
		titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.bottomMargin = DisplayUtil.dpToPx(context, 10);
		titleView.setLayoutParams(titleParams);
		bodyLayout.addView(titleView);
		
		// Shows the section title at 15 with black text above the column header.
		TextStyler.applyText(titleView, uiStrings.historyTitle, 15, Color.parseColor("#000000"), null, 0, 0, TruncateAt.END, false);

		LinearLayout header = new LinearLayout(context);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 35));
		header.setLayoutParams(headerParams);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_HORIZONTAL);
		header.setBackgroundDrawable(headerBackground);
		
		int headTextColor = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR");
		int headTextSize = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP");

		LinearLayout.LayoutParams execParams = null;

		TextView headerTextView = new TextView(context);
		// Date column weight. The compact set is 0.27 + 0.46 + 0.27 = 1.0 and the normal set is
		// 0.28 + 0.54 + 0.18 = 1.0, matching the weights in RewardHistoryAdapter.getView.
		if (compactMode) {
			execParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.27f);
		} else {
			execParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.28f);
		}

		execParams.rightMargin = 0;
		headerTextView.setLayoutParams(execParams);
		header.addView(headerTextView);
		headerTextView.setGravity(Gravity.CENTER);

		TextStyler.applyText(headerTextView, uiStrings.dateColumnLabel, headTextSize, headTextColor, null, 0, 0, TruncateAt.END, false);

		headerTextView = new TextView(context);

		if (compactMode) {
			execParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.46f);
		} else {
			execParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.54f);
		}

		// The 10dp side margins around the title column must match the row cells, or header and
		// row text will not line up.
		execParams.rightMargin = DisplayUtil.dpToPx(context, 10);
		execParams.leftMargin = DisplayUtil.dpToPx(context, 10);

		headerTextView.setLayoutParams(execParams);
		header.addView(headerTextView);
		headerTextView.setGravity(Gravity.CENTER | Gravity.LEFT);

		TextStyler.applyText(headerTextView, uiStrings.titleColumnLabel, headTextSize, headTextColor, null, 0, 0, TruncateAt.END, false);

		headerTextView = new TextView(context);

		if (compactMode) {
			execParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.27f);
		} else {
			execParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.18f);
		}

		headerTextView.setLayoutParams(execParams);
		header.addView(headerTextView);
		headerTextView.setGravity(Gravity.CENTER);

		TextStyler.applyText(headerTextView, uiStrings.rewardColumnLabel, headTextSize, headTextColor, null, 0, 0, TruncateAt.END, false);

		bodyLayout.addView(header);

		historyItems = new ArrayList<OfferLabels>();

		// Weight 1 with zero height lets the list fill the body below the title and header rows.
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);

		
		
		
		
		
		
		listView = new ListView(context);
		listView.setLayoutParams(listParams);
		adapter = new RewardHistoryAdapter(context, historyItems);
		listView.setAdapter(adapter);
		bodyLayout.addView(listView);
		// Row separation is drawn by each row's own 1dp divider, so the ListView's divider is
		// hidden and set to zero height, and the selector is transparent.
		listView.setDivider(new ColorDrawable(0x00FFFFFF));
		listView.setDividerHeight(0);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		footerLayout = new LinearLayout(context);
		// AbsListView.LayoutParams is used because this layout becomes a ListView footer, not a
		// child of a LinearLayout.
		AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		footerLayout.setLayoutParams(footerParams);
		footerLayout.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		footerLayout.setOrientation(LinearLayout.VERTICAL);

		// Stays visible but has no text until a response arrives; handleHistoryResponse then shows
		// it with the empty message or hides it.
		emptyMessageView = new TextView(context);
		LinearLayout.LayoutParams titleParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 81));
		emptyMessageView.setLayoutParams(titleParams2);
		emptyMessageView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		footerLayout.addView(emptyMessageView);

		emptyDivider = new LinearLayout(context);
		LinearLayout.LayoutParams emptyDividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 1));
		emptyDivider.setLayoutParams(emptyDividerParams);
		emptyDivider.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		emptyDivider.setBackgroundColor(Color.parseColor("#f7f7f8"));
		emptyDivider.setOrientation(LinearLayout.HORIZONTAL);
		

		footerLayout.addView(emptyDivider);

		// Shows the notice text with 6dp extra line spacing under the rows; it stays visible
		// whether or not there are items.
		TextView tv = new TextView(context);

		LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		descParams.topMargin = DisplayUtil.dpToPx(context, 10);
		tv.setLayoutParams(descParams);
		tv.setLineSpacing(DisplayUtil.dpToPx(context, 6), 1.0f);
		tv.setGravity(Gravity.LEFT);
		footerLayout.addView(tv);

		TextStyler.applyText(tv, uiStrings.historyNotice, 13, Color.parseColor("#8c8c8c"), null, 0, 0, TruncateAt.END, false);

		// As a footer, the empty message, divider and notice scroll with the rows and always come
		// after the last item.
		listView.addFooterView(footerLayout);
		
		return bodyLayout;
	}

	private RelativeLayout createTopBar() {
		// When navigation mode is set, the title is left-aligned 58dp in so it sits to the right
		// of the back button. Otherwise it is centered.
		boolean navigationMode = StyleConfig.getInstance().getBoolean("OFFERWALL_NAVIGATION_TOP_BAR_MODE");
		RelativeLayout topBar = new RelativeLayout(context);
		int topBarHeight = StyleConfig.getInstance().getInt("TOP_BAR_HEIGHT");
		topBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, topBarHeight)));
		topBar.setBackgroundColor(StyleConfig.getInstance().getInt("TOP_BAR_BG_COLOR"));

		TextView topBarTitle = new TextView(context);
		RelativeLayout.LayoutParams topBarTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (navigationMode) {
			topBarTitleParams.leftMargin = DisplayUtil.dpToPx(context, 58);
			topBarTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			topBarTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		topBarTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		topBarTitle.setLayoutParams(topBarTitleParams);

		int topBarTextColor = StyleConfig.getInstance().getInt("TOP_BAR_TEXT_COLOR");
		int topBarTextSize = StyleConfig.getInstance().getInt("TOP_BAR_TEXT_SIZE_DP");
		boolean topBarTextBold = StyleConfig.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");
		TextStyler.applyText(topBarTitle, uiStrings.historyTopBarTitle, topBarTextSize, topBarTextColor, null, 0, 1, TruncateAt.END, topBarTextBold);
		topBarTitle.setGravity(Gravity.CENTER);
		topBar.addView(topBarTitle);

		ImageView backButton = new ImageView(context);
		RelativeLayout.LayoutParams backParams;
		// -100 means no custom back button resource is configured
		if (StyleConfig.getInstance().getInt("TOP_BAR_BACK_BTN_RESOURCE_ID") == -100) {
			backParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 24), DisplayUtil.dpToPx(context, 24));
			// Uses the bundled 24dp arrow asset. The other branch sizes the view from the
			// configured TOP_BAR_BACK_BTN_RESOURCE_SIZE and uses the drawable resource.
			ImageLoader2.loadAssetImage(context, "igaw_ap_ic_arrow_back.png", backButton, false);
		} else {
			APSize size = StyleConfig.getInstance().getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
			backParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, size.getWidth()), DisplayUtil.dpToPx(context, size.getHeight()));
			backButton.setScaleType(ImageView.ScaleType.FIT_XY);
			backButton.setImageResource(R.drawable.onestore_gnb_gnb_back);
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Places the icon 20dp from the left edge, centered vertically in the bar.
		backParams.leftMargin = DisplayUtil.dpToPx(context, 20);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButton.setLayoutParams(backParams);
		backButton.setScaleType(ImageView.ScaleType.FIT_XY);
		topBar.addView(backButton);

		// larger touch area over the back button
		View backTouchArea = new LinearLayout(context);
		// 42dp wide and the full bar height. It is added after the icon, so it is drawn above it
		// and receives taps in the left part of the bar; both views dismiss the dialog.
		RelativeLayout.LayoutParams touchAreaParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 42), DisplayUtil.dpToPx(context, topBarHeight));
		touchAreaParams.addRule(RelativeLayout.CENTER_VERTICAL);
		touchAreaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backTouchArea.setLayoutParams(touchAreaParams);
		backTouchArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		topBar.addView(backTouchArea);
		return topBar;
	}

	// 포인트내역
	private boolean useCustomUsn;
	private String customUsn = "";

	@Override
	public void onNetResponseListener(int requestCode, NetResponse response) {
		try {
			// The loading dialog is closed for every response, whatever its request code.
			dismissLoadingDialog();

			switch (requestCode) {
			// Code 9 is the code requestHistory sends, so only the history request is handled
			// here; other codes are ignored.
			case 9:
				handleHistoryResponse(response);
				break;
			}
		} catch (Exception e) {
		}
	}

	private void dismissErrorDialog() {
		// Clears the reference only when the dialog was showing; a dialog that exists but is not
		// showing keeps its reference.
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
			errorDialog = null;
		}
	}

	private void dismissLoadingDialog() {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLoadingDialog(boolean showProgress) {
		try {
			dismissLoadingDialog();
			// Requires the context to be an Activity. Any other context throws ClassCastException,
			// which the catch prints, and no loading dialog is shown.
			if (!((Activity) context).isFinishing()) {
				loadingDialog = new DialogFactory.LoadingDialog(context, DialogFactory.getTheme(context));
				// The only caller passes false, so the loading dialog cannot be cancelled with the
				// back button.
				loadingDialog.setCancelable(showProgress);
				loadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestHistory() {
		try {
			// Shows the loading dialog first; the response handler or the catch below closes it.
			showLoadingDialog(false);

			String url;
			Locale locale = Locale.getDefault();

			JSONObject params = new JSONObject();
			String usn;

			params.put("app_key", userInfo.getAppKey());
			params.put("adid", userInfo.getAdid());
			params.put("language", locale.getLanguage());

			// With a custom identifier, an empty or null customUsn falls back to the advertising
			// id. Without one, the settings' USN is used.
			if (useCustomUsn) {
				usn = customUsn != null && customUsn.length() > 0 ? customUsn : userInfo.getAdid();
			} else {
				usn = userInfo.getUsn();
			}
			params.put("usn", usn);

			// The static test flag picks the staging endpoint; both branches post the same
			// parameters with request code 9.
			if (!AdPopcornManager.testMode) {
				url = "https://apapi.adpopcorn.com/ap/v1/sdk/media/campaignhistory";
				requester.requestPostJson(9, url, params, this);
			} else {
				url = "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/campaignhistory";
				requester.requestPostJson(9, url, params, this);
			}
		} catch (Exception e) {
			// A failure while building or sending the request only closes the loading dialog; no
			// error dialog is shown on this path.
			dismissLoadingDialog();
		}
	}

	// HandleCustomHistoryResponse
	private void handleHistoryResponse(NetResponse result) {


		dismissLoadingDialog();

		try {

			// The response body is read from getTitle and parsed as JSON. A null or empty body
			// skips to the error dialog.
			if (result != null && result.getTitle() != null && result.getTitle().length() > 0) {
				JSONObject resultJson = new JSONObject(result.getTitle());

				// Success requires Result true and a non-null CompletedCampaigns array. Otherwise
				// control drops to showErrorDialog, and a missing Result key throws and ends up
				// there as well.
				if (resultJson.getBoolean("Result") && resultJson.has("CompletedCampaigns") && !resultJson.isNull("CompletedCampaigns")) {
					JSONArray completeListJson = resultJson.getJSONArray("CompletedCampaigns");
					OfferLabels labels = null;

					if (historyItems != null) {
						// Clearing first means a retry or a repeat request replaces the rows
						// instead of appending duplicates.
						historyItems.clear();
					}

					for (int i = 0; i < completeListJson.length(); i++) {
						JSONObject rewardJson = completeListJson.getJSONObject(i);

						String aName = rewardJson.has("Title") && !rewardJson.isNull("Title") ? rewardJson.getString("Title") : "";
						if (listType == 2) {
							aName = rewardJson.has("FeedTitle") && !rewardJson.isNull("FeedTitle") ? rewardJson.getString("FeedTitle") : aName;
						}

						String exec = rewardJson.has("Date") && !rewardJson.isNull("Date") ? rewardJson.getString("Date") : "";
						String reward = rewardJson.has("Reward") && !rewardJson.isNull("Reward") ? rewardJson.getString("Reward") : "";

						// The fields are reused for display: Title goes to title, Date to
						// description and Reward to imageUrl, which the adapter reads back in the
						// same roles.
						labels = new OfferLabels();
						labels.setTitle(aName);
						labels.setDescription(exec);
						labels.setImageUrl(reward);


						historyItems.add(labels);
					}


					// An empty array is still a success: the empty message and its divider are
					// shown, and the error dialog is not.
					if (historyItems != null && historyItems.size() == 0) {
						emptyMessageView.setVisibility(View.VISIBLE);
						emptyDivider.setVisibility(View.VISIBLE);
						TextStyler.applyText(emptyMessageView, uiStrings.emptyHistoryMessage, 12, Color.parseColor("#8c8c8c"), null, 0, 0, TruncateAt.END, false);
					} else {
						emptyMessageView.setVisibility(View.GONE);
						emptyDivider.setVisibility(View.GONE);
						TextStyler.applyText(emptyMessageView, "", 12, Color.parseColor("#8c8c8c"), null, 0, 0, TruncateAt.END, false);
					}

					// Returning here is the only way to skip the error dialog below, so any parse
					// error or failed check shows it.
					adapter.notifyDataSetChanged();
					return;
				}
			}
		} catch (Exception e) {
			dismissLoadingDialog();
		}

		showErrorDialog();
	}

	/**
	 * 그냥 Adapter
	 */
	public class RewardHistoryAdapter extends BaseAdapter {

		private Context context;
		private List<OfferLabels> items;
		private int titleTextSize;
		private int rewardTextSize;
		private int titleColor;
		private int rewardColor;
		private int dividerColor;

		public RewardHistoryAdapter(Context context, List<OfferLabels> items) {
			this.context = context;
			this.items = items;
			
			// Colors and sizes are read once here, so style changes made after the adapter is
			// created do not affect rows.
			titleColor = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR");
			rewardColor = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR");
			dividerColor = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_DIVIDER_COLOR");
			
			titleTextSize = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP");
			rewardTextSize = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP");
		}

		@Override
		public int getCount() {
			// Returns 0 for a null list, so the ListView then shows only the footer.
			if (items == null) {
				return 0;
			}

			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LinearLayout item;
			TextView title, description;
			TextView imageUrl;
			if (view == null) {
				
				item = new LinearLayout(context);
				
				
				// 51dp equals the 50dp content row plus the 1dp divider added below it.
				AbsListView.LayoutParams cellParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 51));
				item.setLayoutParams(cellParams);
				item.setOrientation(LinearLayout.VERTICAL);
				
				LinearLayout withDivider = new LinearLayout(context);
				cellParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 50));
				withDivider.setLayoutParams(cellParams);
				withDivider.setGravity(Gravity.CENTER);
				withDivider.setOrientation(LinearLayout.HORIZONTAL);
				withDivider.setId(0);
				
				LinearLayout.LayoutParams execParams = null;

				description = new TextView(context);
				
				// These weights and margins must stay equal to the column header's in
				// createBodyLayout, so cells line up under their headings.
				if (compactMode) {
					execParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.27f);
				} else {
					execParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.28f);
				}
				
				
				
				description.setLayoutParams(execParams);
				description.setGravity(Gravity.CENTER);
				description.setId(1);
				
				withDivider.addView(description);

				title = new TextView(context);

				if (compactMode) {
					execParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.46f);	
				}else {
					execParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.54f);
				}

				execParams.rightMargin = DisplayUtil.dpToPx(context, 10);
				execParams.leftMargin = DisplayUtil.dpToPx(context, 10);

				title.setLayoutParams(execParams);
				title.setGravity(Gravity.CENTER | Gravity.LEFT);
				title.setId(2);
				
				withDivider.addView(title);

				imageUrl = new TextView(context);

				
				if (compactMode) {
					execParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.27f);		
				}else {
					execParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.18f);
				}

				

				imageUrl.setLayoutParams(execParams);
				imageUrl.setGravity(Gravity.CENTER);
				imageUrl.setId(3);
				
				withDivider.addView(imageUrl);
				
				item.addView(withDivider);
				
				LinearLayout divider = new LinearLayout(context);
				
				cellParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 1));
				divider.setLayoutParams(cellParams);
				divider.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
				divider.setBackgroundColor(Color.parseColor("#f7f7f8"));
				divider.setOrientation(LinearLayout.HORIZONTAL);
				divider.setId(4);
				
				item.addView(divider);				

			} else {
				// A recycled view is reused only as a text holder; the text views are found by the
				// ids set when the row was built.
				item = (LinearLayout) view;
				
				LinearLayout withDivider = (LinearLayout) item.findViewById(0);
				
				description = (TextView) item.findViewById(1);
				title = (TextView) item.findViewById(2);
				imageUrl = (TextView) item.findViewById(3);
			}

			// Text is reapplied on every call, so recycled rows show the current position's
			// values. The reward column uses its own size and color.
			TextStyler.applyText(description, items.get(position).getDescription(), titleTextSize, titleColor, null, 0, 1, TruncateAt.END, false);
			TextStyler.applyText(title, items.get(position).getTitle(), titleTextSize, titleColor, null, 0, 1, TruncateAt.END, false);
			TextStyler.applyText(imageUrl, items.get(position).getImageUrl(), rewardTextSize, rewardColor, null, 0, 1, TruncateAt.END, false);
			return item;
		}
	}
}
