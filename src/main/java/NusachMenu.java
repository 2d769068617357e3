/*
 * Lists the three nusachim. Selecting one sets the owner's nusach code by its index and shows that
 * nusach's description. Back returns to the refreshed main menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The nusachim, in the order showNusachMenu relies on; choosing one shows its description.
 */
public final class NusachMenu extends List implements CommandListener {
	private ZmanimScreen owner;

	public NusachMenu(ZmanimScreen owner) {
		super("נוסחים", List.IMPLICIT, new String[] {"אשכנז", "ספרד", "עדות המזרח"}, null);
		this.owner = owner;
		addCommand(new Command("חזור", Command.BACK, 0));
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == SELECT_COMMAND) {
			// The codes must stay in the same order as the items in the constructor: index 1 gives
			// s.
			owner.nusach = new String[] {"a", "s", "em"}[getSelectedIndex()];
			owner.showNusachDescription();
		}
		else {
			owner.refreshMainMenu();
		}
	}
}
