/*
 * Runs end-to-end sync checks: each test signs up a fresh Parse user and logs in through the app's
 * own dialog. It then checks what pausing writes to the server and what a later start reads back.
 * Parse state is static and shared across tests, so each test re-enables the prompt by reflection,
 * and the @After hook logs out.
 */
package info.meltanix.evliyalaransiklopedisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import info.meltanix.parse.ParseUtils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Cloud sync against the Parse server that server/start.sh runs on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest extends AppTest {

	/** Starts MainActivity with the log-in prompt on, as at a new start of the process. */
	private MainActivity startWithLogin() throws Exception {
		// AppTest.start switches the static flag off for the rest of the JVM; reflection turns it
		// back on so that the dialog appears.
		Field prompt = ParseUtils.class.getDeclaredField("persistentLogin");
		prompt.setAccessible(true);
		prompt.set(null, true);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller.get();
	}

	private static void logIn(String email, String password) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ParseUtils.isDialogShowing());
		((EditText) dialog.findViewById(info.meltanix.parse.R.id.Emails)).setText(email);
		((EditText) dialog.findViewById(info.meltanix.parse.R.id.Password)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	private static String signUp() throws Exception {
		// nanoTime makes each address new to the server on every run.
		String email = "okur" + System.nanoTime() + "@example.com";
		ParseUser user = new ParseUser();
		user.setUsername(email);
		user.setPassword("sifre123");
		user.signUp();
		// Logging out right after signUp means the session has to come from the dialog.
		ParseUser.logOut();
		return email;
	}

	@After
	public void logOut() {
		ParseUser.logOut();
	}

	@Test
	public void savesStateOnPauseAndPullsItBackAtTheNextStart() throws Exception {
		MainActivity activity = startWithLogin();
		String email = signUp();
		logIn(email, "sifre123");
		assertEquals(activity.getString(R.string.successful_login), ShadowToast.getTextOfLatestToast());
		assertTrue(ParseUtils.isSuccessfulLogin());

		// Position 3 of the unfiltered All list is entry 3, so these steps set read_3 and saved_3.
		click(activity, R.id.List, 3);
		((CheckBox) activity.findViewById(R.id.CheckBox_Read)).setChecked(true);
		((ToggleButton) activity.findViewById(R.id.ToggleButon_Saved)).setChecked(true);
		pref.edit().putInt("scroll_5", 120).commit();
		controller.pause();
		settle();
		assertEquals(activity.getString(R.string.SAVED_TO_CLOUD), ShadowToast.getTextOfLatestToast());

		// The row's fields are ';'-joined values indexed by entry number. Index 3 of read and
		// saved is the opened entry, index 2 of saved is an untouched one, and index 5 of scroll
		// is the seeded value.
		ParseObject row = ParseQuery.getQuery("EvliyalarAnsiklopedisi").whereEqualTo("user", ParseUser.getCurrentUser()).getFirst();
		assertEquals("true", row.getString("read").split(";")[3]);
		assertEquals("true", row.getString("saved").split(";")[3]);
		assertEquals("false", row.getString("saved").split(";")[2]);
		assertEquals("120", row.getString("scroll").split(";")[5]);
		controller.stop().destroy();

		// With the local preferences wiped, read_3, scroll_5, the saved count and the history can
		// only come back from the server row.
		pref.edit().clear().commit();
		MainActivity again = start();
		assertTrue(pref.getBoolean("read_3", false));
		assertEquals(120, pref.getInt("scroll_5", 0));
		assertEquals("Kayıtlı (1)", tabLabel(again, 1));
		assertEquals("3", pref.getString("History", ""));
	}

	@Test
	public void wrongPasswordShowsInvalidLoginAndSyncsNothing() throws Exception {
		MainActivity activity = startWithLogin();
		String email = signUp();
		logIn(email, "yanlis");
		assertEquals(activity.getString(R.string.invalid_login), ShadowToast.getTextOfLatestToast());
		assertFalse(ParseUtils.isSuccessfulLogin());

		// No user is current, so pausing must neither show the SAVED_TO_CLOUD toast nor record
		// lastSync.
		controller.pause();
		settle();
		assertNotEquals(activity.getString(R.string.SAVED_TO_CLOUD), ShadowToast.getTextOfLatestToast());
		assertEquals(0, pref.getLong("lastSync", 0));
	}

	@Test
	public void leavingWhileThePromptWaitsKeepsTheStoredHistory() throws Exception {
		pref.edit().putString("History", "4;2").commit();
		startWithLogin();
		assertTrue(ParseUtils.isDialogShowing());
		// Pausing while the prompt still waits must leave the stored History untouched.
		controller.pause();
		assertEquals("4;2", pref.getString("History", ""));
		// Cancel closes the dialog so that isDialogShowing does not still report it in later
		// tests.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
	}
}
