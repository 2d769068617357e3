import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class ParashaLookupTest {
	@Test
	public void fridaysTickerNamesTheShabbatsPortion() throws Exception {
		String friday = Phone.screen("2026-12-18 10:00:00").ticker.getString();
		assertTrue(friday, friday.contains("ערב שבת ויגש"));
		assertTrue(friday, friday.contains("הדלקת נרות: ") && friday.contains("מוצ\"ש: "));
		assertTrue(Phone.screen("2027-07-30 10:00:00").ticker.getString().contains("ערב שבת מטות-מסעי"));
	}

	private static TimeCalc where(boolean abroad) {
		TimeCalc calc = new TimeCalc();
		calc.diaspora = abroad ? 1 : 0;
		return calc;
	}

	private static CalendarState at(int day, int month, int year) {
		CalendarInit.init();
		CalendarState state = new CalendarState();
		state.setDate(new HebrewDate(day, month, year), true);
		return state;
	}

	/** The first portion of each reading from Bereshit to the year's end; -1 for festivals. */
	private static Vector year(int year, boolean abroad, Vector joined) {
		Vector firsts = new Vector();
		CalendarState week = at(24, 6, year);
		week.addDays(6 - week.dayNumber % 7);
		for (; week.date.year == year; week.addDays(7)) {
			String[] names = ParashaLookup.parashaNames(week, where(abroad));
			int index = ParashaLookup.parashaIndex(week, where(abroad));
			firsts.addElement(new Integer(index));
			if (names != null && names.length == 2) joined.addElement(new Integer(index));
			assertEquals(index == -1, names == null);
		}
		return firsts;
	}

	/** Every portion from bereshit to nitzavim once, in order; returns the pairs joined. */
	private static int[] joinedPairs(int year, boolean abroad) {
		Vector joined = new Vector();
		Vector firsts = year(year, abroad, joined);
		int next = 0;
		for (int i = 0; i < firsts.size(); i++) {
			int index = ((Integer) firsts.elementAt(i)).intValue();
			if (index == -1) continue;
			assertEquals(next, index);
			next = index + (joined.contains(new Integer(index)) ? 2 : 1);
		}
		assertTrue(next == 51 || next == 52);
		int[] pairs = new int[joined.size()];
		for (int i = 0; i < pairs.length; i++) pairs[i] = ((Integer) joined.elementAt(i)).intValue();
		return pairs;
	}

	@Test
	public void aYearsReadingsInIsraelAndAbroad() {
		// common year 5785: vayakhel and pekudei apart, the usual four pairs joined
		assertArrayEquals(new int[] {26, 28, 31, 41}, joinedPairs(5785, false));
		assertArrayEquals(new int[] {26, 28, 31, 41}, joinedPairs(5785, true));
		// leap year 5782: the 8th day of Pesach on Shabbat; abroad catches up at matot-masei
		assertArrayEquals(new int[0], joinedPairs(5782, false));
		assertArrayEquals(new int[] {41}, joinedPairs(5782, true));
		// 5780: the 2nd day of Shavuot on Shabbat; abroad joins chukat-balak; next Rosh
		// Hashana on Shabbat joins nitzavim-vayelech
		assertArrayEquals(new int[] {21, 26, 28, 31, 41, 50}, joinedPairs(5780, false));
		assertArrayEquals(new int[] {21, 26, 28, 31, 38, 41, 50}, joinedPairs(5780, true));
	}

	@Test
	public void festivalShabbatotAndTheWeeksBeforeBereshit() {
		// 22 Nisan 5782 (23 Apr 2022)
		assertArrayEquals(new String[] {"אחרי מות"}, ParashaLookup.parashaNames(at(22, 0, 5782), where(false)));
		assertEquals(-1, ParashaLookup.parashaIndex(at(22, 0, 5782), where(true)));
		assertNull(ParashaLookup.parashaNames(at(17, 6, 5787), where(false)));
		// Shabbat Shuva: vayelech after a Tuesday Rosh Hashana, haazinu after a Thursday one
		assertEquals(51, ParashaLookup.parashaIndex(at(5, 6, 5786), where(false)));
		assertEquals(52, ParashaLookup.parashaIndex(at(3, 6, 5785), where(false)));
		assertEquals(52, ParashaLookup.parashaIndex(at(12, 6, 5786), where(true)));
	}
}
