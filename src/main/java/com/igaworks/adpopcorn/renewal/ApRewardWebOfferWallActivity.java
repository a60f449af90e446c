/*
 * Hosts the web offerwall screen. onCreate reads the page type from the intent, plus an open URL
 * only for type 2. Unlike the native activity, it builds and attaches the web layout even on a
 * restart, and onResume then finishes that instance. Back presses go to the layout first, and the
 * activity closes only when the layout agrees.
 */
package com.igaworks.adpopcorn.renewal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.renewal.layout.web.ApRewardWebOfferWallLayout;

public class ApRewardWebOfferWallActivity extends Activity {

	private Context context;

	private ApRewardWebOfferWallLayout webLayout;

	private AdPopcornManager offerwallManager;
	
	private final String logTag = "ApRewardWebOfferWallActivity";
	
	private boolean appRestart = false;
	private int webPageType = 0;
	
	@Override
	public void onBackPressed() {

		try {
			if (webLayout != null) {
				// A true result finishes the activity, reports the close and suppresses the
				// animation. A false result consumes the press, and a null layout makes back do
				// nothing.
				if (webLayout.onBackPressed()) {
					super.onBackPressed();

					if ( offerwallManager != null )
						offerwallManager.notifyOfferWallClosed(null);

					overridePendingTransition(0, 0);
				}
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
			// Stays empty unless the page type is 2.
			String openURL = "";

			if(savedInstanceState != null)
			{
				appRestart = savedInstanceState.getBoolean("app_restart", false);
				Logger.log(context, logTag, "savedInstanceState >> app_restart : "+appRestart, 3);
			}
				
			if(!appRestart)
			{
				Intent intent = getIntent();
				
				webPageType = intent.getIntExtra("offerwallWebPageType", 0);
				
				if(webPageType == 2)
					openURL = intent.getStringExtra("offerwallOpenURL");
				
				getWindow().getDecorView().setBackgroundColor(0x00000000);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				
				offerwallManager = AdPopcornManager.getInstance(context);		
				AdPopcornManager.checkEnvironment(this);
				// The orientation result is discarded here; nothing in this activity stores it.
				offerwallManager.isLandscape(this);
			}
			
			boolean using_flag_show_When_locked = PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);

			if(using_flag_show_When_locked)
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED );
				
			// Also runs on a restart, where webPageType keeps its default of 0 and openURL stays
			// empty.
			webLayout = new ApRewardWebOfferWallLayout(this);
			webLayout.setOfferwallActivity(this, this);
			webLayout.initOfferwallLayout(webPageType, openURL);
			
			setContentView(webLayout);
		} catch ( Exception e) {
			Logger.log(context, logTag, "onCreate Exception", 3);
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		try {
			offerwallManager.flushActions();
		} catch (Exception e) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		try {
			// finish() does not return early, so webLayout.onResume still runs on a restarted
			// instance.
			if (appRestart)
				finish();
			
			if (webLayout != null)
				webLayout.onResume();
		} catch (Exception e) {

		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			// Pending rewards are processed only by an instance that was not recreated from saved
			// state.
			if (!appRestart){
				if(offerwallManager != null)
					offerwallManager.processPendingRewards(false);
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
