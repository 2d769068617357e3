import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * A text drawn in pointed Hebrew from the glyph images, wrapped to the screen, scrolled with up
 * and down.
 */
public class DescriptionScreen extends Canvas implements CommandListener {
	protected ZmanimScreen owner;
	/** The wrapped lines, and a ColorSpec for each (null: the text colour). */
	protected Vector lines = new Vector(), colors = new Vector();
	private int firstLine;

	/**
	 * Shows the text of resource txtResource + ".txt"; a null txtResource reads nothing.
	 */
	public DescriptionScreen(String txtResource, ZmanimScreen owner) {
		this.owner = owner;
		if (txtResource != null) {
			addText(owner.readResourceText(txtResource + ".txt"), null);
		}
		addCommand(new Command("חזור", Command.BACK, 0));
		setCommandListener(this);
	}

	protected final void addText(String text, ColorSpec color) {
		Vector wrapped = owner.wrapText(text, getWidth());
		for (int i = 0; i < wrapped.size(); i++) {
			lines.addElement(wrapped.elementAt(i));
			colors.addElement(color);
		}
	}

	protected void paint(Graphics g) {
		g.setColor(owner.nightMode ? 0x000000 : 0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		// room below each line for the points under its letters, and above the first for the
		// points over them
		int lineHeight = owner.letterHeight + 3 * owner.scale;
		for (int i = firstLine; i < lines.size(); i++) {
			ColorSpec color = (ColorSpec) colors.elementAt(i);
			int y = (i - firstLine) * lineHeight + 4 * owner.scale;
			if (color == null) {
				owner.drawHebrewText((String) lines.elementAt(i), g, getWidth(), y, 0, 0, 0);
			}
			else {
				owner.drawHebrewText((String) lines.elementAt(i), g, getWidth(), y,
						color.red, color.green, color.blue);
			}
		}
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if (action == UP && firstLine > 0) {
			firstLine--;
		}
		else if (action == DOWN && firstLine < lines.size() - 1) {
			firstLine++;
		}
		repaint();
	}

	public void commandAction(Command c, Displayable d) {
		owner.showNusachMenu();
	}
}
