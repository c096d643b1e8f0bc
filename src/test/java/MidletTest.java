/*
 * Tests a MIDlet that replaces text in files. The class launches the MIDlet once in a headless
 * emulator and drives its file browser and form through their command handlers. Fixture files are
 * written under the emulated c/ root before launch. Each test backs out to the root list, picks
 * entries by name, sets the keyword and replacement, fires OK, then checks the file bytes and the
 * static result list Midlet.r.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the MIDlet in the headless emulator, as the host does, and drives it through its own
 * commands over files under the emulated root c/.
 */
public class MidletTest {
	static String c = System.getProperty("user.home") + "/.microemulator/filesystem/c/";
	/**
	 * ISO-8859-1 maps each char to one byte, so the non-ASCII bytes around the words check that
	 * only "Hello" is swapped. Both occurrences change, giving the bye bytes.
	 */
	static byte[] hello = "\u00ca\u00feHello x\u00e9Hello\u00ff".getBytes(StandardCharsets.ISO_8859_1),
			bye = "\u00ca\u00feBye x\u00e9Bye\u00ff".getBytes(StandardCharsets.ISO_8859_1);
	static Midlet m;
	static FileBrowser fb;

	@BeforeClass
	public static void start() throws Exception {
		write("browse/inner/A.class", hello);
		write("one/A.class", hello);
		write("one/B.class", hello);
		write("all/X.class", hello);
		write("all/sub/Y.class", hello);
		write("all/notes.txt", hello);
		// This file already holds the bye bytes, so a search for "Hello" finds nothing and the
		// file must stay unchanged.
		write("none/N.class", bye);
		// The c variable points into the directory the emulator's file system uses as root c/. The
		// instance is cast to Midlet, which needs it loaded by the test's own class loader.
		org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem", "Midlet"});
		m = (Midlet) org.microemu.MIDletBridge.getCurrentMIDlet();
		fb = m.fb;
	}

	@Before
	public void toRoots() {
		// Five backs cover the deepest level any test reaches, c/ plus one directory.
		for (int i = 0; i < 5; i++)
			fb.commandAction(fb.back, fb);
	}

	@Test
	public void browse() {
		// The phone calls startApp again when it resumes the MIDlet.
		m.pauseApp();
		m.startApp();
		assertEquals(2, m.f.size());
		assertEquals("/", fb.getTitle());
		assertEquals("c/", fb.getString(0));
		choose("c/");
		assertEquals("c/", fb.getTitle());
		choose("browse/");
		assertEquals("c/browse/", fb.getTitle());
		assertEquals(1, fb.size());
		assertEquals("inner/", fb.getString(0));
		fb.commandAction(fb.back, fb);
		assertEquals("c/", fb.getTitle());
		fb.commandAction(fb.back, fb);
		assertEquals("/", fb.getTitle());
	}

	@Test
	public void replacesInPickedFile() throws Exception {
		choose("c/");
		choose("one/");
		choose("A.class");
		m.key.setString("Hello");
		m.rep.setString("Bye");
		m.commandAction(m.ok, m.f);
		assertArrayEquals(bye, read("one/A.class"));
		assertArrayEquals(hello, read("one/B.class"));
		assertEquals(1, Midlet.r.size());
		assertEquals("c/one/A.class\nReplaced: \"Hello\" ~> \"Bye\"\n----------\n", ((StringItem) Midlet.r.get(0)).getText());
	}

	@Test
	public void selectAllWalksSubdirectories() throws Exception {
		choose("c/");
		choose("all/");
		// The select command takes the whole current directory, including subdirectories. Only
		// .class files are expected to change.
		fb.commandAction(fb.select, fb);
		m.key.setString("Hello");
		m.rep.setString("Bye");
		m.commandAction(m.ok, m.f);
		assertArrayEquals(bye, read("all/X.class"));
		assertArrayEquals(bye, read("all/sub/Y.class"));
		assertArrayEquals(hello, read("all/notes.txt"));
		assertEquals(2, Midlet.r.size());
		String log = ((StringItem) Midlet.r.get(0)).getText() + ((StringItem) Midlet.r.get(1)).getText();
		assertTrue(log, log.indexOf("c/all/X.class\n") != -1 && log.indexOf("c/all/sub/Y.class\n") != -1);
	}

	@Test
	public void noMatchLogsIt() throws Exception {
		choose("c/");
		choose("none/");
		fb.commandAction(fb.select, fb);
		m.key.setString("Hello");
		m.rep.setString("Bye");
		m.commandAction(m.ok, m.f);
		assertArrayEquals(bye, read("none/N.class"));
		assertEquals(1, Midlet.r.size());
		assertEquals("No file matched!", ((StringItem) Midlet.r.get(0)).getText());
	}

	@Test(timeout = 10000)
	public void replaceSkipsInsertedTextAndEmptyKeyword() {
		// The scan resumes after the inserted text, so new "a"s are not matched again. The timeout
		// stops the test if replace loops.
		assertEquals("baanaanaa", Function.replace("banana", "a", "aa"));
		assertEquals("banana", Function.replace("banana", "", "x"));
	}

	/**
	 * If no entry matches, the current selection is opened instead.
	 */
	void choose(String entry) {
		for (int i = 0; i < fb.size(); i++)
			if (fb.getString(i).equals(entry))
				fb.setSelectedIndex(i, true);
		fb.commandAction(List.SELECT_COMMAND, fb);
	}

	static void write(String name, byte[] data) throws Exception {
		new File(c + name).getParentFile().mkdirs();
		Files.write(Paths.get(c + name), data);
	}

	static byte[] read(String name) throws Exception {
		return Files.readAllBytes(Paths.get(c + name));
	}
}
