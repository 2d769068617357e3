/**
 * A city of the city table. A coordinate is {degrees, minutes, seconds, 1 if south/west}.
 */
public final class CityRecord {
	public int id;
	public int[] latitude, longitude;
	public String name;
	public int candleLightingMinutes;
	public boolean inIsrael;
	public double timeZone;
	public int elevation;

	public CityRecord(int id, int[] latitude, int[] longitude, String name,
			int candleLightingMinutes, boolean inIsrael, double timeZone, int elevation) {
		this.id = id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
		this.candleLightingMinutes = candleLightingMinutes;
		this.inIsrael = inIsrael;
		this.timeZone = timeZone;
		this.elevation = elevation;
	}
}
