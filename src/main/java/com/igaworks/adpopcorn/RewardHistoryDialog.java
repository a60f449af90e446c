/*
 * Shows a dialog that lists the user's completed reward campaigns as a three-column table (date,
 * title, reward) inside a ListView. onCreate sets up the window, builds the views, then posts a
 * campaign-history request through NetworkController. The reply comes back through
 * onNetResponseListener, which passes it to handleHistoryResponse. That method refills the items
 * list it shares with RewardRowAdapter and shows or hides the empty-message footer; otherwise it
 * opens an error dialog whose retry button sends the request again. A loading dialog is shown
 * while each request is pending and is dismissed when a reply arrives or when building the request
 * throws.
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
 * Implements NetResponseListener so the dialog can pass itself as the callback of its own request;
 * the request code it sends and the code checked in onNetResponseListener must agree.
 */
public class RewardHistoryDialog extends Dialog implements NetworkController.NetResponseListener {

    /**
     * Request code checked when a reply arrives. requestCampaignHistory passes the literal 9, so
     * changing only this constant would send replies past the switch, where they are ignored.
     */
    private static final int REQUEST_CAMPAIGN_HISTORY = 9;
    private ListView listView;
    private Context context;
    private int themeResId;
    private AdParameters userSession;
    private RewardRowAdapter adapter;
    /**
     * Backing list created in createBodyLayout and handed by reference to the adapter, so clearing
     * and refilling it and then calling notifyDataSetChanged redraws the rows; it is null until
     * the content view is built.
     */
    private ArrayList<OfferLabels> items;
    /**
     * Non-null only while a loading dialog is held; dismissLoadingDialog sets it back to null, so
     * later dismiss calls do nothing.
     */
    private DialogFactory.LoadingDialog loadingDialog;
    private NetworkController requestManager;
    private AppConfig sdkConfig;
    private boolean cancelable;
    private boolean fullScreen;
    /**
     * When useCustomUsn is true, a non-empty customUsn is sent as usn and an empty or null one
     * falls back to the ad id; when false, the session's usn is sent.
     */
    private boolean useCustomUsn;
    private LinearLayout rootLayout;
    private TextView descriptionView;
    private TextView emptyView;
    private String customUsn = "";
    /**
     * When 2, an entry's FeedTitle, if present, replaces its Title in the title column.
     */
    private int listType;
    private LinearLayout footerLayout;
    private LinearLayout emptyContainer;
    /**
     * Refers to at most one error dialog at a time; showErrorDialog dismisses a showing one before
     * it creates another.
     */
    private DialogFactory.ConfirmDialog alertDialog;

    /**
     * Only stores the arguments. Views, session and network controller are created later in
     * onCreate, which also replaces sdkConfig with AppConfig.getInstance(). themeResId styles both
     * this dialog and the error dialog, and cancelable is passed on to the error dialog.
     */
    public RewardHistoryDialog(Context context, int themeResId, boolean cancelable, AppConfig appConfig, boolean fullScreen, int listType) {
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.cancelable = cancelable;
        this.sdkConfig = appConfig;
        this.fullScreen = fullScreen;
        useCustomUsn = false;
        this.listType = listType;
    }

    @Override
    public void onNetResponseListener(int requestCode, NetResponse message) {
        try {
            dismissLoadingDialog();

            switch (requestCode) {
                case REQUEST_CAMPAIGN_HISTORY:
                    handleHistoryResponse(message);
                    break;
            }
        } catch (Exception ex) {
        }

    }


    /**
     * Builds a two-button confirm dialog from sdkConfig's error title, message and button texts.
     * The close button only dismisses it. The retry button sends the history request again, which
     * shows the loading dialog, and then dismisses it. Exceptions while building or showing it are
     * swallowed.
     */
    private void showErrorDialog() {
        try {
            // Dismiss any error dialog that is showing first, so repeated failures do not stack
            // dialogs.
            dismissAlertDialog();
            alertDialog = new DialogFactory.ConfirmDialog(context, themeResId, sdkConfig.errorDialogTitle, sdkConfig.errorDialogMessage, -1, sdkConfig.closeButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAlertDialog(RewardHistoryDialog.this);
                }
            }, sdkConfig.retryButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new request is sent before this dialog closes; its reply comes back
                    // through onNetResponseListener like the first one.
                    reloadHistory(RewardHistoryDialog.this);
                    closeAlertDialog(RewardHistoryDialog.this);
                }
            }, cancelable);
            // This call comes after the constructor and turns off back-key dismissal, so the user
            // has to choose close or retry.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Exception e) {
        }
    }


    /**
     * Parses the reply body, read from message.getTitle(), as JSON. Only a body with Result true
     * and a non-null CompletedCampaigns array reaches the return. A null message, empty body,
     * Result false, missing array or any JSON error falls through to showErrorDialog. Each entry
     * becomes an OfferLabels: Title goes to title, Date to description and Reward to imageUrl.
     * Example: [{"Title":"A","Date":"d","Reward":"100"}] gives one row reading d | A | 100.
     */
    private void handleHistoryResponse(NetResponse message) {
        dismissLoadingDialog();
        if ((message != null)) {
            try {
                if ((message.getTitle() != null) && (message.getTitle().length() > 0)) {
                    JSONObject rjson = new JSONObject(message.getTitle());
                    // getBoolean throws if Result is absent or not a boolean; that lands in the
                    // catch and so ends in the error dialog.
                    if (rjson.getBoolean("Result")) {
                        if (rjson.has("CompletedCampaigns") && !rjson.isNull("CompletedCampaigns")) {

                            JSONArray ja = rjson.getJSONArray("CompletedCampaigns");

                            // Clearing first makes each reply replace the rows of an earlier
                            // request, for example before a retry, instead of appending to them.
                            if (items != null) items.clear();

                            for (int loop = 0; loop < ja.length(); loop++) {
                                JSONObject data = ja.getJSONObject(loop);
                                // Fields that are missing or JSON null stay as empty strings, so
                                // no row holds null text.
                                String title = "";
                                String date = "";
                                String reward = "";

                                if (data.has("Title") && !data.isNull("Title")) {
                                    title = data.getString("Title");
                                }

                                // With listType 2, FeedTitle overrides Title when present. For
                                // example, {"Title":"A","FeedTitle":"B"} shows B, while an entry
                                // without FeedTitle keeps A.
                                if (listType == 2) {
                                    if (data.has("FeedTitle") && !data.isNull("FeedTitle")) {
                                        title = data.getString("FeedTitle");
                                    }
                                }

                                if (data.has("Date") && !data.isNull("Date")) {
                                    date = data.getString("Date");
                                }

                                if (data.has("Reward") && !data.isNull("Reward")) {
                                    reward = data.getString("Reward");
                                }

                                OfferLabels item = new OfferLabels();
                                item.setTitle(title);
                                item.setDescription(date);
                                item.setImageUrl(reward);
                                items.add(item);
                            }

                            // An empty array still counts as success: the footer shows the
                            // configured empty message instead of an error dialog. When rows are
                            // present, the footer text is cleared and both footer views are
                            // hidden.
                            if (items != null && items.size() == 0) {

                                emptyView.setVisibility(View.VISIBLE);
                                emptyContainer.setVisibility(View.VISIBLE);

                                TextStyler.applyText(emptyView, sdkConfig.rewardHistoryEmptyMessage, 12, Color.parseColor("#8c8c8c"),
                                        null, 0, 0, TextUtils.TruncateAt.END, false);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                emptyContainer.setVisibility(View.GONE);

                                TextStyler.applyText(emptyView, "", 12, Color.parseColor("#8c8c8c"),
                                        null, 0, 0, TextUtils.TruncateAt.END, false);
                            }
                            // Tells the ListView that the shared list changed so it redraws.
                            // Returning here skips the error dialog below.
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure only closes the loading dialog here; the error dialog is shown
                // after the catch.
                dismissLoadingDialog();
            }
        }
        showErrorDialog();
    }

    /**
     * Static bridge that lets the anonymous click listeners reach the private dismiss method.
     */
    public static void closeAlertDialog(RewardHistoryDialog dialog) {
        dialog.dismissAlertDialog();
    }

    /**
     * Clears the reference only when the dialog was showing; a dialog that is not showing stays
     * referenced until the next call.
     */
    private void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
    /**
     * Static bridge from the retry listener to the private request method.
     */
    public static void reloadHistory(RewardHistoryDialog dialog) {
        dialog.requestCampaignHistory();
    }

    /**
     * Both onNetResponseListener and handleHistoryResponse call this for the same reply; the null
     * check and reset make the second call do nothing.
     */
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


    /**
     * Shows a non-cancelable loading dialog, then posts JSON holding app_key, adid, language and
     * usn, with this dialog as listener and code 9. language is the default Locale's language
     * code, such as "en". Needs userSession and requestManager, which onCreate sets before its
     * first call. AdPopcornManager.testMode chooses the test endpoint over the production one. If
     * building or sending throws, only the loading dialog is dismissed and no error dialog
     * appears.
     */
    private void requestCampaignHistory() {
        try {
            showLoadingDialog(false);

            Locale locale = Locale.getDefault();
            JSONObject campaignData = new JSONObject();
            campaignData.put("app_key", userSession.getAppKey());
            campaignData.put("adid", userSession.getAdid());
            campaignData.put("language", locale.getLanguage());

            String usn = "";
            // The custom usn takes priority when enabled. For example, a customUsn of "" falls
            // back to the ad id, not to the session usn.
            if (useCustomUsn) {
                if (customUsn != null && customUsn.length() > 0) {
                    usn = customUsn;
                } else {
                    usn = userSession.getAdid();
                }
            } else {
                usn = userSession.getUsn();
            }

            campaignData.put("usn", usn);
            if (AdPopcornManager.testMode) {
                requestManager.requestPostJson(9, "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/campaignhistory", campaignData, this);
            } else {
                requestManager.requestPostJson(9, "https://apapi.adpopcorn.com/ap/v1/sdk/media/campaignhistory", campaignData, this);
            }

        } catch (Exception ex) {
            dismissLoadingDialog();
        }
    }

    /**
     * Stacks, top to bottom, the top bar, a 0.5dp grey divider and the body, then installs them as
     * this dialog's content. The body has weight 1 and height 0, so it takes all the height left
     * after the fixed 65dp bar and the divider.
     */
    private void buildContentView() {

        rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        rootLayout.addView(createTopBarLayout());

        LinearLayout divider = new LinearLayout(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 0.5f));
        divider.setLayoutParams(params2);
        divider.setOrientation(LinearLayout.VERTICAL);
        divider.setBackgroundColor(Color.parseColor("#d2d2d2"));

        rootLayout.addView(divider);

        rootLayout.addView(createBodyLayout());

        setContentView(rootLayout);


    }

    /**
     * Builds the description text, the table header and the ListView. It also creates items, the
     * adapter and the footer views that handleHistoryResponse toggles, so it must run before any
     * reply is handled.
     */
    private LinearLayout createBodyLayout() {

        LinearLayout bodyLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        bodyLayout.setLayoutParams(params);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setBackgroundColor(Color.parseColor("#fcfcfc"));
        bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);


        bodyLayout.setFocusable(true);
        bodyLayout.setFocusableInTouchMode(true);
        // This later setGravity(CENTER) replaces the CENTER_HORIZONTAL set above.
        bodyLayout.setGravity(Gravity.CENTER);

        // The paddings are style values in dp, converted to pixels. The bottom padding is 0, so
        // the list reaches the bottom edge.
        int leftRight = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_LR_PADDING");
        int topPadding = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TOP_PADDING");
        bodyLayout.setPadding(
                DisplayUtil.dpToPx(context, leftRight),
                DisplayUtil.dpToPx(context, topPadding),
                DisplayUtil.dpToPx(context, leftRight),
                0
        );

        descriptionView = new TextView(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.topMargin = DisplayUtil.dpToPx(context, 18);
        params2.bottomMargin = DisplayUtil.dpToPx(context, 18);
        descriptionView.setLayoutParams(params2);
        bodyLayout.addView(descriptionView);
        TextStyler.applyText(descriptionView, sdkConfig.rewardHistoryDescription, 12, Color.parseColor("#969696"), null, 0, 0, TextUtils.TruncateAt.END, false);


        LinearLayout tableHead = new LinearLayout(context);
        LinearLayout.LayoutParams tableHeadParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 41));
        tableHead.setLayoutParams(tableHeadParams);
        tableHead.setOrientation(LinearLayout.HORIZONTAL);
        tableHead.setGravity(Gravity.CENTER_HORIZONTAL);
        tableHead.setBackgroundColor(Color.parseColor("#efefef"));

        int tableHeadFontColor = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR");
        int tableHeadFontSize = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP");

        // The three header columns use weights 111, 140 and 109 out of 360, the same weights as
        // the row cells in getView, so header and cells line up. For example, with 360dp of width
        // free after margins, the columns get 111dp, 140dp and 109dp.
        TextView col1 = new TextView(context);
        LinearLayout.LayoutParams col1Params = new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.MATCH_PARENT, 111);
        col1Params.rightMargin = 0;
        col1.setLayoutParams(col1Params);
        col1.setGravity(Gravity.CENTER);
        TextStyler.applyText(col1, sdkConfig.rewardHistoryDateColumn, tableHeadFontSize, tableHeadFontColor, null, 0, 0, TextUtils.TruncateAt.END, false);
        tableHead.addView(col1);

        TextView col2 = new TextView(context);
        LinearLayout.LayoutParams col2Params = new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.MATCH_PARENT, 140);
        col2Params.rightMargin = DisplayUtil.dpToPx(context, 10);
        col2Params.leftMargin = DisplayUtil.dpToPx(context, 10);
        col2.setLayoutParams(col2Params);
        col2.setGravity(Gravity.CENTER);
        TextStyler.applyText(col2, sdkConfig.rewardHistoryTitleColumn, tableHeadFontSize, tableHeadFontColor, null, 0, 0, TextUtils.TruncateAt.END, false);
        tableHead.addView(col2);


        TextView col3 = new TextView(context);
        col3.setLayoutParams(new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.MATCH_PARENT, 109));
        col3.setGravity(Gravity.CENTER);
        TextStyler.applyText(col3, sdkConfig.rewardHistoryRewardColumn, tableHeadFontSize, tableHeadFontColor, null, 0, 0, TextUtils.TruncateAt.END, false);
        tableHead.addView(col3);

        bodyLayout.addView(tableHead);

        items = new ArrayList<OfferLabels>();

        // Weight 1 with height 0 lets the list fill the body height left under the description and
        // the header.
        listView = new ListView(context);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        listView.setLayoutParams(listParams);

        adapter = new RewardRowAdapter(context, items);
        listView.setAdapter(adapter);
        // Divider height 0 hides the ListView's own divider; each row draws its own 1dp divider
        // instead.
        listView.setDivider(new ColorDrawable(0xffffff));
        listView.setDividerHeight(0);

        // A transparent selector means a touched row shows no highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The footer is added to the list, so it sits right under the last row (or under the
        // header when there are none). It holds the empty-message text and a 1dp line, and
        // handleHistoryResponse shows or hides both together.
        footerLayout = new LinearLayout(context);
        AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams
                (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footerLayout.setLayoutParams(footerParams);
        footerLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footerLayout.setOrientation(LinearLayout.VERTICAL);

        emptyView = new TextView(context);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 81));
        emptyView.setLayoutParams(p2);
        emptyView.setGravity(Gravity.CENTER);
        footerLayout.addView(emptyView);

        emptyContainer = new LinearLayout(context);
        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 1));
        emptyContainer.setLayoutParams(p3);
        emptyContainer.setGravity(Gravity.CENTER);
        emptyContainer.setBackgroundColor(Color.parseColor("#f7f7f8"));
        emptyContainer.setOrientation(LinearLayout.HORIZONTAL);

        footerLayout.addView(emptyContainer);
        listView.addFooterView(footerLayout);

        bodyLayout.addView(listView);

        return bodyLayout;
    }

    /**
     * Builds the 65dp white top bar: a centred title from sdkConfig and a back image on the left
     * whose size comes from StyleConfig. A transparent 42x65dp area is added after the image, so
     * it lies on top of it and covers the left end of the bar, giving a larger touch target. Both
     * the area and the image dismiss this dialog.
     */
    private RelativeLayout createTopBarLayout() {

        APSize closeBtn = StyleConfig.getInstance().getSize("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE");

        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 65));
        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.parseColor("#ffffff"));

        TextView title = new TextView(context);
        RelativeLayout.LayoutParams tlParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(tlParams);

        int fontColor = StyleConfig.getInstance().getInt("TOP_BAR_TEXT_COLOR");
        int fontSize = StyleConfig.getInstance().getInt("TOP_BAR_TEXT_SIZE_DP");
        boolean fontBold = StyleConfig.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");


        TextStyler.applyText(title, sdkConfig.rewardHistoryTitle, fontSize, fontColor, null, 0, 1, TextUtils.TruncateAt.END, fontBold);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        ImageView close = new ImageView(context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams
                (DisplayUtil.dpToPx(context, closeBtn.getWidth()), DisplayUtil.dpToPx(context, closeBtn.getHeight()));

        close.setScaleType(ImageView.ScaleType.FIT_XY);
        close.setImageResource(R.drawable.tpmn_back);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardHistoryDialog.this.dismiss();
            }
        });

        closeParams.leftMargin = DisplayUtil.dpToPx(context, 12);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        close.setLayoutParams(closeParams);
        close.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(close);

        LinearLayout backKeyArea = new LinearLayout(context);
        RelativeLayout.LayoutParams areaParams = new RelativeLayout.LayoutParams
                (DisplayUtil.dpToPx(context, 42), DisplayUtil.dpToPx(context, 65));
        areaParams.addRule(RelativeLayout.CENTER_VERTICAL);
        areaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backKeyArea.setLayoutParams(areaParams);

        backKeyArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardHistoryDialog.this.dismiss();
            }
        });

        layout.addView(backKeyArea);

        return layout;
    }

    /**
     * Replaces any current loading dialog. context must be an Activity; otherwise the cast throws,
     * the exception is printed and no loading dialog is shown. Nothing is shown while the Activity
     * is finishing.
     */
    public void showLoadingDialog(boolean cancellable) {
        try {
            dismissLoadingDialog();

            if (!((Activity) context).isFinishing()) {
                loadingDialog = new DialogFactory.LoadingDialog(context, DialogFactory.getTheme(context));
                loadingDialog.setCancelable(cancellable);
                loadingDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds FLAG_SHOW_WHEN_LOCKED only when the stored preference is true. The lookup defaults to
     * false, so when no value is stored the dialog does not appear over the lock screen.
     */
    @Override
    public void onAttachedToWindow() {
        if (PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    /**
     * The window attributes are set first. Then come sdkConfig, userSession and requestManager,
     * which buildContentView and requestCampaignHistory read. Only after that are the views built
     * and the first request sent, so a reply always finds items, the adapter and the footer views
     * in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // DIALOG_BG_OPACITY is a percentage; for example, 60 gives a dim amount of 0.6. The float
        // cast comes before the division, so values below 100 do not truncate to 0.
        float dimAmount = (float)StyleConfig.getInstance().getInt("DIALOG_BG_OPACITY") / 100.0f;
        WindowManager.LayoutParams wParams = new WindowManager.LayoutParams();
        wParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;                    // 뒤로 깔리는 화면에 흐린 효과를 준다
        wParams.dimAmount = dimAmount;                                   // 0(완전투명)이면 밝고, 1f(완전검정이면) 매우 어둡다.
        getWindow().setAttributes(wParams);
        // Replaces the AppConfig passed to the constructor with the shared instance; all texts
        // below come from this one.
        sdkConfig = AppConfig.getInstance();

        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        userSession = AdPopcornManager.getInstance(context).getSettings();
        requestManager = new NetworkController(context);

        // setStatusBarColor only takes effect when the window draws the system bar background.
        // With a white bar, LIGHT_STATUS_BAR makes the status icons dark so they stay visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.parseColor("#ffffff"));

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        buildContentView();
        requestCampaignHistory();
    }

    /**
     * Draws one table row per OfferLabels in the shared list. Text colours, sizes and the divider
     * colour are read from StyleConfig once, in the constructor, so later style changes do not
     * reach an existing adapter.
     */
    public class RewardRowAdapter extends BaseAdapter {

        private Context context;
        private List<OfferLabels> items;
        private int textColor;
        private int rewardTextColor;
        private int dividerColor;
        private int textSize;
        private int rewardTextSize;

        public RewardRowAdapter(Context context, List<OfferLabels> items) {
            this.context = context;
            this.items = items;
            this.textColor = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR");
            this.rewardTextColor = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR");
            this.dividerColor = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_DIVIDER_COLOR");
            this.textSize = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP");
            this.rewardTextSize = StyleConfig.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP");
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            if (items == null) return 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout view = null;
            TextView labelTitle = null;
            TextView labelAmount = null;
            TextView labelUnit = null;

            if (convertView == null) {
                view = new LinearLayout(context);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams
                        (AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 36));
                view.setLayoutParams(params);
                view.setOrientation(LinearLayout.VERTICAL);

                LinearLayout rowWrapper = new LinearLayout(context);
                AbsListView.LayoutParams rowParams = new AbsListView.LayoutParams
                        (AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 35));
                rowWrapper.setLayoutParams(rowParams);
                rowWrapper.setGravity(Gravity.CENTER);
                rowWrapper.setOrientation(LinearLayout.HORIZONTAL);
                rowWrapper.setId(0);
                view.addView(rowWrapper);

                labelTitle = new TextView(context);
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams
                        (0, LinearLayout.LayoutParams.MATCH_PARENT, 111);
                labelTitle.setLayoutParams(l);
                labelTitle.setGravity(Gravity.CENTER);
                labelTitle.setId(1);
                rowWrapper.addView(labelTitle);

                labelAmount = new TextView(context);
                LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams
                        (0, LinearLayout.LayoutParams.MATCH_PARENT, 140);
                l2.rightMargin = DisplayUtil.dpToPx(context, 7);
                l2.leftMargin = DisplayUtil.dpToPx(context, 7);
                labelAmount.setLayoutParams(l2);
                // The middle title cell is left-aligned, unlike the centred date and reward cells.
                labelAmount.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                labelAmount.setId(2);
                rowWrapper.addView(labelAmount);

                labelUnit = new TextView(context);
                LinearLayout.LayoutParams l3 = new LinearLayout.LayoutParams
                        (0, LinearLayout.LayoutParams.MATCH_PARENT, 109);
                labelUnit.setLayoutParams(l3);
                labelUnit.setGravity(Gravity.CENTER);
                labelUnit.setId(3);
                rowWrapper.addView(labelUnit);

                LinearLayout divider = new LinearLayout(context);
                AbsListView.LayoutParams dParams = new AbsListView.LayoutParams
                        (AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 1));
                divider.setLayoutParams(dParams);
                divider.setGravity(Gravity.CENTER);
                divider.setBackgroundColor(dividerColor);
                divider.setOrientation(LinearLayout.HORIZONTAL);
                divider.setId(4);
                view.addView(divider);
            } else {
                view = (LinearLayout) convertView;
                LinearLayout rowWrapper = (LinearLayout) view.findViewById(0);
                labelTitle = (TextView) view.findViewById(1);
                labelAmount = (TextView) view.findViewById(2);
                labelUnit = (TextView) view.findViewById(3);
            }

            // The ListView asks only for positions below getCount; footer rows are drawn from the
            // footer view and never come through here.
            OfferLabels data = items.get(position);
            TextStyler.applyText(labelTitle, data.getDescription(), textSize, textColor, null, 0, 1, TextUtils.TruncateAt.END, false);
            TextStyler.applyText(labelAmount, data.getTitle(), textSize, textColor, null, 0, 1, TextUtils.TruncateAt.END, false);

            TextStyler.applyText(labelUnit, data.getImageUrl(), rewardTextSize, rewardTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);

            return view;
        }
    }
}
