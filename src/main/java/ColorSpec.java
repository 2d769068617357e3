/**
 * A text colour.
 */
public final class ColorSpec {
	/**
	 * Each channel is kept exactly as given; no range is checked.
	 */
	public final int alpha, red, green, blue;

	public ColorSpec(int alpha, int red, int green, int blue) {
		this.alpha = alpha;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
}
