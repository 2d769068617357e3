/**
 * The weekly Torah portion, in Israel and abroad.
 */
public final class ParashaLookup {
	private static final String[] NAMES = {
		"בראשית", "נח", "לך לך", "וירא", "חיי שרה", "תולדות", "ויצא", "וישלח", "וישב", "מקץ",
		"ויגש", "ויחי", "שמות", "וארא", "בא", "בשלח", "יתרו", "משפטים", "תרומה", "תצוה",
		"כי תשא", "ויקהל", "פקודי", "ויקרא", "צו", "שמיני", "תזריע", "מצורע", "אחרי מות",
		"קדושים", "אמור", "בהר", "בחוקותי", "במדבר", "נשא", "בהעלותך", "שלח לך", "קרח", "חוקת",
		"בלק", "פנחס", "מטות", "מסעי", "דברים", "ואתחנן", "עקב", "ראה", "שופטים", "כי תצא",
		"כי תבוא", "נצבים", "וילך", "האזינו", "וזאת הברכה"
	};

	/**
	 * The index (0 bereshit ... 53) of the portion read on the Shabbat on or after day, the first
	 * of a joined pair; -1 when that Shabbat is a festival or chol hamoed day.
	 */
	public static int parashaIndex(CalendarState day, TimeCalc calc) {
		return reading(day, calc.diaspora == 1)[0];
	}

	/**
	 * The name of that Shabbat's portion, or the two names of a joined pair; null for -1.
	 */
	public static String[] parashaNames(CalendarState day, TimeCalc calc) {
		int[] reading = reading(day, calc.diaspora == 1);
		if (reading[0] == -1) return null;
		if (reading[1] == 0) return new String[] {NAMES[reading[0]]};
		return new String[] {NAMES[reading[0]], NAMES[reading[0] + 1]};
	}

	/** {index, 1 if joined with the next} */
	private static int[] reading(CalendarState day, boolean diaspora) {
		CalendarState shabbat = new CalendarState();
		shabbat.setDate(day.date, true);
		shabbat.addDays(6 - shabbat.dayNumber % 7);
		int year = shabbat.date.year, month = shabbat.date.month, date = shabbat.date.day;
		if (festival(month, date, diaspora)) return new int[] {-1, 0};
		CalendarState week = new CalendarState();
		week.setDate(new HebrewDate(1, 6, year), true);
		if (month == 6 && date < 24) {
			// Before Bereshit: vayelech on the Shabbat after a Monday or Tuesday Rosh Hashana,
			// haazinu on the Shabbat after Yom Kippur, or on the one before it when that is all.
			boolean vayelech = date < 10 && week.dayNumber % 7 <= 2;
			return new int[] {vayelech ? 51 : 52, 0};
		}
		// Bereshit: the first Shabbat after Simchat Torah.
		week.addDays(23);
		week.addDays(6 - week.dayNumber % 7);
		int first = week.dayNumber;
		// Bemidbar is read before Shavuot and devarim before Tisha Beav (as abroad): the pairs
		// are joined that the Shabbatot up to there lack.
		int beforeShavuot = 0, beforeTishaBeav = 0;
		while (week.date.year == year) {
			int m = week.date.month, d = week.date.day;
			if (!festival(m, d, true)) {
				if (m >= 6 || m <= 1 || m == 2 && d < 6) beforeShavuot++;
				else if (m <= 3 || m == 4 && d <= 9) beforeTishaBeav++;
			}
			week.addDays(7);
		}
		boolean[] joined = new boolean[54];
		int[] pairs = {26, 28, 31, 21};
		for (int i = 0; i < 34 - beforeShavuot && i < pairs.length; i++) joined[pairs[i]] = true;
		if (10 - beforeTishaBeav >= 1) joined[41] = true;
		if (10 - beforeTishaBeav >= 2) joined[38] = true;
		// Nitzavim takes vayelech when the next Rosh Hashana falls on Thursday or Shabbat.
		week.setDate(new HebrewDate(1, 6, year + 1), true);
		joined[50] = week.dayNumber % 7 == 4 || week.dayNumber % 7 == 6;
		// In Israel, an 8th day of Pesach or 2nd day of Shavuot on Shabbat reads the next
		// portion; the first pair joined abroad from behar on is then read apart.
		boolean ahead = false;
		int portion = 0;
		for (int n = first; n <= shabbat.dayNumber; n += 7) {
			week.addDays(n - week.dayNumber);
			int m = week.date.month, d = week.date.day;
			if (festival(m, d, diaspora)) continue;
			ahead |= festival(m, d, true);
			boolean together = joined[portion];
			if (ahead && together && portion >= 31) {
				together = false;
				ahead = false;
			}
			if (n == shabbat.dayNumber) return new int[] {portion, together ? 1 : 0};
			portion += together ? 2 : 1;
		}
		return new int[] {-1, 0};
	}

	private static boolean festival(int month, int day, boolean diaspora) {
		int extra = diaspora ? 1 : 0;
		return month == 6 && (day <= 2 || day == 10 || day >= 15 && day <= 22 + extra)
				|| month == 0 && day >= 15 && day <= 21 + extra
				|| month == 2 && day >= 6 && day <= 6 + extra;
	}
}
