/*
 * Builds its whole view tree in code when the dialog is created: buildContent stacks a header, a
 * scrollable block of notes, the participate button and a row of two links in a white rounded
 * column. Texts come from the SessionState item and from AppConfig, and colours partly from
 * StyleConfig. addNote and createLink are small builders that buildContent calls once per note and
 * once per link.
 */
package com.igaworks.adpopcorn;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.StyleConfig;

import java.util.List;

/**
 * The campaign notice of the Lotte Members offerwall (OfferWallLayout2), shown after the check
 * step: icon, title and reward, the reward condition and the notes on how to earn it, then the
 * participate button and a link to the CS dialog. The two listeners come from the layout.
 */
public class RewardNoticeDialog extends Dialog {

	private Context context;
	/**
	 * Source of the icon URL, the header texts, the reward condition and the list of detail notes.
	 */
	private SessionState item;
	/**
	 * Supplies the participate, inquiry and close labels.
	 */
	private AppConfig config;
	private View.OnClickListener participateListener;
	private View.OnClickListener csListener;

	public RewardNoticeDialog(Context context, int theme, SessionState item, AppConfig config, View.OnClickListener participateListener, View.OnClickListener csListener) {
		super(context, theme);
		this.context = context;
		this.item = item;
		this.config = config;
		this.participateListener = participateListener;
		this.csListener = csListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(buildContent());
	}

	private View buildContent() {
		// One colour shared by the reward line and the participate button background.
		int themeColor = StyleConfig.getInstance().getInt("FEED_OFFERWALL_BTN_COLOR");
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 16));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(DisplayUtil.dpToPx(context, 12));
		root.setBackground(background);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		ImageView icon = new ImageView(context);
		int iconSize = DisplayUtil.dpToPx(context, 48);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconParams.rightMargin = DisplayUtil.dpToPx(context, 12);
		icon.setLayoutParams(iconParams);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		// Loaded at the 48 dp box size the view is given; FIT_XY stretches the result to fill it.
		ImageLoader.load(context, item.getIconImgUrl(), icon, iconSize, iconSize, null);
		header.addView(icon);
		LinearLayout titles = new LinearLayout(context);
		titles.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		TextStyler.applyText(title, item.getCampaignUrl(), 16, Color.parseColor("#222222"), null, 0, 2, TextUtils.TruncateAt.END, true);
		titles.addView(title);
		TextView reward = new TextView(context);
		TextStyler.applyText(reward, item.getErrorMessage(), 14, themeColor, null, 0, 1, TextUtils.TruncateAt.END, true);
		titles.addView(reward);
		header.addView(titles);
		root.addView(header);

		// The reward condition and the detail notes.
		ScrollView scroll = new ScrollView(context);
		// The notes sit inside a ScrollView so that text taller than the space given to it can be
		// scrolled.
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollParams.topMargin = DisplayUtil.dpToPx(context, 16);
		scroll.setLayoutParams(scrollParams);
		LinearLayout notes = new LinearLayout(context);
		notes.setOrientation(LinearLayout.VERTICAL);
		// The condition comes first and in bold; addNote drops it when empty, so the block may
		// start directly with the details.
		addNote(notes, item.getRewardCondition(), true);
		List<String> details = item.getHistoryList();
		// A null list adds no details; each entry gets a middle-dot prefix and the grey, non-bold
		// style.
		if (details != null) {
			for (String detail : details) {
				addNote(notes, "· " + detail, false);
			}
		}
		scroll.addView(notes);
		root.addView(scroll);

		TextView participate = new TextView(context);
		LinearLayout.LayoutParams participateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 48));
		participateParams.topMargin = DisplayUtil.dpToPx(context, 16);
		participate.setLayoutParams(participateParams);
		participate.setGravity(Gravity.CENTER);
		GradientDrawable buttonBackground = new GradientDrawable();
		buttonBackground.setColor(themeColor);
		buttonBackground.setCornerRadius(DisplayUtil.dpToPx(context, 8));
		participate.setBackground(buttonBackground);
		TextStyler.applyText(participate, config.participateText, 15, Color.WHITE, null, 0, 1, TextUtils.TruncateAt.END, true);
		// The dialog adds no dismiss of its own to this button; the tap goes only to the given
		// listener.
		participate.setOnClickListener(participateListener);
		root.addView(participate);

		LinearLayout links = new LinearLayout(context);
		links.setOrientation(LinearLayout.HORIZONTAL);
		links.setGravity(Gravity.CENTER);
		links.addView(createLink(config.inquiryTabText, csListener));
		// Only the close link is handled here, by dismissing the dialog; the inquiry link goes to
		// the layout's CS listener.
		links.addView(createLink(config.closeText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}));
		root.addView(links);
		return root;
	}

	private void addNote(LinearLayout notes, String text, boolean bold) {
		// When TextStyler.isNotEmpty rejects the text, no view is added, so absent notes leave no
		// gap.
		if (!TextStyler.isNotEmpty(text)) {
			return;
		}
		TextView note = new TextView(context);
		// Only bottom padding, which spaces consecutive notes 6 dp apart.
		note.setPadding(0, 0, 0, DisplayUtil.dpToPx(context, 6));
		TextStyler.applyText(note, text, 13, Color.parseColor(bold ? "#222222" : "#666666"), null, 0, 0, TextUtils.TruncateAt.END, bold);
		notes.addView(note);
	}

	private TextView createLink(String text, View.OnClickListener listener) {
		TextView link = new TextView(context);
		// No bottom padding: the links are the last row, and the column's own 16 dp bottom padding
		// follows them.
		link.setPadding(DisplayUtil.dpToPx(context, 12), DisplayUtil.dpToPx(context, 12), DisplayUtil.dpToPx(context, 12), 0);
		TextStyler.applyText(link, text, 13, Color.parseColor("#999999"), null, 0, 1, TextUtils.TruncateAt.END, false);
		link.setOnClickListener(listener);
		return link;
	}
}
