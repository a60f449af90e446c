package com.igaworks.adpopcorn;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.renewal.ApRewardStyle;

/**
 * The daily choice-offer popup of the native offer wall: the offer's banner image, title and
 * reward, and a button whose tap (tagged with the page id) goes to the given listener and closes
 * the popup. The offer wall decides when to show it (once a day per campaign).
 */
public class VideoAdLoader extends Dialog {

	public VideoAdLoader(Context context, int theme, int pageId, SessionState offer, final View.OnClickListener listener) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = DisplayUtil.dpToPx(context, 16);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		content.setPadding(padding, padding, padding, padding);
		GradientDrawable card = new GradientDrawable();
		card.setColor(Color.parseColor("#ffffff"));
		card.setCornerRadius(DisplayUtil.dpToPx(context, 12));
		content.setBackground(card);

		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setAdjustViewBounds(true);
		image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		content.addView(image);
		if (offer != null && offer.getSpecialOfferImgUrl() != null && offer.getSpecialOfferImgUrl().length() > 0) {
			ImageLoader.load(context, offer.getSpecialOfferImgUrl(), image, 0, 0, null);
		}

		TextView title = new TextView(context);
		title.setText(offer == null ? "" : offer.getCampaignUrl());
		title.setTextSize(16);
		title.setTextColor(Color.parseColor("#212529"));
		title.setMaxLines(2);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setPadding(0, padding, 0, 0);
		content.addView(title);

		TextView reward = new TextView(context);
		reward.setText(offer == null ? "" : offer.getErrorMessage());
		reward.setTextSize(14);
		reward.setTextColor(ApRewardStyle.mainOfferwallColor);
		content.addView(reward);

		TextView button = new TextView(context);
		button.setTag(pageId);
		button.setGravity(Gravity.CENTER);
		button.setText(AppConfig.getInstance().confirmButtonText);
		button.setTextColor(Color.parseColor("#ffffff"));
		GradientDrawable buttonBackground = new GradientDrawable();
		buttonBackground.setColor(ApRewardStyle.mainOfferwallColor);
		buttonBackground.setCornerRadius(DisplayUtil.dpToPx(context, 8));
		button.setBackground(buttonBackground);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 44));
		buttonParams.topMargin = padding;
		button.setLayoutParams(buttonParams);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (listener != null) {
					listener.onClick(view);
				}
			}
		});
		content.addView(button);

		setContentView(content);
	}
}
