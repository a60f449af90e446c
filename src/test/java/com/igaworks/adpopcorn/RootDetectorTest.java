/*
 * Checks RootDetector.isRooted on a Robolectric device. It is false by default, true once a root
 * tool package is installed through the package manager shadow, and true when the build tags
 * contain test-keys.
 */
package com.igaworks.adpopcorn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RootDetectorTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void plainDeviceIsNotRooted()
	{
		assertFalse(RootDetector.isRooted(context));
	}

	@Test
	public void rootToolPackageMeansRooted()
	{
		PackageInfo info = new PackageInfo();
		info.packageName = "eu.chainfire.supersu";
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// Installing through the shadow package manager is enough for the detector's package
		// lookup to find it.
		shadowOf(context.getPackageManager()).installPackage(info);
		assertTrue(RootDetector.isRooted(context));
	}

	@Test
	public void testKeysBuildMeansRooted()
	{
		// The tags also keep release-keys, so the detector must find test-keys anywhere in the
		// string.
		ShadowBuild.setTags("release-keys,test-keys");
		assertTrue(RootDetector.isRooted(context));
	}
}
