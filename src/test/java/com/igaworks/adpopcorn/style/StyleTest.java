package com.igaworks.adpopcorn.style;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StyleTest {
    @Test
    public void tabInfoSurvivesAnIntent() {
        APOfferwallTabInfo tabInfo = new APOfferwallTabInfo();
        tabInfo.setTabCount(3);
        tabInfo.setStartTabIndex(1);
        tabInfo.setTabTitle("뉴스", "참여하기", "쇼핑", "", "");
        tabInfo.setTabType(10, 8, 9, 0, -1);
        Intent intent = new Intent().putExtra("offerwallTabInfo", tabInfo);

        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        APOfferwallTabInfo read = (APOfferwallTabInfo) Intent.CREATOR.createFromParcel(parcel)
                .getSerializableExtra("offerwallTabInfo");
        parcel.recycle();

        assertEquals(3, read.getTabCount());
        assertEquals(1, read.getStartTabIndex());
        assertEquals("참여하기", read.getTabTitle(1));
        assertEquals(9, read.getTabType(2));
    }

    @Test
    public void colourStoredAsIntIsReadAsColourString() {
        HashMap<String, Object> style = new HashMap<>();
        style.put("TOP_BAR_BG_COLOR", Color.parseColor("#4b469c"));
        style.put("CAMPAIGN_LIST_DIVIDER_COLOR", "#80e1e1e1");
        ApStyleManager.setCustomOfferwallStyle(style);

        assertEquals("#FF4B469C", StyleConfig.getInstance().getString("TOP_BAR_BG_COLOR"));
        assertEquals(Color.parseColor("#4b469c"), StyleConfig.getInstance().getInt("TOP_BAR_BG_COLOR"));
        assertEquals(Color.parseColor("#80e1e1e1"), StyleConfig.getInstance().getInt("CAMPAIGN_LIST_DIVIDER_COLOR"));
    }
}
