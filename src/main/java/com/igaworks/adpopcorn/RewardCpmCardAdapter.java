/*
 * Creates RecyclerView cards for reward CPM native ads, one SessionState per card. Each card is
 * built in code: an image whose height calcCardHeight derives from the screen width, a text area
 * holding a title and a description, a call-to-action view and a corner badge, each with a fixed
 * id. onBindViewHolder attaches the shared click listener and hands the entry to
 * NativeAdViewHolder.bind. The outline drawable for the text area is made once in the constructor
 * and reused by every card when the native ad enables outlines.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.igaworks.adpopcorn.nativead.ApNativeRewardCPM;

import java.util.List;

public class RewardCpmCardAdapter extends RecyclerView.Adapter<NativeAdViewHolder> {
    private Context context;
    private ApNativeRewardCPM nativeAd;
    private List<SessionState> items;
    /**
     * One instance shared by every card's text area when outlines are enabled.
     */
    private GradientDrawable textBoxOutline;
    private View.OnClickListener itemClickListener;

    public RewardCpmCardAdapter(Context context, List<SessionState> items, View.OnClickListener clickListener, ApNativeRewardCPM nativeAd) {
        this.context = context;
        this.items = items;
        this.itemClickListener = clickListener;
        this.nativeAd = nativeAd;

        int cornerRadius = DisplayUtil.dpToPx(context, 6);
        this.textBoxOutline = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
        this.textBoxOutline.setShape(GradientDrawable.RECTANGLE);
        // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left. The top
        // corners stay square and the bottom two are rounded by 6dp, so the text area meets the
        // image above it with a straight edge.
        this.textBoxOutline.setCornerRadii(new float[]{
                0.0f, 0.0f, 0.0f, 0.0f,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius
        });
        this.textBoxOutline.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Draws a 1dp light grey border around the white fill.
        this.textBoxOutline.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor("#eeeeee"));
    }

    // Image height keeps a 312:164 aspect ratio relative to the card width
    private int calcCardHeight(int cardWidth) {
        // For example, a 624px width gives 624 / 312 * 164 = 328px. The cast drops any fraction.
        return (int) (cardWidth / 312.0 * 164.0);
    }

    private View createCardView() {
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout card = new LinearLayout(context);
        card.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.rcpm_card_round_bg);
        card.setClipToOutline(true);

        // The card spans the screen width minus 48dp. For example, a 1080px screen at density 3
        // gives 1080 - 144 = 936px, and so a 492px image height.
        int cardWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(context, 48);
        int cardHeight = calcCardHeight(cardWidth);

        // -- image area --
        ImageView image = new ImageView(context);
        image.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, cardHeight));
        // Ids 0 to 5 mark the image, text area, title, description, CTA and badge within this
        // card.
        image.setId(0);
        card.addView(image);

        // -- text area --
        LinearLayout textArea = new LinearLayout(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(cardWidth, DisplayUtil.dpToPx(context, 75));
        textParams.bottomMargin = DisplayUtil.dpToPx(context, 12);
        textArea.setLayoutParams(textParams);
        textArea.setOrientation(LinearLayout.VERTICAL);
        textArea.setGravity(Gravity.CENTER_VERTICAL);
        textArea.setId(1);
        // The nativeAd flag is read each time a card is built, choosing between the shared outline
        // drawable and a plain white background.
        if (nativeAd.isEnableTextBoxOutLine())
            textArea.setBackgroundDrawable(textBoxOutline);
        else
            textArea.setBackgroundColor(Color.parseColor("#ffffff"));
        card.addView(textArea);

        // title
        TextView title = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(cardWidth, DisplayUtil.dpToPx(context, 21));
        titleParams.bottomMargin = DisplayUtil.dpToPx(context, 4);
        title.setPadding(DisplayUtil.dpToPx(context, 16), 0, DisplayUtil.dpToPx(context, 16), 0);
        title.setLayoutParams(titleParams);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setIncludeFontPadding(false);
        title.setId(2);
        title.setSingleLine();
        textArea.addView(title);

        // description
        TextView desc = new TextView(context);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(cardWidth, DisplayUtil.dpToPx(context, 18));
        desc.setPadding(DisplayUtil.dpToPx(context, 16), 0, DisplayUtil.dpToPx(context, 16), 0);
        desc.setLayoutParams(descParams);
        desc.setGravity(Gravity.CENTER_VERTICAL);
        desc.setIncludeFontPadding(false);
        desc.setSingleLine();
        desc.setId(3);
        textArea.addView(desc);

        // cta button
        TextView cta = new TextView(context);
        // The CTA is right-aligned in the card, 36dp high and at least 111dp wide, growing with
        // its text.
        LinearLayout.LayoutParams ctaParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 36));
        ctaParams.gravity = Gravity.RIGHT;
        cta.setLayoutParams(ctaParams);
        cta.setMinWidth(DisplayUtil.dpToPx(context, 111));
        cta.setGravity(Gravity.CENTER);
        cta.setId(4);
        card.addView(cta);

        container.addView(card);

        // badge
        ImageView badge = new ImageView(context);
        // The badge is added to the FrameLayout after the card, so it draws on top: 15dp square,
        // 5dp in from the card's top-right corner.
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 15));
        badgeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        badgeParams.topMargin = DisplayUtil.dpToPx(context, 5);
        badgeParams.rightMargin = DisplayUtil.dpToPx(context, 5);
        badge.setLayoutParams(badgeParams);
        badge.setId(5);
        container.addView(badge);

        return container;
    }

    @Override
    public NativeAdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder gets the parent's context while the card itself is built with the adapter's
        // context. viewType is ignored because every card has the same structure.
        Context ctx = parent.getContext();
        View cardView = createCardView();
        return new NativeAdViewHolder(ctx, cardView, nativeAd);
    }

    @Override
    public void onBindViewHolder(NativeAdViewHolder holder, int position) {
        // The same click listener is attached on every bind, so all cards report clicks to one
        // handler, which has to tell them apart by the clicked view.
        if (holder instanceof NativeAdViewHolder) {
            NativeAdViewHolder viewHolder = holder;
            viewHolder.itemView.setOnClickListener(itemClickListener);
            viewHolder.bind(items.get(position));
        }
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for RecyclerView to pick up the
     * new list.
     */
    public void setItems(List<SessionState> newItems) {
        this.items = newItems;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no cards are created.
        return items != null ? items.size() : 0;
    }
}
