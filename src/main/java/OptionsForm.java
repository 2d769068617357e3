/*
 * Builds a settings form whose groups are preselected from the owner's current values. The helpers
 * choice and flag each create a group, select it and append it, so items show in the order the
 * constructor calls them. Save turns every selection back into a string, puts it into the owner's
 * PrefsStore, writes the store and calls startApp. About opens an AboutForm, and Back returns to
 * the main menu.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The settings, an item each, preset from the owner's current values. Saving starts the MIDlet
 * anew, so that a new ZmanimScreen reads them (it loads the glyphs only when built).
 */
public final class OptionsForm extends Form implements CommandListener {
	/**
	 * Colour keys written to the settings; entry i pairs with COLOR_NAMES[i] and with the i-th
	 * colour in colorIndex.
	 */
	private static final String[] COLORS = {"red", "blue", "green", "purple"};
	private static final String[] COLOR_NAMES = {"אדום", "כחול", "ירוק", "סגול"};
	/**
	 * Shared by font and scale: an owner value v preselects index v - 1, and index i saves as
	 * SIZES[i], so 2 gives index 1 and back.
	 */
	private static final String[] SIZES = {"1", "2", "3"};

	private ZmanimScreen owner;
	private ChoiceGroup nusach, city, purim, censor, vaanenu, doctor, summerTime, full, night;
	private ChoiceGroup font, ratio, specialText, koteretText;
	private TextField doctorNames;

	public OptionsForm(ZmanimScreen owner) {
		super("הגדרות");
		this.owner = owner;
		nusach = choice("נוסח", Choice.EXCLUSIVE, new String[] {"אשכנז", "ספרד", "עדות המזרח"},
				owner.nusachIndex);
		String[] cityNames = new String[owner.cities.length];
		int cityIndex = 0;
		for (int i = 0; i < cityNames.length; i++) {
			cityNames[i] = owner.cities[i].name;
			// Matched by reference; if the owner's city is not in the table, index 0 stays
			// preselected.
			if (owner.cities[i] == owner.city) cityIndex = i;
		}
		city = choice("עיר", Choice.POPUP, cityNames, cityIndex);
		purim = choice("פורים", Choice.EXCLUSIVE, new String[] {"י\"ד", "ט\"ו", "י\"ד וט\"ו"},
				owner.purimType - 1);
		censor = flag("צנזורה לשמות קדושים", owner.censor);
		vaanenu = flag("ועננו", owner.vaanenuEnabled);
		doctor = flag("תפילה לחולים", owner.doctorMode);
		// At most 200 characters of any input; the string is saved unchanged as doctorNames.
		doctorNames = new TextField("שמות החולים", owner.doctorNames, 200, TextField.ANY);
		append(doctorNames);
		summerTime = flag("שעון קיץ", owner.summerTime);
		full = flag("טקסט מלא", owner.fullText);
		night = flag("מצב לילה", owner.nightMode);
		font = choice("גודל גופן", Choice.EXCLUSIVE, SIZES, owner.fontSize - 1);
		ratio = choice("הגדלה", Choice.EXCLUSIVE, SIZES, owner.scale - 1);
		specialText = choice("צבע השינויים", Choice.POPUP, COLOR_NAMES, colorIndex(owner.specialColor));
		koteretText = choice("צבע הכותרות", Choice.POPUP, COLOR_NAMES, colorIndex(owner.koteretColor));
		addCommand(new Command("שמור", Command.OK, 0));
		addCommand(new Command("אודות", Command.SCREEN, 1));
		addCommand(new Command("חזור", Command.BACK, 0));
		setCommandListener(this);
	}

	private ChoiceGroup choice(String label, int type, String[] elements, int selected) {
		ChoiceGroup group = new ChoiceGroup(label, type, elements, null);
		// In an EXCLUSIVE or POPUP group this deselects the rest; an index outside the elements
		// throws.
		group.setSelectedIndex(selected, true);
		append(group);
		return group;
	}

	private ChoiceGroup flag(String label, boolean value) {
		// A one-element MULTIPLE group acts as a check box: element 0 is the flag, and the null
		// label leaves only its text.
		ChoiceGroup group = new ChoiceGroup(null, Choice.MULTIPLE, new String[] {label}, null);
		group.setSelectedIndex(0, value);
		append(group);
		return group;
	}

	/** An unknown colour shows as the first. */
	private int colorIndex(ColorSpec color) {
		ColorSpec[] colors = {owner.redColor, owner.blueColor, owner.greenColor, owner.purpleColor};
		for (int i = 0; i < colors.length; i++) {
			// Compared by reference, so a different ColorSpec with equal channels is not found.
			if (colors[i] == color) return i;
		}
		return 0;
	}

	public final void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.OK) {
			PrefsStore prefs = owner.prefs;
			prefs.put("nusach", String.valueOf(nusach.getSelectedIndex()));
			// The city is stored by its record id, not by its place in the list.
			prefs.put("city", String.valueOf(owner.cities[city.getSelectedIndex()].id));
			prefs.put("purim", new String[] {"YD", "TU", "BOTH"}[purim.getSelectedIndex()]);
			prefs.put("censor", String.valueOf(censor.isSelected(0)));
			prefs.put("vaanenu", String.valueOf(vaanenu.isSelected(0)));
			prefs.put("doctor", String.valueOf(doctor.isSelected(0)));
			prefs.put("doctorNames", doctorNames.getString());
			prefs.put("summerTime", String.valueOf(summerTime.isSelected(0)));
			prefs.put("full", String.valueOf(full.isSelected(0)));
			prefs.put("night", String.valueOf(night.isSelected(0)));
			prefs.put("font", SIZES[font.getSelectedIndex()]);
			prefs.put("ratio", SIZES[ratio.getSelectedIndex()]);
			prefs.put("specialText", COLORS[specialText.getSelectedIndex()]);
			prefs.put("koteretText", COLORS[koteretText.getSelectedIndex()]);
			// Saving must finish before startApp, since the new ZmanimScreen reads the settings
			// from the store.
			prefs.save();
			owner.midlet.startApp();
		}
		else if (c.getCommandType() == Command.SCREEN) {
			owner.show(new AboutForm(owner, owner.midlet));
		}
		else {
			owner.refreshMainMenu();
		}
	}
}
