package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesAreStoredUnderTheCallersFileAndKey() {
        PreferenceStore.getInstance().put(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", true);
        PreferenceStore.getInstance().put(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", 0);
        PreferenceStore.getInstance().put(context, "adpopcorn_sdk_flag", "no_ad_landingurl", "https://landing.example");

        assertTrue(context.getSharedPreferences("adpopcorn_sdk_flag", Context.MODE_PRIVATE)
                .getBoolean("use_flag_show_When_locked_sp", false));
        assertEquals(0, context.getSharedPreferences("adpopcorn_splash_reward_sp", Context.MODE_PRIVATE)
                .getInt("adpopcorn_splash_reward_imp_day", -1));
        assertEquals("https://landing.example",
                PreferenceStore.getInstance().getString(context, "adpopcorn_sdk_flag", "no_ad_landingurl", null));
    }

    @Test
    public void completedMarksLastUntilTheListIsLoadedAgain() {
        PreferenceStore store = PreferenceStore.getInstance();
        store.markCampaignCompleted(context, "campaign-1");
        assertTrue(store.isCampaignCompleted(context, "campaign-1"));
        store.clearCampaignCache(context);
        assertFalse(store.isCampaignCompleted(context, "campaign-1"));
    }
}
