/*
 * Checks the string cleanups and the bounded queue directly; it runs under Robolectric because
 * IntegerQueue calls android.text.TextUtils.
 */
package info.meltanix.core;

import static org.junit.Assert.assertEquals;

import info.meltanix.core.essentials.StringEssentials;
import info.meltanix.core.objects.IntegerQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void removeDiacriticsKeepsTurkishLettersOnlyWhenAsked() {
		// With keepCircumflex false the circumflexes go even while the Turkish letters stay.
		assertEquals("çğıöşü ÇĞİÖŞÜ a i u", StringEssentials.removeDiacritics("çğıöşü ÇĞİÖŞÜ â î û", true, false));
		assertEquals("cgiosu CGIOSU a i u", StringEssentials.removeDiacritics("çğıöşü ÇĞİÖŞÜ â î û", false, false));
		// ı counts as a letter, so only the punctuation is removed.
		assertEquals("ıbrıgım", StringEssentials.removeNonTextCharacters("ıbrıgım!?-"));
	}

	@Test
	public void historyQueueKeepsOrderMovesRepeatsAndDropsTheOldest() {
		IntegerQueue queue = new IntegerQueue("3;7;1", 4);
		// Trace: the queue 3,7,1 becomes 3,1,7 when 7 moves to the end; adding 5 and 9 makes five
		// items, over capacity 4, so 3 is dropped.
		queue.add(7, false);
		assertEquals("3;1;7", queue.asString());
		queue.add(5, false);
		queue.add(9, false);
		assertEquals("1;7;5;9", queue.asString());
		assertEquals(Integer.valueOf(9), queue.getLast());
		assertEquals(0, new IntegerQueue(null, 10).size());
		assertEquals(0, new IntegerQueue("", 10).size());
	}
}
