/*
 * Binds a list of SessionState items to row views for an Android list, drawing an offerwall-style
 * row when the layout mode is 2 or 3 and a badge-style row for any other mode, then choosing the
 * row's content by the item's campaign type code. The constructor builds GradientDrawable
 * backgrounds once from StyleConfig values, and getView sets those same instances on many rows.
 * Rows come from CampaignItemLayout.create, and their child views are cached in a ViewHolder
 * stored as the row's tag. Each row that getView returns is also recorded through a WeakReference
 * so that releaseViews can pass it to ViewRecycler. Rendering campaign types 43 or 48 marks the
 * item's impression as sent and fires one request per impression URL through a NetworkController
 * that is created on first use.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleConfig;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the caller's list reference rather than a copy. getCount reads its size and getView
 * indexes it by position, so any change to that list shows up on the next call to either method.
 */
public class CampaignListAdapter2  extends BaseAdapter {

	/**
	 * Used to convert dp to pixels, build rows, load images, read PreferenceStore flags and create
	 * the NetworkController.
	 */
	private Context context;
	/**
	 * Passed to CampaignItemLayout.create. When true, it also keeps the first-item mark hidden in
	 * badge-style rows.
	 */
	private boolean compact;
	/**
	 * Supplies the label strings shown in buttons, reward text and coming-soon badges. It is also
	 * passed to TextStyler.getBadgeText to pick the campaign badge text.
	 */
	private AppConfig statusLabelProvider;
	/**
	 * Stays null until the first impression has to be sent. It is then created once and reused for
	 * every later impression request.
	 */
	private NetworkController apiClient;
	/**
	 * May be null, in which case getCount returns 0. getView reads it without a null check, so it
	 * may only be called for positions within a non-null list.
	 */
	private List<SessionState> items;
	/**
	 * Only passed to CampaignItemLayout.create. getView decides divider visibility from the row's
	 * position, not from this flag.
	 */
	private boolean showDivider;
	/**
	 * getView adds one entry per call, including calls that reuse a row, so the same row can be
	 * listed more than once. releaseViews empties this list and sets it to null, so getView must
	 * not run after releaseViews: its unchecked add would then throw a NullPointerException.
	 */
	private List<WeakReference<View>> recycledViews = new ArrayList<WeakReference<View>>();
	/**
	 * Only passed to CampaignItemLayout.create when a new row is built.
	 */
	private int viewType;
	/**
	 * Modes 2 and 3 select the offerwall row. Mode 4 hides the first-item mark and skips the
	 * per-row badge background. The reward backgrounds are built from the mode given to the
	 * constructor, so setLayoutMode does not rebuild them.
	 */
	private int layoutMode;
	
	/**
	 * Backs the reward label for items without a participated state. With the base modes, this is
	 * the transparent outline built in the constructor. Each GradientDrawable field here is a
	 * single instance set on many rows, so it must not be altered for one row.
	 */
	private GradientDrawable rewardCheckedBackground;
	/**
	 * Backs the reward label once a type 7 or 23 campaign is stored as participated.
	 */
	private GradientDrawable rewardBackground;
	/**
	 * Pill-shaped background for the coming-soon badge on cancelable rows.
	 */
	private GradientDrawable comingSoonBadgeBackground;
	/**
	 * Transparent outlined reward background for cancelable rows. Those rows are also faded
	 * through alpha.
	 */
	private GradientDrawable comingSoonRewardBackground;
	/**
	 * Row background for position 0: rounded on top only.
	 */
	private GradientDrawable topRoundedBackground;
	/**
	 * Row background for the last position: rounded on the bottom only.
	 */
	private GradientDrawable bottomRoundedBackground;
	/**
	 * Top-rounded background in the coming-soon color, used only for cancelable rows.
	 */
	private GradientDrawable comingSoonTopBackground;
	/**
	 * Bottom-rounded background in the coming-soon color, used only for cancelable rows.
	 */
	private GradientDrawable comingSoonBottomBackground;
	/**
	 * Filled button background for offerwall rows.
	 */
	private GradientDrawable offerwallButtonBackground;
	/**
	 * Outline-only offerwall button background, shown once a type 7 or 23 campaign is stored as
	 * participated.
	 */
	private GradientDrawable offerwallParticipatedBackground;
	
	/**
	 * Passes each recorded row to ViewRecycler.recycle, including null when the row has already
	 * been collected. It then clears the list and sets it to null, so a second call does nothing.
	 * If recycle throws, the exception is dropped before the clear, so the list is kept and a
	 * later call tries every entry again.
	 */
	public void releaseViews() {
		try {
			if (recycledViews != null) {
				for (WeakReference<View> ref : recycledViews) {
					ViewRecycler.recycle(ref.get());
				}

				recycledViews.clear();
				recycledViews = null;
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * Changes only the mode checks made in later getView calls. The drawables built in the
	 * constructor keep the style chosen from the constructor's mode.
	 */
	public void setLayoutMode(int mode) {
		this.layoutMode = mode;
	}
	

	/**
	 * Builds every shared background from StyleConfig before any row is drawn. Every StyleConfig
	 * key read here must resolve, and each color read through getColor must be a string that
	 * Color.parseColor accepts, or construction throws.
	 */
	public CampaignListAdapter2(Context context, 
			List<SessionState> items,
			AppConfig statusLabelProvider,
			boolean compact, int type,
			int layout, boolean showDivider) {
		this.context = context;
		this.viewType = type;
		this.layoutMode = layout;
		
		this.items = items;
		this.statusLabelProvider = statusLabelProvider;
		this.compact = compact;  
		this.showDivider = showDivider;
		
		// In mode 4, both reward backgrounds are filled with the line color and have no stroke. In
		// any other mode, the checked background is a transparent fill with a stroke, and the
		// plain one is filled and stroked. The line color key is read with getInt for fills and
		// with getColor plus parseColor for strokes.
		if (this.layoutMode == 4) {
			rewardCheckedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
					StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
			rewardCheckedBackground.setShape(GradientDrawable.RECTANGLE);
			rewardCheckedBackground.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
			rewardCheckedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			
			rewardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
					StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
			rewardBackground.setShape(GradientDrawable.RECTANGLE);
			rewardBackground.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
			rewardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		}else {
			rewardCheckedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
					0, 0});
			rewardCheckedBackground.setShape(GradientDrawable.RECTANGLE);
			rewardCheckedBackground.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
			rewardCheckedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			rewardCheckedBackground.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
			
			rewardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
					StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
			rewardBackground.setShape(GradientDrawable.RECTANGLE);
			rewardBackground.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
			rewardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			rewardBackground.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
		}
		
		// Read here only to size the badge's corner radius. getView reads the same size again to
		// set the badge's layout params.
		APSize csBadgeSize = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE");
		comingSoonBadgeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				StyleConfig.getInstance().getInt("COMING_SOON_BADGE_COLOR"), StyleConfig.getInstance().getInt("COMING_SOON_BADGE_COLOR")});
		comingSoonBadgeBackground.setShape(GradientDrawable.RECTANGLE);
		// Half the pixel height gives fully rounded ends. If dpToPx turns the height into 41 px,
		// integer division gives a radius of 20.
		comingSoonBadgeBackground.setCornerRadius(DisplayUtil.dpToPx(context, csBadgeSize.getHeight()) / 2);
		comingSoonBadgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		comingSoonBadgeBackground.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor(StyleConfig.getInstance().getColor("COMING_SOON_BADGE_LINE_COLOR")));
		

		comingSoonRewardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				0, 0});
		comingSoonRewardBackground.setShape(GradientDrawable.RECTANGLE);
		comingSoonRewardBackground.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
		comingSoonRewardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		comingSoonRewardBackground.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
	
			
		// The same dp radius is converted to pixels for each of the four rounded-variant drawables
		// below.
		int cornerRound = StyleConfig.getInstance().getInt("CAMPAIGN_LIST_CORNER_ROUND_DP");
		
		topRoundedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR")});
        topRoundedBackground.setShape(GradientDrawable.RECTANGLE);
        // setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Only the first two corners get a radius here.
        topRoundedBackground.setCornerRadii(new float[]{(float) DisplayUtil.dpToPx(context, cornerRound), (float) DisplayUtil.dpToPx(context, cornerRound), (float) DisplayUtil.dpToPx(context, cornerRound), (float) DisplayUtil.dpToPx(context, cornerRound),0, 0, 0, 0}); // 상단 둥근 코너
        topRoundedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        bottomRoundedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR")});
        bottomRoundedBackground.setShape(GradientDrawable.RECTANGLE);
        // The first two pairs are zero, so only bottom-right and bottom-left are rounded.
        bottomRoundedBackground.setCornerRadii(new float[]{0, 0, 0, 0, (float) DisplayUtil.dpToPx(context, cornerRound), (float) DisplayUtil.dpToPx(context, cornerRound), (float) DisplayUtil.dpToPx(context, cornerRound), (float) DisplayUtil.dpToPx(context, cornerRound)}); // 하단 둥근 코너
        bottomRoundedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
        
        // Same corner layout as the two drawables above, in the coming-soon background color.
        // getView uses these only for cancelable rows.
        comingSoonTopBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR"), StyleConfig.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR")});
        comingSoonTopBackground.setShape(GradientDrawable.RECTANGLE);
        comingSoonTopBackground.setCornerRadii(new float[]{(float) DisplayUtil.dpToPx(context, cornerRound), (float) DisplayUtil.dpToPx(context, cornerRound), (float) DisplayUtil.dpToPx(context, cornerRound), (float) DisplayUtil.dpToPx(context, cornerRound),0, 0, 0, 0}); // 상단 둥근 코너
        comingSoonTopBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        comingSoonBottomBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR"), StyleConfig.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR")});
        comingSoonBottomBackground.setShape(GradientDrawable.RECTANGLE);
        comingSoonBottomBackground.setCornerRadii(new float[]{0, 0, 0, 0, (float) DisplayUtil.dpToPx(context, cornerRound), (float) DisplayUtil.dpToPx(context, cornerRound), (float) DisplayUtil.dpToPx(context, cornerRound), (float) DisplayUtil.dpToPx(context, cornerRound)}); // 하단 둥근 코너
        comingSoonBottomBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
 
        offerwallButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("FEED_OFFERWALL_BTN_COLOR"), StyleConfig.getInstance().getInt("FEED_OFFERWALL_BTN_COLOR")});
        offerwallButtonBackground.setShape(GradientDrawable.RECTANGLE);
        // Fixed 3 dp corners, independent of the configured list corner radius.
        offerwallButtonBackground.setCornerRadius(DisplayUtil.dpToPx(context, 3));
        offerwallButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
      
        // A transparent fill with a 1 dp stroke in the button color, so the participated button
        // shows only an outline with the button color as its border.
        offerwallParticipatedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
        offerwallParticipatedBackground.setShape(GradientDrawable.RECTANGLE);
        offerwallParticipatedBackground.setCornerRadius(DisplayUtil.dpToPx(context, 3));
        offerwallParticipatedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        offerwallParticipatedBackground.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor(StyleConfig.getInstance().getColor("FEED_OFFERWALL_BTN_COLOR")));
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested for it.
		int count = items == null ? 0 : items.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed here. Item data is reachable only through the list given to
		// the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every position reports the same id of 0.
		return 0;
	}

	/**
	 * Reads the item's fields, gets a row (reused or newly built), then branches first on
	 * layoutMode and then on campaign type. Each branch sets visibility, text, alpha and
	 * backgrounds for the views it shows, because a reused row may still carry another item's or
	 * another type's settings.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Throws if the list is null or the position is out of range. Positions are expected to
		// stay below getCount.
		SessionState item = items.get(position);
		
		String icon_url = item.getIconImgUrl();
		String banner_url = item.getImageUrl();
		String title = item.getCampaignUrl();
		String description = item.getErrorMessage();
		int campaignType = item.getPartiTypeCode();
		String appAdId = item.getCampaignKey();
		int isMaterialAccept = item.getBadgeTypeCode();
		// Badge color, text color and text are derived from the campaign type for every row,
		// including offerwall rows, where they go unused.
		int badgeTextColor = TextStyler.getBadgeTextColor(campaignType);
		int badgeColor = TextStyler.getBadgeBackgroundColor(campaignType);
		String badgeText = TextStyler.getBadgeText(statusLabelProvider,campaignType);
		boolean cancelable = item.isCancelable();
		int comingSoonCode = item.getStatusCode();
		String comingSoonTitle = item.getMessage();

	
		// Sizes are looked up on every call. They are converted to pixels later, at each point of
		// use.
		APSize iconSize = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
		APSize badgeSize = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_BADGE_SIZE");
		APSize csBadgeSize = StyleConfig.getInstance().getSize("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE");
       
        
		// Built per call rather than shared, because its fill color depends on this item's
		// campaign type. The radius is half the badge height, the same as the coming-soon badge.
		GradientDrawable badgeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				badgeColor, badgeColor});
		badgeBackground.setShape(GradientDrawable.RECTANGLE);
		badgeBackground.setCornerRadius(DisplayUtil.dpToPx(context, badgeSize.getHeight()) / 2);
		badgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		ViewHolder holder;
		View rowView = convertView;
		
		// A new row is built only when no view is offered for reuse. Its children are then looked
		// up by fixed integer ids, and the layout must contain a view of the cast type under each
		// id. A missing id leaves a null field that fails at its first use.
		if (convertView == null) {
			holder = new ViewHolder();
			rowView = CampaignItemLayout.create(context, compact, true, this.viewType, this.layoutMode, this.showDivider);
			
			holder.badgeContainer = (LinearLayout)rowView.findViewById(0);
			holder.itemLayout = (LinearLayout) rowView.findViewById(1);
			holder.appIcon = (RoundedImageView) rowView.findViewById(2);
			holder.playIcon = (ImageView) rowView.findViewById(3);
			holder.rewardContainer = (LinearLayout)rowView.findViewById(4);
			holder.titleText = (TextView) rowView.findViewById(5);
			holder.descText = (TextView) rowView.findViewById(6);
			holder.extraContainer = (LinearLayout)rowView.findViewById(7);
			holder.rewardText = (TextView) rowView.findViewById(8);
			holder.badgeIcon = (ImageView) rowView.findViewById(9);
			holder.badgeText = (TextView) rowView.findViewById(10);
			holder.dividerView = (ImageView) rowView.findViewById(11);
			holder.firstItemMark = (ImageView) rowView.findViewById(12);
			holder.closedMark = (ImageView) rowView.findViewById(13);
			
			holder.offerwallContainer = (LinearLayout) rowView.findViewById(0x64);
			holder.offerwallIcon = (ImageView)rowView.findViewById(0x65);
			holder.offerwallTitle = (TextView)rowView.findViewById(0x66);
			holder.offerwallSubtitle = (TextView)rowView.findViewById(0x67);
			holder.offerwallReward = (TextView)rowView.findViewById(0x68);
			holder.offerwallDate = (TextView)rowView.findViewById(0x69);
			holder.offerwallButton = (TextView)rowView.findViewById(0x6a);
			
			
			// Records the position the row was built for. It is not updated when the row is
			// reused, so it can differ from the position being drawn.
			holder.position = position;
			rowView.setTag(holder);
		} else {
			// Reused rows come from this adapter and carry the ViewHolder set as their tag when
			// they were built.
			holder = (ViewHolder) rowView.getTag();
		}
		
		// Offerwall layout: the badge container is hidden, and the first-item and closed marks are
		// turned off.
		if (this.layoutMode == 2 
				|| this.layoutMode == 3) {
			holder.badgeContainer.setVisibility(View.GONE);
			holder.offerwallContainer.setVisibility(View.VISIBLE);
			// setClipToOutline exists from API level 21. This branch therefore needs a device at
			// that level or higher.
			holder.offerwallContainer.setClipToOutline(true);
			holder.firstItemMark.setVisibility(View.GONE);
			holder.closedMark.setVisibility(View.GONE);
			
			// Types 43 and 48 take their title, description and reward from the ad getters and
			// load the icon from getUserSignature.
			if(campaignType == 43 || campaignType == 48) {		
		        TextStyler.applyText(holder.offerwallTitle, item.getAdTitle(), 16, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
		        TextStyler.applyText(holder.offerwallSubtitle, item.getAdDescription()+" ", 14, Color.parseColor("#6c757d"), null, 0, 0, TextUtils.TruncateAt.END, false);
		        String rewardValue;
		        try {
					// The pattern groups thousands with the default locale's separator. A numeric
					// reward of 12345 shows as "+12,345". If format throws, the value's plain
					// string form is used instead.
					DecimalFormat priceFormat = new DecimalFormat("###,###");
					rewardValue = priceFormat.format(item.getReward());
				}catch (Exception ex) {
					rewardValue = item.getReward()+"";
				}
		        TextStyler.applyText(holder.offerwallReward, "+"+rewardValue, 14, StyleConfig.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
		        
		        TextStyler.applyText(holder.offerwallDate, item.getDescription(), 14, StyleConfig.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
		        
		        

		        // The button shows the reward unit label, in white on the filled background.
		        TextStyler.applyText(holder.offerwallButton, statusLabelProvider.rewardUnitLabel, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
		        
		        holder.offerwallButton.setBackgroundDrawable(offerwallButtonBackground);
		        
		        // The existing layout params are changed in place. The other branches set 84 or 97
		        // dp, so every offerwall render sets the width for its own type.
		        ViewGroup.LayoutParams params = holder.offerwallButton.getLayoutParams();
		        params.width = DisplayUtil.dpToPx(context, 84);
		        
		        
		        // The tag is set to the URL about to be loaded, and the old image is cleared
		        // first, so a reused row does not keep the previous item's picture while the load
		        // runs.
		        holder.offerwallIcon.setTag(item.getUserSignature());
		        holder.offerwallIcon.setImageDrawable(null);
		        ImageLoader.load(context, item.getUserSignature(), holder.offerwallIcon, 0, 0, null);
		        
				// This follows the same once-per-item rule as the list layout: mark the item
				// impression-sent first, then fire one request per completed URL and ignore the response.
				if(item.isImpressionSent() == false) {
					item.setImpressionSent(true);
					// The client is created on the first impression and kept for all later ones.
					if (apiClient == null)
						apiClient = new NetworkController(context);
					// getImpressionUrls must not return null, because the for-each would throw. An
					// empty list sends nothing but still leaves the item marked as sent.
					for(String url : item.getImpressionUrls()) {
						// Each URL goes out with request code 14 and an empty third argument. The
						// listener does nothing, so failures are neither retried nor reported.
						apiClient.requestUrlOrPackage(14, url, "", new NetworkController.NetResponseListener() {
							@Override
							public void onNetResponseListener(int resultCode, NetResponse response) {
							}
						});
					}
				}
			}else if(campaignType != 46 && campaignType != 53) {

		        // Any type other than 43, 48, 46 and 53 takes its title and subtitle from
		        // getBannerUrl and getIconUrl, and its amount from getRewardQuantity.
		        TextStyler.applyText(holder.offerwallTitle, item.getBannerUrl(), 16, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
		        TextStyler.applyText(holder.offerwallSubtitle, item.getIconUrl()+" ", 14, Color.parseColor("#6c757d"), null, 0, 0, TextUtils.TruncateAt.END, false);
		        
		        String rewardValue;
		        try {
					DecimalFormat priceFormat = new DecimalFormat("###,###");
					rewardValue = priceFormat.format(item.getRewardQuantity());
				}catch (Exception ex) {
					rewardValue = item.getRewardQuantity()+"";
				}
		        TextStyler.applyText(holder.offerwallReward, "+"+rewardValue, 14, StyleConfig.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
		        
		        TextStyler.applyText(holder.offerwallDate, item.getDescription(), 14, StyleConfig.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
		      
		        String buttonText = statusLabelProvider.rewardUnitLabel;
	
		        
		        // For types 7 and 23, a stored participateFlag keyed by the campaign key switches
		        // the button to the participated label, in blue on the outline background. Every
		        // other case uses white text on the filled background.
		        if(campaignType == 7 || campaignType == 23) {
		        	if(PreferenceStore.getInstance().getBoolean(context, "participateFlag", item.getCampaignKey(), false)) {
		        		buttonText = statusLabelProvider.participatedLabel;
		        		TextStyler.applyText(holder.offerwallButton, buttonText, 14, Color.parseColor("#4169e1"), null, 0, 0, TextUtils.TruncateAt.END, false);
		        		holder.offerwallButton.setBackgroundDrawable(offerwallParticipatedBackground);
            		}else {
            			TextStyler.applyText(holder.offerwallButton, buttonText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
    			        holder.offerwallButton.setBackgroundDrawable(offerwallButtonBackground);
            		}
	        	}else {
	        		TextStyler.applyText(holder.offerwallButton, buttonText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
			        holder.offerwallButton.setBackgroundDrawable(offerwallButtonBackground);
	        	}
		        ViewGroup.LayoutParams params = holder.offerwallButton.getLayoutParams();
		        params.width = DisplayUtil.dpToPx(context, 84);
		        
		        // The icon for these types comes from banner_url, which is getImageUrl, rather
		        // than from getUserSignature.
		        holder.offerwallIcon.setTag(banner_url);
		        holder.offerwallIcon.setImageDrawable(null);
		        ImageLoader.load(context, banner_url, holder.offerwallIcon, 0, 0, null);
			}else {
		        TextStyler.applyText(holder.offerwallTitle, item.getAdTitle(), 16, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
		        TextStyler.applyText(holder.offerwallSubtitle, item.getAdDescription()+" ", 14, Color.parseColor("#626669"), null, 0, 0, TextUtils.TruncateAt.END, false);
		        String rewardValue;
		        try {
					DecimalFormat priceFormat = new DecimalFormat("###,###");
					rewardValue = priceFormat.format(item.getReward());
				}catch (Exception ex) {
					rewardValue = item.getReward()+"";
				}
		        
		        // Types 46 and 53 put the amount into the button itself. While isLoading is true,
		        // the button shows soldOutLabel. Otherwise a reward of 1500 with unit label U
		        // reads "+1,500 U". No impression requests are sent for these types.
		        if(item.isLoading()) {
		        	TextStyler.applyText(holder.offerwallButton, statusLabelProvider.soldOutLabel, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
		        }else {
		        	TextStyler.applyText(holder.offerwallButton, "+"+rewardValue+" "+statusLabelProvider.rewardUnitLabel, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
		        }
		        
		        holder.offerwallButton.setBackgroundDrawable(offerwallButtonBackground);
		        
		        ViewGroup.LayoutParams params = holder.offerwallButton.getLayoutParams();
		        // The button is 97 dp here, against 84 dp in the other offerwall branches.
		        params.width = DisplayUtil.dpToPx(context, 97);
		        
		        holder.offerwallIcon.setTag(item.getUserSignature());
		        holder.offerwallIcon.setImageDrawable(null);
		        ImageLoader.load(context, item.getUserSignature(), holder.offerwallIcon, 0, 0, null);
			}
		}else {
			// Badge layout: this path shows the badge container and hides the offerwall container,
			// the reverse of the branch above.
			holder.badgeContainer.setVisibility(View.VISIBLE);
			holder.offerwallContainer.setVisibility(View.GONE);
			
			// The first-item mark appears only on position 0 when the item is enabled, the list is
			// not compact and the mode is not 4.
			if (position == 0 && item.isEnabled() && !compact && this.layoutMode != 4) {
				holder.firstItemMark.setVisibility(View.VISIBLE);
			}else {
				holder.firstItemMark.setVisibility(View.GONE);
			}
			
			holder.closedMark.setVisibility(View.GONE);
			// Reset on every badge row, so no earlier background stays behind the reward label.
			holder.rewardContainer.setBackgroundColor(Color.TRANSPARENT);
			
			if (campaignType == 43 || campaignType == 48) {
								
				// A one-item list matches position 0 first, so its only row gets the top-rounded
				// background and no bottom rounding. Middle rows get the flat list color.
				if (position == 0) {	
					holder.itemLayout.setBackgroundDrawable(topRoundedBackground);
			    } else if (position == items.size() - 1) {
			    	holder.itemLayout.setBackgroundDrawable(bottomRoundedBackground);
			    }else {
			    	holder.itemLayout.setBackgroundColor(StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));
			    }
		       
		        holder.rewardText.setAlpha(1.0f);
		        holder.playIcon.setVisibility(View.GONE);
		        holder.badgeIcon.setVisibility(View.GONE);
		        
		        // The reward text is the raw reward followed directly by the description, with
		        // no grouping and no separator between them.
		        TextStyler.applyText(holder.rewardText, item.getReward() + item.getDescription(), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), 
		        		Color.parseColor(StyleConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, false);
		        // Types 43 and 48 use the checked reward background, and their text always has
		        // full alpha.
		        holder.rewardText.setBackgroundDrawable(rewardCheckedBackground);
		        
		        TextStyler.applyText(holder.titleText, item.getAdTitle(), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), 
		        		Color.parseColor(StyleConfig.getInstance().getColor("CAMPAIGN_LIST_TITLE_TEXT_COLOR")), null, 0, 2, TextUtils.TruncateAt.END, false);
		        
		        // In mode 4 no background is set here, so the badge keeps whatever background it
		        // already had.
		        if(this.layoutMode != 4) 
		        	holder.badgeText.setBackgroundDrawable(badgeBackground);
		        TextStyler.applyText(holder.badgeText, badgeText, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), 
		        		badgeTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);
		        // Badge text longer than 9 characters is shrunk to 9 dip after it is applied. A
		        // 10-character label therefore ends up at 9 dip.
		        if(badgeText != null && badgeText.length() > 9) {
		        	holder.badgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		        }
		        holder.descText.setVisibility(View.GONE);
		        
		        // Every row except the last shows a divider in the list divider color.
		        if(position < items.size() - 1) {
		        	holder.dividerView.setVisibility(View.VISIBLE);
		        	holder.dividerView.setBackgroundColor(Color.parseColor(StyleConfig.getInstance().getColor("CAMPAIGN_LIST_DIVIDER_COLOR")));
		        }else {
		        	holder.dividerView.setVisibility(View.GONE);
		        }
		        
		        // Removes the tint that cancelable rows apply, since this row may have been one of
		        // them before.
		        holder.appIcon.clearColorFilter();
		        
		        // New params replace any earlier ones, so a reused row loses the coming-soon badge
		        // size. The badge gets the normal size plus a 10 dp right margin.
		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, badgeSize.getWidth()), 
	    				  			DisplayUtil.dpToPx(context, badgeSize.getHeight()));
		    	params.rightMargin = DisplayUtil.dpToPx(context, 10);
		        
				holder.badgeText.setLayoutParams(params);	
				
		        holder.appIcon.setTag(icon_url);
		        holder.appIcon.setImageDrawable(null);
				// The image is requested at the configured icon size converted to pixels.
				ImageLoader.load(context, item.getIconUrl(), holder.appIcon, DisplayUtil.dpToPx(context, iconSize.getWidth()), DisplayUtil.dpToPx(context, iconSize.getHeight()), null);
				
				// Same once-per-item rule as the offerwall path. The item is marked first, then
				// each impression URL is requested with code 14 and the response ignored.
				if(item.isImpressionSent() == false) {
					item.setImpressionSent(true);
					if (apiClient == null)
						apiClient = new NetworkController(context);
					for(String url : item.getImpressionUrls()) {
						apiClient.requestUrlOrPackage(14, url, "", new NetworkController.NetResponseListener() {
							@Override
							public void onNetResponseListener(int resultCode, NetResponse response) {
							}
						});
					}
				}
			} else if(campaignType != 46 && campaignType != 53) {
					
				// Cancelable rows take the coming-soon color. All other rows take the list color,
				// with the same first, last and middle position rules.
				if(cancelable) {
					if (position == 0) {		
						holder.itemLayout.setBackgroundDrawable(comingSoonTopBackground);
				    } else if (position == items.size() - 1) {
				    	holder.itemLayout.setBackgroundDrawable(comingSoonBottomBackground);
				    }else {
				    	holder.itemLayout.setBackgroundColor(StyleConfig.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR"));
				    }    	
				}else {
					if (position == 0) {		
						holder.itemLayout.setBackgroundDrawable(topRoundedBackground);
				    } else if (position == items.size() - 1) {
				    	holder.itemLayout.setBackgroundDrawable(bottomRoundedBackground);
				    }else {
				    	holder.itemLayout.setBackgroundColor(StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));
				    }
				}
				
				// Types 16, 26 and 27 show a play icon loaded from an asset. Every other type
				// hides it.
				if(campaignType == 16 || campaignType == 26 || campaignType == 27) {
					holder.playIcon.setVisibility(View.VISIBLE);
		        	ImageLoader2.loadAssetImage(context, "igaw_ap_ic_play.png", holder.playIcon, false);
				}else {
					holder.playIcon.setVisibility(View.GONE);
				}
				
				// The participated flag is read only for types 7 and 23, and defaults to false
				// when nothing is stored.
				boolean participateFlag = false;
				String participateText = "";
				if(campaignType == 7 || campaignType == 23) {
					participateFlag = PreferenceStore.getInstance().getBoolean(context, "participateFlag", appAdId, false);
					
					if(participateFlag == true) {
						participateText = statusLabelProvider.participatedLabel;
					}
				}
				
				// Reset to opaque here because the cancelable path below lowers the alpha, and a
				// reused row would otherwise stay faded.
				holder.rewardText.setAlpha(1.0f);
				
				if(participateFlag) {
					// A participated item shows its label padded with a space on each side, in the
					// checked text color on the filled reward background.
					TextStyler.applyText(holder.rewardText, " "+participateText+" ", StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), 
							Color.parseColor(StyleConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, false);
					holder.rewardText.setBackgroundDrawable(rewardBackground);
				}else {
					if(description != null && description.length() != 0) {
						int rewardTextSize = StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP");
						
						// Long descriptions get smaller text. With a base size of 14, a
						// 9-character description is drawn at 10 and a 7- or 8-character one at
						// 12. Shorter ones keep 14.
						if(description.length() >= 9) {
							rewardTextSize -=4;
						}else if(description.length() >= 7) {
							rewardTextSize -=2;
						}
										
						TextStyler.applyText(holder.rewardText, description, rewardTextSize, 
								Color.parseColor(StyleConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, false);
						holder.rewardText.setBackgroundDrawable(rewardCheckedBackground);
					}else {
						// A null or empty description leaves the reward label empty with no
						// background.
						TextStyler.applyText(holder.rewardText, "", StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), 
								Color.parseColor(StyleConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, false);
						holder.rewardText.setBackgroundDrawable(null);
					}	
				}
				
		        TextStyler.applyText(holder.titleText, title, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), 
		        		Color.parseColor(StyleConfig.getInstance().getColor("CAMPAIGN_LIST_TITLE_TEXT_COLOR")), null, 0, 2, TextUtils.TruncateAt.END, false);
		        
				// Non-cancelable rows get the type badge, the normal divider color and no icon
				// tint.
				if(cancelable == false) {
					if(this.layoutMode != 4) 
			        	holder.badgeText.setBackgroundDrawable(badgeBackground);
	
			        TextStyler.applyText(holder.badgeText, badgeText, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), 
			        		badgeTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);
			        if(badgeText != null && badgeText.length() > 9) {
			        	holder.badgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			        }
			        holder.descText.setVisibility(View.GONE);
			        
			        if(position < items.size() - 1) {
			        	holder.dividerView.setVisibility(View.VISIBLE);
			        	holder.dividerView.setBackgroundColor(Color.parseColor(StyleConfig.getInstance().getColor("CAMPAIGN_LIST_DIVIDER_COLOR")));
			        }else {
			        	holder.dividerView.setVisibility(View.GONE);
			        }
			        
			        holder.appIcon.clearColorFilter();
			        
			        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, badgeSize.getWidth()), 
			        			DisplayUtil.dpToPx(context, badgeSize.getHeight()));
			        params.rightMargin = DisplayUtil.dpToPx(context, 10);
					holder.badgeText.setLayoutParams(params);
				
				}else {
				// use coming soon style	
					if(comingSoonCode == 1) {
						TextStyler.applyText(holder.badgeText, statusLabelProvider.comingSoonLabel, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), 
								Color.parseColor(StyleConfig.getInstance().getColor("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, false);
					}else {
						TextStyler.applyText(holder.badgeText, statusLabelProvider.comingSoonLabelAlt, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), 
								Color.parseColor(StyleConfig.getInstance().getColor("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, false);
					}
					
			        // The descriptive line appears only on cancelable rows, filled from the item's
			        // message.
			        TextStyler.applyText(holder.descText, comingSoonTitle, StyleConfig.getInstance().getInt("COMING_SOON_BADGE_DESC_TEXT_SIZE_DP"), 
			        		Color.parseColor(StyleConfig.getInstance().getColor("COMING_SOON_BADGE_DESC_TEXT_COLOR")), null, 0, 2, TextUtils.TruncateAt.END, false);
			        
			        
					// The badge is resized to the coming-soon badge size, with the same 10 dp
					// right margin as the normal badge.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, csBadgeSize.getWidth()), 
		    				  			DisplayUtil.dpToPx(context, csBadgeSize.getHeight()));
			    	params.rightMargin = DisplayUtil.dpToPx(context, 10);
			        
					holder.badgeText.setLayoutParams(params);
				    
					holder.badgeText.setBackgroundDrawable(comingSoonBadgeBackground);
			        holder.descText.setVisibility(View.VISIBLE);
			        holder.rewardText.setBackgroundDrawable(comingSoonRewardBackground);
			        // The configured value is a percentage. A value of 40 gives an alpha of 0.4 on
			        // the reward label.
			        float opacity = StyleConfig.getInstance().getInt("CAMPAIGN_LIST_COMING_SOON_REWARD_VIEW_OPACITY") / 100.0f;
			        holder.rewardText.setAlpha(opacity);
			        
			        if(position < items.size() - 1) {
			        	holder.dividerView.setVisibility(View.VISIBLE);
			        	// Cancelable rows use their own divider color key. The last row still
			        	// hides its divider.
			        	holder.dividerView.setBackgroundColor(Color.parseColor(StyleConfig.getInstance().getColor("SCHEDULE_CAMPAIGN_LIST_DIVIDER_COLOR")));
			        }else {
			        	holder.dividerView.setVisibility(View.GONE);
			        }
			        // SRC_ATOP draws the color only over the icon's existing pixels. The other
			        // badge-row branches call clearColorFilter to undo it.
			        holder.appIcon.setColorFilter(0x1A000000, PorterDuff.Mode.SRC_ATOP);  
				}
				
				// When DISABLE_CAMPAIGN_BADGE is set, the corner badge is hidden for every item.
				// Otherwise codes 1, 2 and 3 load one of three asset images, and any other code
				// hides it.
				if(!StyleConfig.getInstance().getBoolean("DISABLE_CAMPAIGN_BADGE")){
					if(isMaterialAccept == 1) {
			        	holder.badgeIcon.setVisibility(View.VISIBLE);
			        	ImageLoader2.loadAssetImage(context, "igaw_ap_badge_new.png", holder.badgeIcon, false);
			        }else if(isMaterialAccept == 2) {
			        	holder.badgeIcon.setVisibility(View.VISIBLE);
			        	ImageLoader2.loadAssetImage(context, "igaw_ap_badge_hot.png", holder.badgeIcon, false);
			        }else if(isMaterialAccept == 3) {
			        	holder.badgeIcon.setVisibility(View.VISIBLE);
			        	ImageLoader2.loadAssetImage(context, "igaw_ap_badge_end.png", holder.badgeIcon, false);
			        }else {
			        	holder.badgeIcon.setVisibility(View.GONE);
			        }
				}else {
					holder.badgeIcon.setVisibility(View.GONE);
				}
		
		        holder.appIcon.setTag(icon_url);
		        holder.appIcon.setImageDrawable(null);
				// Here the image is loaded from icon_url, the same value stored in the tag.
				ImageLoader.load(context, icon_url, holder.appIcon, DisplayUtil.dpToPx(context, iconSize.getWidth()), DisplayUtil.dpToPx(context, iconSize.getHeight()), null);
			}else{
				
				// Types 46 and 53 use the normal row backgrounds, without a cancelable or
				// participated state.
				if (position == 0) {		
					holder.itemLayout.setBackgroundDrawable(topRoundedBackground);
			    } else if (position == items.size() - 1) {
			    	holder.itemLayout.setBackgroundDrawable(bottomRoundedBackground);
			    }else {
			    	holder.itemLayout.setBackgroundColor(StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));
			    }
				
				// While isLoading is true, the label shows soldOutLabel. Otherwise it shows the
				// reward with the description appended directly after it.
				if(item.isLoading()) {
					 TextStyler.applyText(holder.rewardText, statusLabelProvider.soldOutLabel, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), 
						Color.parseColor(StyleConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, false);
				}else {
					 TextStyler.applyText(holder.rewardText, item.getReward() + item.getDescription(), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), 
								Color.parseColor(StyleConfig.getInstance().getColor("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, false);
				}
		        
		        holder.rewardText.setBackgroundDrawable(rewardCheckedBackground);
		        
		        TextStyler.applyText(holder.titleText, item.getAdTitle(), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), 
		        		Color.parseColor(StyleConfig.getInstance().getColor("CAMPAIGN_LIST_TITLE_TEXT_COLOR")), null, 0, 2, TextUtils.TruncateAt.END, false);
		        
		        if(this.layoutMode != 4) 
		        	holder.badgeText.setBackgroundDrawable(badgeBackground);
		        TextStyler.applyText(holder.badgeText, badgeText, StyleConfig.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), 
		        		badgeTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);
		        if(badgeText != null && badgeText.length() > 9) {
		        	holder.badgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		        }
		        holder.descText.setVisibility(View.GONE);
		        
		        if(position < items.size() - 1) {
		        	holder.dividerView.setVisibility(View.VISIBLE);
		        	holder.dividerView.setBackgroundColor(Color.parseColor(StyleConfig.getInstance().getColor("CAMPAIGN_LIST_DIVIDER_COLOR")));
		        }else {
		        	holder.dividerView.setVisibility(View.GONE);
		        }
		        
		        holder.appIcon.clearColorFilter();
		        
		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, badgeSize.getWidth()), 
			    				DisplayUtil.dpToPx(context, badgeSize.getHeight()));
		    	params.rightMargin = DisplayUtil.dpToPx(context, 10);
		        
				holder.badgeText.setLayoutParams(params);
	
		        holder.appIcon.setTag(icon_url);
		        holder.appIcon.setImageDrawable(null);
				ImageLoader.load(context, icon_url, holder.appIcon, DisplayUtil.dpToPx(context, iconSize.getWidth()), DisplayUtil.dpToPx(context, iconSize.getHeight()), null);
			}
		}
		// Recorded for releaseViews on every call, whether the row is new or reused.
		this.recycledViews.add(new WeakReference<View>(rowView));
		return rowView;
	}
	
	/**
	 * Caches a row's child views so that reuse skips the findViewById lookups. As a non-static
	 * inner class, each holder keeps a reference to its adapter.
	 */
	public class ViewHolder {
		 /**
		  * Set once when the row is built and not updated when the row is reused.
		  */
		 public int position;
		 public LinearLayout itemLayout;
		 public RoundedImageView appIcon;
		 public ImageView playIcon;
		 public LinearLayout rewardContainer;
		 public TextView titleText;
		 public TextView descText;
		 public LinearLayout extraContainer;
		 public TextView rewardText;
		 public LinearLayout badgeContainer;
		 public ImageView badgeIcon;
		 public TextView badgeText;
		 public ImageView dividerView;
		 public ImageView firstItemMark;
		 public ImageView closedMark;
		 /**
		  * Used only by the offerwall layout. The badge layout hides their container.
		  */
		 public LinearLayout offerwallContainer;
		 public ImageView offerwallIcon;
		 public TextView offerwallTitle;
		 public TextView offerwallSubtitle;
		 public TextView offerwallReward;
		 public TextView offerwallDate;
		 public TextView offerwallButton;
	}
}
