/*
 * Builds all four children in the constructor; the square buttons take their side from the height
 * argument, converted from dp to pixels. Horizontal placement is by RelativeLayout rules: back
 * pinned left, close pinned right, reload to the left of close, and the title after the back
 * button. The bar itself sets no click listeners and no layout params of its own, so the parent
 * decides its size.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.renewal.ApRewardStyle;

/**
 * The offer wall's title bar, the given height in dp: a back button (id 3) at the left, the title
 * (id 1, ApRewardStyle.offerwallTitle) next to it, and the reload (id 0) and close (id 2) buttons
 * at the right. The layout that shows it attaches the click handlers.
 */
public class RewardHeaderView extends RelativeLayout {

	public RewardHeaderView(Context context, int heightDp) {
		super(context);
		setBackgroundColor(Color.parseColor("#ffffff"));
		// Side of every button: for heightDp 48 the back strip is 48 dp wide and the close and
		// reload icons 48 dp square, with 10 dp padding on each side leaving 28 dp for each glyph.
		int buttonSize = DisplayUtil.dpToPx(context, heightDp);
		int iconPadding = DisplayUtil.dpToPx(context, 10);

		LinearLayout back = new LinearLayout(context);
		back.setId(3);
		back.setGravity(Gravity.CENTER);
		// Full height of the bar; the CENTER gravity set above centres its 24 dp icon inside.
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(buttonSize, ViewGroup.LayoutParams.MATCH_PARENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		back.setLayoutParams(backParams);
		ImageView backIcon = new ImageView(context);
		backIcon.setImageResource(R.drawable.ap_reward_back);
		backIcon.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 24), DisplayUtil.dpToPx(context, 24)));
		back.addView(backIcon);
		addView(back);

		ImageView close = new ImageView(context);
		close.setId(2);
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		close.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		close.setLayoutParams(closeParams);
		addView(close);

		ImageView reload = new ImageView(context);
		reload.setId(0);
		reload.setImageResource(android.R.drawable.ic_menu_rotate);
		reload.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
		RelativeLayout.LayoutParams reloadParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
		// Refers to the close button by its id 2, so reload sits immediately left of it.
		reloadParams.addRule(RelativeLayout.LEFT_OF, 2);
		reloadParams.addRule(RelativeLayout.CENTER_VERTICAL);
		reload.setLayoutParams(reloadParams);
		addView(reload);

		TextView title = new TextView(context);
		title.setId(1);
		title.setText(ApRewardStyle.offerwallTitle);
		title.setTextSize(18);
		title.setTextColor(Color.parseColor("#212529"));
		title.setTypeface(null, Typeface.BOLD);
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Starts the title right after the back strip (id 3).
		titleParams.addRule(RelativeLayout.RIGHT_OF, 3);
		titleParams.addRule(RelativeLayout.LEFT_OF, 0);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		title.setLayoutParams(titleParams);
		addView(title);
	}
}
