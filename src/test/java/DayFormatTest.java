/*
 * Checks the daily-page label that DayFormat.format builds from a day's index in the cycle, both
 * directly and through the ticker of a screen built at a fixed device time. The direct tests call
 * DayFormat.init before format. The cases cover Hebrew numerals, a step from one tractate to the
 * next, the wrap to the start, and three short tractates that carry on the page numbers of the one
 * before.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DayFormatTest {
	@Test
	public void tickerGivesTheDafOfTheDevicesDay() throws Exception {
		assertTrue(Phone.screen("2020-01-05 10:00:00").ticker.getString().contains("דף יומי: ברכות ב'"));
		// day 2538 of the cycle
		assertTrue(Phone.screen("2026-12-17 10:00:00").ticker.getString().contains("דף יומי: ערכין ל'"));
	}

	@Test
	public void tractatesFollowEachOtherAndTheCycleRepeats() {
		DayFormat.init();
		assertEquals("ברכות ב'", DayFormat.format(0));
		assertEquals("ברכות ט\"ו", DayFormat.format(13));
		assertEquals("ברכות ט\"ז", DayFormat.format(14));
		assertEquals("ברכות ס\"ד", DayFormat.format(62));
		assertEquals("שבת ב'", DayFormat.format(63));
		// A tractate's first page is 2, so 155 days after its first entry gives page 157.
		assertEquals("שבת קנ\"ז", DayFormat.format(63 + 155));
		assertEquals("נדה ע\"ג", DayFormat.format(2710));
		// Index 2710 is the last page of the cycle, so the cycle has 2711 entries and index 2711
		// gives the first label again.
		assertEquals("ברכות ב'", DayFormat.format(2711));
	}

	@Test
	public void meilahsLastDafimAreKinnimTamidAndMiddot() {
		DayFormat.init();
		assertEquals("מעילה כ\"ב", DayFormat.format(2623));
		assertEquals("קינים כ\"ג", DayFormat.format(2624));
		assertEquals("קינים כ\"ה", DayFormat.format(2626));
		assertEquals("תמיד כ\"ו", DayFormat.format(2627));
		assertEquals("תמיד ל\"ג", DayFormat.format(2634));
		assertEquals("מידות ל\"ד", DayFormat.format(2635));
		assertEquals("מידות ל\"ז", DayFormat.format(2638));
		assertEquals("נדה ב'", DayFormat.format(2639));
	}
}
