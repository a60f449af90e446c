/*
 * Shows a dialog that fetches the user's completed-campaign history from the ad server and lists
 * it as a three-column table of date, title and reward. onCreate builds the whole view tree in
 * code and then calls requestHistory, which posts a JSON request under request code 9 and shows a
 * loading dialog. The network callback comes back through onNetResponseListener to handleResponse,
 * which refills the list that is shared with the adapter and sets the footer text. On a bad or
 * failed response, a confirm dialog offers close or retry, and retry re-runs the request.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
 * Acts as its own network listener, so every request made through apiClient reports back to
 * onNetResponseListener on this instance.
 */
public class RewardHistoryDialog3 extends Dialog implements NetworkController.NetResponseListener {

    // ── Layout sizes ─────────────────────────────────────────
    private static final int HEADER_DATE_DP    = 108;
    /**
     * Normal-mode header widths add up to 108 + 149 + 83 = 340 dp. The adapter's row cells reuse
     * these same constants so each cell lines up under its header.
     */
    private static final int HEADER_TITLE_DP   = 149;
    private static final int HEADER_REWARD_DP  = 83;
    /**
     * Top and bottom padding of the footer text view, in dp, placed around the empty-list or
     * footer message.
     */
    private static final int FOOTER_PAD_TOP    = 15;
    private static final int FOOTER_PAD_BOT    = 10;

    // ── Wide layout sizes ────────────────────────────────────
    private static final int WIDE_HEADER_DATE_DP   = 158;
    /**
     * Wide-mode header widths add up to 158 + 278 + 158 = 594 dp, and the row cells in wide mode
     * reuse them as well.
     */
    private static final int WIDE_HEADER_TITLE_DP  = 278;
    private static final int WIDE_HEADER_REWARD_DP = 158;
    /**
     * Inner text widths used in wide mode, each a little narrower than its cell; for example, date
     * text is 142 dp inside a 158 dp cell.
     */
    private static final int WIDE_DESC_TEXT_DP     = 142;
    private static final int WIDE_TITLE_TEXT_DP    = 264;
    private static final int WIDE_REWARD_TEXT_DP   = 142;

    // ── State ────────────────────────────────────────────────
    private Context context;
    /**
     * Kept so the error confirm dialog is created with the same theme as this dialog.
     */
    private int theme;
    private boolean wideLayout;
    private boolean fullScreen;
    /**
     * At most one error dialog is tracked, because showErrorDialog dismisses any showing one
     * before creating a new one.
     */
    private DialogFactory.ConfirmDialog errorDialog;
    private DialogFactory.LoadingDialog loadingDialog;
    /**
     * The value passed to the constructor is replaced by AppConfig.getInstance() in onCreate, so
     * the texts shown come from that instance.
     */
    private AppConfig config;
    /**
     * Created in onCreate, so requestHistory cannot run before onCreate has run.
     */
    private NetworkController apiClient;
    /**
     * Holds the app key, adid and usn read in requestHistory; it is also set only in onCreate.
     */
    private AdParameters userInfo;

    /**
     * True only when the constructor that takes a usn string is used; it selects how the usn
     * request parameter is chosen.
     */
    private boolean hasCustomUsn;
    private String customUsn = "";
    /**
     * A value of 2 makes handleResponse prefer each campaign's FeedTitle over its Title. The usn
     * constructor never sets it, so in that case it stays 0.
     */
    private int listMode = 0;

    // ── Views ────────────────────────────────────────────────
    private LinearLayout contentLayout;
    private ListView listView;
    /**
     * The same list instance is handed to the adapter, so clearing and adding here changes what
     * the adapter shows after notifyDataSetChanged.
     */
    private ArrayList<OfferLabels> items;
    private RewardHistoryAdapter adapter;
    /**
     * Added as the ListView footer, so it sits below the last row. It shows either the
     * empty-history text or the normal footer text.
     */
    private TextView emptyView; // footer text

    // ── Constructors ─────────────────────────────────────────

    public RewardHistoryDialog3(Context context, int theme, boolean isWide,
                                 AppConfig config, boolean useFullScreen, int listMode) {
        super(context, theme);
        this.context = context;
        this.theme = theme;
        this.wideLayout = isWide;
        this.config = config;
        this.fullScreen = useFullScreen;
        // With no custom usn, requestHistory sends the usn stored in the manager's settings.
        this.hasCustomUsn = false;
        this.listMode = listMode;
    }

    /** Uses the given usn instead of the stored one. */
    public RewardHistoryDialog3(Context context, int theme, boolean isWide,
                                 AppConfig config, boolean useFullScreen, String customUsn) {
        super(context, theme);
        this.context = context;
        this.theme = theme;
        this.wideLayout = isWide;
        this.config = config;
        this.fullScreen = useFullScreen;
        // May be null or empty; in either case requestHistory falls back to sending the adid as
        // the usn.
        this.customUsn = customUsn;
        this.hasCustomUsn = true;
    }

    // ── API request ──────────────────────────────────────────

    private void requestHistory() {
        try {
            // Shows a non-cancelable loading dialog before the request goes out. Every exit path,
            // whether a response arrives or building the request fails, dismisses it.
            showLoading(false);
            Locale locale = Locale.getDefault();

            JSONObject params = new JSONObject();
            params.put("app_key",  userInfo.getAppKey());
            params.put("adid",     userInfo.getAdid());
            params.put("language", locale.getLanguage());

            String usnValue;
            if (hasCustomUsn) {
                // For example, customUsn "" with adid "X" sends usn "X", while customUsn "u1"
                // sends "u1". A non-custom dialog sends the stored usn, even if it is empty.
                usnValue = (customUsn != null && customUsn.length() > 0)
                        ? customUsn : userInfo.getAdid();
            } else {
                usnValue = userInfo.getUsn();
            }
            params.put("usn", usnValue);

            String url;
            // Test mode switches the request to the staging endpoint; otherwise it goes to the
            // production endpoint with the same path.
            if (AdPopcornManager.testMode) {
                url = "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/campaignhistory";
            } else {
                url = "https://apapi.adpopcorn.com/ap/v1/sdk/media/campaignhistory";
            }
            // Request code 9 must match the check in onNetResponseListener, or the response is
            // ignored.
            apiClient.requestPostJson(9, url, params, this);
        } catch (Exception e) {
            // If building or sending the request throws, only the loading dialog is removed. No
            // error dialog appears, and the list keeps its previous rows.
            dismissLoading();
        }
    }

    @Override
    public void onNetResponseListener(int requestCode, NetResponse response) {
        try {
            // The loading dialog is dismissed for any request code, and any exception from
            // handling the response is swallowed.
            dismissLoading();
            if (requestCode == 9) {
                handleResponse(response);
            }
        } catch (Exception ignored) {}
    }

    private void handleResponse(NetResponse response) {
        dismissLoading();
        boolean hasError = false;
        // The response body is read from getTitle(). A null response or an empty body is treated
        // as an error.
        if (response != null && response.getTitle() != null && response.getTitle().length() > 0) {
            try {
                JSONObject root = new JSONObject(response.getTitle());
                // getBoolean throws if "Result" is missing, which lands in the catch and counts as
                // an error. A false Result, or a missing or null CompletedCampaigns, also counts
                // as an error.
                if (root.getBoolean("Result") && root.has("CompletedCampaigns")
                        && !root.isNull("CompletedCampaigns")) {

                    JSONArray campaigns = root.getJSONArray("CompletedCampaigns");
                    // Clearing first means a retry replaces the rows instead of appending
                    // duplicates.
                    if (items != null) items.clear();
                    for (int i = 0; i < campaigns.length(); i++) {
                        JSONObject c = campaigns.getJSONObject(i);
                        // Each of Title, Date and Reward falls back to "" when the key is absent
                        // or null, so a row is still added with blank cells.
                        String title  = (c.has("Title") && !c.isNull("Title"))
                                ? c.getString("Title") : "";
                        if (this.listMode == 2) { // feed mode shows FeedTitle
                            if (c.has("FeedTitle") && !c.isNull("FeedTitle"))
                                title = c.getString("FeedTitle");
                        }

                        String date   = (c.has("Date")   && !c.isNull("Date"))
                                ? c.getString("Date")   : "";
                        String reward = (c.has("Reward") && !c.isNull("Reward"))
                                ? c.getString("Reward") : "";

                        // Stores the date in the description field and the reward text in the
                        // image URL field. The adapter reads these same getters for its date and
                        // reward columns.
                        OfferLabels item = new OfferLabels();
                        item.setTitle(title);
                        item.setDescription(date);
                        item.setImageUrl(reward);
                        items.add(item);
                    }
                    // Called once after the whole array is added, so the list redraws a single
                    // time with the full result.
                    adapter.notifyDataSetChanged();

                    // Update footer text
                    if (items != null && items.size() == 0) {
                        TextStyler.applyText(emptyView, config.emptyHistoryText, 12, Color.parseColor("#919191"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    } else {
                        TextStyler.applyText(emptyView, config.historyFooterText, 12, Color.parseColor("#919191"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    }
                } else {
                    hasError = true;
                }
            } catch (Exception e) {
                // A JSON parse failure on any campaign stops the loop. Rows added before the
                // failure stay in the list, but the adapter is not notified, and the error dialog
                // is shown.
                dismissLoading();
                hasError = true;
            }
        } else {
            hasError = true;
        }

        if (hasError) {
            // Shown only once, after all branches have been checked, whether the error came from a
            // missing body, a false Result or an exception.
            showErrorDialog();
        }
    }

    // ── Error / loading dialogs ──────────────────────────────

    private void showErrorDialog() {
        try {
            // Removes any error dialog still showing, so repeated failures never stack dialogs.
            dismissErrorDialog();
            String msg     = config.errorMessage;
            String title   = config.errorTitle;
            String dismiss = config.errorCloseText;
            String retry   = config.errorRetryText;

            errorDialog = new DialogFactory.ConfirmDialog(context, theme, title, msg, -1, dismiss,
                    new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            dismissErrorDialog();
                        }
                    },
                    retry,
                    new View.OnClickListener() {
                        // Starts the new request, which shows its loading dialog, and then closes
                        // the error dialog.
                        @Override public void onClick(View v) {
                            requestHistory();
                            dismissErrorDialog();
                        }
                    },
                    wideLayout);
            // Not cancelable, so the user has to choose close or retry to leave it.
            errorDialog.setCancelable(false);
            errorDialog.show();
        } catch (Exception ignored) {}
    }

    private void dismissErrorDialog() {
        // The reference is cleared only when the dialog is showing; a dialog that is already
        // hidden keeps its reference until the next call here.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * Public, so callers outside this dialog can also show the loading state. It first dismisses
     * any existing loading dialog, so only one is ever tracked.
     */
    public void showLoading(boolean cancelable) {
        try {
            dismissLoading();
            // Casts the context to an Activity. A non-Activity context throws here and is caught,
            // so no loading dialog is shown. A finishing activity also gets no loading dialog.
            if (!((Activity) context).isFinishing()) {
                loadingDialog = new DialogFactory.LoadingDialog(context,
                        DialogFactory.getTheme(context));
                loadingDialog.setCancelable(cancelable);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoading() {
        try {
            // Safe to call repeatedly; after the first call the field is null and later calls do
            // nothing.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ── Layout ───────────────────────────────────────────────

    private void buildLayout() {
        // Stacks the top bar, an optional shadow strip and the list area vertically in that order.
        // The list area takes all the remaining height.
        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Top bar
        contentLayout.addView(buildTopBar());

        // The 5 dp shadow strip is added only when the style flag is on.
        if (StyleConfig.getInstance().getBoolean("ENABLE_REWARD_HISTORY_DIALOG_TOP_BAR_SHADOW"))
            contentLayout.addView(buildShadowView());

        // List area
        contentLayout.addView(buildListLayout());

        // Must run before requestHistory, because the request path relies on items, adapter and
        // emptyView, which are created here.
        setContentView(contentLayout);
    }

    private LinearLayout buildListLayout() {
        LinearLayout listArea = new LinearLayout(context);
        // Height 0 with weight 1 makes the list area fill whatever space the top bar and shadow
        // leave.
        listArea.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        listArea.setOrientation(LinearLayout.VERTICAL);
        listArea.setBackgroundColor(Color.WHITE);
        listArea.setGravity(Gravity.CENTER_HORIZONTAL);
        listArea.setFocusable(true);
        listArea.setFocusableInTouchMode(true);
        // left/right and top padding from style, no bottom padding
        int padLR = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_LR_PADDING");
        int padTop = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TOP_PADDING");
        listArea.setPadding(DisplayUtil.dpToPx(context, padLR), DisplayUtil.dpToPx(context, padTop),
                DisplayUtil.dpToPx(context, padLR), 0);

        // Header row
        LinearLayout headerLayout = new LinearLayout(context);
        // A fixed 30 dp header row; its three cells use the same widths as the row cells in the
        // adapter.
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(context, 30)));
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        int headerBgColor = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_BG_COLOR");
        int headerTextColor = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR");
        // The header text size comes from the style key and is passed to TextStyler as-is for all
        // three header cells.
        int headerTextSp = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP");

        TextView dateHeader = new TextView(context);
        LinearLayout.LayoutParams dateHeaderLp = wideLayout
                ? new LinearLayout.LayoutParams(
                        DisplayUtil.dpToPx(context, WIDE_HEADER_DATE_DP),
                        LinearLayout.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(
                        DisplayUtil.dpToPx(context, HEADER_DATE_DP),
                        LinearLayout.LayoutParams.MATCH_PARENT);
        dateHeaderLp.rightMargin = 0;
        dateHeader.setLayoutParams(dateHeaderLp);
        dateHeader.setGravity(Gravity.CENTER);

        TextStyler.applyText(dateHeader, config.dateHeaderText, headerTextSp, headerTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);
        dateHeader.setBackgroundColor(headerBgColor);
        headerLayout.addView(dateHeader);

        TextView titleHeader = new TextView(context);
        LinearLayout.LayoutParams titleHeaderLp = wideLayout
                ? new LinearLayout.LayoutParams(
                        DisplayUtil.dpToPx(context, WIDE_HEADER_TITLE_DP),
                        LinearLayout.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(
                        DisplayUtil.dpToPx(context, HEADER_TITLE_DP),
                        LinearLayout.LayoutParams.MATCH_PARENT);
        titleHeaderLp.rightMargin = 0;
        titleHeader.setLayoutParams(titleHeaderLp);
        titleHeader.setGravity(Gravity.CENTER);

        TextStyler.applyText(titleHeader, config.titleHeaderText, headerTextSp, headerTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);
        titleHeader.setBackgroundColor(headerBgColor);
        headerLayout.addView(titleHeader);

        TextView rewardHeader = new TextView(context);
        LinearLayout.LayoutParams rewardHeaderLp = wideLayout
                ? new LinearLayout.LayoutParams(
                        DisplayUtil.dpToPx(context, WIDE_HEADER_REWARD_DP),
                        LinearLayout.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(
                        DisplayUtil.dpToPx(context, HEADER_REWARD_DP),
                        LinearLayout.LayoutParams.MATCH_PARENT);
        rewardHeader.setLayoutParams(rewardHeaderLp);
        rewardHeader.setGravity(Gravity.CENTER);

        TextStyler.applyText(rewardHeader, config.rewardHeaderText, headerTextSp, headerTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);
        rewardHeader.setBackgroundColor(headerBgColor);
        headerLayout.addView(rewardHeader);

        listArea.addView(headerLayout);

        // ListView
        items = new ArrayList<OfferLabels>();
        listView = new ListView(context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        adapter = new RewardHistoryAdapter(context, items);
        listView.setAdapter(adapter);
        // The ListView divider is transparent but still 1 dp tall, leaving a gap between rows. The
        // visible lines are the 1 dp views that the adapter draws under each cell.
        listView.setDivider(new ColorDrawable(0x00000000)); // transparent — dividers set per-cell
        listView.setDividerHeight(DisplayUtil.dpToPx(context, 1));
        listView.setSelector(new ColorDrawable(0x00000000));

        // Footer
        emptyView = new TextView(context);
        // Footer views inside a ListView need AbsListView layout params rather than LinearLayout
        // ones.
        AbsListView.LayoutParams footerLp = new AbsListView.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        emptyView.setPadding(0, DisplayUtil.dpToPx(context, FOOTER_PAD_TOP), 0,
                DisplayUtil.dpToPx(context, FOOTER_PAD_BOT));
        emptyView.setLayoutParams(footerLp);
        emptyView.setGravity(Gravity.CENTER);
        // As a footer, this view always follows the last campaign row.
        listView.addFooterView(emptyView);

        listArea.addView(listView);
        return listArea;
    }

    private View buildShadowView() {
        ImageView shadow = new ImageView(context);
        shadow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(context, 5)));

        try {
            // Loads the shadow from the app's assets; any load failure is printed, and the plain
            // strip is still returned.
            ImageLoader2.loadAssetImage(context, "igaw_ap_shadow.png", shadow, false);
            shadow.setScaleType(ImageView.ScaleType.FIT_XY);
            shadow.setBackgroundColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shadow;
    }

    private RelativeLayout buildTopBar() {
    	// Navigation mode left-aligns the title with a 15 dp margin; otherwise the title is
    	// centered horizontally.
    	boolean navigationMode = StyleConfig.getInstance().getBoolean("OFFERWALL_NAVIGATION_TOP_BAR_MODE");
        RelativeLayout topBar = new RelativeLayout(context);
        // The style height in dp sets the height of both the bar and the close touch area.
        int height = StyleConfig.getInstance().getInt("TOP_BAR_HEIGHT");
        topBar.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(context, height)));

        topBar.setBackgroundColor(StyleConfig.getInstance().getInt("TOP_BAR_BG_COLOR"));

        TextView title = new TextView(context);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (navigationMode) {
            titleLp.leftMargin = DisplayUtil.dpToPx(context, 15);
            titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(titleLp);
        int tbTextColor = StyleConfig.getInstance().getInt("TOP_BAR_TEXT_COLOR");
        int tbTextSp = StyleConfig.getInstance().getInt("TOP_BAR_TEXT_SIZE_DP");
        boolean tbBold = StyleConfig.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");
        TextStyler.applyText(title, config.topBarTitle, tbTextSp, tbTextColor, null, 0, 1, TextUtils.TruncateAt.END, tbBold);
        title.setGravity(Gravity.CENTER);
        topBar.addView(title);

        // Close button
        ImageView closeBtn = new ImageView(context);
        RelativeLayout.LayoutParams closeLp;
        int closeBtnResId = StyleConfig.getInstance().getInt("TOP_BAR_CLOSE_BTN_RESOURCE_ID");
        // A resource id of -100 selects the bundled asset close icon at 24 x 24 dp. Any other id
        // is used as a drawable resource, sized by TOP_BAR_CLOSE_BTN_RESOURCE_SIZE.
        if (closeBtnResId == -100) {
        	closeLp = new RelativeLayout.LayoutParams(
                    DisplayUtil.dpToPx(context, 24),
                    DisplayUtil.dpToPx(context, 24));
            ImageLoader2.loadAssetImage(context, "igaw_ap_ic_close.png", closeBtn, false);
        } else {
        	APSize closeBtnSize = StyleConfig.getInstance().getSize("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE");
            closeLp = new RelativeLayout.LayoutParams(
                    DisplayUtil.dpToPx(context, closeBtnSize.getWidth()),
                    DisplayUtil.dpToPx(context, closeBtnSize.getHeight()));
            closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            closeBtn.setImageResource(closeBtnResId);
        }
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { dismiss(); }
        });

        // The icon sits 8 dp from the right edge, centered vertically.
        closeLp.rightMargin = DisplayUtil.dpToPx(context, 8);
        closeLp.addRule(RelativeLayout.CENTER_VERTICAL);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtn.setLayoutParams(closeLp);
        closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);

        topBar.addView(closeBtn);

        // Close area (wider touch target over the close button)
        LinearLayout closeArea = new LinearLayout(context);
        // A 42 dp wide, full-height transparent area on the right edge. It is added after the
        // icon, so it lies on top and takes taps around the small icon, with both closing the
        // dialog.
        RelativeLayout.LayoutParams closeAreaLp = new RelativeLayout.LayoutParams(
                DisplayUtil.dpToPx(context, 42),
                DisplayUtil.dpToPx(context, height));
        closeAreaLp.addRule(RelativeLayout.CENTER_VERTICAL);
        closeAreaLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeArea.setLayoutParams(closeAreaLp);
        closeArea.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { dismiss(); }
        });
        topBar.addView(closeArea);

        return topBar;
    }

    // ── Lifecycle ────────────────────────────────────────────

    @Override
    public void onAttachedToWindow() {
        // Lets the dialog appear over the lock screen only when the stored SDK preference flag is
        // set.
        if (PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply dialog background opacity
        float dimAmount = StyleConfig.getInstance().getInt("DIALOG_BG_OPACITY") / 100.0f;
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = dimAmount;
        getWindow().setAttributes(wlp);

        config = AppConfig.getInstance();

        // Hides the status bar while the dialog is shown, when it was constructed with
        // useFullScreen true.
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Reads the settings once per onCreate, so the app key, adid and usn used by later retries
        // are the ones read here.
        userInfo  = AdPopcornManager.getInstance(context).getSettings();
        apiClient = new NetworkController(context);

        // The layout is built before the request, because handleResponse writes to the list,
        // adapter and footer that buildLayout creates.
        buildLayout();
        requestHistory();
    }

    // ── Adapter ──────────────────────────────────────────────

    // Column text widths for normal mode
    private static final int COL_DATE_DP   = 90;
    private static final int COL_TITLE_DP  = 130;
    private static final int COL_REWARD_DP = 64;

    /**
     * An inner, non-static class, so getView can read the dialog's wideLayout flag to choose cell
     * widths.
     */
    public class RewardHistoryAdapter extends BaseAdapter {
        private Context context;
        private List<OfferLabels> items;
        private int dividerColor;
        private int rowTextColor;
        private int rowTextSize;
        private int rewardTextColor;
        private int rewardTextSize;

        /**
         * Style colors and sizes are read once here, so style changes made after construction do
         * not reach existing rows.
         */
        public RewardHistoryAdapter(Context context, List<OfferLabels> items) {
            this.context = context;
            this.items = items;
            // Row colors and sizes from style
            rowTextColor = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR");
            rewardTextColor = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR");
            dividerColor = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_DIVIDER_COLOR");
            rowTextSize = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP");
            rewardTextSize = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP");
        }

        /**
         * Returns 0 when no list is set. The footer is not counted here, because ListView adds it
         * on its own.
         */
        @Override public int getCount()             { return items == null ? 0 : items.size(); }
        @Override public Object getItem(int position) { return null; }
        @Override public long getItemId(int position) { return 0; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout rowLayout;
            TextView dateText;
            TextView titleText;
            TextView rewardText;

            // Builds a new row only when there is no recycled view; otherwise the existing text
            // views are found by id and refilled.
            if (convertView == null) {
                rowLayout = new LinearLayout(context);
                // Every row is a fixed 25 dp tall, so longer text is cut to one line and
                // ellipsized at the end by TextStyler.
                rowLayout.setLayoutParams(new AbsListView.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dpToPx(context, 25)));
                rowLayout.setGravity(Gravity.CENTER);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                // ── Date column ──
                LinearLayout dateWrap = new LinearLayout(context);
                LinearLayout.LayoutParams dateWrapLp = wideLayout
                        ? new LinearLayout.LayoutParams(
                                DisplayUtil.dpToPx(context, WIDE_HEADER_DATE_DP),
                                LinearLayout.LayoutParams.MATCH_PARENT)
                        : new LinearLayout.LayoutParams(
                                DisplayUtil.dpToPx(context, HEADER_DATE_DP),
                                LinearLayout.LayoutParams.MATCH_PARENT);
                dateWrapLp.rightMargin = 0;
                dateWrap.setLayoutParams(dateWrapLp);
                // Each cell is a vertical wrapper holding text with weight 1 above a 1 dp divider,
                // so the text fills the row height minus the line.
                dateWrap.setGravity(Gravity.CENTER);
                dateWrap.setOrientation(LinearLayout.VERTICAL);

                dateText = new TextView(context);
                dateText.setLayoutParams(wideLayout
                        ? new LinearLayout.LayoutParams(
                                DisplayUtil.dpToPx(context, WIDE_DESC_TEXT_DP),
                                0, 1.0f)
                        : new LinearLayout.LayoutParams(
                                DisplayUtil.dpToPx(context, COL_DATE_DP),
                                0, 1.0f));
                dateText.setGravity(Gravity.CENTER);
                // Ids 0, 1 and 2 tag the date, title and reward text views, so a recycled row can
                // find them with findViewById.
                dateText.setId(0);

                View dateDivider = new ImageView(context);
                dateDivider.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dpToPx(context, 1)));
                dateDivider.setBackgroundColor(dividerColor);
                dateWrap.addView(dateText);
                dateWrap.addView(dateDivider);
                rowLayout.addView(dateWrap);

                // ── Title column ──
                LinearLayout titleWrap = new LinearLayout(context);
                LinearLayout.LayoutParams titleWrapLp = wideLayout
                        ? new LinearLayout.LayoutParams(
                                DisplayUtil.dpToPx(context, WIDE_HEADER_TITLE_DP),
                                LinearLayout.LayoutParams.MATCH_PARENT)
                        : new LinearLayout.LayoutParams(
                                DisplayUtil.dpToPx(context, HEADER_TITLE_DP),
                                LinearLayout.LayoutParams.MATCH_PARENT);
                titleWrapLp.rightMargin = 0;
                titleWrap.setLayoutParams(titleWrapLp);
                titleWrap.setGravity(Gravity.CENTER);
                titleWrap.setOrientation(LinearLayout.VERTICAL);

                titleText = new TextView(context);
                LinearLayout.LayoutParams titleTextLp = wideLayout
                        ? new LinearLayout.LayoutParams(
                                DisplayUtil.dpToPx(context, WIDE_TITLE_TEXT_DP),
                                0, 1.0f)
                        : new LinearLayout.LayoutParams(
                                DisplayUtil.dpToPx(context, COL_TITLE_DP),
                                0, 1.0f);
                // Keeps a 3 dp gap between the title text and the reward cell.
                titleTextLp.rightMargin = DisplayUtil.dpToPx(context, 3);
                titleText.setLayoutParams(titleTextLp);
                titleText.setGravity(Gravity.CENTER);
                titleText.setId(1);

                View titleDivider = new ImageView(context);
                titleDivider.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dpToPx(context, 1)));
                titleDivider.setBackgroundColor(dividerColor);
                titleWrap.addView(titleText);
                titleWrap.addView(titleDivider);
                rowLayout.addView(titleWrap);

                // ── Reward column ──
                LinearLayout rewardWrap = new LinearLayout(context);
                LinearLayout.LayoutParams rewardWrapLp = wideLayout
                        ? new LinearLayout.LayoutParams(
                                DisplayUtil.dpToPx(context, WIDE_HEADER_REWARD_DP),
                                LinearLayout.LayoutParams.MATCH_PARENT)
                        : new LinearLayout.LayoutParams(
                                DisplayUtil.dpToPx(context, HEADER_REWARD_DP),
                                LinearLayout.LayoutParams.MATCH_PARENT);
                // The 3 dp right margin on the whole reward cell widens the row past the header
                // row by that amount.
                rewardWrapLp.rightMargin = DisplayUtil.dpToPx(context, 3);
                rewardWrap.setLayoutParams(rewardWrapLp);
                rewardWrap.setGravity(Gravity.CENTER);
                rewardWrap.setOrientation(LinearLayout.VERTICAL);

                rewardText = new TextView(context);
                rewardText.setLayoutParams(wideLayout
                        ? new LinearLayout.LayoutParams(
                                DisplayUtil.dpToPx(context, WIDE_REWARD_TEXT_DP),
                                0, 1.0f)
                        : new LinearLayout.LayoutParams(
                                DisplayUtil.dpToPx(context, COL_REWARD_DP),
                                0, 1.0f));
                rewardText.setGravity(Gravity.CENTER);
                rewardText.setId(2);

                View rewardDivider = new ImageView(context);
                rewardDivider.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dpToPx(context, 1)));
                rewardDivider.setBackgroundColor(dividerColor);
                rewardWrap.addView(rewardText);
                rewardWrap.addView(rewardDivider);
                rowLayout.addView(rewardWrap);

            } else {
                // Recycled rows were all built by this adapter, so the cast and the id lookups
                // find the same three views.
                rowLayout  = (LinearLayout) convertView;
                dateText   = (TextView) rowLayout.findViewById(0);
                titleText  = (TextView) rowLayout.findViewById(1);
                rewardText = (TextView) rowLayout.findViewById(2);
            }

            // Binds the date from description, the title, and the reward from the image URL field,
            // matching how handleResponse stored them. The reward uses its own size and color.
            TextStyler.applyText(dateText, items.get(position).getDescription(), rowTextSize, rowTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);
            TextStyler.applyText(titleText, items.get(position).getTitle(), rowTextSize, rowTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);
            TextStyler.applyText(rewardText, items.get(position).getImageUrl(), rewardTextSize, rewardTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);

            return rowLayout;
        }
    }
}
