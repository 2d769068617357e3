/**
 * The static tables CalendarState reads, filled once.
 */
public final class CalendarInit {
	/** Days of a common Gregorian year before each month, January first. */
	static int[] daysBeforeMonth;

	/**
	 * Fills the tables on the first call; later calls return at once.
	 */
	public static void init() {
		if (daysBeforeMonth != null) return;
		int[] lengths = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		int[] table = new int[12];
		for (int i = 1; i < 12; i++) {
			table[i] = table[i-1] + lengths[i-1];
		}
		daysBeforeMonth = table;
	}
}
