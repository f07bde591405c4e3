/*
 * Robolectric tests of MainActivity's ads and store links. Each test may seed a run count or an
 * installed package, starts the activity, and then checks the banner slot, the remove-ads button,
 * the market URIs its views open, the rate dialog and the time stored under "InterstitialLastRun".
 * Preferences and packages are set before start() so the activity sees them when it is created.
 */
package info.meltanix.evliyalaransiklopedisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreAndAdsTest extends AppTest {

	/**
	 * Opens list item 0 and goes back, then reads the stored interstitial time, where 0 means none
	 * was stored.
	 */
	private long openAndClose(MainActivity activity) {
		click(activity, R.id.List, 0);
		back(activity);
		return pref.getLong("InterstitialLastRun", 0);
	}

	/**
	 * Clicks the view and returns the data URI of the intent that the click started.
	 */
	private static String clickForUri(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void bannerRemoveAdsLinkAndInterstitialAfterTheThirdRun() {
		// Four runs are already counted, which is past the third run the test name refers to.
		pref.edit().putInt("runCount", 4).commit();
		MainActivity activity = start();
		ViewGroup ad = activity.findViewById(R.id.AD);
		assertTrue(ad.getChildAt(0) instanceof PublisherAdView);
		assertTrue(visible(activity.findViewById(R.id.Button_RemoveAds)));
		assertEquals("market://details?id=com.example.adremoval", clickForUri(activity, R.id.Button_RemoveAds));

		long shown = openAndClose(activity);
		assertTrue(shown > 0);
		// A second open and close must leave the stored time unchanged.
		assertEquals(shown, openAndClose(activity));
	}

	@Test
	public void noInterstitialInTheFirstRuns() {
		MainActivity activity = start();
		assertEquals(0, openAndClose(activity));
	}

	@Test
	public void noAdsWithTheKeyAppInstalled() {
		PackageInfo key = new PackageInfo();
		key.packageName = "com.example.adremoval";
		// Registers the ad-removal package with Robolectric's package manager before start(), so
		// the activity finds it installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(key);
		pref.edit().putInt("runCount", 4).commit();
		MainActivity activity = start();
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.AD)).getChildCount());
		assertFalse(visible(activity.findViewById(R.id.Button_RemoveAds)));
		assertEquals(0, openAndClose(activity));
	}

	@Test
	public void storeLinksAndRateDialogOnTheEleventhRun() {
		pref.edit().putInt("runCount", 11).commit();
		MainActivity activity = start();
		assertEquals("market://details?id=info.meltanix.evliyalaransiklopedisi", clickForUri(activity, R.id.title_icon));
		assertEquals("market://search?q=pub:ExamplePublisher", clickForUri(activity, R.id.title_bar_website));

		// The latest dialog created is expected to be the rate prompt for an eleventh run.
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		assertEquals(activity.getString(R.string.RATEAPP), ((TextView) rate.findViewById(android.R.id.message)).getText().toString());
	}
}
