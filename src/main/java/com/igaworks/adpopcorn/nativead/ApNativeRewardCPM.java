/*
 * Shows reward ad campaigns as a horizontally paged card carousel inside a vertical LinearLayout,
 * and runs the server requests behind each card. loadAd sends the campaign-list request (code 26).
 * onNetResponseListener sends every reply to a handler chosen by request code. A good list reply
 * builds the optional top row, a ViewPager2 fed by RewardCpmCardAdapter, the page indicator and
 * auto rolling. A card tap enters onCampaignClicked, which starts one of several request chains by
 * campaign kind; each chain ends in a browser launch, a detail dialog or a result dialog. The
 * handlers share campaigns, currentCampaign, currentIndex, the impressed flag and the dialog
 * fields, and the top row and dot drawables are built only once.
 */
package com.igaworks.adpopcorn.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.AbstractCallback;
import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.AppConfig;
import com.igaworks.adpopcorn.CampaignDetailDialog;
import com.igaworks.adpopcorn.CampaignParser;
import com.igaworks.adpopcorn.DialogFactory;
import com.igaworks.adpopcorn.DisplayUtil;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.NetResponse;
import com.igaworks.adpopcorn.NetworkController;
import com.igaworks.adpopcorn.NetworkUtil;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.RewardCpmCardAdapter;
import com.igaworks.adpopcorn.RoundedImageView;
import com.igaworks.adpopcorn.SessionState;
import com.igaworks.adpopcorn.SpaceItemDecoration;
import com.igaworks.adpopcorn.TextStyler;
import com.igaworks.adpopcorn.style.APSize;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own NetResponseListener, so every request sent with this returns to
 * onNetResponseListener; tracking pings get empty throwaway listeners instead.
 */
public class ApNativeRewardCPM extends LinearLayout implements NetworkController.NetResponseListener {

	/**
	 * Several paths cast the referenced context to Activity (DisplayUtil.init, the loading dialog,
	 * isLandscape), so the view needs an Activity context to build and show dialogs.
	 */
	private WeakReference<Context> contextRef;
	/**
	 * Created lazily by whichever method first needs it, then shared by every request and tracking
	 * ping.
	 */
	private NetworkController netClient;

	/**
	 * Dialog titles and texts; assigned only in loadAd, so every dialog path expects loadAd to
	 * have run first.
	 */
	private AppConfig messages;

	/**
	 * Replaced as a whole on each successful load; its indices match ViewPager2 positions and
	 * indicator dots one to one.
	 */
	private List<SessionState> campaigns;
	/**
	 * The campaign of the last tapped card; every response handler in a click chain reads this
	 * field rather than a value captured with the request.
	 */
	private SessionState currentCampaign;

	private ViewPager2 viewPager;
	private RewardCpmCardAdapter adapter;
	private LinearLayout indicatorLayout;
	private List<ImageView> indicatorDots = new ArrayList<>();
	/**
	 * Tracks the selected page: written by the page-change callbacks and rollToNextPage, read by
	 * rollToNextPage and by the notifyItemChanged calls after a campaign changes state.
	 */
	private int currentIndex = 0;

	/**
	 * Main-looper handler created on the first auto-roll start and kept so removeCallbacks can
	 * find the pending post.
	 */
	private Handler handler;
	private Runnable autoRollRunnable;

	private CampaignDetailDialog campaignDialog;

	private DialogFactory.LoadingDialog loadingDialog;
	private DialogFactory.ConfirmDialog rewardDialog;

	/**
	 * May be null; every callback site checks it before calling.
	 */
	private ApNativeRewardCPMEventListener eventListener;
	// Max campaign count
	private int maxCampaignCount = -1;
	//AutoRolling
	private int autoRollingTriggerTime = 4;
	/**
	 * Auto rolling runs only when this is true and the trigger time, in seconds, is above zero;
	 * the time is multiplied by 1000 for the handler delay.
	 */
	private boolean enableAutoRolling = false;

	//Top UI properties
	private String nameText = "클릭하고 적립받기";
	/**
	 * Top row fields are read only while setupViewPager builds the top row on the first successful
	 * load; later changes do not redraw it.
	 */
	private int nameTextColor = Color.parseColor("#191919");
	private boolean enableOfferwallShortcut = true;
	private String offerwallShortcutText = "더 보기";
	private int offerwallShortcutTextColor = Color.parseColor("#292A2E");
	/**
	 * Empty means the shortcut text opens the offerwall; any non-empty value is opened as a view
	 * intent instead. Only the text reacts to this value; the arrow icon always opens the
	 * offerwall.
	 */
	private String offerwallShortcutLandingURL = "";

	//Card UI properties
	//title
	private boolean enableTextBoxOutLine = true;
	/**
	 * Card styling fields are not read anywhere in this class; the adapter receives this view and
	 * the fields are reachable through the public getters.
	 */
	private int titleTextColor = Color.parseColor("#191919");
	private int titleTextSizeDp = 16;
	//desc
	private int descTextColor = Color.parseColor("#191919");
	private int descTextSizeDp = 14;
	//cta btn
	private boolean ctaBtnLineType = false;
	private int ctaRewardIconResourceId = -100;
	private APSize ctaRewardIconResourceSize = new APSize(0, 0);
	private String ctaDefaultText = "더 알아보기";
	private String ctaCompleteDefaultText = "참여완료";
	private int ctaTextColor = Color.parseColor("#ffffff");
	private int ctaBtnColor = Color.parseColor("#3d5cff");

	//indicator properties
	private boolean indicatorTextMode = false;
	/**
	 * Read each time setupIndicator rebuilds the text indicator, so changes apply from the next
	 * successful load.
	 */
	private int indicatorCurrentPageTextColor = Color.parseColor("#191919");
	private int indicatorTotalPageTextColor = Color.parseColor("#dbdbdb");
	/**
	 * Unlike the text colours, the dot colours are copied into drawables on the first loadAd only;
	 * changing them afterwards does not recolour the dots.
	 */
	private int indicatorUnselectedColor = Color.parseColor("#dbdbdb");
	private int indicatorSelectedColor = Color.parseColor("#191919");

	/**
	 * Checked only during the first setupViewPager call; the top row is never added or removed
	 * afterwards.
	 */
	private boolean hiddenTopArea = false;
	/**
	 * Checked on every setupIndicator call; when true no indicator views are built, but per-page
	 * impressions and auto rolling still start.
	 */
	private boolean hiddenIndicatorArea = false;


	/**
	 * Both constructors only set vertical orientation and a white background; no child views exist
	 * until a load succeeds.
	 */
	public ApNativeRewardCPM(Context ctx) {
		super(ctx);
		this.contextRef = new WeakReference<>(ctx);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Inflation constructor; attrs go to LinearLayout and are not read here.
	 */
	public ApNativeRewardCPM(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.contextRef = new WeakReference<>(ctx);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Built once in loadAd and shared by every dot; a dot swaps between these two instances rather
	 * than owning its own drawable.
	 */
	private GradientDrawable selectedDotDrawable;
	private GradientDrawable unselectedDotDrawable;
	/**
	 * Exist only in text indicator mode; onPageSelected rewrites indicatorCurrentText with the
	 * current page number.
	 */
	private TextView indicatorCurrentText;
	private TextView indicatorTotalText;

	/**
	 * Builds the carousel on the first call and only refreshes it later, keyed on whether the
	 * adapter exists. The first call casts the context to Activity for DisplayUtil.init, so a
	 * non-Activity context throws here and onLoadAdResponse reports error 9999.
	 */
	private void setupViewPager() {
		// Reload path: return to page 0 before the new list goes in, then rebuild the indicator
		// for the new count; the top row and pager already exist and are kept.
		if (adapter != null) {
			viewPager.setCurrentItem(0);
			adapter.setItems(campaigns);
			setupIndicator();
			currentIndex = 0;
			adapter.notifyDataSetChanged();
			return;
		}

		DisplayUtil.init((Activity) contextRef.get());

		//Card Width(화면 전체 너비에서 좌우 24dp 확보)
		int screenWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(contextRef.get(), 48));


		// screenWidth is the display width minus 48dp and sizes only the top row; if dpToPx(48)
		// returns 144, a 1080px-wide screen gives a 936px row.
		if (!hiddenTopArea) {

			//10.2 product_offerwall_go_area 추가
			LinearLayout goOfferwallArea = new LinearLayout(contextRef.get());
			// Fixed 21dp-high row, centred, with 24dp above and 12dp below.
			LinearLayout.LayoutParams goOfferwallAreaParams = new LinearLayout.LayoutParams(
					screenWidth,
					DisplayUtil.dpToPx(contextRef.get(), 21)
			);
			goOfferwallAreaParams.gravity = Gravity.CENTER;
			goOfferwallAreaParams.topMargin = DisplayUtil.dpToPx(contextRef.get(), 24);
			goOfferwallAreaParams.bottomMargin = DisplayUtil.dpToPx(contextRef.get(), 12);
			goOfferwallArea.setLayoutParams(goOfferwallAreaParams);
			goOfferwallArea.setOrientation(LinearLayout.HORIZONTAL);
			goOfferwallArea.setGravity(Gravity.CENTER);
			addView(goOfferwallArea);

			//10.2.1 좌측 닉네임 텍스트
			TextView goOfferwallTitleText = new TextView(contextRef.get());
			// Zero width with weight 1 lets the name take the space the shortcut text and arrow
			// leave, so the name shrinks before the shortcut does.
			LinearLayout.LayoutParams goOfferwallTitleTextParams = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.MATCH_PARENT,
					1
			);
			goOfferwallTitleTextParams.rightMargin = DisplayUtil.dpToPx(contextRef.get(), 8);
			goOfferwallTitleText.setLayoutParams(goOfferwallTitleTextParams);
			goOfferwallTitleText.setGravity(Gravity.BOTTOM | Gravity.LEFT);

			goOfferwallArea.addView(goOfferwallTitleText);

			TextStyler.applyText(
					goOfferwallTitleText,
					nameText,
					18,
					nameTextColor,
					null,
					0,
					1,
					TextUtils.TruncateAt.END,
					true
			);


			//10.2.2 우측쪽 더보기 버튼
			if (enableOfferwallShortcut) {
				//10.2.2.1 더보기 text
				TextView goOfferwallButtonText = new TextView(contextRef.get());
				LinearLayout.LayoutParams goOfferwallButtonTextParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT
				);
				goOfferwallButtonText.setLayoutParams(goOfferwallButtonTextParams);
				goOfferwallButtonText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
				goOfferwallButtonText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// A non-empty landing URL wins over the offerwall. This intent carries no
						// NEW_TASK flag, unlike openWebBrowser, and any failure such as no
						// matching activity is dropped without feedback.
						if (TextStyler.isNotEmpty(offerwallShortcutLandingURL)) {
							try {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW);
								browserIntent.setData(Uri.parse(offerwallShortcutLandingURL));
								contextRef.get().startActivity(browserIntent);
							} catch (Exception ex) {
							}

						} else {
							//랜딩 URL이 없으면 Adpopcorn 오퍼월로 진입
							Adpopcorn.openOfferwall(contextRef.get());
						}
					}
				});

				TextStyler.applyText(
						goOfferwallButtonText,
						offerwallShortcutText,
						14,
						offerwallShortcutTextColor,
						null,
						0,
						1,
						TextUtils.TruncateAt.END,
						false
				);
				goOfferwallArea.addView(goOfferwallButtonText);

				//10.2.2.2 ">" 이미지
				ImageView goOfferwallButtonIcon = new ImageView(contextRef.get());
				// 5x8dp arrow, tinted with the shortcut text colour so it matches the text beside
				// it.
				LinearLayout.LayoutParams goOfferwallButtonIconParams = new LinearLayout.LayoutParams(
						DisplayUtil.dpToPx(contextRef.get(), 5),
						DisplayUtil.dpToPx(contextRef.get(), 8)
				);
				goOfferwallButtonIconParams.leftMargin = DisplayUtil.dpToPx(contextRef.get(), 6);
				goOfferwallButtonIconParams.bottomMargin = DisplayUtil.dpToPx(contextRef.get(), 5);
				goOfferwallButtonIconParams.gravity = Gravity.BOTTOM;

				goOfferwallButtonIcon.setLayoutParams(goOfferwallButtonIconParams);
				goOfferwallButtonIcon.setScaleType(ImageView.ScaleType.FIT_XY);
				goOfferwallButtonIcon.setImageResource(R.drawable.ap_reward_native_more);
				goOfferwallButtonIcon.setColorFilter(offerwallShortcutTextColor, PorterDuff.Mode.SRC_ATOP);
				// The arrow opens the offerwall even when a landing URL is set.
				goOfferwallButtonIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Adpopcorn.openOfferwall(contextRef.get());
					}
				});
				goOfferwallArea.addView(goOfferwallButtonIcon);
			}

		}


		//ViewPager2 Setup
		viewPager = new ViewPager2(contextRef.get());
		FrameLayout.LayoutParams vpParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
		);
		vpParams.bottomMargin = DisplayUtil.dpToPx(contextRef.get(), 14);

		viewPager.setLayoutParams(vpParams);

		// The adapter gets the shared clickListener and this view; card taps come back through
		// clickListener.
		adapter = new RewardCpmCardAdapter(contextRef.get(), campaigns, clickListener, this);
		viewPager.setAdapter(adapter);
		// Keeps up to three pages on each side of the current one laid out, so neighbour cards
		// exist for the transform below to move.
		viewPager.setOffscreenPageLimit(3);

		//Card 간격
		final int SPACE_PX = DisplayUtil.dpToPx(contextRef.get(), 12);
		//24 = margin * 2
		final int offset = SPACE_PX + DisplayUtil.dpToPx(contextRef.get(), 24);
		// Pulls each page toward the centre by 36dp per page of distance (12dp gap plus 24dp
		// margin): at position 1 the next card gets translationX -36dp, at -1 the previous card
		// +36dp, and the current card at 0 stays put.
		viewPager.setPageTransformer(new ViewPager2.PageTransformer() {
			@Override
			public void transformPage(@NonNull View page, float position) {

				page.setTranslationX(-offset * position);
			}
		});

		// 24dp spacing decoration, applied to the items of the pager's inner RecyclerView.
		SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DisplayUtil.dpToPx(contextRef.get(), 24));
		viewPager.addItemDecoration(itemDecoration);

		addView(viewPager);

		// The indicator is added after the pager, so it sits below it in this vertical layout;
		// currentIndex starts at 0 to match the first page.
		setupIndicator();
		currentIndex = 0;
	}


	/**
	 * Rebuilds the page indicator for the current campaigns and hooks page changes to impressions
	 * and indicator updates. With hiddenIndicatorArea set it builds no views and only registers
	 * the impression callback and starts auto rolling, whatever the campaign count.
	 */
	private void setupIndicator() {
		if (hiddenIndicatorArea) {
			startAutoRolling();
			viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
				@Override
				public void onPageSelected(int position) {
					Logger.log(contextRef.get(), TAG, "onPageSelected = " + position, 3);
					currentIndex = position;
					recordImpression(position);
				}
			});
			return;
		}

		// Empties the previous load's dots or texts and forgets the old dot views before a new
		// indicator is built.
		if (indicatorLayout != null) {
			indicatorLayout.removeAllViews();
		}
		if (indicatorDots != null) {
			indicatorDots.clear();
		}

		// A single campaign, an empty list or null gets no indicator, no page callback and no auto
		// rolling from this branch.
		if (campaigns != null && campaigns.size() > 1) {

			//indicator layout
			indicatorLayout = new LinearLayout(contextRef.get());
			LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			indicatorLayoutParams.gravity = Gravity.CENTER;

			indicatorLayout.setLayoutParams(indicatorLayoutParams);

			indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
			indicatorLayout.setGravity(Gravity.CENTER);
			addView(indicatorLayout);

			//indicatorTextMode true
			if (indicatorTextMode) {

				//indicator CurrentText
				indicatorCurrentText = new TextView(contextRef.get());
				// Current page and total are two separate texts side by side, each with its own
				// colour.
				LinearLayout.LayoutParams indicatorCurrentTextParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT
				);
				indicatorCurrentText.setLayoutParams(indicatorCurrentTextParams);
				indicatorCurrentText.setIncludeFontPadding(false);
				indicatorLayout.addView(indicatorCurrentText);

				// indicator totalText
				indicatorTotalText = new TextView(contextRef.get());
				LinearLayout.LayoutParams indicatorTotalTextParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT
				);
				indicatorTotalText.setLayoutParams(indicatorTotalTextParams);
				indicatorTotalText.setIncludeFontPadding(false);
				indicatorLayout.addView(indicatorTotalText);

				// For five campaigns this shows "1" and "/5"; onPageSelected later rewrites only
				// the first text, for example to "3" at position 2.
				TextStyler.applyText(
						indicatorCurrentText,
						"1",
						12,
						indicatorCurrentPageTextColor,
						null,
						0,
						1,
						TextUtils.TruncateAt.END,
						false
				);
				TextStyler.applyText(
						indicatorTotalText,
						"/" + campaigns.size(),
						12,
						indicatorTotalPageTextColor,
						null,
						0,
						1,
						TextUtils.TruncateAt.END,
						false
				);
			} else {
				//dot 간격은 8dp, 전체 dot이 312dp 안에 들어가지 않으면 줄임
				int dotMargin = DisplayUtil.dpToPx(contextRef.get(), 8);
				// Dots are 6dp wide. If n dots with 8dp spacing would overflow 312dp, spacing
				// becomes (312dp - n*6dp)/n. At a density where dpToPx returns its argument, 10
				// dots give (312-60)/10 = 25, so 8 is kept; 40 dots give (312-240)/40 = 1. Past 52
				// dots the integer result is zero or negative.
				if (campaigns != null && campaigns.size() > 0) {
					int fitMargin = (DisplayUtil.dpToPx(contextRef.get(), 312)
							- campaigns.size() * DisplayUtil.dpToPx(contextRef.get(), 6)) / campaigns.size();
					if (fitMargin < dotMargin) {
						dotMargin = fitMargin;
					}
				}

				for (int i = 0; i < campaigns.size(); i++) {
					RoundedImageView indicatorDot = new RoundedImageView(contextRef.get(), DisplayUtil.dpToPx(contextRef.get(), 3));
					LinearLayout.LayoutParams indicatorDotParams = new LinearLayout.LayoutParams(
							DisplayUtil.dpToPx(contextRef.get(), 6),
							DisplayUtil.dpToPx(contextRef.get(), 6)
					);
					indicatorDotParams.rightMargin = dotMargin;

					indicatorDot.setLayoutParams(indicatorDotParams);
					indicatorLayout.addView(indicatorDot);
					// Dot 0 starts selected to match page 0; the drawables have 3dp corners on a
					// 6dp square, which draws a round dot.
					indicatorDot.setBackgroundDrawable(i == 0 ? selectedDotDrawable : unselectedDotDrawable);
					indicatorDots.add(indicatorDot);
				}
			}

			// Every page change records an impression for that campaign, limited to one per
			// campaign by its own flag, then moves the indicator; dot updates are posted rather
			// than applied inline.
			viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
				@Override
				public void onPageSelected(final int position) {
					Logger.log(contextRef.get(), TAG, "onPageSelected = " + position, 3);
					currentIndex = position;
					recordImpression(position);
					if (indicatorTextMode) {
						TextStyler.applyText(
								indicatorCurrentText,
								"" + (position + 1),
								12,
								indicatorCurrentPageTextColor,
								null,
								0,
								1,
								TextUtils.TruncateAt.END,
								false
						);
					} else {
						// new Handler() binds to the looper of the thread running this callback.
						// The loop restyles every dot, so only the dot at position ends up
						// selected, and a size mismatch between dots and campaigns is swallowed.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								try {
									for (int i = 0; i < campaigns.size(); i++) {
										ImageView indicatorDot = indicatorDots.get(i);
										indicatorDot.setBackgroundDrawable(position == i ? selectedDotDrawable : unselectedDotDrawable);
										invalidate();
									}
								} catch (Exception ignored) {
								}
							}
						});
					}
				}
			});
			// Started after the callback is registered, so each auto roll also records an
			// impression and moves the indicator through onPageSelected.
			startAutoRolling();
		}

	}

	/**
	 * Schedules the first roll after autoRollingTriggerTime seconds; from then on rollToNextPage
	 * re-posts itself. Removing any pending post first means a repeated call restarts the
	 * countdown instead of adding a second chain: a reload during a 4 s wait starts a fresh 4000
	 * ms delay.
	 */
	private void startAutoRolling() {
		try {
			if (enableAutoRolling) {
				if (autoRollingTriggerTime > 0) {
					Logger.log(contextRef.get(), TAG, "Enable autoRolling : " + autoRollingTriggerTime, 3);
					if (handler == null) {
						handler = new Handler(Looper.getMainLooper());
					}

					// Created once. It reads autoRollingTriggerTime on each run, so a new trigger
					// time applies from the next roll, while the first delay uses the value at
					// start.
					if (autoRollRunnable == null) {
						autoRollRunnable = new Runnable() {
							@Override
							public void run() {
								rollToNextPage(autoRollingTriggerTime * 1000);
							}
						};
					}

					handler.removeCallbacks(autoRollRunnable);
					handler.postDelayed(autoRollRunnable, autoRollingTriggerTime * 1000);
				} else {
					Logger.log(contextRef.get(), TAG, "autoRolling time 0", 3);
				}
			} else {
				Logger.log(contextRef.get(), TAG, "Disable autoRolling", 3);
			}
		} catch (Exception ignored) {
		}

	}

	//Setter
	public void setNativeRewardEventListener(ApNativeRewardCPMEventListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * Zero or below is ignored, so the -1 default or an earlier positive limit stays; the field is
	 * passed to CampaignParser on each load.
	 */
	public void setMaxCampaignCount(int maxCampaignCount) {
		if (maxCampaignCount > 0) this.maxCampaignCount = maxCampaignCount;
	}

	/**
	 * Not checked here; startAutoRolling schedules only for values above zero, and the value is in
	 * seconds.
	 */
	public void setAutoRollingTriggerTime(int autoRollingTriggerTime) {
		this.autoRollingTriggerTime = autoRollingTriggerTime;
	}

	/**
	 * Read on the next startAutoRolling call, which comes with the next successful load; setting
	 * false does not cancel a roll that is already scheduled.
	 */
	public void setEnableAutoRolling(boolean enableAutoRolling) {
		this.enableAutoRolling = enableAutoRolling;
	}

	public void setNameText(String nameText) {
		this.nameText = nameText;
	}

	public void setNameTextColor(int nameTextColor) {
		this.nameTextColor = nameTextColor;
	}

	public void setEnableOfferwallShortcut(boolean enableOfferwallShortcut) {
		this.enableOfferwallShortcut = enableOfferwallShortcut;
	}

	public void setOfferwallShortcutText(String offerwallShortcutText) {
		this.offerwallShortcutText = offerwallShortcutText;
	}

	public void setOfferwallShortcutTextColor(int offerwallShortcutTextColor) {
		this.offerwallShortcutTextColor = offerwallShortcutTextColor;
	}

	public void setOfferwallShortcutLandingURL(String offerwallShortcutLandingURL) {
		this.offerwallShortcutLandingURL = offerwallShortcutLandingURL;
	}

	public void setEnableTextBoxOutLine(boolean enableTextBoxOutLine) {
		this.enableTextBoxOutLine = enableTextBoxOutLine;
	}

	public void setTitleTextColor(int titleTextColor) {
		this.titleTextColor = titleTextColor;
	}

	public void setTitleTextSizeDp(int titleTextSizeDp) {
		this.titleTextSizeDp = titleTextSizeDp;
	}

	public void setDescTextColor(int descTextColor) {
		this.descTextColor = descTextColor;
	}

	public void setDescTextSizeDp(int descTextSizeDp) {
		this.descTextSizeDp = descTextSizeDp;
	}

	public void setCtaBtnLineType(boolean ctaBtnLineType) {
		this.ctaBtnLineType = ctaBtnLineType;
	}

	public void setCtaRewardIconResourceId(int ctaRewardIconResourceId) {
		this.ctaRewardIconResourceId = ctaRewardIconResourceId;
	}

	public void setCtaRewardIconResourceSize(APSize ctaRewardIconResourceSize) {
		this.ctaRewardIconResourceSize = ctaRewardIconResourceSize;
	}

	public void setCtaDefaultText(String ctaDefaultText) {
		this.ctaDefaultText = ctaDefaultText;
	}

	public void setCtaCompleteDefaultText(String ctaCompleteDefaultText) {
		this.ctaCompleteDefaultText = ctaCompleteDefaultText;
	}

	public void setCtaTextColor(int ctaTextColor) {
		this.ctaTextColor = ctaTextColor;
	}

	public void setCtaBtnColor(int ctaBtnColor) {
		this.ctaBtnColor = ctaBtnColor;
	}

	/**
	 * Read on each indicator rebuild, so it applies from the next successful load.
	 */
	public void setIndicatorTextMode(boolean indicatorTextMode) {
		this.indicatorTextMode = indicatorTextMode;
	}

	public void setIndicatorCurrentPageTextColor(int indicatorCurrentPageTextColor) {
		this.indicatorCurrentPageTextColor = indicatorCurrentPageTextColor;
	}

	public void setIndicatorTotalPageTextColor(int indicatorTotalPageTextColor) {
		this.indicatorTotalPageTextColor = indicatorTotalPageTextColor;
	}

	/**
	 * Like the selected colour, this matters only before the first loadAd freezes both dot colours
	 * into drawables.
	 */
	public void setIndicatorUnselectedColor(int indicatorUnselectedColor) {
		this.indicatorUnselectedColor = indicatorUnselectedColor;
	}

	public void setIndicatorSelectedColor(int indicatorSelectedColor) {
		this.indicatorSelectedColor = indicatorSelectedColor;
	}

	/**
	 * Only takes effect if set before the first successful load builds the view tree.
	 */
	public void setHiddenTopArea(boolean hiddenTopArea) {
		this.hiddenTopArea = hiddenTopArea;
	}

	public void setHiddenIndicatorArea(boolean hiddenIndicatorArea) {
		this.hiddenIndicatorArea = hiddenIndicatorArea;
	}

	//Getter
	public int getAutoRollingTriggerTime() {
		return autoRollingTriggerTime;
	}

	public boolean isEnableAutoRolling() {
		return enableAutoRolling;
	}

	public String getNameText() {
		return nameText;
	}

	public int getNameTextColor() {
		return nameTextColor;
	}

	public boolean isEnableOfferwallShortcut() {
		return enableOfferwallShortcut;
	}

	public String getOfferwallShortcutText() {
		return offerwallShortcutText;
	}

	public int getOfferwallShortcutTextColor() {
		return offerwallShortcutTextColor;
	}

	public String getOfferwallShortcutLandingURL() {
		return offerwallShortcutLandingURL;
	}

	public boolean isEnableTextBoxOutLine() {
		return enableTextBoxOutLine;
	}

	public int getTitleTextColor() {
		return titleTextColor;
	}

	public int getTitleTextSizeDp() {
		return titleTextSizeDp;
	}

	public int getDescTextColor() {
		return descTextColor;
	}

	public int getDescTextSizeDp() {
		return descTextSizeDp;
	}

	public boolean isCtaBtnLineType() {
		return ctaBtnLineType;
	}

	public int getCtaRewardIconResourceId() {
		return ctaRewardIconResourceId;
	}

	public APSize getCtaRewardIconResourceSize() {
		return ctaRewardIconResourceSize;
	}

	public String getCtaDefaultText() {
		return ctaDefaultText;
	}

	public String getCtaCompleteDefaultText() {
		return ctaCompleteDefaultText;
	}

	public int getCtaTextColor() {
		return ctaTextColor;
	}

	public int getCtaBtnColor() {
		return ctaBtnColor;
	}

	public boolean isIndicatorTextMode() {
		return indicatorTextMode;
	}

	public int getIndicatorCurrentPageTextColor() {
		return indicatorCurrentPageTextColor;
	}

	public int getIndicatorTotalPageTextColor() {
		return indicatorTotalPageTextColor;
	}

	public int getIndicatorUnselectedColor() {
		return indicatorUnselectedColor;
	}

	public int getIndicatorSelectedColor() {
		return indicatorSelectedColor;
	}

	public boolean isHiddenTopArea() {
		return hiddenTopArea;
	}

	public boolean isHiddenIndicatorArea() {
		return hiddenIndicatorArea;
	}

	//Api

	public void loadAd() {
		// Starts a load: builds the dot drawables once, loads the dialog texts, then sends request
		// 26, whose reply reaches onLoadAdResponse through onNetResponseListener. Any exception
		// before the request goes out is reported as error 9999; nothing is drawn until the reply
		// arrives.
		try {

			if (selectedDotDrawable == null) {
				// A two-stop gradient with the same colour at both ends is a flat fill; the null
				// check keeps the colours captured here for the life of the view.
				selectedDotDrawable = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM,
						new int[]{indicatorSelectedColor, indicatorSelectedColor}
				);

				selectedDotDrawable.setShape(GradientDrawable.RECTANGLE);
				selectedDotDrawable.setCornerRadius(DisplayUtil.dpToPx(contextRef.get(), 3));
				selectedDotDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

			}

			if (unselectedDotDrawable == null) {
				unselectedDotDrawable = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM,
						new int[]{indicatorUnselectedColor, indicatorUnselectedColor}
				);

				unselectedDotDrawable.setShape(GradientDrawable.RECTANGLE);
				unselectedDotDrawable.setCornerRadius(DisplayUtil.dpToPx(contextRef.get(), 3));
				unselectedDotDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			}

			Logger.log(contextRef.get(), TAG, "Native View loadAd", 3);
			// Every result dialog reads its titles and texts from this object, so it must be
			// loaded before any click chain runs.
			messages = AppConfig.getInstance();
			messages.load();

			if (netClient == null) netClient = new NetworkController(contextRef.get());

			// testMode picks the staging or production host, here and at every other endpoint in
			// the class.
			String url = AdPopcornManager.testMode
					? "https://api-staging.rewardads.example/ap/v1/sdk/media/nativerewardcpm"
					: "https://api.rewardads.example/ap/v1/sdk/media/nativerewardcpm";

			// Code 26 marks the campaign-list request when the reply is dispatched.
			netClient.requestWithUrl(26, url, this);

			if (contextRef.get() != null) {
				// Logs a load_native_ad action through the manager singleton; skipped when the
				// context reference has been cleared.
				AdPopcornManager.getInstance(contextRef.get()).collectAction("load_native_ad", "");
			}

		} catch (Exception e) {
			ApNativeRewardCPMError error = new ApNativeRewardCPMError(9999, "Unknown exception");
			if (eventListener != null) eventListener.onNativeAdLoadFailed(error);
		}
	}


	/**
	 * Routes replies by request code: 26 load, 2 check, 1 join, 27 CPM join, 29 news join, 28 and
	 * 30 completion. Other codes are ignored, and any exception a handler throws is swallowed
	 * here.
	 */
	@Override
	public void onNetResponseListener(int requestCode, NetResponse r) {
		try {
			switch (requestCode) {
				case 26:
					onLoadAdResponse(r);
					break;
				case 28:
				case 30:
					onCompleteCampaignResponse(r);
					break;
				case 2:
					onCheckCampaignResponse(r);
					break;
				case 1:
					onJoinCampaignResponse(r);
					break;
				case 27:
					onJoinCpmCampaignResponse(r);
					break;
				case 29:
					onJoinNewsCampaignResponse(r);
					break;
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Maps the list reply to one listener outcome: a timeout gives 5000, a false Result gives the
	 * server's ResultCode and ResultMsg, a true Result with no parsed campaigns gives 1000, a null
	 * or empty body gives 200, any exception 9999. Missing Result, ResultCode or ResultMsg fall
	 * back to false, 0 and empty, so a body with no Result is a failure with code 0.
	 */
	private void onLoadAdResponse(NetResponse response) {
		try {
			if (response != null && response.isTimedOut()) {
				Logger.log(contextRef.get(), TAG, "callbackLoadNativeAd timeout", 3);
				// Without a listener a timeout is only logged.
				if (eventListener == null) return;

				ApNativeRewardCPMError error = new ApNativeRewardCPMError(5000, "Server Timeout");
				eventListener.onNativeAdLoadFailed(error);
			} else if (response != null && response.getTitle().length() > 0) {
				boolean isResult = false;
				int resultCode = 0;
				String resultMsg = "";

				JSONObject resultObj = new JSONObject(response.getTitle());
				if (resultObj.has("Result")) isResult = resultObj.getBoolean("Result");
				if (resultObj.has("ResultCode")) resultCode = resultObj.getInt("ResultCode");
				if (resultObj.has("ResultMsg")) resultMsg = resultObj.getString("ResultMsg");

				ApNativeRewardCPMError error;

				if (isResult) {
					Logger.log(contextRef.get(), TAG, "callbackLoadNativeAd success", 3);
					// The whole body is parsed again for campaigns; the limit goes through as
					// stored, -1 unless a positive value was set.
					campaigns = CampaignParser.parseMixedCampaigns(response.getTitle(), maxCampaignCount);

					if (campaigns != null) {
						// Clearing the flag lets the visibility listeners record page 0 again for
						// the new carousel; per-campaign impressionSent flags still guard the
						// pings.
						impressed = false;
						setupViewPager();

						try {
							// Visibility is checked on every layout pass and scroll until
							// recordImpression removes both listeners; a failure to attach is
							// ignored and the load still reports success.
							getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
							getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);

						} catch (Exception ignore) {
						}

						if (eventListener != null) eventListener.onNativeAdLoadSuccess();
					} else {
						Logger.log(contextRef.get(), TAG, "callbackLoadNativeAd success, but no Ad", 3);
						error = new ApNativeRewardCPMError(1000, "Can not find available campaign");
						if (eventListener != null) eventListener.onNativeAdLoadFailed(error);
					}

				} else {
					Logger.log(contextRef.get(), TAG, "callbackLoadNativeAd fail", 3);
					error = new ApNativeRewardCPMError(resultCode, resultMsg);
					if (eventListener != null) eventListener.onNativeAdLoadFailed(error);
				}
			} else if (eventListener != null) {
				eventListener.onNativeAdLoadFailed(new ApNativeRewardCPMError(200, "Exception"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (eventListener != null) {
				ApNativeRewardCPMError error = new ApNativeRewardCPMError(9999, "Unknown exception");
				eventListener.onNativeAdLoadFailed(error);
			}
		}
	}

	/**
	 * True once any impression has been recorded; it only gates the two visibility listeners,
	 * while per-campaign flags stop repeat pings.
	 */
	private boolean impressed = false;


	/**
	 * Both listeners do the same thing: while no impression has been recorded, record page 0 as
	 * soon as this view counts as visible.
	 */
	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			try {
				if (!impressed) recordImpressionIfVisible();
			} catch (Exception ignore) {
			}
		}
	};

	ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			try {
				if (!impressed) recordImpressionIfVisible();
			} catch (Exception ignore) {
			}
		}
	};

	/**
	 * If the visibility check itself throws, page 0 is recorded anyway, so an error in the check
	 * never withholds the first impression.
	 */
	private void recordImpressionIfVisible() {
		try {
			if (TextStyler.isViewVisible(this)) {
				recordImpression(0);
			}
		} catch (Exception ignored) {
			recordImpression(0);
		}
	}

	/**
	 * <p>캠페인 노출을 기록하고 노출 트래킹 URL을 호출합니다.</p>
	 *
	 * @param idx 캠페인이 노출된 리스트의 인덱스 번호
	 */
	private void recordImpression(final int idx) {
		// Marks the carousel impressed and detaches both listeners before the index is checked, so
		// even an out-of-range idx stops them; that IndexOutOfBoundsException is then caught
		// below. For a valid idx, impressionSent makes onImpression and the tracking URLs fire
		// once per campaign: paging 0, 1, 0 pings campaign 0 only once.
		try {
			Logger.log(contextRef.get(), TAG, "impression", 3);
			impressed = true;
			getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
			getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);

			if (campaigns == null || campaigns.get(idx) == null) return;

			SessionState campaign = campaigns.get(idx);
			if (campaign.isImpressionSent()) return;
			campaign.setImpressionSent(true);
			if (eventListener != null) {
				eventListener.onImpression();
			}

			if (netClient == null) netClient = new NetworkController(contextRef.get());
			// set impression log
			for (String url : campaign.getImpressionUrls()) {
				// Code 14 with an empty listener: tracking replies are not inspected and failures
				// are not retried.
				netClient.requestUrlOrPackage(14,
						url,
						"",
						new NetworkController.NetResponseListener() {
							@Override
							public void onNetResponseListener(int requestCode, NetResponse netResponse) {
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by all cards; acts on the pager's current item, not on the view that was tapped.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (viewPager != null) {
				int currentPosition = viewPager.getCurrentItem();
				onCampaignClicked(currentPosition);
			}
		}
	};

	/**
	 * Chooses a chain by campaign state, tested in this order: already rewarded (except type 16)
	 * opens the click URL at once; CPC sends check request 2; other non-news campaigns send CPM
	 * join 27; uncompleted news sends news join 29; completed news shows the detail dialog or
	 * reopens the news page. Each of the three requests first shows a loading dialog, which the
	 * matching response handler dismisses.
	 */
	private void onCampaignClicked(int idx) {
		try {
			if (campaigns == null || campaigns.get(idx) == null) {
				Logger.log(contextRef.get(), TAG, "JoinCampaign failed", 3);
				return;
			}

			Logger.log(contextRef.get(), TAG, "userClickCampaign", 3);

			if (netClient == null) netClient = new NetworkController(contextRef.get());
			currentCampaign = campaigns.get(idx);

			String targetURL = "";
			// Integration type 16 skips this shortcut, so a rewarded type-16 campaign falls
			// through to the request branches below.
			if (currentCampaign.isRewarded() && currentCampaign.getIntegrationType() != 16) {
				Logger.log(contextRef.get(), TAG, "userClickCampaign already rewarded", 3);
				sendClickTracking();
				targetURL = currentCampaign.getClickUrl();
				openWebBrowser(targetURL);
				return;
			}

			if (currentCampaign.isCpcCampaign()) {
				showLoadingDialog();
				JSONObject obj;

				obj = new JSONObject();
				// Only the campaign auth and network type are sent; the reply's Auth is what
				// onCheckCampaignResponse forwards to the join request.
				obj.put("auth", currentCampaign.getAuth());
				obj.put("network", NetworkUtil.getNetworkType(contextRef.get()));

				String url = AdPopcornManager.testMode
						? "https://api-staging.rewardads.example/ap/v1/sdk/media/checkcampaign"
						: "https://api.rewardads.example/ap/v1/sdk/media/checkcampaign";
				netClient.requestPostJson(2, url, obj, this);

				return;
			}

			//CPM 캠페인
			if (!currentCampaign.isNewsCampaign()) {
				showLoadingDialog();
				JSONObject obj;

				obj = new JSONObject();
				// User identity comes from the manager's settings; point carries the campaign's
				// reward value.
				obj.put("app_key", AdPopcornManager.getInstance(contextRef.get()).getSettings().getAppKey());
				obj.put("adid", AdPopcornManager.getInstance(contextRef.get()).getSettings().getAdid());
				obj.put("usn", AdPopcornManager.getInstance(contextRef.get()).getSettings().getUsn());
				obj.put("integration_type_no", currentCampaign.getIntegrationType());
				obj.put("point", currentCampaign.getReward());

				String url = AdPopcornManager.testMode
						? "https://api-staging.rewardads.example/ap/v1/sdk/media/joincpmcampaign"
						: "https://api.rewardads.example/ap/v1/sdk/media/joincpmcampaign";
				netClient.requestPostJson(27, url, obj, this);

				return;
			}

			//뉴스 캠페인
			if (!currentCampaign.isNewsCompleted()) {
				showLoadingDialog();
				JSONObject obj;

				obj = new JSONObject();
				obj.put("app_key", AdPopcornManager.getInstance(contextRef.get()).getSettings().getAppKey());
				obj.put("adid", AdPopcornManager.getInstance(contextRef.get()).getSettings().getAdid());
				obj.put("usn", AdPopcornManager.getInstance(contextRef.get()).getSettings().getUsn());
				obj.put("integration_type_no", currentCampaign.getNewsIntegrationType());
				obj.put("point", currentCampaign.getNewsReward());
				obj.put("newsId", currentCampaign.getNewsId());

				String url = AdPopcornManager.testMode
						? "https://api-staging.rewardads.example/ap/v1/sdk/media/joinnewscampaign"
						: "https://api.rewardads.example/ap/v1/sdk/media/joinnewscampaign";
				netClient.requestPostJson(29, url, obj, this);

				return;
			}

			// Reached only for news campaigns already completed.
			if (!currentCampaign.isNewslandingWebBrowser()) {
				// This dialog's callback does nothing beyond the base call, unlike the one built
				// after a news join, so no completion request is sent from here.
				campaignDialog = new CampaignDetailDialog(contextRef.get(), DialogFactory.getTheme(contextRef.get()), currentCampaign, messages, new AbstractCallback() {
					@Override
					public void onFinished() {
						super.onFinished();
					}
				});
				campaignDialog.show();
				return;
			}

			PreferenceStore.getInstance().saveNewsId(contextRef.get(), currentCampaign.getNewsId());

			// auth and sign are empty here because no join request ran on this path; with a 10 s
			// condition and threshold 50 the URL reads
			// <newsClickUrl>?auth=&minViewSec=10&scrollTH=50&sign=&network=<type>.
			targetURL = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
					currentCampaign.getNewsClickUrl(),
					"",
					Integer.valueOf(currentCampaign.getRewardConditionSec()),
					Integer.valueOf(currentCampaign.getWebViewScrollThreshold()),
					"",
					NetworkUtil.getNetworkType(contextRef.get()));

			openWebBrowser(targetURL);
		} catch (Exception e) {
			// Any failure, such as a bad campaign index or a JSON put error, ends in the generic
			// failure dialog; showRewardDialog also dismisses a loading dialog shown before the
			// error.
			String msg = "JoinCampaign failed : " + e.getMessage();

			Logger.log(contextRef.get(), TAG, msg, 3);

			showRewardDialog(messages.defaultTitle, messages.failMessage);
		}
	}


	/**
	 * Second step of the CPC chain. A true Result forwards the server's Auth in join request 1
	 * with channel code 6 while the loading dialog stays up; other outcomes dismiss it and show a
	 * dialog, ResultCode 2000 getting the default title with resultTitle as text. ResultCode is
	 * read before Result, so a reply missing either is treated as a parse failure.
	 */
	private void onCheckCampaignResponse(NetResponse response) {
		String title = "";
		String message = "";

		if (response != null && response.isTimedOut()) {
			dismissLoadingDialog();
			title = messages.failTitle;
			message = messages.failMessage;
			showRewardDialog(title, message);
		} else if (response != null && response.getTitle().length() > 0) {
			try {
				Logger.log(contextRef.get(), TAG, "callbackCheckCampaign result = " + response.getTitle(), 3);

				JSONObject resultObj = new JSONObject(response.getTitle());
				int resultCode = resultObj.getInt("ResultCode");
				boolean isResult = resultObj.getBoolean("Result");

				if (isResult) {
					String auth = resultObj.getString("Auth");
					if (contextRef.get() != null) {
						// Logs an engagement action keyed by the campaign before the join request
						// goes out.
						AdPopcornManager
								.getInstance(contextRef.get())
								.collectAction("media_offerwall_tab_content_engagement", currentCampaign.getCampaignKey());
					}

					JSONObject obj = new JSONObject();
					obj.put("auth", auth);
					obj.put("network", NetworkUtil.getNetworkType(contextRef.get()));
					obj.put("channel_code", 6);

					String url = AdPopcornManager.testMode
							? "https://api-staging.rewardads.example/ap/v1/sdk/media/joincampaign"
							: "https://api.rewardads.example/ap/v1/sdk/media/joincampaign";

					netClient.requestPostJson(1, url, obj, this);
				} else {
					dismissLoadingDialog();
					if (resultCode == 2000) {
						title = messages.defaultTitle;
						message = messages.resultTitle;
					} else {
						title = messages.failTitle;
						message = messages.resultMessage;
					}

					showRewardDialog(title, message);
				}
			} catch (JSONException e) {
				dismissLoadingDialog();
				title = messages.failTitle;
				message = messages.failMessage;
				showRewardDialog(title, message);
				e.printStackTrace();
			}
		} else {
			dismissLoadingDialog();
			title = messages.defaultTitle;
			message = messages.defaultMessage;
			showRewardDialog(title, message);
		}
	}

	/**
	 * Last CPC step. On success it fires click tracking, opens RedirectURL in a new task, marks
	 * the campaign rewarded and redraws its card, so later taps take the already-rewarded path.
	 * Result, ResultMsg and ResultCode must all be present or the failure dialog shows; a missing
	 * or JSON-null RedirectURL becomes an empty string.
	 */
	private void onJoinCampaignResponse(NetResponse response) {
		String title = "";
		String message = "";

		if (response != null && response.isTimedOut()) {
			dismissLoadingDialog();
			title = messages.failTitle;
			message = messages.failMessage;
			showRewardDialog(title, message);
		} else if (response != null && response.getTitle().length() > 0) {
			try {
				Logger.log(contextRef.get(), TAG, "callbackJoinCampaign result = " + response.getTitle(), 3);

				JSONObject resultObj = new JSONObject(response.getTitle());
				boolean isResult = resultObj.getBoolean("Result");
				String resultMessage = resultObj.getString("ResultMsg");
				int resultCode = resultObj.getInt("ResultCode");

				String redirectURL = "";
				if (resultObj.has("RedirectURL") && !resultObj.isNull("RedirectURL")) {
					redirectURL = resultObj.getString("RedirectURL");
				}

				if (isResult) {
					sendClickTracking();

					Logger.log(contextRef.get(), TAG, "callbackJoinCampaign success, redirectURL = " + redirectURL, 3);
					dismissLoadingDialog();

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse(redirectURL));
					contextRef.get().startActivity(intent);

					// Marked only after startActivity returns, so a launch that throws leaves the
					// campaign unrewarded and shows the failure dialog.
					currentCampaign.setRewarded(true);
					adapter.setItems(campaigns);
					adapter.notifyItemChanged(currentIndex);

				} else {
					dismissLoadingDialog();
					// Codes 999 and 1000 use the stock redirect message; any other code shows the
					// server's ResultMsg under the redirect title.
					if (resultCode == 999 || resultCode == 1000) {
						title = messages.redirectTitle;
						message = messages.redirectMessage;
					} else {
						title = messages.redirectTitle;
						message = resultMessage;
					}

					showRewardDialog(title, message);
				}
			} catch (Exception e) {
				dismissLoadingDialog();
				title = messages.failTitle;
				message = messages.failMessage;
				showRewardDialog(title, message);
				e.printStackTrace();
			}
		} else {
			dismissLoadingDialog();
			title = messages.defaultTitle;
			message = messages.defaultMessage;
			showRewardDialog(title, message);
		}
	}

	/**
	 * Dismisses the loading dialog first, unlike the CPC handlers. CPMParticipatedTid is read
	 * before Result is tested, so a reply without it counts as a parse failure even when Result is
	 * true.
	 */
	private void onJoinCpmCampaignResponse(NetResponse response) {
		dismissLoadingDialog();
		String title = "";
		String message = "";

		if (response != null && response.isTimedOut()) {
			title = messages.failTitle;
			message = messages.failMessage;
			showRewardDialog(title, message);
		} else if (response != null && response.getTitle().length() > 0) {
			try {
				Logger.log(contextRef.get(), TAG, "callbackJoinCPMCampaign result = " + response.getTitle(), 3);

				JSONObject resultObj = new JSONObject(response.getTitle());
				boolean isResult = resultObj.getBoolean("Result");
				String cpmTid = resultObj.getString("CPMParticipatedTid");

				if (isResult) {
					sendClickTracking();

					// Type 16 passes the participation id to the click URL: {"tid":"abc"} is
					// URL-encoded to %7B%22tid%22%3A%22abc%22%7D and appended as &custom=, with
					// the raw JSON used if encoding throws. onCompleted fires at once, with no
					// completion request.
					if (currentCampaign.getIntegrationType() == 16) {
						JSONObject obj = new JSONObject();
						obj.put("tid", cpmTid);
						String tid = obj.toString();

						try {
							tid = URLEncoder.encode(obj.toString(), "utf-8");
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						openWebBrowser(currentCampaign.getClickUrl() + "&custom=" + tid);
						if (eventListener != null) {
							eventListener.onCompleted();
						}
					} else {
						// Type 40 sends completion request 28 with the reply's Auth only if the
						// campaign was not yet rewarded, and onCompleted then waits for that
						// reply; other types just open the click URL.
						if (currentCampaign.getIntegrationType() == 40) {
							if (!currentCampaign.isRewarded()) {
								completeCampaign(resultObj.getString("Auth"));
							} else {
								Logger.log(contextRef.get(), TAG, "callbackJoinCPMCampaign already completed", 3);
							}
						}
						openWebBrowser(currentCampaign.getClickUrl());
					}

					// Every success path marks the campaign rewarded and refreshes the card at
					// currentIndex, so the next tap on a non-16 campaign opens its click URL
					// directly.
					currentCampaign.setRewarded(true);
					adapter.setItems(campaigns);
					adapter.notifyItemChanged(currentIndex);

				} else {
					title = messages.failTitle;
					message = messages.failMessage;
					showRewardDialog(title, message);
				}
			} catch (JSONException e) {
				title = messages.failTitle;
				message = messages.failMessage;
				showRewardDialog(title, message);
				e.printStackTrace();
			}
		} else {
			title = messages.defaultTitle;
			message = messages.defaultMessage;
			showRewardDialog(title, message);
		}
	}


	/**
	 * Result and then Auth must both be present. With browser landing it saves the news id and
	 * opens the news page with the server's auth and a sign built from the news key; otherwise it
	 * shows the detail dialog and sends the completion request from the dialog's onFinished.
	 */
	private void onJoinNewsCampaignResponse(NetResponse response) {
		dismissLoadingDialog();
		String title = "";
		String message = "";

		if (response != null && response.isTimedOut()) {
			title = messages.failTitle;
			message = messages.failMessage;
			showRewardDialog(title, message);
		} else if (response != null && response.getTitle().length() > 0) {
			try {

				Logger.log(contextRef.get(), TAG, "callbackJoinNewsCampaign result = " + response.getTitle(), 3);

				JSONObject resultObj = new JSONObject(response.getTitle());
				boolean isResult = resultObj.getBoolean("Result");
				final String auth = resultObj.getString("Auth");

				if (isResult) {
					if (currentCampaign.isNewslandingWebBrowser()) {
						PreferenceStore.getInstance().saveNewsId(contextRef.get(), currentCampaign.getNewsId());
						openWebBrowser(String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
								currentCampaign.getNewsClickUrl(),
								auth,
								Integer.valueOf(currentCampaign.getRewardConditionSec()),
								Integer.valueOf(currentCampaign.getWebViewScrollThreshold()),
								NetworkUtil.makeSign(currentCampaign.getNewsKey(), auth),
								NetworkUtil.getNetworkType(contextRef.get())));
						return;
					}

					campaignDialog = new CampaignDetailDialog(contextRef.get(), DialogFactory.getTheme(contextRef.get()), currentCampaign, messages, new AbstractCallback() {
						@Override
						public void onFinished() {
							super.onFinished();
							// The isNewsCompleted check plus setNewsCompleted(true) hold
							// completion request 30 to one send per campaign, even if onFinished
							// runs again.
							if (!currentCampaign.isNewsCompleted()) {
								completeNewsCampaign(auth);
								PreferenceStore.getInstance().saveNewsId(contextRef.get(), currentCampaign.getNewsId());
								currentCampaign.setNewsCompleted(true);
							}
						}
					});
					campaignDialog.show();
					// Dismissing redraws the card, so a completed state set in onFinished shows on
					// it.
					campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							adapter.setItems(campaigns);
							adapter.notifyItemChanged(currentIndex);
						}
					});
				} else {
					title = messages.failTitle;
					message = messages.failMessage;
					showRewardDialog(title, message);
				}
			} catch (JSONException e) {
				title = messages.failTitle;
				message = messages.failMessage;
				showRewardDialog(title, message);
				e.printStackTrace();
			} catch (Exception e) {
				title = messages.failTitle;
				message = messages.failMessage;
				showRewardDialog(title, message);
				e.printStackTrace();
			}
		} else {
			title = messages.defaultTitle;
			message = messages.defaultMessage;
			showRewardDialog(title, message);
		}
	}

	/**
	 * Signs the Auth from the CPM join with the campaign key and sends request 28; the reply
	 * reaches onCompleteCampaignResponse, which calls onCompleted on a true Result. Errors show
	 * the generic failure dialog.
	 */
	private void completeCampaign(String auth) {
		try {

			String signKey = currentCampaign.getCampaignKey();

			if (currentCampaign != null) {
				Logger.log(contextRef.get(), TAG, "completeCampaign success", 3);

				if (netClient == null) netClient = new NetworkController(contextRef.get());

				JSONObject postObject = new JSONObject();
				postObject.put("auth", auth);
				postObject.put("network", NetworkUtil.getNetworkType(contextRef.get()));
				postObject.put("sign", NetworkUtil.makeSign(signKey, auth));

				String url = AdPopcornManager.testMode
						? "https://api-staging.rewardads.example/ap/v1/common/conversion/CompleteCPMClick"
						: "https://api.rewardads.example/ap/v1/common/conversion/CompleteCPMClick";

				netClient.requestPostJson(28, url, postObject, this);
			} else {
				Logger.log(contextRef.get(), TAG, "completeCampaign failed", 3);
			}
		} catch (Exception e) {
			String msg = "completeCampaign failed : " + e.getMessage();

			Logger.log(contextRef.get(), TAG, msg, 3);

			showRewardDialog(messages.defaultTitle, messages.failMessage);
		}
	}

	/**
	 * News counterpart of completeCampaign, using the news key and request 30; errors are only
	 * logged, with no dialog.
	 */
	private void completeNewsCampaign(String auth) {
		try {

			if (currentCampaign != null) {
				String signKey = currentCampaign.getNewsKey();
				Logger.log(contextRef.get(), TAG, "completeNewsCampaign", 3);

				if (netClient == null) netClient = new NetworkController(contextRef.get());

				JSONObject postObject = new JSONObject();
				postObject.put("auth", auth);
				postObject.put("network", NetworkUtil.getNetworkType(contextRef.get()));
				postObject.put("sign", NetworkUtil.makeSign(signKey, auth));

				String url = AdPopcornManager.testMode
						? "https://api-staging.rewardads.example/ap/v1/common/conversion/CompleteNewsCampaign"
						: "https://api.rewardads.example/ap/v1/common/conversion/CompleteNewsCampaign";

				netClient.requestPostJson(30, url, postObject, this);
			} else {
				Logger.log(contextRef.get(), TAG, "completeNewsCampaign failed", 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(contextRef.get(), TAG, "completeNewsCampaign failed : " + e.getMessage(), 3);
		}
	}

	/**
	 * Shared by requests 28 and 30. Only a true Result has an effect, calling onCompleted; a
	 * timeout shows the failure dialog, while false results, empty bodies and parse errors pass
	 * silently.
	 */
	private void onCompleteCampaignResponse(NetResponse response) {
		dismissLoadingDialog();
		boolean isResult;
		if (response != null && response.isTimedOut()) {
			//server timeout
			showRewardDialog(messages.failTitle, messages.failMessage);
		} else if (response != null && response.getTitle().length() > 0) {
			try {
				Logger.log(contextRef.get(), TAG, "callbackCompletCampaign result = " + response.getTitle(), 3);

				JSONObject resultObj = new JSONObject(response.getTitle());
				isResult = resultObj.getBoolean("Result");

				if (isResult) {
					if (eventListener != null) {
						eventListener.onCompleted();
					}
				}
			} catch (JSONException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Needs an Activity context that is not finishing; otherwise, or on any error, no loading
	 * dialog appears and the later dismiss finds nothing to close.
	 */
	private void showLoadingDialog() {
		try {
			if (!((Activity) contextRef.get()).isFinishing()) {
				loadingDialog = new DialogFactory.LoadingDialog(contextRef.get(), DialogFactory.getTheme(contextRef.get()));
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Does nothing when no loading dialog is held; nulling the field turns a second call into a
	 * no-op.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Always clears the loading dialog and any showing result dialog first, so at most one result
	 * dialog is visible; it cannot be closed by back or an outside touch, only by its button.
	 */
	private void showRewardDialog(String title, String message) {
		dismissLoadingDialog();
		dismissRewardDialog();

		String buttonTitle = messages.buttonText;

		try {
			rewardDialog = new DialogFactory.ConfirmDialog(contextRef.get(), DialogFactory.getTheme(contextRef.get()), title, message, -1, buttonTitle,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismissRewardDialog();
						}
					}, isLandscape(contextRef.get()), false);
			rewardDialog.setCancelable(false);
			rewardDialog.setCanceledOnTouchOutside(false);
			rewardDialog.show();
		} catch (Exception ignored) {
		}
	}

	/**
	 * The field is cleared only when the dialog is showing; a dialog already closed stays
	 * referenced until the next one replaces it.
	 */
	private void dismissRewardDialog() {
		if (rewardDialog != null && rewardDialog.isShowing()) {
			rewardDialog.dismiss();
			rewardDialog = null;
		}
	}

	/**
	 * A non-Activity context, or a failure reading the configuration, counts as portrait.
	 */
	private boolean isLandscape(Context context) {
		try {
			Configuration configuration = ((Activity) context).getResources().getConfiguration();
			if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				return true;
			}
		} catch (Exception ignored) {
		}
		return false;
	}


	/**
	 * NEW_TASK lets startActivity work from a non-Activity context; a malformed URL or a missing
	 * handler is ignored with no feedback.
	 */
	private void openWebBrowser(String url) {
		try {
			Logger.log(contextRef.get(), TAG, "openWebBrowser = " + url, 3);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(url));
			contextRef.get().startActivity(intent);
		} catch (Exception ignored) {
		}
	}

	/**
	 * onClicked fires before the campaign check, so the listener hears the click even when
	 * currentCampaign is null and no pings go out.
	 */
	private void sendClickTracking() {
		try {
			Logger.log(contextRef.get(), TAG, "clickTracking", 3);

			if (eventListener != null) {
				eventListener.onClicked();
			}

			if (currentCampaign == null) return;
			if (netClient == null) netClient = new NetworkController(contextRef.get());
			// click tracking
			for (String url : currentCampaign.getClickTrackingUrls()) {
				netClient.requestUrlOrPackage(14,
						url,
						"",
						new NetworkController.NetResponseListener() {
							@Override
							public void onNetResponseListener(int requestCode, NetResponse netResponse) {
								//CLICK
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Detaches the visibility listeners, clears the flag and removes pending auto roll posts; open
	 * dialogs are left as they are.
	 */
	public void destroy() {
		// Campaigns and the adapter are kept, so a later loadAd reaches setupViewPager's reload
		// path and reuses the existing pager.
		try {
			impressed = false;
			if (handler != null && autoRollRunnable != null) handler.removeCallbacks(autoRollRunnable);
			getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
			getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Advances one page, wraps to 0 and re-posts itself: with three campaigns the index runs 0, 1,
	 * 2, 0. With one campaign or none nothing is re-posted and rolling stops until
	 * startAutoRolling runs again. onPageSelected also writes currentIndex, so after a manual
	 * swipe the next roll continues from the page swiped to.
	 */
	private void rollToNextPage(int rollingTime) {
		try {
			currentIndex++;
			if (campaigns != null && campaigns.size() > 1) {
				if (currentIndex >= campaigns.size()) {
					currentIndex = 0;
				}
				viewPager.setCurrentItem(currentIndex);
				handler.postDelayed(autoRollRunnable, rollingTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Tag passed with every Logger call in the class.
	 */
	private static final String TAG = "ApNativeRewardCPM";
}
