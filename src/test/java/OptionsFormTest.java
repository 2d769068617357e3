/*
 * Drives the settings form through the emulated display and checks that what it saves is read back
 * by a fresh controller. Form items are reached by position, so these tests depend on the form's
 * item order. The save test changes city, summer time, night mode, font and ratio, then builds a
 * new ZmanimScreen and a new OptionsForm from it. The about test follows a SCREEN command there
 * and back. The last test seeds the record store directly, to check how stored values are parsed
 * and which defaults apply to absent keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class OptionsFormTest {
	private static final Command SAVE = new Command("", Command.OK, 0);

	private static void choose(OptionsForm form, int item, int index) {
		((ChoiceGroup) form.get(item)).setSelectedIndex(index, true);
	}

	@Test
	public void savedSettingsAreReadByANewScreen() throws Exception {
		Phone.screen("2026-12-17 10:00:00").showOptions();
		OptionsForm form = Phone.current(OptionsForm.class);
		choose(form, 1, 32);	// ירושלים
		choose(form, 7, 0);		// summer time
		choose(form, 9, 0);		// night
		choose(form, 10, 1);	// font 2
		choose(form, 11, 1);	// ratio 2
		// This is measured before saving, on a screen built with settings cleared. It gives the
		// letter height at the default font and ratio, which is then compared with the saved ones.
		int smallLetters = Phone.screen("2026-12-17 10:00:00").letterHeight;
		form.commandAction(SAVE, form);
		Phone.current(MainMenu.class);
		ZmanimScreen restarted = new ZmanimScreen(Phone.midlet());
		// Choice index 32 is read back as city id 33. A form built from the restarted controller
		// selects index 32 again.
		assertEquals(33, restarted.city.id);
		assertTrue(restarted.summerTime && restarted.nightMode);
		assertEquals(2, restarted.fontSize);
		assertEquals(2, restarted.scale);
		assertTrue(restarted.letterHeight > 2 * smallLetters);
		OptionsForm again = new OptionsForm(restarted);
		assertEquals(32, ((ChoiceGroup) again.get(1)).getSelectedIndex());
		assertTrue(((ChoiceGroup) again.get(9)).isSelected(0));
	}

	@Test
	public void aboutShowsTheVersionAndReturnsToTheSettings() throws Exception {
		Phone.screen("2026-12-17 10:00:00").showOptions();
		OptionsForm form = Phone.current(OptionsForm.class);
		form.commandAction(new Command("", Command.SCREEN, 0), form);
		AboutForm about = Phone.current(AboutForm.class);
		boolean version = false;
		for (int i = 0; i < about.size(); i++) {
			if (about.get(i) instanceof StringItem) {
				version |= ((StringItem) about.get(i)).getText().contains("גרסה 1.0.0");
			}
		}
		assertTrue(version);
		about.commandAction(new Command("", Command.BACK, 0), about);
		Phone.current(OptionsForm.class);
	}

	@Test
	public void storedValuesAndMissingKeys() throws Exception {
		assertEquals(1, Phone.screen("2026-12-17 10:00:00", "purim", "YD").purimType);
		assertEquals(2, Phone.screen("2026-12-17 10:00:00", "purim", "TU").purimType);
		assertEquals(3, Phone.screen("2026-12-17 10:00:00", "purim", "BOTH").purimType);
		ZmanimScreen screen = Phone.screen("2026-12-17 10:00:00", "specialText", "pink");
		assertNull(screen.specialColor);
		// every other key is missing: its default applies
		assertTrue(screen.censor);
		assertEquals(1, screen.city.id);
		assertSame(screen.blueColor, screen.koteretColor);
		assertEquals(1, screen.fontSize);
	}
}
