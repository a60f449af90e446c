/*
 * Shows a campaign page in a full-screen dialog built around a WebView, with a reward banner, a
 * point button whose ring fills as a timer runs, and confirm, result and exit popups laid over the
 * page. A constructor picks the URLs, points and texts, onCreate builds the view tree and loads
 * the page, and the WebView's touch listener adds up vertical drag distance until it passes
 * swipeDistanceValue, which turns on a main-thread timer that fills the ring toward rewardSeconds.
 * When the timer reaches its maximum, isCompleted flips, the result popup shows its completed text
 * and the listener's onFinished runs. Back presses, popup buttons and the page's script bridge
 * named apreward all read and change the same flags and visibility fields, and several view fields
 * stay null when the page starts already completed. In the paged layout the page must call
 * startWebtoon before the timer can start, and the bottom bar steps through urlList only after
 * completion.
 */
package com.igaworks.adpopcorn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.StyleConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a campaign page in a WebView and times the user's scrolling toward a reward. The two
 * constructors fill the same fields from different sources. A code read from the source object
 * picks the text set: 46, 53 or any other value. Code 53 also turns on the dark, paged alternate
 * layout with a bottom bar.
 */
public class CampaignDetailDialog extends Dialog {
	/**
	 * dialogType keeps the theme passed to the constructor. pageIndex is the position in urlList
	 * of the page shown in the paged layout and starts at 0. rewardSeconds is how long the timer
	 * must run once scrolling has started it.
	 */
	private int dialogType, pageIndex, rewardSeconds;
	/**
	 * Shown with a leading plus sign on the point button and on the reward popup badge, so 30
	 * points reads "+30".
	 */
	private long rewardPoints;
	/**
	 * In the normal layout baseUrl is the page loaded; in the paged layout it is a prefix and
	 * baseUrl + currentUrl is loaded. fallbackUrl is opened outside the dialog when Next is
	 * pressed on the last page after completion. The empty defaults hold only when the source
	 * object is null.
	 */
	private String baseUrl = "", currentUrl = "", rewardTitle = "", fallbackUrl;
	/**
	 * All set by the constructors from AppConfig fields. counterFormat is passed to String.format
	 * with rewardSeconds as its single argument, and the others are shown as they are.
	 */
	private String headerTitle, subTitleText, counterFormat, descText, 
					popupTitleText, popupDescText, confirmText, cancelText, 
					closeText, resultDesc, resultButtonText;
	/**
	 * backgroundColor fills the title bar and textColor tints the back arrow; code 53 swaps both
	 * to the dark #212529 and white pair.
	 */
	private int backgroundColor = Color.parseColor("#ffffff"), textColor = Color.parseColor("#191919");
	/**
	 * When isCompleted is already true at construction, the banner, point button, reward popup and
	 * result popup are never built. progressRunning is the gate the timer runnable checks on every
	 * tick. webtoonStarted is set only when the page calls startWebtoon through the bridge.
	 */
	private boolean isAltLayout, isCompleted, isUseNewsWebViewCache, progressRunning, webtoonStarted;
	/**
	 * progressValue and progressMax are milliseconds. tapSlopValue and swipeDistanceValue are in
	 * MotionEvent pixels; the swipe default of 1000 is replaced by the source object's value
	 * whenever one is given.
	 */
	private int progressValue, progressMax, tapSlopValue = 200, swipeDistanceValue = 1000;
	/**
	 * Relative page paths appended to baseUrl. The default empty list is replaced only by the code
	 * 53 branches.
	 */
	private List<String> urlList = new ArrayList<>();
	
	/**
	 * Each drawable is built once in the constructor and then set as the background of one or more
	 * views below; dialogBackground alone backs the banner and all three popup cards.
	 */
	private GradientDrawable dialogBackground, circleBackground, badgeBackground, 
	                        titleButtonBackground, cancelButtonBackground, confirmButtonBackground;
	
	/**
	 * Tinted by updateNavColors: the previous arrow turns grey on the first page and white
	 * otherwise.
	 */
	private ImageView prevButton, nextButton;
	private Context context;
	/**
	 * Created in buildLayout and read afterwards by onCreate, openUrl, the bridge methods and
	 * onDetachedFromWindow, so each of them checks it or runs after layout.
	 */
	private ApWebView webView;
	/**
	 * Assigned only when the source object is non-null; buildExitPopup and buildBottomBar read its
	 * fields directly.
	 */
	private AppConfig resourceStrings;
	/**
	 * resultTitleView, resultDescView and resultButton are rewritten by refreshTexts each time the
	 * result popup is shown, choosing the completed or not-yet texts.
	 */
	private TextView titleView, resultTitleView, resultDescView, resultButton, prevLabel, nextLabel;
	private RelativeLayout bannerLayout;
	private FrameLayout rewardButtonLayout;
	private LinearLayout resultPopupLayout, rewardPopupLayout, exitPopupLayout, 
	                    popupButtonRow, popupButtonRowAlt, bottomBar;
	/**
	 * The point button's ring and the only ring the timer advances; the reward popup builds its
	 * own fixed ring under the same local name.
	 */
	private CircularProgressView progressRing;
	/**
	 * onFinished is called when the timer completes and again from onBackPressed once the page is
	 * completed.
	 */
	private AbstractCallback listener;
	
	/**
	 * Both are created in initProgressRunnable; the runnable reposts itself on the handler every
	 * 150 ms until it completes or its gate is closed.
	 */
	private Runnable progressRunnable;
	private Handler progressHandler;
	
	private final String logTag = "APWebViewDialog";
	
	/**
	 * Set by a tap on the WebView and cleared either when handleUrl opens a link outside the
	 * dialog or when a page finishes loading.
	 */
	private boolean isUrlLoadPending = false;
	
	/**
	 * Inside a Dialog the simple name OnClickListener means the inherited
	 * DialogInterface.OnClickListener. The click listeners below are View listeners, so this
	 * member type makes the name mean View.OnClickListener in this class.
	 */
	private interface OnClickListener extends View.OnClickListener {
	}
	
	/**
	 * Reads URLs, points and texts from a SessionState, splitting on its type code into the 46, 53
	 * and other sets. When sessionData is null only the drawables, context and listener are set,
	 * leaving resourceStrings and every text field null.
	 */
	public CampaignDetailDialog(Context context, int theme, SessionState sessionData, AppConfig resourceStrings, AbstractCallback listener) {
		super(context, theme);
		// 변수 초기화
		this.context = context;
		this.listener = listener;
		this.dialogType = theme;
		// Both gradient colours of each drawable are equal, so each paints a flat colour; the
		// linear gradient type only matters if the colours are ever made different.
		dialogBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFFFFFFFF, 0xFFFFFFFF});
		dialogBackground.setShape(GradientDrawable.RECTANGLE);
		dialogBackground.setCornerRadius(DisplayUtil.dpToPx(context, 8));
		dialogBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		dialogBackground.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor("#1a000000"));
		// 원형 배경 그라디언트 (progress ring용)
		circleBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFFFFFFFF, 0xFFFFFFFF});
		circleBackground.setShape(GradientDrawable.RECTANGLE);
		// 29 dp is half of the 58 dp point button, so the rounded corners meet and the button
		// draws as a circle; the 54 dp ring container in the reward popup is smaller still, so it
		// is round as well.
		circleBackground.setCornerRadius(DisplayUtil.dpToPx(context, 29)); // 원형을 위해 큰 값 설정
		circleBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		circleBackground.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor("#1a000000"));
		
		// 배지 배경 그라디언트 (반투명 배경)
		badgeBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0x1AFF9900, 0x1AFF9900});
		badgeBackground.setShape(GradientDrawable.RECTANGLE);
		badgeBackground.setCornerRadius(DisplayUtil.dpToPx(context, 16));
		badgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		badgeBackground.setStroke(DisplayUtil.dpToPx(context, 2), Color.parseColor("#33ff9900"));
		
		// 타이틀 버튼 그라디언트 (하단 모서리만 라운드)
		titleButtonBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFF4268EC, 0xFF4268EC});
		titleButtonBackground.setShape(GradientDrawable.RECTANGLE);
		titleButtonBackground.setCornerRadii(new float[] {
			0, 0,  // 상단 좌측
			0, 0,  // 상단 우측
			DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 8),  // 하단 우측
			DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 8)   // 하단 좌측
		});
		titleButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		cancelButtonBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFFF4F4F4, 0xFFF4F4F4});
		cancelButtonBackground.setShape(GradientDrawable.RECTANGLE);
		cancelButtonBackground.setCornerRadii(new float[] {
			0, 0,  // 상단 좌측
			0, 0,  // 상단 우측
			0, 0,  // 하단 우측 (직각)
			DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 8)   // 하단 좌측만 라운드
		});
		cancelButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		confirmButtonBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFF4268EC, 0xFF4268EC});
		confirmButtonBackground.setShape(GradientDrawable.RECTANGLE);
		confirmButtonBackground.setCornerRadii(new float[] {
			0, 0,  // 상단 좌측
			0, 0,  // 상단 우측
			DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 8),  // 하단 우측만 라운드
			0, 0   // 하단 좌측 (직각)
		});
		confirmButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		if (sessionData != null) {
			// For code 46, completion comes from isNewsCompleted on news items and from isLoading
			// on the rest, and the text fields take the news set.
			if (sessionData.getPartiTypeCode() == 46) {
				// A news item of the native reward ads keeps its URL, title and points in the news fields.
				boolean newsItem = sessionData.isNewsCampaign();
				this.isCompleted = newsItem ? sessionData.isNewsCompleted() : sessionData.isLoading();
				this.baseUrl = newsItem ? sessionData.getNewsClickUrl() : sessionData.getLandingUrl();
				this.rewardTitle = newsItem ? sessionData.getNewsTitle() : sessionData.getAdTitle();
				this.rewardPoints = newsItem ? sessionData.getNewsReward() : sessionData.getReward();
				descText = resourceStrings.newsBannerDesc;
				popupDescText = resourceStrings.newsPopupDesc;
				confirmText = resourceStrings.newsConfirmText;
				popupTitleText = resourceStrings.newsResultTitle;
				resultDesc = resourceStrings.newsResultDesc;
				subTitleText = resourceStrings.newsSubTitle;
				counterFormat = resourceStrings.newsCounterFormat;
			} else if (sessionData.getPartiTypeCode() == 53) {
				// Code 53 is the dark paged layout: the title bar turns #212529 and the back arrow
				// is tinted white.
				this.backgroundColor = Color.parseColor("#212529");
				this.textColor = Color.parseColor("#ffffff");
				this.isCompleted = sessionData.isLoading();
				this.rewardTitle = sessionData.getAdTitle();
				this.rewardPoints = sessionData.getReward();
				// 배너 설명 텍스트
				descText = resourceStrings.webtoonBannerDesc;
				// 보상 팝업 설명 텍스트
				popupDescText = resourceStrings.webtoonPopupDesc;
				// 확인버튼
				confirmText = resourceStrings.webtoonConfirmText;
				// 완료미션 제목
				popupTitleText = resourceStrings.resultTitle;
				// 완료 모달 결과 텍스트
				resultDesc = resourceStrings.webtoonResultDesc;
				subTitleText = resourceStrings.subTitle;
				// 참여미션용 카운트다운 설명
				counterFormat = resourceStrings.webtoonCounterFormat;
				// isAltLayout switches buildLayout to the paged layout: exit popup, hidden banner
				// and point button, and a bottom bar.
				this.isAltLayout = true;
				this.urlList = sessionData.getCampaignList();
				// pageIndex is still 0 here, so the list must hold at least one entry or get
				// throws while the dialog is being constructed.
				this.currentUrl = urlList.get(pageIndex);
				this.baseUrl = sessionData.getLandingUrl();
				// navigate opens this URL through an ACTION_VIEW intent when Next is pressed on
				// the last page after completion.
				this.fallbackUrl = sessionData.getClickUrl();
			} else {
				// Codes other than 46 and 53 always start not completed, so the reward needs
				// scrolling plus the full timer.
				this.isCompleted = false;
				this.baseUrl = sessionData.getTitle();
				this.rewardTitle = sessionData.getBannerUrl();
				this.rewardPoints = sessionData.getRewardQuantity();
				// 배너 설명 텍스트
				descText = resourceStrings.bannerDesc;
				// 보상 팝업 설명 텍스트
				popupDescText = resourceStrings.popupDesc;
				// 확인버튼
				confirmText = resourceStrings.confirmText;
				// 완료미션 제목
				popupTitleText = resourceStrings.resultTitle;
				// 완료 모달 결과 텍스트
				resultDesc = resourceStrings.resultDesc;
				subTitleText = resourceStrings.subTitle;
				// 참여미션용 카운트다운 설명
				counterFormat = resourceStrings.counterFormat;
			}
			// 헤더 타이틀
			headerTitle = resourceStrings.headerTitle;
			// The header, close and cancel texts are shared by all type codes.
			closeText = resourceStrings.closeText;
			// Cancel label
			cancelText = resourceStrings.cancelText;
			// Result confirm button label
			resultButtonText = sessionData.isNewsCampaign() ? resourceStrings.newsResultButtonText : resourceStrings.resultButtonText;
			// 웹뷰 내 누적 스크롤 거리 기준값
			this.swipeDistanceValue = sessionData.getWebViewScrollThreshold();
			// 보상까지 필요한 시간(초)
			this.rewardSeconds = sessionData.getRewardConditionSec();
			// Whether news webview cache is enabled
			this.isUseNewsWebViewCache = sessionData.isFirstLaunch();
			// Stored last and only inside the non-null branch; the exit popup and bottom bar read
			// this object directly.
			this.resourceStrings = resourceStrings;
		}
	}
	
	/**
	 * Fills the same fields from an OfferData, splitting on getParticipationTypeNo the same three
	 * ways. It differs from the SessionState version in three places: code 46 has no news split,
	 * code 53 takes fallbackUrl from getPackageName, and the result button always uses the general
	 * label.
	 */
	public CampaignDetailDialog(Context context, int theme, OfferData data, AppConfig resourceStrings, AbstractCallback listener) {
		super(context, theme);
		// 변수 초기화
		this.context = context;
		this.listener = listener;
		this.dialogType = theme;
		dialogBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFFFFFFFF, 0xFFFFFFFF});
		dialogBackground.setShape(GradientDrawable.RECTANGLE);
		dialogBackground.setCornerRadius(DisplayUtil.dpToPx(context, 8));
		dialogBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		dialogBackground.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor("#1a000000"));
		// 원형 배경 그라디언트 (progress ring용)
		circleBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFFFFFFFF, 0xFFFFFFFF});
		circleBackground.setShape(GradientDrawable.RECTANGLE);
		circleBackground.setCornerRadius(DisplayUtil.dpToPx(context, 29)); // 원형을 위해 큰 값 설정
		circleBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		circleBackground.setStroke(DisplayUtil.dpToPx(context, 1), Color.parseColor("#1a000000"));
		
		// 배지 배경 그라디언트 (반투명 배경)
		badgeBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0x1AFF9900, 0x1AFF9900});
		badgeBackground.setShape(GradientDrawable.RECTANGLE);
		badgeBackground.setCornerRadius(DisplayUtil.dpToPx(context, 16));
		badgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		badgeBackground.setStroke(DisplayUtil.dpToPx(context, 2), Color.parseColor("#33ff9900"));
		
		// 타이틀 버튼 그라디언트 (하단 모서리만 라운드)
		titleButtonBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFF4268EC, 0xFF4268EC});
		titleButtonBackground.setShape(GradientDrawable.RECTANGLE);
		titleButtonBackground.setCornerRadii(new float[] {
			0, 0,  // 상단 좌측
			0, 0,  // 상단 우측
			DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 8),  // 하단 우측
			DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 8)   // 하단 좌측
		});
		titleButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		cancelButtonBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFFF4F4F4, 0xFFF4F4F4});
		cancelButtonBackground.setShape(GradientDrawable.RECTANGLE);
		cancelButtonBackground.setCornerRadii(new float[] {
			0, 0,  // 상단 좌측
			0, 0,  // 상단 우측
			0, 0,  // 하단 우측 (직각)
			DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 8)   // 하단 좌측만 라운드
		});
		cancelButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		confirmButtonBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFF4268EC, 0xFF4268EC});
		confirmButtonBackground.setShape(GradientDrawable.RECTANGLE);
		confirmButtonBackground.setCornerRadii(new float[] {
			0, 0,  // 상단 좌측
			0, 0,  // 상단 우측
			DisplayUtil.dpToPx(context, 8), DisplayUtil.dpToPx(context, 8),  // 하단 우측만 라운드
			0, 0   // 하단 좌측 (직각)
		});
		confirmButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		if (data != null) {
			// Code 46 takes completion, URL, title and points directly from the offer and uses the
			// news text set.
			if (data.getParticipationTypeNo() == 46) {
				this.isCompleted = data.isCompleted();
				this.baseUrl = data.getClickUrl();
				this.rewardTitle = data.getTitle();
				this.rewardPoints = data.getReward();
				// 배너 설명 텍스트
				descText = resourceStrings.newsBannerDesc;
				// 보상 팝업 설명 텍스트
				popupDescText = resourceStrings.newsPopupDesc;
				// 확인버튼
				confirmText = resourceStrings.newsConfirmText;
				// 완료미션 제목
				popupTitleText = resourceStrings.newsResultTitle;
				// 완료 모달 결과 텍스트
				resultDesc = resourceStrings.newsResultDesc;
				subTitleText = resourceStrings.newsSubTitle;
				// 참여미션용 카운트다운 설명
				counterFormat = resourceStrings.newsCounterFormat;
			} else if (data.getParticipationTypeNo() == 53) {
				// Same dark colour pair as the SessionState constructor's code 53 branch.
				this.backgroundColor = Color.parseColor("#212529");
				this.textColor = Color.parseColor("#ffffff");
				this.isCompleted = data.isCompleted();
				this.rewardTitle = data.getTitle();
				this.rewardPoints = data.getReward();
				// 배너 설명 텍스트
				descText = resourceStrings.webtoonBannerDesc;
				// 보상 팝업 설명 텍스트
				popupDescText = resourceStrings.webtoonPopupDesc;
				// 확인버튼
				confirmText = resourceStrings.webtoonConfirmText;
				// 완료미션 제목
				popupTitleText = resourceStrings.resultTitle;
				// 완료 모달 결과 텍스트
				resultDesc = resourceStrings.webtoonResultDesc;
				subTitleText = resourceStrings.subTitle;
				// 참여미션용 카운트다운 설명
				counterFormat = resourceStrings.webtoonCounterFormat;
				this.isAltLayout = true;
				this.urlList = data.getSeries();
				// As in the other constructor, getSeries must return at least one entry because
				// index 0 is read here.
				this.currentUrl = urlList.get(pageIndex);
				this.baseUrl = data.getClickUrl();
				// This value later reaches Uri.parse in an ACTION_VIEW intent, so it is used as a
				// URI, not a plain package label.
				this.fallbackUrl = data.getPackageName();
			} else {
				// Other codes always start not completed and use the general text set.
				this.isCompleted = false;
				this.baseUrl = data.getRedirectUrl();
				this.rewardTitle = data.getTitle();
				this.rewardPoints = data.getReward();
				// 배너 설명 텍스트
				descText = resourceStrings.bannerDesc;
				// 보상 팝업 설명 텍스트
				popupDescText = resourceStrings.popupDesc;
				// 확인버튼
				confirmText = resourceStrings.confirmText;
				// 완료미션 제목
				popupTitleText = resourceStrings.resultTitle;
				// 완료 모달 결과 텍스트
				resultDesc = resourceStrings.resultDesc;
				subTitleText = resourceStrings.subTitle;
				// 참여미션용 카운트다운 설명
				counterFormat = resourceStrings.counterFormat;
			}
			// 헤더 타이틀
			headerTitle = resourceStrings.headerTitle;
			closeText = resourceStrings.closeText;
			// Cancel label
			cancelText = resourceStrings.cancelText;
			// Result confirm button label
			resultButtonText = resourceStrings.resultButtonText;
			// 웹뷰 내 누적 스크롤 거리 기준값
			this.swipeDistanceValue = data.getWebViewScrollThreshold();
			// 보상까지 필요한 시간(초)
			this.rewardSeconds = data.getRewardConditionSec();
			// Whether news webview cache is enabled
			this.isUseNewsWebViewCache = data.isUseWebViewCache();
			// Only set when data is non-null, as in the other constructor.
			this.resourceStrings = resourceStrings;
		}
	}
	
	/**
	 * The window attributes are applied first, then the timer objects are created before
	 * buildLayout so that progressHandler exists before any touch on the WebView can call
	 * startProgress. progressMax is fixed from rewardSeconds at this point.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style value is a percentage: 60 gives a dimAmount of 0.6 behind the dialog.
		float dialogDimAmound = StyleConfig.getInstance().getInt("DIALOG_BG_OPACITY") / 100f;
		// A new WindowManager.LayoutParams defaults width and height to MATCH_PARENT, so replacing
		// the attributes with it also makes the dialog fill the screen.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = dialogDimAmound;
		lpWindow.windowAnimations = R.style.IGAWDialogAnimationFromBottom;
		getWindow().setAttributes(lpWindow);
		
		initProgressRunnable();
		View contentView = buildLayout();
		setContentView(contentView);
		// Load URL into WebView
		if (isAltLayout) {
			if (webView != null) {
				// The paged layout loads the first urlList entry appended to baseUrl, because
				// pageIndex is 0 on creation.
				webView.loadUrl(baseUrl + currentUrl);
			}
		} else {
			if (webView != null) {
				webView.loadUrl(baseUrl);
			}
		}
		// Start progress timer if enabled
		if (!isCompleted) {
			// progressEnabled starts false and only the touch listener sets it, so on first show
			// this normally does nothing and the timer starts from scrolling instead.
			if (progressEnabled) {
				startProgress();
			}
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		// The flag comes from a stored preference; when true the window can be shown over the lock
		// screen.
		if(PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try{
			Logger.log(context, logTag, "APNewsWebViewDialog onDetachedFromWindow", 3);
			// The cleanup is posted to the main looper: the WebView is first pointed at
			// about:blank so the page's scripts stop, then its children are removed and it is
			// detached from its parent container.
			Handler h = new Handler(Looper.getMainLooper());
			h.post(new Runnable() {
				@Override
				public void run() {
					try{
						if (webView != null) {
							webView.loadUrl("about:blank");
							webView.clearDisappearingChildren();
							webView.removeAllViews();
							
							if(webView.getParent() != null){
								((ViewGroup)webView.getParent()).removeView(webView);
							}
						}
					}catch(Exception e){
						Logger.log(context, logTag, "onDetachedFromWindow" + e, 3);
					}
				}
			});
		}catch(Exception e){
			Logger.log(context, logTag, "onDetachedFromWindow" + e, 3);
		}
	}
	
	/**
	 * The checks run in a fixed order and each one that matches returns, so an open popup is
	 * handled before the completion state is looked at.
	 */
	@Override
	public void onBackPressed() {
		// In the paged layout before the page calls startWebtoon, the first back press shows the
		// exit popup and a second one while it is visible closes the dialog; exitPopupLayout is
		// always built in this layout.
		if(isAltLayout && !webtoonStarted){
			if(exitPopupLayout != null && exitPopupLayout.getVisibility() == View.VISIBLE){
				super.onBackPressed();
				return;
			}
			
			exitPopupLayout.setVisibility(View.VISIBLE);
			return;
		}
		
		// An open reward popup is closed first; restartProgress then resumes the timer because the
		// popup is no longer visible.
		if(rewardPopupLayout != null && rewardPopupLayout.getVisibility() == View.VISIBLE){
			hideRewardPopup();
			restartProgress();
			return;
		}
		
		if (!isCompleted) {
			// While the result popup is up before completion, back is swallowed so the user must
			// use its button.
			if (resultPopupLayout != null && resultPopupLayout.getVisibility() == View.VISIBLE) {
				return;
			}
			// Otherwise back before completion opens the reward popup with its cancel and confirm
			// buttons, which also stops the timer.
			applyPopupState(true);
		} else {
			// After completion back cancels the dialog, notifies the listener, and refreshTexts
			// then sets the completed texts on the result popup.
			super.onBackPressed();
			if (listener != null) {
				listener.onFinished();
			}
			refreshTexts();
		}
	}
	
	/**
	 * Builds the whole view tree. In a FrameLayout later children draw on top, so the order is:
	 * content column, reward popup, result popup, exit popup, then the bottom bar on top of
	 * everything.
	 */
	private View buildLayout() {
		// 루트 프레임 레이아웃
		FrameLayout rootLayout = new FrameLayout(context);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT));
		
		// 내용 컨테이너 (세로 방향)
		LinearLayout contentContainer = new LinearLayout(context);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT));
		rootLayout.addView(contentContainer);
		
		// 타이틀 바
		View titleBar = buildTitleBar();
		contentContainer.addView(titleBar);
		
		// 구분선
		LinearLayout separatorLine = new LinearLayout(context);
		separatorLine.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			DisplayUtil.dpToPx(context, 1)));
		separatorLine.setBackgroundColor(Color.parseColor("#eeeeee"));
		contentContainer.addView(separatorLine);
		
		// 웹뷰 컨테이너
		FrameLayout webViewContainer = new FrameLayout(context.getApplicationContext());
		// Height 0 with weight 1 gives the WebView container all the height left after the 48 dp
		// title bar and the 1 dp separator.
		LinearLayout.LayoutParams webContainerParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			0,
			1.0f);
		webViewContainer.setLayoutParams(webContainerParams);
		
		// 웹뷰 생성 및 설정
		ApWebView apWebView = new ApWebView(context.getApplicationContext());
		// The WebView and its container are created with the application context rather than the
		// dialog's context.
		FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
		apWebView.setLayoutParams(webViewParams);
		webView = apWebView;
		
		// 디버그 빌드에서만 WebView 콘텐츠 디버깅 허용
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			// Remote debugging of page content is turned on only when the host app is marked
			// debuggable.
			WebView.setWebContentsDebuggingEnabled(true);
		}
		
		WebSettings webSettings = webView.getSettings();
		// JavaScript 활성화
		webSettings.setJavaScriptEnabled(true);
		// WebViewClient 설정
		webView.setWebViewClient(webViewClient);
		// 스크롤바 설정
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
		// 배경색 설정
		webView.setBackgroundColor(Color.WHITE);
		// 터치 리스너 설정
		webView.setOnTouchListener(touchListener);
		// 웹뷰 설정
		// 기본 인코딩 UTF-8 설정
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 파일 접근 허용
		webSettings.setAllowFileAccess(true);
		// window.open() 자동 허용
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 로컬 스토리지 허용
		webSettings.setDomStorageEnabled(true);
		// 데이터베이스 허용
		webSettings.setDatabaseEnabled(true);
		Logger.log(context, logTag, "APNewsWebViewDialog isUseNewsWebViewCache : " + isUseNewsWebViewCache, 3);
		// With caching off, LOAD_NO_CACHE fetches every resource from the network, and
		// clearCache(true) also deletes the cached files on disk; the WebView cache is shared by
		// the whole app, not just this view.
		if (!isUseNewsWebViewCache) {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.clearCache(true);
		}
		// Exposes this dialog to page scripts as window.apreward; only the methods marked
		// @JavascriptInterface below can be called from the page.
		webView.addJavascriptInterface(this, "apreward");
		webViewContainer.addView(webView);
		// The banner and point button sit on top of the WebView inside its container and exist
		// only when the page is not yet completed.
		if (!isCompleted) {
			// 배너 뷰
			View bannerView = buildBannerView();
			webViewContainer.addView(bannerView);
			// 보상 버튼 뷰
			View rewardButtonView = buildRewardButton();
			webViewContainer.addView(rewardButtonView);
		}
		contentContainer.addView(webViewContainer);
		if (!isCompleted) {
			// 보상 팝업 뷰
			View rewardPopupView = buildRewardPopup();
			rootLayout.addView(rewardPopupView);
			// 결과 팝업 뷰
			View resultPopupView = buildResultPopup();
			rootLayout.addView(resultPopupView);
		}
		// The paged layout adds the exit popup and hides the banner and point button until the
		// page calls startWebtoon.
		if(isAltLayout){
			// 나가기 팝업
			View exitPopupView = buildExitPopup();
			rootLayout.addView(exitPopupView);
			if(bannerLayout != null){
				bannerLayout.setVisibility(View.INVISIBLE);
			}
			
			if(rewardButtonLayout != null){
				rewardButtonLayout.setVisibility(View.INVISIBLE);
			}
			// 하단 네비게이션 바
			View navigationView = buildBottomBar();
			rootLayout.addView(navigationView);
			// The bottom bar starts hidden and appears only when the page calls
			// setBottomNavigationVisibility(true).
			bottomBar.setVisibility(View.GONE);
		}
		return rootLayout;
	}
	
	/**
	 * A 48 dp bar with a back arrow, a larger invisible touch area over it, and the title; both
	 * back targets call onBackPressed, so they follow the same popup rules as the system back key.
	 */
	private RelativeLayout buildTitleBar(){
		RelativeLayout titleBar = new RelativeLayout(context);
		RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, 
			DisplayUtil.dpToPx(context, 48));
		titleBar.setLayoutParams(titleBarParams);
		titleBar.setBackgroundColor(backgroundColor);
		
		ImageView backButton = new ImageView(context);
		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 24),
			DisplayUtil.dpToPx(context, 24));
		ImageLoader2.loadAssetImage(context, "ap_webview_back_navigation.png", backButton, false);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CampaignDetailDialog.this.onBackPressed();
			}
		});
	
		backButtonParams.leftMargin = DisplayUtil.dpToPx(context, 16);
		backButtonParams.rightMargin = DisplayUtil.dpToPx(context, 8);
		backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	
		// MULTIPLY tints the arrow asset with textColor, which is white in the dark paged layout.
		backButton.setColorFilter(textColor, Mode.MULTIPLY);
		backButton.setLayoutParams(backButtonParams);
		backButton.setScaleType(ScaleType.FIT_XY);
		titleBar.addView(backButton);
		
		// A 42 by 48 dp transparent area added after the arrow sits on top of it and widens the
		// touch target beyond the 24 dp icon.
		LinearLayout backButtonClickArea = new LinearLayout(context);
		RelativeLayout.LayoutParams backButtonClickAreaParams = new RelativeLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 42), 
			DisplayUtil.dpToPx(context, 48));
		backButtonClickAreaParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButtonClickAreaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonClickArea.setLayoutParams(backButtonClickAreaParams);
		backButtonClickArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CampaignDetailDialog.this.onBackPressed();
			}
		});
		titleBar.addView(backButtonClickArea);
	
		titleView = new TextView(context);
		RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 
			LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// The paged layout centres a white 18 sp title. Otherwise the title is left aligned with a
		// 45 dp margin that clears the arrow, which ends at 16 + 24 = 40 dp.
		if(isAltLayout){
			titleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			TextStyler.applyText(
				titleView, 
				rewardTitle, 
				18, 
				Color.parseColor("#ffffff"), 
				null, 
				0, 
				1, 
				TextUtils.TruncateAt.END, 
				true);
		}else{
			titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
			titleViewParams.leftMargin = DisplayUtil.dpToPx(context, 45);
			titleViewParams.rightMargin = DisplayUtil.dpToPx(context, 24);
			
			TextStyler.applyText(
				titleView, 
				rewardTitle, 
				14, 
				Color.parseColor("#191919"), 
				null, 
				0, 
				1, 
				TextUtils.TruncateAt.END, 
				true);
		}
	
		titleView.setLayoutParams(titleViewParams);
		titleView.setGravity(Gravity.CENTER);
		titleBar.addView(titleView);
		
		return titleBar;
	}

	/**
	 * 좌측 하단에 표시되는 작은 배너 뷰 생성
	 */
	private RelativeLayout buildBannerView() {
		// A 240 by 96 dp card pinned to the bottom left of the WebView; its close icon and close
		// area only hide it, leaving the timer untouched.
		bannerLayout = new RelativeLayout(context);
		
		FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 240),
			DisplayUtil.dpToPx(context, 96));
		bannerParams.gravity = Gravity.BOTTOM;
		// 70 dp in the paged layout keeps the card above the 56 dp bottom bar; 20 dp otherwise.
		bannerParams.bottomMargin = DisplayUtil.dpToPx(context, isAltLayout ? 70 : 20);
		bannerParams.leftMargin = DisplayUtil.dpToPx(context, 30);
		bannerLayout.setLayoutParams(bannerParams);
		bannerLayout.setBackgroundDrawable(dialogBackground);
		
		// 헤더 텍스트
		TextView headerText = new TextView(context);
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 
			LinearLayout.LayoutParams.WRAP_CONTENT);
		headerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerParams.leftMargin = DisplayUtil.dpToPx(context, 16);
		headerParams.rightMargin = DisplayUtil.dpToPx(context, 14);
		headerParams.topMargin = DisplayUtil.dpToPx(context, 14);
		headerText.setLayoutParams(headerParams);
		bannerLayout.addView(headerText);
		
		TextStyler.applyText(
			headerText, 
			headerTitle, 
			13, 
			Color.parseColor("#191919"), 
			null, 
			0, 
			1, 
			TextUtils.TruncateAt.END, 
			true);
	
		// 설명 텍스트
		TextView descriptionText = new TextView(context);
		RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 
			LinearLayout.LayoutParams.WRAP_CONTENT);
		descParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		descParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		descParams.leftMargin = DisplayUtil.dpToPx(context, 16);
		descParams.rightMargin = DisplayUtil.dpToPx(context, 38);
		descParams.topMargin = DisplayUtil.dpToPx(context, 37);
		descriptionText.setLayoutParams(descParams);
		bannerLayout.addView(descriptionText);
		TextStyler.applyText(
			descriptionText, 
			descText, 
			12, 
			Color.parseColor("#707070"), 
			null, 
			0, 
			3, 
			TextUtils.TruncateAt.END, 
			false);
		
		// 닫기 버튼
		ImageView closeButton = new ImageView(context);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 9),
			DisplayUtil.dpToPx(context, 9));
		
		ImageLoader2.loadAssetImage(context, "igaw_ap_webview_close.png", closeButton, false);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bannerLayout != null){
					bannerLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
		closeParams.topMargin = DisplayUtil.dpToPx(context, 18);
		closeParams.rightMargin = DisplayUtil.dpToPx(context, 17);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setColorFilter(Color.parseColor("#191919"),Mode.MULTIPLY);
		closeButton.setLayoutParams(closeParams);
		closeButton.setScaleType(ScaleType.FIT_XY);
		bannerLayout.addView(closeButton);	
		
		// A 42 dp transparent area in the top right corner widens the touch target of the 9 dp
		// close icon.
		LinearLayout closeButtonClickArea = new LinearLayout(context);
		RelativeLayout.LayoutParams closeButtonClickAreaParams = new RelativeLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 42), 
			DisplayUtil.dpToPx(context, 42));
		closeButtonClickAreaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButtonClickAreaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonClickArea.setLayoutParams(closeButtonClickAreaParams);
		closeButtonClickArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bannerLayout != null){
					bannerLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
		bannerLayout.addView(closeButtonClickArea);
	
		return bannerLayout;
	}

	/**
	 * 보상 버튼 View 생성
	 */
	private View buildRewardButton(){
		// A 58 dp circle at the bottom right holding the timer ring and the points badge.
		rewardButtonLayout = new FrameLayout(context);
		FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 58), 
			DisplayUtil.dpToPx(context, 58));
		buttonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		buttonParams.bottomMargin = isAltLayout ? DisplayUtil.dpToPx(context, 70) : DisplayUtil.dpToPx(context, 20);
		buttonParams.rightMargin = DisplayUtil.dpToPx(context, 20);
		rewardButtonLayout.setLayoutParams(buttonParams);
		rewardButtonLayout.setBackgroundDrawable(circleBackground);
	
		int ringMargin = DisplayUtil.dpToPx(context, 2);
		
		progressRing = new CircularProgressView(context, 5);
		progressRing.setStyle(2);
		progressRing.setPadding(ringMargin, ringMargin, ringMargin, ringMargin);
		progressRing.setProgressBackgroundColor(Color.parseColor("#F6F6F6")); 
		progressRing.setProgressStartColor(Color.parseColor("#FF9900"));
		progressRing.setProgressEndColor(Color.parseColor("#FF9900"));
		// The maximum is in milliseconds to match progressValue: 15 seconds gives 15000, filled in
		// 150 ms steps.
		progressRing.setMax(rewardSeconds * 1000);
		progressRing.setProgress(0); // 초기 진행률 설정
		rewardButtonLayout.addView(progressRing);
		
		TextView pointBadge = new TextView(context);
		FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 32), 
			DisplayUtil.dpToPx(context, 32));
		badgeParams.gravity = Gravity.CENTER;
		pointBadge.setLayoutParams(badgeParams);
		pointBadge.setBackgroundDrawable(badgeBackground);
		pointBadge.setGravity(Gravity.CENTER);
		TextStyler.applyText(
			pointBadge, 
			"+" + rewardPoints, 
			15, 
			Color.parseColor("#ff9900"), 
			null, 
			0, 
			1, 
			TextUtils.TruncateAt.END, 
			false);
		rewardButtonLayout.addView(pointBadge);
		
		// Tapping the point button opens the reward popup with its single close button and stops
		// the timer.
		rewardButtonLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				applyPopupState(false);
			}
		});
		return rewardButtonLayout;
	}
	
	/**
	 * 보상 확인 팝업 생성
	 */
	private View buildRewardPopup() {
		// A full-screen translucent scrim above the content with the popup card centred; tapping
		// the scrim closes the popup and resumes the timer. It is built hidden and shown by
		// applyPopupState.
		rewardPopupLayout = new LinearLayout(context);
		FrameLayout.LayoutParams popupParams = new FrameLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 
			LinearLayout.LayoutParams.MATCH_PARENT);
		popupParams.gravity = Gravity.CENTER;
		rewardPopupLayout.setLayoutParams(popupParams);
		rewardPopupLayout.setOrientation(LinearLayout.VERTICAL);
		rewardPopupLayout.setGravity(Gravity.CENTER);
		rewardPopupLayout.setBackgroundColor(Color.parseColor("#33000000"));
		rewardPopupLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideRewardPopup();
				restartProgress();
			}
		});
	
		LinearLayout popupContent = new LinearLayout(context);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 320), 
			DisplayUtil.dpToPx(context, 239));
		contentParams.gravity = Gravity.CENTER;
		popupContent.setLayoutParams(contentParams);
		popupContent.setOrientation(LinearLayout.VERTICAL);
		popupContent.setBackgroundDrawable(dialogBackground);
		rewardPopupLayout.addView(popupContent);
		
		TextView popupTitle = new TextView(context);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 
			DisplayUtil.dpToPx(context, 23));
		titleParams.gravity = Gravity.CENTER;
		titleParams.bottomMargin = DisplayUtil.dpToPx(context, 16);
		titleParams.topMargin = DisplayUtil.dpToPx(context, 24);
		popupTitle.setLayoutParams(titleParams);
		popupContent.addView(popupTitle);
		
		TextStyler.applyText(
			popupTitle, 
			headerTitle, 
			16, 
			Color.parseColor("#191919"), 
			null, 
			0, 
			1, 
			TextUtils.TruncateAt.END, 
			true);
		
		// 원형 프로그레스 링 생성
		FrameLayout ringContainer = new FrameLayout(context);
		LinearLayout.LayoutParams ringContainerParams = new LinearLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 54), 
			DisplayUtil.dpToPx(context, 54));
		ringContainerParams.gravity = Gravity.CENTER;
		ringContainer.setLayoutParams(ringContainerParams);
		ringContainer.setBackgroundDrawable(circleBackground);
	
		int ringMargin = DisplayUtil.dpToPx(context, 2);
		// This local ring shadows the field of the same name; it stays fixed at 1 of 4 as a
		// quarter-filled decoration and is never advanced by the timer.
		CircularProgressView progressRing = new CircularProgressView(context, 5);
		progressRing.setStyle(2);
		progressRing.setPadding(ringMargin, ringMargin, ringMargin, ringMargin);
		progressRing.setProgressBackgroundColor(Color.parseColor("#F6F6F6")); 
		progressRing.setProgressStartColor(Color.parseColor("#FF9900"));
		progressRing.setProgressEndColor(Color.parseColor("#FF9900"));
		progressRing.setMax(4);
		progressRing.setProgress(1);
		ringContainer.addView(progressRing);
		
		TextView pointLabel = new TextView(context);
		FrameLayout.LayoutParams pointLabelParams = new FrameLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 32), 
			DisplayUtil.dpToPx(context, 32));
		pointLabelParams.gravity = Gravity.CENTER;
		pointLabel.setLayoutParams(pointLabelParams);
		pointLabel.setBackgroundDrawable(badgeBackground);
		pointLabel.setGravity(Gravity.CENTER);
		TextStyler.applyText(
			pointLabel, 
			"+" + rewardPoints, 
			15, 
			Color.parseColor("#ff9900"), 
			null, 
			0, 
			1, 
			TextUtils.TruncateAt.END, 
			false);
		ringContainer.addView(pointLabel);
		popupContent.addView(ringContainer);
	
		TextView frescoDesc = new TextView(context);
		LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 249), 
			DisplayUtil.dpToPx(context, 40));
		descParams.topMargin = DisplayUtil.dpToPx(context, 16);
		descParams.bottomMargin = DisplayUtil.dpToPx(context, 24);
		descParams.gravity = Gravity.CENTER;
		frescoDesc.setLayoutParams(descParams);
		frescoDesc.setGravity(Gravity.CENTER);
		popupContent.addView(frescoDesc);
		
		TextStyler.applyText(
			frescoDesc, 
			popupDescText, 
			14, 
			Color.parseColor("#707070"), 
			null, 
			0, 
			3, 
			TextUtils.TruncateAt.END, 
			false);
		
		// 기본 버튼
		popupButtonRow = new LinearLayout(context);
		LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 
			DisplayUtil.dpToPx(context,42));
		popupButtonRow.setLayoutParams(buttonRowParams);
		popupButtonRow.setOrientation(LinearLayout.HORIZONTAL);
		popupButtonRow.setGravity(Gravity.CENTER);
		popupContent.addView(popupButtonRow);
		
		TextView singleButton = new TextView(context);
		LinearLayout.LayoutParams singleButtonParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 
			DisplayUtil.dpToPx(context, 42));
		singleButtonParams.gravity = Gravity.CENTER;
		singleButton.setLayoutParams(singleButtonParams);
		singleButton.setGravity(Gravity.CENTER);
		singleButton.setBackgroundDrawable(titleButtonBackground);
		popupButtonRow.addView(singleButton);
		TextStyler.applyText(
			singleButton, 
			closeText, 
			14, 
			Color.parseColor("#ffffff"), 
			null, 
			0, 
			2, 
			TextUtils.TruncateAt.END, 
			false);
		// The listener sits on the row; singleButton has no listener of its own, so taps on it
		// reach the row and close the popup, resuming the timer.
		popupButtonRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideRewardPopup();
				restartProgress();
			}
		});
	
		// 대체 버튼
		popupButtonRowAlt = new LinearLayout(context);
		LinearLayout.LayoutParams altButtonRowParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 
			DisplayUtil.dpToPx(context,42));
		popupButtonRowAlt.setLayoutParams(altButtonRowParams);
		popupButtonRowAlt.setOrientation(LinearLayout.HORIZONTAL);
		popupButtonRowAlt.setGravity(Gravity.CENTER);
		popupContent.addView(popupButtonRowAlt);
		
		// 취소 버튼
		TextView cancelButton = new TextView(context);
		LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(
			0, 
			DisplayUtil.dpToPx(context, 42), 
			1.0f);
		cancelButtonParams.gravity = Gravity.CENTER;
		cancelButton.setLayoutParams(cancelButtonParams);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setBackgroundDrawable(cancelButtonBackground);
		popupButtonRowAlt.addView(cancelButton);
		TextStyler.applyText(
			cancelButton, 
			cancelText, 
			14, 
			Color.parseColor("#B1B1B1"), 
			null, 
			0, 
			2, 
			TextUtils.TruncateAt.END, 
			false);
		// Cancel leaves the timer stopped and calls refreshTexts, which shows the result popup
		// with the not-yet title and the countdown text.
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideRewardPopup();
				refreshTexts();
			}
		});
	
		// 확인 버튼
		TextView confirmButton = new TextView(context);
		LinearLayout.LayoutParams confirmButtonParams = new LinearLayout.LayoutParams(
			0, 
			DisplayUtil.dpToPx(context, 42), 
			1.0f);
		confirmButtonParams.gravity = Gravity.CENTER;
		confirmButton.setLayoutParams(confirmButtonParams);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setBackgroundDrawable(confirmButtonBackground);
		popupButtonRowAlt.addView(confirmButton);
		TextStyler.applyText(
			confirmButton, 
			confirmText, 
			14, 
			Color.parseColor("#ffffff"), 
			null, 
			0, 
			2, 
			TextUtils.TruncateAt.END, 
			false);
		
		// Confirm closes the popup and resumes the timer, so the user goes on reading toward the
		// reward.
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideRewardPopup();
				restartProgress();
			}
		});
	
		// Which of the two button rows is visible is decided later by applyPopupState each time
		// the popup opens.
		rewardPopupLayout.setVisibility(View.GONE);
		return rewardPopupLayout;
	}

	/**
	 * 결과 팝업 생성
	 */
	private View buildResultPopup() {
		// Shown only through refreshTexts, either after completion or after cancel in the reward
		// popup.
		resultPopupLayout = new LinearLayout(context);
		FrameLayout.LayoutParams resultPopupParams = new FrameLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 
			LinearLayout.LayoutParams.MATCH_PARENT);
		resultPopupParams.gravity = Gravity.CENTER;
		resultPopupLayout.setLayoutParams(resultPopupParams);
		resultPopupLayout.setOrientation(LinearLayout.VERTICAL);
		resultPopupLayout.setGravity(Gravity.CENTER);
		resultPopupLayout.setBackgroundColor(Color.parseColor("#33000000"));
		// Tapping the scrim hides the popups only after completion; before that the user has to
		// use the button.
		resultPopupLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.log(context, logTag, "click outside resultpopup", 3);
				if(isCompleted){
					hideAllPopups();
				}
			}
		});
	
		LinearLayout contentContainer = new LinearLayout(context);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 320), 
			LinearLayout.LayoutParams.WRAP_CONTENT);
		containerParams.gravity = Gravity.CENTER;
		contentContainer.setLayoutParams(containerParams);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setBackgroundDrawable(dialogBackground);
		resultPopupLayout.addView(contentContainer);
		
		resultTitleView = new TextView(context);
		LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 
			DisplayUtil.dpToPx(context, 23));
		titleViewParams.gravity = Gravity.CENTER;
		titleViewParams.bottomMargin = DisplayUtil.dpToPx(context, 6);
		titleViewParams.topMargin = DisplayUtil.dpToPx(context, 24);
		resultTitleView.setLayoutParams(titleViewParams);
		contentContainer.addView(resultTitleView);
		
		TextStyler.applyText(
			resultTitleView, 
			popupTitleText, 
			16, 
			Color.parseColor("#191919"), 
			null, 
			0, 
			1, 
			TextUtils.TruncateAt.END, 
			true);
		
		resultDescView = new TextView(context);
		LinearLayout.LayoutParams resultDescParams = new LinearLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 220), 
			LinearLayout.LayoutParams.WRAP_CONTENT);
		resultDescParams.bottomMargin = DisplayUtil.dpToPx(context, 24);
		resultDescParams.gravity = Gravity.CENTER;
		resultDescView.setLayoutParams(resultDescParams);
		resultDescView.setGravity(Gravity.CENTER);
		contentContainer.addView(resultDescView);
		
		TextStyler.applyText(
			resultDescView, 
			resultDesc, 
			14, 
			Color.parseColor("#8E8E8E"), 
			null, 
			0, 
			2, 
			TextUtils.TruncateAt.END, 
			false);
	
		resultButton = new TextView(context);
		LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 
			DisplayUtil.dpToPx(context, 42));
		buttonParams2.gravity = Gravity.CENTER;
		resultButton.setLayoutParams(buttonParams2);
		resultButton.setGravity(Gravity.CENTER);
		resultButton.setBackgroundDrawable(titleButtonBackground);
		contentContainer.addView(resultButton);
		
		TextStyler.applyText(
			resultButton, 
			closeText, 
			14, 
			Color.parseColor("#ffffff"), 
			null, 
			0, 
			2, 
			TextUtils.TruncateAt.END, 
			false);
		
		resultButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the paged layout after completion the popups are hidden but the dialog stays
				// open so the user can keep paging; in every other case the dialog is dismissed.
				// hideAllPopups also removes the point button and the banner.
				if(isAltLayout && isCompleted){
					hideAllPopups();
				}else{
					hideAllPopups();
					CampaignDetailDialog.this.dismiss();
				}
			}
		});
		resultPopupLayout.setVisibility(View.GONE);
		return resultPopupLayout;
	}

	/**
	 * Built only in the paged layout and shown by a back press before the page has called
	 * startWebtoon.
	 */
	private View buildExitPopup(){
		exitPopupLayout = new LinearLayout(context);
		FrameLayout.LayoutParams exitPopupParams = new FrameLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 
			LinearLayout.LayoutParams.MATCH_PARENT);
		exitPopupParams.gravity = Gravity.CENTER;
		exitPopupLayout.setLayoutParams(exitPopupParams);
		exitPopupLayout.setOrientation(LinearLayout.VERTICAL);
		exitPopupLayout.setGravity(Gravity.CENTER);
		exitPopupLayout.setBackgroundColor(Color.parseColor("#33000000"));
		// Tapping the scrim hides the popup and keeps the dialog open.
		exitPopupLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPopupLayout.setVisibility(View.GONE);
			}
		});
		
		LinearLayout popupContent = new LinearLayout(context);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 320), 
			LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.gravity = Gravity.CENTER;
		popupContent.setLayoutParams(contentParams);
		popupContent.setOrientation(LinearLayout.VERTICAL);
		popupContent.setBackgroundDrawable(dialogBackground);
		exitPopupLayout.addView(popupContent);
		
		TextView popupTitle = new TextView(context);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 
			DisplayUtil.dpToPx(context, 23));
		titleParams.gravity = Gravity.CENTER;
		titleParams.bottomMargin = DisplayUtil.dpToPx(context, 6);
		titleParams.topMargin = DisplayUtil.dpToPx(context, 24);
		popupTitle.setLayoutParams(titleParams);
		popupContent.addView(popupTitle);
		
		TextStyler.applyText(
			popupTitle, 
			resourceStrings.exitPopupTitle, 
			16, 
			Color.parseColor("#191919"), 
			null, 
			0, 
			1, 
			TextUtils.TruncateAt.END, 
			false);
		
		TextView popupDesc = new TextView(context);
		LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 220), 
			LinearLayout.LayoutParams.WRAP_CONTENT);
		descParams.bottomMargin = DisplayUtil.dpToPx(context, 24);
		descParams.gravity = Gravity.CENTER;
		popupDesc.setLayoutParams(descParams);
		popupDesc.setGravity(Gravity.CENTER);
		popupContent.addView(popupDesc);
		
		TextStyler.applyText(
			popupDesc, 
			resourceStrings.exitPopupDesc, 
			14, 
			Color.parseColor("#8E8E8E"), 
			null, 
			0, 
			2, 
			TextUtils.TruncateAt.END, 
			false);
		
		LinearLayout popupButtonRowAlt = new LinearLayout(context);
		LinearLayout.LayoutParams altButtonRowParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 
			DisplayUtil.dpToPx(context, 42));
		popupButtonRowAlt.setLayoutParams(altButtonRowParams);
		popupButtonRowAlt.setOrientation(LinearLayout.HORIZONTAL);
		popupButtonRowAlt.setGravity(Gravity.CENTER);
		popupContent.addView(popupButtonRowAlt);
		
		// 취소 버튼
		TextView cancelButton = new TextView(context);
		LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(
			0, 
			DisplayUtil.dpToPx(context, 42), 
			1.0f);
		cancelButtonParams.gravity = Gravity.CENTER;
		cancelButton.setLayoutParams(cancelButtonParams);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setBackgroundDrawable(cancelButtonBackground);
		popupButtonRowAlt.addView(cancelButton);
		TextStyler.applyText(
			cancelButton, 
			cancelText, 
			14, 
			Color.parseColor("#B1B1B1"), 
			null, 
			0, 
			2, 
			TextUtils.TruncateAt.END, 
			false);
		// The cancel-labelled button is the one that leaves: it dismisses the whole dialog.
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CampaignDetailDialog.this.dismiss();
			}
		});
		
		TextView confirmButton = new TextView(context);
		LinearLayout.LayoutParams confirmButtonParams = new LinearLayout.LayoutParams(
			0, 
			DisplayUtil.dpToPx(context, 42), 
			1.0f);
		confirmButtonParams.gravity = Gravity.CENTER;
		confirmButton.setLayoutParams(confirmButtonParams);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setBackgroundDrawable(confirmButtonBackground);
		popupButtonRowAlt.addView(confirmButton);
		TextStyler.applyText(
			confirmButton, 
			resourceStrings.exitConfirmText, 
			14, 
			Color.parseColor("#ffffff"), 
			null, 
			0, 
			2, 
			TextUtils.TruncateAt.END, 
			false);
		// The confirm button, labelled with exitConfirmText, only hides the popup so the user
		// stays on the page.
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPopupLayout.setVisibility(View.GONE);
			}
		});
		if(exitPopupLayout != null){
			exitPopupLayout.setVisibility(View.GONE);
		}
		return exitPopupLayout;
	}
	
	/**
	 * A 56 dp bar pinned to the bottom of the root: previous arrow and label, a weighted spacer
	 * that pushes the rest to the right, then next label and arrow.
	 */
	private View buildBottomBar() {
		// 메인 네비게이션 컨테이너
		bottomBar = new LinearLayout(context);
		FrameLayout.LayoutParams navParams = new FrameLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 
			DisplayUtil.dpToPx(context, 56)
			);
		navParams.gravity = Gravity.BOTTOM;
		bottomBar.setLayoutParams(navParams);
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		bottomBar.setGravity(Gravity.CENTER);
		// Uses the same dark colour as the code 53 title bar.
		bottomBar.setBackgroundColor(Color.parseColor("#212529"));
		
		// 이전 버튼
		prevButton = new ImageView(context);
		LinearLayout.LayoutParams prevButtonParams = new LinearLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 20), 
			DisplayUtil.dpToPx(context, 20));
		prevButtonParams.gravity = Gravity.CENTER;
		prevButtonParams.leftMargin = DisplayUtil.dpToPx(context, 16);
		prevButton.setLayoutParams(prevButtonParams);
		
		ImageLoader2.loadAssetImage(context
		, "ap_webview_prev_navigation.png"
		, prevButton
		, false);
		
		// 이전 버튼 초기 색상 설정 (pageIndex 0일 때 비활성화 색상)
		prevButton.setColorFilter(Color.parseColor("#9CA6AF"),Mode.MULTIPLY);
		bottomBar.addView(prevButton);
		
		// Both the previous arrow and its label call navigate(false); the next label and arrow
		// call navigate(true).
		prevButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				navigate(false);
			}
		});
		
		// 이전 버튼 라벨
		prevLabel = new TextView(context);
		LinearLayout.LayoutParams prevLabelParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 
			LinearLayout.LayoutParams.MATCH_PARENT);
		prevLabel.setLayoutParams(prevLabelParams);
		prevLabel.setGravity(Gravity.CENTER_VERTICAL);
		bottomBar.addView(prevLabel);
		TextStyler.applyText(
			prevLabel, 
			resourceStrings.prevText, 
			14, 
			Color.parseColor("#9CA6AF"), 
			null, 
			0, 
			1, 
			TextUtils.TruncateAt.END, 
			false);
		prevLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				navigate(false);
			}
		});
		
		// 간격
		View spacerView = new View(context);
		LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
			0, 
			LinearLayout.LayoutParams.MATCH_PARENT, 
			1.0f);
		spacerView.setLayoutParams(spacerParams);
		bottomBar.addView(spacerView);
		
		// 다음 버튼 라벨
		nextLabel = new TextView(context);
		LinearLayout.LayoutParams nextLabelParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 
			LinearLayout.LayoutParams.MATCH_PARENT);
		nextLabel.setLayoutParams(nextLabelParams);
		nextLabel.setGravity(Gravity.CENTER_VERTICAL);
		bottomBar.addView(nextLabel);
		TextStyler.applyText(
			nextLabel, 
			resourceStrings.nextText, 
			14, 
			Color.parseColor("#ffffff"), 
			null, 
			0, 
			1, 
			TextUtils.TruncateAt.END, 
			false);
		nextLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				navigate(true);
			}
		});
		
		// 다음 버튼
		nextButton = new ImageView(context);
		LinearLayout.LayoutParams nextButtonParams = new LinearLayout.LayoutParams(
			DisplayUtil.dpToPx(context, 20), 
			DisplayUtil.dpToPx(context, 20));
		nextButtonParams.gravity = Gravity.CENTER;
		nextButtonParams.rightMargin = DisplayUtil.dpToPx(context, 16);
		nextButton.setLayoutParams(nextButtonParams);
		ImageLoader2.loadAssetImage(context
		, "ap_webview_next_navigation.png"
		, nextButton
		, false);
		nextButton.setColorFilter(Color.parseColor("#ffffff"),Mode.MULTIPLY);
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				navigate(true);
			}
		});
		bottomBar.addView(nextButton);
		return bottomBar;
	}
	
	/**
	 * Before completion, any move shows the reward popup with cancel and confirm, which stops the
	 * timer, except Previous on the first page, which does nothing. After completion it steps
	 * through urlList: with 3 entries at pageIndex 1, Previous loads baseUrl + urlList.get(0),
	 * while at pageIndex 2 Next opens fallbackUrl outside and pageIndex stays 2.
	 */
	private void navigate(boolean isNext){
		try {
			if (isCompleted) {
				if(isNext){
					if(pageIndex >= urlList.size() -1){
						openUrl(fallbackUrl, false);
						return;
					}
					pageIndex = pageIndex + 1;
				}else{
					if(pageIndex <= 0){
						return;
					}
					pageIndex = pageIndex - 1;
				}
				// The new index is stored before loading so updateNavColors and later taps see the
				// page actually shown.
				currentUrl = urlList.get(pageIndex);
				updateNavColors();
				openUrl(baseUrl+currentUrl, true);
				// The bar hides after each page change and appears again only when the new page
				// calls setBottomNavigationVisibility(true).
				setBottomNavigationVisibility(false);
			} else {
				if(!isNext && pageIndex == 0){
					return;
				}
				applyPopupState(true);
			}
		} catch (Exception e) {
			// Any exception from the list or the load is printed and the index change already made
			// is kept.
			e.printStackTrace();
		}
	}
	
	/**
	 * Posted to the bar so the colours change on the UI thread. Previous is grey on the first page
	 * and white elsewhere; Next is always white because Next on the last page still opens
	 * fallbackUrl.
	 */
	private void updateNavColors(){
		if(bottomBar != null){
			bottomBar.post(new Runnable() {
				@Override
				public void run() {
					if(pageIndex == 0){
						prevLabel.setTextColor(Color.parseColor("#9CA6AF"));
						prevButton.setColorFilter(Color.parseColor("#9CA6AF"),Mode.MULTIPLY);
					}else{
						prevLabel.setTextColor(Color.parseColor("#ffffff"));
						prevButton.setColorFilter(Color.parseColor("#ffffff"),Mode.MULTIPLY);
					}
					nextLabel.setTextColor(Color.parseColor("#ffffff"));
					nextButton.setColorFilter(Color.parseColor("#ffffff"),Mode.MULTIPLY);
				}
			});
		}
	}
	
	/**
	 * With useWebView false the URL goes to an ACTION_VIEW intent; NEW_TASK is needed because the
	 * context may not be an Activity. A null URL makes Uri.parse throw and a URL no app can handle
	 * throws from startActivity; both are caught and printed.
	 */
	private void openUrl(final String url, final boolean useWebView){
		try{
			if (!useWebView) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			} else {
				if(webView != null){
					// The load is posted to the WebView so loadUrl runs on the UI thread.
					webView.post(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl(url);
						}
					});
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only hides the popup. restartProgress refuses to start while the popup is visible, so
	 * callers must hide it before restarting the timer.
	 */
	private void hideRewardPopup() {
		try {
			if (rewardPopupLayout != null) {
				rewardPopupLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Hides the point button, result popup and banner with GONE; the reward popup is left as it
	 * is.
	 */
	private void hideAllPopups() {
		if (rewardButtonLayout != null) {
			rewardButtonLayout.setVisibility(View.GONE);
		}
		if (resultPopupLayout != null) {
			resultPopupLayout.setVisibility(View.GONE);
		}
		if (bannerLayout != null) {
			bannerLayout.setVisibility(View.GONE);
		}
	}
	
	// 결과 팝업을 표시하고 완료 여부에 따라 문구를 갱신
	private void refreshTexts() {
		// Always makes the result popup visible before choosing its texts.
		if (resultPopupLayout != null) {
			resultPopupLayout.setVisibility(View.VISIBLE);
		}
		// Completed: the completion title and description, and the button reads resultButtonText
		// in the normal layout or closeText in the paged layout.
		if (isCompleted) {
			if (resultTitleView != null) {
				TextStyler.applyText(resultTitleView, popupTitleText, 16, Color.parseColor("#191919"), null, 0, 1, TextUtils.TruncateAt.END, true);
			}
			if (resultDescView != null) {
				TextStyler.applyText(resultDescView, resultDesc, 14, Color.parseColor("#8E8E8E"), null, 0, 2, TextUtils.TruncateAt.END, false);
			}
			if (resultButton == null) {
				return;
			}
			if (!isAltLayout) {
				TextStyler.applyText(resultButton, resultButtonText, 14, Color.parseColor("#ffffff"), null, 0, 1, TextUtils.TruncateAt.END, false);
				return;
			}
		} else {
			if (resultTitleView != null) {
				TextStyler.applyText(resultTitleView, subTitleText, 16, Color.parseColor("#191919"), null, 0, 1, TextUtils.TruncateAt.END, true);
			}
			if (resultDescView != null) {
				// Not completed: the sub title plus the counter text; with rewardSeconds 10 the
				// format receives the Integer 10 as its only argument.
				TextStyler.applyText(resultDescView, String.format(counterFormat, Integer.valueOf(rewardSeconds)), 14, Color.parseColor("#8E8E8E"), null, 0, 2, TextUtils.TruncateAt.END, false);
			}
			if (resultButton == null) {
				return;
			}
		}
		// Reached in both the not-completed case and the completed paged case, and sets the button
		// to closeText on one line.
		TextStyler.applyText(resultButton, closeText, 14, Color.parseColor("#ffffff"), null, 0, 1, TextUtils.TruncateAt.END, false);
	}
	
	/**
	 * isResult true shows the two-button cancel and confirm row, used by back presses and page
	 * moves; false shows the single close row, used by the point button. The timer is stopped
	 * first in both cases.
	 */
	private void applyPopupState(boolean isResult) {
		try {
			stopProgress();
			if (isResult) {
				if (popupButtonRow != null) {
					popupButtonRow.setVisibility(View.GONE);
				}
				if (popupButtonRowAlt != null) {
					popupButtonRowAlt.setVisibility(View.VISIBLE);
				}
			} else {
				if (popupButtonRow != null) {
					popupButtonRow.setVisibility(View.VISIBLE);
				}
				if (popupButtonRowAlt != null) {
					popupButtonRowAlt.setVisibility(View.GONE);
				}
			}
			// The popup is made visible last, after the right button row has been chosen.
			if (rewardPopupLayout != null && rewardPopupLayout.getVisibility() != View.VISIBLE) {
				rewardPopupLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Ignore layout update errors
		}
	}

	// Progress 기능 관련 필드
	private boolean progressEnabled = false;
	
	/**
	 * The handler is bound to the main looper, so every tick updates the ring on the UI thread.
	 * progressMax is taken from rewardSeconds once, here.
	 */
	private void initProgressRunnable() {
		progressHandler = new Handler(Looper.getMainLooper());
		progressRunning = false;
		progressValue = 0;
		progressMax = rewardSeconds * 1000; // 초 단위를 ms로 변환
		
		progressRunnable = new Runnable() {
			@Override
			public void run() {
				// Returning without reposting ends the chain when the timer is stopped or the page
				// is already completed.
				if (!progressRunning || isCompleted) return;
				
				// 진행률 업데이트
				progressValue += 150;
				try {
					// Each tick adds 150 ms; if setting the ring fails, it is set to full instead.
					progressRing.setProgress(progressValue);
				} catch (Exception e) {
					progressRing.setProgress(rewardSeconds * 1000);
				}
				
				// 완료 체크
				if (progressValue >= progressMax) {
					// With rewardSeconds 10, progressMax is 10000; the first tick runs 300 ms
					// after start and each later one 150 ms apart, so the 67th tick reaches 10050
					// about 10.2 s in and completes. No repost follows, so the chain ends here.
					Logger.log(context, logTag, "on complete", 3);
					isCompleted = true;
					// refreshTexts shows the result popup with the completed texts before the
					// listener is told.
					refreshTexts();
					if (listener != null) {
						listener.onFinished();
					}
				} else {
					// 다음 업데이트 예약
					progressHandler.postDelayed(progressRunnable, 150);
				}
			}
		};
	}
	
	/**
	 * Opens the gate and queues the first tick 300 ms later; progressValue is not reset, so a
	 * restart continues from the value already reached.
	 */
	private void startProgress() {
		try {
			progressRunning = true;
			if (progressHandler != null) {
				progressHandler.postDelayed(progressRunnable, 300); // 첫 시작은 300ms 지연
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Only closes the gate; a tick already queued still runs once, sees progressRunning false and
	 * ends without rescheduling.
	 */
	public void stopProgress() {
		try {
			progressRunning = false;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Resumes only when scrolling has enabled the timer, the page is not completed and the reward
	 * popup is hidden. Closing the reward popup calls hideRewardPopup first and then this method
	 * for that reason.
	 */
	public void restartProgress() {
		try {
			if (progressEnabled && !isCompleted) {
				// 보상 팝업이 완전히 닫힌 후에만 시작
				if (rewardPopupLayout == null || rewardPopupLayout.getVisibility() != View.VISIBLE) {
					if (progressHandler != null) {
						progressRunning = true;
						progressHandler.postDelayed(progressRunnable, 300); // 300ms 지연 후 시작
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Attached to the WebView. It classifies each gesture as a tap or a drag and adds up vertical
	 * drag distance; it returns false so the WebView still scrolls and handles clicks itself.
	 */
	private OnTouchListener touchListener = new OnTouchListener() {
		private float startX = 0f;
		private float startY = 0f;
		private float endX = 0f;
		private float endY = 0f;
		// Summed over every gesture for the life of the dialog and never reset: with a threshold
		// of 1000, drags of 400 px give 400, 800 and 1200, so the third drag enables the timer.
		private float distance = 0.0f;	// 웹뷰 내에서 wheel하여 이동하는 값 저장 
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					startY = event.getY();
					break;
			
				case MotionEvent.ACTION_UP:
					endX = event.getX();
					endY = event.getY();
					// A tap marks the next navigation to be opened outside the dialog by
					// handleUrl.
					if(isTapped(startX, endX, startY, endY)){
						isUrlLoadPending = true;
					}
					
					// 스크롤 거리를 직접 계산하여 progress 시작 조건 확인
					if(!progressEnabled && calculateDistance(startY, endY)){
						// 조건을 먼저 체크
						if(isAltLayout){
							// In the paged layout the timer waits for the page's startWebtoon
							// call. If the threshold is passed earlier, progressEnabled stays
							// false, and because distance is already over the threshold, the first
							// gesture after startWebtoon starts it.
							if(webtoonStarted){
								progressEnabled = true;
								startProgress();
							}
						}else if(!isCompleted){
							// progress 조건을 만족하고 isCompleted가 false일 때만 시작
							progressEnabled = true;
							startProgress();
						}
					}
					break;
			}
			// Returning false leaves the event for the WebView.
			return false;
		}
		
		/**
		 * 클릭한건지 스와이프한건지 구분 하는 루틴
		 */
		private boolean isTapped(float startX, float endX, float startY, float endY) {
			float differenceX = Math.abs(startX - endX);
			float differenceY = Math.abs(startY - endY);
			
			// A gesture counts as a tap when both axes moved at most 200 px: from (100, 500) to
			// (150, 650) the differences are 50 and 150, so it is a tap even though it moved.
			if (differenceX > tapSlopValue || differenceY > tapSlopValue) {
				return false;
			}
			return true;
		}
		
		/**
		 * 누적 터치 이동 거리가 기준값을 넘었는지 계산
		 */
		private boolean calculateDistance(float startY, float endY) {
			float cal = Math.abs(startY - endY);
			// Only vertical movement counts, and taps also add their small vertical difference to
			// the total.
			distance += cal;
			
			if(distance > swipeDistanceValue){
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Called from page scripts through window.apreward and from navigate. Bridge calls arrive off
	 * the UI thread, so the change is posted to the bar; in the normal layout bottomBar is null
	 * and the exception is swallowed.
	 */
	@JavascriptInterface
	public void setBottomNavigationVisibility(final boolean isShow){
		try {
			Logger.log(context, "ApRewardJsBridge", "setBottomNavigationVisibility : " + isShow, 3);
			bottomBar.post(new Runnable() {
				@Override
				public void run() {
					bottomBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
				}
			});
		} catch (Exception e) {
		}
	}
	
	/*
	 * 화면 터치시 움직임이 있을 경우 호출 
	 */
	@JavascriptInterface
	public void startScroll(){
		// Only logs the call; scrolling is measured by the touch listener instead.
		try {
			Logger.log(context, "ApRewardJsBridge", "Android ignore startScroll", 3);
		} catch (Exception e) {
		}
	}
	
	@JavascriptInterface 
	public void closeWebtoon(){
		try {
			Logger.log(context, "ApRewardJsBridge", "closeWebtoon", 3);
			// Lets the page close the dialog; dismiss also clears any queued timer ticks.
			dismiss();
		} catch (Exception e) {
		}
	}
	
	@JavascriptInterface
	public void startWebtoon(){
		try {
			Logger.log(context, "ApRewardJsBridge", "startWebtoon", 3);
			// Once set, back presses follow the normal popup rules and enough scrolling can start
			// the timer in the paged layout.
			webtoonStarted = true;
			// Posted to the WebView so the visibility changes run on the UI thread; the banner and
			// point button are shown before completion and removed with GONE after it.
			webView.post(new Runnable() {
				@Override
				public void run() {
					// 완료 상태일 때는 배너와 보상 버튼을 숨김
					if (!isCompleted) {
						if(bannerLayout != null){
							bannerLayout.setVisibility(View.VISIBLE);
						}
						if (rewardButtonLayout == null) return;
						rewardButtonLayout.setVisibility(View.VISIBLE);
					} else {
						if(bannerLayout != null){
							bannerLayout.setVisibility(View.GONE);
						}
						if (rewardButtonLayout == null) return;
						rewardButtonLayout.setVisibility(View.GONE);
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Removes any queued timer tick so no tick can run after the dialog is closed.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		Logger.log(context, logTag, "APNewsWebViewDialog dismiss", 3);
		try {
			// 실행 중인 progress handler 정리
			if (progressHandler != null) {
				progressHandler.removeCallbacks(progressRunnable);
			}
		} catch(Exception e) {
		}
	}

	/**
	 * Sends only tap-initiated navigations outside the dialog; redirects and script-driven loads
	 * stay inside the WebView.
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		private boolean handleUrl(final WebView view, final String urlToLoad) {
			Logger.log(context, logTag, "urlLoading : " + urlToLoad, 3);
			if (isUrlLoadPending && urlToLoad != null && (urlToLoad.contains("http://") || urlToLoad.contains("https://") || urlToLoad.startsWith("market://"))) {
				// The flag is cleared first, so one tap sends at most one navigation outside.
				isUrlLoadPending = false;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			} else {
				return false;
			}
		}
		
		// The request-based overload used on newer Android versions; it passes the request URL as
		// a string to handleUrl, and any exception lets the WebView load normally.
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
			boolean result = false;
			try {
				Uri uri = request.getUrl();
				String temp = uri.toString();
				
				Logger.log(context, logTag, "shouldOverrideUrlLoading : " + temp, 3);
				result = handleUrl(view, temp);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}
		
		// The string-based overload used on older Android versions; it delegates to handleUrl the
		// same way.
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			boolean result = false;
			
			try {
				Logger.log(context, logTag, "shouldOverrideUrlLoading : " + url, 3);
				result = handleUrl(view, url);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			
			return result;
		}
		
		@Override
		public void onPageFinished(final WebView view, String url) {
			super.onPageFinished(view, url);
			Logger.log(context, logTag, "onPageFinished : " + url, 3);
			// Clearing on each finished page keeps a tap that started no navigation from sending a
			// later script-driven load outside the dialog.
			isUrlLoadPending = false;
		}
	};
}
