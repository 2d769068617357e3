/**
 * Daf yomi: the cycle of the 37 tractates, a daf a day from daf 2 of each; מעילה's dafim 23 to 37
 * hold קינים (to 25), תמיד (to 33) and מידות.
 */
public final class DayFormat {
	private static String[] tractates;
	private static int[] days;

	/**
	 * Builds the tractate table on the first call; later calls return at once.
	 */
	public static void init() {
		if (tractates != null) return;
		String[] names = {"ברכות", "שבת", "עירובין", "פסחים", "שקלים", "יומא", "סוכה", "ביצה",
			"ראש השנה", "תענית", "מגילה", "מועד קטן", "חגיגה", "יבמות", "כתובות", "נדרים", "נזיר",
			"סוטה", "גיטין", "קידושין", "בבא קמא", "בבא מציעא", "בבא בתרא", "סנהדרין", "מכות",
			"שבועות", "עבודה זרה", "הוריות", "זבחים", "מנחות", "חולין", "בכורות", "ערכין", "תמורה",
			"כריתות", "מעילה", "נדה"};
		int[] lengths = {63, 156, 104, 120, 21, 87, 55, 39, 34, 30, 31, 28, 26, 121, 111, 90, 65,
			48, 89, 81, 118, 118, 175, 112, 23, 48, 75, 13, 119, 109, 141, 60, 33, 33, 27, 36, 72};
		days = lengths;
		tractates = names;
	}

	/**
	 * The daf of the day that many days after 2 March 2005 (ברכות ב'), as "tractate daf".
	 */
	public static String format(int daysSinceStart) {
		int total = 0;
		for (int i = 0; i < days.length; i++) total += days[i];
		int day = (daysSinceStart % total + total) % total;
		int i = 0;
		while (day >= days[i]) {
			day -= days[i];
			i++;
		}
		String name = tractates[i];
		if (i == 35 && day > 20) name = day < 24 ? "קינים" : day < 32 ? "תמיד" : "מידות";
		return name + " " + hebrewNumber(day + 2);
	}

	/** 2 gives ב', 15 ט"ו, 16 ט"ז, 157 קנ"ז. */
	private static String hebrewNumber(int number) {
		StringBuffer letters = new StringBuffer();
		if (number >= 100) {
			letters.append("קרשת".charAt(number / 100 - 1));
			number %= 100;
		}
		if (number == 15 || number == 16) {
			letters.append('ט').append((char) ('ו' + number - 15));
			number = 0;
		}
		if (number >= 10) {
			letters.append("יכלמנסעפצ".charAt(number / 10 - 1));
			number %= 10;
		}
		if (number > 0) {
			letters.append("אבגדהוזחט".charAt(number - 1));
		}
		if (letters.length() == 1) return letters.append('\'').toString();
		letters.insert(letters.length() - 1, '"');
		return letters.toString();
	}
}
