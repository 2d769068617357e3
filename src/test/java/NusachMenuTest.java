/*
 * Exercises the rite menu and the bundled text resources. Choosing the second entry must set the
 * controller's nusach code and open a description screen, and back must return to the menu with
 * that entry still selected. The resource test draws every line of the three rite texts and the
 * three result texts with the controller's own Hebrew routine, so a character with no glyph fails
 * the test. It then requires each wrapped description line to put no ink past the screen width.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class NusachMenuTest {
	@Test
	public void choosingANusachShowsItsDescription() throws Exception {
		ZmanimScreen screen = Phone.screen("2026-12-17 10:00:00");
		screen.showNusachMenu();
		NusachMenu menu = Phone.current(NusachMenu.class);
		menu.setSelectedIndex(1, true);
		menu.commandAction(List.SELECT_COMMAND, menu);
		assertEquals("s", screen.nusach);
		DescriptionScreen description = Phone.current(DescriptionScreen.class);
		assertTrue(description.lines.size() > 3);
		description.commandAction(new Command("", Command.BACK, 0), description);
		assertEquals(1, (Phone.current(NusachMenu.class)).getSelectedIndex());
	}

	@Test
	public void shippedTextsAreDrawableAndWrappedWithinTheScreen() throws Exception {
		ZmanimScreen screen = Phone.screen("2026-12-17 10:00:00");
		String[] names = {"אשכנז", "ספרד", "עדות המזרח", "result0", "result1", "result2"};
		for (int t = 0; t < names.length; t++) {
			String[] lines = screen.readResourceText(names[t] + ".txt").split("\n");
			for (int i = 0; i < lines.length; i++) {
				// a character with no glyph throws; a result line's head is not drawn, its $ is
				// replaced
				String line = t < 3 ? lines[i] : lines[i].substring(lines[i].indexOf(' ') + 1);
				inkLeftOf(screen, line.replace('$', 'א'), 400);
			}
		}
		for (int t = 0; t < 3; t++) {
			DescriptionScreen shown = new DescriptionScreen(names[t], screen);
			for (int i = 0; i < shown.lines.size(); i++) {
				String line = (String) shown.lines.elementAt(i);
				assertEquals(line, 0, inkLeftOf(screen, line, shown.getWidth()));
			}
		}
	}

	/** Draws the line from the right edge of twice that width: the dark pixels left of width. */
	private static int inkLeftOf(ZmanimScreen screen, String line, int width) {
		// The line is drawn against the right edge of an image twice as wide, and only the left
		// half is read back. For width 400, the image is 800 pixels wide, and any text wider than
		// 400 spills into the counted 400 columns.
		int height = 2 * screen.letterHeight;
		Image image = Image.createImage(2 * width, height);
		screen.drawHebrewText(line, image.getGraphics(), 2 * width, 0, 0, 0, 0);
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		int ink = 0;
		for (int p = 0; p < pixels.length; p++) {
			// The mask drops alpha, so any pixel that is not pure white counts as ink, whatever
			// its transparency.
			if ((pixels[p] & 0xFFFFFF) != 0xFFFFFF) ink++;
		}
		return ink;
	}
}
