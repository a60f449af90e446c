/*
 * Builds and shows a campaign offer as a bottom sheet whose whole view tree is created in code.
 * onCreate sets up the window (dim level from StyleConfig, slide-up animation, white status bar
 * with dark icons), then calls initDrawables and then createContentView, which reads the
 * drawables, colour lists and flag that initDrawables fills. The content is a rounded top strip, a
 * scrollable body and a fixed two-button row, with texts chosen from campaign and strings by
 * participation type code. A fade overlay (bottomLayout) is shown or hidden by a posted height
 * check and a scroll listener. The later button dismisses the dialog, the join button runs the
 * listener given to the constructor, and onStop passes the decor view to ViewRecycler.
 */
package com.igaworks.adpopcorn;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.StyleConfig;

import java.text.DecimalFormat;

public class CampaignDialog3 extends Dialog {
	/**
	 * Kept for all view, dimension and drawable creation; the static accessor getContextOf also
	 * returns it.
	 */
	private Context context;
	private SessionState campaign;
	private AppConfig strings;
	/**
	 * Attached unchanged to the join button. The dialog does not dismiss itself on that click, so
	 * closing is left to this listener.
	 */
	private View.OnClickListener clickListener;
	/**
	 * Stays null until near the end of createContentView. The posted size check and the scroll
	 * listener are registered before it is assigned, so they can use it only because they run
	 * later.
	 */
	private LinearLayout bottomLayout;
	private GradientDrawable fadeBackground;
	private StateListDrawable positiveBackground;
	private StateListDrawable negativeBackground;
	private GradientDrawable topCornerBackground;
	private GradientDrawable scrimBackground;
	private ColorStateList positiveTextColor;
	private ColorStateList negativeTextColor;
	/**
	 * Stays false until initDrawables reads USE_ONESTORE_COMMON_POINT. It selects which of two
	 * strings the preview description shows, and both text branches use it the same way.
	 */
	private boolean useOnestorePoint;

	/**
	 * Only stores references here; no window or view work happens until onCreate.
	 */
	public CampaignDialog3(Context context, int themeResId, SessionState campaign, AppConfig strings, View.OnClickListener clickListener) {
		super(context, themeResId);
		this.context = context;
		this.campaign = campaign;
		this.strings = strings;
		this.clickListener = clickListener;
	}

	/**
	 * Runs when the dialog's window is attached, which is before the dialog becomes visible.
	 */
	@Override
	public void onAttachedToWindow() {
		//add flag for Show When Locked
		PreferenceStore preferenceStore = PreferenceStore.getInstance();
		// Reads a stored boolean that defaults to false. Only when it is true is
		// FLAG_SHOW_WHEN_LOCKED added, letting the dialog appear over the lock screen.
		if(preferenceStore.getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The style value is a percentage, and dividing by 100.0F gives the 0..1 range dimAmount
		// expects. For example, 60 becomes 0.6.
		float dimAmount = StyleConfig.getInstance().getInt("DIALOG_BG_OPACITY") / 100.0F;
		// A fresh LayoutParams is handed to setAttributes instead of the window's current one, so
		// only the values set on it here (dim flag, dim amount, animation) are supplied in this
		// call.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = dimAmount;
		params.windowAnimations = R.style.IGAWDialogAnimationFromBottom;
		getWindow().setAttributes(params);
		// Added after setAttributes. setStatusBarColor only takes effect while the window draws
		// system bar backgrounds.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
		// The light status bar flag switches the status bar icons to dark so they stay visible on
		// the white bar set just above.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

		// Must stay before createContentView, which reads topCornerBackground, scrimBackground,
		// the button backgrounds, the text colour lists and useOnestorePoint. Swapping the calls
		// would pass null drawables and colour lists and leave the flag false.
		initDrawables();
		setContentView(createContentView());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Done in onStop, after the dialog has left the screen, so the whole decor view tree is
		// handed to ViewRecycler at once.
		ViewRecycler.recycle(getWindow().getDecorView());
	}

	/**
	 * Returns a FrameLayout that holds two layers. The first is parentLayout, a vertical stack of
	 * top strip, scroll body and button row, pushed to the bottom. The second is bottomLayout,
	 * laid over it just above the button row. Text assignment is delayed until every view exists,
	 * and the icon load is started last.
	 */
	private View createContentView() {
		String mediaImageUrl = campaign.getIconImgUrl();	//광고이미지
		String titleText = campaign.getCampaignUrl();	//타이틀
		String rewardDesc = campaign.getErrorMessage();	//리워드 설명
		String desc = campaign.getRewardCondition();	//캠페인 상세 설명

		FrameLayout root = new FrameLayout(context);
		root.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout parentLayout = new LinearLayout(context);	//메인레이아웃(최상위)
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		parentLayout.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Bottom gravity pushes the stacked sheet to the bottom of the full-screen root, leaving
		// the space above it to the dim.
		parentLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		root.addView(parentLayout);

		LinearLayout topCornerContainer = new LinearLayout(context);
		topCornerContainer.setOrientation(LinearLayout.VERTICAL);
		// Gives a 480dp by 15dp white strip. Its drawable rounds only the top corners with a 15dp
		// radius, which forms the sheet's rounded top edge above the square-cornered scroll body.
		topCornerContainer.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 480),  DisplayUtil.dpToPx(context, 15)));
		topCornerContainer.setBackgroundDrawable(topCornerBackground);
		parentLayout.addView(topCornerContainer);

		final ScrollView bodyScrollView = new ScrollView(context);
		bodyScrollView.setBackgroundColor(Color.parseColor("#ffffff"));
		bodyScrollView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 480),  LinearLayout.LayoutParams.WRAP_CONTENT));
		parentLayout.addView(bodyScrollView);

		// 화면 높이의 90%를 넘으면 스크롤 영역 높이를 제한하고 하단 그라데이션을 표시
		bodyScrollView.post(new Runnable() {
			@Override
			public void run() {
				// Worked example: a screen 2000px tall at density 2 gives (int)(2000 * 0.9) =
				// 1800, minus 95dp = 190px, so maxHeight is 1610px.
				int maxHeight = (int) (DisplayUtil.getScreenHeight() * 0.9) - DisplayUtil.dpToPx(context, 95);
				// A body exactly as tall as the limit is also clamped, because the test uses >=.
				// Whether clamped or not, the fade overlay's visibility is decided here before any
				// scrolling happens.
				if (bodyScrollView != null && bodyScrollView.getHeight() >= maxHeight) {
					LinearLayout.LayoutParams scrollLayoutParam = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 480), maxHeight);
					bodyScrollView.setLayoutParams(scrollLayoutParam);
					bottomLayout.setVisibility(View.VISIBLE);
				} else {
					bottomLayout.setVisibility(View.INVISIBLE);
				}
			}
		});

		// 끝까지 스크롤하면 하단 그라데이션을 숨김
		try {
			bodyScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					try {
						// canScrollVertically(1) is false once the body is at its bottom edge, or
						// when it cannot scroll at all. The overlay is then hidden so the last
						// lines are not covered.
						if (!bodyScrollView.canScrollVertically(1)) {
							// The listener is on the tree observer, so it can fire before
							// bottomLayout is assigned. The null checks guard against that.
							if (bottomLayout != null) {
								bottomLayout.setVisibility(View.INVISIBLE);
							}
						} else if (bottomLayout != null) {
							bottomLayout.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout contentContainer = new LinearLayout(context);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		contentContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		bodyScrollView.addView(contentContainer);

		LinearLayout rewardInfoBox = new LinearLayout(context);	//아이콘/광고명/보상 정보 블럭
		FrameLayout.LayoutParams adInfoBlockMainLayoutParam1 = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 480), FrameLayout.LayoutParams.WRAP_CONTENT);
		adInfoBlockMainLayoutParam1.bottomMargin = DisplayUtil.dpToPx(context, 19);
		rewardInfoBox.setLayoutParams(adInfoBlockMainLayoutParam1);
		rewardInfoBox.setOrientation(LinearLayout.HORIZONTAL);
		rewardInfoBox.setGravity(Gravity.TOP);

		// The second argument, 15dp in pixels, is passed to RoundedImageView. The bitmap itself is
		// requested at the end of this method.
		com.igaworks.adpopcorn.RoundedImageView campaginIconImageV = new com.igaworks.adpopcorn.RoundedImageView(context, DisplayUtil.dpToPx(context,15));	//광고 아이콘
		FrameLayout.LayoutParams adBlockIconImageVLayoutParam1 = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 50), DisplayUtil.dpToPx(context,50));
		adBlockIconImageVLayoutParam1.leftMargin = DisplayUtil.dpToPx(context, 25);
		adBlockIconImageVLayoutParam1.rightMargin = DisplayUtil.dpToPx(context, 18);
		adBlockIconImageVLayoutParam1.gravity = Gravity.CENTER;
		campaginIconImageV.setLayoutParams(adBlockIconImageVLayoutParam1);
		rewardInfoBox.addView(campaginIconImageV);

		LinearLayout adNameAndRewardInfoBox = new LinearLayout(context);	//광고명 + 텍스트 배경
		// Zero width with weight 1 lets the title column take whatever width remains after the
		// 50dp icon and its 25dp and 18dp margins.
		adNameAndRewardInfoBox.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		adNameAndRewardInfoBox.setOrientation(LinearLayout.VERTICAL);
		adNameAndRewardInfoBox.setGravity(Gravity.TOP);

		final TextView titleTextV = new TextView(context);	//광고명
		titleTextV.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams adNameAndRewardInfoBoxLayoutParam1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		adNameAndRewardInfoBoxLayoutParam1.topMargin = DisplayUtil.dpToPx(context,4);
		adNameAndRewardInfoBoxLayoutParam1.rightMargin = DisplayUtil.dpToPx(context, 25);
		adNameAndRewardInfoBoxLayoutParam1.gravity = Gravity.TOP;
		titleTextV.setLayoutParams(adNameAndRewardInfoBoxLayoutParam1);

		titleTextV.setIncludeFontPadding(false);
		// Two lines at most. applyText later passes 2 as well, with END truncation.
		titleTextV.setMaxLines(2);
		adNameAndRewardInfoBox.addView(titleTextV);

		LinearLayout SdescTextVBox = new LinearLayout(context);
		// A fixed 19dp row. SdescTextV sits at its left with a single line, and AdpopCornTextV
		// fills the rest through weight 1.
		LinearLayout.LayoutParams SdescTextVBoxLayoutParam1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 19));
		SdescTextVBox.setLayoutParams(SdescTextVBoxLayoutParam1);
		SdescTextVBox.setOrientation(LinearLayout.HORIZONTAL);
		SdescTextVBox.setGravity(Gravity.CENTER_VERTICAL);
		adNameAndRewardInfoBox.addView(SdescTextVBox);

		TextView SdescTextV = new TextView(context);
		LinearLayout.LayoutParams SdescTextVLayoutParam1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		SdescTextVLayoutParam1.rightMargin = DisplayUtil.dpToPx(context, 2);
		SdescTextV.setLayoutParams(SdescTextVLayoutParam1);
		SdescTextV.setSingleLine();
		SdescTextV.setIncludeFontPadding(false);
		SdescTextV.setGravity(Gravity.CENTER);
		SdescTextVBox.addView(SdescTextV);

		TextView AdpopCornTextV = new TextView(context);
		LinearLayout.LayoutParams AdpopCornTextVLayoutParam1 = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT,1);
		AdpopCornTextV.setLayoutParams(AdpopCornTextVLayoutParam1);
		AdpopCornTextV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		SdescTextVBox.addView(AdpopCornTextV);

		rewardInfoBox.addView(adNameAndRewardInfoBox);

		LinearLayout adInfoPrevieContainer = new LinearLayout(context);	//광고설명 컨테이너
		adInfoPrevieContainer.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 480), FrameLayout.LayoutParams.WRAP_CONTENT));
		adInfoPrevieContainer.setOrientation(LinearLayout.VERTICAL);
		adInfoPrevieContainer.setBackgroundColor(Color.parseColor("#ffffff"));

		ImageView b_gradiantV = new ImageView(context);
		// 480dp minus 50dp gives a 430dp divider. Centred in the 480dp container, it leaves 25dp
		// on each side, matching the 25dp side margins of the texts below.
		LinearLayout.LayoutParams b_gradiantVLayoutParam1 = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context,480) - DisplayUtil.dpToPx(context,50), DisplayUtil.dpToPx(context,1));
		b_gradiantVLayoutParam1.gravity = Gravity.CENTER;
		b_gradiantV.setLayoutParams(b_gradiantVLayoutParam1);
		b_gradiantV.setBackgroundColor(Color.parseColor("#dddddd"));
		adInfoPrevieContainer.addView(b_gradiantV);

		TextView adInfoPrevieTextV = new TextView(context);	//광고설명 제목
		LinearLayout.LayoutParams adDescriptDescHeaderLayoutParam1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 21));
		adDescriptDescHeaderLayoutParam1.topMargin = DisplayUtil.dpToPx(context,24);
		adDescriptDescHeaderLayoutParam1.leftMargin = DisplayUtil.dpToPx(context,25);
		adDescriptDescHeaderLayoutParam1.rightMargin = DisplayUtil.dpToPx(context,25);
		adDescriptDescHeaderLayoutParam1.bottomMargin = DisplayUtil.dpToPx(context,8);
		adInfoPrevieTextV.setLayoutParams(adDescriptDescHeaderLayoutParam1);
		adInfoPrevieTextV.setGravity(Gravity.CENTER_VERTICAL);
		adInfoPrevieContainer.addView(adInfoPrevieTextV);

		TextView adInfoPrevieTitleTextV = new TextView(context);	//광고설명 텍스트
		LinearLayout.LayoutParams adDescriptDescLayoutParam1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		adDescriptDescLayoutParam1.leftMargin = DisplayUtil.dpToPx(context,25);
		adDescriptDescLayoutParam1.rightMargin = DisplayUtil.dpToPx(context,25);
		adInfoPrevieTitleTextV.setLayoutParams(adDescriptDescLayoutParam1);
		adInfoPrevieContainer.addView(adInfoPrevieTitleTextV);

		// Positions its children by the fixed ids 10, 11 and 12 set below. These must stay unique
		// inside this layout for the RIGHT_OF and BELOW rules to resolve.
		final RelativeLayout adInPreview = new RelativeLayout(context);
		LinearLayout.LayoutParams adInPreviewLayoutParam1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		adInPreviewLayoutParam1.topMargin = DisplayUtil.dpToPx(context,24);
		adInPreviewLayoutParam1.leftMargin = DisplayUtil.dpToPx(context,20);
		adInPreviewLayoutParam1.rightMargin = DisplayUtil.dpToPx(context,20);
		adInPreviewLayoutParam1.bottomMargin = DisplayUtil.dpToPx(context,20);
		adInPreviewLayoutParam1.gravity = Gravity.CENTER_VERTICAL;
		adInPreview.setLayoutParams(adInPreviewLayoutParam1);
		adInfoPrevieContainer.addView(adInPreview);

		// 레이아웃 높이가 정해진 뒤 반투명 배경을 깔아줌
		adInPreview.post(new Runnable() {

			@Override
			public void run() {
				try {
					TextView gradiantTo0V = new TextView(context);
					// Uses the height at the moment run executes, not a wrap rule, so the overlay
					// does not change size later even if the preview's content does.
					RelativeLayout.LayoutParams gradiantTo0VLayoutParam1 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adInPreview.getHeight());
					gradiantTo0V.setBackgroundDrawable(scrimBackground);
					// The view alpha multiplies the drawable's own alpha. 0x80 is about 50%, times
					// 0.1 gives roughly 5% effective opacity.
					gradiantTo0V.setAlpha(0.1f);
					gradiantTo0V.setLayoutParams(gradiantTo0VLayoutParam1);
					adInPreview.addView(gradiantTo0V);
				}catch (Exception e){}
			}
		});

		ImageView adInfoPrevieTextIconV = new ImageView(context);
		RelativeLayout.LayoutParams adDescriptDescHeaderIconLayoutParam2 = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 19), DisplayUtil.dpToPx(context, 19));
		adDescriptDescHeaderIconLayoutParam2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		adDescriptDescHeaderIconLayoutParam2.topMargin = DisplayUtil.dpToPx(context, 21);
		adDescriptDescHeaderIconLayoutParam2.bottomMargin = DisplayUtil.dpToPx(context, 9);
		adDescriptDescHeaderIconLayoutParam2.leftMargin = DisplayUtil.dpToPx(context, 20);
		adDescriptDescHeaderIconLayoutParam2.rightMargin = DisplayUtil.dpToPx(context, 6);
		adInfoPrevieTextIconV.setLayoutParams(adDescriptDescHeaderIconLayoutParam2);

		adInfoPrevieTextIconV.setId(10);
		adInfoPrevieTextIconV.setImageResource(R.drawable.onestore_ic_sc_appicon);
		adInPreview.addView(adInfoPrevieTextIconV);

		TextView adMediaNameTextV = new TextView(context);
		RelativeLayout.LayoutParams adMediaNameTextVLayoutParam2 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 21));
		// RIGHT_OF by the icon's id puts the name to the right of the 19dp icon, after its 6dp
		// right margin.
		adMediaNameTextVLayoutParam2.addRule(RelativeLayout.RIGHT_OF, adInfoPrevieTextIconV.getId());
		adMediaNameTextVLayoutParam2.bottomMargin = DisplayUtil.dpToPx(context, 7);
		adMediaNameTextVLayoutParam2.topMargin = DisplayUtil.dpToPx(context, 21);
		adMediaNameTextV.setLayoutParams(adMediaNameTextVLayoutParam2);

		adMediaNameTextV.setMaxLines(1);
		adMediaNameTextV.setId(11);
		adMediaNameTextV.setIncludeFontPadding(false);
		adMediaNameTextV.setGravity(Gravity.TOP);
		adInPreview.addView(adMediaNameTextV);

		TextView adMediaDescription = new TextView(context);
		RelativeLayout.LayoutParams adMediaDescriptionLayoutParam1 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		adMediaDescriptionLayoutParam1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// BELOW the icon id starts the description under the icon row. The icon's 9dp bottom
		// margin provides the gap.
		adMediaDescriptionLayoutParam1.addRule(RelativeLayout.BELOW , adInfoPrevieTextIconV.getId());
		adMediaDescriptionLayoutParam1.leftMargin = DisplayUtil.dpToPx(context, 20);
		adMediaDescriptionLayoutParam1.rightMargin = DisplayUtil.dpToPx(context, 20);
		adMediaDescription.setLayoutParams(adMediaDescriptionLayoutParam1);
		adMediaDescription.setId(12);
		// Adds 6dp of extra space between lines, with a multiplier of 1 so the normal line height
		// is kept.
		adMediaDescription.setLineSpacing(DisplayUtil.dpToPx(context,6), 1);
		adMediaDescription.setPadding(0,0,0,DisplayUtil.dpToPx(context,20));
		adInPreview.addView(adMediaDescription);

		LinearLayout bottomSpaceLayout = new LinearLayout(context);
		bottomSpaceLayout.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		bottomSpaceLayout.setOrientation(LinearLayout.VERTICAL);
		// One 20dp value is reused as left and right padding so both sides stay equal.
		int imsi_Btmmar = DisplayUtil.dpToPx(context,20);
		bottomSpaceLayout.setPadding(imsi_Btmmar,DisplayUtil.dpToPx(context,0),imsi_Btmmar,0);
		bottomSpaceLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		adInfoPrevieContainer.addView(bottomSpaceLayout);

		TextView howToGet_Text = new TextView(context);
		LinearLayout.LayoutParams howToGet_TextParm = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(context, 21));
		howToGet_TextParm.bottomMargin = DisplayUtil.dpToPx(context, 9);
		howToGet_Text.setLayoutParams(howToGet_TextParm);
		howToGet_Text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		howToGet_Text.setIncludeFontPadding(false);
		howToGet_Text.setSingleLine();
		bottomSpaceLayout.addView(howToGet_Text);

		TextView howToGet_Description = new TextView(context);
		LinearLayout.LayoutParams howToGet_DescriptionParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		howToGet_Description.setLayoutParams(howToGet_DescriptionParams);
		howToGet_Description.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		howToGet_Description.setIncludeFontPadding(false);
		// 3sp is converted with the display metrics, so this spacing follows the user's font
		// scale, unlike the dp-based spacing used in the preview description.
		howToGet_Description.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3f, context.getResources().getDisplayMetrics()), 1);
		bottomSpaceLayout.addView(howToGet_Description);

		View v_gradiantV = new View(context);
		LinearLayout.LayoutParams v_gradiantVLayoutParam1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1);
		v_gradiantV.setLayoutParams(v_gradiantVLayoutParam1);
		v_gradiantV.setBackgroundColor(Color.parseColor("#eceff1"));
		adInfoPrevieContainer.addView(v_gradiantV);

		LinearLayout ctaContainerLayout = new LinearLayout(context);	//버튼 배경 뷰
		// The row is 55dp tall. bottomLayout's 55dp bottom margin places the fade directly above
		// this row, so the two values must change together.
		LinearLayout.LayoutParams ctaLayoutLayoutParam1 = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 480), DisplayUtil.dpToPx(context, 55));
		ctaContainerLayout.setLayoutParams(ctaLayoutLayoutParam1);
		ctaContainerLayout.setBackgroundColor(Color.parseColor("#ffffff"));

		ctaContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
		ctaContainerLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		TextView nextNoBtn = new TextView(context);	//다음에 하기 버튼
		nextNoBtn.setGravity(Gravity.CENTER);
		// The 100dp button, its 10dp right margin and the 260dp join button make 370dp. Centre
		// gravity in the 480dp row leaves 55dp on each side.
		LinearLayout.LayoutParams nextNoBtnLayoutParam1 = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 100),  DisplayUtil.dpToPx(context, 40));
		nextNoBtnLayoutParam1.rightMargin = DisplayUtil.dpToPx(context, 10);
		nextNoBtn.setLayoutParams(nextNoBtnLayoutParam1);
		nextNoBtn.setBackgroundDrawable(negativeBackground);
		nextNoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The later button only closes the dialog; it reports nothing to clickListener.
				dismiss();
			}
		});

		TextView ctaButton = new TextView(context);	//참여하기 버튼
		ctaButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ctaButtonLayoutParam1 = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 260),  DisplayUtil.dpToPx(context, 40));
		ctaButton.setLayoutParams(ctaButtonLayoutParam1);
		// The caller's listener receives the ctaButton view as its argument.
		ctaButton.setOnClickListener(clickListener);
		ctaButton.setBackgroundDrawable(positiveBackground);

		nextNoBtn.setTextColor(negativeTextColor);
		ctaButton.setTextColor(positiveTextColor);

		ctaContainerLayout.addView(nextNoBtn);
		ctaContainerLayout.addView(ctaButton);

		// Nothing is added to the scroll content until here, so the order of these two calls sets
		// the vertical order: reward info first, then the description container.
		contentContainer.addView(rewardInfoBox);
		contentContainer.addView(adInfoPrevieContainer);
		// Added after the scroll view in the non-scrolling parentLayout, so the buttons stay fixed
		// below the scrollable area.
		parentLayout.addView(ctaContainerLayout);

		// Assigned only now. The size check posted earlier and the scroll listener read this field
		// later, when they run.
		bottomLayout = new LinearLayout(context);	//버튼 위 하단 그라데이션
		FrameLayout.LayoutParams copyrightLayoutParam1 = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 480), DisplayUtil.dpToPx(context, 42));
		copyrightLayoutParam1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// Lifting the overlay by 55dp keeps it off the button row. Its 42dp height is the band of
		// body text that gets faded.
		copyrightLayoutParam1.bottomMargin = DisplayUtil.dpToPx(context, 55);
		bottomLayout.setLayoutParams(copyrightLayoutParam1);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.setBackgroundDrawable(fadeBackground);
		// Added after parentLayout, so the FrameLayout draws it on top of the scroll body.
		root.addView(bottomLayout);

		String rewardGuide;
		// Participation types 43 and 48 use the point layout. The title comes from getAdTitle and the
		// buttons show a formatted point amount. Every other index uses the standard campaign
		// texts. SdescTextV gets text only in the other branch, so here it stays empty.
		if(campaign.getPartiTypeCode() == 43 || campaign.getPartiTypeCode() == 48){
			TextStyler.applyText(titleTextV, campaign.getAdTitle(), 17, Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END, false);
			// Reapplies layout params equal to the ones built above once the title has its text.
			// Setting params again requests a fresh layout of the title; the other branch does the
			// same.
			titleTextV.post(new Runnable() {
				@Override
				public void run() {
					LinearLayout.LayoutParams adNameAndRewardInfoBoxLayoutParam1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					adNameAndRewardInfoBoxLayoutParam1.topMargin = DisplayUtil.dpToPx(context,4);
					adNameAndRewardInfoBoxLayoutParam1.rightMargin = DisplayUtil.dpToPx(context, 25);
					adNameAndRewardInfoBoxLayoutParam1.gravity = Gravity.TOP;
					titleTextV.setLayoutParams(adNameAndRewardInfoBoxLayoutParam1);
				}
			});

			String pointText;
			try {
				// The point amount is grouped by thousands, for example 12345 becomes "12,345". If
				// formatting throws, the raw reward quantity is shown instead.
				pointText = new DecimalFormat("###,###").format(campaign.getReward());
			} catch (Exception e) {
				// String concatenation turns whatever getRewardQuantity returns into text, with no
				// grouping.
				pointText = "" + campaign.getRewardQuantity();
			}

			TextStyler.applyText(adInfoPrevieTextV, strings.pointDescriptionTitle, 15, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
			// The condition text and pointDescriptionSuffix are joined directly, with no separator
			// added here.
			TextStyler.applyText(adInfoPrevieTitleTextV, campaign.getConditionText() + strings.pointDescriptionSuffix, StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_DESC_TEXT_SIZE_DP"), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_DIALOG_DESC_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, false);

			TextStyler.applyText(nextNoBtn, strings.laterButtonText, 15, Color.parseColor("#3e3877"), null, 0, 0, TextUtils.TruncateAt.END, false);
			// The point text and getDescription are joined into one string and passed as the
			// single argument to pointButtonFormat. For example, "12,345" followed by the
			// description text is inserted where the format places its argument.
			TextStyler.applyText(ctaButton, String.format(strings.pointButtonFormat, pointText + campaign.getDescription()), 15, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
			// Shows the same formatted string as the join button, but smaller (12) and cut to one
			// line with an ellipsis.
			TextStyler.applyText(AdpopCornTextV, String.format(strings.pointButtonFormat, pointText + campaign.getDescription()), 12, Color.parseColor("#3e3877"), null, 0, 1, TextUtils.TruncateAt.END, false);
			TextStyler.applyText(adMediaNameTextV, strings.onestorePointTitle, 15, Color.parseColor("#4b469c"), null, 0, 0, TextUtils.TruncateAt.END, false);
			// useOnestorePoint, set in initDrawables, picks which of the two message strings is
			// shown.
			TextStyler.applyText(adMediaDescription, (useOnestorePoint ? strings.onestoreCommonPointMessage : strings.onestorePointMessage ), 13, Color.parseColor("#4b469c"), null, 0, 0, TextUtils.TruncateAt.END, false);
			TextStyler.applyText(howToGet_Text, strings.rewardGuideTitle, 15, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);

			// Starts from the shared guide text and is replaced only by a non-empty reward name.
			// Both null and "" keep the default.
			rewardGuide = strings.rewardGuideText;
			if (campaign.getRewardName() != null && campaign.getRewardName().length() > 0) {
				rewardGuide = campaign.getRewardName();
			}
		}else{
			// The title is the value read through getCampaignUrl at the top of this method.
			TextStyler.applyText(titleTextV, titleText, 17, Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END, false);

			titleTextV.post(new Runnable() {
				@Override
				public void run() {
					LinearLayout.LayoutParams adNameAndRewardInfoBoxLayoutParam1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					adNameAndRewardInfoBoxLayoutParam1.topMargin = DisplayUtil.dpToPx(context,4);
					adNameAndRewardInfoBoxLayoutParam1.rightMargin = DisplayUtil.dpToPx(context, 25);
					adNameAndRewardInfoBoxLayoutParam1.gravity = Gravity.TOP;
					titleTextV.setLayoutParams(adNameAndRewardInfoBoxLayoutParam1);
				}
			});

			String subText = campaign.getIconUrl();
			// getIconUrl must not be null here, because isEmpty is called on it directly. An empty
			// value falls back to strings.defaultSubText.
			TextStyler.applyText(SdescTextV, subText.isEmpty() ? strings.defaultSubText : subText, 13, Color.parseColor("#8c8c8c"), null, 0, 1, TextUtils.TruncateAt.END, false);

			TextStyler.applyText(adInfoPrevieTextV, strings.descriptionTitle, 15, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);

			// desc is the value read through getRewardCondition. The size and colour come from
			// StyleConfig instead of being fixed like the header above it.
			TextStyler.applyText(adInfoPrevieTitleTextV, desc, StyleConfig.getInstance().getInt("CAMPAIGN_DIALOG_DESC_TEXT_SIZE_DP"), Color.parseColor(StyleConfig.getInstance().getString("CAMPAIGN_DIALOG_DESC_TEXT_COLOR")), null, 0, 0, TextUtils.TruncateAt.END, false);

			TextStyler.applyText(nextNoBtn, strings.laterButtonText, 15, Color.parseColor("#3e3877"), null, 0, 0, TextUtils.TruncateAt.END, false);
			// Here the join text is built from getRewardQuantity, not from a formatted point amount, so
			// no thousands grouping is applied.
			TextStyler.applyText(ctaButton, String.format(strings.joinButtonFormat, campaign.getRewardQuantity() + campaign.getDescription()), 15, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
			// rewardDesc, read through getErrorMessage, is shown beside the sub text, limited to
			// one line.
			TextStyler.applyText(AdpopCornTextV, rewardDesc, 12, Color.parseColor("#3e3877"), null, 0, 1, TextUtils.TruncateAt.END, false);
			TextStyler.applyText(adMediaNameTextV, strings.onestorePointTitle, 15, Color.parseColor("#4b469c"), null, 0, 0, TextUtils.TruncateAt.END, false);
			TextStyler.applyText(adMediaDescription, (useOnestorePoint ? strings.onestoreCommonPointMessage : strings.onestorePointMessage ), 13, Color.parseColor("#4b469c"), null, 0, 0, TextUtils.TruncateAt.END, false);

			TextStyler.applyText(howToGet_Text, strings.rewardGuideTitle, 15, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);

			// Same fallback as the point branch: the shared guide text is kept unless the reward
			// name is non-empty.
			rewardGuide = strings.rewardGuideText;
			if (campaign.getRewardName() != null && campaign.getRewardName().length() > 0) {
				rewardGuide = campaign.getRewardName();
			}
		}
		// Runs for both branches. rewardGuide is assigned on every path above, so it is always set
		// before this use.
		TextStyler.applyText(howToGet_Description, rewardGuide, 12, Color.parseColor("#8c8c8c"), null, 0, 0, TextUtils.TruncateAt.END, false);

		// ImageLoader.init runs on every build, before load, with the dialog's context.
		ImageLoader.init(context);
		// The image is requested at 56dp square, while the icon view is laid out at 50dp by 50dp.
		ImageLoader.load(context, mediaImageUrl, campaginIconImageV, DisplayUtil.dpToPx(context, 56), DisplayUtil.dpToPx(context, 56), null);

		return root;
	}

	/**
	 * Returns the dialog's fade overlay, which is null until createContentView has run.
	 */
	public static LinearLayout getBottomLayout(CampaignDialog3 campaignDialog3) {
		return campaignDialog3.bottomLayout;
	}
	/**
	 * Returns the preview overlay drawable, which is null until initDrawables has run in onCreate.
	 */
	public static GradientDrawable getScrimDrawable(CampaignDialog3 campaignDialog3) {
		return campaignDialog3.scrimBackground;
	}
	public static Context getContextOf(CampaignDialog3 campaignDialog3) {
		return campaignDialog3.context;
	}

	private void initDrawables() {
		// Two equal white colour stops give a solid white fill.
		topCornerBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff,0xffffffff});
		topCornerBackground.setShape(GradientDrawable.RECTANGLE);
		// GradientDrawable takes four x/y radius pairs starting at the top-left and going
		// clockwise. The first four values round the top-left and top-right corners by 15dp, and
		// the zeros keep the bottom corners square.
		topCornerBackground.setCornerRadii(new float[]{DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 15), 0,0,0,0});
		topCornerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// From top to bottom the fill goes fully transparent white, then about 70% opaque (0xb3),
		// then opaque white, so body text fades out just above the buttons.
		fadeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00ffffff, 0xb3ffffff, 0xffffffff});
		fadeBackground.setShape(GradientDrawable.RECTANGLE);
		fadeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// Equal stops with alpha 0x80 give an even half-transparent fill. The preview overlay
		// lowers it further with view alpha 0.1.
		scrimBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x80272558, 0x80272558});
		scrimBackground.setShape(GradientDrawable.RECTANGLE);
		scrimBackground.setCornerRadius(DisplayUtil.dpToPx(context, 15));
		scrimBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// The style value is used directly as an ARGB colour int for both stops of the positive
		// button.
		int posBtnBgColor = StyleConfig.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");

		// 리워드 지급 버튼 기본 상태
		GradientDrawable positiveShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{posBtnBgColor, posBtnBgColor});
		positiveShape.setShape(GradientDrawable.RECTANGLE);
		// The corner radius is stored in dp in StyleConfig and converted to pixels. The negative
		// button shapes use the same key, so all buttons share one radius.
		positiveShape.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
		positiveShape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// 리워드 지급 버튼 눌렀을 때 상태
		GradientDrawable positiveShapePressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{posBtnBgColor, posBtnBgColor});
		positiveShapePressed.setShape(GradientDrawable.RECTANGLE);
		// Alpha 204 out of 255 draws the pressed shape at 80% opacity, which lets the background
		// show through and reads as a press.
		positiveShapePressed.setAlpha(204);
		positiveShapePressed.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
		positiveShapePressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		int negBtnBgColor = StyleConfig.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR");
		// 다음에 하기 버튼 기본 상태
		GradientDrawable negativeShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{negBtnBgColor, negBtnBgColor});
		negativeShape.setShape(GradientDrawable.RECTANGLE);
		negativeShape.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
		negativeShape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Only the negative button gets a stroke. Its width (dp) and line colour come from
		// StyleConfig, and the pressed shape repeats them so the outline does not change when
		// touched.
		negativeShape.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
		// 다음에 하기 버튼 눌렀을 때 상태
		GradientDrawable negativeShapePressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{negBtnBgColor, negBtnBgColor});
		negativeShapePressed.setShape(GradientDrawable.RECTANGLE);
		negativeShapePressed.setAlpha(204);
		negativeShapePressed.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
		negativeShapePressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		negativeShapePressed.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));

		positiveBackground = new StateListDrawable();
		// The pressed entry must be added before the WILD_CARD entry. StateListDrawable uses the
		// first matching entry, and the wildcard matches every state, so adding it first would
		// hide the pressed look.
		positiveBackground.addState(new int[]{android.R.attr.state_pressed}, positiveShapePressed);
		positiveBackground.addState(StateSet.WILD_CARD, positiveShape);
		negativeBackground = new StateListDrawable();
		negativeBackground.addState(new int[]{android.R.attr.state_pressed}, negativeShapePressed);
		negativeBackground.addState(StateSet.WILD_CARD, negativeShape);

		// The pressed set comes first and the empty set matches every state, following the same
		// first-match rule as the drawables above.
		int[][] stateSet = new int[][]{{android.R.attr.state_pressed,}, new int[]{}};
		// The positive text is white in both states, so only the background changes when pressed.
		positiveTextColor = new ColorStateList(stateSet, new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff")});
		// The pressed negative text uses the same colour with alpha 0x7f, about 50%, against full
		// opacity when not pressed.
		negativeTextColor = new ColorStateList(stateSet, new int[]{Color.parseColor("#7f4b469c"), Color.parseColor("#4b469c")});

		// Read last, here, so the flag is set before createContentView picks the preview message.
		useOnestorePoint = StyleConfig.getInstance().getBoolean("USE_ONESTORE_COMMON_POINT");
	}
}
