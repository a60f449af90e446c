/*
 * Builds the bar from two LinearLayouts pinned to opposite sides of a RelativeLayout: the links
 * group on the left and the reward group on the right. The link texts are read from the AppConfig
 * singleton once, at construction, so later changes there do not reach an existing footer. Each
 * child gets a small fixed id that the owning layout uses to wire clicks and fill in the reward.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The link bar of the TPMN offerwall (OfferWallLayout): the close button (id 0) and the FAQ (2),
 * notice (3) and privacy (5) links on the left, split by dividers, and the total reward on the
 * right, amount (8) then currency (7). The layout sets the listeners and the reward texts by
 * these ids.
 */
public class FooterView extends RelativeLayout {

	public FooterView(Context context) {
		super(context);
		AppConfig config = AppConfig.getInstance();
		// The footer sets LinearLayout params on itself, full width and 48 dp tall, with 8 dp
		// padding on the left and 16 dp on the right.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 48)));
		setPadding(DisplayUtil.dpToPx(context, 8), 0, DisplayUtil.dpToPx(context, 16), 0);

		LinearLayout links = new LinearLayout(context);
		LayoutParams linksParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		linksParams.addRule(ALIGN_PARENT_LEFT);
		links.setLayoutParams(linksParams);
		links.setOrientation(LinearLayout.HORIZONTAL);
		links.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout closeArea = new LinearLayout(context);
		// The close area is a 40 dp wide, full-height touch target around a 24 dp icon, so taps
		// slightly beside the icon still hit it.
		closeArea.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 40), LinearLayout.LayoutParams.MATCH_PARENT));
		closeArea.setGravity(Gravity.CENTER);
		closeArea.setId(0);
		ImageView closeIcon = new ImageView(context);
		closeIcon.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 24), DisplayUtil.dpToPx(context, 24)));
		closeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		closeIcon.setImageResource(R.drawable.tpmn_back);
		closeArea.addView(closeIcon);
		links.addView(closeArea);

		// Links and dividers alternate, so the ids run 2, 1, 3, 4, 5 from left to right. The
		// divider ids 1 and 4 fill the gaps in the link numbering.
		links.addView(createLink(context, config.faqText, 2));
		links.addView(createDivider(context, 1));
		links.addView(createLink(context, config.noticeTitle, 3));
		links.addView(createDivider(context, 4));
		links.addView(createLink(context, config.privacyLabel, 5));
		addView(links);

		LinearLayout reward = new LinearLayout(context);
		LayoutParams rewardParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rewardParams.addRule(ALIGN_PARENT_RIGHT);
		reward.setLayoutParams(rewardParams);
		reward.setOrientation(LinearLayout.HORIZONTAL);
		reward.setGravity(Gravity.CENTER_VERTICAL);
		// The reward group itself has id 6. The amount is added before the currency, so it sits on
		// the left even though its id is the higher one.
		reward.setId(6);
		TextView amount = new TextView(context);
		amount.setSingleLine();
		amount.setId(8);
		reward.addView(amount);
		TextView currency = new TextView(context);
		currency.setSingleLine();
		currency.setId(7);
		reward.addView(currency);
		addView(reward);
	}

	private TextView createLink(Context context, String text, int id) {
		TextView link = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		link.setLayoutParams(params);
		link.setGravity(Gravity.CENTER_VERTICAL);
		link.setPadding(DisplayUtil.dpToPx(context, 6), 0, DisplayUtil.dpToPx(context, 6), 0);
		TextStyler.applyText(link, text, 12, Color.parseColor("#969696"), null, 0, 1, TextUtils.TruncateAt.END, false);
		link.setId(id);
		return link;
	}

	private View createDivider(Context context, int id) {
		View divider = new View(context);
		// Each divider is a 1 by 10 dp line, centred vertically by the links group's gravity.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 1), DisplayUtil.dpToPx(context, 10));
		divider.setLayoutParams(params);
		divider.setBackgroundColor(Color.parseColor("#d2d2d2"));
		divider.setId(id);
		return divider;
	}
}
