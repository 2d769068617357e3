/**
 * A Hebrew date. Months run 0 Nisan ... 5 Elul, 6 Tishrei ... 11 Adar (Adar I in a leap year),
 * 12 Adar II; the year (AM) turns at Tishrei.
 */
public final class HebrewDate {
	public int day, month, year;

	public HebrewDate(int day, int month, int year) {
		this.day = day;
		this.month = month;
		this.year = year;
	}
}
