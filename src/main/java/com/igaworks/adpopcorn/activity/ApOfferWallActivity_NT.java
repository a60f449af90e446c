package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.OfferWallLayout;
import com.igaworks.adpopcorn.OfferWallLayout2;
import com.igaworks.adpopcorn.OfferwallLayout;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.StyleConfig;

import java.util.ArrayList;

/**
 * Hosts the media partner offerwalls that AdpopcornExtension opens. The style key
 * OFFERWALL_CUSTOM_MEDIA_MODE picks the layout: 1 ONE store (OfferwallLayout), 2 TPMN
 * (OfferWallLayout), 3 Lotte Members (OfferWallLayout2). Like ApRewardOfferWallActivity, an
 * instance recreated from saved state builds no layout and closes itself in onResume.
 */
public class ApOfferWallActivity_NT extends Activity {

	private Context context;
	private AdPopcornManager offerwallManager;
	private final String logTag = "ApOfferWallActivity_NT";

	private OfferwallLayout onestoreLayout;
	private OfferWallLayout tpmnLayout;
	private OfferWallLayout2 lotteLayout;
	private APOfferwallTabInfo tabInfo;

	private boolean appRestart;
	private boolean landscapeMode;
	private int offerwallType;
	private String appKey;
	private String hashKey;

	@Override
	public void onBackPressed() {
		// Each layout tells the manager that the offerwall closed and finishes this activity.
		try {
			if (onestoreLayout != null) {
				onestoreLayout.close();
			} else if (tpmnLayout != null) {
				tpmnLayout.closeOfferWall();
			} else if (lotteLayout != null) {
				lotteLayout.closeOfferWall();
			} else {
				super.onBackPressed();
			}
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			landscapeMode = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
			Logger.log(context, logTag, "onConfigurationChanged landscapeMode : " + landscapeMode, 3);
			if (onestoreLayout != null) {
				onestoreLayout.setApOfferWallOrientation(landscapeMode);
				onestoreLayout.reloadForConfiguration(newConfig);
			} else if (tpmnLayout != null) {
				tpmnLayout.setApOfferWallOrientation(landscapeMode);
				tpmnLayout.handleConfigurationChange(newConfig);
			} else if (lotteLayout != null) {
				lotteLayout.setApOfferWallOrientation(landscapeMode);
				lotteLayout.refreshForConfiguration(newConfig);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appRestart = false;
		context = this;

		try {
			if (savedInstanceState != null) {
				appRestart = savedInstanceState.getBoolean("app_restart", false);
				Logger.log(context, logTag, "savedInstanceState >> app_restart : " + appRestart, 3);
			}

			if (!appRestart) {
				Intent intent = getIntent();

				offerwallType = intent.getIntExtra("offerwallType", 0);
				tabInfo = (APOfferwallTabInfo) intent.getSerializableExtra("offerwallTabInfo");
				// The opener sends its own orientation only when it is an Activity; otherwise this
				// activity's orientation is used.
				int orientation = intent.getIntExtra("offerwallOrientation", getResources().getConfiguration().orientation);
				landscapeMode = orientation == Configuration.ORIENTATION_LANDSCAPE;

				getWindow().getDecorView().setBackgroundColor(0x00000000);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

				offerwallManager = AdPopcornManager.getInstance(context);
				int mediaMode = StyleConfig.getInstance().getInt("OFFERWALL_CUSTOM_MEDIA_MODE");
				Logger.log(context, logTag, "onCreate mediaMode : " + mediaMode + ", offerwallType : " + offerwallType, 3);

				// Tab info is set before the type, since setOfferwallType reads the first tab.
				if (mediaMode == 1) {
					appKey = intent.getStringExtra("offerwallAppKey");
					hashKey = intent.getStringExtra("offerwallHashKey");
					ArrayList<String> filterList = intent.getStringArrayListExtra("offerwallFilterCampaignList");
					onestoreLayout = new OfferwallLayout(context);
					onestoreLayout.setApOfferWallOrientation(landscapeMode);
					onestoreLayout.setTabOfferwallInfo(tabInfo);
					onestoreLayout.setOfferwallType(offerwallType);
					onestoreLayout.setOfferwallActivity(this);
					onestoreLayout.setCustomViewMode(false);
					onestoreLayout.setFilterCampaignKeyList(filterList);
					setContentView(onestoreLayout);
					onestoreLayout.init(false, false);
				} else if (mediaMode == 2) {
					tpmnLayout = new OfferWallLayout(context);
					tpmnLayout.setApOfferWallOrientation(landscapeMode);
					tpmnLayout.setTabOfferwallInfo(tabInfo);
					tpmnLayout.setOfferwallType(offerwallType);
					tpmnLayout.setOfferwallActivity(this);
					setContentView(tpmnLayout);
					tpmnLayout.initialize();
				} else if (mediaMode == 3) {
					lotteLayout = new OfferWallLayout2(context);
					lotteLayout.setApOfferWallOrientation(landscapeMode);
					lotteLayout.setTabOfferwallInfo(tabInfo);
					lotteLayout.setOfferwallType(offerwallType);
					lotteLayout.setOfferwallActivity(this);
					lotteLayout.setCustomViewMode(false);
					setContentView(lotteLayout);
					lotteLayout.setupOfferWall(false, false);
				} else {
					// No partner mode is set, so there is nothing to show.
					finish();
				}
			}
		} catch (Exception e) {
			Logger.log(context, logTag, "onCreate Exception", 3);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			if (offerwallManager != null)
				offerwallManager.flushActions();
		} catch (Exception e) {

		}
	}

	/**
	 * The walls load on every resume, so a return from a campaign shows its new state. An open
	 * detail dialog is kept by the layouts instead of reloading.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {
			if (appRestart) {
				finish();
			} else if (onestoreLayout != null) {
				onestoreLayout.loadOfferwall(appKey, hashKey);
			} else if (tpmnLayout != null) {
				tpmnLayout.checkUserAgreement();
			} else if (lotteLayout != null) {
				lotteLayout.startOfferWall(false);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			if (!appRestart && offerwallManager != null)
				offerwallManager.processPendingRewards(false);

			if (onestoreLayout != null) {
				onestoreLayout.onDestroy();
			} else if (tpmnLayout != null) {
				tpmnLayout.release();
			} else if (lotteLayout != null) {
				lotteLayout.release();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		try {
			outState.putBoolean("app_restart", true);
		} catch (Exception e) {

		}
	}
}
