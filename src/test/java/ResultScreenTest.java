/*
 * Checks which prayer lines ResultScreen lists for a day. The first test goes through the main
 * menu at several device times and searches the lines joined by spaces. The mask test writes
 * todayFlags straight into one controller and builds ResultScreen directly, so only the mask and
 * the fullText, doctorMode and vaanenuEnabled switches choose the lines. The last test checks that
 * the exit command on the main menu opens a confirmation, and that back returns to the menu.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class ResultScreenTest {
	private static String text(ResultScreen screen) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < screen.lines.size(); i++) text.append(screen.lines.elementAt(i)).append(' ');
		return text.toString();
	}

	/** Today's prayers, chosen from the main menu. */
	private static String todaysPrayers(String when, String... settings) throws Exception {
		ZmanimScreen screen = Phone.screen(when, settings);
		screen.mainMenu.setSelectedIndex(0, true);
		screen.mainMenu.commandAction(List.SELECT_COMMAND, screen.mainMenu);
		return text(Phone.current(ResultScreen.class));
	}

	private static void assertHas(String text, String... parts) {
		for (int i = 0; i < parts.length; i++) assertTrue(parts[i] + " in " + text, text.contains(parts[i]));
	}

	@Test
	public void todaysPrayersShowTheDaysChanges() throws Exception {
		// Thursday 7 Tevet 5787: winter, Torah reading, tachanun
		String today = todaysPrayers("2026-12-17 10:00:00");
		assertHas(today, "ותן טל ומטר", "קריאת התורה", "תחנון", "שיר של יום: היום יום חמישי");
		assertFalse(today, today.contains("אין אומרים תחנון") || today.contains("על הניסים"));
		assertHas(todaysPrayers("2026-12-07 10:00:00"), "על הניסים: בימי מתתיהו", "הלל שלם", "אין אומרים תחנון");
		assertHas(todaysPrayers("2026-12-20 10:00:00"), "עננו", "אבינו מלכנו");
		// rosh hodesh Tevet in Chanukah, in a leap year
		assertHas(todaysPrayers("2026-12-11 10:00:00", "nusach", "2"), "יעלה ויבא: ביום ראש החודש הזה",
				"על הניסים", "הלל שלם", "ולכפרת פשע", "ברך עלינו");
	}

	private static String shown(ZmanimScreen screen, long flags) {
		screen.todayFlags = flags;
		// This is cleared on every call, so the lines depend only on the given mask and on the
		// switches already set on this shared controller.
		screen.afterSunset = false;
		return text(new ResultScreen(screen));
	}

	@Test
	public void flagMasksPickTheLines() throws Exception {
		ZmanimScreen screen = Phone.screen("2026-12-17 10:00:00");
		String none = shown(screen, 0);
		assertHas(none, "שחרית", "אין אומרים תחנון");
		assertFalse(none.contains("ברכת השנים") || none.contains("ותן ברכה"));
		String winter = shown(screen, 0x30400L);
		assertHas(winter, "ותן טל ומטר", "תחנון");
		assertFalse(winter.contains("ותן ברכה") || winter.contains("אין אומרים תחנון"));
		// Mask 0x4000000 alone gives half Hallel. Adding 0x8000000, as in 0xC000000, gives whole
		// Hallel in its place.
		assertHas(shown(screen, 0x4000000L), "חצי הלל");
		String whole = shown(screen, 0xC000000L);
		assertHas(whole, "הלל שלם");
		assertFalse(whole.contains("חצי הלל"));
		// The switches set from here on are never reset, so every later call sees all of them
		// together.
		screen.fullText = true;
		assertHas(shown(screen, 0), "ברכת השנים");
		screen.doctorMode = true;
		screen.doctorNames = "פלוני בן פלונית";
		screen.vaanenuEnabled = true;
		assertHas(shown(screen, 0x400L), "לפלוני בן פלונית בתוך", "ועננו בורא עולם");
		assertFalse(shown(screen, 0x200L).contains("ועננו בורא עולם"));
		ResultScreen result = new ResultScreen(screen);
		// The first line's color is the heading color object itself, not merely an equal value.
		assertSame(screen.koteretColor, result.colors.elementAt(0));
	}

	@Test
	public void exitAsksFirst() throws Exception {
		ZmanimScreen screen = Phone.screen("2026-12-17 10:00:00");
		screen.mainMenu.commandAction(new Command("", Command.EXIT, 0), screen.mainMenu);
		AlertScreen alert = Phone.current(AlertScreen.class);
		alert.commandAction(new Command("", Command.BACK, 0), alert);
		Phone.current(MainMenu.class);
	}
}
