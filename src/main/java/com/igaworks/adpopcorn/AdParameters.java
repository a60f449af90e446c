/*
 * Collects device, locale, identity and flag values for an ad server request and serializes them
 * either as a URL query string or as a JSON object. The constructor starts AdIdThread, which
 * obtains an advertising id asynchronously, or reads it from the "adpopcorn_parameter" preferences
 * after a null result or a 3-second timeout. It then restores or derives the user number and sets
 * done. In the callback path it also runs initialize to compute the three sign flags and the
 * timestamp. buildQueryString and buildParams read these shared fields and refresh many of them
 * from the device on each call. Callers can poll isDone to learn whether the id work has finished.
 * The buildParamsWith helpers add one key to the JSON that buildParams produces.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.igaworks.adpopcorn.cores.common.APUpdateLog;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdParameters {
	// 서버에 전달되는 파라미터 이름과 관련된 상수 목록
	private final String appKeyParam = "app_key";
    private final String usnParam = "usn";
    private final String adidParam = "adid";
    private final String networkParam = "network";
    private final String carrierParam = "carrier";
    private final String modelParam = "model";
    private final String manufacturerParam = "manufacturer";
    private final String osVersionParam = "os_version";
    private final String sdkVersionParam = "sdk_version";
    private final String widthParam = "width";
    private final String heightParam = "height";
    private final String countryParam = "country";
    private final String languageParam = "language";
    private final String useGoogleAccountParam = "use_google_account";
    private final String googleAccountListParam = "google_account_list";
    private final String hasOneStoreParam = "has_one_store";
    private final String oneStoreAccountListParam = "one_store_account_list";
    private final String utcOffsetParam = "utc_offset";
    private final String pageIdxParam = "page_idx";
    private final String participatedCkeyParam = "participated_ckey";
    private final String platformParam = "platform";
    private final String marketParam = "market";
    private final String androidOptOutEnabledParam = "android_opt_out_enabled";
    private final String ageParam = "age";
    private final String genderParam = "gender";
    private final String sign1Param = "sign_1";
    private final String sign2Param = "sign_2";
    private final String sign3Param = "sign_3";    
    private final String timestampParam = "timestamp";
    private final String imeiSha1Param = "imei_sha1";    
    private final String installerParam = "installer";

    // 그 이외의 파라미터 조합
    private final String buildTargetVersionParam = "build_target_version";

    // 파라미터를 담는 변수들
    private Map<String, String> extraParams = new HashMap<String, String>();       // Extra 영역에 들어가는 파라미터들
    /**
     * While empty, buildQueryString returns "ERROR" and buildParams returns null.
     */
    private String appKey = "";
    private String usn = "";
    private String adid = "";
    private String network = "";
    private String carrier = "";
    private String model = "";
    private String manufacturer = "";
    private String osVersion = "";
    private String sdkVersion = APUpdateLog.SDK_VERSION;
    /**
     * Set through setParameter("igaworks_test_country", ...). When non-empty it is sent instead of
     * the locale country.
     */
    private String countryOverride = "";
    private boolean useGoogleAccount = false;
    private String googleAccountListStr = "";
    /**
     * Starts true and is sent unchanged unless setHasOneStore changes it.
     */
    private boolean hasOneStore = true;
    private String oneStoreAccountListStr = "";
    private float utcOffset;
    private String market = "";
    private String age = "";
    private String gender = "";
    /**
     * Starts true until AdIdThread stores the callback value. Both fallback paths read the cached
     * flag with a default of false.
     */
    private boolean optOutEnabled = true;
    private String installer = "";    
    

    /**
     * Replaced by a new empty array on every buildParams call.
     */
    private JSONArray googleAccounts;
    private JSONArray oneStoreAccounts;

    /**
     * Stored by setHashKey or setParameter and returned by getHashKey; neither builder sends it.
     */
    private String hashKey = "";
    
    /**
     * Sent as sign_1 to sign_3. They stay false until initialize runs.
     */
    private boolean sign1 = false;
    private boolean sign2 = false;
    private boolean sign3 = false;
    
    /**
     * Unix time in seconds, written by initialize; it stays 0 when initialize has not run.
     */
    private long timestamp;

    // 플래그 변수들
    private boolean ready = false;          // 파라미터 Object가 Ready인지 여부
    private boolean done = false;           // 파라미터 Object가 Initialize done인지 여부
    /**
     * Guards initialize so that a call arriving while another is running returns without doing
     * anything.
     */
    private boolean busy = false;           // 파라미터 Object가 Initialize하고 있는 상태인지 여부

    private final int hourInMillis = 3600000;
	
	/**
	 * Resolves the advertising id off the calling thread, then marks the parameters done.
	 */
	public class AdIdThread extends Thread {
		private final String tag = "ADIDThread";
		/**
		 * Cleared by the callback, so the timeout task applies its fallback only if no result has
		 * arrived within 3 seconds.
		 */
		private boolean waiting = true;
		private Context context;

		public AdIdThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			super.run();
			
			try {
				// A request is made only while adid is empty. Otherwise done is set at once,
				// without calling initialize.
				if(getAdid() == null || getAdid().length() < 1){
					
					// The returned object decides whether the timeout timer is armed; the result
					// itself arrives later through onResult.
					Object tmpAdInfoCallback = AdIdRequester.getInstance(this.context).request(this.context, new AdIdClient.AdIdCallback() {
						@Override
						public void onResult(AdIdClient.AdIdResult param) {
							waiting = false;
							PreferenceStore prefStore = PreferenceStore.getInstance();
							// A non-null result is cached in preferences, so later fallbacks and
							// buildParams can reuse the id and the opt-out flag.
							if (param != null) {
								setAdid(param.getAdid());

								setOptOutEnabled(param.isOptOutEnabled());

								Logger.log(context, tag, "AdInfo onResult, adid : " + param.getAdid() + ", optOutEnabled : " + isOptOutEnabled(), 3);
								prefStore.putString(context, "adpopcorn_parameter", "google_ad_id", getAdid());

								prefStore.putBoolean(context, "adpopcorn_parameter", "optout_enabled", isOptOutEnabled());

								// The stored user number is restored first; the adid becomes the
								// user number only if none was restored.
								AdPopcornManager.getInstance(context).restoreUsn(context);
								if (getUsn() == null || getUsn().equals(""))
									AdPopcornManager.getInstance(context).updateUsn(getAdid());
								
							} else {
								// With a null result, the previously cached id and opt-out flag
								// are used, with "" and false as defaults.
								try {
									Logger.log(context, tag, "AdInfo onResult, adInfo is null", 3);
									setAdid(prefStore.getString(context, "adpopcorn_parameter", "google_ad_id", ""));

									setOptOutEnabled(prefStore.getBoolean(context, "adpopcorn_parameter", "optout_enabled", false));

									AdPopcornManager.getInstance(context).restoreUsn(context);
									if (getUsn() == null || getUsn().equals(""))
										AdPopcornManager.getInstance(context).updateUsn(getAdid());
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
							// Runs in both branches, so sign flags and timestamp are computed
							// before done becomes true.
							initialize(context, getAdid());
							setDone(true);
						}
					});
					
					// The 3000 ms timer is scheduled only when request returned null.
					if(tmpAdInfoCallback == null){
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								// This path loads the cached values and sets done but does not
								// call initialize, so the sign flags and timestamp keep their
								// current values.
								if (waiting) {
									try {
										Logger.log(context, tag, "AdInfo timeout", 3);
										PreferenceStore prefStore = PreferenceStore.getInstance();
										setAdid(prefStore.getString(context, "adpopcorn_parameter", "google_ad_id", ""));

										setOptOutEnabled(prefStore.getBoolean(context, "adpopcorn_parameter", "optout_enabled", false));

										AdPopcornManager.getInstance(context).restoreUsn(context);
										if (getUsn() == null || getUsn().equals(""))
											AdPopcornManager.getInstance(context).updateUsn(getAdid());

									} catch (Exception e) {
										e.printStackTrace();
									}
									setDone(true);
								}
							}
						}, 3000);
					}
				}else{
					setDone(true);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Returns immediately; done is false until AdIdThread reaches one of its setDone(true) calls.
     */
    public AdParameters(Context context) {
        setDone(false);
        AdIdThread adIdThread = new AdIdThread(context);
        adIdThread.start();
    }

    /**
     * sign1 starts true, so an exception, an empty adid or a failed AppKeyValidator check all
     * leave it true. sign1 is false only when AppKeyValidator.isValid returns true for a non-empty
     * adid.
     */
    public void initialize(Context context, String adid) {
        // 이미 초기화 중인 경우 건너뜀
        if (!busy) {
            busy = true;
            sign1 = true;
            try {
            	if (adid != null && adid.length() > 0) {
            		AdPopcornManager.getInstance(context).restoreUsn(context);
            		if (getUsn() == null || getUsn().equals(""))
            			AdPopcornManager.getInstance(context).updateUsn(adid);
            		sign1 = !AppKeyValidator.isValid(context, adid);
            	} else {
            		sign1 = true;
            	}
            } catch(Exception e) {
            }
            // These two checks run even when the adid step throws, because the catch above
            // swallows the exception.
            sign2 = OptInChecker.check(context);
            sign3 = RootDetector.isRooted(context);
            // Milliseconds are divided down to whole seconds, e.g. 1700000000123 becomes
            // 1700000000.
            timestamp = System.currentTimeMillis()/1000;
            busy = false;
        }
    }

    // 서버 전달용 파라미터 세팅 - 개별 파라미터 URL Query String
    public String buildQueryString(Context context) {
        // Callers must check for the literal "ERROR" before using the result.
        if (appKey == null || appKey.length() == 0) {
            // AppKey가 세팅되지 않음. ERROR 리턴
            return "ERROR";
        } else {
            // Apart from carrier, values are appended without URL encoding.
            String queryString = appKeyParam + "=" + appKey;
                if (usn == null || usn.length() == 0) {
                    queryString += "&" + usnParam + "=";
                } else {
                    queryString += "&" + usnParam + "=" + getUsn();
                }

            // When the in-memory adid is empty, the value cached by AdIdThread is read straight
            // from the "adpopcorn_parameter" preference file. A missing entry or an exception
            // yields an empty adid= entry.
            if (adid != null && adid.length() > 0) {
                queryString += "&" + adidParam + "=" + adid;
            } else {
                try {
					SharedPreferences setting = context.getSharedPreferences("adpopcorn_parameter", 0);
					String adidFromPrefs = setting.getString("google_ad_id", "");
                    if (adidFromPrefs != null && adidFromPrefs.length() > 0) {                    	
                        queryString += "&" + adidParam + "=" + adidFromPrefs;
                        
                    } else {                    	
                        queryString += "&" + adidParam + "=";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    queryString += "&" + adidParam + "=";
                }
            }

            // Network 구분자 세팅
            try {
                // If the lookup throws, the previously stored network value is sent.
                setNetwork(NetworkUtil.getNetworkType(context));
            } catch (Exception e) {
            }
            queryString += "&" + networkParam + "=" + network;

            // Carrier 구분자 세팅
            try {
                // carrier is refreshed from the operator name on each call; an empty or null name
                // becomes "unknown".
                TelephonyManager telemamanger = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telemamanger != null) {
                    carrier = telemamanger.getNetworkOperatorName();
                }
                if(carrier == null || carrier.equalsIgnoreCase("")) {
                    carrier = "unknown";
                }
            } catch (Exception e) {
            }
            // The one-argument URLEncoder.encode uses the platform default charset, e.g. "My
            // Carrier" becomes "My+Carrier". The encoded text is stored back into the field.
            carrier = URLEncoder.encode(carrier);
            queryString += "&" + carrierParam + "=" + carrier;

            // Model 구분자 세팅
            String _model = android.os.Build.MODEL;
            // An empty build value leaves the previous model in place, which starts as "".
            if(_model != null && !_model.equalsIgnoreCase("")) {
                model = _model;
            }
            queryString += "&" + modelParam + "=" + model;

            // Manufacturer 구분자 세팅
            String _manufacturer = android.os.Build.MANUFACTURER;
            if(_manufacturer != null && !_manufacturer.equalsIgnoreCase("")) {
                manufacturer = _manufacturer;
            }
            queryString += "&" + manufacturerParam + "=" + manufacturer;

            // OSVersion 구분자 세팅
            String _osVersion = android.os.Build.VERSION.RELEASE;
            if(_osVersion != null && !_osVersion.equalsIgnoreCase("")) {
                osVersion = _osVersion;
            }
            queryString += "&" + osVersionParam + "=a_" + osVersion;

            // SDKVersion 구분자 세팅
            queryString += "&" + sdkVersionParam + "=" + sdkVersion;

            // Width & Height 구분자 세팅
            Display display = NetworkUtil.getDisplay(context);
            // Both sizes come from the Display that NetworkUtil.getDisplay returns.
            queryString += "&" + widthParam + "=" + display.getWidth();
            queryString += "&" + heightParam + "=" + display.getHeight();

            // Country & Language 구분자 세팅
            Locale locale = Locale.getDefault();
            // The override wins whenever it is non-empty; otherwise the default locale's country
            // code is sent, which may be empty.
            queryString += "&" + countryParam + "=" + ((countryOverride != null && countryOverride.length() > 0) ? countryOverride : locale.getCountry());
            queryString += "&" + languageParam + "=" + locale.getLanguage();

            // Google 계정 관련 파라미터 세팅
            queryString += "&" + useGoogleAccountParam + "=" + useGoogleAccount;
            // use_google_account is appended before this reset, so the query carries the flag as
            // it was before resetGoogleAccountList cleared it.
            queryString += "&" + googleAccountListParam + "=" + resetGoogleAccountList(context);

            // OneStore 계정 관련 파라미터 세팅
            queryString += "&" + hasOneStoreParam + "=" + hasOneStore;
            // Always appends an empty value, because resetOneStoreAccountList returns "".
            queryString += "&" + oneStoreAccountListParam + "=" + resetOneStoreAccountList(context);

            // UTC 오프셋 세팅
            queryString += "&" + utcOffsetParam + "=" + getUtcOffset();

            // Market 구분자 설정
            queryString += "&" + marketParam + "=" + market;

            // ADID opt-out flag
            queryString += "&" + androidOptOutEnabledParam + "=" + optOutEnabled;

            queryString += "&" + platformParam + "=" + "android";
            
            // Age and gender are reloaded from preferences on every call, and each key is left out
            // entirely when its stored value is empty.
            loadAge(context);
            if(age != null && age.length() > 0) {
                queryString += "&" + ageParam + "=" + age;
            }
            
            loadGender(context);
            if(gender != null && gender.length() > 0) {
                queryString += "&" + genderParam + "=" + gender;
            }
            
            queryString += "&" + sign1Param + "=" + sign1;
            queryString += "&" + sign2Param + "=" + sign2;
            queryString += "&" + sign3Param + "=" + sign3;
            queryString += "&" + timestampParam + "=" + timestamp;
            
            // If the installer is null, string concatenation appends the text "null".
            queryString += "&" + installerParam + "=" + loadInstaller(context);
            queryString += "&" + buildTargetVersionParam + "=" + TextStyler.getBuildTargetVersion(context);
            
            return queryString;
        }
    }

    // 서버 전달용 파라미터 세팅 - JSON 형태의 Object
    public JSONObject buildParams(Context context) {
        // Returns null when appKey is empty. Any exception thrown while filling the object is
        // swallowed, and the partly filled object is returned.
        JSONObject params = new JSONObject();
        try {
            if (appKey == null || appKey.length() == 0) {
                // AppKey가 세팅되지 않음. null 리턴
                return null;
            } else {
                params.put(appKeyParam, appKey);
                    if (usn == null || usn.length() == 0) {
                        params.put(usnParam, "");
                    } else {
                        params.put(usnParam, getUsn());
                    }

                    if (adid != null && adid.length() > 0) {
                        params.put(adidParam, adid);
                    } else {
                        try {
                            SharedPreferences setting = context.getSharedPreferences("adpopcorn_parameter", 0);
                            String adidFromPrefs = setting.getString("google_ad_id", "");
                            if (adidFromPrefs != null && adidFromPrefs.length() > 0) {
                                params.put(adidParam, adidFromPrefs);
                            } else {
                                params.put(adidParam, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            params.put(adidParam, "");
                        }
                    }

                // Network 구분자 세팅
                try {
                	setNetwork(NetworkUtil.getNetworkType(context));
                } catch (Exception e) {
                }
                params.put(networkParam, network);

                // Carrier 구분자 세팅
                try {
                    TelephonyManager telemamanger = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telemamanger != null) {
                        carrier = telemamanger.getNetworkOperatorName();
                    }
                    if(carrier == null || carrier.equalsIgnoreCase("")) {
                        carrier = "unknown";
                    }
                } catch (Exception e) {
                }
                carrier = URLEncoder.encode(carrier);
                params.put(carrierParam, carrier);

                // Model 구분자 세팅
                String _model = android.os.Build.MODEL;
                if(_model != null && !_model.equalsIgnoreCase("")) {
                    model = _model;
                }
                params.put(modelParam, model);

                // Manufacturer 구분자 세팅
                String _manufacturer = android.os.Build.MANUFACTURER;
                if(_manufacturer != null && !_manufacturer.equalsIgnoreCase("")) {
                    manufacturer = _manufacturer;
                }
                params.put(manufacturerParam, manufacturer);

                // OSVersion 구분자 세팅
                String _osVersion = android.os.Build.VERSION.RELEASE;
                if(_osVersion != null && !_osVersion.equalsIgnoreCase("")) {
                    osVersion = _osVersion;
                }
                params.put(osVersionParam, osVersion);

                // SDKVersion 구분자 세팅
                params.put(sdkVersionParam, sdkVersion);

                // Width & Height 구분자 세팅
                Display display = NetworkUtil.getDisplay(context);
                params.put(widthParam, display.getWidth());
                params.put(heightParam, display.getHeight());

                // Country & Language 구분자 세팅
                Locale locale = Locale.getDefault();
                params.put(countryParam, ((countryOverride != null && countryOverride.length() > 0) ? countryOverride : locale.getCountry()));
                params.put(languageParam, locale.getLanguage());

                // Google 계정 관련 파라미터 세팅
                params.put(useGoogleAccountParam, useGoogleAccount);
                // Each call replaces the stored account array with an empty one and clears
                // useGoogleAccount. Because use_google_account is put first, it carries the
                // earlier value.
                params.put(googleAccountListParam, resetGoogleAccounts(context));

                // OneStore 계정 관련 파라미터 세팅
                params.put(hasOneStoreParam, hasOneStore);
                params.put(oneStoreAccountListParam, resetOneStoreAccounts(context));

                // UTC 오프셋 세팅
                params.put(utcOffsetParam, getUtcOffset());

                // Market 구분자 설정
                params.put(marketParam, market);

                // ADID opt-out flag
                params.put(androidOptOutEnabledParam, optOutEnabled);

                // Platform 지정 (android)
                params.put(platformParam, "android");
                
                loadAge(context);
                if(age != null && age.length() > 0) {
                    params.put(ageParam, age);
                }
                
                loadGender(context);
                if(gender != null && gender.length() > 0) {
                    params.put(genderParam, gender);
                }
                
                params.put(sign1Param, sign1);
                params.put(sign2Param, sign2);
                params.put(sign3Param, sign3);
                params.put(timestampParam, timestamp);
                
                params.put(installerParam, loadInstaller(context));
                params.put(buildTargetVersionParam, TextStyler.getBuildTargetVersion(context));

                // setParameter에서 받은 Extra 파라미터 (user filters)
                for (Map.Entry<String, String> extra : extraParams.entrySet()) params.put(extra.getKey(), extra.getValue());
            }
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * Passing -1 leaves page_idx out.
     */
    public String buildParamsWithPageIdx(Context context, int pageIdx) {
        JSONObject params = buildParams(context);
        if (pageIdx != -1) {
            try {
                params.put(pageIdxParam, pageIdx);
            } catch (Exception e) { }
        }
        return params.toString();
    }

    /**
     * An empty or null name returns the base parameters unchanged. A null extraValue removes that
     * key from the JSON.
     */
    public String buildParamsWithExtra(Context context, String extraName, String extraValue) {
        JSONObject params = buildParams(context);
        if (extraName != null && extraName.length() > 0) {
            try {
                params.put(extraName, extraValue);
            } catch (Exception e) { }
        }
        return params.toString();
    }

    /**
     * Works like buildParamsWithExtra, but attaches a JSONArray under arrayName.
     */
    public String buildParamsWithArray(Context context, String arrayName, JSONArray arrayValue) {
        JSONObject params = buildParams(context);
        if (arrayName != null && arrayName.length() > 0) {
            try {
                params.put(arrayName, arrayValue);
            } catch (Exception e) { }
        }
        return params.toString();
    }

    /**
     * Each call starts a new empty array and sets useGoogleAccount to false, so the JSON never
     * carries accounts from an earlier call.
     */
    private JSONArray resetGoogleAccounts(Context context) {
        try {
            googleAccounts = new JSONArray();
            useGoogleAccount = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return googleAccounts;
    }

    private String resetGoogleAccountList(Context context) {
        try {
            googleAccountListStr = "";
            useGoogleAccount = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return googleAccountListStr;
    }


    /**
     * The raw offset is in milliseconds and is divided by 3600000, e.g. 32400000 gives 9.0 and
     * 19800000 gives 5.5. TimeZone.getRawOffset excludes daylight saving, and utcOffset stays 0 if
     * the lookup throws.
     */
    private float getUtcOffset() {
        utcOffset = 0f;
        try {
            Calendar calendar = Calendar.getInstance();
            utcOffset = calendar.getTimeZone().getRawOffset() / 3600000f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return utcOffset;
    }

    private JSONArray resetOneStoreAccounts(Context context) {
        try {
            oneStoreAccounts = new JSONArray();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return oneStoreAccounts;
    }

    /**
     * Clears the stored list and returns "", so the query always sends an empty
     * one_store_account_list.
     */
    private String resetOneStoreAccountList(Context context) {
        try {

            oneStoreAccountListStr = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oneStoreAccountListStr;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public String getUsn() {
        return usn;
    }

    public void setUsn(String usn) {
        this.usn = usn;
    }

    /**
     * Two aliases each set the app key and the hash key. The test-country name sets the country
     * override, and any other name is kept as a JSON extra. A null name throws.
     */
    public void setParameter(String name, String value) {
        if (name.equals("igaworks_app_key") || name.equals("adpopcorn_app_key")) {
            appKey = value;
        } else if (name.equals("igaworks_hash_key") || name.equals("adpopcorn_hash_key")) {
            hashKey = value;
        } else if (name.equals("igaworks_test_country")) {
            countryOverride = value;
        } else {
            extraParams.put(name, value);
        }
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setHasOneStore(boolean hasOneStore) {
        this.hasOneStore = hasOneStore;
    }

    /**
     * Null becomes "unknown"; an empty string is stored as is.
     */
    public void setMarket(String market) {
    	if (market == null) {       
    		market = "unknown";
    	}
        this.market = market;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public boolean isOptOutEnabled() {
        return optOutEnabled;
    }

    public void setOptOutEnabled(boolean optOutEnabled) {
        this.optOutEnabled = optOutEnabled;
    }
    
    /**
     * getInstallerPackageName may return null, and that null is stored and returned. If the call
     * throws, the installer from the previous call is kept.
     */
    public String loadInstaller(Context context) {
           
    	try {
            PackageManager manager = context.getPackageManager();
            
            installer = manager.getInstallerPackageName(context.getPackageName());
        } catch( Exception e ) {
        	
            e.printStackTrace();
        }

        return installer;  
    }
    
    /**
     * Reads the "adpopcorn_sdk_age" preference with "" as the default and stores it in the field
     * the builders check.
     */
    public String loadAge(Context context) {
        PreferenceStore prefStore = PreferenceStore.getInstance();
        age = prefStore.getString(context, "adpopcorn_parameter", "adpopcorn_sdk_age", "");
        return age;
    }
    
    /**
     * Same pattern as loadAge, for the "adpopcorn_sdk_gender" key.
     */
    public String loadGender(Context context) {
        PreferenceStore prefStore = PreferenceStore.getInstance();
        gender = prefStore.getString(context, "adpopcorn_parameter", "adpopcorn_sdk_gender", "");
        return gender;
    }
    
    public String getAppKey() {
        return appKey;
    }
    
    public String getHashKey() {
        return hashKey;
    }
    
    /**
     * Reports the ready flag, which changes only through setReady.
     */
    public boolean isActive() {
        return ready;
    }

    public boolean isDone() {
        return done;
    }
    
    public boolean isSign1() {
        return sign1;
    }
    
    public boolean isSign2() {
        return sign2;
    }
    
    public boolean isSign3() {
        return sign3;
    }
}
