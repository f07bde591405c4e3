/*
 * Reads facts about the device: the API level, captured once when the class loads, and whether one
 * particular package is installed.
 */
package info.meltanix.core.essentials;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class SystemEssentialsAndroid
{

	public static final int ANDROID_API_CODE = Build.VERSION.SDK_INT;

	/** The key app whose installation removes the ads; its store page is the Remove-ads link. */
	private static final String AD_REMOVAL_KEY = "com.example.adremoval";

	/**
	 * True only when the ad-removal key app is installed.
	 */
	public static boolean isAdFree(Context context)
	{
		try
		{
			// getPackageInfo throws NameNotFoundException for an absent package, and that becomes
			// false; flag 0 asks for no extra package details.
			context.getPackageManager().getPackageInfo(AD_REMOVAL_KEY, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
