/*
 * Checks the first screen built from seeded preferences: entry 1 read and entries 2 and 4 saved.
 */
package info.meltanix.evliyalaransiklopedisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Window;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void startsWithTitleBarTabsAndEntries() {
		pref.edit().putBoolean("read_1", true).putBoolean("saved_2", true).putBoolean("saved_4", true).commit();
		MainActivity activity = start();

		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE));
		assertNotNull(activity.findViewById(R.id.title_icon));
		// The tab labels count read entries in All and saved entries in Saved, while History shows
		// no count.
		assertEquals("Hepsi (1)", tabLabel(activity, 0));
		assertEquals("Kayıtlı (2)", tabLabel(activity, 1));
		assertEquals("Geçmiş", tabLabel(activity, 2));
		// The All list is in Turkish alphabetical order, with Ç, İ, Ş and Ü after their plain
		// letters.
		assertEquals(Arrays.asList("Ahmed Efendi", "Ali Dede", "Bekir Baba", "Çelebi Mehmed Efendi", "Hasan Baba",
				"İbrahim Dede", "Osman Efendi", "Şeyh Yusuf", "Ümmü Gülsüm Hatun"), names(list(activity, R.id.List)));
		// Saved holds entries 2 and 4 only, in All-list order.
		assertEquals(Arrays.asList("Bekir Baba", "Hasan Baba"), names(list(activity, R.id.List2)));
	}
}
