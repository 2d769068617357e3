import java.util.Calendar;

/**
 * A day, held both as a Hebrew date and as a day count: dayNumber 1 is Monday 1 January of year
 * 1, so dayNumber % 7 is 0 on Sunday ... 6 on Shabbat. CalendarInit.init() must have run.
 */
public final class CalendarState {
	/** The dayNumber of 1 Tishrei AM 1. */
	private static final int HEBREW_EPOCH = -1373427;

	/** Changed in place by addDays and setDate. */
	public HebrewDate date = new HebrewDate(1, 6, 1);
	public int dayNumber;
	/** Lengths of the months of date's year by month number; 0 for month 12 in a common year. */
	public int[] monthLengths = new int[13];

	/**
	 * The device's local date.
	 */
	public void setToday() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int before = year - 1;
		dayNumber = 365 * before + before / 4 - before / 100 + before / 400
				+ CalendarInit.daysBeforeMonth[month] + cal.get(Calendar.DAY_OF_MONTH);
		if (month > 1 && year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
			dayNumber++;
		}
		fromDayNumber();
	}

	public void addDays(int days) {
		dayNumber += days;
		fromDayNumber();
	}

	/**
	 * A day past a month's end runs into the next month: 30 Kislev in a 29-day Kislev is 1 Tevet.
	 * With normalize, date holds the normalized date; without, the date as given.
	 */
	public void setDate(HebrewDate d, boolean normalize) {
		setMonthLengths(d.year);
		int days = newYear(d.year) + d.day - 1;
		// Tishrei (6) to Adar II (12), then Nisan (0) to Elul (5).
		for (int m = 6; m != d.month; m = (m + 1) % 13) {
			days += monthLengths[m];
		}
		dayNumber = days;
		if (normalize) {
			fromDayNumber();
		}
		else {
			date.day = d.day;
			date.month = d.month;
			date.year = d.year;
		}
	}

	private void fromDayNumber() {
		// 35975351 / 98496 days is the mean Hebrew year.
		int year = (int) ((dayNumber - HEBREW_EPOCH) * 98496L / 35975351L) + 1;
		while (newYear(year + 1) <= dayNumber) year++;
		while (newYear(year) > dayNumber) year--;
		setMonthLengths(year);
		int days = dayNumber - newYear(year);
		int month = 6;
		while (days >= monthLengths[month]) {
			days -= monthLengths[month];
			month = (month + 1) % 13;
		}
		date.day = days + 1;
		date.month = month;
		date.year = year;
	}

	private void setMonthLengths(int year) {
		int yearLength = newYear(year + 1) - newYear(year);
		boolean leap = LeapYears.isLeap(year);
		int[] lengths = {30, 29, 30, 29, 30, 29, 30,
				yearLength % 10 == 5 ? 30 : 29,	// Cheshvan is long in a complete year
				yearLength % 10 == 3 ? 29 : 30,	// Kislev is short in a deficient year
				29, 30, leap ? 30 : 29, leap ? 29 : 0};
		monthLengths = lengths;
	}

	/** The dayNumber of 1 Tishrei of the year. */
	private static int newYear(int year) {
		int last = elapsedDays(year - 1), present = elapsedDays(year), next = elapsedDays(year + 1);
		int delay = 0;
		if (next - present == 356) delay = 2;
		else if (present - last == 382) delay = 1;
		return HEBREW_EPOCH + present + delay;
	}

	/** Days from the epoch to the molad of Tishrei, moved off Sunday, Wednesday and Friday. */
	private static int elapsedDays(int year) {
		long months = (235L * year - 234) / 19;
		long parts = 12084 + 13753 * months;
		long days = 29 * months + parts / 25920;
		if ((3 * (days + 1)) % 7 < 3) days++;
		return (int) days;
	}
}
