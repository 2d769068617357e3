/*
 * Tests the calendar two ways. End to end, Phone.screen is called with a device time and optional
 * setting pairs, and the ticker text and flag bits are checked. Directly, CalendarState and
 * LeapYears are checked for leap years, year and month lengths, normalization and day arithmetic.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CalendarTest {
	/**
	 * The ticker text of the screen Phone.screen gives for that device time.
	 */
	private static String ticker(String when) throws Exception {
		return Phone.screen(when).ticker.getString();
	}

	@Test
	public void tickerGivesTheHebrewDateAndNotesOfTheDevicesDay() throws Exception {
		String today = ticker("2026-12-17 10:00:00");
		assertTrue(today, today.startsWith("ז' טבת"));
		// 5787 is a leap year: no Purim all year, no Chanukah on rosh hodesh
		assertFalse(today, today.contains("פורים") || today.contains("חנוכה"));
		String chanukah = ticker("2026-12-07 10:00:00");
		assertTrue(chanukah, chanukah.contains("חנוכה נר 3") && chanukah.contains("על הניסים"));
		String purim = ticker("2027-03-23 10:00:00");
		assertTrue(purim, purim.startsWith("י\"ד אדר ב'") && purim.contains("פורים"));
		assertTrue(ticker("2026-12-20 10:00:00").contains("תענית"));
		assertTrue(ticker("2027-04-25 10:00:00").contains("3 ימים לעומר"));
		// In the evening the ticker starts with אור ל and the next day, 8 Tevet rather than 7.
		assertTrue(ticker("2026-12-17 20:00:00").startsWith("אור לח' טבת"));
	}

	@Test
	public void aCityAbroadGetsTheFlagsOfAbroad() throws Exception {
		// in summer Israel says מוריד הטל (0x80), abroad does not
		assertEquals(0x80L, Phone.screen("2027-06-01 10:00:00").todayFlags & 0x80L);
		// The same day with the city setting 83 lacks the 0x80 bit.
		assertEquals(0L, Phone.screen("2027-06-01 10:00:00", "city", "83").todayFlags & 0x80L);
	}

	private static CalendarState at(int day, int month, int year) {
		// CalendarState reads the tables CalendarInit fills; later calls return at once.
		CalendarInit.init();
		CalendarState state = new CalendarState();
		state.setDate(new HebrewDate(day, month, year), true);
		return state;
	}

	private static void assertDate(String expected, CalendarState state) {
		assertEquals(expected, state.date.day + "/" + state.date.month + "/" + state.date.year);
	}

	@Test
	public void leapYearsFollowTheNineteenYearCycle() {
		// For 5784, 7 * 5784 + 1 = 40489 = 19 * 2131, remainder 0, below 7, so leap.
		int[] leap = {5784, 5787, 5790, 5793, 5795};
		int[] common = {5785, 5786, 5788, 5789, 5794};
		for (int i = 0; i < leap.length; i++) {
			assertTrue(LeapYears.isLeap(leap[i]));
			assertFalse(LeapYears.isLeap(common[i]));
		}
	}

	@Test
	public void yearAndMonthLengthsFollowTheNewYears() {
		// Rosh Hashana: 16 Sep 2023 (Shabbat), 3 Oct 2024 (Thursday), 23 Sep 2025, 12 Sep 2026
		assertEquals(6, at(1, 6, 5784).dayNumber % 7);
		assertEquals(4, at(1, 6, 5785).dayNumber % 7);
		// Lengths are differences of consecutive new years. 383 ends in 3, a deficient year, so
		// Kislev is 29; 355 and 385 end in 5, complete years, so Cheshvan is 30.
		int[] lengths = {383, 355, 354, 385};
		int[] cheshvan = {29, 30, 29, 30}, kislev = {29, 30, 30, 30};
		for (int i = 0; i < 4; i++) {
			CalendarState year = at(1, 6, 5784 + i);
			assertEquals(lengths[i], at(1, 6, 5785 + i).dayNumber - year.dayNumber);
			assertEquals(cheshvan[i], year.monthLengths[7]);
			assertEquals(kislev[i], year.monthLengths[8]);
			boolean leap = LeapYears.isLeap(5784 + i);
			assertEquals(leap ? 30 : 29, year.monthLengths[11]);
			assertEquals(leap ? 29 : 0, year.monthLengths[12]);
		}
	}

	@Test
	public void aDayPastTheMonthsEndRunsIntoTheNext() {
		// Kislev of 5784 has 29 days, so 30 Kislev becomes 1 Tevet (month 9); in 5785 it has 30
		// and stays.
		assertDate("1/9/5784", at(30, 8, 5784));
		assertDate("30/8/5785", at(30, 8, 5785));
		assertDate("1/0/5786", at(30, 11, 5786));
		assertDate("30/11/5787", at(30, 11, 5787));
		assertDate("1/12/5787", at(31, 11, 5787));
		CalendarState kept = new CalendarState();
		// Without normalize the date stays as given, though dayNumber is that of 1 Tevet.
		kept.setDate(new HebrewDate(30, 8, 5784), false);
		assertDate("30/8/5784", kept);
	}

	@Test
	public void addingDaysCrossesRoshHashanaInTheSameDate() {
		CalendarState elul = at(29, 5, 5786);
		HebrewDate date = elul.date;
		elul.addDays(1);
		// addDays changes the same HebrewDate in place, so a reference taken earlier sees the new
		// date.
		assertSame(date, elul.date);
		assertDate("1/6/5787", elul);
		// Two days back crosses Rosh Hashana the other way, to 28 Elul 5786.
		elul.addDays(-2);
		assertDate("28/5/5786", elul);
	}
}
