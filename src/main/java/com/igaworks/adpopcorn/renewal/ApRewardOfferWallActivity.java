/*
 * Hosts the native offerwall screen. onCreate reads the offerwall type, tab info and media number
 * from the intent and builds the standard layout for media number 0 or the custom layout for 4 or
 * 5. The pause, resume, configuration and destroy callbacks forward to whichever layout exists,
 * checking the standard one first. The app_restart flag written in onSaveInstanceState makes a
 * recreated instance skip setup, finish on resume and skip pending-reward processing. Exceptions
 * in every lifecycle method are caught.
 */
package com.igaworks.adpopcorn.renewal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.igaworks.adpopcorn.AdPopcornManager;
import com.igaworks.adpopcorn.Logger;
import com.igaworks.adpopcorn.PreferenceStore;
import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;
import com.igaworks.adpopcorn.renewal.layout.custom.ApRewardCustomOfferWallLayout;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;

public class ApRewardOfferWallActivity extends Activity {
	
	private Context context;
	private AdPopcornManager offerwallManager;
	private final String logTag = "ApRewardOfferWallActivity";
	
	private ApRewardOfferWallLayout offerwallLayout;
	private ApRewardCustomOfferWallLayout customOfferwallLayout;
	private APOfferwallTabInfo tabInfo;
	
	/**
	 * True only for an instance recreated from a Bundle that onSaveInstanceState filled.
	 */
	private boolean appRestart;
	private boolean landscapeMode;
	private int offerwallType;
	private int customMediaNo;
	
	@Override
	public void onBackPressed() {
		// The default back handling finishes the activity first. Closing is then reported with a
		// null argument and the exit animation is suppressed.
		super.onBackPressed();
		try {

			if (offerwallManager != null) 
				offerwallManager.notifyOfferWallClosed(null);

			overridePendingTransition(0, 0);
		} catch (Exception e) {

		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			if (offerwallLayout != null) {
				// Orientation is read again from the manager and pushed to the active layout
				// before the new configuration is passed on.
				landscapeMode = offerwallManager.isLandscape(this);
				Logger.log(context, logTag, "onConfigurationChanged landscapeMode : " + landscapeMode, 3);
				offerwallLayout.setApOfferWallOrientation(landscapeMode);
				offerwallLayout.onCustomConfigurationChanged(newConfig);
			} else if (customOfferwallLayout != null) {
				landscapeMode = offerwallManager.isLandscape(this);
				Logger.log(context, logTag, "onConfigurationChanged landscapeMode : " + landscapeMode, 3);
				customOfferwallLayout.setApOfferWallOrientation(landscapeMode);
				customOfferwallLayout.onCustomConfigurationChanged(newConfig);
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
				
			// On a restart, no layout is built and the manager stays unset; onResume then finishes
			// the instance.
			if (!appRestart) {

				Intent intent = getIntent();
				
				offerwallType = intent.getIntExtra("offerwallType", 0);
				tabInfo = (APOfferwallTabInfo)intent.getSerializableExtra("offerwallTabInfo");
				customMediaNo = intent.getIntExtra("offerwallCustomMediaNo", 0);
	
				// Sets a transparent window background and turns on hardware acceleration before
				// any layout is attached.
				getWindow().getDecorView().setBackgroundColor(0x00000000);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	
				offerwallManager = AdPopcornManager.getInstance(context);		
				AdPopcornManager.checkEnvironment(this);
				landscapeMode = offerwallManager.isLandscape(this);

				// Media number 0 selects the standard layout and 4 or 5 the custom one; any other
				// value, such as 3, leaves the activity with no content view and both layouts
				// null.
				if ( customMediaNo == 0 ) {
					offerwallLayout = new ApRewardOfferWallLayout(context);
					offerwallLayout.setApOfferWallOrientation(landscapeMode);
					offerwallLayout.setTabOfferwallInfo(tabInfo);
					offerwallLayout.setOfferwallType(offerwallType);
					offerwallLayout.setOfferwallActivity(this);
					// Both branches attach the layout before setting the view mode and calling
					// initOfferwallLayout, and they keep the same order.
					setContentView(offerwallLayout);					
					offerwallLayout.setCustomViewMode(false);
					offerwallLayout.initOfferwallLayout(false, false);

				} else if ( customMediaNo == 4 || customMediaNo == 5 ) {
					// media numbers 4 and 5 use the custom offerwall layout
					customOfferwallLayout = new ApRewardCustomOfferWallLayout(context);
					customOfferwallLayout.setCustomMediaNo( customMediaNo );
					customOfferwallLayout.setApOfferWallOrientation(landscapeMode);
					customOfferwallLayout.setTabOfferwallInfo(tabInfo);
					customOfferwallLayout.setOfferwallType(offerwallType);
					customOfferwallLayout.setOfferwallActivity(this);
					setContentView(customOfferwallLayout);
					customOfferwallLayout.setCustomViewMode(false);
					customOfferwallLayout.initOfferwallLayout(false, false);
				}
			}
			
			// Read on every create, restarts included, and false when the preference is absent.
			boolean using_flag_show_When_locked = PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);

			if ( using_flag_show_When_locked )
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED );

			
		} catch ( Exception e) {
			Logger.log(context, logTag, "onCreate Exception", 3);
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		try {
			// Pending actions are flushed before the layout is paused.
			offerwallManager.flushActions();

			if (offerwallLayout != null) {
				offerwallLayout.pause();
			} else if (customOfferwallLayout != null) {
				customOfferwallLayout.pause();
			}

		} catch (Exception e) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		try {
			// A restarted instance closes instead of rebuilding its screen.
			if (appRestart)
				finish();
			else {
				if (offerwallLayout != null) {
					offerwallLayout.resume(false);
				} else if (customOfferwallLayout != null) {
					customOfferwallLayout.resume(false);
				}

			}
		} catch (Exception e) {

		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			// Pending rewards are processed only by an instance that went through full setup,
			// while layout teardown runs in either case.
			if (!appRestart) {
				if ( offerwallManager != null )
					offerwallManager.processPendingRewards(false);
			}
			
			if (offerwallLayout != null) {
				offerwallLayout.destroy();
			} else if (customOfferwallLayout != null) {
				customOfferwallLayout.destroy();
			}

		} catch (Exception e) {

		}
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		try {
			// Written on every save, so any recreation from this Bundle counts as a restart.
			outState.putBoolean("app_restart", true);
		} catch (Exception e) {

		}
	}
}
