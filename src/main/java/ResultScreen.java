import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * The day's prayer changes in the chosen nusach, from result<nusachIndex>.txt. Each line is
 * "HEAD TEXT": "=" a heading, "0" plain text shown only with full text, else a flag mask "POS"
 * or "POS!NEG" in hex, shown when the active flags hold all of POS and none of NEG.
 */
public final class ResultScreen extends DescriptionScreen {
	public ResultScreen(ZmanimScreen owner) {
		super(null, owner);
		long flags = owner.getActiveFlags();
		if (owner.doctorMode) flags |= 0x20000000000L;
		if (owner.vaanenuEnabled) flags |= 0x40000000000L;
		String text = owner.readResourceText("result" + owner.nusachIndex + ".txt");
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end == -1) end = text.length();
			String line = text.substring(start, end);
			start = end + 1;
			int space = line.indexOf(' ');
			if (space == -1) continue;
			String head = line.substring(0, space);
			line = line.substring(space + 1);
			// the names of the sick
			String names = owner.doctorNames;
			for (int i = line.indexOf('$'); i != -1; i = line.indexOf('$', i + names.length())) {
				line = line.substring(0, i) + names + line.substring(i + 1);
			}
			if (head.equals("=")) {
				addText(line, owner.koteretColor);
			}
			else if (head.equals("0")) {
				if (owner.fullText) addText(line, null);
			}
			else {
				int bang = head.indexOf('!');
				String pos = bang == -1 ? head : head.substring(0, bang);
				String neg = bang == -1 ? "" : head.substring(bang + 1);
				long mustHave = pos.length() == 0 ? 0 : Long.parseLong(pos, 16);
				long mustLack = neg.length() == 0 ? 0 : Long.parseLong(neg, 16);
				if ((flags & mustHave) == mustHave && (flags & mustLack) == 0) {
					addText(line, owner.specialColor);
				}
			}
		}
	}

	public void commandAction(Command c, Displayable d) {
		owner.refreshMainMenu();
	}
}
