/*
 * Base for the app's Robolectric tests. start builds MainActivity through create, start and resume
 * with the log-in prompt switched off. settle then pumps the main looper so that posted and
 * background work lands before the assertions run. The helpers read and drive the UI as a user
 * would. pref is the default SharedPreferences the app itself uses, so tests seed it before start
 * and read it afterwards.
 */
package info.meltanix.evliyalaransiklopedisi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import info.meltanix.parse.ParseUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity as the system does and lets its delayed work run. */
public abstract class AppTest {

	protected SharedPreferences pref;
	/**
	 * Set by each start, so subclasses can pause, recreate or destroy the activity started last.
	 */
	protected ActivityController<MainActivity> controller;

	@Before
	public void preferences() {
		pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	protected MainActivity start() {
		return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	protected MainActivity start(Intent intent) {
		// The flag is static, so once it is off it stays off for later starts in the same JVM.
		ParseUtils.disablePersistentLogin();
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		settle();
		return controller.get();
	}

	/** Runs the main looper for a few seconds while the activity's threads finish. */
	protected static void settle() {
		// Runs 40 rounds of a real 15 ms sleep, for the background threads, followed by 100 ms of
		// looper time: about 0.6 s real and 4 s simulated.
		for (int i = 0; i < 40; i++) {
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	protected static ListView list(MainActivity activity, int id) {
		return activity.findViewById(id);
	}

	protected static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every adapter item is assumed to be an Entry, and its name field is read.
			names.add(((Entry) list.getAdapter().getItem(i)).name);
		}
		return names;
	}

	protected static String tabLabel(MainActivity activity, int tab) {
		TabHost tabs = activity.findViewById(R.id.TabHost);
		return ((TextView) tabs.getTabWidget().getChildAt(tab).findViewById(android.R.id.title)).getText().toString();
	}

	protected static void click(MainActivity activity, int listId, int position) {
		ListView list = list(activity, listId);
		// No row view is passed; the id comes from the adapter, so the click listener receives the
		// same position and id as from a real tap.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		settle();
	}

	protected static void back(MainActivity activity) {
		// Calls onKeyDown directly, so only the activity's own key handler runs.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	protected static boolean panelShown(MainActivity activity) {
		return activity.getSlidingMenu().isSecondaryMenuShowing();
	}

	protected static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean visible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
