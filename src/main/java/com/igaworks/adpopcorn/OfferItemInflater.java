/*
 * Builds the offer wall's list row and floating banner in code, with no XML. create assembles a
 * white rounded card and keeps its icon, title and reward views in fields. bind, bindCampaign and
 * setCampaign then write an offer into those views and start the icon download through
 * ImageLoader. inflate stands apart from the fields: it returns a plain FrameLayout whose children
 * carry fixed numeric ids.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.renewal.ApRewardStyle;

/**
 * Builds the offer views of the native offer wall: the list row that OfferListAdapter fills
 * (inflate), and the floating choice-offer banner that the offer wall pins under its sticky tabs
 * (create, then bind with the offer to show).
 */
public class OfferItemInflater extends FrameLayout {
	/**
	 * Held so bind and setCampaign can update the banner in place without looking views up by id.
	 */
	private RoundedImageView iconView;
	private TextView titleView;
	private TextView rewardView;

	/**
	 * Private, so create is the only way to get an instance, and these three fields are always set
	 * before any bind call.
	 */
	private OfferItemInflater(Context context) {
		super(context);
	}

	/**
	 * The floating banner: a card across the top of the offer wall, topOffsetPx below its top
	 * edge, with the offer's icon, title and reward. It starts empty; bind fills it.
	 */
	public static OfferItemInflater create(Context context, int topOffsetPx) {
		OfferItemInflater banner = new OfferItemInflater(context);
		// The card is a fixed 64 dp tall and spans the parent's width less 16 dp on each side.
		// Gravity TOP with topMargin puts it topOffsetPx below the parent's top edge; FrameLayout
		// params only take effect inside a FrameLayout parent.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 64));
		params.gravity = Gravity.TOP;
		params.topMargin = topOffsetPx;
		params.leftMargin = DisplayUtil.dpToPx(context, 16);
		params.rightMargin = DisplayUtil.dpToPx(context, 16);
		banner.setLayoutParams(params);

		GradientDrawable card = new GradientDrawable();
		card.setColor(Color.parseColor("#ffffff"));
		card.setCornerRadius(DisplayUtil.dpToPx(context, 10));
		// The stroke colour is read from ApRewardStyle.mainOfferwallColor once, here. Changing
		// that value later does not recolour a banner that already exists.
		card.setStroke(DisplayUtil.dpToPx(context, 2), ApRewardStyle.mainOfferwallColor);
		banner.setBackground(card);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(DisplayUtil.dpToPx(context, 12), 0, DisplayUtil.dpToPx(context, 12), 0);
		row.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		banner.iconView = new RoundedImageView(context, DisplayUtil.dpToPx(context, 8));
		banner.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		banner.iconView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 40), DisplayUtil.dpToPx(context, 40)));
		row.addView(banner.iconView);

		banner.titleView = new TextView(context);
		// Zero width with weight 1 gives the title whatever space the 40 dp icon and the reward
		// leave. A long title is then cut with an ellipsis instead of pushing the reward out of
		// the card.
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		titleParams.leftMargin = DisplayUtil.dpToPx(context, 10);
		banner.titleView.setLayoutParams(titleParams);
		banner.titleView.setTextColor(Color.parseColor("#212529"));
		banner.titleView.setSingleLine();
		banner.titleView.setEllipsize(TextUtils.TruncateAt.END);
		row.addView(banner.titleView);

		banner.rewardView = new TextView(context);
		banner.rewardView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		banner.rewardView.setTextColor(ApRewardStyle.mainOfferwallColor);
		banner.rewardView.setSingleLine();
		row.addView(banner.rewardView);

		banner.addView(row);
		return banner;
	}

	/** Shows the offer in the banner; compact uses the smaller text of the landscape list. */
	public static void bind(OfferItemInflater self, Context context, SessionState offer, boolean compact, boolean customViewMode, int index) {
		// A null banner or offer is ignored, so the views keep showing the previous offer.
		if (self == null || offer == null) {
			return;
		}
		// TextView.setTextSize(float) takes sp, so compact rows get 13 sp and others 15 sp.
		int textSize = compact ? 13 : 15;
		self.titleView.setTextSize(textSize);
		self.rewardView.setTextSize(textSize);
		// The text comes from the offer's getCampaignUrl and getErrorMessage and is shown as
		// given.
		self.titleView.setText(offer.getCampaignUrl());
		self.rewardView.setText(offer.getErrorMessage());
		// With a null or empty icon URL no load starts and the icon keeps its current image.
		// Passing 0 x 0 decodes the icon at its own size.
		if (offer.getIconImgUrl() != null && offer.getIconImgUrl().length() > 0) {
			ImageLoader.load(context, offer.getIconImgUrl(), self.iconView, 0, 0, null);
		}
	}

	/**
	 * Passes dismissed into bind's customViewMode slot. bind reads neither that flag nor index, so
	 * only self, context, offer and compact change what is shown.
	 */
	public static void bindCampaign(OfferItemInflater self, Context context, SessionState offer, boolean compact, boolean dismissed, int index) {
		bind(self, context, offer, compact, dismissed, index);
	}

	/** Replaces the offer shown without changing the text size. */
	public static void setCampaign(OfferItemInflater self, SessionState offer) {
		if (self == null || offer == null) {
			return;
		}
		self.titleView.setText(offer.getCampaignUrl());
		self.rewardView.setText(offer.getErrorMessage());
		if (offer.getIconImgUrl() != null && offer.getIconImgUrl().length() > 0) {
			// Uses the banner's own context, which is why setCampaign needs no Context argument.
			ImageLoader.load(self.getContext(), offer.getIconImgUrl(), self.iconView, 0, 0, null);
		}
	}

	/**
	 * One list row holding two layouts, of which the adapter shows one: the normal row (id 0:
	 * thumbnail frame 7 with image 1 and badge 2, text column 3 with title 4, category 5 and
	 * reward 6) and the image banner (id 100: image 101, title 102, category 103, reward 106).
	 */
	public static View inflate(Context context, boolean compact) {
		FrameLayout root = new FrameLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Thumbnails are 56 dp square in compact rows and 64 dp otherwise.
		int imageSize = DisplayUtil.dpToPx(context, compact ? 56 : 64);
		int margin = DisplayUtil.dpToPx(context, 16);

		LinearLayout normal = new LinearLayout(context);
		// These ids are set by hand, not generated, so they are only unique within one row. Look
		// them up from the row root, never from a wider view tree.
		normal.setId(0);
		normal.setOrientation(LinearLayout.HORIZONTAL);
		normal.setGravity(Gravity.CENTER_VERTICAL);
		normal.setPadding(margin, DisplayUtil.dpToPx(context, 12), margin, DisplayUtil.dpToPx(context, 12));
		normal.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout thumbnailFrame = new FrameLayout(context);
		thumbnailFrame.setId(7);
		thumbnailFrame.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
		RoundedImageView thumbnail = new RoundedImageView(context, DisplayUtil.dpToPx(context, 10));
		thumbnail.setId(1);
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumbnail.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		thumbnailFrame.addView(thumbnail);
		ImageView badge = new ImageView(context);
		badge.setId(2);
		FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A FrameLayout draws its children in the order they were added. The badge is added after
		// the thumbnail, so it sits over the thumbnail's top-left corner.
		badgeParams.gravity = Gravity.TOP | Gravity.LEFT;
		badge.setLayoutParams(badgeParams);
		thumbnailFrame.addView(badge);
		normal.addView(thumbnailFrame);

		LinearLayout labels = new LinearLayout(context);
		labels.setId(3);
		labels.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		labelParams.leftMargin = DisplayUtil.dpToPx(context, 12);
		labels.setLayoutParams(labelParams);
		labels.addView(textView(context, 4));
		labels.addView(textView(context, 5));
		labels.addView(textView(context, 6));
		normal.addView(labels);
		root.addView(normal);

		LinearLayout banner = new LinearLayout(context);
		banner.setId(100);
		banner.setOrientation(LinearLayout.VERTICAL);
		// The image layout starts GONE, so a new row shows the normal layout. Switching a row to
		// the other layout means setting the visibility of both children.
		banner.setVisibility(View.GONE);
		banner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView bannerImage = new ImageView(context);
		bannerImage.setId(101);
		bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// With adjustViewBounds and a wrap-content height, the full-width image takes its height
		// from the bitmap's aspect ratio.
		bannerImage.setAdjustViewBounds(true);
		bannerImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		banner.addView(bannerImage);
		banner.addView(textView(context, 102));
		banner.addView(textView(context, 103));
		banner.addView(textView(context, 106));
		root.addView(banner);
		return root;
	}

	/**
	 * Match-parent width in LinearLayout params suits both vertical parents, the text column and
	 * the image layout. No text size, colour or style is set here.
	 */
	private static TextView textView(Context context, int id) {
		TextView text = new TextView(context);
		text.setId(id);
		text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return text;
	}
}
