import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host, once for all the tests, and sets the
 * device's date through libfaketime, which pom.xml preloads into the test JVM.
 */
final class Phone {
	private static MainMIDLet midlet;

	static MainMIDLet midlet() {
		if (midlet == null) {
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
					"--propertiesjad", "midlet.jad", "MainMIDLet"});
			midlet = (MainMIDLet) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	/** The screen shown, once the host has run what it had queued (setCurrent among them). */
	static <T> T current(Class<T> type) throws InterruptedException {
		final Object done = new Object();
		Display display = Display.getDisplay(midlet());
		synchronized (done) {
			display.callSerially(new Runnable() {
				public void run() {
					synchronized (done) {
						done.notify();
					}
				}
			});
			done.wait(5000);
		}
		return type.cast(display.getCurrent());
	}

	/** The device's local date and time from now on, as "2026-12-17 10:00:00". */
	static void clock(String when) throws IOException {
		// renamed into place whole: libfaketime reads the file at every clock call
		File next = new File("target/faketime.new");
		FileWriter out = new FileWriter(next);
		out.write("@" + when);
		out.close();
		next.renameTo(new File("target/faketime"));
	}

	/** Forgets the saved settings, then saves the given key, value pairs (none: defaults). */
	static void settings(String... pairs) throws IOException {
		midlet();
		try {
			RecordStore.deleteRecordStore("tfilonPrefs");
		}
		catch (RecordStoreException e) {
			// none saved yet
		}
		if (pairs.length == 0) return;
		PrefsStore prefs = new PrefsStore("tfilonPrefs");
		for (int i = 0; i < pairs.length; i += 2) prefs.put(pairs[i], pairs[i + 1]);
		prefs.save();
	}

	/** The controller as built on that day and time, with those settings. */
	static ZmanimScreen screen(String when, String... pairs) throws IOException {
		clock(when);
		settings(pairs);
		return new ZmanimScreen(midlet());
	}
}
