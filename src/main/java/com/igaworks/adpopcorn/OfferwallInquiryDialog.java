/*
 * Builds and runs a support dialog with three tabs: completed-campaign history, an FAQ list and an
 * inquiry form. onCreate sets up the window, then initState prepares drawables, option lists and
 * fallback FAQ entries, initViews assembles the whole view tree in code, and requestHistory starts
 * a chain of network calls. The history reply fills the history and FAQ lists and then asks for
 * the campaigns a user can enquire about. That reply fills csItems and csTitles, which the
 * campaign picker and submitInquiry read by the same index. Picking a campaign reshapes the form
 * through selectFormPage; a confirmed submit, or a confirmed agreement withdrawal, closes the
 * dialog, and the withdrawal also exits the hosting offerwall.
 */
package com.igaworks.adpopcorn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;
import com.igaworks.adpopcorn.renewal.layout.custom.ApRewardCustomOfferWallLayout;
import com.igaworks.adpopcorn.style.StyleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback for every request it sends through requester. Each call passes this as the
 * listener, and the replies come back in onNetResponseListener keyed by request code: 9 for
 * history, 7 for campaigns and 8 for a submitted inquiry.
 */
public class OfferwallInquiryDialog extends Dialog implements NetworkController.NetResponseListener {
	private Context context;
	private int dialogTheme;
	/**
	 * Handed on to every child dialog this class opens. In buildInquiryPage it also strips
	 * newlines from the description text.
	 */
	private boolean singleLineMode;
	/**
	 * Read only in initState, which then adds FLAG_FULLSCREEN to this dialog's window.
	 */
	private boolean fullScreen;

	/**
	 * Set by each constructor but replaced with AppConfig.getInstance() in initState, so every
	 * label and message after onCreate comes from that shared instance.
	 */
	private AppConfig config;
	private AdParameters userInfo;

	/**
	 * At most one of offerwallLayout, customOfferwallLayout and partnerLayout is set by the
	 * constructor chosen. The withdrawal flow and the campaign reply check them in that order.
	 */
	private ApRewardOfferWallLayout offerwallLayout;
	private ApRewardCustomOfferWallLayout customOfferwallLayout;
	private PartnerOfferwall partnerLayout;

	/**
	 * Created in initState and shared by all three requests; replies come back to this object
	 * through onNetResponseListener.
	 */
	private NetworkController requester;

	private ScrollView inquiryScroll;
	private LinearLayout inquiryForm;
	private TextView selectedTypeText;
	private TextView descriptionText;
	private LinearLayout nameRow;
	private EditText nameEdit;
	private LinearLayout phoneRow;
	private EditText phoneEdit;
	private LinearLayout emailRow;
	private EditText emailEdit;
	private ListView csListView;
	private EditText messageEdit;
	private TextView noticeText;
	/**
	 * Toggled by its own click listener. The submit button is enabled exactly while this box is
	 * selected.
	 */
	private CheckableImageView agreeCheckBox;
	private TextView agreementText;
	private TextView submitButton;
	private LinearLayout historyLayout;
	private TextView emptyText;
	private ListView historyListView;
	private LinearLayout faqLayout;
	private ListView faqListView;

	private LinearLayout loadingLayout;
	private DialogFactory.OptionListDialog optionDialog;
	private DialogFactory.ConfirmDialog currentDialog;

	private LinearLayout agreeBox;
	/**
	 * Parallel to csTitles by index after a campaign reply: csTitles.get(i) is the label for
	 * csItems.get(i). csTitles also keeps one extra default entry at the end, which has no
	 * ItemInfo.
	 */
	private ArrayList<ItemInfo> csItems;
	private ArrayList<OfferLabels> historyItems;
	private ArrayList<FaqItem> faqItems;
	private MultiTypeAdapter csAdapter;
	/**
	 * Starts with only config.defaultCsTitle. The campaign reply inserts its titles in front of
	 * that entry, so the default stays at the last index.
	 */
	private ArrayList<String> csTitles;
	/**
	 * Labels for the type radio list shown in form 5. The index of the chosen label is stored in
	 * selectedType.
	 */
	private ArrayList<String> typeTitles;
	private ArrayList<String> agreeTitles;
	private MultiTypeAdapter historyAdapter;
	private MultiTypeAdapter faqAdapter;
	/**
	 * Index into csTitles of the campaign chosen in the picker, or -1 while none has been picked.
	 * submitInquiry uses -1 to show the select-campaign toast.
	 */
	private int selectedCsIndex = -1;
	/**
	 * Position in typeTitles of the checked radio row. updateMessageHint maps 0, 1 and 2 to the
	 * text placed in messageEdit.
	 */
	private int selectedType = 0;
	private int mode = 0;
	private final int MODE_HOME;
	private final int MODE_HISTORY;
	private final int MODE_FAQ;
	private final int MODE_INQUIRY_SELECT;
	private final int MODE_NOTICE;
	private final int MODE_INQUIRY_FORM;
	private LinearLayout typeSelector;
	private List<TextView> tabTitles;
	private List<ImageView> tabIndicators;
	/**
	 * Index of the highlighted tab (0 history, 1 FAQ, 2 inquiry). It matches the tab that
	 * buildTabBar styles as active at start.
	 */
	private int currentTab;
	/**
	 * Background of the submit button. Its look follows the button's enabled state, which the
	 * agreement checkbox controls.
	 */
	private StateListDrawable submitBackground;
	private GradientDrawable roundedBackground;
	private GradientDrawable inputBorderBackground;
	private GradientDrawable cardBorderBackground;
	private GradientDrawable borderBackground;

	/**
	 * True only with the String constructor. In that case the withdraw-agreement type is left out
	 * of typeTitles, and the campaign request may send the supplied usn.
	 */
	private boolean hasPresetUsn;
	private String usn;

	/**
	 * Used when the host is an ApRewardOfferWallLayout. Only fields are stored here; all views and
	 * requests wait until onCreate.
	 */
	public OfferwallInquiryDialog(Context context, int dialogTheme, boolean singleLineMode, AppConfig config, boolean fullScreen, ApRewardOfferWallLayout offerwallLayout) {
		super(context, dialogTheme);
		this.MODE_HOME = 0;
		this.MODE_HISTORY = 1;
		this.MODE_FAQ = 2;
		this.MODE_INQUIRY_SELECT = 3;
		this.MODE_NOTICE = 4;
		this.MODE_INQUIRY_FORM = 5;
		this.currentTab = 0;
		this.hasPresetUsn = false;
		this.usn = "";

		this.context = context;
		this.dialogTheme = dialogTheme;
		this.singleLineMode = singleLineMode;
		this.config = config;
		this.fullScreen = fullScreen;
		this.offerwallLayout = offerwallLayout;
		this.customOfferwallLayout = null;
		this.hasPresetUsn = false;
	}

	/**
	 * Same as the constructor above, but keeps an ApRewardCustomOfferWallLayout. That layout is
	 * exited after a withdrawal and asked for its offerwall type when campaign titles are parsed.
	 */
	public OfferwallInquiryDialog(Context context, int dialogTheme, boolean singleLineMode, AppConfig config, boolean fullScreen, ApRewardCustomOfferWallLayout customOfferwallLayout) {
		super(context, dialogTheme);
		this.MODE_HOME = 0;
		this.MODE_HISTORY = 1;
		this.MODE_FAQ = 2;
		this.MODE_INQUIRY_SELECT = 3;
		this.MODE_NOTICE = 4;
		this.MODE_INQUIRY_FORM = 5;
		this.currentTab = 0;
		this.hasPresetUsn = false;
		this.usn = "";

		this.context = context;
		this.dialogTheme = dialogTheme;
		this.singleLineMode = singleLineMode;
		this.config = config;
		this.fullScreen = fullScreen;
		this.offerwallLayout = null;
		this.customOfferwallLayout = customOfferwallLayout;
		this.hasPresetUsn = false;
	}

	/**
	 * A media partner offerwall (OfferwallLayout, OfferWallLayout, OfferWallLayout2) that opens this
	 * dialog from its menu: it is exited after the agreement is withdrawn, like the layouts above.
	 */
	public interface PartnerOfferwall {
		/**
		 * Called after the user confirms that the agreement was withdrawn. This dialog has already
		 * been dismissed at that point.
		 */
		void exitOfferwall();
		/**
		 * A return value of 2 makes the campaign reply use each item's FeedTitle, when present, as
		 * the label in csTitles.
		 */
		int getOfferwallType();
	}

	/**
	 * The cast on null picks the ApRewardOfferWallLayout overload out of the overloads that take a
	 * reference type last, where a plain null would be ambiguous. The partner layout is then
	 * stored and both other layout fields stay null.
	 */
	public OfferwallInquiryDialog(Context context, int dialogTheme, boolean singleLineMode, AppConfig config, boolean fullScreen, PartnerOfferwall partnerLayout) {
		this(context, dialogTheme, singleLineMode, config, fullScreen, (ApRewardOfferWallLayout) null);
		this.partnerLayout = partnerLayout;
	}

	/**
	 * For callers that know the user number up front. requestCsCampaigns sends this usn when it is
	 * non-empty; the history request still uses the usn from the shared settings.
	 */
	public OfferwallInquiryDialog(Context context, int dialogTheme, boolean singleLineMode, AppConfig config, boolean fullScreen, String usn) {
		super(context, dialogTheme);
		this.MODE_HOME = 0;
		this.MODE_HISTORY = 1;
		this.MODE_FAQ = 2;
		this.MODE_INQUIRY_SELECT = 3;
		this.MODE_NOTICE = 4;
		this.MODE_INQUIRY_FORM = 5;
		this.currentTab = 0;
		this.hasPresetUsn = false;
		this.usn = "";

		this.context = context;
		this.dialogTheme = dialogTheme;
		this.singleLineMode = singleLineMode;
		this.config = config;
		this.fullScreen = fullScreen;
		this.hasPresetUsn = true;
		this.offerwallLayout = null;
		this.customOfferwallLayout = null;
		this.usn = usn;
	}

	/**
	 * Must run after the window attributes are set in onCreate and before initViews. The views
	 * read the drawables, lists and config prepared here.
	 */
	private void initState() {
		this.config = AppConfig.getInstance();
		// This runs after onCreate's setAttributes call, which installs a new params object
		// holding only FLAG_DIM_BEHIND. Setting the fullscreen flag here keeps it from being
		// replaced.
		if(fullScreen){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// A 100dp corner radius on a view only 38dp tall rounds the ends fully, giving the history
		// header its pill shape.
		this.roundedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new
				int[]{-394502, -394502});
		this.roundedBackground.setShape(GradientDrawable.RECTANGLE);
		this.roundedBackground.setCornerRadius((float)DisplayUtil.dpToPx(this.context, 100));
		this.roundedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.borderBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new
				int[]{-1, -1});
		this.borderBackground.setShape(GradientDrawable.RECTANGLE);
		this.borderBackground.setCornerRadius((float)DisplayUtil.dpToPx(this.context, 8));
		this.borderBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.borderBackground.setStroke(DisplayUtil.dpToPx(this.context, 1), Color.parseColor("#F1F2F4"));
		this.inputBorderBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new
				int[]{-1, -1});
		this.inputBorderBackground.setShape(GradientDrawable.RECTANGLE);
		this.inputBorderBackground.setCornerRadius((float)DisplayUtil.dpToPx(this.context, 8));
		this.inputBorderBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.inputBorderBackground.setStroke(DisplayUtil.dpToPx(this.context, 1), Color.parseColor("#F1F2F4"));
		this.cardBorderBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new
				int[]{-1, -1});
		this.cardBorderBackground.setShape(GradientDrawable.RECTANGLE);
		this.cardBorderBackground.setCornerRadius((float)DisplayUtil.dpToPx(this.context, 8));
		this.cardBorderBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.cardBorderBackground.setStroke(DisplayUtil.dpToPx(this.context, 1), Color.parseColor("#F1F2F4"));
		GradientDrawable submitEnabledBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new
				int[]{ApRewardStyle.mainOfferwallColor, ApRewardStyle.mainOfferwallColor});
		submitEnabledBg.setShape(GradientDrawable.RECTANGLE);
		submitEnabledBg.setCornerRadius((float)DisplayUtil.dpToPx(this.context, 8.0F));
		submitEnabledBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		GradientDrawable submitDisabledBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new
				int[]{-2762275, -2762275});
		submitDisabledBg.setShape(GradientDrawable.RECTANGLE);
		submitDisabledBg.setCornerRadius((float)DisplayUtil.dpToPx(this.context, 8.0F));
		submitDisabledBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// A StateListDrawable uses the first state set that matches. The disabled entry must come
		// first; the WILD_CARD entry matches every state, so placed first it would hide the
		// disabled look.
		this.submitBackground = new StateListDrawable();
		this.submitBackground.addState(new int[]{-android.R.attr.state_enabled}, submitDisabledBg);
		this.submitBackground.addState(StateSet.WILD_CARD, submitEnabledBg);
		// Supplies the app key, adid and usn for the history request, and the app key and adid for
		// the campaign request.
		this.userInfo = AdPopcornManager.getInstance(this.context).getSettings();
		this.requester = new NetworkController(this.context);
		this.selectedCsIndex = -1;
		this.selectedType = 0;
		this.mode = this.MODE_HOME;
		this.csItems = new ArrayList();
		this.csTitles = new ArrayList();
		// The default title is the only entry until a campaign reply arrives. Code in the picker
		// and submit paths treats the last index of csTitles as this entry.
		this.csTitles.add(this.config.defaultCsTitle);
		this.typeTitles = new ArrayList();
	 	this.typeTitles.add(this.config.firstTypeOption);
	 	this.typeTitles.add(this.config.secondTypeOption);
	 	// The third type, withdraw agreement, is offered only when no usn was preset.
	 	// updateMessageHint reacts to selectedType 2 by starting the withdrawal dialogs.
	 	if(this.hasPresetUsn == false) {
			this.typeTitles.add(this.config.withdrawAgreementOption);
		}
		this.agreeTitles = new ArrayList();
		this.agreeTitles.add(this.config.firstAgreementTitle);
		this.agreeTitles.add(this.config.secondAgreementTitle);
		this.agreeTitles.add(this.config.thirdAgreementTitle);
		this.agreeTitles.add(this.config.fourthAgreementTitle);
		this.faqItems = new ArrayList();

		// Five built-in FAQ entries, each with a config title and a fixed link. They are shown
		// until a history reply carries a non-empty FaqList, which replaces them in the same list
		// object.
		for(int i = 0; i < 5; ++i) {
			FaqItem item = new FaqItem();
			if(i == 0) {
				item.setTitle(this.config.firstFaqTitle);
				item.setLink("https://adpopcorn.notion.site/FAQ-35edb7e2c4ff4311b2bcf616c8e1b022#2dc8698ca97c4beaac840a1e2daaee6b");
			} else if(i == 1) {
				item.setTitle(this.config.secondFaqTitle);
				item.setLink("https://adpopcorn.notion.site/FAQ-35edb7e2c4ff4311b2bcf616c8e1b022#4760f461db8f41c9bf2b5abe91c60be3");
			} else if(i == 2) {
				item.setTitle(this.config.thirdFaqTitle);
				item.setLink("https://adpopcorn.notion.site/FAQ-35edb7e2c4ff4311b2bcf616c8e1b022#dfca40fc9cc94b53a51b3521ad9c5558");
			} else if(i == 3) {
				item.setTitle(this.config.fourthFaqTitle);
				item.setLink("https://adpopcorn.notion.site/FAQ-35edb7e2c4ff4311b2bcf616c8e1b022#b9dfd6560437424391087400c46f7b2a");
			} else if(i == 4) {
				item.setTitle(this.config.fifthFaqTitle);
				item.setLink("https://adpopcorn.notion.site/FAQ-35edb7e2c4ff4311b2bcf616c8e1b022#d0ec7b2ace3f453db28e3ba735b7d9f2");
			}
			this.faqItems.add(item);
		}
	}

	/**
	 * Builds a root FrameLayout holding a vertical column (header, tab bar, content) and a loading
	 * overlay. The history page, FAQ page, inquiry scroll and empty-state text are stacked in one
	 * FrameLayout, and tab changes only switch their visibility.
	 */
	private void initViews() {
		FrameLayout root = new FrameLayout(this.context);
		root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		root.setBackgroundColor(Color.parseColor("#ffffff"));
		LinearLayout mainLayout = new LinearLayout(this.context);
		mainLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		root.addView(mainLayout);
		// The overlay is added to root after mainLayout, so when visible it is drawn above the
		// whole column. It starts GONE until showLoading.
		this.loadingLayout = new LinearLayout(this.context);
		FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.loadingLayout.setLayoutParams(loadingParams);
		this.loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.loadingLayout.setGravity(Gravity.CENTER);
		ProgressBar progressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleLarge);
		ViewGroup.LayoutParams progressParams = new ViewGroup.LayoutParams(
				DisplayUtil.dpToPx(this.context, 50),
				DisplayUtil.dpToPx(this.context, 50)
		);
		progressBar.setLayoutParams(progressParams);
		this.loadingLayout.addView(progressBar);
		this.loadingLayout.setVisibility(View.GONE);
		root.addView(this.loadingLayout);
		RelativeLayout headerLayout = this.buildHeader();
		mainLayout.addView(headerLayout);
		LinearLayout tabBar = this.buildTabBar();
		mainLayout.addView(tabBar);
		// Zero height with weight 1 makes this area take all the height left below the header and
		// the tab bar.
		FrameLayout topLayout = new FrameLayout(this.context);
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
		mainLayout.addView(topLayout);
		LinearLayout historylayout = this.buildHistoryPage();
		topLayout.addView(historylayout);
		LinearLayout faqlayout = this.buildFaqPage();
		topLayout.addView(faqlayout);
		ScrollView scrollview = this.buildInquiryPage();
		topLayout.addView(scrollview);
		// Added last so it sits on top of the three pages. applyTab and handleHistoryResponse
		// decide whether it shows.
		this.emptyText = new TextView(this.context);
		FrameLayout.LayoutParams emptyTextParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		emptyTextParam.gravity = Gravity.CENTER;
		this.emptyText.setPadding(0, DisplayUtil.dpToPx(this.context, 15), 0, DisplayUtil.dpToPx(this.context, 10));
		this.emptyText.setLayoutParams(emptyTextParam);
		this.emptyText.setGravity(Gravity.CENTER);
		topLayout.addView(this.emptyText);
		this.setContentView(root);
		// Hides the form body so the inquiry tab first shows only the campaign selector. This must
		// come after buildInquiryPage, because selectFormPage uses the form views created there.
		this.selectFormPage(0);
		// Matches the start state, where currentTab is 0: history visible, FAQ and inquiry hidden.
		if (this.historyLayout != null) {
			this.historyLayout.setVisibility(View.VISIBLE);
		}

		if (this.faqLayout != null) {
			this.faqLayout.setVisibility(View.GONE);
		}

		if (this.inquiryScroll != null) {
			this.inquiryScroll.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a 46dp white bar with a back icon and a centred title. Both the icon and the
	 * transparent area on top of it dismiss the dialog.
	 */
	private RelativeLayout buildHeader() {
		RelativeLayout header = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 46));
		header.setLayoutParams(headerParams);
		header.setBackgroundColor(Color.parseColor("#ffffff"));
		ImageView backBtn = new ImageView(this.context);
		RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(this.context, 26), DisplayUtil.dpToPx(this.context, 26));
		backBtn.setImageResource(R.drawable.ap_reward_back);
		backBtn.setOnClickListener((v) -> {
			this.onCloseClick(v);
		});
		backBtnParams.leftMargin = DisplayUtil.dpToPx(this.context, 16);
		backBtnParams.rightMargin = DisplayUtil.dpToPx(this.context, 6);
		backBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backBtn.setLayoutParams(backBtnParams);
		backBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		header.addView(backBtn);
		// Added after the icon, so this 42dp by 46dp area lies on top and receives taps over the
		// 16dp margin plus the 26dp icon. That makes the touch target larger than the icon.
		LinearLayout back2Layout = new LinearLayout(this.context);
		RelativeLayout.LayoutParams back2layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(this.context, 42), DisplayUtil.dpToPx(this.context, 46));
		back2layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		back2layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		back2Layout.setLayoutParams(back2layoutParams);
		back2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		header.addView(back2Layout);
		TextView headerText = new TextView(this.context);
		RelativeLayout.LayoutParams headerTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(this.context, 26));
		headerTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		headerTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Equal 48dp margins on both sides keep the title clear of the back area, which is 42dp
		// wide.
		headerTextParams.leftMargin = DisplayUtil.dpToPx(this.context, 48);
		headerTextParams.rightMargin = DisplayUtil.dpToPx(this.context, 48);
		headerText.setLayoutParams(headerTextParams);
		TextStyler.applyText(headerText, this.config.inquiryTitle, 18, Color.parseColor("#212529"), null, 0, 1, TextUtils.TruncateAt.END, true);
		headerText.setGravity(Gravity.CENTER);
		header.addView(headerText);
		return header;
	}

	/**
	 * Builds three equal-weight tabs. Each is a FrameLayout with a text and a bottom indicator.
	 * The text and indicator views are kept in tabTitles and tabIndicators at index 0 to 2 for
	 * applyTab.
	 */
	private LinearLayout buildTabBar() {
		LinearLayout tabWrapper = new LinearLayout(this.context);
		// Clearing rather than appending keeps list index i equal to tab i if the bar is built
		// again. applyTab reads exactly indices 0 to 2.
		if (this.tabTitles == null) {
			this.tabTitles = new ArrayList();
		} else {
			this.tabTitles.clear();
		}

		if (this.tabIndicators == null) {
			this.tabIndicators = new ArrayList();
		} else {
			this.tabIndicators.clear();
		}

		try {
			LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 42));
			wrapperParams.gravity = Gravity.CENTER;
			tabWrapper.setOrientation(LinearLayout.HORIZONTAL);
			tabWrapper.setGravity(Gravity.CENTER);
			tabWrapper.setLayoutParams(wrapperParams);
			tabWrapper.setBackgroundColor(Color.parseColor("#ffffff"));

			for (int i = 0; i < 3; ++i) {
				final FrameLayout tabContainer = new FrameLayout(this.context);
				LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(0, DisplayUtil.dpToPx(this.context, 42), 1.0F);
				containerParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				tabContainer.setLayoutParams(containerParams);
				// The tag carries the tab index to the shared click handler, which passes it to
				// applyTab.
				tabContainer.setTag(i);
				tabContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						applyTab((Integer) v.getTag());
					}
				});
				TextView tabText = new TextView(this.context);
				tabText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 42)));
				tabText.setGravity(Gravity.CENTER);
				String tabLabel = this.config.historyTabText;
				if (i == 1) {
					tabLabel = this.config.faqTabText;
				} else if (i == 2) {
					tabLabel = this.config.inquiryTabText;
				}

				TextStyler.applyText(tabText, tabLabel, 16, Color.parseColor("#1e1e21"), null, 0, 1, TextUtils.TruncateAt.END, false);
				tabText.setTag(i);
				tabContainer.addView(tabText);
				ImageView tabIndicator = new ImageView(this.context);
				tabIndicator.setTag(i);
				FrameLayout.LayoutParams indicatorParams;
				if (i == 0) {
					indicatorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 2));
					tabText.setTextColor(Color.parseColor("#212529"));
					tabIndicator.setBackgroundColor(Color.parseColor("#212529"));
					tabText.setTypeface(tabText.getTypeface(), Typeface.BOLD);
					// The active tab ORs in paint flag 32. The inactive branch clears the same bit
					// with & -33, which is ~32.
					tabText.setPaintFlags(tabText.getPaintFlags() | 32);
				} else {
					indicatorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 1.0F));
					tabText.setTextColor(Color.parseColor("#808C99"));
					tabIndicator.setBackgroundColor(Color.parseColor("#F1F2F4"));
					tabText.setTypeface((Typeface) null, 0);
					tabText.setPaintFlags(tabText.getPaintFlags() & -33);
				}

				indicatorParams.gravity = Gravity.BOTTOM;
				tabIndicator.setLayoutParams(indicatorParams);
				tabContainer.addView(tabIndicator);
				tabWrapper.addView(tabContainer);
				this.tabTitles.add(tabText);
				this.tabIndicators.add(tabIndicator);
			}
		} catch (Exception e) {
		}

		return tabWrapper;
	}

	/**
	 * Restyles all three tabs so only tabIndex has the dark 2dp indicator and bold text, then
	 * shows the matching page. Any exception is swallowed, so a failure leaves the tabs partly
	 * updated.
	 */
	private void applyTab(int tabIndex) {
		try {
			// Tapping the tab that is already active does nothing, which also skips resetting the
			// empty-state text.
			if (this.currentTab == tabIndex) {
				return;
			}

			// One active and one inactive params object are made per call and shared by the
			// indicators that need them.
			FrameLayout.LayoutParams activeIndicatorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 2));
			activeIndicatorParams.gravity = Gravity.BOTTOM;
			FrameLayout.LayoutParams inactiveIndicatorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 1.0F));
			inactiveIndicatorParams.gravity = Gravity.BOTTOM;

			for (int i = 0; i < 3; ++i) {
				TextView tabText = (TextView) this.tabTitles.get(i);
				ImageView indicator = (ImageView) this.tabIndicators.get(i);
				FrameLayout.LayoutParams indicatorParams;
				if (tabIndex == i) {
					indicatorParams = activeIndicatorParams;
					tabText.setTextColor(Color.parseColor("#212529"));
					indicator.setBackgroundColor(Color.parseColor("#212529"));
					tabText.setTypeface(tabText.getTypeface(), Typeface.BOLD);
					tabText.setPaintFlags(tabText.getPaintFlags() | 32);
				} else {
					indicatorParams = inactiveIndicatorParams;
					tabText.setTextColor(Color.parseColor("#808C99"));
					indicator.setBackgroundColor(Color.parseColor("#F1F2F4"));
					tabText.setTypeface((Typeface) null, 0);
					tabText.setPaintFlags(tabText.getPaintFlags() & -33);
				}

				indicator.setLayoutParams(indicatorParams);
			}

			// Recorded before pages are switched, so a later tap on the same tab hits the early
			// return.
			this.currentTab = tabIndex;
			if (tabIndex == 0) {
				if (this.historyLayout != null) {
					this.historyLayout.setVisibility(View.VISIBLE);
				}

				if (this.faqLayout != null) {
					this.faqLayout.setVisibility(View.GONE);
				}

				if (this.inquiryScroll != null) {
					this.inquiryScroll.setVisibility(View.GONE);
				}

				// On the history tab the empty-state text shows while historyItems is null or
				// empty. With items present, control falls through to hide it.
				if (this.historyItems == null || this.historyItems.size() == 0) {
					if (this.emptyText != null) {
						this.emptyText.setVisibility(View.VISIBLE);
					}

					return;
				}

				if (this.emptyText == null) {
					return;
				}
			} else if (tabIndex == 1) {
				if (this.historyLayout != null) {
					this.historyLayout.setVisibility(View.GONE);
				}

				if (this.faqLayout != null) {
					this.faqLayout.setVisibility(View.VISIBLE);
				}

				if (this.inquiryScroll != null) {
					this.inquiryScroll.setVisibility(View.GONE);
				}

				if (this.emptyText == null) {
					return;
				}
			} else {
				if (this.historyLayout != null) {
					this.historyLayout.setVisibility(View.GONE);
				}

				if (this.faqLayout != null) {
					this.faqLayout.setVisibility(View.GONE);
				}

				if (this.inquiryScroll != null) {
					this.inquiryScroll.setVisibility(View.VISIBLE);
				}

				if (this.emptyText == null) {
					return;
				}
			}

			// Shared tail for every branch that did not return early: the FAQ and inquiry tabs
			// always hide the empty-state text, and so does a history tab with items.
			this.emptyText.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the history page: a pill-shaped header text over a list that fills the rest of the
	 * height.
	 */
	private LinearLayout buildHistoryPage() {
		this.historyLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = DisplayUtil.dpToPx(this.context, 16);
		this.historyLayout.setLayoutParams(params);
		this.historyLayout.setOrientation(LinearLayout.VERTICAL);
		this.historyLayout.setBackgroundColor(Color.WHITE);
		this.historyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Making the container focusable in touch mode gives it the focus on entry, rather than a
		// child view.
		this.historyLayout.setFocusable(true);
		this.historyLayout.setFocusableInTouchMode(true);
		this.historyLayout.setPadding(DisplayUtil.dpToPx(this.context, 16), 0, DisplayUtil.dpToPx(this.context, 16), 0);
		TextView headerText = new TextView(this.context);
		headerText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 38)));
		headerText.setGravity(Gravity.CENTER);
		TextStyler.applyText(headerText, this.config.historyHeaderText, 13, Color.parseColor("#808C99"), null, 0, 0, TextUtils.TruncateAt.END, false);
		headerText.setBackgroundDrawable(this.roundedBackground);
		this.historyLayout.addView(headerText);
		// The adapter below keeps this same list. handleHistoryResponse clears and refills it in
		// place, then calls notifyDataSetChanged.
		this.historyItems = new ArrayList();
		this.historyListView = new ListView(this.context);
		this.historyListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
		this.historyAdapter = new MultiTypeAdapter(this.context, this.historyItems, 0);
		this.historyListView.setAdapter(this.historyAdapter);
		this.historyListView.setDivider(new ColorDrawable(-394502));
		this.historyListView.setDividerHeight(DisplayUtil.dpToPx(this.context, 2));
		this.historyListView.setVerticalScrollBarEnabled(false);
		this.historyListView.setSelector(new ColorDrawable(0));
		this.historyLayout.addView(this.historyListView);
		return this.historyLayout;
	}

	/**
	 * Builds the FAQ page as a single list. A tap on a row opens that row's link through
	 * faqItemClickListener.
	 */
	private LinearLayout buildFaqPage() {
		this.faqLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = DisplayUtil.dpToPx(this.context, 16);
		this.faqLayout.setLayoutParams(params);
		this.faqLayout.setOrientation(LinearLayout.VERTICAL);
		this.faqLayout.setBackgroundColor(Color.WHITE);
		this.faqLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		this.faqLayout.setPadding(DisplayUtil.dpToPx(this.context, 16), 0, DisplayUtil.dpToPx(this.context, 16), 0);
		this.faqListView = new ListView(this.context);
		this.faqListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
		// The adapter shares faqItems from initState. handleHistoryResponse refills that same
		// list, so the adapter shows server entries after notifyDataSetChanged.
		this.faqAdapter = new MultiTypeAdapter(1, this.context, this.faqItems);
		this.faqListView.setAdapter(this.faqAdapter);
		this.faqListView.setDivider(new ColorDrawable(-394502));
		this.faqListView.setDividerHeight(DisplayUtil.dpToPx(this.context, 1));
		this.faqListView.setSelector(new ColorDrawable(0));
		this.faqListView.setOnItemClickListener(this.faqItemClickListener);
		this.faqLayout.addView(this.faqListView);
		return this.faqLayout;
	}

	/**
	 * Sends app key, adid, device language and usn with request code 9, so the reply goes to
	 * handleHistoryResponse. The overlay stays up until a later reply hides it; if building the
	 * request throws, it is hidden at once.
	 */
	private void requestHistory() {
		try {
			this.showLoading(false);
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage();
			JSONObject json = new JSONObject();
			json.put("app_key", this.userInfo.getAppKey());
			json.put("adid", this.userInfo.getAdid());
			json.put("language", language);
			json.put("usn", this.userInfo.getUsn());
			// AdPopcornManager.testMode picks between the two campaignhistory endpoints. The same
			// switch appears for the other two requests.
			if (AdPopcornManager.testMode) {
				this.requester.requestPostJson(9, "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/campaignhistory", json, this);
			} else {
				this.requester.requestPostJson(9, "https://apapi.adpopcorn.com/ap/v1/sdk/media/campaignhistory", json, this);
			}

		} catch (Exception e) {
			this.hideLoading();
		}
	}

	/**
	 * Asks for the campaigns the user can enquire about, with request code 7. It is called only
	 * after a successful history reply, so the overlay shown here is hidden when the code-7 reply
	 * arrives.
	 */
	private void requestCsCampaigns() {
		try {
			this.showLoading(false);
			JSONObject json = new JSONObject();
			json.put("app_key", this.userInfo.getAppKey());
			json.put("adid", this.userInfo.getAdid());
			// The preset usn is used only when it was given through the String constructor and is
			// non-empty. Otherwise the usn from the shared settings is sent.
			if(this.hasPresetUsn && this.usn != null && this.usn.length() > 0) {
				json.put("usn", this.usn);
			} else {
				json.put("usn", this.userInfo.getUsn());
			}

			if (AdPopcornManager.testMode) {
				this.requester.requestPostJson(7, "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/cscampaign", json, this);
			} else {
				this.requester.requestPostJson(7, "https://apapi.adpopcorn.com/ap/v1/sdk/media/cscampaign", json, this);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * One adapter class for three lists, chosen by viewType: 0 history rows, 1 FAQ rows, 2 radio
	 * rows for the inquiry types. Each constructor fills only the list its type uses.
	 */
	public class MultiTypeAdapter extends BaseAdapter {
		private Context context;
		private List<OfferLabels> historyItems;
		private List<FaqItem> faqItems;
		private List<String> typeNames;
		private int viewType;

		/**
		 * The two-argument form always sets viewType to 2, for the radio list in the inquiry form.
		 */
		public MultiTypeAdapter(Context context, List<String> typeNames) {
			this.context = context;
			this.viewType = 2;
			this.typeNames = typeNames;
		}

		/**
		 * History and FAQ lists have the same erased type List, so these two constructors are told
		 * apart only by where the int parameter sits.
		 */
		public MultiTypeAdapter(Context context, List<OfferLabels> historyItems, int viewType) {
			this.context = context;
			this.viewType = viewType;
			this.historyItems = historyItems;
		}

		public MultiTypeAdapter(int viewType, Context context, List<FaqItem> faqItems) {
			this.context = context;
			this.viewType = viewType;
			this.faqItems = faqItems;
		}

		/**
		 * Reads the list that matches viewType. A null list, or a viewType other than 0, 1 or 2,
		 * gives 0 rows.
		 */
		@Override
		public int getCount() {
			if (this.viewType == 0) {
				return this.historyItems == null ? 0 : this.historyItems.size();
			} else if (this.viewType == 1) {
				return this.faqItems == null ? 0 : this.faqItems.size();
			} else {
				return this.viewType == 2 ? (this.typeNames == null ? 0 : this.typeNames.size()) : 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.d("TEST111", "type : " + this.viewType);
			TextView mainText;
			LinearLayout container;
			TextView subText;
			int textColor;
			String itemText;
			if (this.viewType == 0) {
				TextView dateText;
				// convertView is cast to LinearLayout on reuse. That holds because each adapter
				// instance builds only one kind of row.
				if (convertView == null) {
					container = new LinearLayout(this.context);
					container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 80)));
					container.setGravity(Gravity.CENTER);
					container.setOrientation(LinearLayout.VERTICAL);
					LinearLayout topRow = new LinearLayout(this.context);
					LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 20));
					subParams.bottomMargin = DisplayUtil.dpToPx(this.context, 2);
					topRow.setLayoutParams(subParams);
					topRow.setGravity(Gravity.CENTER);
					topRow.setOrientation(LinearLayout.HORIZONTAL);
					container.addView(topRow);
					mainText = new TextView(this.context);
					mainText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
					mainText.setGravity(Gravity.LEFT);
					// Small fixed ids are enough because findViewById looks only inside this row's
					// own hierarchy.
					mainText.setId(0);
					topRow.addView(mainText);
					subText = new TextView(this.context);
					subText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
					subText.setGravity(Gravity.CENTER);
					subText.setId(1);
					topRow.addView(subText);
					dateText = new TextView(this.context);
					dateText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 18)));
					dateText.setGravity(Gravity.LEFT);
					dateText.setId(2);
					container.addView(dateText);
				} else {
					container = (LinearLayout) convertView;
					mainText = (TextView) container.findViewById(0);
					subText = (TextView) container.findViewById(1);
					dateText = (TextView) container.findViewById(2);
				}

				TextStyler.applyText(mainText, this.historyItems.get(position).getTitle(), 15, Color.parseColor("#212529"), null, 0, 1, TextUtils.TruncateAt.END, true);
				TextStyler.applyText(dateText, this.historyItems.get(position).getDescription(), 13, Color.parseColor("#808C99"), null, 0, 1, TextUtils.TruncateAt.END, false);
				// The reward value is stored in the imageUrl field and shown with a plus sign. For
				// example, a Reward of "100" is shown as "+100" in the main offerwall colour.
				itemText = "+" + this.historyItems.get(position).getImageUrl();
				textColor = ApRewardStyle.mainOfferwallColor;
			} else {
				// FAQ rows return here after styling, so they never reach the shared tail that
				// writes subText.
				if (this.viewType == 1) {
					if (convertView == null) {
						LinearLayout wrapper = new LinearLayout(this.context);
						wrapper.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 63)));
						wrapper.setGravity(Gravity.CENTER);
						wrapper.setOrientation(LinearLayout.HORIZONTAL);
						mainText = new TextView(this.context);
						mainText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
						mainText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						mainText.setId(0);
						wrapper.addView(mainText);
						ImageView arrowIcon = new ImageView(this.context);
						arrowIcon.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(this.context, 20), DisplayUtil.dpToPx(this.context, 20)));
						arrowIcon.setImageResource(R.drawable.ap_reward_expand_more);
						arrowIcon.setScaleType(ImageView.ScaleType.FIT_XY);
						wrapper.addView(arrowIcon);
						container = wrapper;
					} else {
						container = (LinearLayout) convertView;
						mainText = (TextView) container.findViewById(0);
					}

					itemText = this.faqItems.get(position).getTitle();
					textColor = Color.parseColor("#212529");
					TextStyler.applyText(mainText, itemText, 15, textColor, null, 0, 1, TextUtils.TruncateAt.END, false);
					return container;
				}
				// viewType 2 draws one radio row for each entry of typeNames. Any other unknown
				// type returns no view.
				if (this.viewType != 2) {
					return null;
				}
				CheckableImageView radioButton;
				TextView numberText;
				if (convertView == null) {
					container = new LinearLayout(this.context);
					container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 30)));
					container.setGravity(Gravity.CENTER_VERTICAL);
					radioButton = new CheckableImageView(this.context);
					LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(this.context, 16), DisplayUtil.dpToPx(this.context, 16));
					radioParams.rightMargin = DisplayUtil.dpToPx(this.context, 8);
					radioParams.gravity = Gravity.CENTER_VERTICAL;
					radioButton.setLayoutParams(radioParams);
					radioButton.setPadding(DisplayUtil.dpToPx(this.context, 3), DisplayUtil.dpToPx(this.context, 3), DisplayUtil.dpToPx(this.context, 3), DisplayUtil.dpToPx(this.context, 3));
					radioButton.setId(0);
					numberText = new TextView(this.context);
					numberText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(this.context, 298), LinearLayout.LayoutParams.MATCH_PARENT));
					numberText.setGravity(Gravity.CENTER_VERTICAL);
					numberText.setIncludeFontPadding(false);
					numberText.setId(1);
					container.addView(radioButton);
					container.addView(numberText);
				} else {
					container = (LinearLayout) convertView;
					radioButton = (CheckableImageView) container.findViewById(0);
					numberText = (TextView) container.findViewById(1);
				}

				TextStyler.applyText(numberText, this.typeNames.get(position), 13, Color.parseColor("#919191"), null, 0, 2, TextUtils.TruncateAt.END, false);
				// The checked row comes from the outer selectedType. The csListView click handler
				// changes it and invalidates the adapter, which redraws every radio.
				if (OfferwallInquiryDialog.this.selectedType == position) {
					radioButton.setSelected(true);
				} else {
					radioButton.setSelected(false);
				}
				return container;
			}

			// Reached only by history rows, and styles the reward text built above.
			TextStyler.applyText(subText, itemText, 15, textColor, null, 0, 1, TextUtils.TruncateAt.END, true);
			return container;
		}
	}

	/**
	 * Opens the tapped FAQ link with an ACTION_VIEW intent. If no activity can handle it, the
	 * exception is printed and the dialog stays open.
	 */
	AdapterView.OnItemClickListener faqItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				String furl = ((FaqItem) OfferwallInquiryDialog.this.faqItems.get(position)).getLink();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(furl));
				OfferwallInquiryDialog.this.context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Builds the inquiry tab: a campaign selector over a form holding the description, name, phone
	 * and email rows, type list, message box, notice, agreement card and submit button.
	 * selectFormPage later shows only the parts that each campaign type needs.
	 */
	private ScrollView buildInquiryPage() {
		this.inquiryScroll = new ScrollView(this.context);
		FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.inquiryScroll.setLayoutParams(scrollParams);
		// fillViewport stretches the content to at least the scroll view's height when the form is
		// short.
		this.inquiryScroll.setFillViewport(true);
		LinearLayout contentLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);
		contentLayout.setFocusable(true);
		contentLayout.setFocusableInTouchMode(true);
		contentLayout.setPadding(DisplayUtil.dpToPx(this.context, 16), DisplayUtil.dpToPx(this.context, 16), DisplayUtil.dpToPx(this.context, 16), 0);
		this.typeSelector = new LinearLayout(this.context);
		LinearLayout.LayoutParams typeSelectorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 50));
		typeSelectorParams.bottomMargin = DisplayUtil.dpToPx(this.context, 10);
		this.typeSelector.setLayoutParams(typeSelectorParams);
		this.typeSelector.setOrientation(LinearLayout.HORIZONTAL);
		this.typeSelector.setGravity(Gravity.CENTER);
		this.typeSelector.setBackgroundDrawable(this.borderBackground);
		// Tapping the selector opens the campaign picker, where the choice of campaign drives
		// selectFormPage.
		this.typeSelector.setOnClickListener((v) -> {
			this.onTypeSelectorClick(v);
		});
		this.selectedTypeText = new TextView(this.context);
		LinearLayout.LayoutParams typeTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
		this.selectedTypeText.setLayoutParams(typeTextParams);
		this.selectedTypeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		TextStyler.applyText(this.selectedTypeText, this.config.selectTypeText, 15, Color.parseColor("#505963"), (Typeface) null, 0, 0, TextUtils.TruncateAt.END, false);
		this.selectedTypeText.setPadding(DisplayUtil.dpToPx(this.context, 14), 0, 0, 0);
		this.typeSelector.addView(this.selectedTypeText);
		ImageView arrowIcon = new ImageView(this.context);
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
				DisplayUtil.dpToPx(this.context, 24),
				DisplayUtil.dpToPx(this.context, 24)
		);
		arrowParams.rightMargin = DisplayUtil.dpToPx(this.context, 14);
		arrowIcon.setLayoutParams(arrowParams);
		arrowIcon.setImageResource(R.drawable.ap_reward_arrow_drop_down);
		arrowIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		this.typeSelector.addView(arrowIcon);
		contentLayout.addView(this.typeSelector);
		this.inquiryForm = new LinearLayout(this.context);
		LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.inquiryForm.setLayoutParams(formParams);
		this.inquiryForm.setOrientation(LinearLayout.VERTICAL);


		this.descriptionText = new TextView(this.context);
		LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 42));
		descParams.bottomMargin = DisplayUtil.dpToPx(this.context, 16);
		this.descriptionText.setLayoutParams(descParams);
		this.descriptionText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		String desc = this.config.inquiryDescription;
		// In single-line mode every newline is removed, so the description runs on as one string.
		if(this.singleLineMode) {
			desc = desc.replaceAll("\n", "");
		}
		TextStyler.applyText(this.descriptionText, desc, 15,Color.parseColor("#B8BFC6"), null, 0, 0, TextUtils.TruncateAt.END, false);
		this.inquiryForm.addView(this.descriptionText);


		this.nameRow = new LinearLayout(this.context);
		LinearLayout.LayoutParams nameRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 50));
		nameRowParams.bottomMargin = DisplayUtil.dpToPx(this.context, 12);
		this.nameRow.setLayoutParams(nameRowParams);
		this.nameRow.setOrientation(LinearLayout.HORIZONTAL);
		this.nameEdit = new EditText(this.context);
		LinearLayout.LayoutParams nameEditParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.nameEdit.setLayoutParams(nameEditParams);
		this.nameEdit.setGravity(Gravity.CENTER_VERTICAL);
		TextStyler.applyText(this.nameEdit, "", 15,Color.parseColor("#B8BFC6"), null, 0, 1, TextUtils.TruncateAt.END, false);
		this.nameEdit.setHint(this.config.nameHint + this.config.hintSuffix);
		this.nameEdit.setHintTextColor(Color.parseColor("#B8BFC6"));
		this.nameEdit.setBackgroundDrawable(this.borderBackground);
		this.nameEdit.setPadding(DisplayUtil.dpToPx(this.context, 14), 0, 0, 0);
		this.nameRow.addView(this.nameEdit);
		this.inquiryForm.addView(this.nameRow);


		this.phoneRow = new LinearLayout(this.context);
		LinearLayout.LayoutParams phoneRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 50));
		phoneRowParams.bottomMargin = DisplayUtil.dpToPx(this.context, 12);
		this.phoneRow.setLayoutParams(phoneRowParams);
		this.phoneRow.setOrientation(LinearLayout.HORIZONTAL);
		this.phoneEdit = new EditText(this.context);
		LinearLayout.LayoutParams phoneEditParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.phoneEdit.setLayoutParams(phoneEditParams);
		this.phoneEdit.setGravity(Gravity.CENTER_VERTICAL);
		TextStyler.applyText(this.phoneEdit, "", 15, Color.parseColor("#B8BFC6"), null, 0, 1, TextUtils.TruncateAt.END, false);
		this.phoneEdit.setHint(this.config.phoneHint + this.config.hintSuffix);
		this.phoneEdit.setHintTextColor(Color.parseColor("#B8BFC6"));
		this.phoneEdit.setBackgroundDrawable(this.borderBackground);
		this.phoneEdit.setPadding(DisplayUtil.dpToPx(this.context, 14), 0, 0, 0);
		this.phoneEdit.setInputType(2);
		this.phoneRow.addView(this.phoneEdit);
		this.inquiryForm.addView(this.phoneRow);

		this.emailRow = new LinearLayout(this.context);
		LinearLayout.LayoutParams emailRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 50));
		emailRowParams.bottomMargin = DisplayUtil.dpToPx(this.context, 12);
		this.emailRow.setLayoutParams(emailRowParams);
		this.emailRow.setOrientation(LinearLayout.HORIZONTAL);
		this.emailEdit = new EditText(this.context);
		LinearLayout.LayoutParams emailEditParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.emailEdit.setLayoutParams(emailEditParams);
		this.emailEdit.setGravity(Gravity.CENTER_VERTICAL);
		TextStyler.applyText(this.emailEdit, "", 15,Color.parseColor("#B8BFC6"), null, 0, 1, TextUtils.TruncateAt.END, false);
		this.emailEdit.setHint(this.config.emailHint + this.config.hintSuffix);
		this.emailEdit.setHintTextColor(Color.parseColor("#B8BFC6"));
		this.emailEdit.setBackgroundDrawable(this.borderBackground);
		this.emailEdit.setPadding(DisplayUtil.dpToPx(this.context, 14), 0, 0, 0);
		this.emailRow.addView(this.emailEdit);
		this.inquiryForm.addView(this.emailRow);

		// A fixed 96dp height fits three 30dp radio rows plus the 1dp dividers.
		this.csListView = new ListView(this.context);
		LinearLayout.LayoutParams csListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 96));
		csListParams.bottomMargin = DisplayUtil.dpToPx(this.context, 11);
		this.csListView.setLayoutParams(csListParams);
		this.csAdapter = new MultiTypeAdapter(this.context, this.typeTitles);
		this.csListView.setAdapter(this.csAdapter);
		this.csListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		this.csListView.setDividerHeight(1);
		this.csListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Stores the tapped row as selectedType, redraws the radios and rewrites the message box.
		// Choosing row 2 also starts the withdraw-agreement dialogs.
		this.csListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OfferwallInquiryDialog.this.selectedType = position;
				if (OfferwallInquiryDialog.this.csAdapter != null) {
					OfferwallInquiryDialog.this.csAdapter.notifyDataSetInvalidated();
				}

				OfferwallInquiryDialog.this.updateMessageHint();
			}
		});
		this.inquiryForm.addView(this.csListView);

		this.messageEdit = new EditText(this.context);
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 104));
		this.messageEdit.setLayoutParams(messageParams);
		this.messageEdit.setGravity(Gravity.LEFT);
		TextStyler.applyText(this.messageEdit, "", 15, Color.parseColor("#B8BFC6"), null, 0, 0, TextUtils.TruncateAt.END, false);
		this.messageEdit.setHint(this.config.messageHint + this.config.hintSuffix);
		this.messageEdit.setHintTextColor(Color.parseColor("#B8BFC6"));
		this.messageEdit.setBackgroundDrawable(this.inputBorderBackground);
		this.messageEdit.setPadding(DisplayUtil.dpToPx(this.context, 14), DisplayUtil.dpToPx(this.context, 14), 0, 0);
		this.inquiryForm.addView(this.messageEdit);

		this.noticeText = new TextView(this.context);
		LinearLayout.LayoutParams noticeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		noticeParams.topMargin = DisplayUtil.dpToPx(this.context, 10);
		noticeParams.bottomMargin = DisplayUtil.dpToPx(this.context, 16);
		this.noticeText.setLayoutParams(noticeParams);
		this.noticeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		TextStyler.applyText(this.noticeText, this.config.inquiryNotice, 14, Color.parseColor("#9CA6AF"), null, 0, 0, TextUtils.TruncateAt.END, false);
		this.inquiryForm.addView(this.noticeText);

		this.agreeBox = new LinearLayout(this.context);
		LinearLayout.LayoutParams agreeBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		agreeBoxParams.bottomMargin = DisplayUtil.dpToPx(this.context, 16);
		this.agreeBox.setGravity(Gravity.CENTER);
		this.agreeBox.setLayoutParams(agreeBoxParams);
		this.agreeBox.setBackgroundDrawable(this.cardBorderBackground);
		this.agreeBox.setOrientation(LinearLayout.VERTICAL);
		LinearLayout agreeRow = new LinearLayout(this.context);
		LinearLayout.LayoutParams agreeRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 54));
		agreeRow.setGravity(Gravity.CENTER);
		agreeRow.setLayoutParams(agreeRowParams);
		agreeRow.setOrientation(LinearLayout.HORIZONTAL);
		this.agreeBox.addView(agreeRow);
		this.agreeCheckBox = new CheckableImageView(this.context);
		LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(this.context, 20), DisplayUtil.dpToPx(this.context, 20));
		checkParams.leftMargin = DisplayUtil.dpToPx(this.context, 16);
		this.agreeCheckBox.setLayoutParams(checkParams);
		this.agreeCheckBox.setSelected(false);
		// Flips the selection, then copies it into the submit button's enabled state. The button
		// therefore starts disabled and works only while the box is ticked.
		this.agreeCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OfferwallInquiryDialog.this.agreeCheckBox != null && OfferwallInquiryDialog.this.submitButton != null) {
					OfferwallInquiryDialog.this.agreeCheckBox.setSelected(!OfferwallInquiryDialog.this.agreeCheckBox.isSelected());
					if (OfferwallInquiryDialog.this.agreeCheckBox.isSelected()) {
						OfferwallInquiryDialog.this.submitButton.setEnabled(true);
					} else {
						OfferwallInquiryDialog.this.submitButton.setEnabled(false);
					}

				}
			}
		});
		TextView agreeText = new TextView(this.context);
		LinearLayout.LayoutParams agreeTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
		agreeTextParams.leftMargin = DisplayUtil.dpToPx(this.context, 8);
		agreeText.setLayoutParams(agreeTextParams);
		agreeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		TextStyler.applyText(agreeText, this.config.agreeCheckText, 15, Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, false);
		agreeRow.addView(this.agreeCheckBox);
		agreeRow.addView(agreeText);
		ImageView divider = new ImageView(this.context);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 1));
		dividerParams.leftMargin = DisplayUtil.dpToPx(this.context, 16);
		dividerParams.rightMargin = DisplayUtil.dpToPx(this.context, 16);
		divider.setLayoutParams(dividerParams);
		divider.setBackgroundColor(Color.parseColor("#F1F2F4"));
		this.agreeBox.addView(divider);
		this.agreementText = new TextView(this.context);
		LinearLayout.LayoutParams agreementParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		agreementParams.topMargin = DisplayUtil.dpToPx(this.context, 16);
		agreementParams.bottomMargin = DisplayUtil.dpToPx(this.context, 16);
		agreementParams.leftMargin = DisplayUtil.dpToPx(this.context, 16);
		agreementParams.rightMargin = DisplayUtil.dpToPx(this.context, 16);
		this.agreementText.setLayoutParams(agreementParams);
		this.agreementText.setLineSpacing(DisplayUtil.dpToPx(this.context, 6), 1.0F);
		this.agreementText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		TextStyler.applyText(this.agreementText, this.config.agreementDetail, 14, Color.parseColor("#9CA6AF"), null, 0, 0, TextUtils.TruncateAt.END, false);
		this.agreeBox.addView(this.agreementText);
		this.inquiryForm.addView(this.agreeBox);
		this.submitButton = new TextView(this.context);
		LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 54));
		submitParams.gravity = Gravity.CENTER_HORIZONTAL;
		submitParams.bottomMargin = DisplayUtil.dpToPx(this.context, 20);
		this.submitButton.setLayoutParams(submitParams);
		this.submitButton.setGravity(Gravity.CENTER);
		this.submitButton.setBackgroundDrawable(this.submitBackground);
		TextStyler.applyText(this.submitButton, this.config.inquiryTabText, 16, Color.parseColor("#FFFFFF"), null, 0, 0, TextUtils.TruncateAt.END, false);
		this.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission is skipped when the last csTitles entry, the default one, is chosen.
				// With no pick, -1 differs from that index, so submitInquiry runs and shows the
				// select-campaign toast.
				if (OfferwallInquiryDialog.this.selectedCsIndex != OfferwallInquiryDialog.this.csTitles.size() - 1) {
					OfferwallInquiryDialog.this.submitInquiry();
				}
			}
		});
		// Starts disabled to match the unticked agreement box. submitBackground shows the disabled
		// look until the box is ticked.
		this.submitButton.setEnabled(false);
		this.inquiryForm.addView(this.submitButton);
		contentLayout.addView(this.inquiryForm);
		this.inquiryScroll.addView(contentLayout);
		return this.inquiryScroll;
	}

	private void onTypeSelectorClick(View v) {
		this.showCsListDialog();
	}

	/**
	 * Fills the read-only message box with fixed text for the chosen type. Despite the name it
	 * sets the text, not the hint. Type 2 also opens a confirm dialog that can withdraw the user's
	 * agreement.
	 */
	private void updateMessageHint() {
		if (this.selectedType == 0) {
			this.messageEdit.setText(this.config.firstTypeMessage);
		} else if (this.selectedType == 1) {
			this.messageEdit.setText(this.config.secondTypeMessage);
		} else if (this.selectedType == 2) {
			this.messageEdit.setText(this.config.withdrawAgreementMessage);
			// Only one confirm dialog is tracked in currentDialog, so any one still showing is
			// closed before it is replaced.
			if (this.currentDialog != null && this.currentDialog.isShowing()) {
				this.currentDialog.dismiss();
				this.currentDialog = null;
			}

			// Decline just closes this dialog. Accept swaps it for a second, non-cancellable
			// dialog that reports the withdrawal as done.
			this.currentDialog = new DialogFactory.ConfirmDialog(this.context, this.dialogTheme, this.config.withdrawAgreementTitle, this.config.withdrawAgreementMessage + this.config.withdrawAgreementQuestion, -1, this.config.declineButtonText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (OfferwallInquiryDialog.this.currentDialog != null && OfferwallInquiryDialog.this.currentDialog.isShowing()) {
						OfferwallInquiryDialog.this.currentDialog.dismiss();
					}

				}
			}, this.config.acceptButtonText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (OfferwallInquiryDialog.this.currentDialog != null && OfferwallInquiryDialog.this.currentDialog.isShowing()) {
							OfferwallInquiryDialog.this.currentDialog.dismiss();
						}

						OfferwallInquiryDialog.this.currentDialog = new DialogFactory.ConfirmDialog(OfferwallInquiryDialog.this.context, OfferwallInquiryDialog.this.dialogTheme, OfferwallInquiryDialog.this.config.withdrawAgreementTitle, OfferwallInquiryDialog.this.config.withdrawAgreementDoneMessage, -1, OfferwallInquiryDialog.this.config.confirmButtonText, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The stored agreement flag is cleared only when the user presses
								// confirm on the second dialog, not when they accept the first.
								PreferenceStore.getInstance().putBoolean(OfferwallInquiryDialog.this.context, "adpopcorn_parameter", "check_user_agreement", false);
								if (OfferwallInquiryDialog.this.currentDialog != null) {
									OfferwallInquiryDialog.this.currentDialog.dismiss();
								}

								OfferwallInquiryDialog.this.dismiss();
								// This dialog is dismissed first, and then the one host layout
								// that was supplied is told to exit.
								if (OfferwallInquiryDialog.this.offerwallLayout != null) {
									OfferwallInquiryDialog.this.offerwallLayout.exitOfferwall();
								} else if (OfferwallInquiryDialog.this.customOfferwallLayout != null) {
									OfferwallInquiryDialog.this.customOfferwallLayout.exitOfferwall();
								} else if (OfferwallInquiryDialog.this.partnerLayout != null) {
									OfferwallInquiryDialog.this.partnerLayout.exitOfferwall();
								}

							}
						}, OfferwallInquiryDialog.this.singleLineMode, true);
						OfferwallInquiryDialog.this.currentDialog.setCancelable(false);
						OfferwallInquiryDialog.this.currentDialog.show();
					} catch (Exception e) {
					}

				}
			}, this.singleLineMode);
			this.currentDialog.setCancelable(false);
			this.currentDialog.show();
		}

	}

	/**
	 * Shows csTitles in an option list with the current pick marked. The picked index becomes
	 * selectedCsIndex, and the branches below choose a form page or an external action from the
	 * campaign's type code.
	 */
	private void showCsListDialog() {
		try {
			if (this.optionDialog != null && this.optionDialog.isShowing()) {
				this.optionDialog.dismiss();
			}

			// Keeps the picker from opening with no entries by putting the default title back.
			if (this.csTitles != null && this.csTitles.size() == 0) {
				this.csTitles.add(this.config.defaultCsTitle);
			}

			if (this.csTitles != null && this.csTitles.size() > 0) {
				// The picker takes its theme from DialogFactory.getTheme rather than from
				// dialogTheme, which the confirm dialogs use.
				this.optionDialog = new DialogFactory.OptionListDialog(this.context, DialogFactory.getTheme(this.context), this.csTitles, this.selectedCsIndex, this.singleLineMode, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						OfferwallInquiryDialog.this.selectedCsIndex = position;
						if (OfferwallInquiryDialog.this.selectedTypeText != null) {
							OfferwallInquiryDialog.this.selectedTypeText.setText((CharSequence) OfferwallInquiryDialog.this.csTitles.get(position));
						}

						// The last entry is the default title. For example, after a reply with
						// campaigns A and B, csTitles is [B, A, default], so position 2 opens form
						// 5 and positions 0 and 1 read csItems at the same index.
						if (position == OfferwallInquiryDialog.this.csTitles.size() - 1) {
							OfferwallInquiryDialog.this.selectFormPage(5);
						} else {
							// The type code is stored in ItemInfo's position field and the
							// CSSource value in its title field, as set by the code-7 reply
							// handler.
							final int csType = ((ItemInfo) OfferwallInquiryDialog.this.csItems.get(position)).getPosition();
							final String csValue = ((ItemInfo) OfferwallInquiryDialog.this.csItems.get(position)).getTitle();
							// Type 1 opens the email-only form and type 2 the name, phone and
							// email form. Types 3 and 4 show a guide dialog that leads out of the
							// app. Any other code changes only the selector text.
							if (csType != 1) {
								if (csType == 2) {
									OfferwallInquiryDialog.this.selectFormPage(2);
								} else if (csType == 3 || csType == 4) {
									if (OfferwallInquiryDialog.this.currentDialog != null && OfferwallInquiryDialog.this.currentDialog.isShowing()) {
										OfferwallInquiryDialog.this.currentDialog.dismiss();
									}

									OfferwallInquiryDialog.this.currentDialog = new DialogFactory.ConfirmDialog(OfferwallInquiryDialog.this.context, OfferwallInquiryDialog.this.dialogTheme, OfferwallInquiryDialog.this.config.csGuideTitle, OfferwallInquiryDialog.this.config.csGuideMessage, -1, OfferwallInquiryDialog.this.config.confirmButtonText, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (OfferwallInquiryDialog.this.currentDialog != null) {
												OfferwallInquiryDialog.this.currentDialog.dismiss();
											}

											OfferwallInquiryDialog.this.dismiss();
											// Pressing confirm dismisses this dialog first. Type 3
											// then opens the CSSource value as a URI with
											// ACTION_VIEW, and type 4 opens an email composer
											// addressed to it.
											int type = csType;
											if (type == 3) {
												try {
													Intent telIntent = new Intent("android.intent.action.VIEW");
													telIntent.setData(Uri.parse(csValue));
													OfferwallInquiryDialog.this.context.startActivity(telIntent);
												} catch (Exception e) {
													e.printStackTrace();
												}
											} else if (type == 4) {
												try {
													Intent emailIntent = new Intent("android.intent.action.SENDTO");
													emailIntent.setType("text/plain");
													// The mailto: scheme is added here, so for type 4
													// the CSSource value is expected to be a bare
													// address.
													emailIntent.setData(Uri.parse("mailto:" + csValue));
													emailIntent.putExtra("android.intent.extra.SUBJECT", OfferwallInquiryDialog.this.config.emailSubject);
													OfferwallInquiryDialog.this.context.startActivity(emailIntent);
												} catch (Exception e) {
												}
											}

										}
									}, OfferwallInquiryDialog.this.singleLineMode, true);
									OfferwallInquiryDialog.this.currentDialog.setCancelable(true);
									OfferwallInquiryDialog.this.currentDialog.show();
								}
							} else {
								OfferwallInquiryDialog.this.selectFormPage(1);
							}
						}

						// The picker is closed after every choice, even when a guide dialog has
						// just been shown over it.
						OfferwallInquiryDialog.this.optionDialog.dismiss();
					}
				});
				this.optionDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only when the whole string matches the pattern. Callers trim the text first,
	 * because surrounding spaces would fail the match.
	 */
	private boolean isValidEmail(String email) {
		boolean validate = false;
		// Local part: letters, digits, underscore, hyphen and dot. Then one @, a host of letters,
		// digits, hyphens and dots, and a final dot followed by letters only. So a plus sign in
		// the local part, or a host with no dot, fails.
		String emailValidation = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";
		Pattern pattern = Pattern.compile(emailValidation);
		Matcher matcher = pattern.matcher(email);
		if (matcher.matches()) {
			validate = true;
		}

		return validate;
	}

	/**
	 * Switches the inquiry form between layouts: 0 hides the body, 1 and 2 are editable forms, 5
	 * is the read-only type list. Other values change nothing. Form 1 and form 2 also clear any
	 * text in the message box.
	 */
	private void selectFormPage(int formType) {
		// Only the form body and description are hidden. The campaign selector above them stays
		// visible.
		if (formType == 0) {
			this.inquiryForm.setVisibility(View.GONE);
			this.descriptionText.setVisibility(View.GONE);
		} else {
			LinearLayout.LayoutParams params;
			// Email-only form with a taller 190dp message box. Name and phone stay hidden, so
			// submitInquiry does not require them for this type.
			if (formType == 1) {
				this.inquiryForm.setVisibility(View.VISIBLE);
				this.nameRow.setVisibility(View.GONE);
				this.phoneRow.setVisibility(View.GONE);
				this.emailRow.setVisibility(View.VISIBLE);
				this.csListView.setVisibility(View.GONE);
				this.descriptionText.setVisibility(View.VISIBLE);
				this.submitButton.setVisibility(View.VISIBLE);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 50));
				params.bottomMargin = DisplayUtil.dpToPx(this.context, 12);
				this.typeSelector.setLayoutParams(params);
				LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 190));
				this.messageEdit.setLayoutParams(messageParams);
				this.messageEdit.setEnabled(true);
				this.messageEdit.setText("");
			} else if (formType == 2) {
				this.inquiryForm.setVisibility(View.VISIBLE);
				this.nameRow.setVisibility(View.VISIBLE);
				this.phoneRow.setVisibility(View.VISIBLE);
				this.emailRow.setVisibility(View.VISIBLE);
				this.csListView.setVisibility(View.GONE);
				this.descriptionText.setVisibility(View.VISIBLE);
				this.submitButton.setVisibility(View.VISIBLE);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 50));
				params.bottomMargin = DisplayUtil.dpToPx(this.context, 12);
				this.typeSelector.setLayoutParams(params);
				LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 104));
				this.messageEdit.setLayoutParams(messageParams);
				this.messageEdit.setEnabled(true);
				this.messageEdit.setText("");
			} else if(formType == 5) {
				this.inquiryForm.setVisibility(View.VISIBLE);
				this.nameRow.setVisibility(View.GONE);
				this.phoneRow.setVisibility(View.GONE);
				this.emailRow.setVisibility(View.GONE);
				this.csListView.setVisibility(View.VISIBLE);
				this.messageEdit.setVisibility(View.VISIBLE);
				this.descriptionText.setVisibility(View.GONE);
				this.submitButton.setVisibility(View.GONE);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 50));
				params.bottomMargin = DisplayUtil.dpToPx(this.context, 12);
				this.typeSelector.setLayoutParams(params);
				LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 143));
				this.messageEdit.setLayoutParams(messageParams);
				// Called at once so the message box shows the text for whichever type is already
				// selected, 0 by default, before any row is tapped.
				this.messageEdit.setEnabled(false);
				this.updateMessageHint();
			}

		}
	}

	/**
	 * Checks the fields against the chosen campaign's type and, if they pass, sends code 8 with
	 * the campaign's auth value and the entered fields. Each failed check shows a toast and
	 * returns without sending.
	 */
	private void submitInquiry() {
		if (this.selectedCsIndex == -1) {
			new StyledToast(this.context).showMessage(this.config.selectCampaignMessage, 1, 17);
		} else {
			try {
				int csType = ((ItemInfo) this.csItems.get(this.selectedCsIndex)).getPosition();
				JSONObject json = new JSONObject();
				// The Auth value from the campaign reply is kept in ItemInfo's imageUrl field, and
				// is sent back here under "auth".
				json.put("auth", ((ItemInfo) this.csItems.get(this.selectedCsIndex)).getImageUrl());

				// Name and phone are required only for type 2, the form that shows those rows.
				if (csType == 2) {
					if (this.nameEdit == null || this.nameEdit.getText() == null || this.nameEdit.getText().toString().length() <= 0) {
						new StyledToast(this.context).showMessage(this.config.requiredFieldMessage, 1, 17);
						return;
					}

					json.put("customer_name", this.nameEdit.getText().toString());
					if (this.phoneEdit == null || this.phoneEdit.getText() == null || this.phoneEdit.getText().toString().length() <= 0) {
						new StyledToast(this.context).showMessage(this.config.requiredFieldMessage, 1, 17);
						return;
					}

					// The phone must be at least 10 characters long. For example, "123456789" has
					// nine and is refused.
					if (this.phoneEdit.getText().toString().length() < 10) {
						new StyledToast(this.context).showMessage(this.config.invalidPhoneMessage, 1, 17);
						return;
					}

					json.put("customer_phone", this.phoneEdit.getText().toString());
				}

				// Email is required for every type. When it is empty, control skips this block and
				// reaches the required-field toast at the end.
				if (this.emailEdit != null && this.emailEdit.getText() != null && this.emailEdit.getText().toString().length() > 0) {
					String e = this.emailEdit.getText().toString().trim();
					if (!this.isValidEmail(e)) {
						new StyledToast(this.context).showMessage(this.config.invalidEmailMessage, 1, 17);
						return;
					}

					json.put("customer_email", e);
					if (this.messageEdit == null || this.messageEdit.getText() == null || this.messageEdit.getText().toString().length() <= 0) {
						new StyledToast(this.context).showMessage(this.config.emptyMessageText, 1, 17);
						return;
					}

					json.put("message", this.messageEdit.getText().toString());
					this.showLoading(false);
					if (AdPopcornManager.testMode) {
						this.requester.requestPostJson(8, "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/addcs", json, this);
					} else {
						this.requester.requestPostJson(8, "https://apapi.adpopcorn.com/ap/v1/sdk/media/addcs", json, this);
					}

					return;
				}

				// Reached only when the email field is empty.
				new StyledToast(this.context).showMessage(this.config.requiredFieldMessage, 1, 17);
			} catch (Exception e) {
			}

		}
	}

	private void onCloseClick(View v) {
		this.dismiss();
	}

	/**
	 * Shows a non-cancellable dialog after a failed history load, with the loading overlay left up
	 * behind it. Retry runs requestHistory again; Cancel leaves the dialog without data.
	 */
	private void showErrorDialog() {

		try {
			this.showLoading(false);
			// Cancel hides the spinner and closes this dialog. Retry runs the history request again
			// and closes this dialog.
			this.currentDialog = new DialogFactory.ConfirmDialog(this.context, this.dialogTheme, this.config.errorTitle, this.config.errorMessage, -1, this.config.cancelButtonText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OfferwallInquiryDialog.this.hideLoading();
					OfferwallInquiryDialog.this.currentDialog.dismiss();
				}
			}, this.config.retryButtonText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OfferwallInquiryDialog.this.requestHistory();
					OfferwallInquiryDialog.this.hideLoading();
					OfferwallInquiryDialog.this.currentDialog.dismiss();
				}
			}, this.singleLineMode);
			this.currentDialog.setCancelable(false);
			this.currentDialog.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Makes the overlay visible. The argument does not change what happens.
	 */
	public void showLoading(boolean isShow) {
		try {
			this.loadingLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hides the overlay. The code-7 and code-8 replies and the error dialog buttons call this.
	 */
	private void hideLoading() {
		try {
			this.loadingLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs when the window is attached, so the lock-screen flag is added before the dialog is
	 * shown.
	 */
	@Override
	public void onAttachedToWindow() {
		// 잠금화면 위에서 UI 생성 사용자 설정값.
		if (PreferenceStore.getInstance().getBoolean(this.context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}

	/**
	 * Setup order matters: window attributes, then initState, then initViews, then requestHistory.
	 * Each step uses what the step before it created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style value is a percentage. For example, a DIALOG_BG_OPACITY of 60 gives a
		// dimAmount of 0.6.
		float opacity = (float) StyleConfig.getInstance().getInt("DIALOG_BG_OPACITY") / 100.0F;
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		param.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		param.dimAmount = opacity;
		// Replaces the window's attributes with a fresh params object, which is why the fullscreen
		// flag is added later in initState.
		getWindow().setAttributes(param);
		this.initState();
		this.initViews();
		this.requestHistory();
	}

	/**
	 * Routes each reply by request code. Code 9 goes to handleHistoryResponse, code 7 rebuilds the
	 * campaign lists and code 8 reports the submit result. Exceptions are printed and swallowed.
	 */
	@Override
	public void onNetResponseListener(int requestCode, NetResponse res) {
		try {
			// The history handler manages the overlay itself: it keeps it up and goes on to the
			// campaign request, or shows the error dialog.
			if (requestCode == 9) {
				this.handleHistoryResponse(res);
			} else if (requestCode == 7) {
				this.hideLoading();
				// An empty body leaves the campaign lists unchanged, with the overlay already
				// hidden.
				if (res != null && res.getTitle().length() > 0) {
					try {
						JSONObject json = new JSONObject(res.getTitle());
						if (json.has("CSCampaigns")) {
							JSONArray items = json.getJSONArray("CSCampaigns");
							if (this.csItems != null) {
								this.csItems.clear();
							}

							// While csTitles holds just the default entry it is kept, and new
							// titles are inserted in front of it. A larger list is cleared
							// completely.
							if (this.csTitles != null && this.csTitles.size() > 1) {
								this.csTitles.clear();
							}

							for (int i = 0; i < items.length(); ++i) {
								JSONObject item = items.getJSONObject(i);
								String img = item.getString("Auth");
								String title = item.getString("CSSource");
								String subtitle = item.getString("Title");
								// The label is the campaign Title, unless the one host layout
								// reports offerwall type 2 and the item has a non-null FeedTitle.
								if (this.offerwallLayout != null && this.offerwallLayout.getOfferwallType() == 2 && item.has("FeedTitle") && !item.isNull("FeedTitle")) {
									subtitle = item.getString("FeedTitle");
								} else if (this.customOfferwallLayout != null && this.customOfferwallLayout.getOfferwallType() == 2 && item.has("FeedTitle") && !item.isNull("FeedTitle")) {
									subtitle = item.getString("FeedTitle");
								} else if (this.partnerLayout != null && this.partnerLayout.getOfferwallType() == 2 && item.has("FeedTitle") && !item.isNull("FeedTitle")) {
									subtitle = item.getString("FeedTitle");
								}

								int type = item.getInt("CSTypeCode");
								ItemInfo feed = new ItemInfo();
								feed.setImageUrl(img);
								feed.setTitle(title);
								feed.setSubtitle(subtitle);
								feed.setPosition(type);
								// Both lists insert at index 0, so they end up in reverse reply
								// order but still line up by index. Reply [A, B] gives csItems [B,
								// A] and csTitles [B, A, default].
								this.csItems.add(0, feed);
								this.csTitles.add(0, subtitle);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} else if (requestCode == 8) {
				this.hideLoading();
				if (res != null && res.getTitle().length() > 0) {
					try {
						JSONObject json = new JSONObject(res.getTitle());
						// Only a true Result opens the success dialog, and pressing its confirm
						// button closes this dialog too. A false Result, a parse error or an empty
						// body falls through to the failure toast.
						if (json.getBoolean("Result")) {
							this.currentDialog = new DialogFactory.ConfirmDialog(this.context, this.dialogTheme, this.config.inquirySuccessTitle, this.config.inquiryNotice, -1, this.config.confirmButtonText, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (OfferwallInquiryDialog.this.currentDialog != null) {
										OfferwallInquiryDialog.this.currentDialog.dismiss();
									}

									OfferwallInquiryDialog.this.dismiss();
								}
							}, this.singleLineMode, true);
							this.currentDialog.setCancelable(false);
							this.currentDialog.show();
							return;
						}
					} catch (Exception e) {
					}
				}

				// Reached for code 8 only, after any reply that was not a success.
				new StyledToast(this.context).showMessage(this.config.inquiryFailedMessage, 1, 17);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses the history reply into historyItems and, when present, replaces the FAQ list. It then
	 * requests the campaign list. Any other outcome shows the retry dialog.
	 */
	private void handleHistoryResponse(NetResponse res) {
		try {
			if (res != null && res.getTitle() != null && res.getTitle().length() > 0) {
				JSONObject rjson = new JSONObject(res.getTitle());
				// When Result is false or CompletedCampaigns is missing, nothing changes, no
				// campaigns are requested and the retry dialog appears. If the response contains a failed parse or a missing
				// Result key, an exception is thrown and the retry dialog appears instead.
				if (rjson.getBoolean("Result") && rjson.has("CompletedCampaigns") && !rjson.isNull("CompletedCampaigns")) {
					JSONArray campArry = rjson.getJSONArray("CompletedCampaigns");
					if (this.historyItems != null) {
						this.historyItems.clear();
					}

					for (int i = 0; i < campArry.length(); ++i) {
						JSONObject camp = campArry.getJSONObject(i);
						String title = "";
						// FeedTitle, when present and non-null, takes the place of Title. An item
						// with neither is shown with an empty title.
						if (camp.has("Title") && !camp.isNull("Title")) {
							title = camp.getString("Title");
						}

						if (camp.has("FeedTitle") && !camp.isNull("FeedTitle")) {
							title = camp.getString("FeedTitle");
						}

						String date = "";
						if (camp.has("Date") && !camp.isNull("Date")) {
							date = camp.getString("Date");
						}

						// Same precedence for dates: DateV2 takes the place of Date when present.
						if (camp.has("DateV2") && !camp.isNull("DateV2")) {
							date = camp.getString("DateV2");
						}

						String reward = "";
						if (camp.has("Reward") && !camp.isNull("Reward")) {
							reward = camp.getString("Reward");
						}

						OfferLabels history = new OfferLabels();
						history.setTitle(title);
						history.setDescription(date);
						// OfferLabels fields are reused: the description holds the date and the
						// imageUrl holds the reward, as the history row in MultiTypeAdapter
						// expects.
						history.setImageUrl(reward);
						this.historyItems.add(history);
					}

					// The adapter shares historyItems, so this one notify call redraws all rows
					// after the list was refilled in place.
					this.historyAdapter.notifyDataSetChanged();
					if (this.historyItems != null && this.historyItems.size() == 0) {
						TextStyler.applyText(this.emptyText, this.config.emptyHistoryText, 12, Color.parseColor("#808C99"), null, 0, 0, TextUtils.TruncateAt.END, false);
						this.emptyText.setVisibility(View.VISIBLE);
					} else {
						this.emptyText.setVisibility(View.GONE);
					}

					try {
						// Errors in this block are swallowed on purpose, so a bad FaqList does not
						// stop the campaign request below. An empty or missing FaqList keeps the
						// current FAQ entries.
						if (rjson.has("FaqList") && !rjson.isNull("FaqList")) {
							JSONArray faqArry = rjson.getJSONArray("FaqList");
							if (faqArry != null && faqArry.length() > 0) {
								if (this.faqItems != null) {
									this.faqItems.clear();
								} else {
									this.faqItems = new ArrayList();
								}

								for (int i = 0; i < faqArry.length(); ++i) {
									JSONObject faq = faqArry.getJSONObject(i);
									String title = "";
									if (faq.has("Title") && !faq.isNull("Title")) {
										title = faq.getString("Title");
									}

									String link = "";
									if (faq.has("Link") && !faq.isNull("Link")) {
										link = faq.getString("Link");
									}

									FaqItem faqItem = new FaqItem();
									faqItem.setTitle(title);
									faqItem.setLink(link);
									this.faqItems.add(faqItem);
								}

								this.faqAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
					}

					// The campaign list is asked for only after a good history reply. That request
					// shows the overlay again, and its code-7 reply hides it.
					this.requestCsCampaigns();
					return;
				}
			}
			this.showErrorDialog();
		} catch (Exception e) {
			e.printStackTrace();
			this.showErrorDialog();
		}

	}
}
