package com.igaworks.adpopcorn;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences, read and written by file and key as the callers name them, plus the
 * marks the offerwalls keep per campaign:
 * - completed campaigns (file adpopcorn_completed_campaign_sp, key = campaign key), left out of the
 *   lists until the first list page is loaded again;
 * - viewed news and webtoons (files adpopcorn_news_sp / adpopcorn_webtoon_sp, key = content id),
 *   cleared with the daily reset of those files;
 * - popup ads the user chose not to see again (adpopcorn_popup_ad_sp, key = campaign key).
 */
public class PreferenceStore {
    private static final String COMPLETED_CAMPAIGN_FILE = "adpopcorn_completed_campaign_sp";
    private static final String NEWS_FILE = "adpopcorn_news_sp";
    private static final String WEBTOON_FILE = "adpopcorn_webtoon_sp";
    private static final String POPUP_AD_FILE = "adpopcorn_popup_ad_sp";

    private static PreferenceStore instance;

    /**
     * Synchronized lazy creation, so at most one instance exists. It holds no state; every call
     * opens the named file again.
     */
    public static synchronized PreferenceStore getInstance() {
        if (instance == null) instance = new PreferenceStore();
        return instance;
    }

    private SharedPreferences prefs(Context context, String file) {
        // Each file is opened with MODE_PRIVATE, so only this app can read it.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** Stores a String, Integer, Long or Boolean value under its own type. */
    public void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        // A null value goes to putString(key, null), which removes the key. Any other type, such
        // as Float or Double, is stored as its toString() text.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply() writes to disk in the background. Reads in this process see the new value at
        // once.
        editor.apply();
    }

    public String getString(Context context, String file, String key, String defValue) {
        // A key stored under another type makes the typed getters throw ClassCastException.
        // Callers must read a key with the type it was written with.
        return prefs(context, file).getString(key, defValue);
    }

    public void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public int getInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public long getLong(Context context, String file, String key, long defValue) {
        return prefs(context, file).getLong(key, defValue);
    }

    public void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public void clear(Context context, String file) {
        // Removes every key of this one file and leaves the other files alone.
        prefs(context, file).edit().clear().apply();
    }

    public void markCampaignCompleted(Context context, String campaignKey) {
        putBoolean(context, COMPLETED_CAMPAIGN_FILE, campaignKey, true);
    }

    public boolean isCampaignCompleted(Context context, String campaignKey) {
        return getBoolean(context, COMPLETED_CAMPAIGN_FILE, campaignKey, false);
    }

    /** Drops the completed marks when the list is loaded from its first page again. */
    public void clearCampaignCache(Context context) {
        clear(context, COMPLETED_CAMPAIGN_FILE);
    }

    public void saveNewsId(Context context, String newsId) {
        putBoolean(context, NEWS_FILE, newsId, true);
    }

    public boolean isNewsHidden(Context context, String newsId) {
        return getBoolean(context, NEWS_FILE, newsId, false);
    }

    /** Daily reset of the news file (the caller then stores the new day). */
    public void resetNewsData(Context context) {
        clear(context, NEWS_FILE);
    }

    public void markWebtoonViewed(Context context, String webtoonId) {
        putBoolean(context, WEBTOON_FILE, webtoonId, true);
    }

    public boolean isWebtoonHidden(Context context, String webtoonId) {
        return getBoolean(context, WEBTOON_FILE, webtoonId, false);
    }

    /** Daily reset of the webtoon file (the caller then stores the new day). */
    public void resetWebtoonData(Context context) {
        clear(context, WEBTOON_FILE);
    }

    public void hidePopupAd(Context context, String campaignKey) {
        putBoolean(context, POPUP_AD_FILE, campaignKey, true);
    }
}
