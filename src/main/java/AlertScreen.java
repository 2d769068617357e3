/*
 * Shows a confirmation alert that stays up until the user picks a command. OK ends the program
 * through the owner's exit. Any other command returns to the refreshed main menu instead.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Asks whether to leave the program.
 */
public final class AlertScreen extends Alert implements CommandListener {
	private ZmanimScreen owner;

	public AlertScreen(ZmanimScreen owner) {
		super("יציאה", "לצאת מהתוכנה?", null, AlertType.CONFIRMATION);
		this.owner = owner;
		// FOREVER means the alert never dismisses itself, so a command must be chosen.
		setTimeout(FOREVER);
		addCommand(new Command("כן", Command.OK, 0));
		addCommand(new Command("לא", Command.BACK, 0));
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.OK) {
			owner.exit();
		}
		else {
			owner.refreshMainMenu();
		}
	}
}
