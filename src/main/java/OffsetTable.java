/**
 * Angles of the day's times, given in seconds of arc.
 */
public final class OffsetTable {
	/**
	 * The angle in degrees, sign kept: 395280 gives 109.8.
	 */
	public static double fromArcSeconds(int arcSeconds) {
		return arcSeconds / 3600.0;
	}
}
