/*
 * Keeps one process-wide map of offerwall style values and converts each value when it is read.
 * getInstance builds the map once, filled with the constructor's defaults. putAll then overwrites
 * whichever keys the caller supplies. The screens read values through typed getters, and for
 * colours each getter accepts either storage form. Every read and write of the map runs under the
 * instance's lock (getColor takes it through getString), so a merge and a read never interleave.
 * No method removes a key: a value only changes through a later put of the same key.
 */
package com.igaworks.adpopcorn.style;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The offerwall style map: sizes (dp), colours, flags, resource ids, texts and the text font,
 * by key. It starts with the default look below; ApStyleManager merges the host's values in.
 * A colour may be stored as an int or as a "#RRGGBB"/"#AARRGGBB" string and is read either way:
 * getInt gives the colour int, getString/getColor give the colour string.
 * Resource ids of -100 mean "none set": the screens then use their bundled image.
 */
public class StyleConfig {
    /**
     * This value is stored under every resource or drawable id key until the host supplies a real
     * id, and getInt then returns -100 for that key.
     */
    private static final int NO_RESOURCE = -100;
    /**
     * getInstance creates it lazily and never replaces it, so merged host values last for the life
     * of the process.
     */
    private static StyleConfig instance;

    /**
     * Values are Integer, Boolean, String or APSize by default, plus whatever the host merges in,
     * such as a Typeface. Each getter casts the stored value, so a value of the wrong type for
     * that getter makes the getter throw.
     */
    private final HashMap<String, Object> styleMap = new HashMap<>();

    /**
     * The constructor is private, so the only instance comes from getInstance. It seeds the
     * defaults, with colours as strings and sizes as APSize in dp.
     */
    private StyleConfig() {
        // offerwall
        styleMap.put("OFFERWALL_BG_COLOR", "#f7f7f8");
        styleMap.put("OFFERWALL_THEME_COLOR", "#2685f4");
        styleMap.put("OFFERWALL_TITLE_TEXT", "");
        styleMap.put("OFFERWALL_TITLE_LOGO_RESOURCE_ID", NO_RESOURCE);
        // The width is 110 dp and the height 24 dp. getSize hands out this same object, whose
        // fields are final.
        styleMap.put("OFFERWALL_TITLE_LOGO_RESOURCE_SIZE", new APSize(110, 24));
        styleMap.put("OFFERWALL_TOP_PADDING", 0);
        styleMap.put("OFFERWALL_LR_PADDING", 0);
        styleMap.put("OFFERWALL_LIST_ITEM_HEIGHT", 80);
        styleMap.put("OFFERWALL_LIST_ITEM_DIVIDER_HEIGHT", 1);
        styleMap.put("OFFERWALL_REWARD_SUMMARY_BAR_HEIGHT", 40);
        styleMap.put("OFFERWALL_TAB_BAR_HEIGHT", 44);
        styleMap.put("OFFERWALL_TAB_SELECT_TEXT_COLOR", "#222222");
        styleMap.put("OFFERWALL_TAB_UNSELECT_TEXT_COLOR", "#999999");
        styleMap.put("OFFERWALL_TAB_SELECT_LINE_COLOR", "#2685f4");
        // This colour has eight hex digits, and the leading 00 is the alpha byte, so the
        // unselected tab line is fully transparent.
        styleMap.put("OFFERWALL_TAB_UNSELECT_LINE_COLOR", "#00000000");
        // Flags are stored as Boolean. getBoolean reports true only for Boolean.TRUE, so a host
        // that passes the string "true" leaves the flag off.
        styleMap.put("OFFERWALL_NAVIGATION_TOP_BAR_MODE", false);
        styleMap.put("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_ENABLE", false);
        styleMap.put("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT", "문의하기");
        styleMap.put("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_SIZE_DP", 14);
        styleMap.put("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_COLOR", "#333333");
        styleMap.put("ALWAYS_SHOW_SPLASH_DIALOG", false);
        styleMap.put("DISABLE_SPECIAL_OFFER", false);
        styleMap.put("USE_ONESTORE_COMMON_POINT", false);
        styleMap.put("PASS_PARTICIPATE_EVENT", false);
        styleMap.put("SPECIAL_OFFER_TOP_ROUND_DP", 0);
        styleMap.put("SPECIAL_OFFER_BOTTOM_MARGIN_DP", 8);
        styleMap.put("SPLASH_DIALOG_PROGRESS_BAR_DRAWABLE_ID", NO_RESOURCE);
        // top bar
        styleMap.put("TOP_BAR_HEIGHT", 50);
        styleMap.put("TOP_BAR_BG_COLOR", "#ffffff");
        styleMap.put("TOP_BAR_TEXT_COLOR", "#000000");
        styleMap.put("TOP_BAR_TEXT_SIZE_DP", 16);
        styleMap.put("TOP_BAR_TEXT_BOLD", true);
        styleMap.put("TOP_BAR_BACK_BTN_RESOURCE_ID", NO_RESOURCE);
        styleMap.put("TOP_BAR_BACK_BTN_RESOURCE_SIZE", new APSize(24, 24));
        styleMap.put("TOP_BAR_BACK_BTN_L_PADDING", 16);
        styleMap.put("TOP_BAR_BACK_BTN_R_PADDING", 8);
        styleMap.put("TOP_BAR_CLOSE_BTN_RESOURCE_ID", NO_RESOURCE);
        styleMap.put("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE", new APSize(24, 24));
        styleMap.put("ENABLE_TOP_BAR_EXPAND_MENU", false);
        styleMap.put("TOP_BAR_EXPAND_MENU_HEIGHT", 40);
        // bottom bar
        styleMap.put("BOTTOM_BAR_HEIGHT", 40);
        styleMap.put("BOTTOM_BAR_BG_COLOR", "#333333");
        styleMap.put("BOTTOM_BAR_TEXT_COLOR", "#ffffff");
        styleMap.put("BOTTOM_BAR_TEXT_SIZE_DP", 12);
        styleMap.put("BOTTOM_BAR_TEXT_BOLD", false);
        // The leading 4d is an alpha of 77 out of 255, which makes the divider a translucent
        // white.
        styleMap.put("BOTTOM_BAR_TEXT_DIVIDER_COLOR", "#4dffffff");
        styleMap.put("BOTTOM_BAR_ICON_COLOR", "#ffffff");
        styleMap.put("DISABLE_BOTTOM_BAR_ICON", false);
        styleMap.put("BOTTOM_BAR_LINK_URL", "https://www.offerwall.example");
        // campaign list
        styleMap.put("CAMPAIGN_LIST_BG_COLOR", "#ffffff");
        styleMap.put("CAMPAIGN_LIST_CORNER_ROUND_DP", 0);
        styleMap.put("CAMPAIGN_LIST_DIVIDER_COLOR", "#e1e1e1");
        styleMap.put("SCHEDULE_CAMPAIGN_LIST_DIVIDER_COLOR", "#e1e1e1");
        styleMap.put("CAMPAIGN_LIST_FOOTER_MARGIN_DP", 20);
        styleMap.put("CAMPAIGN_LIST_APP_ICON_SIZE", new APSize(56, 56));
        styleMap.put("CAMPAIGN_LIST_TITLE_TEXT_COLOR", "#222222");
        styleMap.put("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP", 14);
        styleMap.put("CAMPAIGN_LIST_BADGE_SIZE", new APSize(40, 16));
        styleMap.put("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP", 10);
        styleMap.put("DISABLE_CAMPAIGN_BADGE", false);
        styleMap.put("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE", new APSize(56, 16));
        styleMap.put("CAMPAIGN_LIST_COMING_SOON_REWARD_VIEW_OPACITY", 40);
        styleMap.put("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR", "#2685f4");
        styleMap.put("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR", "#ffffff");
        styleMap.put("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR", "#2685f4");
        styleMap.put("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP", 13);
        styleMap.put("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP", 1);
        styleMap.put("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP", 4);
        styleMap.put("COMING_SOON_LAYOUT_BG_COLOR", "#f0f0f0");
        styleMap.put("COMING_SOON_BADGE_COLOR", "#ffffff");
        styleMap.put("COMING_SOON_BADGE_LINE_COLOR", "#999999");
        styleMap.put("COMING_SOON_BADGE_TEXT_COLOR", "#666666");
        styleMap.put("COMING_SOON_BADGE_DESC_TEXT_COLOR", "#999999");
        styleMap.put("COMING_SOON_BADGE_DESC_TEXT_SIZE_DP", 11);
        styleMap.put("FEED_OFFERWALL_BTN_COLOR", "#2685f4");
        styleMap.put("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR", "#2685f4");
        styleMap.put("FEED_OFFERWALL_TOTAL_REWARD_PRE_TEXT_COLOR", "#ffffff");
        styleMap.put("FEED_OFFERWALL_TOTAL_REWARD_TEXT_COLOR", "#ffd200");
        styleMap.put("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_ID", NO_RESOURCE);
        styleMap.put("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_SIZE", new APSize(19, 19));
        styleMap.put("FEED_DETAIL_DIALOG_BTN_COLOR", "#2685f4");
        styleMap.put("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR", "#2685f4");
        styleMap.put("FEED_DETAIL_DIALOG_REWARD_TEXT_COLOR", "#2685f4");
        // dialogs
        styleMap.put("DIALOG_BG_OPACITY", 60);
        styleMap.put("DIALOG_DIVIDER_LR_PADDING", 16);
        styleMap.put("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR", "#2685f4");
        styleMap.put("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR", "#ffffff");
        styleMap.put("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR", "#cccccc");
        styleMap.put("COMMON_DIALOG_BTN_CORNER_ROUND_DP", 4);
        styleMap.put("COMMON_DIALOG_BTN_STROKE_DP", 1);
        styleMap.put("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR", "#2685f4");
        styleMap.put("USE_MATERIAL_STYLE_CAMPAIGN_DIALOG", false);
        styleMap.put("CAMPAIGN_DIALOG_EXCHANGE_BTN_POSITION", false);
        styleMap.put("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR", "#ffffff");
        styleMap.put("CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR", "#f7f7f8");
        styleMap.put("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR", "#ffffff");
        styleMap.put("CAMPAIGN_DIALOG_BOTTOM_DIVIDER_COLOR", "#e1e1e1");
        styleMap.put("CAMPAIGN_DIALOG_APP_ICON_SIZE", new APSize(56, 56));
        styleMap.put("CAMPAIGN_DIALOG_BADGE_SIZE", new APSize(40, 16));
        styleMap.put("CAMPAIGN_DIALOG_BADGE_TEXT_SIZE_DP", 10);
        styleMap.put("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR", "#222222");
        styleMap.put("CAMPAIGN_DIALOG_TITLE_TEXT_SIZE_DP", 16);
        styleMap.put("CAMPAIGN_DIALOG_DESC_TEXT_COLOR", "#555555");
        styleMap.put("CAMPAIGN_DIALOG_DESC_TEXT_SIZE_DP", 13);
        styleMap.put("CAMPAIGN_DIALOG_REWARD_VIEW_SIZE", new APSize(80, 28));
        styleMap.put("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR", "#2685f4");
        styleMap.put("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_SIZE_DP", 13);
        styleMap.put("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR", "#2685f4");
        styleMap.put("CAMPAIGN_DIALOG_REWARD_VIEW_STROKE_DP", 1);
        styleMap.put("CAMPAIGN_DIALOG_REWARD_VIEW_CORNER_ROUND_DP", 4);
        styleMap.put("CAMPAIGN_DIALOG_POSITIVE_BTN_SIZE", new APSize(128, 40));
        styleMap.put("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR", "#2685f4");
        styleMap.put("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_COLOR", "#ffffff");
        styleMap.put("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP", 14);
        styleMap.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_SIZE", new APSize(128, 40));
        styleMap.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR", "#ffffff");
        styleMap.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR", "#555555");
        styleMap.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR", "#cccccc");
        styleMap.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP", 14);
        styleMap.put("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP", 4);
        styleMap.put("CAMPAIGN_DIALOG_BTN_STROKE_DP", 1);
        // popup ad
        styleMap.put("POPUP_AD_TITLE_TEXT_COLOR", "#ffffff");
        styleMap.put("POPUP_AD_TITLE_TEXT_SIZE_DP", 16);
        styleMap.put("POPUP_AD_DESC_TEXT_COLOR", "#dddddd");
        styleMap.put("POPUP_AD_DESC_TEXT_SIZE_DP", 13);
        styleMap.put("POPUP_AD_REWARD_BTN_BG_COLOR", "#2685f4");
        styleMap.put("POPUP_AD_REWARD_BTN_TEXT_COLOR", "#ffffff");
        styleMap.put("PORTRAIT_POPUP_AD_REWARD_CONDITION_ICON_COLOR", "#2685f4");
        styleMap.put("PORTRAIT_POPUP_AD_REWARD_CONDITION_TEXT_COLOR", "#bbbbbb");
        styleMap.put("LANDSCAPE_POPUP_AD_REWARD_CONDITION_ICON_COLOR", "#2685f4");
        styleMap.put("LANDSCAPE_POPUP_AD_REWARD_CONDITION_TEXT_COLOR", "#bbbbbb");
        // reward history dialog
        styleMap.put("ENABLE_REWARD_HISTORY_DIALOG_TOP_BAR_SHADOW", false);
        styleMap.put("REWARD_HISTORY_DIALOG_LR_PADDING", 16);
        styleMap.put("REWARD_HISTORY_DIALOG_TOP_PADDING", 10);
        styleMap.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_BG_COLOR", "#f7f7f8");
        styleMap.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR", "#222222");
        styleMap.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP", 12);
        styleMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR", "#555555");
        styleMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP", 12);
        styleMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR", "#2685f4");
        styleMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP", 12);
        styleMap.put("REWARD_HISTORY_DIALOG_TABLE_DIVIDER_COLOR", "#e1e1e1");
    }

    /**
     * The method is synchronized on the class, so two threads that call it first at the same
     * moment still build only one map. The constructor's defaults are in place before any caller
     * sees the instance.
     */
    public static synchronized StyleConfig getInstance() {
        if (instance == null) instance = new StyleConfig();
        return instance;
    }

    /** Merges the given values over the current ones. */
    public synchronized void putAll(Map<String, Object> values) {
        styleMap.putAll(values);
    }

    /** A number, or a colour as its int (a colour string is parsed). */
    public synchronized int getInt(String key) {
        Object value = styleMap.get(key);
        // A string without a leading # must be a decimal integer, otherwise parseInt throws
        // NumberFormatException.
        if (value instanceof String) {
            String text = (String) value;
            return text.startsWith("#") ? Color.parseColor(text) : Integer.parseInt(text);
        }
        // Any value that is not a string must be a Number. A missing key or a stored null maps to
        // 0 instead of throwing.
        return value == null ? 0 : ((Number) value).intValue();
    }

    /** A text, or a colour as its "#AARRGGBB" string (a colour int is formatted). */
    public synchronized String getString(String key) {
        Object value = styleMap.get(key);
        if (value instanceof Integer && key.endsWith("COLOR")) {
            return String.format("#%08X", (Integer) value);
        }
        // A missing key gives null, not the text "null". A Boolean comes back as "true" or
        // "false".
        return value == null ? null : String.valueOf(value);
    }

    /** A colour as its "#AARRGGBB" string, for Color.parseColor. */
    public String getColor(String key) {
        return getString(key);
    }

    /**
     * A missing key, or any value that is not a Boolean, reads as false.
     */
    public synchronized boolean getBoolean(String key) {
        return Boolean.TRUE.equals(styleMap.get(key));
    }

    /**
     * Returns the stored APSize itself, or null for a missing key. A value of any other type under
     * the key throws ClassCastException.
     */
    public synchronized APSize getSize(String key) {
        return (APSize) styleMap.get(key);
    }

    /** The font set under the key, or null. */
    public synchronized Typeface getTypeface(String key) {
        return (Typeface) styleMap.get(key);
    }
}
