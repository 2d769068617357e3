/*
 * Checks TimeCalc's day times through the ticker and by direct calls. The ticker test reads each
 * labelled time as minutes after midnight and requires the labels to rise strictly in the listed
 * order. It compares sunrise, sunset and midday with reference values, allowing two minutes either
 * way, and expects summer time to add exactly 60 minutes to every label. The direct tests place a
 * calculator with arrays for latitude, longitude and zone, and take times for one fixed Hebrew
 * date.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeCalcTest {
	private static final String[] IN_ORDER = {"עלות השחר", "משיכיר", "הנץ החמה", "סזק\"ש (מג\"א)",
		"סזק\"ש (גר\"א)", "סזת\"פ (מג\"א)", "סזת\"פ (גר\"א)", "חצות היום", "מנחה גדולה",
		"מנחה קטנה", "פלג המנחה", "שקיעה", "צאה\"כ"};

	/** Minutes after midnight of the ticker's "label: h:mm". */
	private static int minutes(String ticker, String label) {
		// The search includes the eight leading spaces and the trailing colon and space, so the
		// offset added is the label's length plus 10. For the five-letter sunset label, start
		// lands 15 characters past the match, on the hour's first digit. The minutes are always
		// the two digits after the colon.
		int start = ticker.indexOf("        " + label + ": ") + label.length() + 10;
		int colon = ticker.indexOf(':', start);
		return Integer.parseInt(ticker.substring(start, colon)) * 60
				+ Integer.parseInt(ticker.substring(colon + 1, colon + 3));
	}

	private static void assertNear(int expected, int actual) {
		assertTrue(actual + " is not near " + expected, Math.abs(expected - actual) <= 2);
	}

	@Test
	public void tickerGivesTheChosenCitysTimesInOrder() throws Exception {
		// 17 Dec 2026; Jerusalem at sea level 6:32 to 16:38, New York 7:14 to 16:31
		String jerusalem = Phone.screen("2026-12-17 10:00:00", "city", "33").ticker.getString();
		assertNear(11 * 60 + 35, minutes(jerusalem, "חצות היום"));
		for (int i = 1; i < IN_ORDER.length; i++) {
			assertTrue(IN_ORDER[i], minutes(jerusalem, IN_ORDER[i - 1]) < minutes(jerusalem, IN_ORDER[i]));
		}
		String newYork = Phone.screen("2026-12-17 10:00:00", "city", "83").ticker.getString();
		assertNear(7 * 60 + 14, minutes(newYork, "הנץ החמה"));
		assertNear(16 * 60 + 31, minutes(newYork, "שקיעה"));
		String summer = Phone.screen("2026-12-17 10:00:00", "city", "33", "summerTime", "true")
				.ticker.getString();
		for (int i = 0; i < IN_ORDER.length; i++) {
			assertEquals(IN_ORDER[i], minutes(jerusalem, IN_ORDER[i]) + 60, minutes(summer, IN_ORDER[i]));
		}
	}

	private static CalendarState december17() {
		CalendarInit.init();
		CalendarState day = new CalendarState();
		day.setDate(new HebrewDate(7, 9, 5787), true);
		return day;
	}

	private static TimeCalc place(int[] latitude, int[] longitude, int[] zone, int elevation) {
		TimeCalc calc = new TimeCalc();
		calc.setLatitude(latitude);
		calc.setLongitude(longitude);
		calc.setTimeZone(zone);
		calc.setElevation(elevation);
		return calc;
	}

	@Test
	public void sunriseAndSunsetAtSeaLevelAndAbove() {
		CalendarState day = december17();
		int[] latitude = {31, 46, 42, 0}, longitude = {35, 14, 9, 0}, zone = {2, 0, 0};
		TimeCalc sea = place(latitude, longitude, zone, 0);
		// sunrise and sunset return seconds after midnight, and dividing by 60 compares minutes.
		assertNear(6 * 60 + 32, sea.sunrise(day) / 60);
		assertNear(16 * 60 + 38, sea.sunset(day) / 60);
		TimeCalc hill = place(latitude, longitude, zone, 766);
		// With an elevation of 766, sunrise must come more than 120 seconds earlier, and sunset
		// more than 120 seconds later, than at sea level.
		assertTrue(hill.sunrise(day) < sea.sunrise(day) - 120);
		assertTrue(hill.sunset(day) > sea.sunset(day) + 120);
	}

	@Test
	public void zenithTimesAreMorningWhenNegative() {
		CalendarState day = december17();
		TimeCalc calc = place(new int[] {31, 46, 42, 0}, new int[] {35, 14, 9, 0}, new int[] {2, 0, 0}, 0);
		int sunrise = calc.sunrise(day), sunset = calc.sunset(day);
		// No day is passed here, and these calls follow sunrise and sunset on the same calculator.
		// The negative angle must fall within two hours before sunrise, and the positive one
		// within an hour after sunset.
		int dawn = calc.timeAtZenith(-109.8), nightfall = calc.timeAtZenith(98.5);
		assertTrue(dawn < sunrise && sunrise - dawn < 2 * 3600);
		assertTrue(nightfall > sunset && nightfall - sunset < 3600);
	}

	@Test
	public void southAndWestAndANegativeZone() {
		// Buenos Aires in its summer: a long day, 5:37 to 20:03 at UTC-3
		TimeCalc calc = place(new int[] {34, 36, 13, 1}, new int[] {58, 22, 54, 1}, new int[] {3, 0, 1}, 0);
		CalendarState day = december17();
		assertNear(5 * 60 + 37, calc.sunrise(day) / 60);
		assertNear(20 * 60 + 3, calc.sunset(day) / 60);
	}
}
