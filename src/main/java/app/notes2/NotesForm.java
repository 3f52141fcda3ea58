/*
 * Runs a notes app locked behind a digit keypad: each digit typed on the main screen is added to
 * an entry, and when the entry equals the stored master key the notes list opens. Notes live in
 * table TQ (name N, body NN) and the key in table TT (column T1). Every name, body and key goes
 * through transformText before it is written and after it is read. Each screen handler calls
 * closeResources and then createTables, so every visit reopens database and takes a new cursor.
 * The fields carry state between screens: editingNoteId and selectedNote go from the list to the
 * edit screen, and setupState goes from the main screen to the key screen.
 */
package app.notes2;

import app.notes.NotesStateMachine;
import com.codename1.d.b_2;
import com.codename1.d.c;
import com.codename1.i.b.a_2;
import com.codename1.i.g_2;
import com.codename1.i.n;

public class NotesForm extends NotesStateMachine {

	/**
	 * Set to 12 when TT has no key row, which makes the key screen act as first-time setup; it
	 * goes back to 0 once the key row is inserted.
	 */
	public int setupState;
	public b_2 database;
	public com.codename1.d.a_2 cursor;
	public c currentRow;
	/**
	 * Starts at 1 and gains one for each TQ row read in onNotesStarted, so three notes give 4.
	 */
	public int noteCount;
	public String masterKey;
	/**
	 * An empty string means a new note; any other value is the id that the UPDATE and DELETE
	 * statements target.
	 */
	public String editingNoteId;
	/**
	 * List position picked in onNotesMultiList; onAddNoteStarted calls cursor.a() this many times
	 * before it reads a row.
	 */
	public int selectedNote;
	/**
	 * These hold the last result of encode and decode, and transformText reads them straight after
	 * each call.
	 */
	public String encodedText;
	public String decodedText;

	public NotesForm(String resourceFile) {
		super(resourceFile);
	}

	/**
	 * @description Creates Notes tables
	 */
	public void createTables() {

		try 
		{
			// database is replaced on every call, which is why every handler runs closeResources
			// first.
			database = b_2.a("safeNote");

			database
					.b("create table if not exists TQ(id INTEGER PRIMARY KEY AUTOINCREMENT,N varchar(200),NN varchar(2000))");

			database
					.b("create table if not exists TT(id INTEGER PRIMARY KEY AUTOINCREMENT,T1 varchar(200),T2 varchar(200),T3 varchar(200))");

		} catch (Exception e) {
		}

	}

	/**
	 * @description Close Database Resources
	 */
	public void closeResources() {
		try {
			if (cursor != null)
				cursor.b();
			// On the very first call database is still null, and the exception this throws is
			// caught, so setup carries on.
			database.a();
		} catch (Exception e) {
		}
	}

	/**
	 * @description Decode or Encode Text
	 */
	public String transformText(String text, int type) {
		String transformedText = "";
		// Type 1 encodes and type 2 decodes; any other type returns the empty string.
		if (type == 1) {
			encode(text);
			transformedText = encodedText;

		} else if (type == 2) {
			decode(text);
			transformedText = decodedText;

		}

		return transformedText;
	}

	public void encode(String text) {
		encodedText = "";
		int[] asciiValue = new int[text.length()+ 1];
		char[] encodedCharacterValue = new char[text.length()+ 1];
		for (int i = 0; text.length() > i;) {
			// Each char c becomes 6891 - c, so 'a' (97) becomes 6794; decode applies the same
			// subtraction, so decode(encode(s)) gives back s.
			asciiValue[i] = 6891 - text.charAt(i);
			encodedCharacterValue[i] = (char) asciiValue[i];
			encodedText = encodedText + encodedCharacterValue[i];
			i++;
		}

	}

	public void decode(String text) {
		decodedText = "";
		int[] asciiValue = new int[text.length()+ 1];
		int[] asciiValueNew = new int[text.length()+ 1];
		char[] encodedCharacterValue = new char[text.length()+ 1];
		for (int i = 0; text.length() > i;) {
			asciiValue[i] = text.charAt(i);
			// The same subtraction undoes encode: 6891 - 6794 = 97, which is 'a' again.
			encodedCharacterValue[i] = (char) (6891 - asciiValue[i]);
			decodedText = decodedText + encodedCharacterValue[i];
			i++;
		}

	}

	public void openNotesIfKeyMatches() {
		// This runs after every digit, so the notes screen opens as soon as the entry equals the
		// key, with no submit step; while masterKey is null, equals returns false.
		if (getPasswordButton().bh().equals(masterKey)) {
			routeTo("notes1", null);
		}
	}

	@Override
	protected void onThemeLoaded(com.codename1.i.h.c theme) {

	}

	@Override
	protected void onMainB1(g_2 c, a_2 event) {

		getPasswordButton().b(getPasswordButton().bh() + "1");
		openNotesIfKeyMatches();
	}

	@Override
	protected void onMainB2(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "2");
		openNotesIfKeyMatches();
	}

	@Override
	protected void onMainB3(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "3");
		openNotesIfKeyMatches();
	}

	@Override
	protected void onMainB4(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "4");
		openNotesIfKeyMatches();
	}

	@Override
	protected void onMainB5(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "5");
		openNotesIfKeyMatches();
	}

	@Override
	protected void onMainB6(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "6");
		openNotesIfKeyMatches();
	}

	@Override
	protected void onMainB7(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "7");
		openNotesIfKeyMatches();
	}

	@Override
	protected void onMainB8(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "8");
		openNotesIfKeyMatches();
	}

	@Override
	protected void onMainB9(g_2 c, a_2 event) {

		getPasswordButton().b(getPasswordButton().bh() + "9");
		openNotesIfKeyMatches();

	}

	@Override
	protected void onMainB0(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "0");
		openNotesIfKeyMatches();
	}

	@Override
	protected void onMainClearButton(g_2 c, a_2 event) {
		// Only empties the entry; no match check runs.
		getPasswordButton().b("");

	}

	@Override
	protected void onNotesButton(g_2 c, a_2 event) {
		editingNoteId = "";
		routeTo("addnote", null);
	}

	@Override
	protected void onMainShown(n form) {
		closeResources();
		createTables();
		try {

			cursor = database.c(
					"select * from TT where id='1'");
			// Only the row with id 1 counts as the key. With no such row there is no key yet, so
			// setupState is set to 12 and the key screen opens as setup.
			if (cursor.a()) {
				currentRow = cursor.c();
				// Index 1 follows the table layout of id then T1; the decoded value becomes the
				// key that openNotesIfKeyMatches compares against.
				masterKey = transformText(currentRow.a(1), 2);

			} else {
				setupState = 12;
				routeTo("MasterKey", null);
			}

		} catch (Exception e) {
		}

	}

	@Override
	protected void onMasterKeyClearButton(g_2 c, a_2 event) {
		getPasswordButton().b("");
	}

	@Override
	protected void onMasterKeyB1(g_2 c, a_2 event) {
		// Digits on the key screen are only added to the entry; onMasterKeyButton decides what to
		// do with it.
		getPasswordButton().b(getPasswordButton().bh() + "1");
	}

	@Override
	protected void onMasterKeyB2(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "2");
	}

	@Override
	protected void onMasterKeyB3(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "3");
	}

	@Override
	protected void onMasterKeyB4(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "4");
	}

	@Override
	protected void onMasterKeyB5(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "5");
	}

	@Override
	protected void onMasterKeyB6(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "6");
	}

	@Override
	protected void onMasterKeyB7(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "7");
	}

	@Override
	protected void onMasterKeyB8(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "8");
	}

	@Override
	protected void onMasterKeyB9(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "9");
	}

	@Override
	protected void onMasterKeyB0(g_2 c, a_2 event) {
		getPasswordButton().b(getPasswordButton().bh() + "0");
	}

	@Override
	protected void onMasterKeyBackButton(g_2 c, a_2 event) {
		// During first setup, back never leads to Tools: the first press renames the button to
		// "Exit" and the second press ends the app.
		if (setupState == 12) {
			if (getBackButton().bh().equals("Exit")) {
				System.exit(0);
			} else {
				getBackButton().b("Exit");
			}
		} else {
			routeTo("Tools", null);
		}

	}

	@Override
	protected void onMasterKeyButton(g_2 c, a_2 event) {

		// An empty entry is ignored at both steps.
		if (!getPasswordButton().bh().equals("")) {
			// Saving takes two steps. The first press stores the entry in masterKey and clears the
			// field. The second press saves only if the new entry equals it; on a mismatch nothing
			// happens and the confirm label stays.
			if (getButton().bh().equals("NEXT >>>")) {
				getButton().b("< CONFORM >");
				getTextArea().b("CONFORM YOUR MASTERKEY");
				masterKey = getPasswordButton().bh();
				getPasswordButton().b("");

			} else if (getButton().bh().equals("< CONFORM >")
					&& getPasswordButton().bh().equals(masterKey)) {

				try {

					// During setup the key row is inserted; otherwise the row with id 1 is
					// overwritten.
					if (setupState == 12) {
						database.b("INSERT INTO "
								+ "TT" + " " + "(T1)"
								+ " VALUES ('" + transformText(masterKey, 1)
								+ "')");
						setupState = 0;
					} else {
						database.b("UPDATE TT SET T1='"
								+ transformText(masterKey, 1) + "' WHERE id='1'");

					}

				} catch (Exception e) {
				}

				// The app goes to Main whether or not the statement threw.
				routeTo("Main", null);

			}
		}

	}

	@Override
	protected void onMainEntered(com.codename1.i.h_2 container) {
		closeResources();
		createTables();
	}

	@Override
	protected void onNotesExited(n form) {
		closeResources();
		createTables();
		try {

			// Reloads masterKey from the first TT row, with no id filter.
			cursor = database.c(
					"select * from TT");
			cursor.a();
			currentRow = cursor.c();

			masterKey = transformText(currentRow.a(1), 2);

		} catch (Exception e) {
		}

	}

	@Override
	protected void onNotesButton1(g_2 c, a_2 event) {
		routeTo("Tools", null);
	}

	@Override
	protected void onNotesButton5(g_2 c, a_2 event) {
		System.exit(0);
	}

	@Override
	protected void onMainBackButton(g_2 c, a_2 event) {
		System.exit(0);
	}

	@Override
	protected void onNotesMultiList(g_2 c, a_2 event) {
		// Position 0 opens an empty editor; any other position stores the item's text and its
		// position for onAddNoteStarted.
		if (getMultiList().y() == 0) {
			editingNoteId = "";
			routeTo("addnote", null);
		} else {
			// The item text stands in as editingNoteId until onAddNoteStarted swaps in the real
			// row id.
			editingNoteId = getMultiList().z().toString();
			selectedNote = getMultiList().y();
			routeTo("addnote", null);
		}

	}

	@Override
	protected void onAddNoteButton(g_2 c, a_2 event) {
		routeTo("notes1", null);
	}

	@Override
	protected void onToolsButton(g_2 c, a_2 event) {
		routeTo("notes1", null);
	}

	@Override
	protected void onAddNoteButton2(g_2 c, a_2 event) {

		// An empty name only shows a prompt, and nothing is saved.
		if (getTextField().q().equals(
				"")) {
			getLabel1().b("Please enter a Name :");
			getTextField().d(true);

		}

		else if (!editingNoteId.equals("")) {
			// A non-empty editingNoteId updates that row; the else branch inserts a new one. Both
			// encode the name and the body.
			try {

				database.b("UPDATE TQ SET N='"
						+ transformText(getTextField().q(),1) + "', NN='"
						+ transformText(getTextArea().q(),1)+ "' WHERE id='"
						+ editingNoteId + "'");
				editingNoteId = "";
				routeTo("notes1", null);

			} catch (Exception e) {
			}

		} else {
			try {

				database.b("INSERT INTO TQ "
						+ "(N, NN)" + " VALUES ('"
						+ transformText(getTextField().q(),1) + "','"
						+ transformText(getTextArea().q(),1) + "')");

				routeTo("notes1", null);

			} catch (Exception e) {
			}
		}

	}

	@Override
	protected void onAddNoteStarted(n form) {
		closeResources();
		createTables();
		if (!editingNoteId.equals("")) {
			
			// An item whose text ends with this marker hides delete and opens as a new note.
			if(editingNoteId.endsWith("emblem=}"))
			{
				getDelButton().r(false);
				editingNoteId = "";
			}else{
			
			getDelButton().r(true);
			try {
				// the list shows the notes in this order after its fixed first item, so the
				// item picked is the row at its position, even where names repeat
				cursor = database.c(
						"select * from TQ order by ID desc");
				// For example, with selectedNote 2 the loop calls cursor.a() twice and then reads
				// that row.
				for (int i = 0; i < selectedNote; i++)
					cursor.a();

				currentRow = cursor.c();
				getTextField().b(transformText(currentRow.a(1),2));
				getTextArea().b(transformText(currentRow.a(2),2));
				// Swaps the list text for the row's id column, so a later UPDATE or DELETE hits
				// this row.
				editingNoteId = currentRow.a(0);

			} catch (Exception e) {
			}
		}
			
		} else {
			// A new note has no row yet, so delete is hidden.
			getDelButton().r(false);

		}

	}

	@Override
	protected void onNotesStarted(n form) {
		closeResources();
		createTables();
		try {

			cursor = database.c(
					"select * from TQ order by ID desc");
			noteCount = 1;
			// Adds one list entry per row, newest id first, showing the decoded name.
			while (cursor.a()) {
				noteCount = noteCount + 1;
				currentRow = cursor.c();
				getMultiList().b(transformText(
						currentRow.a(1),2));

			}

		} catch (Exception e) {
		}

	}

	@Override
	protected void onAddNoteDelButton(g_2 c, a_2 event) {

		try {

			database
					.b("DELETE FROM "
							+ "TQ" + " WHERE id='"
							+ editingNoteId + "'");
			routeTo("notes1", null);

		} catch (Exception e) {
		}
	}

	@Override
	protected void onToolsButton1(g_2 c, a_2 event) {
		routeTo("MasterKey", null);
	}

}
