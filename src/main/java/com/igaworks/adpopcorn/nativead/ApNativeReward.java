/*
 * Shows a vertical ad unit: an optional header row with a caption and a shortcut to the offerwall,
 * above a horizontally paged list of reward campaigns fetched from the server. loadAd sends the
 * list request, and onNetResponseListener sends each reply to a handler chosen by request ID; the
 * list handler stores the campaigns and builds or refreshes the views. Tapping a card opens a
 * campaign dialog whose join button runs a two-step exchange: a check request, then a join
 * request. A successful join opens the returned redirect URL. A main-thread Handler can advance
 * the pager on a timer, and attach and detach events stop and resume it. Event outcomes go to the
 * optional ApNativeRewardEventListener.
 */
package com.igaworks.adpopcorn.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.CampaignDialog2;
import com.igaworks.adpopcorn.CampaignParser;
import com.igaworks.adpopcorn.DialogFactory;
import com.igaworks.adpopcorn.DisplayUtil;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.NetResponse;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.NetworkUtil;
import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.RewardAdapter;
import com.igaworks.adpopcorn.SessionState;
import com.igaworks.adpopcorn.SpaceItemDecoration;
import com.igaworks.adpopcorn.TextStyler;
import com.igaworks.adpopcorn.style.APSize;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the network callback for all three of its requests, so requests sent with IDs 34, 2
 * and 1 must keep matching the cases in onNetResponseListener.
 */
public class ApNativeReward extends LinearLayout implements NetworkController.NetResponseListener {
    /**
     * Passed to CampaignParser on every load; it stays at -1 until a positive value is set,
     * because the setter ignores zero and negative values.
     */
    private int maxCampaignCount = -1;
    public void setMaxCampaignCount(int maxCampaignCount) {
        if (maxCampaignCount > 0) {
            this.maxCampaignCount = maxCampaignCount;
        }
    }

    /**
     * Keeps the context only through a weak reference. The vertical orientation stacks the header
     * row above the pager in the order renderCampaigns adds them.
     */
    public ApNativeReward(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ApNativeReward(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextRef = new WeakReference<>(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Stays null until the first successful render creates it; rolling, joining and refreshing all
     * read the current page from it.
     */
    private ViewPager2 pager;
    private TextView rewardCountText;
    /**
     * Replaced on each successful load. Card clicks and joins index into it using the pager's
     * current item.
     */
    private List<SessionState> campaigns;
    private RewardAdapter adapter;
    /**
     * Counter used only by the rolling timer. It is reset to 0 on each render and is not synced
     * with manual swipes, so rolling continues from its own count after the user swipes.
     */
    private int currentPosition = 0;
    private Handler handler;
    private Runnable rollingRunnable;
    /**
     * Kept between loads and shown in the header; a reply without TotalRewardQuantity leaves the
     * previous value in place.
     */
    private long totalRewardQuantity = 0;
    /**
     * Holds the confirm dialog that showErrorDialog shows; the field lets a new error replace an
     * open one.
     */
    private DialogFactory.ConfirmDialog joinDialog;
    private DialogFactory.LoadingDialog loadingDialog;
    /**
     * Set by the card click listener before the join dialog opens. The check request and the
     * engagement action both read it, so joining assumes a card was clicked first.
     */
    private SessionState currentCampaign;
    private CampaignDialog2 campaignDialog;
    /**
     * Every view, dialog and request is built from this context; the casts to Activity in this
     * class require it to be an Activity.
     */
    private WeakReference<Context> contextRef;
    /**
     * Created lazily by loadAd or joinCampaign, then reused for all later requests.
     */
    private NetworkController requestClient;

    private ApNativeRewardEventListener eventListener;


    //UI 설정용 변수
    private boolean enableAutoRolling = false;
    /**
     * Measured in seconds and converted to milliseconds when posted; a value of 0 or less turns
     * rolling off.
     */
    private int autoRollingTriggerTime = 4;
    private String nameText = "참여하고 적립받기";
    private int nameTextColor = Color.parseColor("#191919");

    private boolean enableOfferwallShortcut = true;
    private String offerwallShortcutText = "더 받기";
    private int offerwallShortcutTextColor = Color.parseColor("#292A2E");
    private int offerwallShortcutRewardTextColor = Color.parseColor("#292A2E");
    private int titleTextColor = Color.parseColor("#191919");
    private int titleTextSizeDp = 16;
    private int descTextColor = Color.parseColor("#191919");
    private int descTextSizeDp = 14;
    private boolean ctaBtnLineType = false;
    /**
     * -100 means no custom icon, so renderCampaigns skips loading a drawable.
     */
    private int rewardIconResourceId = -100;
    private APSize rewardIconResourceSize = new APSize(0, 0);
    private int ctaTextColor = Color.parseColor("#ffffff");
    private int ctaBtnColor = Color.parseColor("#3d5cff");
    private boolean hiddenTopArea = false;
    private int contentsBgColor = Color.parseColor("#ffffff");
    private int contentsLineColor = Color.parseColor("#eeeeee");
    /**
     * When true, the shortcut only notifies the listener and does not open the offerwall.
     */
    private boolean useCustomShortCutEvent = false;

    /**
     * Assigned in loadAd. The join flow and every error dialog read their texts from it, so they
     * rely on loadAd having run first.
     */
    private AppConfig requestInfo;

    /**
     * Sends the campaign list request asynchronously; the outcome arrives later through
     * onNetResponseListener as request 34. Failures while building the request go to the listener
     * as code 9999.
     */
    public void loadAd() {

        try {

            Logger.log(contextRef.get(), ApNativeReward.class.getSimpleName(), "InFeed Native View loadAd", 3);

            requestInfo = AppConfig.getInstance();
            requestInfo.load();

            // Reusing the client keeps one controller for the list, check and join requests.
            if (requestClient == null) {
                requestClient = new NetworkController(contextRef.get());
            }

            // The global test flag chooses between the staging and production endpoints; the
            // request ID is the same for both.
            if (AdPopcornManager.testMode) {
                requestClient.requestWithUrl(34, "https://api-staging.rewards.example/ap/v1/sdk/media/NativeRewardInfeed", this);
            } else {
                requestClient.requestWithUrl(34, "https://api.rewards.example/ap/v1/sdk/media/NativeRewardInfeed", this);
            }

            if (contextRef.get() != null){
                AdPopcornManager.getInstance(contextRef.get()).collectAction("load_native_infeed_ad", "");
            }

        } catch (Exception e) {
            // This only covers errors thrown while the request is being started, not failures in
            // the reply.
            ApNativeRewardError error = new ApNativeRewardError(9999, "Unknown exception");
            if (eventListener != null) {
                eventListener.onNativeAdLoadFailed(error);
            }
        }

    }

    /**
     * Sends each reply to its handler by request ID. IDs that match no case are ignored, and any
     * exception a handler lets out is caught and dropped here.
     */
    @Override
    public void onNetResponseListener(int requestID, NetResponse response) {
        try {
            switch (requestID) {
                case 34:
                    handleLoadAdResponse(response);
                    break;
                case 2:
                    handleCheckCampaignResponse(response);
                    break;
                case 1:
                    handleJoinCampaignResponse(response);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns the list reply into either a render plus onNativeAdLoadSuccess or a single
     * onNativeAdLoadFailed. A timeout gives 5000, a false Result gives the server's code and
     * message, no parsable campaigns gives 1000, a null or empty body gives 200, and any exception
     * gives 9999.
     */
    private void handleLoadAdResponse(NetResponse response) {
        try {
            // A timed-out response is reported to the listener as a server timeout with
            // code 5000.
            if (response != null && response.isTimedOut()) {
                Logger.log(contextRef.get(), ApNativeReward.class.getSimpleName(), "callbackLoadNativeAd timeout", 3);
                if (eventListener != null) {
                    ApNativeRewardError timeoutError = new ApNativeRewardError(5000, "Server Timeout");
                    eventListener.onNativeAdLoadFailed(timeoutError);
                }
            } else if (response != null && response.getTitle().length() > 0) {
                // The JSON body is carried in the response's title, which both this parse and
                // CampaignParser read.
                JSONObject object = new JSONObject(response.getTitle());

                boolean result = false;
                int resultCode = 0;
                String resultMsg = "";

                // Missing keys keep their defaults, so a reply without Result counts as a failure,
                // reported with code 0 and an empty message.
                if (object.has("Result")) {
                    result = object.getBoolean("Result");
                }

                if (object.has("ResultCode")) {
                    resultCode = object.getInt("ResultCode");
                }

                if (object.has("ResultMsg")) {
                    resultMsg = object.getString("ResultMsg");
                }

                // Read before Result is checked, so even a failed reply can update the count shown
                // on the next render.
                if(object.has("TotalRewardQuantity")){
                    totalRewardQuantity = object.getInt("TotalRewardQuantity");
                }

                if (result) {
                    Logger.log(contextRef.get(), ApNativeReward.class.getSimpleName(), "callbackLoadNativeAd Infeed success", 3);

                    // The limit is passed through as stored, so a null result here is the only
                    // case reported as no fill.
                    campaigns = CampaignParser.parseCampaigns(contextRef.get(), response.getTitle(), maxCampaignCount);

                    if (campaigns != null) {
                        renderCampaigns();
                        if (eventListener != null) {
                            eventListener.onNativeAdLoadSuccess();
                        }
                    } else {
                        Logger.log(contextRef.get(), ApNativeReward.class.getSimpleName(), "callbackLoadNativeAd Infeed success, but no Ad", 3);

                        ApNativeRewardError noFillError = new ApNativeRewardError(1000, "Can not find available campaign");
                        if (eventListener != null) {
                            eventListener.onNativeAdLoadFailed(noFillError);
                        }
                    }

                    // Runs after both the success and the no-fill branches whenever Result is
                    // true.
                    scheduleAutoRolling();
                } else {
                    Logger.log(contextRef.get(), ApNativeReward.class.getSimpleName(), "callbackLoadNativeAd Infeed fail", 3);

                    ApNativeRewardError error = new ApNativeRewardError(resultCode, resultMsg);

                    if (eventListener != null) {
                        eventListener.onNativeAdLoadFailed(error);
                    }
                }
            } else if (eventListener != null) {
                eventListener.onNativeAdLoadFailed(new ApNativeRewardError(200, "Exception"));
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (eventListener != null) {
                ApNativeRewardError unknownError = new ApNativeRewardError(9999, "Unknown exception");
                eventListener.onNativeAdLoadFailed(unknownError);
            }
        }
    }

    /**
     * On the first call, with no adapter yet, builds the header row and pager once. Later calls
     * reuse those views, go back to page 0, swap in the new campaigns and update only the reward
     * count text. Header settings changed after the first render therefore have no effect.
     */
    private void renderCampaigns() {

        if (adapter != null) {
            // Jumping to page 0 before swapping items keeps the pager and the rolling counter in
            // step with the new list.
            pager.setCurrentItem(0);
            adapter.setItems(campaigns);
            currentPosition = 0;
            adapter.notifyDataSetChanged();

            String totalRewardQuantityText;
            try {
                // Groups thousands with the default locale's separator, so 12345 becomes "12,345"
                // in a comma locale. If formatting throws, the raw number is shown.
                totalRewardQuantityText = new DecimalFormat("###,###").format(totalRewardQuantity);
            } catch (Exception e) {
                totalRewardQuantityText = totalRewardQuantity + "";
            }

            if (rewardCountText != null) {
                TextStyler.applyText(rewardCountText, totalRewardQuantityText, 14, offerwallShortcutRewardTextColor, null, 0, 1, TextUtils.TruncateAt.END, true);
            }
        } else {

            // The header row spans the screen width minus 40dp, so on a 1080px screen at density 3
            // it is 1080 - 120 = 960px wide.
            DisplayUtil.init((Activity) contextRef.get());
            int width = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(contextRef.get(), 40);

            Drawable drawable = null;
            // The custom icon is loaded only when a resource ID other than the -100 default was
            // set.
            if (getRewardIconResourceId() != -100) {
                drawable = getContext().getDrawable(getRewardIconResourceId());
            }

            // When the top area is hidden, rewardCountText stays null, and the refresh path then
            // skips updating the count.
            if (!hiddenTopArea) {
                LinearLayout ll = new LinearLayout(contextRef.get());

                // The row has a fixed height of 19dp with a 12dp gap below it before the pager.
                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(width, DisplayUtil.dpToPx(contextRef.get(), 19));

                llParam.gravity = Gravity.CENTER;
                llParam.bottomMargin = DisplayUtil.dpToPx(contextRef.get(), 12);

                ll.setLayoutParams(llParam);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER);

                addView(ll);

                TextView nameTextView = new TextView(contextRef.get());
                // A width of 0 with weight 1 makes the caption take all space the shortcut views
                // leave, so a long caption is cut off instead of pushing them out.
                LinearLayout.LayoutParams nameTextViewParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

                nameTextViewParams.rightMargin = DisplayUtil.dpToPx(contextRef.get(), 8);

                nameTextView.setLayoutParams(nameTextViewParams);
                nameTextView.setGravity(Gravity.LEFT|Gravity.BOTTOM);

                ll.addView(nameTextView);

                TextStyler.applyText(nameTextView, nameText, 16, nameTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);

                // The count, the label and the arrow icon all call openOfferwallShortcut, so the
                // whole right side works as one tap target.
                if (enableOfferwallShortcut) {
                    rewardCountText = new TextView(contextRef.get());

                    LinearLayout.LayoutParams rewardCountTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    rewardCountText.setLayoutParams(rewardCountTextParams);
                    rewardCountText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    rewardCountText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openOfferwallShortcut();
                        }
                    });

                    String totalRewardQuantityText;
                    try {
                        totalRewardQuantityText = new DecimalFormat("###,###").format(totalRewardQuantity);
                    } catch (Exception e) {
                        totalRewardQuantityText = totalRewardQuantity + "";
                    }

                    TextStyler.applyText(rewardCountText, totalRewardQuantityText, 14, offerwallShortcutRewardTextColor, null, 0, 1, TextUtils.TruncateAt.END, true);
                    ll.addView(rewardCountText);

                    TextView textMore = new TextView(contextRef.get());
                    LinearLayout.LayoutParams textMoreParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(contextRef.get(), 19));
                    textMoreParams.leftMargin = DisplayUtil.dpToPx(contextRef.get(), 4);

                    textMore.setLayoutParams(textMoreParams);
                    textMore.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    textMore.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openOfferwallShortcut();
                        }
                    });

                    TextStyler.applyText(textMore, offerwallShortcutText, 14, offerwallShortcutTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);
                    ll.addView(textMore);

                    ImageView imageMore = new ImageView(contextRef.get());
                    LinearLayout.LayoutParams imageMoreParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(contextRef.get(), 16), DisplayUtil.dpToPx(contextRef.get(), 17));

                    imageMoreParams.leftMargin = DisplayUtil.dpToPx(contextRef.get(), 2);
                    imageMoreParams.gravity = Gravity.TOP;

                    imageMore.setLayoutParams(imageMoreParams);
                    imageMore.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageMore.setImageResource(R.drawable.ap_reward_native_more_2);
                    imageMore.setColorFilter(offerwallShortcutTextColor, PorterDuff.Mode.SRC_ATOP);

                    imageMore.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openOfferwallShortcut();
                        }
                    });

                    // The icon takes the configured dp size and sits to the left of the count, 4dp
                    // away. The try/catch leaves the count without an icon if anything here fails.
                    try {
                        if (rewardCountText != null) {

                            drawable.setBounds(0, 0, DisplayUtil.dpToPx(contextRef.get(), rewardIconResourceSize.width), DisplayUtil.dpToPx(contextRef.get(), rewardIconResourceSize.height));
                            rewardCountText.setCompoundDrawables(drawable, null, null, null);
                            rewardCountText.setCompoundDrawablePadding(DisplayUtil.dpToPx(contextRef.get(), 4));
                        }
                    }catch (Exception e){
                    }

                    ll.addView(imageMore);
                }
            }

            // A fixed height of 82dp; the pager is added after the header so it appears below it.
            pager = new ViewPager2(contextRef.get());

            FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(contextRef.get(), 82));

            pager.setLayoutParams(pagerParams);

            // Card taps go to campaignClickListener, and the adapter also receives this view.
            adapter = new RewardAdapter(contextRef.get(), campaigns, campaignClickListener, this);
            pager.setAdapter(adapter);
            // Keeps up to 3 pages on each side attached, so partly visible neighbouring cards are
            // already laid out.
            pager.setOffscreenPageLimit(3);

            // The 30dp offset is the 10dp peek plus the 20dp item spacing added below.
            int nextItemVisibleOffset = DisplayUtil.dpToPx(contextRef.get(), 10) + DisplayUtil.dpToPx(contextRef.get(), 20); //다음 아이템이 노출되는 폭

            pager.setPageTransformer(new ViewPager2.PageTransformer() {
                @Override
                public void transformPage(@NonNull View view, float position) {
                    // Each page moves left in proportion to its distance from the centre: with a
                    // 30dp offset, the next page (position 1) moves 30dp left and shows its edge,
                    // while the current page (position 0) stays put.
                    view.setTranslationX(-nextItemVisibleOffset * position);
                }
            });

            // Adds 20dp between pages; the transformer's offset counts this gap so that the next
            // card shows 10dp.
            pager.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dpToPx(contextRef.get(), 20)));

            addView(pager);
            currentPosition = 0;
        }
    }

    /**
     * Starts or restarts the timer on the main looper. Nothing is posted when rolling is disabled
     * or the trigger time is 0 or less. The first advance comes after triggerTime × 1000 ms, for
     * example 4000 ms for the default 4.
     */
    private void scheduleAutoRolling() {
        try {
            if (enableAutoRolling) {
                if (autoRollingTriggerTime > 0) {
                    Logger.log(contextRef.get(), ApNativeReward.class.getSimpleName(), "Enable autoRolling : " + autoRollingTriggerTime, 3);

                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }

                    // One runnable is reused for the life of the view, so removeCallbacks below
                    // can cancel it. It reads the trigger time each time it runs, so a changed
                    // value applies from the next advance on.
                    if (rollingRunnable == null) {
                        rollingRunnable = new Runnable() {
                            @Override
                            public void run() {
                                advancePage(autoRollingTriggerTime * 1000);
                            }

                        };
                    }

                    // Removing before posting keeps repeated loads or attaches from queuing more
                    // than one rolling chain.
                    handler.removeCallbacks(rollingRunnable);
                    handler.postDelayed(rollingRunnable, autoRollingTriggerTime * 1000);
                } else {
                    Logger.log(contextRef.get(), ApNativeReward.class.getSimpleName(), "autoRolling time 0", 3);
                }
            } else {
                Logger.log(contextRef.get(), ApNativeReward.class.getSimpleName(), "Disable autoRolling", 3);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Moves to the next page and posts itself again. With 3 campaigns the counter goes 1, 2, 0, 1
     * and so on. With zero or one campaign it does not post again, so rolling stops.
     */
    private void advancePage(int interval) {
        try {
            currentPosition++;

            if (campaigns != null && campaigns.size() > 1) {
                if (currentPosition >= campaigns.size()) {
                    currentPosition = 0;
                }

                pager.setCurrentItem(currentPosition);
                handler.postDelayed(rollingRunnable, interval);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rolling that was stopped on detach starts again once the view is attached.
        if (rollingRunnable != null) {
            scheduleAutoRolling();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null && rollingRunnable != null) {
            handler.removeCallbacks(rollingRunnable);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Takes the campaign on the current page, stores it as currentCampaign and opens the campaign
     * dialog with joinClickListener attached. The listener is told about the click after the
     * dialog is shown.
     */
    OnClickListener campaignClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                currentCampaign = campaigns.get(pager.getCurrentItem());

                campaignDialog = new CampaignDialog2(contextRef.get(), DialogFactory.getTheme(contextRef.get()), currentCampaign, requestInfo, joinClickListener, isLandscape(contextRef.get()), true);
                campaignDialog.show();
                // Clearing the field on dismiss means a later click always builds a new dialog.
                campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (campaignDialog != null) {
                            campaignDialog = null;
                        }
                    }
                });

                if(eventListener != null){
                    eventListener.onCampaignClicked();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Joins the campaign on the current page. joinCampaign still sends the check with
     * currentCampaign's auth, which the card click set.
     */
    OnClickListener joinClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pager != null) {
                joinCampaign(pager.getCurrentItem());
            }
        }
    };

    /**
     * First step of a join: after the null checks it shows the loading dialog and posts the check
     * request as ID 2. The loading dialog stays up until the check or join handler dismisses it.
     */
    private void joinCampaign(int position) {
        try {
            if (campaigns == null || campaigns.get(position) == null) {
                Logger.log(contextRef.get(), ApNativeReward.class.getSimpleName(), "JoinCampaign failed", 3);
                return;
            }

            Logger.log(contextRef.get(), ApNativeReward.class.getSimpleName(), "JoinCampaign", 3);

            if (requestClient == null) {
                requestClient = new NetworkController(contextRef.get());
            }

            showLoadingDialog();

            JSONObject requestMessage = new JSONObject();
            // The check request sends the campaign's own auth; the join request later uses the
            // Auth that the check reply returns instead.
            requestMessage.put("auth", currentCampaign.getAuth());
            requestMessage.put("network", NetworkUtil.getNetworkType(contextRef.get()));

            if (AdPopcornManager.testMode) {
                requestClient.requestPostJson(2, "https://api-staging.rewards.example/ap/v1/sdk/media/checkcampaign", requestMessage, this);
            } else {
                requestClient.requestPostJson(2, "https://api.rewards.example/ap/v1/sdk/media/checkcampaign", requestMessage, this);
            }
        } catch (Exception e) {
            Logger.log(contextRef.get(), ApNativeReward.class.getSimpleName(), "JoinCampaign failed : " + e.getMessage(), 3);
            // Errors before the request is sent fall back to the generic network error dialog.
            showErrorDialog(requestInfo.noticeTitle, requestInfo.networkErrorMessage);
        }
    }

    /**
     * Handles the check reply. If Result is true it sends the join request as ID 1 and leaves the
     * loading dialog up. Otherwise it closes the loading dialog and shows an error: code 2000 gets
     * the check-campaign message and every other code gets the unavailable-campaign message.
     */
    private void handleCheckCampaignResponse(NetResponse response) {
        try {
            if (response != null && response.isTimedOut()) {
                dismissLoadingDialog();
                showErrorDialog(requestInfo.errorTitle, requestInfo.networkErrorMessage);
            } else if (response != null && response.getTitle().length() > 0) {
                Logger.log(contextRef.get(), ApNativeReward.class.getSimpleName(), "callbackCheckCampaign result = " + response.getTitle(), 3);

                JSONObject result = new JSONObject(response.getTitle());
                // ResultCode and Result are required; if either is missing, a JSONException leads
                // to the network error dialog below. Other exceptions go up to
                // onNetResponseListener.
                int resultCode = result.getInt("ResultCode");
                boolean resultState = result.getBoolean("Result");
                if (resultState) {
                    // The Auth from the check reply authorises the join request, so the join step
                    // can only follow a successful check.
                    String auth = result.getString("Auth");

                    if (contextRef.get() != null){
                        AdPopcornManager.getInstance(contextRef.get()).collectAction("media_offerwall_tab_content_engagement", currentCampaign.getCampaignKey());
                    }


                    JSONObject message = new JSONObject();
                    message.put("auth", auth);
                    message.put("network", NetworkUtil.getNetworkType(contextRef.get()));
                    // Channel code 7 is sent with every join from this view.
                    message.put("channel_code", 7);
                    if (AdPopcornManager.testMode) {
                        requestClient.requestPostJson(1, "https://api-staging.rewards.example/ap/v1/sdk/media/joincampaign", message, this);
                    } else {
                        requestClient.requestPostJson(1, "https://api.rewards.example/ap/v1/sdk/media/joincampaign", message, this);
                    }
                } else {
                    dismissLoadingDialog();

                    if (resultCode == 2000) {
                        showErrorDialog(requestInfo.noticeTitle, requestInfo.checkCampaignErrorMessage);
                    } else {
                        showErrorDialog(requestInfo.errorTitle, requestInfo.unavailableCampaignMessage);
                    }
                }
            } else {
                dismissLoadingDialog();
                showErrorDialog(requestInfo.noticeTitle, requestInfo.emptyResponseMessage);
            }
        } catch (JSONException e) {
            dismissLoadingDialog();
            showErrorDialog(requestInfo.errorTitle, requestInfo.networkErrorMessage);
            e.printStackTrace();
        }
    }

    /**
     * Final step of a join. On success it opens the redirect URL in a new task and redraws the
     * current card. On failure, codes 999 and 1000 show the generic join-failed text and other
     * codes show the server's ResultMsg. A null body, an empty body or any exception shows an
     * error dialog.
     */
    private void handleJoinCampaignResponse(NetResponse response) {
        try {
            if (response != null && response.isTimedOut()) {
                dismissLoadingDialog();

                showErrorDialog(requestInfo.errorTitle, requestInfo.networkErrorMessage);
            } else if (response != null && response.getTitle().length() > 0) {
                Logger.log(contextRef.get(), ApNativeReward.class.getSimpleName(), "callbackJoinCampaign result = " + response.getTitle(), 3);

                JSONObject result = new JSONObject(response.getTitle());
                boolean resultState = result.getBoolean("Result");
                String resultMsg = result.getString("ResultMsg");
                int resultCode = result.getInt("ResultCode");
                String redirectUrl = "";
                // A missing or JSON-null RedirectURL leaves the empty string, which is parsed into
                // the intent as it is.
                if (result.has("RedirectURL") && !result.isNull("RedirectURL")) {
                    redirectUrl = result.getString("RedirectURL");
                }

                if (resultState) {
                    Logger.log(contextRef.get(), ApNativeReward.class.getSimpleName(), "callbackJoinCampaign success, redirectURL = " + redirectUrl, 3);

                    dismissLoadingDialog();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets startActivity work even when the stored context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(redirectUrl));

                    contextRef.get().startActivity(intent);

                    // Re-setting the items and refreshing the current slot redraws that card after
                    // joining; the shown page is the one the user joined.
                    adapter.setItems(campaigns);
                    adapter.notifyItemChanged(pager.getCurrentItem());
                } else {
                    dismissLoadingDialog();

                    if (resultCode == 999 || resultCode == 1000) {
                        showErrorDialog(requestInfo.joinErrorTitle, requestInfo.joinFailedMessage);
                    } else {
                        showErrorDialog(requestInfo.joinErrorTitle, resultMsg);
                    }
                }
            } else {
                dismissLoadingDialog();
                showErrorDialog(requestInfo.noticeTitle, requestInfo.emptyResponseMessage);
            }
        } catch (Exception e) {
            dismissLoadingDialog();
            showErrorDialog(requestInfo.errorTitle, requestInfo.networkErrorMessage);
            e.printStackTrace();
        }
    }

    /**
     * Closes the loading dialog and any earlier confirm dialog first, so at most one error dialog
     * is open at a time. The dialog cannot be cancelled, so only its button closes it. Any failure
     * while showing it is dropped.
     */
    private void showErrorDialog(String caption, String msg) {
        dismissLoadingDialog();
        dismissJoinDialog();

        String btnText = requestInfo.confirmButtonText;
        try {
            joinDialog = new DialogFactory.ConfirmDialog(contextRef.get(), DialogFactory.getTheme(contextRef.get()), caption, msg, -1, btnText, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissJoinDialog();
                }
            }, isLandscape(contextRef.get()), false);
            joinDialog.setCancelable(false);
            joinDialog.setCanceledOnTouchOutside(false);
            joinDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Only clears the field when the dialog is showing; a dialog already closed some other way
     * stays referenced until the next call.
     */
    private void dismissJoinDialog() {
        if (joinDialog != null && joinDialog.isShowing()) {
            joinDialog.dismiss();
            joinDialog = null;
        }
    }

    /**
     * Shows a non-cancellable spinner only while the Activity is not finishing. If the cast or the
     * show fails, no spinner is shown and the join request still goes out.
     */
    private void showLoadingDialog() {
        try {
            if (((Activity) contextRef.get()).isFinishing() == false) {
                loadingDialog = new DialogFactory.LoadingDialog(contextRef.get(), DialogFactory.getTheme(contextRef.get()));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Safe to call repeatedly; the handlers call it on every path, and showErrorDialog calls it
     * again.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Returns true only for a landscape Activity configuration; any exception, including a context
     * that is not an Activity, gives false.
     */
    private boolean isLandscape(Context context) {
        try {
            Configuration config = ((Activity) context).getResources().getConfiguration();
            if (config != null) {
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    public void setNativeRewardEventListener(ApNativeRewardEventListener eventListener){
        this.eventListener = eventListener;
    }

    /**
     * The listener is notified whether or not the built-in offerwall opens, so with a custom event
     * the listener alone handles the tap.
     */
    private void openOfferwallShortcut() {
        if (useCustomShortCutEvent == false) {
            Adpopcorn.openOfferwall(contextRef.get());
        }

        if(eventListener != null){
            eventListener.onShortcutClicked();
        }
    }

    /**
     * Read only when the views are first built, so it must be set before the first successful
     * load.
     */
    public void setHiddenTopArea(boolean _hiddenTopArea) {
        this.hiddenTopArea = _hiddenTopArea;
    }

    /**
     * Read each time scheduleAutoRolling runs, after a successful load and on re-attach. Disabling
     * it does not cancel a rolling chain that is already queued.
     */
    public void setEnableAutoRolling(boolean enableAutoRolling) {
        this.enableAutoRolling = enableAutoRolling;
    }

    public boolean isEnableAutoRolling() {
        return enableAutoRolling;
    }

    /**
     * Multiplied by 1000 to get the delay in milliseconds; 0 or less stops new scheduling, and a
     * running chain picks up the new value on its next step.
     */
    public void setAutoRollingTriggerTime(int _autoRollingTriggerTime) {
        this.autoRollingTriggerTime = _autoRollingTriggerTime;
    }

    public int getAutoRollingTriggerTime() {
        return autoRollingTriggerTime;
    }

    /**
     * Like the other header settings, the caption is applied only when the header row is first
     * built.
     */
    public void setNameText(String _nameText) {
        this.nameText = _nameText;
    }

    public String getNameText() {
        return nameText;
    }

    public void setNameTextColor(int _nameTextColor) {
        this.nameTextColor = _nameTextColor;
    }

    public int getNameTextColor() {
        return nameTextColor;
    }

    /**
     * Checked only during the first build; turning it off leaves the count, label and arrow out of
     * the header row.
     */
    public void setEnableOfferwallShortcut(boolean enableOfferwallShortcut) {
        this.enableOfferwallShortcut = enableOfferwallShortcut;
    }

    public boolean isEnableOfferwallShortcut() {
        return enableOfferwallShortcut;
    }

    public void setOfferwallShortcutText(String _offerwallShortcutText) {
        this.offerwallShortcutText = _offerwallShortcutText;
    }

    public String getOfferwallShortcutText() {
        return offerwallShortcutText;
    }

    public void setOfferwallShortcutTextColor(int _offerwallShortcutTextColor) {
        this.offerwallShortcutTextColor = _offerwallShortcutTextColor;
    }

    public int getOfferwallShortcutTextColor() {
        return offerwallShortcutTextColor;
    }

    /**
     * Applied to the count at first build and again on every later render, unlike the other header
     * colours.
     */
    public void setOfferwallShortcutRewardTextColor(int _offerwallShortcutRewardTextColor) {
        this.offerwallShortcutRewardTextColor = _offerwallShortcutRewardTextColor;
    }

    public int getOfferwallShortcutRewardTextColor() {
        return offerwallShortcutRewardTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextSizeDp(int _titleTextSizeDp) {
        this.titleTextSizeDp = _titleTextSizeDp;
    }

    public int getTitleTextSizeDp() {
        return titleTextSizeDp;
    }

    public void setDescTextColor(int _descTextColor) {
        this.descTextColor = _descTextColor;
    }

    public int getDescTextColor() {
        return descTextColor;
    }

    public void setDescTextSizeDp(int _descTextSizeDp) {
        this.descTextSizeDp = _descTextSizeDp;
    }

    public int getDescTextSizeDp() {
        return descTextSizeDp;
    }

    public void setCtaBtnLineType(boolean ctaBtnLineType) {
        this.ctaBtnLineType = ctaBtnLineType;
    }


    public boolean isCtaBtnLineType() {
        return ctaBtnLineType;
    }

    /**
     * Any value except -100 is loaded as a drawable in the header at first build, so it must be a
     * valid drawable resource.
     */
    public void setRewardIconResourceId(int rewardIconResourceId) {
        this.rewardIconResourceId = rewardIconResourceId;
    }

    public int getRewardIconResourceId() {
        return rewardIconResourceId;
    }

    /**
     * Width and height are in dp and set the icon bounds next to the reward count; the default 0 ×
     * 0 gives zero-size bounds.
     */
    public void setRewardIconResourceSize(APSize rewardIconResourceSize) {
        this.rewardIconResourceSize = rewardIconResourceSize;
    }

    public APSize getRewardIconResourceSize() {
        return rewardIconResourceSize;
    }

    public void setCtaTextColor(int _ctaTextColor) {
        this.ctaTextColor = _ctaTextColor;
    }

    public int getCtaTextColor() {
        return ctaTextColor;
    }

    public void setCtaBtnColor(int _ctaBtnColor) {
        this.ctaBtnColor = _ctaBtnColor;
    }

    public int getCtaBtnColor() {
        return ctaBtnColor;
    }

    public boolean isHiddenTopArea() {
        return hiddenTopArea;
    }

    public void setContentsBgColor(int _contentsBgColor) {
        this.contentsBgColor = _contentsBgColor;
    }

    public int getContentsBgColor()
    {
        return contentsBgColor;
    }

    public void setContentsLineColor(int _contentsLineColor) {
        this.contentsLineColor = _contentsLineColor;
    }

    public int getContentsLineColor() {
        return contentsLineColor;
    }

    public boolean isUseCustomShortCutEvent() {
        return this.useCustomShortCutEvent;
    }

    /**
     * Changes the shortcut's behaviour from the next tap on, because openOfferwallShortcut reads
     * the field each time.
     */
    public void setUseCustomShortCutEvent(boolean _useCustomShortCutEvent) {
        this.useCustomShortCutEvent = _useCustomShortCutEvent;
    }
}
