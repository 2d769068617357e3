import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. Every start builds a new ZmanimScreen, which reads the settings
 * afresh, and shows its main menu.
 */
public final class MainMIDLet extends MIDlet {
	protected void startApp() {
		ZmanimScreen screen = new ZmanimScreen(this);
		screen.show(screen.mainMenu);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
