package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.StyleConfig;

/**
 * Text helpers of the offerwall screens: the one text styling method, the campaign-type badge,
 * the tab filter rule and a few small checks.
 */
public class TextStyler {
    /**
     * Sets a text with its size (dp), colour, font and line limit (0 = no limit). Text holding
     * HTML tags (e.g. "&lt;b&gt;") is rendered as HTML. With no font given, the offerwall font of the
     * style map (OFFERWALL_TEXTVIEW_FONT) is used when the host set one.
     */
    public static void applyText(TextView textView, String text, int sizeDp, int color, Typeface typeface,
                                 int typefaceStyle, int maxLines, TextUtils.TruncateAt truncateAt, boolean bold) {
        if (text != null && text.contains("<") && text.contains(">")) {
            textView.setText(Html.fromHtml(text));
        } else {
            textView.setText(text);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        textView.setTextColor(color);
        Typeface font = typeface != null ? typeface : StyleConfig.getInstance().getTypeface("OFFERWALL_TEXTVIEW_FONT");
        textView.setTypeface(font, bold ? Typeface.BOLD : typefaceStyle);
        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
            textView.setEllipsize(truncateAt);
        }
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    /** The app's target SDK version, sent as build_target_version. */
    public static int getBuildTargetVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * Whether a campaign of the given participation type belongs on a tab of the given type:
     * 0 shows everything, 9 shopping (CPM types 43, 48), 10 news (46) with the engagement types 43
     * and 48, 11 webtoons (53), and 8 everything the tabs 9 to 11 do not take.
     */
    public static boolean isTabMatch(int tabType, int campaignType) {
        switch (tabType) {
            case 0:
                return true;
            case 8:
                return !isTabMatch(9, campaignType) && !isTabMatch(10, campaignType) && !isTabMatch(11, campaignType);
            case 9:
                return campaignType == 43 || campaignType == 48;
            case 10:
                return campaignType == 46 || campaignType == 43 || campaignType == 48;
            case 11:
                return campaignType == 53;
            default:
                return false;
        }
    }

    /** Whether the view is shown and at least partly on screen. */
    public static boolean isViewVisible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** The colour with the given opacity (0-100 %) as "#AARRGGBB". */
    public static String withAlpha(int color, int alphaPercent) {
        int alpha = Math.round(alphaPercent * 255 / 100f);
        return String.format("#%02X%06X", alpha, color & 0xFFFFFF);
    }

    public static int getBadgeTextColor(int campaignType) {
        return Color.WHITE;
    }

    /** The badge colour of the campaign's participation type. */
    public static int getBadgeBackgroundColor(int campaignType) {
        switch (badgeGroup(campaignType)) {
            case 0:
                return Color.parseColor("#2685f4");
            case 1:
                return Color.parseColor("#00a86b");
            case 2:
                return Color.parseColor("#e5484d");
            case 3:
                return Color.parseColor("#f08c00");
            case 4:
                return Color.parseColor("#5c6ac4");
            case 5:
                return Color.parseColor("#8e44ad");
            default:
                return Color.parseColor("#666666");
        }
    }

    /** The badge text of the campaign's participation type. */
    public static String getBadgeText(AppConfig config, int campaignType) {
        switch (badgeGroup(campaignType)) {
            case 0:
                return config.badgeInstallText;
            case 1:
                return config.badgeExecuteText;
            case 2:
                return config.badgeVideoText;
            case 3:
                return config.badgeShoppingText;
            case 4:
                return config.badgeNewsText;
            case 5:
                return config.badgeWebtoonText;
            default:
                return config.badgeActionText;
        }
    }

    // 0 install, 1 run an app, 2 video, 3 shopping, 4 news, 5 webtoon, 6 other actions
    private static int badgeGroup(int campaignType) {
        switch (campaignType) {
            case 1:
            case 6:
                return 0;
            case 2:
            case 7:
            case 10:
            case 23:
                return 1;
            case 16:
            case 26:
            case 27:
                return 2;
            case 43:
            case 48:
                return 3;
            case 46:
                return 4;
            case 53:
                return 5;
            default:
                return 6;
        }
    }
}
