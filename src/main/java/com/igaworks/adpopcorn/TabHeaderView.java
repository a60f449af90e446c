package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of the given height (in dp) that holds a message: the container has id 0 and the
 * message text id 1. The layouts use it as the empty-list notice and the paging footer, and show
 * or hide the container themselves.
 */
public class TabHeaderView extends FrameLayout {

	public TabHeaderView(Context context, int heightDp) {
		super(context);
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout container = new LinearLayout(context);
		container.setId(0);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		containerParams.bottomMargin = DisplayUtil.dpToPx(context, heightDp);
		container.setLayoutParams(containerParams);

		TextView message = new TextView(context);
		message.setId(1);
		message.setGravity(Gravity.CENTER);
		message.setTextSize(14);
		message.setTextColor(Color.parseColor("#808C99"));
		message.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		container.addView(message);

		addView(container);
	}
}
