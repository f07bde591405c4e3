/*
 * Converts density-independent units to pixels and supplies the context that dialogs are built on.
 */
package info.meltanix.core.essentials;

import android.app.Activity;
import android.content.Context;

public class UIEssentialsAndroid
{

	public static float dpToPx(Context context, float dp)
	{
		// At density 2.0, 16 dp gives 32 px; the result is not rounded.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The context that dialogs of an activity are built on.
	 */
	public static Context getDialogContext(Activity activity)
	{
		return activity;
	}
}
