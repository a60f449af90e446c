/*
 * Shows a white panel at the bottom of the screen with an FAQ image, a title, a description whose
 * link phrase forwards taps to the caller's click listener, and a close button. Orientation is
 * read once in the constructor, and together with a 480 dp screen-width test it picks the widths
 * and heights. onCreate sets the window dim, the window animation and a white status bar. It must
 * call initDrawables before buildLayout, because buildLayout reads the four drawable and color
 * fields that initDrawables fills. In landscape the content scrolls inside a height-capped
 * ScrollView, and a gradient footer overlay shows only while more content lies below.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.StyleConfig;

public class FaqDialog extends Dialog {
    private Context context;
    private AppConfig data;
    /**
     * Set once at construction; buildLayout reads it and nothing updates it afterward.
     */
    private boolean landscape;
    /**
     * These four stay null until initDrawables runs; they are then shared by the views made in
     * buildLayout.
     */
    private GradientDrawable topBackground;
    private GradientDrawable shadowDrawable;
    private StateListDrawable buttonBackground;
    private ColorStateList buttonTextColor;

    private LinearLayout contentLayout;
    /**
     * Created only in landscape. The scroll listener is registered before this is created, hence
     * its null checks.
     */
    private LinearLayout footerLayout;
    private View.OnClickListener clickListener;

    /**
     * context must be an Activity, because isLandscape casts it; any other Context throws
     * ClassCastException here.
     */
    public FaqDialog(Context context, int themeResId, AppConfig data, View.OnClickListener clickListener) {
        super(context, themeResId);
        this.context = context;
        this.data = data;
        this.landscape = isLandscape(context);
        this.clickListener = clickListener;
    }

    /**
     * Keeps the 310:120 image ratio. The pixel width is divided by 310 dp in pixels and multiplied
     * by 120, giving a height in dp that the caller converts again. If dpToPx gives 930 for 310
     * and the width is 930, the ratio is 1.0 and 120 is returned; the cast truncates any fraction.
     */
    private int scaleHeight(int widthDp) {
        int baseWidth = DisplayUtil.dpToPx(context, 310);
        return (int)(((double)widthDp / baseWidth) * 120.0);
    }

    private View buildLayout() {
        // The root frame holds the bottom-aligned column and, in landscape, the footer overlay
        // drawn on top of it.
        FrameLayout framelayout1 = new FrameLayout(context);
        framelayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        framelayout1.addView(container);

        int screenWidth = DisplayUtil.getScreenWidth();
        LinearLayout layout1 = new LinearLayout(context);
        layout1.setOrientation(LinearLayout.VERTICAL);
        // Widths follow one rule throughout: 480 dp in landscape, 480 dp in portrait when the
        // screen is at least 480 dp wide, and otherwise the full width. This top strip is 30 dp
        // tall in landscape and 25 dp in portrait and carries the rounded-top background.
        layout1.setLayoutParams(landscape ? new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 480), DisplayUtil.dpToPx(context, 30)) : (screenWidth >= DisplayUtil.dpToPx(context, 480) ? new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 480), DisplayUtil.dpToPx(context, 25)) : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 25))));
        layout1.setBackgroundDrawable(topBackground);
        container.addView(layout1);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(landscape ? new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 480), LinearLayout.LayoutParams.WRAP_CONTENT) : (screenWidth >= DisplayUtil.dpToPx(context, 480) ? new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 480), LinearLayout.LayoutParams.WRAP_CONTENT) : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)));
        container.addView(scrollView);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Only in landscape does contentLayout go inside the ScrollView. In portrait it is added
        // to container below an empty ScrollView and does not scroll.
        if (landscape) {
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 480), FrameLayout.LayoutParams.MATCH_PARENT);
            contentLayout.setLayoutParams(contentParams);
            scrollView.addView(contentLayout);
            // Posted so it runs after layout, when getHeight is measured. The cap is 90% of the
            // screen height less 25 dp for the header and 80 dp for the footer area: with a 1080
            // px screen and dpToPx doubling, 972 - 50 - 160 = 762 px. Only a scroll view at least
            // that tall is pinned to the cap.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    int screenHeight = DisplayUtil.getScreenHeight();
                    int allHeight = (int)(screenHeight * 0.9);
                    int headerHeight = DisplayUtil.dpToPx(context, 25);
                    int footerHeight = DisplayUtil.dpToPx(context, 80);
                    int contentHeight = allHeight - headerHeight - footerHeight;

                    if (scrollView != null && scrollView.getHeight() >= contentHeight) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 480), contentHeight);
                        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        scrollView.setLayoutParams(params);
                    }
                }
            });

            // canScrollVertically(1) is true while content remains below, which shows the shadow
            // footer; at the bottom the footer is hidden. Visibility changes only on scroll
            // events, so the footer starts visible.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
                if (scrollView.canScrollVertically(1)) {
                    if (footerLayout == null) return;
                    footerLayout.setVisibility(View.VISIBLE);
                } else {
                    if (footerLayout == null) return;
                    footerLayout.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            container.addView(contentLayout);
            contentLayout.setLayoutParams(screenWidth >= DisplayUtil.dpToPx(context, 480)
                    ? new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 480), LinearLayout.LayoutParams.WRAP_CONTENT)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams imageParams;
        if (landscape) {
            imageParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 430), DisplayUtil.dpToPx(context, 120));
            imageView.setImageResource(R.drawable.onestore_faq_landscape);
        } else {
            // The portrait image is 50 dp narrower than the screen; if that exceeds 480 dp it is
            // set to 430 dp. With a 1080 px screen and dpToPx tripling, the width is 1080 - 150 =
            // 930, under the 1440 limit, scaleHeight gives 120, and the image is 930 by 360 px.
            int width = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(context, 50);
            if (width > DisplayUtil.dpToPx(context, 480)) width = DisplayUtil.dpToPx(context, 480) - DisplayUtil.dpToPx(context, 50);
            int scaledHeight = scaleHeight(width);
            imageParams = new LinearLayout.LayoutParams(width, DisplayUtil.dpToPx(context, scaledHeight));
            imageView.setImageResource(R.drawable.onestore_faq_portrait);
        }
        imageParams.bottomMargin = DisplayUtil.dpToPx(context, 20);
        imageView.setLayoutParams(imageParams);
        // FIT_XY stretches the drawable to these bounds, so the aspect ratio holds only through
        // the sizes computed above.
        imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        contentLayout.addView(imageView);

        TextView textView1 = new TextView(context);
        LinearLayout.LayoutParams textParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams1.bottomMargin = DisplayUtil.dpToPx(context, 11);
        textParams1.leftMargin = DisplayUtil.dpToPx(context, 25);
        textParams1.rightMargin = DisplayUtil.dpToPx(context, 25);
        textView1.setLayoutParams(textParams1);
        textView1.setGravity(Gravity.LEFT);
        TextStyler.applyText(textView1, data.faqTitle, 16, Color.parseColor("#000000"), null, 0,
                0, TextUtils.TruncateAt.END, false);
        textView1.setLineSpacing(DisplayUtil.dpToPx(context, 6), 1.0f);
        contentLayout.addView(textView1);

        TextView textView2 = new TextView(context);
        LinearLayout.LayoutParams textParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams2.leftMargin = DisplayUtil.dpToPx(context, 25);
        textParams2.rightMargin = DisplayUtil.dpToPx(context, 25);
        textView2.setLayoutParams(textParams2);
        textView2.setGravity(Gravity.LEFT);
        // The empty text only applies the style; the spannable description replaces it at setText
        // below.
        TextStyler.applyText(textView2, "", 13, Color.parseColor("#8c8c8c"), null, 0,
                0, TextUtils.TruncateAt.END, false);
        textView2.setLineSpacing(DisplayUtil.dpToPx(context, 6), 1.0f);

        String originalText = data.faqDescription;
        String targetWord = data.faqLinkText;
        // The span covers the whole of faqLinkText from its first match. If the text is absent,
        // indexOf returns -1 and no span is set.
        int start = originalText.indexOf(targetWord);
        int end = start + targetWord.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        };
        SpannableString spannableString = new SpannableString(originalText);
        if (start >= 0) {
            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView2.setText(spannableString);
        textView2.setClickable(true);
        // LinkMovementMethod routes taps inside the text to the ClickableSpan; without it the link
        // phrase would not respond.
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
        textView2.setPadding(0, 0, 0, DisplayUtil.dpToPx(context, 25));
        contentLayout.addView(textView2);

        LinearLayout layout2 = new LinearLayout(context);
        // The button bar sits under the content in the bottom-aligned column: 55 dp tall in
        // landscape and 70 dp in portrait.
        layout2.setLayoutParams(landscape ? new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 480), DisplayUtil.dpToPx(context, 55)) : (screenWidth >= DisplayUtil.dpToPx(context, 480) ? new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 480), DisplayUtil.dpToPx(context, 70)) : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 70))));
        layout2.setBackgroundColor(Color.parseColor("#ffffff"));
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        container.addView(layout2);

        TextView textView3 = new TextView(context);
        textView3.setGravity(Gravity.CENTER);
        textView3.setLayoutParams(landscape ? new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 180), DisplayUtil.dpToPx(context, 40)) : new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 180), DisplayUtil.dpToPx(context, 45)));
        // The close button only dismisses; it does not call the caller's clickListener.
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FaqDialog.this.dismiss();
            }
        });
        layout2.addView(textView3);
        TextStyler.applyText(textView3, data.closeButtonText, 16, Color.parseColor("#3e3877"), null, 0, 0,
                TextUtils.TruncateAt.END, false);
        textView3.setBackgroundDrawable(buttonBackground);
        // Applied after applyText, so these pressed and default colors are what the button keeps.
        // The background also switches with the press state, using the drawables built in
        // initDrawables.
        textView3.setTextColor(buttonTextColor);

        if (landscape) {
            footerLayout = new LinearLayout(context);
            FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 480), DisplayUtil.dpToPx(context, 42));
            footerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // The 55 dp bottom margin equals the landscape button bar height, so the 42 dp shadow
            // lies just above the bar, over the bottom of the scrolling content.
            footerParams.bottomMargin = DisplayUtil.dpToPx(context, 55);
            footerLayout.setLayoutParams(footerParams);
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setBackgroundDrawable(shadowDrawable);
            framelayout1.addView(footerLayout);
        }

        return framelayout1;
    }

    private void initDrawables() {
        topBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1, -1});
        topBackground.setShape(GradientDrawable.RECTANGLE);
        // Only the first four radii, for the top-left and top-right corners, are 15 dp; the zeros
        // leave the bottom square so the strip joins the content below it.
        topBackground.setCornerRadii(new float[]{DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 15), 0f, 0f, 0f, 0f});
        topBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // A three-stop top-to-bottom gradient, used as the background of the landscape footer
        // overlay.
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{16777215, -1275068417, -1});
        shadowDrawable.setShape(GradientDrawable.RECTANGLE);
        shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // The default and pressed button backgrounds share the configured color, corner radius and
        // stroke; the pressed one also sets alpha to 0.8 * 255 = 204.
        GradientDrawable defaultBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR"), StyleConfig.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR")});
        defaultBackground.setShape(GradientDrawable.RECTANGLE);
        defaultBackground.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
        defaultBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        defaultBackground.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));

        GradientDrawable pressedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR"), StyleConfig.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR")});
        pressedBackground.setShape(GradientDrawable.RECTANGLE);
        pressedBackground.setAlpha((int)(0.8 * 255));
        pressedBackground.setCornerRadius(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
        pressedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        pressedBackground.setStroke(DisplayUtil.dpToPx(context, StyleConfig.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP")), Color.parseColor(StyleConfig.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));

        buttonBackground = new StateListDrawable();
        // States are matched in the order added, so the pressed entry must come before WILD_CARD,
        // which matches any state.
        buttonBackground.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        buttonBackground.addState(StateSet.WILD_CARD, defaultBackground);

        // Likewise, the empty state set matches anything and so stays last; the pressed color is
        // the default color with alpha 7f added.
        buttonTextColor = new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{Color.parseColor("#7f4b469c"), Color.parseColor("#4b469c")}
        );
    }
    public boolean isLandscape(Context context) {
        Activity activity = (Activity) context;
        Configuration config = activity.getResources().getConfiguration();
        // A null configuration counts as portrait.
        return config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    @Override
    public void onAttachedToWindow() {
        boolean isLockMode = PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
        if (isLockMode) getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float dimAmount = StyleConfig.getInstance().getInt("DIALOG_BG_OPACITY") / 100f;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = dimAmount;
        layoutParams.windowAnimations = R.style.IGAWDialogAnimationFromBottom;
        getWindow().setAttributes(layoutParams);
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds,
        // hence the flag first. The light-status-bar flag gives dark status icons on the white
        // bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Must run before buildLayout, which reads topBackground, shadowDrawable, buttonBackground
        // and buttonTextColor; they are null until this call.
        initDrawables();
        setContentView(buildLayout());
    }
    @Override
    public void onStop() {
        super.onStop();
        ViewRecycler.recycle(getWindow().getDecorView());
    }
}
