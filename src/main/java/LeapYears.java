/**
 * The leap years of the Hebrew calendar.
 */
public final class LeapYears {
	/**
	 * Years 3, 6, 8, 11, 14, 17 and 19 of the 19-year cycle have a second Adar.
	 */
	public static boolean isLeap(int year) {
		return (7 * year + 1) % 19 < 7;
	}
}
