/**
 * Sun times for a place. Times are local seconds after midnight, in the place's time zone plus
 * an hour with summer time.
 */
public final class TimeCalc {
	/** Sunrise and sunset: 90 degrees 50 minutes, refraction and the sun's radius. */
	private static final double SUNRISE_ZENITH = 90 + 50 / 60.0;

	/** 1 abroad. */
	public int diaspora;
	/** 1 adds an hour. */
	public int summerTime;
	private double latitude, longitude, zone, dip;
	private int dayNumber;

	/** {degrees, minutes, seconds, 1 if south} */
	public void setLatitude(int[] latitude) {
		this.latitude = degrees(latitude);
	}

	/** {degrees, minutes, seconds, 1 if west} */
	public void setLongitude(int[] longitude) {
		this.longitude = degrees(longitude);
	}

	/** The horizon seen from that height lies lower, by an angle growing with its root. */
	public void setElevation(int metres) {
		dip = 0.0347 * Math.sqrt(metres);
	}

	/** {hours, minutes, 1 if negative} */
	public void setTimeZone(int[] zone) {
		this.zone = degrees(new int[] {zone[0], zone[1], 0, zone[2]});
	}

	public int sunrise(CalendarState day) {
		dayNumber = day.dayNumber;
		return timeAtZenith(-SUNRISE_ZENITH);
	}

	public int sunset(CalendarState day) {
		dayNumber = day.dayNumber;
		return timeAtZenith(SUNRISE_ZENITH);
	}

	/**
	 * The time, on the date of the last sunrise or sunset call, when the sun stands at that
	 * distance from the zenith: negative degrees in the morning, positive in the evening.
	 */
	public int timeAtZenith(double degrees) {
		boolean morning = degrees < 0;
		double zenith = Math.toRadians(Math.abs(degrees) + dip);
		double lat = Math.toRadians(latitude);
		// Universal time in hours, refined from a first guess of six in the morning or evening.
		double hours = (morning ? 6 : 18) - longitude / 15;
		for (int i = 0; i < 3; i++) {
			// days from noon of 1 January 2000 (dayNumber 730120)
			double t = dayNumber - 730120.5 + hours / 24;
			double anomaly = Math.toRadians(357.529 + 0.98560028 * t);
			double meanLongitude = Math.toRadians(280.459 + 0.98564736 * t);
			double sunLongitude = meanLongitude + Math.toRadians(1.915 * Math.sin(anomaly)
					+ 0.020 * Math.sin(2 * anomaly));
			double obliquity = Math.toRadians(23.439 - 0.00000036 * t);
			double sinDeclination = Math.sin(obliquity) * Math.sin(sunLongitude);
			double cosDeclination = Math.sqrt(1 - sinDeclination * sinDeclination);
			// equation of time in radians of hour angle
			double y = Math.tan(obliquity / 2);
			y *= y;
			double e = 0.016709;
			double equation = y * Math.sin(2 * meanLongitude) - 2 * e * Math.sin(anomaly)
					+ 4 * e * y * Math.sin(anomaly) * Math.cos(2 * meanLongitude)
					- 0.5 * y * y * Math.sin(4 * meanLongitude) - 1.25 * e * e * Math.sin(2 * anomaly);
			double cosHourAngle = (Math.cos(zenith) - Math.sin(lat) * sinDeclination)
					/ (Math.cos(lat) * cosDeclination);
			// Where the sun never gets there, the nearest it comes: midnight or noon.
			cosHourAngle = Math.max(-1, Math.min(1, cosHourAngle));
			double hourAngle = Math.toDegrees(acos(cosHourAngle)) / 15;
			hours = 12 - Math.toDegrees(equation) / 15 - longitude / 15
					+ (morning ? -hourAngle : hourAngle);
		}
		int seconds = (int) ((hours + zone + summerTime) * 3600 + 0.5);
		return (seconds % 86400 + 86400) % 86400;
	}

	private static double degrees(int[] angle) {
		double value = angle[0] + angle[1] / 60.0 + angle[2] / 3600.0;
		return angle[3] == 1 ? -value : value;
	}

	/** CLDC's Math has no inverse functions. */
	private static double acos(double x) {
		return Math.PI / 2 - atan(x / Math.sqrt(1 - x * x));
	}

	private static double atan(double x) {
		if (x < 0) return -atan(-x);
		if (x > 1) return Math.PI / 2 - atan(1 / x);
		// Halving the angle twice leaves a short series.
		x = x / (1 + Math.sqrt(1 + x * x));
		x = x / (1 + Math.sqrt(1 + x * x));
		double sum = 0, term = x;
		for (int k = 1; k < 20; k += 2) {
			sum += term / k;
			term *= -x * x;
		}
		return 4 * sum;
	}
}
