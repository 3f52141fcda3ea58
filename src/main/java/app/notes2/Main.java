/*
 * Builds a NotesForm for the path "/safeNote", then passes System.in to k.b().run.
 */
package app.notes2;

import com.codename1.i.k;

public class Main {
	public static void main(String[] args) throws Exception {
		new NotesForm("/safeNote");
		k.b().run(System.in);
	}
}
