/*
 * Each test seeds preferences, starts MainActivity through AppTest, drives it with clicks, the
 * back key and lifecycle calls, and then checks lists, tab labels and stored keys. Entries are
 * numbered by their position in the unfiltered All list, so read_2, scroll_5 and db/3.txt all
 * refer to those positions. A title opened from the All list has no padding, while the other paths
 * add a space on either side.
 */
package info.meltanix.evliyalaransiklopedisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SectionIndexer;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import info.meltanix.core.essentials.IOEssentialsAndroid;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest extends AppTest {

	private static int itemColor(MainActivity activity, int listId, int position) {
		// getView with no recycled view builds a fresh row, so its text colour reflects the
		// current read marks.
		return ((TextView) list(activity, listId).getAdapter().getView(position, null, list(activity, listId))).getCurrentTextColor();
	}

	@Test
	public void filterKeepsMatchingEntriesAndSurvivesPause() {
		MainActivity activity = start();
		((EditText) activity.findViewById(R.id.SearchField)).setText("BABA");
		settle();
		// Upper-case BABA still matches Bekir Baba and Hasan Baba, so matching ignores case.
		assertEquals(Arrays.asList("Bekir Baba", "Hasan Baba"), names(list(activity, R.id.List)));

		((TabHost) activity.findViewById(R.id.TabHost)).setCurrentTab(1);
		// The tab, the search text and the filtered list must all survive a pause and resume.
		controller.pause().resume();
		settle();
		assertEquals("BABA", text(activity, R.id.SearchField));
		assertEquals(1, ((TabHost) activity.findViewById(R.id.TabHost)).getCurrentTab());
		assertEquals(Arrays.asList("Bekir Baba", "Hasan Baba"), names(list(activity, R.id.List)));
	}

	@Test
	public void opensEntryFromEachListAndBackClosesIt() {
		// Entry 5 is the only saved entry, so it sits at position 0 of the Saved list, with a
		// stored scroll of 40.
		pref.edit().putBoolean("saved_5", true).putInt("scroll_5", 40).commit();
		MainActivity activity = start();

		click(activity, R.id.List, 3);
		assertTrue(panelShown(activity));
		assertEquals("Çelebi Mehmed Efendi", text(activity, R.id.DialogTitle));
		assertEquals(IOEssentialsAndroid.readString("db/3.txt", activity), text(activity, R.id.DialogText));
		back(activity);
		assertFalse(panelShown(activity));

		click(activity, R.id.List2, 0);
		assertEquals(" İbrahim Dede ", text(activity, R.id.DialogTitle));
		ScrollView scroll = activity.findViewById(R.id.DialogScroll);
		// Opening an entry restores its stored scroll, and closing stores the new one, 25.
		assertEquals(40, scroll.getScrollY());
		scroll.scrollTo(0, 25);
		((CheckBox) activity.findViewById(R.id.CheckBox_Read)).setChecked(true);
		back(activity);
		assertEquals(25, pref.getInt("scroll_5", 0));
		// The All tab counts read entries, which is one after entry 5 is checked.
		assertEquals("Hepsi (1)", tabLabel(activity, 0));

		// History is shown newest first: entries 5 then 3, so position 1 is entry 3.
		click(activity, R.id.List3, 1);
		assertEquals(" Çelebi Mehmed Efendi ", text(activity, R.id.DialogTitle));
	}

	@Test
	public void readEntryIsGreyInEveryList() {
		pref.edit().putBoolean("saved_2", true).commit();
		MainActivity activity = start();
		click(activity, R.id.List, 2);
		((CheckBox) activity.findViewById(R.id.CheckBox_Read)).setChecked(true);
		back(activity);

		assertTrue(pref.getBoolean("read_2", false));
		assertEquals("Hepsi (1)", tabLabel(activity, 0));
		// Entry 2 turns grey in all three lists: at position 2 of All, and at position 0 of Saved
		// and History, where it is the only row. Its unread neighbour stays black.
		assertEquals(Color.GRAY, itemColor(activity, R.id.List, 2));
		assertEquals(Color.BLACK, itemColor(activity, R.id.List, 1));
		assertEquals(Color.GRAY, itemColor(activity, R.id.List2, 0));
		assertEquals(Color.GRAY, itemColor(activity, R.id.List3, 0));
	}

	@Test
	public void savedToggleAddsAndRemovesTheEntry() {
		MainActivity activity = start();
		click(activity, R.id.List, 7);
		((ToggleButton) activity.findViewById(R.id.ToggleButon_Saved)).setChecked(true);
		back(activity);
		click(activity, R.id.List, 3);
		((ToggleButton) activity.findViewById(R.id.ToggleButon_Saved)).setChecked(true);
		back(activity);

		assertEquals("Kayıtlı (2)", tabLabel(activity, 1));
		// Saved rows follow the All list's order, not the order in which they were saved, so entry
		// 3 comes before entry 7.
		assertEquals(Arrays.asList("Çelebi Mehmed Efendi", "Şeyh Yusuf"), names(list(activity, R.id.List2)));

		// Position 1 of the Saved list is entry 7, which unsaving then removes.
		click(activity, R.id.List2, 1);
		((ToggleButton) activity.findViewById(R.id.ToggleButon_Saved)).setChecked(false);
		back(activity);
		assertEquals("Kayıtlı (1)", tabLabel(activity, 1));
		assertEquals(Arrays.asList("Çelebi Mehmed Efendi"), names(list(activity, R.id.List2)));
	}

	@Test
	public void historyListsOpenedEntriesNewestFirstAcrossRestarts() {
		MainActivity activity = start();
		for (int position : new int[] { 0, 1, 2, 0 }) {
			click(activity, R.id.List, position);
			back(activity);
		}
		// Opening 0, 1, 2, 0 moves the repeated entry to the newest end, giving 1, 2, 0 oldest
		// first. The list shows this reversed, and the order survives a restart.
		assertEquals(Arrays.asList("Ahmed Efendi", "Bekir Baba", "Ali Dede"), names(list(activity, R.id.List3)));

		controller.pause().stop().destroy();
		MainActivity again = start();
		assertEquals(Arrays.asList("Ahmed Efendi", "Bekir Baba", "Ali Dede"), names(list(again, R.id.List3)));
	}

	@Test
	public void sectionsAreFixedForAllAndComputedForSaved() {
		// Saved entries 3, 5, 7 and 8 each start with a different letter, so they form four
		// one-row sections.
		pref.edit().putBoolean("saved_3", true).putBoolean("saved_5", true).putBoolean("saved_7", true).putBoolean("saved_8", true).commit();
		MainActivity activity = start();
		SectionIndexer all = (SectionIndexer) list(activity, R.id.List).getAdapter();
		SectionIndexer saved = (SectionIndexer) list(activity, R.id.List2).getAdapter();

		assertEquals(26, all.getSections().length);
		// The All list uses a fixed alphabet of 26 sections, with Ç fourth.
		assertEquals("Ç", all.getSections()[3]);
		assertEquals(Arrays.asList("Ç", "İ", "Ş", "Ü"), Arrays.asList(saved.getSections()));
		assertEquals(2, saved.getPositionForSection(2));
		assertEquals(1, saved.getSectionForPosition(1));
		// A section past the end maps to the last position, 3.
		assertEquals(3, saved.getPositionForSection(9));
	}

	@Test
	public void extrasOpenTheNamedEntryOrFillTheSearch() {
		// goToHadrat opens the entry with that name as the activity starts.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("goToHadrat", "Osman Efendi");
		MainActivity activity = start(intent);
		assertTrue(panelShown(activity));
		assertEquals(" Osman Efendi ", text(activity, R.id.DialogTitle));
		controller.pause().stop().destroy();

		activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("inputString", "Hasan-Baba"));
		assertFalse(panelShown(activity));
		// inputString is lower-cased and its hyphen turned into a space; it fills the search field
		// and filters the list without opening an entry.
		assertEquals("hasan baba", text(activity, R.id.SearchField));
		assertEquals(Arrays.asList("Hasan Baba"), names(list(activity, R.id.List)));
	}

	@Test
	public void oldPreferencesAreMigrated() {
		// history4, with any value, means entry 4 was read, and scroll_2_6 becomes scroll_6. Both
		// old forms are removed, and scrollsUpdated records that the scroll migration ran.
		pref.edit().putString("history4", "x").putInt("scroll_2_6", 30).putInt("scroll_1_7", 20).commit();
		start();
		assertTrue(pref.getBoolean("read_4", false));
		assertFalse(pref.contains("history4"));
		assertEquals(30, pref.getInt("scroll_6", 0));
		assertEquals(20, pref.getInt("scroll_7", 0));
		assertFalse(pref.contains("scroll_2_6"));
		assertTrue(pref.getBoolean("scrollsUpdated", false));
	}

	@Test
	public void recreatedActivityReopensTheLastEntryOfTheHistory() {
		start();
		// With an empty history, recreating the activity opens no entry.
		controller.recreate();
		settle();
		MainActivity activity = controller.get();
		assertFalse(panelShown(activity));

		click(activity, R.id.List, 6);
		back(activity);
		click(activity, R.id.List, 2);
		back(activity);

		// Recreation reopens the newest history entry, 2, even though the last back had closed it.
		controller.recreate();
		settle();
		activity = controller.get();
		assertTrue(panelShown(activity));
		assertEquals(" Bekir Baba ", text(activity, R.id.DialogTitle));
	}

	/** Selects the first words of the open entry and picks the share item of the selection's menu. */
	private static Intent share(MainActivity activity, int button) {
		// Characters 0 to 13 are the words Çelebi Mehmed at the start of entry 3's text.
		CustomShareText text = activity.findViewById(R.id.DialogText);
		Selection.setSelection((Spannable) text.getText(), 0, 13);
		ActionMode.Callback selection = text.getCustomSelectionActionModeCallback();
		ActionMode mode = text.startActionMode(selection);
		// Clicking the item added under core's SHARE id opens a dialog whose buttons choose the
		// action.
		assertTrue(selection.onActionItemClicked(mode, mode.getMenu().findItem(info.meltanix.core.R.string.SHARE)));
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// Returns the intent the button started, or null if it started none.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void sharesTheSelectedPassage() {
		MainActivity activity = start();
		click(activity, R.id.List, 3);

		// Share copies the passage to the clipboard and starts a chooser whose text quotes the
		// passage, followed by a blank line, a dash and the entry name.
		Intent chooser = share(activity, R.id.shareActionButton_Share);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Çelebi Mehmed", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("\"Çelebi Mehmed\"\n\n-Çelebi Mehmed Efendi",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// While the ayetbulur package is absent, the button opens its store page instead.
		assertEquals("market://details?id=info.meltanix.ayetbulur", share(activity, R.id.shareActionButton_SearchAyat).getDataString());

		ComponentName ayetBulur = new ComponentName("info.meltanix.ayetbulur", "info.meltanix.ayetbulur.Main");
		// Registering a launcher activity makes the package count as installed, so the button
		// launches it with the passage as inputString.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(ayetBulur);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(ayetBulur, launcher);
		Intent search = share(activity, R.id.shareActionButton_SearchAyat);
		assertEquals("info.meltanix.ayetbulur", search.getComponent().getPackageName());
		assertEquals("Çelebi Mehmed", search.getStringExtra("inputString"));
	}
}
