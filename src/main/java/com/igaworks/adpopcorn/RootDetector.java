package com.igaworks.adpopcorn;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * 기기 루팅 여부를 감지하는 유틸리티 클래스.
 */
public class RootDetector
{
	/**
	 * 테스트 빌드 여부를 확인합니다.
	 *
	 * @return 빌드 태그에 test-keys가 포함된 경우 true
	 */
	private static boolean isTestBuild()
	{
		try
		{
			String tags = Build.TAGS;
			return tags != null && tags.contains("test-keys");
		}
		catch (Exception e)
		{
			// nothing
		}

		return false;
	}

	/**
	 * SU 바이너리 존재 여부를 확인합니다.
	 *
	 * @param context 컨텍스트
	 * @return SU 바이너리 존재 시 true
	 */
	private static boolean hasSuBinary(Context context)
	{
		// Only existing regular files count; a directory at any of these paths is ignored. The
		// last path is relative, so it is resolved against the process working directory.
		File[] paths =
			new File[]{new File("/system/bin/su"),
				new File("/system/xbin/su"),
				new File("/system/app/SuperUser.apk"),
				new File("/sbin/su"),
				new File("/data/local/bin/su"),
				new File("/system/sd/xbin/su"),
				new File("/system/app/Superuser.apk"),
				new File("/system/su"),
				new File("/system/bin/.ext/.su"),
				new File("/system/usr/we-need-root/su-backup"),
				new File("/system/xbin/mu"),
				new File("data/data/com.noshufou.android.su")};

		for (File path : paths)
		{
			if (path != null && path.exists() && path.isFile())
				return true;
		}

		return false;
	}

	/**
	 * SU 관련 패키지 설치 여부를 확인합니다.
	 *
	 * @param context 컨텍스트
	 * @return SU 패키지 설치 시 true
	 */
	private static boolean hasSuPackage(Context context)
	{
		PackageManager pm = context.getPackageManager();

		String[] su_package = {
			"com.noshufou.android.su",
			"com.speedsoftware.rootexplorer",
			"com.tegrak.lagfix",
			"com.devadvance.rootcloakplus",
			"com.devadvance.rootcloak",
			"eu.chainfire.supersu",
			"com.thirdparty.superuser",
			"com.koushikdutta.superuser",
			"com.zachspong.temprootremovejb",
			"com.ramdroid.appquarantine",
			"com.cyanogenmod.filemanager"};

		for (String appUri : su_package)
		{
			// getApplicationInfo throws when a package is absent, so reaching return means the
			// package is installed. Any other exception is treated as not installed.
			try
			{
				pm.getApplicationInfo(appUri, PackageManager.GET_META_DATA);
				return true;
			}
			catch (Exception e)
			{
			}
		}
		return false;
	}

	/**
	 * 기기 루팅 여부를 확인합니다.
	 *
	 * @param context 컨텍스트
	 * @return 루팅 탐지 시 true
	 */
	public static boolean isRooted(Context context)
	{
    	boolean result = hasSuBinary(context);
    	if (!result) result = hasSuPackage(context);
    	if (!result) result = isTestBuild();
    	return result;
    }
}
