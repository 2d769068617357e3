/*
 * Starts the MIDlet at a fixed device time with saved settings cleared, then checks that the main
 * menu's ticker opens with the Hebrew date and names the daily page and sunrise.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class MainMIDLetTest {
	@Test
	public void startShowsTheMainMenuWithTodaysTicker() throws Exception {
		Phone.clock("2026-12-17 10:00:00");
		Phone.settings();
		Phone.midlet().startApp();
		Displayable shown = Phone.current(MainMenu.class);
		String ticker = shown.getTicker().getString();
		assertTrue(ticker, ticker.startsWith("ז' טבת"));
		assertTrue(ticker, ticker.contains("דף יומי: ") && ticker.contains("הנץ החמה: "));
	}
}
