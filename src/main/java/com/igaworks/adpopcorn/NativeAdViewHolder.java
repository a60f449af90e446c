/*
 * Binds one native reward ad entry, a SessionState, into a RecyclerView row styled from an
 * ApNativeRewardCPM config. The constructor builds the call-to-action background once from the
 * config, loads the optional reward icon and looks up the row's child views. bind then fills those
 * views for each entry it is given. For the title, description and call-to-action text, ad fields
 * are tried before news fields. The action label also depends on whether the entry is rewarded or
 * its news step is completed, and the icon and optional link image are loaded through ImageLoader.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.igaworks.adpopcorn.nativead.ApNativeRewardCPM;
import com.igaworks.adpopcorn.style.APSize;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private LinearLayout container;
    private ImageView iconImage;
    private TextView titleText;
    private TextView descText;
    private TextView ctaText;
    private Drawable ctaRewardIcon = null;
    private GradientDrawable ctaBackground;
    private SessionState item;
    private ImageView linkImage;
    /**
     * Read in the constructor and again on every bind, so it must be non-null from construction
     * on.
     */
    private ApNativeRewardCPM config;

    public NativeAdViewHolder(Context context, View itemView,ApNativeRewardCPM config) {
        super(itemView);
        this.context = context;
        this.config = config;

        // Line type gives a transparent fill with a 1dp stroke in the button color; otherwise the
        // fill itself is the button color with no stroke. Both use 6dp corners, and this one
        // drawable is reused by every bind of this holder.
        if (config.isCtaBtnLineType()) {
            ctaBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0x00ffffff, 0x00ffffff});

            ctaBackground.setShape(GradientDrawable.RECTANGLE);
            ctaBackground.setCornerRadius(DisplayUtil.dpToPx(context, 6));
            ctaBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            ctaBackground.setStroke(DisplayUtil.dpToPx(context, 1),config.getCtaBtnColor());

        }else{
            ctaBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{config.getCtaBtnColor(), config.getCtaBtnColor()});

            ctaBackground.setShape(GradientDrawable.RECTANGLE);
            ctaBackground.setCornerRadius(DisplayUtil.dpToPx(context, 6));
            ctaBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }

        // Only an id other than -100 is loaded; with -100 ctaRewardIcon stays null and bind skips
        // the icon step.
        if (config.getCtaRewardIconResourceId() != -100) {
            ctaRewardIcon = context.getDrawable(config.getCtaRewardIconResourceId());
        }
        // Child views are found by the fixed ids 0 to 5, so the inflated row must carry those ids
        // for bind to have views to fill.
        iconImage = itemView.findViewById(0);
        container = itemView.findViewById(1);
        titleText = itemView.findViewById(2);
        descText = itemView.findViewById(3);
        ctaText = itemView.findViewById(4);
        linkImage = itemView.findViewById(5);

    }

    public void bind(SessionState item) {
        this.item = item;

        // The ad title wins when TextStyler.isNotEmpty accepts it, and otherwise any non-null news
        // title is used. With neither, the view turns INVISIBLE, which keeps its space in the
        // layout.
        if (TextStyler.isNotEmpty(item.getAdTitle())) {
            titleText.setVisibility(View.VISIBLE);
            TextStyler.applyText(titleText,item.getAdTitle(),config.getTitleTextSizeDp(),config.getTitleTextColor(),null,0,1, TextUtils.TruncateAt.END,true);
        } else if (item.getNewsTitle() != null){
            titleText.setVisibility(View.VISIBLE);
            TextStyler.applyText(titleText, item.getNewsTitle(),config.getTitleTextSizeDp(),config.getTitleTextColor(),null,0,1, TextUtils.TruncateAt.END,true);
        }else{
            titleText.setVisibility(View.INVISIBLE);
        }

        // Unlike the title, only null is checked here, so an empty ad description still wins over
        // a news description.
        if (item.getAdDescription() != null) {
            descText.setVisibility(View.VISIBLE);
            TextStyler.applyText(descText,item.getAdDescription(),config.getDescTextSizeDp(),config.getDescTextColor(),null,0,1,TextUtils.TruncateAt.END,false);
        } else if (item.getNewsDescription() != null){
            descText.setVisibility(View.VISIBLE);
            TextStyler.applyText(descText, item.getNewsDescription(),config.getDescTextSizeDp(),config.getDescTextColor(),null,0,1,TextUtils.TruncateAt.END,false);
        }else{
            descText.setVisibility(View.INVISIBLE);
        }
        // A rewarded entry shows the default text and a completed news step shows the complete
        // text. Otherwise the ad text is used, then the news text, each prefixed by its reward
        // when that is above zero. For example, reward 50 and text Join give "+50 Join", while
        // reward 0 gives just "Join".
        if (!item.isRewarded()) {
            if (!item.isNewsCompleted()) {
                if(item.getCtaText() != null) {
                    if (item.getReward() > 0) {
                        TextStyler.applyText(ctaText,"+" + item.getReward() + " " + item.getCtaText(),14,config.getCtaTextColor(),null,0,1,TextUtils.TruncateAt.END,false);
                    } else {
                        TextStyler.applyText(ctaText,item.getCtaText(),14,config.getCtaTextColor(),null,0,1,TextUtils.TruncateAt.END,false);
                    }
                }else if(item.getNewsCta() != null){
                    if (item.getNewsReward() > 0) {
                        TextStyler.applyText(ctaText,"+" + item.getNewsReward() + " " + item.getNewsCta(),14,config.getCtaTextColor(),null,0,1,TextUtils.TruncateAt.END,false);
                    } else {
                        TextStyler.applyText(ctaText,item.getNewsCta(),14,config.getCtaTextColor(),null,0,1,TextUtils.TruncateAt.END,false);
                    }

                }else{
                    // With no text from either source, the default text always gets the prefix, so
                    // a zero reward still puts "+0 " before it.
                    String nativeCpmCtaText = config.getCtaDefaultText();
                    if(item.isNewsCampaign()){
                        TextStyler.applyText(ctaText,"+" + item.getNewsReward() + " " + nativeCpmCtaText,14,config.getCtaTextColor(),null,0,1,TextUtils.TruncateAt.END,false);
                    } else {
                        TextStyler.applyText(ctaText,"+" + item.getReward() + " " + nativeCpmCtaText,14,config.getCtaTextColor(),null,0,1,TextUtils.TruncateAt.END,false);
                    }
                }
            }else{
                String nativeCpmCtaText = config.getCtaCompleteDefaultText();
                TextStyler.applyText(ctaText,nativeCpmCtaText,14,config.getCtaTextColor(),null,0,1,TextUtils.TruncateAt.END,false);

            }
        }else{
            String nativeCpmCtaText = config.getCtaDefaultText();
            TextStyler.applyText(ctaText,nativeCpmCtaText,14,config.getCtaTextColor(),null,0,1,TextUtils.TruncateAt.END,false);
        }

        // CTA 버튼 스타일링, LEFT 방향
        ctaText.setVisibility(View.VISIBLE);
        int hPadding = DisplayUtil.dpToPx(context, 12);
        ctaText.setPadding(hPadding, 0, hPadding, 0);
        ctaText.setBackgroundDrawable(ctaBackground);

        try {
            // setCompoundDrawables draws the icon at its current bounds, so the size from the
            // config is set first; the catch lets the rest of bind run if this step throws.
            if(ctaRewardIcon != null) {
                APSize reIcSize = config.getCtaRewardIconResourceSize();
                ctaRewardIcon.setBounds(0, 0, DisplayUtil.dpToPx(context, reIcSize.width),
                        DisplayUtil.dpToPx(context, reIcSize.height));
                ctaText.setCompoundDrawables(ctaRewardIcon, null, null, null);
                ctaText.setCompoundDrawablePadding(DisplayUtil.dpToPx(context, 4));
            }
        }catch (Exception e){

        }

        // News campaigns load their image URL; other entries pass the value of getUserSignature as
        // the image source.
        if(item.isNewsCampaign()){
            ImageLoader.load(context, item.getNewsImageUrl(), iconImage, 0, 0, null);
        }else{
            ImageLoader.load(context, item.getUserSignature(), iconImage, 0, 0, null);
        }



        // The link image appears only when both its image URL and its target URL are non-empty.
        if(TextStyler.isNotEmpty(item.getLinkImageUrl()) && TextStyler.isNotEmpty(item.getLinkUrl())) {
            linkImage.setVisibility(View.VISIBLE);
            ImageLoader.load(context, item.getLinkImageUrl(), linkImage, 0, 0, null);
            linkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(item.getLinkUrl()));
                    context.startActivity(intent);
                }
            });
        }else{
            linkImage.setVisibility(View.INVISIBLE);
        }

    }

}
