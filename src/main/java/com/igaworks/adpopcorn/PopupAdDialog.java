/*
 * Shows a popup ad as a dialog built entirely in code, in a portrait or landscape arrangement
 * chosen at construction, with an image, a title and description over a gradient, a reward button,
 * and controls to close it or hide the campaign. onCreate sets the window dimming, loads the
 * shared AppConfig text into campaignInfo and creates three drawables before it builds the layout,
 * because both layout builders read those fields. Tapping the reward button shows a loading dialog
 * and posts a join request with request code 1. The network callback routes that code to
 * handleJoinResponse, which either opens the returned redirect URL with an ACTION_VIEW intent or
 * shows a confirm dialog with a result or error message. Some close paths store the campaign key
 * through PreferenceStore.hidePopupAd when the user asks not to see the ad again.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.StyleConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own NetResponseListener, so the reply to the join request comes back to
 * onNetResponseListener on this same instance. Each instance serves the one PopupAdData passed to
 * its constructor.
 */
public class PopupAdDialog extends Dialog implements NetworkController.NetResponseListener {
    /**
     * Tag passed to Logger for the join-response log lines.
     */
    private final String logTag = "APPopupAdDialog";
    /**
     * Host context. Views are built with its application context, but showLoading casts this value
     * to Activity. When it is not an Activity the cast throws, the exception is swallowed and no
     * loading dialog appears.
     */
    private Context context;
    private PopupAdData adData;
    /**
     * Shared text for labels and messages. It is null until onCreate assigns it, so neither layout
     * builder nor any result handler may run before that.
     */
    private AppConfig campaignInfo;
    /**
     * Fixed at construction. onCreate uses it to choose createLandscapeLayout over
     * createPortraitLayout, and showResultPopup passes it on to the result dialog.
     */
    private boolean landscape;
    /**
     * Only the landscape layout creates this, so it stays null in portrait. In that case
     * onCloseRequested never stores the campaign key, and the null checks around it depend on
     * this.
     */
    private CheckBoxView2 checkBox;
    /**
     * The result popup currently in use. Each showResultPopup call replaces it, and its confirm
     * button clears it after closing it.
     */
    private DialogFactory.ConfirmDialog resultDialog;
    /**
     * Set by showLoading and cleared by dismissLoading, so extra dismiss calls do nothing.
     */
    private DialogFactory.LoadingDialog loadingDialog;
    /**
     * Created on the first reward tap and reused for every later tap.
     */
    private NetworkController apiRequester;
    /**
     * Vertical fade from fully transparent to opaque black, drawn behind the portrait title block.
     * Built in onCreate.
     */
    private GradientDrawable topGradient;
    /**
     * Vertical fade from transparent to #cc000000, drawn behind the landscape title block. It ends
     * in the same colour as the landscape bottom bar, so the two meet without a visible edge.
     */
    private GradientDrawable bottomGradient;
    /**
     * Rounded fill behind the reward button in both layouts.
     */
    private GradientDrawable rewardButtonBackground;

    /**
     * Only stores its arguments; no views exist until onCreate. data must be non-null by the time
     * the dialog is shown, because both layouts and the join request call its getters without a
     * check.
     */
    public PopupAdDialog(Context c, int theme, boolean isLandscape, PopupAdData data) {
        super(c, theme);
        this.context = c;
        this.landscape = isLandscape;
        this.adData = data;
    }

    /**
     * Builds a column that fills the window: a flexible spacer, a fixed 420dp body, another
     * flexible spacer, then a 48dp action bar. Inside the body FrameLayout the image fills the top
     * 325dp and a 95dp black area sits at the bottom. The 180dp gradient overlay has a 95dp bottom
     * margin, so its lower edge lands at 420 - 95 = 325dp, exactly where the image ends.
     */
    private View createPortraitLayout() {
        String title = adData.getTitle();
        String desc = adData.getDescription();
        String rewardCondition = adData.getRewardCondition();
        String rewardAmount = adData.getRewardAmount();

        // Every size is given in dp and converted to pixels for the device. The 300dp widths of
        // the image, overlay and bottom area match, so the stacked blocks line up in one column.
        int popupBodyWidth = DisplayUtil.dpToPx(context, 300);
        int popupBodyHeight = DisplayUtil.dpToPx(context, 420);
        int imageAreaHeight = DisplayUtil.dpToPx(context, 325);
        int titleAreaWidth = DisplayUtil.dpToPx(context, 300);
        int titleAreaHeight = DisplayUtil.dpToPx(context, 180);
        int bottomAreaWidth = DisplayUtil.dpToPx(context, 300);
        int bottomAreaHeight = DisplayUtil.dpToPx(context, 95);
        int rewardBtnWidth = DisplayUtil.dpToPx(context, 270);
        int rewardBtnHeight = DisplayUtil.dpToPx(context, 42);
        int actionBarHeight = DisplayUtil.dpToPx(context, 48);

        // Root layout
        LinearLayout rootLayout = new LinearLayout(context.getApplicationContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // Top spacer (flex)
        View topSpacer = new View(context.getApplicationContext());
        // Zero height with weight 1, paired with the equal bottom spacer. Together they split the
        // leftover height, centring the body in the space above the action bar, which stays pinned
        // to the bottom.
        topSpacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        rootLayout.addView(topSpacer);

        // Body container
        FrameLayout bodyLayout = new FrameLayout(context.getApplicationContext());
        // The body spans the full width, but each of its children has a fixed 300dp width and is
        // centred horizontally.
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, popupBodyHeight);
        bodyParams.gravity = Gravity.CENTER_HORIZONTAL;
        bodyLayout.setLayoutParams(bodyParams);

        // Ad image
        ImageView adImage = new ImageView(context.getApplicationContext());
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(popupBodyWidth, imageAreaHeight);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        // CENTER_CROP fills the 300x325dp box without distortion and trims whatever overflows. The
        // loader is asked for the same dp size.
        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(context, adData.getPortraitImageUrl(), adImage, DisplayUtil.dpToPx(context, 300), DisplayUtil.dpToPx(context, 325), null);
        adImage.setLayoutParams(imageParams);
        bodyLayout.addView(adImage);

        // Gradient overlay on ad image holding title and description
        LinearLayout imageOverlay = new LinearLayout(context.getApplicationContext());
        FrameLayout.LayoutParams imageOverlayParams = new FrameLayout.LayoutParams(titleAreaWidth, titleAreaHeight);
        imageOverlayParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Lifts the overlay clear of the 95dp black area. The gradient's opaque end then meets the
        // black block below it without a seam.
        imageOverlayParams.bottomMargin = bottomAreaHeight;
        imageOverlay.setOrientation(LinearLayout.VERTICAL);
        imageOverlay.setGravity(Gravity.BOTTOM);
        imageOverlay.setBackgroundDrawable(topGradient);
        imageOverlay.setLayoutParams(imageOverlayParams);
        bodyLayout.addView(imageOverlay);

        // Title text on gradient
        TextView titleText = new TextView(context.getApplicationContext());
        titleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Title and description styling come from StyleConfig keys that both layouts share, so
        // changing a key affects portrait and landscape alike.
        int titleSize = StyleConfig.getInstance().getInt("POPUP_AD_TITLE_TEXT_SIZE_DP");
        int titleColor = StyleConfig.getInstance().getInt("POPUP_AD_TITLE_TEXT_COLOR");
        TextStyler.applyText(titleText, title, titleSize, titleColor, null, 0, 0, TextUtils.TruncateAt.END, true);
        // The 15dp side padding lines the text up with the 15dp left margin of the reward
        // condition icon below. The 4dp bottom padding separates the title from the description.
        titleText.setPadding(DisplayUtil.dpToPx(context, 15), 0, DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 4));
        titleText.setGravity(Gravity.LEFT);
        imageOverlay.addView(titleText);

        // Description text on gradient
        TextView descText = new TextView(context.getApplicationContext());
        descText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int descSize = StyleConfig.getInstance().getInt("POPUP_AD_DESC_TEXT_SIZE_DP");
        int descColor = StyleConfig.getInstance().getInt("POPUP_AD_DESC_TEXT_COLOR");
        TextStyler.applyText(descText, desc, descSize, descColor, null, 0, 0, TextUtils.TruncateAt.END, false);
        descText.setPadding(DisplayUtil.dpToPx(context, 15), 0, DisplayUtil.dpToPx(context, 15), 0);
        descText.setGravity(Gravity.LEFT);
        imageOverlay.addView(descText);

        // Bottom black area container
        LinearLayout bottomArea = new LinearLayout(context.getApplicationContext());
        FrameLayout.LayoutParams bottomAreaParams = new FrameLayout.LayoutParams(bottomAreaWidth, bottomAreaHeight);
        // Gravity BOTTOM pins this 95dp block to the body's bottom edge, directly under the
        // overlay. The 180dp top margin plus 95dp fits inside the 420dp body.
        bottomAreaParams.topMargin = titleAreaHeight;
        bottomAreaParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bottomArea.setOrientation(LinearLayout.VERTICAL);
        bottomArea.setBackgroundColor(Color.parseColor("#000000"));
        bottomArea.setLayoutParams(bottomAreaParams);
        bodyLayout.addView(bottomArea);

        // Reward info row (icon + condition text)
        LinearLayout rewardInfoRow = new LinearLayout(context.getApplicationContext());
        LinearLayout.LayoutParams rewardInfoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Heights in the black area add up to its 95dp: a 10dp margin, the 18dp row, the button's
        // 10dp top margin, its 42dp height and a 15dp bottom margin.
        rewardInfoParams.topMargin = DisplayUtil.dpToPx(context, 10);
        rewardInfoRow.setOrientation(LinearLayout.HORIZONTAL);
        rewardInfoRow.setLayoutParams(rewardInfoParams);
        bottomArea.addView(rewardInfoRow);

        // Reward info icon
        ImageView infoIcon = new ImageView(context.getApplicationContext());
        LinearLayout.LayoutParams infoIconParams = new LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(context, 18), DisplayUtil.dpToPx(context, 18));
        infoIconParams.leftMargin = DisplayUtil.dpToPx(context, 15);
        infoIconParams.rightMargin = DisplayUtil.dpToPx(context, 6);
        infoIcon.setLayoutParams(infoIconParams);
        ImageLoader2.loadAssetImage(context, "igaw_ap_tcpa_ic_download_circle.png", infoIcon, false);
        int infoIconColor = StyleConfig.getInstance().getInt("PORTRAIT_POPUP_AD_REWARD_CONDITION_ICON_COLOR");
        // MULTIPLY tints the asset icon with a StyleConfig colour. Portrait and landscape use
        // separate keys, so each can have its own tint.
        infoIcon.setColorFilter(infoIconColor, PorterDuff.Mode.MULTIPLY);
        rewardInfoRow.addView(infoIcon);

        // Reward condition text
        TextView conditionText = new TextView(context.getApplicationContext());
        // The text has a fixed 18dp height equal to the icon's. With font padding off and vertical
        // centring, the text sits level with the icon.
        conditionText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 18)));
        int condTextSize = 12;
        int condTextColor = StyleConfig.getInstance().getInt("PORTRAIT_POPUP_AD_REWARD_CONDITION_TEXT_COLOR");
        TextStyler.applyText(conditionText, rewardCondition, condTextSize, condTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);
        conditionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        conditionText.setIncludeFontPadding(false);
        rewardInfoRow.addView(conditionText);

        // Reward button (centered)
        LinearLayout rewardBtn = new LinearLayout(context.getApplicationContext());
        // The 270dp button is centred in the 300dp area, leaving 15dp on each side.
        LinearLayout.LayoutParams rewardBtnParams = new LinearLayout.LayoutParams(rewardBtnWidth, rewardBtnHeight);
        rewardBtnParams.gravity = Gravity.CENTER;
        rewardBtnParams.topMargin = DisplayUtil.dpToPx(context, 10);
        rewardBtnParams.bottomMargin = DisplayUtil.dpToPx(context, 15);
        rewardBtn.setOrientation(LinearLayout.HORIZONTAL);
        rewardBtn.setGravity(Gravity.CENTER_VERTICAL);
        rewardBtn.setBackgroundDrawable(rewardButtonBackground);
        rewardBtn.setLayoutParams(rewardBtnParams);
        // Each tap calls requestJoinCampaign, which shows a new loading dialog and sends a new
        // request.
        rewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestJoinCampaign();
            }
        });
        bottomArea.addView(rewardBtn);

        // "+" amount text
        TextView amountText = new TextView(context.getApplicationContext());
        // Zero width with weight 1 lets the amount text take all the width left over after the
        // suffix and chevron. This pushes those two to the right end of the button.
        amountText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        int btnTextColor = StyleConfig.getInstance().getInt("POPUP_AD_REWARD_BTN_TEXT_COLOR");
        // The amount is prefixed with a plus sign; for example, a reward amount of "100" shows as
        // "+100".
        TextStyler.applyText(amountText, "+" + rewardAmount, 18, btnTextColor, null, 0, 0, TextUtils.TruncateAt.END, true);
        amountText.setPadding(DisplayUtil.dpToPx(context, 12), 0, DisplayUtil.dpToPx(context, 12), 0);
        amountText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rewardBtn.addView(amountText);

        // Reward suffix text
        TextView suffixText = new TextView(context.getApplicationContext());
        suffixText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Reads campaignInfo, which is why onCreate must assign it before this builder runs.
        TextStyler.applyText(suffixText, campaignInfo.rewardSuffix, 12, StyleConfig.getInstance().getInt("POPUP_AD_REWARD_BTN_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
        suffixText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rewardBtn.addView(suffixText);

        // Reward chevron icon
        ImageView chevronIcon = new ImageView(context.getApplicationContext());
        LinearLayout.LayoutParams chevronParams = new LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(context, 18), DisplayUtil.dpToPx(context, 18));
        chevronParams.leftMargin = DisplayUtil.dpToPx(context, 6);
        chevronParams.rightMargin = DisplayUtil.dpToPx(context, 12);
        chevronParams.gravity = Gravity.CENTER_VERTICAL;
        chevronIcon.setLayoutParams(chevronParams);
        ImageLoader2.loadAssetImage(context, "igaw_ap_tcpa_ic_chevron_circle_fill_right.png", chevronIcon, true);
        rewardBtn.addView(chevronIcon);

        // Add body layout to root
        rootLayout.addView(bodyLayout);

        // Bottom spacer (flex)
        View bottomSpacer = new View(context.getApplicationContext());
        // Bottom half of the flexible space; see the top spacer.
        bottomSpacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        rootLayout.addView(bottomSpacer);

        // Action bar (do-not-show-again + divider + close)
        LinearLayout actionBar = new LinearLayout(context.getApplicationContext());
        // Full-width bar with a light grey background and a fixed 48dp height, laid out as a row.
        actionBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBarHeight));
        actionBar.setOrientation(LinearLayout.HORIZONTAL);
        actionBar.setBackgroundColor(Color.parseColor("#f6f6f6"));
        rootLayout.addView(actionBar);

        // Do-not-show-again button
        TextView cancelBtn = new TextView(context.getApplicationContext());
        // The two buttons have equal weights, so they share the bar evenly on either side of the
        // 1dp divider.
        cancelBtn.setLayoutParams(new LinearLayout.LayoutParams(0, actionBarHeight, 1.0f));
        TextStyler.applyText(cancelBtn, campaignInfo.doNotShowAgainText, 14, Color.parseColor("#7f000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
        cancelBtn.setGravity(Gravity.CENTER);
        // Portrait has no checkbox, so this button stores the campaign key unconditionally before
        // closing. It does not go through onCloseRequested.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adData != null) {
                    // Runs before dismiss, so the choice is saved even though the dialog is
                    // closing.
                    PreferenceStore.getInstance().hidePopupAd(context, adData.getCampaignKey());
                }
                dismiss();
            }
        });
        actionBar.addView(cancelBtn);

        // Divider
        ImageView divider = new ImageView(context.getApplicationContext());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 1), LinearLayout.LayoutParams.MATCH_PARENT);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.parseColor("#14000000"));
        actionBar.addView(divider);

        // Close button
        TextView confirmBtn = new TextView(context.getApplicationContext());
        confirmBtn.setLayoutParams(new LinearLayout.LayoutParams(0, actionBarHeight, 1.0f));
        TextStyler.applyText(confirmBtn, campaignInfo.confirmText, 14, Color.parseColor("#7f000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
        confirmBtn.setGravity(Gravity.CENTER);
        // Close only dismisses the dialog; it leaves the loading dialog and the stored preferences
        // untouched.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        actionBar.addView(confirmBtn);

        return rootLayout;
    }

    /**
     * Builds a centred column holding a 274dp body and a 24dp action bar. There are no spacers
     * here; the root's CENTER gravity centres both blocks. The image fills the whole 524x274dp
     * body, and the title overlay (0 to 204dp) and the 70dp dark bar (204 to 274dp) are drawn on
     * top of it. This layout adds a close image and a checkbox, and both of its closing controls
     * go through onCloseRequested.
     */
    private View createLandscapeLayout() {
        String title = adData.getTitle();
        String desc = adData.getDescription();
        String rewardCondition = adData.getRewardCondition();
        String rewardAmount = adData.getRewardAmount();

        int popupBodyWidth = DisplayUtil.dpToPx(context, 524);
        int popupBodyHeight = DisplayUtil.dpToPx(context, 274);
        int imageAreaHeight = DisplayUtil.dpToPx(context, 274);
        int titleAreaWidth = DisplayUtil.dpToPx(context, 524);
        int titleAreaHeight = DisplayUtil.dpToPx(context, 204);
        int bottomAreaWidth = DisplayUtil.dpToPx(context, 524);
        int bottomAreaHeight = DisplayUtil.dpToPx(context, 70);
        int rewardBtnWidth = DisplayUtil.dpToPx(context, 492);
        int rewardBtnHeight = DisplayUtil.dpToPx(context, 42);
        int actionBarHeight = DisplayUtil.dpToPx(context, 24);

        // Root layout
        LinearLayout rootLayout = new LinearLayout(context.getApplicationContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setGravity(Gravity.CENTER);

        // Body container
        FrameLayout bodyLayout = new FrameLayout(context.getApplicationContext());
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, popupBodyHeight);
        bodyParams.gravity = Gravity.CENTER_HORIZONTAL;
        bodyLayout.setLayoutParams(bodyParams);
        // Added to the root before its children are built. Its position in the column depends only
        // on the order of the addView calls, so it comes before the action bar.
        rootLayout.addView(bodyLayout);

        // Ad image
        ImageView adImage = new ImageView(context.getApplicationContext());
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(popupBodyWidth, imageAreaHeight);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loads the landscape image URL into the same centre-cropped frame as portrait.
        ImageLoader.load(context, adData.getLandscapeImageUrl(), adImage, DisplayUtil.dpToPx(context, 300), DisplayUtil.dpToPx(context, 325), null);
        adImage.setLayoutParams(imageParams);
        bodyLayout.addView(adImage);

        // Bottom gradient overlay on ad image holding title and description
        LinearLayout imageOverlay = new LinearLayout(context.getApplicationContext());
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(titleAreaWidth, titleAreaHeight);
        overlayParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // A 70dp bottom margin on a 204dp overlay inside the 274dp body places the overlay from 0
        // to 204dp. It ends exactly where the dark bar begins.
        overlayParams.bottomMargin = bottomAreaHeight;
        imageOverlay.setOrientation(LinearLayout.VERTICAL);
        imageOverlay.setGravity(Gravity.BOTTOM);
        imageOverlay.setBackgroundDrawable(bottomGradient);
        imageOverlay.setLayoutParams(overlayParams);
        bodyLayout.addView(imageOverlay);

        // Close button overlay (top right)
        LinearLayout closeBtnOverlay = new LinearLayout(context.getApplicationContext());
        // Same size and position as the title overlay, but added after it. The close button
        // therefore draws above the gradient and the title text.
        FrameLayout.LayoutParams closeBtnOverlayParams = new FrameLayout.LayoutParams(titleAreaWidth, titleAreaHeight);
        closeBtnOverlayParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        closeBtnOverlay.setOrientation(LinearLayout.VERTICAL);
        closeBtnOverlay.setGravity(Gravity.TOP | Gravity.RIGHT);
        closeBtnOverlay.setLayoutParams(closeBtnOverlayParams);
        bodyLayout.addView(closeBtnOverlay);

        // Close image button
        ImageView closeBtn = new ImageView(context.getApplicationContext());
        LinearLayout.LayoutParams closeBtnParams = new LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(context, 32), DisplayUtil.dpToPx(context, 32));
        closeBtnParams.topMargin = DisplayUtil.dpToPx(context, 4);
        closeBtnParams.rightMargin = DisplayUtil.dpToPx(context, 4);
        closeBtnParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeBtn.setLayoutParams(closeBtnParams);
        ImageLoader2.loadAssetImage(context, "igaw_ap_tcpa_close_button.png", closeBtn, false);
        // Closing here stores the campaign key only if the checkbox is ticked.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseRequested();
            }
        });
        closeBtnOverlay.addView(closeBtn);

        // Title TextView
        TextView titleText = new TextView(context.getApplicationContext());
        titleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int titleSize = StyleConfig.getInstance().getInt("POPUP_AD_TITLE_TEXT_SIZE_DP");
        int titleColor = StyleConfig.getInstance().getInt("POPUP_AD_TITLE_TEXT_COLOR");
        TextStyler.applyText(titleText, title, titleSize, titleColor, null, 0, 0, TextUtils.TruncateAt.END, true);
        titleText.setPadding(DisplayUtil.dpToPx(context, 15), 0, DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 4));
        titleText.setGravity(Gravity.LEFT);
        imageOverlay.addView(titleText);

        // Description TextView on gradient
        TextView descText = new TextView(context.getApplicationContext());
        descText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int descSize = StyleConfig.getInstance().getInt("POPUP_AD_DESC_TEXT_SIZE_DP");
        int descColor = StyleConfig.getInstance().getInt("POPUP_AD_DESC_TEXT_COLOR");
        TextStyler.applyText(descText, desc, descSize, descColor, null, 0, 0, TextUtils.TruncateAt.END, false);
        descText.setPadding(DisplayUtil.dpToPx(context, 15), 0, DisplayUtil.dpToPx(context, 15), 0);
        descText.setGravity(Gravity.LEFT);
        imageOverlay.addView(descText);

        // Bottom dark area container
        LinearLayout bottomOverlay = new LinearLayout(context.getApplicationContext());
        FrameLayout.LayoutParams bottomOverlayParams = new FrameLayout.LayoutParams(bottomAreaWidth, bottomAreaHeight);
        bottomOverlayParams.topMargin = titleAreaHeight;
        bottomOverlayParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bottomOverlay.setOrientation(LinearLayout.HORIZONTAL);
        bottomOverlay.setGravity(Gravity.CENTER_HORIZONTAL);
        // #cc000000 is black at about 80% alpha, so the image still shows faintly through the bar.
        bottomOverlay.setBackgroundColor(Color.parseColor("#cc000000"));
        bottomOverlay.setLayoutParams(bottomOverlayParams);
        bodyLayout.addView(bottomOverlay);

        // Reward button
        LinearLayout rewardBtn = new LinearLayout(context.getApplicationContext());
        // The 492dp button is centred in the 524dp bar, leaving 16dp on each side. Its layout
        // gravity centres its 42dp height in the 70dp bar, with 14dp above and below.
        LinearLayout.LayoutParams rewardBtnParams = new LinearLayout.LayoutParams(rewardBtnWidth, rewardBtnHeight);
        rewardBtnParams.gravity = Gravity.CENTER;
        rewardBtn.setOrientation(LinearLayout.HORIZONTAL);
        rewardBtn.setLayoutParams(rewardBtnParams);
        rewardBtn.setBackgroundDrawable(rewardButtonBackground);
        rewardBtn.setGravity(Gravity.CENTER_VERTICAL);
        // Same join request as the portrait button.
        rewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestJoinCampaign();
            }
        });
        bottomOverlay.addView(rewardBtn);

        // Reward info icon
        ImageView infoIcon = new ImageView(context.getApplicationContext());
        LinearLayout.LayoutParams infoIconParams = new LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(context, 18), DisplayUtil.dpToPx(context, 18));
        infoIconParams.leftMargin = DisplayUtil.dpToPx(context, 15);
        infoIconParams.rightMargin = DisplayUtil.dpToPx(context, 6);
        infoIconParams.gravity = Gravity.CENTER_VERTICAL;
        infoIcon.setLayoutParams(infoIconParams);
        ImageLoader2.loadAssetImage(context, "igaw_ap_tcpa_ic_download_circle.png", infoIcon, false);
        int infoIconColor = StyleConfig.getInstance().getInt("LANDSCAPE_POPUP_AD_REWARD_CONDITION_ICON_COLOR");
        infoIcon.setColorFilter(infoIconColor, PorterDuff.Mode.MULTIPLY);
        // In landscape, the condition icon and text sit inside the button itself, in one row ahead
        // of the amount, instead of in a separate row above it.
        rewardBtn.addView(infoIcon);

        // Reward condition text
        TextView conditionText = new TextView(context.getApplicationContext());
        conditionText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        int condTextSize = 12;
        int condTextColor = StyleConfig.getInstance().getInt("LANDSCAPE_POPUP_AD_REWARD_CONDITION_TEXT_COLOR");
        TextStyler.applyText(conditionText, rewardCondition, condTextSize, condTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);
        conditionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        conditionText.setIncludeFontPadding(false);
        rewardBtn.addView(conditionText);

        // "+" amount text (flexible width)
        TextView amountText = new TextView(context.getApplicationContext());
        // Flexible width, as in portrait, so the suffix and chevron stay at the right end. The
        // text is 16 instead of 18.
        amountText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        int btnTextColor = StyleConfig.getInstance().getInt("POPUP_AD_REWARD_BTN_TEXT_COLOR");
        TextStyler.applyText(amountText, "+" + rewardAmount, 16, btnTextColor, null, 0, 0, TextUtils.TruncateAt.END, true);
        amountText.setPadding(DisplayUtil.dpToPx(context, 12), 0, DisplayUtil.dpToPx(context, 12), 0);
        amountText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rewardBtn.addView(amountText);

        // Reward suffix text
        TextView suffixText = new TextView(context.getApplicationContext());
        suffixText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextStyler.applyText(suffixText, campaignInfo.rewardSuffix, 12, StyleConfig.getInstance().getInt("POPUP_AD_REWARD_BTN_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
        suffixText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rewardBtn.addView(suffixText);

        // Reward chevron icon
        ImageView chevronIcon = new ImageView(context.getApplicationContext());
        LinearLayout.LayoutParams chevronParams = new LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(context, 18), DisplayUtil.dpToPx(context, 18));
        chevronParams.leftMargin = DisplayUtil.dpToPx(context, 6);
        chevronParams.rightMargin = DisplayUtil.dpToPx(context, 12);
        chevronParams.gravity = Gravity.CENTER_VERTICAL;
        chevronIcon.setLayoutParams(chevronParams);
        ImageLoader2.loadAssetImage(context, "igaw_ap_tcpa_ic_chevron_circle_fill_right.png", chevronIcon, true);
        rewardBtn.addView(chevronIcon);

        // Action bar
        LinearLayout actionBar = new LinearLayout(context.getApplicationContext());
        // The bar matches the 524dp body width and right-aligns its contents, so the checkbox and
        // label sit under the body's right edge. The 4dp top margin separates it from the body.
        LinearLayout.LayoutParams actionBarParams = new LinearLayout.LayoutParams(bottomAreaWidth, actionBarHeight);
        actionBarParams.topMargin = DisplayUtil.dpToPx(context, 4);
        actionBar.setLayoutParams(actionBarParams);
        actionBar.setOrientation(LinearLayout.HORIZONTAL);
        actionBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        rootLayout.addView(actionBar);

        // Checkbox
        checkBox = new CheckBoxView2(context.getApplicationContext());
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(context, 24), DisplayUtil.dpToPx(context, 24));
        checkBoxParams.rightMargin = DisplayUtil.dpToPx(context, 8);
        checkBoxParams.gravity = Gravity.CENTER_VERTICAL;
        checkBox.setLayoutParams(checkBoxParams);
        // Tapping the box only toggles it; the choice takes effect when the dialog is closed
        // through onCloseRequested.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox != null) {
                    checkBox.setSelected(!checkBox.isSelected());
                }
            }
        });
        actionBar.addView(checkBox);
        // Starts unchecked, so the close image does not store the campaign key unless the user
        // ticks the box first.
        checkBox.setSelected(false);

        // Do-not-show-again text: checks the box and closes
        TextView closeText = new TextView(context.getApplicationContext());
        closeText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, actionBarHeight));
        TextStyler.applyText(closeText, campaignInfo.doNotShowAgainText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
        closeText.setGravity(Gravity.CENTER);
        // Ticks the box before calling onCloseRequested, so this path stores the campaign key
        // whenever adData is set.
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox != null) {
                    checkBox.setSelected(true);
                }
                onCloseRequested();
            }
        });
        actionBar.addView(closeText);

        return rootLayout;
    }

    /**
     * Shows the loading dialog, then posts auth, the network type and a channel_code of 4 as JSON
     * with request code 1, which onNetResponseListener maps back to handleJoinResponse. A static
     * testMode flag chooses between the test endpoint and the live one. Any exception thrown while
     * building or sending, such as a JSONException from put, hides the loading dialog and shows
     * the generic error popup, so a failed send does not leave the spinner up.
     */
    private void requestJoinCampaign() {
        try {
            showLoading();
            if (apiRequester == null) {
                apiRequester = new NetworkController(context);
            }

            // Build API parameters
            JSONObject params = new JSONObject();
            params.put("auth", adData.getAuth());
            params.put("network", NetworkUtil.getNetworkType(context));
            params.put("channel_code", 4);

            if (AdPopcornManager.testMode) {
                apiRequester.requestPostJson(1, "https://api-staging.ads.example/ap/v1/sdk/media/joincampaign", params, this);
            } else {
                apiRequester.requestPostJson(1, "https://api.ads.example/ap/v1/sdk/media/joincampaign", params, this);
            }

            // The click is reported after the request is dispatched, and only when both context
            // and adData are present.
            if (context != null && adData != null) {
                AdPopcornManager.getInstance(context).collectAction("click_popup_ad", adData.getCampaignKey());
            }
        } catch (Exception e) {
            dismissLoading();
            showResultPopup(campaignInfo.errorTitle, campaignInfo.errorMessage);
        }
    }

    /**
     * Close path for the landscape controls. It stores the campaign key only when the checkbox
     * exists and is ticked, then hides any loading dialog. The finally block dismisses this dialog
     * even if saving the preference throws.
     */
    private void onCloseRequested() {
        try {
            if (adData != null && checkBox != null && checkBox.isSelected()) {
                PreferenceStore.getInstance().hidePopupAd(context, adData.getCampaignKey());
            }
            dismissLoading();
        } catch (Exception e) {
        } finally {
            dismiss();
        }
    }

    /**
     * Creates a new non-cancellable loading dialog unless the host activity is finishing. Because
     * it is not cancellable, the back key cannot remove it; only dismissLoading does. A failed
     * Activity cast or a failing show is swallowed, leaving no loading dialog.
     */
    private void showLoading() {
        try {
            if (!((Activity) context).isFinishing()) {
                loadingDialog = new DialogFactory.LoadingDialog(context,
                        DialogFactory.getTheme(context));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the field after dismissing, so the repeated calls from handleJoinResponse and
     * onCloseRequested do nothing the second time.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Closes any visible result dialog, then shows a new one that neither the back key nor an
     * outside touch can close. Its only exit is the confirm button, labelled with
     * campaignInfo.confirmText. It passes the landscape flag this dialog was built with. If
     * building or showing it throws, the error is swallowed and nothing is shown.
     */
    private void showResultPopup(String title, String msg) {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
            resultDialog = null;
        }

        String confirmText = campaignInfo.confirmText;

        try {
            resultDialog = new DialogFactory.ConfirmDialog(context,
                    DialogFactory.getTheme(context), title, msg, -1, confirmText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the popup and clears the field, so the next showResultPopup
                            // starts fresh.
                            if (resultDialog != null && resultDialog.isShowing()) {
                                resultDialog.dismiss();
                                resultDialog = null;
                            }
                        }
                    }, landscape, false);
            resultDialog.setCancelable(false);
            resultDialog.setCanceledOnTouchOutside(false);
            resultDialog.show();
        } catch (Exception error) {
        }
    }

    /**
     * Reads the stored preference flag each time the window attaches and adds
     * FLAG_SHOW_WHEN_LOCKED only when it is true. With the default of false, the window flags stay
     * as onCreate set them.
     */
    @Override
    public void onAttachedToWindow() {
        boolean showWhenLocked = PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
        if (showWhenLocked) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DIALOG_BG_OPACITY is read as a percentage; for example, 60 becomes a dim amount of 0.6.
        float alpha = StyleConfig.getInstance().getInt("DIALOG_BG_OPACITY") / 100.0f;
        // A freshly built LayoutParams replaces the window's attributes. Its default size is
        // MATCH_PARENT both ways, so the window fills the screen and each layout positions the
        // popup inside it. FLAG_DIM_BEHIND is the only flag it sets.
        WindowManager.LayoutParams q = new WindowManager.LayoutParams();
        q.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        q.dimAmount = alpha;
        getWindow().setAttributes(q);

        // Must be assigned before the layout is built, because both builders read text from
        // campaignInfo.
        campaignInfo = AppConfig.getInstance();

        topGradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#00000000"), Color.parseColor("#ff000000")}
        );
        topGradient.setShape(GradientDrawable.RECTANGLE);
        topGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        bottomGradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#00000000"), Color.parseColor("#cc000000")}
        );
        bottomGradient.setShape(GradientDrawable.RECTANGLE);
        bottomGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Two equal colours make this gradient a solid fill. Using a GradientDrawable gives that
        // fill its 2dp rounded corners.
        rewardButtonBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        StyleConfig.getInstance().getInt("POPUP_AD_REWARD_BTN_BG_COLOR"),
                        StyleConfig.getInstance().getInt("POPUP_AD_REWARD_BTN_BG_COLOR")
                }
        );
        rewardButtonBackground.setShape(GradientDrawable.RECTANGLE);
        rewardButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rewardButtonBackground.setCornerRadius(DisplayUtil.dpToPx(context, 2));

        // Built last, once the drawables and campaignInfo exist, since the layouts use all of
        // them.
        View root = landscape ? createLandscapeLayout() : createPortraitLayout();
        setContentView(root);
    }

    /**
     * Only request code 1, the join request sent by requestJoinCampaign, is handled; any other
     * code is ignored.
     */
    @Override
    public void onNetResponseListener(int netRequestCode, NetResponse response) {
        switch (netRequestCode) {
            case 1:
                handleJoinResponse(response);
                break;
        }
    }

    /**
     * Hides the loading dialog, then chooses an outcome. A timed-out response gives the generic
     * error. A non-empty string from getTitle() is parsed as JSON with Result, ResultMsg,
     * ResultCode and an optional RedirectURL. Anything else gives the no-response texts. The
     * parsed branches each return on their own, so only the timeout and no-response branches reach
     * the final showResultPopup.
     */
    private void handleJoinResponse(NetResponse response) {
        dismissLoading();

        String title;
        String msg;

        // When isTimedOut() returns true, the body is ignored and the generic error popup is
        // shown.
        if (response != null && response.isTimedOut()) {
            // Flagged response: generic error
            title = campaignInfo.errorTitle;
            msg = campaignInfo.errorMessage;
        } else if (response != null && response.getTitle().length() > 0) {
            try {
                Logger.log(context, logTag, "callbackJoinPopupAd result = " + response.getTitle(), 3);
                JSONObject resultJson = new JSONObject(response.getTitle());

                // getBoolean, getString and getInt throw JSONException when a key is missing or
                // has the wrong type. Like malformed JSON, that ends in the generic error popup
                // below.
                boolean success = resultJson.getBoolean("Result");
                String resultMsg = resultJson.getString("ResultMsg");
                int resultCode = resultJson.getInt("ResultCode");
                String redirectUrl = "";

                // RedirectURL is optional; when it is absent or JSON null, redirectUrl stays an
                // empty string.
                if (resultJson.has("RedirectURL") && !resultJson.isNull("RedirectURL")) {
                    redirectUrl = resultJson.getString("RedirectURL");
                }

                // On success the outcome is shown by opening the redirect URL rather than a popup,
                // and this dialog stays open.
                if (success) {
                    Logger.log(context, logTag, "callbackJoinPopupAd success, redirectURL = " + redirectUrl, 3);
                    dismissLoading();
                    Intent browserIntent = new Intent("android.intent.action.VIEW");
                    browserIntent.setData(Uri.parse(redirectUrl));
                    // Try to open the redirect URL
                    try {
                        // If no activity can handle the intent, startActivity throws and the
                        // browser-failure message is shown instead.
                        context.startActivity(browserIntent);
                        return;
                    } catch (Exception e) {
                        showResultPopup(campaignInfo.resultTitle, campaignInfo.openBrowserFailedMessage);
                        return;
                    }
                } else {
                    // Result codes 999 and 1000 use a fixed message instead of the server's
                    if (resultCode == 999 || resultCode == 1000) {
                        showResultPopup(campaignInfo.resultTitle, campaignInfo.invalidCampaignMessage);
                        return;
                    } else {
                        showResultPopup(campaignInfo.resultTitle, resultMsg);
                        return;
                    }
                }
            } catch (JSONException e) {
                showResultPopup(campaignInfo.errorTitle, campaignInfo.errorMessage);
                return;
            }
        } else {
            // Missing or empty response
            title = campaignInfo.noResponseTitle;
            msg = campaignInfo.noResponseMessage;
        }

        // Reached only by the timeout and no-response branches, which set title and msg above.
        showResultPopup(title, msg);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop after super.onStop and passes the whole view tree, from the decor
        // view down, to ViewRecycler.recycle.
        ViewRecycler.recycle(getWindow().getDecorView());
    }
}
