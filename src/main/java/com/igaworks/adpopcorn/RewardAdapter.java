/*
 * Feeds a RecyclerView with reward rows that are built entirely in code, one row per SessionState
 * in the list. createItemView builds a frame holding a horizontal row: an image, two stacked
 * single-line text views and a right-hand label, each tagged with a small integer id.
 * RewardViewHolder finds those children by the same ids and styles them from the shared
 * ApNativeReward. onBindViewHolder attaches the one shared click listener to each row and hands
 * the holder the item at that position. The list can be swapped with setItems, and a null list
 * shows no rows.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.igaworks.adpopcorn.nativead.ApNativeReward;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<SessionState> items;
    private ApNativeReward reward;

    public RewardAdapter(Context context,
                         List<SessionState> items,
                         View.OnClickListener clickListener,
                         ApNativeReward reward) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
        this.reward = reward;
    }

    /**
     * Builds one row's view tree. RewardViewHolder looks up children with findViewById using the
     * ids 0 through 4 set here, so changing an id or the nesting here needs the matching change
     * there.
     */
    private View createItemView() {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setId(0);
        // Clips children to the outline so the rounded background that the holder sets on this
        // layout also trims the row's corners.
        ll.setClipToOutline(true);

        RoundedImageView imageView = new RoundedImageView(context, DisplayUtil.dpToPx(context, 12));
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(context, 64),
                DisplayUtil.dpToPx(context, 64));
        imageParams.leftMargin = DisplayUtil.dpToPx(context, 12);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(imageParams);
        imageView.setId(1);
        ll.addView(imageView);

        LinearLayout contentLayout = new LinearLayout(context);
        // Width 0 with weight 1 lets the text column take all the space left between the 64dp
        // image and the right-hand label.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.f);
        contentParams.leftMargin = DisplayUtil.dpToPx(context, 12);
        contentParams.rightMargin = DisplayUtil.dpToPx(context, 12);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        ll.addView(contentLayout);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.bottomMargin = DisplayUtil.dpToPx(context, 8);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setIncludeFontPadding(false);
        textView.setId(2);
        textView.setSingleLine();
        contentLayout.addView(textView);

        TextView textView2 = new TextView(context);
        LinearLayout.LayoutParams textParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView2.setLayoutParams(textParams2);
        textView2.setGravity(Gravity.CENTER_VERTICAL);
        textView2.setIncludeFontPadding(false);
        textView2.setSingleLine();
        textView2.setId(3);
        contentLayout.addView(textView2);

        TextView textView3 = new TextView(context);
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtil.dpToPx(context, 32));
        // The label sits at the row's right end, vertically centred and 18dp from the edge. The
        // holder later gives it padding, a background and possibly an icon.
        buttonParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        buttonParam.rightMargin = DisplayUtil.dpToPx(context, 18);
        textView3.setLayoutParams(buttonParam);
        textView3.setGravity(Gravity.CENTER);
        textView3.setId(4);
        ll.addView(textView3);

        frameLayout.addView(ll);

        return frameLayout;
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder receives the parent's context, while the row views themselves are built with
        // the adapter's context field.
        Context context = parent.getContext();
        View itemView = createItemView();
        RewardViewHolder rewardInfoViewHolder = new RewardViewHolder(context, itemView, reward);

        return rewardInfoViewHolder;
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        if (holder instanceof RewardViewHolder) {
            // Every row gets the same listener, which receives only the clicked row view, not the
            // position or the item.
            holder.itemView.setOnClickListener(clickListener);
            holder.bind(items.get(position));
        }
    }

    /**
     * Replaces the list reference without calling any notify method, so the caller must notify the
     * adapter for RecyclerView to redraw.
     */
    public void setItems(List<SessionState> list) {
        items = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data is set.
        return items != null ? items.size() : 0;
    }

}
