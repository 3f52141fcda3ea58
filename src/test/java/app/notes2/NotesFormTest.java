/*
 * Exercises the notes app through a command channel: press hands each component name to
 * k.b().command and fails unless it returns true. The tests compare form()'s value with names such
 * as MasterKey and notes1. stored returns the first value of a query's first row on the safeNote
 * database, or null when there is none. Each test gets a fresh database folder through db.dir, set
 * before the NotesForm is built. run starts Main in a separate JVM on that folder, to check what
 * survives a restart.
 */
package app.notes2;

import static org.junit.Assert.*;

import com.codename1.d.b_2;
import com.codename1.i.k;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** safeNote's jobs, driven by component names as the console does; a restart is a new process of Main. */
public class NotesFormTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private NotesForm app;

	@Before
	public void start() {
		// Must be set before NotesForm is created so the app works inside this test's temporary
		// folder; run passes the same folder to the child with -D.
		System.setProperty("db.dir", tmp.getRoot().getPath());
		app = new NotesForm("/safeNote");
	}

	private void press(String... commands) {
		// The command doubles as the failure message, so a refused step names itself.
		for (String c : commands) assertTrue(c, k.b().command(c));
	}

	private String form() {
		return k.b().w().aS();
	}

	/**
	 * Returns null when cursor.a() is false, which the empty-name test relies on.
	 */
	private String stored(String sql) throws Exception {
		b_2 db = b_2.a("safeNote");
		com.codename1.d.a_2 cursor = db.c(sql);
		String value = cursor.a() ? cursor.c().a(0) : null;
		db.a();
		return value;
	}

	private void unlocked() {
		// Enters B4 B2 and confirms it with the same sequence, which ends on Main; typing it a
		// third time there opens notes1.
		press("B4", "B2", "Button", "B4", "B2", "Button", "B4", "B2");
		assertEquals("notes1", form());
	}

	/** Runs the start class on the same database with typed commands; answers the form printed after each. */
	private List<String> run(String... commands) throws Exception {
		// Uses the running JVM's java binary and class path so the child loads the same classes;
		// stderr is merged into the output that is scanned.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Ddb.dir=" + tmp.getRoot(), "-cp",
				System.getProperty("java.class.path"), "app.notes2.Main").redirectErrorStream(true).start();
		// Closing standard input here, before any output is read, gives the child end of input;
		// its exit code is then required to be 0.
		try (OutputStream in = p.getOutputStream()) {
			in.write((String.join("\n", commands) + "\n").getBytes());
		}
		// readAllBytes waits until the child closes its output, so every form is captured; a line
		// like "-- notes1 --" yields notes1.
		Matcher m = Pattern.compile("-- (\\S+) --").matcher(new String(p.getInputStream().readAllBytes()));
		assertEquals(0, p.waitFor());
		List<String> forms = new ArrayList<>();
		while (m.find()) forms.add(m.group(1));
		return forms;
	}

	@Test
	public void firstRunStoresTheConfirmedKey() throws Exception {
		assertEquals("MasterKey", form());
		press("Bbak");
		// The first Bbak only relabels the back button as Exit instead of leaving.
		assertEquals("Exit", app.getBackButton().bh());
		press("B1", "B2", "Bclrbb");
		// Bclrbb empties the password display after B1 B2 were typed.
		assertEquals("", app.getPasswordButton().bh());
		press("B4", "B2", "Button");
		// After the first entry the button asks for confirmation and the display is emptied for
		// retyping.
		assertEquals("< CONFORM >", app.getButton().bh());
		assertEquals("", app.getPasswordButton().bh());
		// A confirmation that differs (B3 where B2 was typed) returns to a fresh MasterKey entry.
		press("B4", "B3", "Button");
		assertEquals("MasterKey", form());
		press("Bclrbb", "B4", "B2", "Button");
		assertEquals("Main", form());
		// Only the transformed form of the key typed as B4 B2 reaches table TT.
		assertEquals(app.transformText("42", 1), stored("select T1 from TT"));
	}

	@Test
	public void secondBackOnFirstSetupExits() throws Exception {
		// Three commands but only two forms: the second Bbak ends the process, so B1 is never
		// reached.
		assertEquals(List.of("MasterKey", "MasterKey"), run("Bbak", "Bbak", "B1"));
	}

	@Test
	public void storedKeyUnlocksAfterRestart() throws Exception {
		// The first run sets the key on the shared folder and ends; the second run starts on that
		// stored state.
		assertEquals(7, run("B4", "B2", "Button", "B4", "B2", "Button", "Bbak", "B1").size());
		// Startup prints Main and each command prints one more form: B2 B4 is a wrong key and
		// stays on Main, Bclrbb clears it, and B4 B2 opens notes1.
		assertEquals(List.of("Main", "Main", "Main", "Main", "Main", "notes1"), run("B2", "B4", "Bclrbb", "B4", "B2"));
	}

	@Test
	public void notesAreSavedOpenedEditedAndDeleted() throws Exception {
		unlocked();
		press("Button");
		assertEquals("addnote", form());
		// DELBUTTON is refused while a new note is being added.
		assertFalse(k.b().command("DELBUTTON"));
		press("TextField=shop", "TextArea=milk", "Button2");
		// The list always starts with "new note", so the first saved note sits at index 1.
		assertEquals(List.of("new note", "shop"), app.getMultiList().items);
		// Names are stored transformed, not as typed.
		assertEquals(app.transformText("shop", 1), stored("select N from TQ"));
		press("MultiList 1");
		assertEquals("shop", app.getTextField().q());
		assertEquals("milk", app.getTextArea().q());
		// Saving an opened note edits it in place: the list still has two entries.
		press("TextArea=bread", "Button2");
		assertEquals(2, app.getMultiList().items.size());
		press("MultiList 1");
		assertEquals("bread", app.getTextArea().q());
		press("DELBUTTON");
		assertEquals(List.of("new note"), app.getMultiList().items);
		press("MultiList 0");
		assertEquals("", app.getTextField().q());
		assertFalse(k.b().command("DELBUTTON"));
		press("Button");
		assertEquals("notes1", form());
	}

	@Test
	public void sameNamedNotesOpenTheOnePicked() {
		unlocked();
		// Two notes both named shop, so opening by index must pick the exact entry.
		press("Button", "TextField=shop", "TextArea=milk", "Button2", "Button", "TextField=shop", "TextArea=eggs", "Button2");
		// Index 1 holds the later note, eggs, and index 2 the earlier one, so newer notes come
		// first after "new note".
		press("MultiList 1");
		assertEquals("eggs", app.getTextArea().q());
		press("Button", "MultiList 2");
		assertEquals("milk", app.getTextArea().q());
	}

	@Test
	public void missingViewFileIsReportedByName() {
		// A missing view file fails at construction with an UncheckedIOException that names the
		// path with .txt added.
		Exception e = assertThrows(java.io.UncheckedIOException.class, () -> new NotesForm("/missing"));
		assertTrue(e.getMessage(), e.getMessage().contains("/missing.txt"));
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		unlocked();
		// No TextField is typed, so the name is empty and the save stays on addnote.
		press("Button", "TextArea=milk", "Button2");
		assertEquals("addnote", form());
		assertEquals("Please enter a Name :", app.getLabel1().bh());
		assertNull(stored("select N from TQ"));
	}

	@Test
	public void toolsChangeTheKey() throws Exception {
		unlocked();
		press("Button1", "Button");
		assertEquals("notes1", form());
		press("Button1", "Button1", "Bbak");
		assertEquals("Tools", form());
		// Enters the new key B7 and confirms it, then tries the old key B4 B2.
		press("Button1", "B7", "Button", "B7", "Button", "B4", "B2");
		// The old key no longer unlocks.
		assertEquals("Main", form());
		press("Bclrbb", "B7");
		assertEquals("notes1", form());
		// After a restart the old key still fails and B7 opens notes1, so the change was stored.
		assertEquals(List.of("Main", "Main", "Main", "Main", "notes1"), run("B4", "B2", "Bclrbb", "B7", "Button5", "B1"));
	}

	@Test
	public void transformIsCharWise6891MinusAndRoundTrips() {
		// For "a", code 97, the first char is 6891 - 97 = 6794; mode 2 undoes mode 1, so non-ASCII
		// letters and quotes come back unchanged.
		assertEquals("" + (char) (6891 - 'a') + (char) (6891 - '1'), app.transformText("a1", 1));
		assertEquals("Ünïcode 42 'x'", app.transformText(app.transformText("Ünïcode 42 'x'", 1), 2));
	}
}
