/*
 * Builds an offerwall list cell entirely in code, as two children placed in one frame. The first
 * is a compact row: a rounded app icon, a title and description, a fixed-size side slot, then a 1
 * dp divider. The second is a banner card: an image area at a 1200:628 ratio, a divider, and a 59
 * dp bar with a title, reward texts and a side slot. Sizes come from DisplayUtil's stored screen
 * width, dpToPx and heights read from StyleConfig, so DisplayUtil must have measured the screen
 * first. All text and image views are left empty, each child gets a fixed id, and create picks
 * outer layout params to suit the host container.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleConfig;

public class OfferwallListItemView extends FrameLayout {

    private Context context;

    public OfferwallListItemView(Context context, boolean isGrid, int holderIndex, int itemLength, boolean isCPMOnly) {
        super(context);
        this.context = context;

        LinearLayout topView = new LinearLayout(context);
        int listItemHeight = StyleConfig.getInstance().getInt("OFFERWALL_LIST_ITEM_HEIGHT");
        int totalListItemHeight;
        // Grid style: two columns share the screen width less 60 dp, and the row takes half of one
        // column's banner height. Example at 1080 px wide and density 3: (1080 - 180) / 2 = 450,
        // scaleHeight gives 235, and halving gives 117 px.
        if(isGrid){
            int size = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(context,60))/2;
            totalListItemHeight = OfferwallListItemView.scaleHeight(size)/2;
        }else{
            // List style: the configured dp height converted to pixels.
            totalListItemHeight = DisplayUtil.dpToPx(context, listItemHeight);
        }
        
       
        int listDividerHeight = StyleConfig.getInstance().getInt("OFFERWALL_LIST_ITEM_DIVIDER_HEIGHT");

        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, totalListItemHeight);
        // The 20 dp side margins match the banner card's, so both children line up horizontally.
        vp.leftMargin = DisplayUtil.dpToPx(context, 20);
        vp.rightMargin = DisplayUtil.dpToPx(context, 20);
        topView.setLayoutParams(vp);
        topView.setOrientation(LinearLayout.VERTICAL);

        //////////////// infoarea layout
        LinearLayout infoArea = new LinearLayout(context);
        // The info area gets the row height minus the configured divider height, leaving that
        // space for the divider view stacked below it.
        int listInfoHeight = totalListItemHeight - DisplayUtil.dpToPx(context, listDividerHeight);
        LinearLayout.LayoutParams ap = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, listInfoHeight);
        infoArea.setLayoutParams(ap);
        
        infoArea.setOrientation(LinearLayout.HORIZONTAL);
        infoArea.setGravity(Gravity.CENTER_VERTICAL);
        
        APSize rv = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
        
        RoundedImageView appIcon = new RoundedImageView(context, DisplayUtil.dpToPx(context,18));
        LayoutParams ai = new LayoutParams(DisplayUtil.dpToPx(context,rv.getWidth())
                , DisplayUtil.dpToPx(context,rv.getHeight()));
        ai.rightMargin = DisplayUtil.dpToPx(context, 16);
        ai.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        // The icon box is the style's CAMPAIGN_LIST_APP_ICON_SIZE in dp, and FIT_XY stretches any
        // image to exactly that box inside a 1 dp padding.
        appIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        appIcon.setLayoutParams(ai);
        appIcon.setPadding(DisplayUtil.dpToPx(context,1), DisplayUtil.dpToPx(context,1)
                , DisplayUtil.dpToPx(context,1), DisplayUtil.dpToPx(context,1));

        infoArea.addView(appIcon);

        LinearLayout infoLayout = new LinearLayout(context);
        // Zero width with weight 1 makes the text column take all the horizontal space left after
        // the icon and the side slot.
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        ilp.rightMargin = DisplayUtil.dpToPx(context, 16);
        infoLayout.setLayoutParams(ilp);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView txtTitle = new TextView(context);
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tp.bottomMargin = DisplayUtil.dpToPx(context, 4);
        txtTitle.setSingleLine();
        txtTitle.setLayoutParams(tp);
        txtTitle.setIncludeFontPadding(false);
        txtTitle.setMaxLines(2);

        TextView txtDesc = new TextView(context);
        LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtDesc.setGravity(Gravity.LEFT);
        txtDesc.setLayoutParams(dp);
        txtDesc.setSingleLine();
        txtDesc.setIncludeFontPadding(false);

        infoLayout.addView(txtTitle);
        infoLayout.addView(txtDesc);

        infoArea.addView(infoLayout);

        // A fixed 58x22 dp slot at the row's right edge, created empty.
        TextView blankView2 = new TextView(context);
        LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(context, 58), DisplayUtil.dpToPx(context, 22));
        ip.rightMargin = DisplayUtil.dpToPx(context, 10);
        blankView2.setLayoutParams(ip);
        blankView2.setGravity(Gravity.CENTER);

        infoArea.addView(blankView2);

        topView.addView(infoArea);
        //////////////// end of infoarea layout

        ImageView divider = new ImageView(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , DisplayUtil.dpToPx(context, 1)));
        // A light grey 1 dp line closes the row.
        divider.setBackgroundColor(Color.parseColor("#dddddd"));
        topView.addView(divider);
        
        

        addView(topView);

        ////////// banner container
        int thumbWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(context, 40);
        // The card spans the screen minus its 40 dp of side margins, and its image height follows
        // the 1200:628 ratio. Example at 1080 px and density 3: 1080 - 120 = 960 wide, and
        // scaleHeight(960) = 502 high.
        int thumbHeight = OfferwallListItemView.scaleHeight(thumbWidth);
        LinearLayout bannerView = new LinearLayout(context);
        // The card height is the image height plus the 59 dp bottom bar.
        LayoutParams lp2 = new LayoutParams(
                DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(context, 40), thumbHeight + DisplayUtil.dpToPx(context, 59));
        lp2.leftMargin = DisplayUtil.dpToPx(context, 20);
        lp2.rightMargin = DisplayUtil.dpToPx(context, 20);
        lp2.bottomMargin = DisplayUtil.dpToPx(context, 7);
        bannerView.setLayoutParams(lp2);
        bannerView.setPadding(DisplayUtil.dpToPx(context,1), DisplayUtil.dpToPx(context,1)
                , DisplayUtil.dpToPx(context,1), DisplayUtil.dpToPx(context,1));
        bannerView.setOrientation(LinearLayout.VERTICAL);

        ImageView bannerSpace = new ImageView(context);
        // The image area keeps the computed size, and the card's 1 dp padding surrounds it.
        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
        bp.gravity = Gravity.CENTER;
        bannerSpace.setLayoutParams(bp);
        bannerView.addView(bannerSpace);
        
        ImageView dividerBanner = new ImageView(context);
        LinearLayout.LayoutParams bbp = new LinearLayout.LayoutParams(thumbWidth
                , DisplayUtil.dpToPx(context, 1));
        bbp.gravity = Gravity.CENTER;
        dividerBanner.setLayoutParams(bbp);
        dividerBanner.setBackgroundColor(Color.parseColor("#ececec"));
        bannerView.addView(dividerBanner);

        // A white 59 dp bar under the image, laid out horizontally with the text column on the
        // left and a fixed slot on the right.
        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , DisplayUtil.dpToPx(context, 59));
        mp.gravity = Gravity.CENTER_VERTICAL;
        mainLayout.setLayoutParams(mp);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        bannerView.addView(mainLayout);

        LinearLayout infoTextLayout = new LinearLayout(context);

        // Weight 1 with zero width gives the text column everything the right-hand slot and the
        // margins leave free.
        LinearLayout.LayoutParams itp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        itp.rightMargin = DisplayUtil.dpToPx(context, 14);
        itp.leftMargin = DisplayUtil.dpToPx(context, 16);
        itp.gravity = Gravity.CENTER_VERTICAL;

        infoTextLayout.setLayoutParams(itp);
        infoTextLayout.setGravity(Gravity.CENTER_VERTICAL);
        infoTextLayout.setOrientation(LinearLayout.VERTICAL);

        mainLayout.addView(infoTextLayout);

        TextView txtInfoTitle = new TextView(context);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        txtInfoTitle.setMaxLines(2);
        txtInfoTitle.setGravity(Gravity.CENTER_VERTICAL);
        txtInfoTitle.setIncludeFontPadding(false);
        txtInfoTitle.setMinimumHeight(DisplayUtil.dpToPx(context, 19));
        txtInfoTitle.setLayoutParams(lp1);

        infoTextLayout.addView(txtInfoTitle);

        // A horizontal 18 dp strip holding three single-line texts side by side, in the order they
        // are added.
        LinearLayout rewardLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 18));
        rp.gravity = Gravity.CENTER_VERTICAL;
        rewardLayout.setGravity(Gravity.CENTER_VERTICAL);
        rewardLayout.setLayoutParams(rp);
        rewardLayout.setOrientation(LinearLayout.HORIZONTAL);
        infoTextLayout.addView(rewardLayout);

        TextView txtReward = new TextView(context);
        txtReward.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , DisplayUtil.dpToPx(context, 19)));
        txtReward.setGravity(Gravity.CENTER);
        txtReward.setSingleLine();
        txtReward.setIncludeFontPadding(false);

        rewardLayout.addView(txtReward);

        TextView txtRewardTxt = new TextView(context);
        LinearLayout.LayoutParams rtp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtil.dpToPx(context, 19)
        );
        // A 2 dp gap separates this text from the one before it.
        rtp.leftMargin = DisplayUtil.dpToPx(context, 2);
        txtRewardTxt.setSingleLine();
        txtRewardTxt.setLayoutParams(rtp);
        txtRewardTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        txtRewardTxt.setIncludeFontPadding(false);

        rewardLayout.addView(txtRewardTxt);
        
        

        TextView txtCpcLayout = new TextView(context);
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtil.dpToPx(context, 19));
        txtCpcLayout.setSingleLine();
        txtCpcLayout.setIncludeFontPadding(false);
        txtCpcLayout.setLayoutParams(cp);
        txtCpcLayout.setGravity(Gravity.CENTER);
        txtCpcLayout.setSingleLine();

        rewardLayout.addView(txtCpcLayout);

        TextView blankView = new TextView(context);

        // The right-hand slot, 58x22 dp with a 16 dp right margin, the same size as the compact
        // row's side slot.
        RelativeLayout.LayoutParams bvp = new RelativeLayout.LayoutParams(
                DisplayUtil.dpToPx(context, 58), DisplayUtil.dpToPx(context, 22));
        bvp.rightMargin = DisplayUtil.dpToPx(context, 16);

        blankView.setLayoutParams(bvp);
        blankView.setGravity(Gravity.CENTER);

        mainLayout.addView(blankView);
        
        
        
        // Ids 0 to 7 cover the compact row and its parts, and ids 100 to 106 cover the banner card
        // and its parts. The two groups never collide, and each child can be fetched with
        // findViewById.
        topView.setId(0);
        infoArea.setId(1);
        appIcon.setId(2);
        infoLayout.setId(3);
        txtTitle.setId(4);
        txtDesc.setId(5);
        blankView2.setId(6);
        divider.setId(7);
        bannerView.setId(100);
        bannerSpace.setId(101);
        txtInfoTitle.setId(102);
        txtReward.setId(103);
        txtRewardTxt.setId(104);
        txtCpcLayout.setId(105);
        blankView.setId(106);


        // Added last, so the frame draws the card above the compact row wherever the two overlap
        // at the top-left.
        addView(bannerView);


    }

    /**
     * Height for a width at a 1200:628 ratio, truncated: a width of 1200 gives 628, and 1000 gives
     * 523.
     */
    public static int scaleHeight(int width) {
        return (int) (width / 1200.0 * 628.0);
    }

    /**
     * isPantPetStype is passed on as the constructor's grid flag. In grid style the outer height
     * is the same half-banner height the constructor used. AbsListView params are chosen when
     * isListView is true, for an adapter row, and LinearLayout params otherwise. List style fills
     * its parent in both directions.
     */
    public static OfferwallListItemView create(Context context, boolean isPantPetStype, boolean isListView, int holderIndex, int itemLength, boolean isCPMOnly) {
        OfferwallListItemView view;
        
        if(isPantPetStype){
            view = new OfferwallListItemView(context, isPantPetStype, holderIndex, itemLength, isCPMOnly);
            // Repeats the constructor's grid height formula; the two must change together so the
            // outer size matches the inner row.
            int size = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(context,60))/2;
            int height = OfferwallListItemView.scaleHeight(size)/2;
            if(isListView){
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            }else{
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            }
        }else{
            view = new OfferwallListItemView(context, isPantPetStype, holderIndex, itemLength, isCPMOnly);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        }
        return view;
    }
}
