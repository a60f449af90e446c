/*
 * Builds a full-screen Android dialog that shows the details of one offer item, with the whole
 * view tree made in code. onCreate sets up the window (dim, animation, white status bar), then
 * calls initDrawables, then buildContent. buildContent reads the drawables and the point flag that
 * initDrawables sets, so that order is required. buildContent stacks a top bar, thumbnail, offer
 * header, optional sections, a call-to-action box and detail text in a scroll view, under a fade
 * strip and a fixed bottom button. Which sections appear, and how the header is filled, depends on
 * the item's participation type code, its usn and its participation step; text comes from the item
 * and from AppConfig fields.
 */
package com.igaworks.adpopcorn;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleConfig;

import java.text.DecimalFormat;

/**
 * Holds the constructor arguments until onCreate builds the views. Static accessors expose a few
 * private fields to the anonymous Runnables and callbacks created in buildContent.
 */
public class FeedDetailDialog extends Dialog {

    /**
     * All three stay null until initDrawables runs. buildContent hands buttonBackground and
     * fadeBackground to views directly, so if it ran first those views would get no background.
     */
    private GradientDrawable buttonBackground, fadeBackground, overlayBackground;
    private Context context;
    private SessionState item;
    /**
     * Only its public fields are read: labels, the three bullet texts, description strings and the
     * String.format patterns for reward text.
     */
    private AppConfig listener;
    private View.OnClickListener buttonClickListener;
    private View.OnClickListener closeClickListener;
    /**
     * Created by buildContent only when item.getUsn() is non-empty, and stays null otherwise; the
     * data step and getBannerImage both depend on that null.
     */
    private ImageView bannerImage;
    /**
     * titleView and subtitleView are created only in the notice branch of buildContent, so the
     * data step checks both for null before writing text.
     */
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Set from StyleConfig in initDrawables; selects which point description string appDesc shows.
     */
    private boolean useOnestoreCommonPoint;

    /**
     * Only stores the arguments; item and listener are first read when onCreate calls
     * buildContent, not here.
     */
    public FeedDetailDialog(Context context, int theme, SessionState item, AppConfig listener, View.OnClickListener buttonClickListener, View.OnClickListener closeClickListener) {
        super(context, theme);
        this.context = context;
        this.item = item;
        this.listener = listener;
        this.buttonClickListener = buttonClickListener;
        this.closeClickListener = closeClickListener;
    }

    /**
     * Scales a height from a 720-unit-wide design to the given width: 780 units with a banner
     * image, 376 without. For a 1080 px wide screen the factor is 1.5, giving 1170 or 564 px; the
     * int cast drops any fraction.
     */
    private int scaleImageHeight(boolean withBanner, int width) {
        double unitHeight = withBanner ? 780.0 : 376.0;
        return (int)((width / 720.0) * unitHeight);
    }

    /**
     * Returns the root FrameLayout, whose children draw in the order they are added. Inside
     * scrollContent the addView calls give the on-screen top-to-bottom order, so moving a call
     * moves a section. It reads buttonBackground, fadeBackground, overlayBackground and
     * useOnestoreCommonPoint, which initDrawables must have set already.
     */
    private View buildContent() {
        FrameLayout root = new FrameLayout(context);
        FrameLayout.LayoutParams rootParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParams);
        root.setBackgroundColor(Color.parseColor("#ffffff"));

        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
        FrameLayout.LayoutParams scrollParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Leaves 70dp free at the bottom. The button is 50dp tall with a 16dp bottom margin, so it
        // ends 66dp up, and scrolled content stops 4dp above it.
        scrollParams.bottomMargin = DisplayUtil.dpToPx(context, 70);
        scrollView.setLayoutParams(scrollParams);
        // Stretches scrollContent to at least the viewport height when content is short. This is
        // what lets the weighted emptyArea further down take up the leftover space.
        scrollView.setFillViewport(true);

        LinearLayout scrollContent = new LinearLayout(context);
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        scrollContent.setLayoutParams((new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)));
        scrollContent.setBackgroundColor(Color.parseColor("#ffffff"));

        RelativeLayout topBar = buildTopBar();
        scrollContent.addView(topBar);

        // Uses the same test as the image URL choice in the data step: a clickUrl longer than four
        // characters is the image shown and gets the taller height. On a 720 px wide screen that
        // is 780 px against 376 px.
        int sThumbnailHeight = (item.getClickUrl()!=null && item.getClickUrl().length()>4) ? scaleImageHeight(true, DisplayUtil.getScreenWidth()) : scaleImageHeight(false, DisplayUtil.getScreenWidth());

        ImageView thumbnail = new ImageView(context);
        thumbnail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sThumbnailHeight));
        scrollContent.addView(thumbnail);

        LinearLayout line = new LinearLayout(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(context, 1));
        line.setBackgroundColor(Color.parseColor("#0a000000"));
        line.setLayoutParams(lineParams);
        scrollContent.addView(line);

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, LinearLayout.LayoutParams.WRAP_CONTENT)));
        infoLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        scrollContent.addView(infoLayout);

        LinearLayout infoRow = new LinearLayout(context);
        infoRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams infoRowParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoRowParams.leftMargin = DisplayUtil.dpToPx(context, 20);
        infoRowParams.rightMargin = DisplayUtil.dpToPx(context, 20);
        infoRow.setLayoutParams(infoRowParams);
        infoLayout.addView(infoRow);

        RelativeLayout offerBriefLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams offerBriefLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 92));
        offerBriefLayout.setGravity(Gravity.CENTER_VERTICAL);
        offerBriefLayout.setLayoutParams(offerBriefLayoutParams);
        infoRow.addView(offerBriefLayout);

        TextView offerTitle = new TextView(context);
        RelativeLayout.LayoutParams offerTitleParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        offerTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        offerTitleParams.bottomMargin = DisplayUtil.dpToPx(context, 2);
        offerTitle.setLayoutParams(offerTitleParams);
        offerTitle.setMaxLines(2);
        // The ids 1 to 4 are set by hand so that the BELOW and RIGHT_OF rules below can point at
        // siblings. They must stay distinct among offerBriefLayout's children.
        offerTitle.setId(1);

        TextView offerPrice = new TextView(context);
        RelativeLayout.LayoutParams offerPriceParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 19));
        offerPriceParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        offerPriceParams.addRule(RelativeLayout.BELOW, offerTitle.getId());
        offerPriceParams.rightMargin = DisplayUtil.dpToPx(context, 2);
        offerPrice.setLayoutParams(offerPriceParams);
        offerPrice.setGravity(Gravity.CENTER_VERTICAL);
        offerPrice.setId(2);
        offerPrice.setSingleLine();

        TextView offerPriceUnit = new TextView(context);
        RelativeLayout.LayoutParams offerPriceUnitParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 19));
        offerPriceUnitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        offerPriceUnitParams.addRule(RelativeLayout.BELOW, offerTitle.getId());
        // offerPrice, offerPriceUnit and offerReward form one row under the title, each placed
        // right of the one before. A view left without text wraps to almost no width, and the next
        // one moves left.
        offerPriceUnitParams.addRule(RelativeLayout.RIGHT_OF, offerPrice.getId());
        offerPriceUnit.setLayoutParams(offerPriceUnitParams);
        offerPriceUnit.setGravity(Gravity.CENTER_VERTICAL);
        offerPriceUnit.setId(3);
        offerPriceUnit.setSingleLine();

        TextView offerReward = new TextView(context);
        RelativeLayout.LayoutParams offerRewardParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 19));
        offerRewardParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        offerRewardParams.addRule(RelativeLayout.BELOW, offerTitle.getId());
        offerRewardParams.addRule(RelativeLayout.RIGHT_OF, offerPriceUnit.getId());
        offerReward.setLayoutParams(offerRewardParams);
        offerReward.setGravity(Gravity.CENTER_VERTICAL);
        offerReward.setId(4);
        offerReward.setSingleLine();

        offerBriefLayout.addView(offerTitle);
        offerBriefLayout.addView(offerPrice);
        offerBriefLayout.addView(offerPriceUnit);
        offerBriefLayout.addView(offerReward);
        // Only participation type 35 gets the three bulleted text lines under the header.
        if(item.getPartiTypeCode() == 35){
            // setCompoundDrawables uses the drawable's bounds exactly as set, so the 4dp square
            // set next decides the bullet size. The same drawable instance serves both title1 and
            // title2.
            Drawable idot = getContext().getDrawable(R.drawable.igaw_ap_list_bullet);
            idot.setBounds(0 ,0, DisplayUtil.dpToPx(context, 4), DisplayUtil.dpToPx(context, 4));

            LinearLayout baseLayout = new LinearLayout(context);
            baseLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams baseLayoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            baseLayoutParams.leftMargin = DisplayUtil.dpToPx(context, 24);
            baseLayoutParams.rightMargin = DisplayUtil.dpToPx(context, 24);
            baseLayoutParams.bottomMargin = DisplayUtil.dpToPx(context, 16);
            baseLayoutParams.gravity = Gravity.CENTER;
            baseLayout.setLayoutParams(baseLayoutParams);
            baseLayout.setGravity(Gravity.CENTER);
            baseLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            scrollContent.addView(baseLayout);

            TextView title1 = new TextView(context);
            LinearLayout.LayoutParams title1Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            title1Params.gravity = Gravity.CENTER_VERTICAL;
            title1.setLayoutParams(title1Params);
            title1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            title1.setIncludeFontPadding(false);
            title1.setCompoundDrawables(idot, null, null, null);
            title1.setCompoundDrawablePadding(DisplayUtil.dpToPx(context, 8));
            title1.setMinimumHeight(DisplayUtil.dpToPx(context, 24));
            baseLayout.addView(title1);

            TextView title2 = new TextView(context);
            LinearLayout.LayoutParams title2Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            title2Params.topMargin = DisplayUtil.dpToPx(context, 4);
            title2Params.gravity = Gravity.CENTER_VERTICAL;
            title2.setLayoutParams(title2Params);
            title2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            title2.setCompoundDrawables(idot, null, null, null);
            title2.setCompoundDrawablePadding(DisplayUtil.dpToPx(context, 8));
            title2.setMinimumHeight(DisplayUtil.dpToPx(context, 24));
            title2.setIncludeFontPadding(false);
            baseLayout.addView(title2);

            TextView title3 = new TextView(context);
            LinearLayout.LayoutParams title3Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            title3Params.gravity = Gravity.CENTER_VERTICAL;
            // title3 has no bullet. Its 12dp left margin equals the 4dp bullet plus the 8dp
            // drawable padding, so its text lines up with the two bulleted lines above it.
            title3Params.leftMargin = DisplayUtil.dpToPx(context, 12);
            title3.setLayoutParams(title3Params);
            title3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            title3.setIncludeFontPadding(false);
            baseLayout.addView(title3);

            TextStyler.applyText(title1, listener.bulletText1, 14,
                    Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyText(title2, listener.bulletText2, 14,
                    Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyText(title3, listener.bulletText3, 14,
                    Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END, false);

            // Adds 5dp between the wrapped lines of the third text; the first two lines keep the
            // default spacing.
            title3.setLineSpacing(DisplayUtil.dpToPx(context, 5), 1.0f);
        }

        // At most one optional section follows: a banner image when usn is non-empty, or else a
        // notice block for type 43, type 48 or a non-empty participation step. If none of these
        // hold, neither is added. When both could apply the banner wins and titleView stays null.
        if(item.getUsn() != null && item.getUsn().length() > 0 ) {
            bannerImage = new ImageView(context);
            LinearLayout.LayoutParams imageParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bannerImage.setLayoutParams(imageParams);
            scrollContent.addView(bannerImage);
        }else if(item.getPartiTypeCode() == 43 || item.getPartiTypeCode() == 48 || (item.getFeedParticipationStep() != null && item.getFeedParticipationStep().length() > 0)) {
            LinearLayout separator = new LinearLayout(context);
            LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dpToPx(context, 1));
            separatorParams.leftMargin = DisplayUtil.dpToPx(context, 20);
            separatorParams.rightMargin = DisplayUtil.dpToPx(context, 20);
            separator.setBackgroundColor(Color.parseColor("#eeeeee"));
            separator.setLayoutParams(separatorParams);
            scrollContent.addView(separator);

            LinearLayout container = new LinearLayout(context);
            LinearLayout.LayoutParams containerParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(containerParams);
            container.setOrientation(LinearLayout.VERTICAL);
            // Has 24dp top padding and no bottom padding; the gap below comes from callToAction's
            // 24dp top margin.
            container.setPadding(DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 24),
                    DisplayUtil.dpToPx(context, 20), 0);
            container.setBackgroundColor(Color.parseColor("#ffffff"));
            scrollContent.addView(container);


            titleView = new TextView(context);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            titleParams.bottomMargin = DisplayUtil.dpToPx(context, 8);
            titleView.setLayoutParams(titleParams);
            titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            titleView.setIncludeFontPadding(false);
            titleView.setSingleLine();
            container.addView(titleView);

            subtitleView = new TextView(context);
            LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            subtitleView.setLayoutParams(subtitleParams);
            subtitleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            subtitleView.setIncludeFontPadding(false);

            // Converts 7sp to pixels with the display metrics, so the extra gap between lines
            // follows the user's font scale setting.
            subtitleView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7,
                    context.getResources().getDisplayMetrics()), 1.0f);
            container.addView(subtitleView);
        }


        // A rounded box holding the app icon, the store label to its right and the point
        // description below them. Its tinted background is not set here; the posted Runnable adds
        // it as an overlay child.
        RelativeLayout callToAction = new RelativeLayout(context);
        LinearLayout.LayoutParams callToActionParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        callToActionParams.topMargin = DisplayUtil.dpToPx(context, 24);
        callToActionParams.leftMargin = DisplayUtil.dpToPx(context, 20);
        callToActionParams.rightMargin = DisplayUtil.dpToPx(context, 20);
        callToActionParams.bottomMargin = DisplayUtil.dpToPx(context, 20);
        callToActionParams.gravity = Gravity.CENTER_VERTICAL;
        callToAction.setLayoutParams(callToActionParams);
        scrollContent.addView(callToAction);

        // Posted so it runs after layout, when callToAction.getHeight() returns the measured
        // height; run right away, the height would still be 0. Since it is added after the icon
        // and texts, the tint draws over them at 10% alpha. Any exception is swallowed, and the
        // box then has no tint.
        callToAction.post(new Runnable() {
            public void run() {
                try {
                    TextView transPaper = new TextView(contextOf(FeedDetailDialog.this));
                    RelativeLayout.LayoutParams transPaperParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            callToAction.getHeight()
                    );
                    transPaper.setBackgroundDrawable(FeedDetailDialog.getOverlayBackground(FeedDetailDialog.this));
                    transPaper.setAlpha(0.10f);
                    transPaper.setLayoutParams(transPaperParams);
                    callToAction.addView(transPaper);
                } catch (Exception e) { /* Do Nothing */ }
            }
        });

        ImageView appIcon = new ImageView(context);
        RelativeLayout.LayoutParams appIconParams =
                new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 19), DisplayUtil.dpToPx(context, 19));
        appIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        appIconParams.topMargin = DisplayUtil.dpToPx(context, 21);
        appIconParams.bottomMargin = DisplayUtil.dpToPx(context, 9);
        appIconParams.leftMargin = DisplayUtil.dpToPx(context, 20);
        appIconParams.rightMargin = DisplayUtil.dpToPx(context, 6);
        appIcon.setLayoutParams(appIconParams);
        appIcon.setImageResource(R.drawable.onestore_ic_sc_appicon);
        // The ids 10 to 12 serve the RIGHT_OF and BELOW rules inside callToAction.
        appIcon.setId(10);

        callToAction.addView(appIcon);

        TextView appName = new TextView(context);
        RelativeLayout.LayoutParams appNameParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 21));
        appNameParams.addRule(RelativeLayout.RIGHT_OF, appIcon.getId());
        appNameParams.bottomMargin = DisplayUtil.dpToPx(context, 7);
        appNameParams.topMargin = DisplayUtil.dpToPx(context, 21);
        appName.setLayoutParams(appNameParams);
        appName.setMaxLines(1);
        appName.setIncludeFontPadding(false);
        appName.setId(11);
        appName.setGravity(Gravity.TOP);

        callToAction.addView(appName);

        TextView appDesc = new TextView(context);
        RelativeLayout.LayoutParams appDescParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        appDescParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The icon sits 21dp from the top of the box and is 19dp tall, so its bottom edge is at
        // 40dp. With its 9dp bottom margin, this text starts 49dp down.
        appDescParams.addRule(RelativeLayout.BELOW, appIcon.getId());
        appDescParams.leftMargin = DisplayUtil.dpToPx(context, 20);
        appDescParams.rightMargin = DisplayUtil.dpToPx(context, 20);
        appDesc.setLayoutParams(appDescParams);
        appDesc.setId(12);
        appDesc.setLineSpacing(DisplayUtil.dpToPx(context, 6), 1.0f);
        appDesc.setPadding(0, 0, 0, DisplayUtil.dpToPx(context, 20));
        callToAction.addView(appDesc);

        View lineView = new LinearLayout(context);
        LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(context, 1));
        lineView.setBackgroundColor(Color.parseColor("#dddddd"));
        lineView.setLayoutParams(lineViewParams);


        // Holds the detail label and detail text under the call-to-action box. It has 20dp side
        // padding and no top padding, because callToAction's 20dp bottom margin already gives the
        // gap.
        LinearLayout descLayout = new LinearLayout(context);
        descLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        descLayout.setOrientation(LinearLayout.VERTICAL);
        descLayout.setPadding(DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 0), DisplayUtil.dpToPx(context, 20), 0);
        descLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        scrollContent.addView(descLayout);




        TextView offerDetailLabel = new TextView(context);
        LinearLayout.LayoutParams offerDetailLabelParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 21));
        offerDetailLabelParams.bottomMargin = DisplayUtil.dpToPx(context, 9);
        offerDetailLabel.setLayoutParams(offerDetailLabelParams);
        offerDetailLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        offerDetailLabel.setIncludeFontPadding(false);
        offerDetailLabel.setSingleLine();
        descLayout.addView(offerDetailLabel);

        TextView offerDetailText = new TextView(context);
        LinearLayout.LayoutParams offerDetailTextParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        offerDetailText.setLayoutParams(offerDetailTextParams);
        offerDetailText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        offerDetailText.setIncludeFontPadding(false);
        offerDetailText.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3,
                context.getResources().getDisplayMetrics()), 1.0f);
        descLayout.addView(offerDetailText);

        // spacer filling the remaining height
        View emptyArea = new View(context);
        // Zero height with weight 1 means it gets only the height left over after the other
        // children of scrollContent. With fillViewport that is the gap under short content; when
        // content already fills the screen it gets none.
        emptyArea.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1));
        emptyArea.setBackgroundColor(Color.parseColor("#eceff1"));

        scrollContent.addView(emptyArea);

        // bottom action button
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams buttonLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 50));
        buttonLayoutParams.bottomMargin = DisplayUtil.dpToPx(context, 16);
        buttonLayoutParams.leftMargin = DisplayUtil.dpToPx(context, 20);
        buttonLayoutParams.rightMargin = DisplayUtil.dpToPx(context, 20);
        buttonLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setGravity(Gravity.CENTER);
        // buttonBackground was built in initDrawables, which onCreate runs before this method; if
        // it were null the button would have no background.
        buttonLayout.setBackgroundDrawable(buttonBackground);
        // The 6dp elevation casts a shadow under the button. The fade strip has no elevation, so
        // the button draws over the part where the two overlap.
        buttonLayout.setElevation(DisplayUtil.dpToPx(context, 6));


        TextView cta = new TextView(context);
        LinearLayout.LayoutParams ctaParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ctaParams.gravity = Gravity.CENTER_VERTICAL;
        cta.setLayoutParams(ctaParams);
        cta.setGravity(Gravity.CENTER);
        cta.setIncludeFontPadding(false);
        cta.setSingleLine();
        buttonLayout.addView(cta);

        // Only the button row has a click listener. The cta TextView inside is not clickable, so
        // taps on the text reach buttonLayout too.
        buttonLayout.setOnClickListener(buttonClickListener);

        // fading background above the button
        LinearLayout overButtonLayout = new LinearLayout(context);
        overButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams overButtonLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 42));
        // The 42dp strip spans 58dp to 100dp above the bottom. It covers the last 30dp of the
        // scroll area, which ends at 70dp, and the top 8dp of the button, which spans 16dp to
        // 66dp, so content fades out just above the button.
        overButtonLayoutParams.bottomMargin = DisplayUtil.dpToPx(context, 58);
        overButtonLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        overButtonLayout.setLayoutParams(overButtonLayoutParams);


        overButtonLayout.setBackgroundDrawable(fadeBackground);

        // The order of these addView calls sets the drawing order in root: the scroll view at the
        // bottom, then the fade strip, then the button on top.
        scrollView.addView(scrollContent);
        root.addView(scrollView);
        root.addView(overButtonLayout);
        root.addView(buttonLayout);

        // set data
        if (item.getPartiTypeCode() == 43 || item.getPartiTypeCode() == 48)
        {
            // Types 43 and 48 fill the header with the ad title plus one formatted reward line,
            // and put the same line on the button. The image URL uses the same clickUrl test as
            // the thumbnail height above.
            String imageURL;
            imageURL = item.getClickUrl() != null && item.getClickUrl().length() > 4 ? item.getClickUrl() : item.getImageUrl();

            ImageLoader.load(context, imageURL, thumbnail, 0, 0, null);

            // Null when the banner branch ran instead of the notice block, and then no notice text
            // is set.
            if (titleView != null && subtitleView != null) {
                TextStyler.applyText(titleView, listener.specialNoticeTitle, 15, Color.parseColor("#343940"),
                        null, 0, 0, TextUtils.TruncateAt.END, true);
                // The condition text is joined directly to listener.specialNoticeSuffix. Through
                // string concatenation, a null condition text would show as the word "null".
                TextStyler.applyText(subtitleView, item.getConditionText() + listener.specialNoticeSuffix, 14, Color.parseColor("#343940"),
                        null, 0, 0, TextUtils.TruncateAt.END, false);
            }

            TextStyler.applyText(appName, listener.storeLabel, 15, Color.parseColor("#4b469c"),
                    null, 0, 0, TextUtils.TruncateAt.END, false);
            // useOnestoreCommonPoint, read in initDrawables, decides which of the two description
            // strings is shown.
            TextStyler.applyText(appDesc, useOnestoreCommonPoint?listener.commonPointDescription:listener.pointDescription, 13, Color.parseColor("#4b469c"),
                    null, 0, 0, TextUtils.TruncateAt.END, false);

            TextStyler.applyText(offerTitle, item.getAdTitle(), 17, Color.parseColor("#000000"),
                    null, 0, 2, TextUtils.TruncateAt.END, false);

            final TextView oTitle = offerTitle;

            offerTitle.post(new Runnable() {
                public void run() {
                    // Runs after layout so that getLineCount() counts the wrapped title, which is
                    // capped at two lines. A title on two lines grows the header from 92dp to
                    // 115dp by giving offerBriefLayout new LinearLayout params with MATCH_PARENT
                    // width.
                    if (oTitle.getLineCount() > 1) {
                        LinearLayout.LayoutParams oTitleParams =
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        DisplayUtil.dpToPx(contextOf(FeedDetailDialog.this),115));
                        offerBriefLayout.setLayoutParams(oTitleParams);
                    }
                }
            });

            String countStr;

            try {
                // Formats the count with grouping, e.g. 12345 gives "12,345"; if formatting
                // throws, the raw reward quantity is used.
                countStr = new DecimalFormat("###,###").format(item.getReward());
            } catch (Exception e) {
                countStr = "" + item.getRewardQuantity();
            }

            // rewardAmountFormat gets a single argument: the grouped count joined directly to the
            // description, e.g. "12,345" followed by the description. offerPriceUnit and cta get
            // the same string, and offerPrice and offerReward get no text in this branch.
            TextStyler.applyText(offerPriceUnit, String.format(listener.rewardAmountFormat, countStr + item.getDescription()), 12,
                    StyleConfig.getInstance().getInt("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR"),
                    null, 0, 0, TextUtils.TruncateAt.END, true);

            TextStyler.applyText(cta, String.format(listener.rewardAmountFormat, countStr + item.getDescription()), 16,
                    StyleConfig.getInstance().getInt("FEED_DETAIL_DIALOG_REWARD_TEXT_COLOR"),
                    null, 0, 0, TextUtils.TruncateAt.END, true);

            TextStyler.applyText(offerDetailLabel, listener.detailTitle, 15, Color.parseColor("#000000"),
                    null, 0, 0, TextUtils.TruncateAt.END, false);

            // A null or empty reward name falls back to listener.defaultDetailText.
            TextStyler.applyText(offerDetailText,
                    (item.getRewardName() != null && item.getRewardName().length() > 0) ? item.getRewardName() : listener.defaultDetailText,
                    13, Color.parseColor("#8c8c8c"),
                    null, 0, 0, TextUtils.TruncateAt.END, false);
        }
        else
        {
            // Every type other than 43 and 48 fills the title, price, count and description
            // separately, and fills either the banner or the notice block, whichever buildContent
            // created.
            String imageURL;
            imageURL =  (item.getClickUrl() != null && item.getClickUrl().length() > 4) ? item.getClickUrl() : item.getImageUrl() ;
            ImageLoader.load(context, imageURL, thumbnail, 0, 0, null);

            // bannerImage exists only when usn was non-empty. The bitmap is fetched from
            // item.getUsn() with no target view, and the callback below sizes and fills the view
            // itself.
            if (bannerImage != null) {
                ImageLoader.load(context, item.getUsn(), null, 0, 0, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            // Scales the bitmap height by screen width over 720 so the FIT_XY
                            // stretch to full width keeps the design's proportion. A 200 px tall
                            // bitmap on a 1080 px screen becomes 300 px. A null bitmap leaves the
                            // view at wrap_content with no image, so it takes no height.
                            int bannerHeight = (int)(bitmap.getHeight() * (DisplayUtil.getScreenWidth() / 720.0));
                            LinearLayout.LayoutParams imageLayoutParams =
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
                            bannerImage.setLayoutParams(imageLayoutParams);
                            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            bannerImage.setImageBitmap(bitmap);
                        }
                    }
                });
            } else if (titleView != null && subtitleView != null) {
                TextStyler.applyText(titleView, listener.noticeTitle, 15, Color.parseColor("#343940"),
                        null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyText(subtitleView, item.getFeedParticipationStep(), 14, Color.parseColor("#343940"),
                        null, 0, 0, TextUtils.TruncateAt.END, false);
            }

            TextStyler.applyText(appName, listener.storeLabel, 15, Color.parseColor("#4b469c"),
                    null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyText(appDesc, useOnestoreCommonPoint?listener.commonPointDescription:listener.pointDescription, 13, Color.parseColor("#4b469c"),
                    null, 0, 0, TextUtils.TruncateAt.END, false);

            TextStyler.applyText(offerTitle, item.getBannerUrl(), 17, Color.parseColor("#000000"),
                    null, 0, 2, TextUtils.TruncateAt.END, false);

            final TextView oTitle = offerTitle;

            offerTitle.post(new Runnable() {
                public void run() {
                    if (oTitle.getLineCount() > 1) {
                        LinearLayout.LayoutParams oTitleParams =
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        DisplayUtil.dpToPx(contextOf(FeedDetailDialog.this), 115));
                        offerBriefLayout.setLayoutParams(oTitleParams);
                    }
                }
            });

            TextStyler.applyText(offerPrice, item.getIconUrl(), 12, Color.parseColor("#8c8c8c"),
                    null, 0, 2, TextUtils.TruncateAt.END, false);

            String countStr;
            try {
                // Same grouping format applied to the reward quantity, e.g. 1000 gives "1,000"; if
                // formatting throws, the plain string form is used.
                countStr = new DecimalFormat("###,###").format(item.getRewardQuantity());
            } catch (Exception e) {
                countStr = "" + item.getRewardQuantity();
            }

            // Here the grouped count and the description go into separate views side by side. A
            // quantity of 1000 shows "1,000" in offerPriceUnit, with the description in
            // offerReward to its right.
            TextStyler.applyText(offerPriceUnit, countStr, 12,
                    StyleConfig.getInstance().getInt("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR"),
                    null, 0, 0, TextUtils.TruncateAt.END, true);

            TextStyler.applyText(offerReward, item.getDescription(), 12,
                    StyleConfig.getInstance().getInt("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR"),
                    null, 0, 0, TextUtils.TruncateAt.END, false);

            // The button text uses the unformatted reward quantity, so no grouping separators appear
            // here even though the label above has them.
            TextStyler.applyText(cta, String.format(listener.rewardButtonFormat, item.getRewardQuantity() + item.getDescription()), 16,
                    StyleConfig.getInstance().getInt("FEED_DETAIL_DIALOG_REWARD_TEXT_COLOR"),
                    null, 0, 0, TextUtils.TruncateAt.END, true);

            TextStyler.applyText(offerDetailLabel, listener.detailTitle, 15, Color.parseColor("#000000"),
                    null, 0, 0, TextUtils.TruncateAt.END, false);

            // The same fallback to listener.defaultDetailText applies when the reward name is null
            // or empty.
            TextStyler.applyText(offerDetailText,
                    (item.getRewardName() != null && item.getRewardName().length() > 0) ? item.getRewardName() : listener.defaultDetailText,
                    13, Color.parseColor("#8c8c8c"),
                    null, 0, 0, TextUtils.TruncateAt.END, false);
        }

        // onCreate passes this root to setContentView.
        return root;
    }

    /**
     * Returns the Context given to the constructor; the posted Runnables use it to create views
     * and convert dp values.
     */
    public static Context contextOf(FeedDetailDialog feedDetailDialog){
        return feedDetailDialog.context;
    }

    /**
     * onCreate calls this before buildContent, which uses every field set here. buttonBackground
     * is a solid fill: both gradient stops are FEED_DETAIL_DIALOG_BTN_COLOR, with 15dp rounded
     * corners.
     */
    private void initDrawables() {
        buttonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{StyleConfig.getInstance().getInt("FEED_DETAIL_DIALOG_BTN_COLOR"),
                        StyleConfig.getInstance().getInt("FEED_DETAIL_DIALOG_BTN_COLOR")});
        buttonBackground.setShape(GradientDrawable.RECTANGLE);
        buttonBackground.setCornerRadius(DisplayUtil.dpToPx(context, 15));
        buttonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // The stops are ARGB, top to bottom. The first has a zero alpha byte, so the strip runs
        // from transparent through partly opaque to opaque white, hiding scroll content just above
        // the button.
        fadeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFFFFF, 0xB3FFFFFF, 0xFFFFFFFF});
        fadeBackground.setShape(GradientDrawable.RECTANGLE);
        fadeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Both stops are the same half-alpha colour, so this is a flat tint with 15dp corners. The
        // overlay view in buildContent lowers it further with alpha 0.10.
        overlayBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x80272558, 0x80272558});
        overlayBackground.setShape(GradientDrawable.RECTANGLE);
        overlayBackground.setCornerRadius(DisplayUtil.dpToPx(context, 15));
        overlayBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        useOnestoreCommonPoint = StyleConfig.getInstance().getBoolean("USE_ONESTORE_COMMON_POINT");
    }

    /**
     * Returns null until initDrawables has run.
     */
    public static GradientDrawable getOverlayBackground(FeedDetailDialog feedDetailDialog){
        return feedDetailDialog.overlayBackground;
    }

    /**
     * Returns null unless buildContent created the banner for a non-empty usn.
     */
    public static ImageView getBannerImage(FeedDetailDialog feedDetailDialog){
        return feedDetailDialog.bannerImage;
    }

    /**
     * The bar is TOP_BAR_HEIGHT dp tall, in TOP_BAR_BG_COLOR. It holds a back image and a wider
     * invisible frame over it, and both dismiss the dialog.
     */
    private RelativeLayout buildTopBar() {
        RelativeLayout topBarWrap = new RelativeLayout(context);
        int topBarHeight = StyleConfig.getInstance().getInt("TOP_BAR_HEIGHT");
        RelativeLayout.LayoutParams topBarWrapParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, topBarHeight));
        topBarWrap.setLayoutParams(topBarWrapParams);
        topBarWrap.setBackgroundColor(StyleConfig.getInstance().getInt("TOP_BAR_BG_COLOR"));


        ImageView topBarBackBtn = new ImageView(context);
        RelativeLayout.LayoutParams topBarBackBtnParams;
        // When TOP_BAR_BACK_BTN_RESOURCE_ID equals -100, a 24dp asset image is loaded. Any other
        // value uses the onestore_gnb_gnb_back resource, sized from TOP_BAR_BACK_BTN_RESOURCE_SIZE
        // in dp.
        if(StyleConfig.getInstance().getInt("TOP_BAR_BACK_BTN_RESOURCE_ID") == -100){
            topBarBackBtnParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 24), DisplayUtil.dpToPx(context, 24));
            ImageLoader2.loadAssetImage(context, "igaw_ap_ic_arrow_back.png", topBarBackBtn, false);
        }else {
            APSize size = StyleConfig.getInstance().getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
            topBarBackBtnParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, size.getWidth()), DisplayUtil.dpToPx(context, size.getHeight()));
            topBarBackBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            topBarBackBtn.setImageResource(R.drawable.onestore_gnb_gnb_back);
        }
        topBarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedDetailDialog.this.dismiss();
            }
        });

        topBarBackBtnParams.leftMargin = DisplayUtil.dpToPx(context, 16);
        topBarBackBtnParams.rightMargin = DisplayUtil.dpToPx(context, 8);
        topBarBackBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topBarBackBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topBarBackBtn.setLayoutParams(topBarBackBtnParams);

        topBarBackBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        topBarWrap.addView(topBarBackBtn);

        // wider touch area over the back button
        View topBarFrame = new LinearLayout(context);
        // It is 42dp wide and as tall as the bar. The default 24dp button spans 16dp to 40dp from
        // the left, so the frame covers it fully. Added after the button, the frame lies on top
        // and takes taps in that area; a wider custom button still dismisses through its own
        // listener.
        RelativeLayout.LayoutParams topBarFrameParams =
                new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 42), DisplayUtil.dpToPx(context, topBarHeight));
        topBarFrameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topBarFrameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topBarFrame.setLayoutParams(topBarFrameParams);

        topBarFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedDetailDialog.this.dismiss();
            }
        });

        topBarWrap.addView(topBarFrame);

        return topBarWrap;
    }

	@Override
    public void onAttachedToWindow() {
        // Reads a stored boolean that defaults to false; when it is set, the dialog window may
        // show over the lock screen.
        if (PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DIALOG_BG_OPACITY is treated as a percentage: a value of 60 gives a dim amount of 0.6.
        float dimAmount = StyleConfig.getInstance().getInt("DIALOG_BG_OPACITY") / 100.0F;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // flags is assigned rather than ORed here, so FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be
        // added after setAttributes, as the code does below.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = dimAmount;
        params.windowAnimations = R.style.IGAWFeedDialogAnimation;

        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor only has an effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set. The
        // light-status-bar flag switches the status icons to dark so they show on the white bar.
        getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Must come before buildContent, which reads the drawables and the point flag this sets.
        initDrawables();

        setContentView(buildContent());

    }

    @Override
    public void onStop() {
        super.onStop();
        // After the base class has stopped the dialog, the whole decor view tree is passed to
        // ViewRecycler.
        ViewRecycler.recycle(getWindow().getDecorView());
    }
}
