/*
 * The program's top list, sharing the owner's ticker so the date line shows above it. Exit asks
 * first through the owner's alert screen. The first item refreshes and shows the day's prayer
 * changes, the second the nusach list and the third the settings.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The main menu, under the owner's ticker.
 */
public final class MainMenu extends List implements CommandListener {
	private ZmanimScreen owner;

	public MainMenu(ZmanimScreen owner) {
		super("תפריט ראשי", List.IMPLICIT, new String[] {"תפילות היום", "נוסחים", "הגדרות"}, null);
		this.owner = owner;
		setTicker(owner.ticker);
		addCommand(new Command("יציאה", Command.EXIT, 0));
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.EXIT) {
			owner.show(owner.alertScreen);
		}
		else if (getSelectedIndex() == 0) {
			owner.refreshDisplay();
			owner.show(owner.resultScreen);
		}
		else if (getSelectedIndex() == 1) {
			owner.showNusachMenu();
		}
		else {
			owner.showOptions();
		}
	}
}
