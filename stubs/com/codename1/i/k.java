package com.codename1.i;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Stand-in for the Codename One framework: Display, drawn on the console. It prints the current form and reads
 * commands: a component's name clicks it, "name=text" types into a field, "name 2" picks item 2 of a list.
 */
public class k {
    private static final k INSTANCE = new k();
    n current;

    public static k b() { return INSTANCE; }

    public n w() { return current; }

    public void run(InputStream in) throws IOException {
        BufferedReader lines = new BufferedReader(new InputStreamReader(in));
        print();
        for (String line; (line = lines.readLine()) != null; print()) {
            if (System.console() == null) System.out.println("> " + line);
            if (!command(line.trim())) System.out.println("? no such component, field or item: " + line);
        }
    }

    public boolean command(String cmd) {
        String[] typed = cmd.split("=", 2), pick = cmd.split(" +");
        g_2 c = null;
        // The last visible direct child with that name wins.
        for (g_2 each : current.children) if (each.visible && each.aS().equals(typed.length == 2 ? typed[0] : pick[0])) c = each;
        if (c == null) return false;
        if (typed.length == 2) {
            if (!(c instanceof ab)) return false;
            c.text = typed[1];
            return true;
        }
        if (pick.length == 2) {
            if (!(c instanceof s) || !pick[1].matches("\\d+") || Integer.parseInt(pick[1]) >= ((s) c).items.size()) return false;
            ((s) c).selected = Integer.parseInt(pick[1]);
        }
        // The click runs at once on the reading thread, unlike Codename One's Display, which
        // delivers events on its event dispatch thread.
        c.click.run();
        return true;
    }

    private void print() {
        StringBuilder out = new StringBuilder("-- " + current.aS() + " --\n");
        for (g_2 c : current.children) {
            if (!c.visible) continue;
            out.append("  ").append(c.aS()).append(": ");
            if (c instanceof s) for (int i = 0; i < ((s) c).items.size(); i++) out.append('[').append(i).append("] ").append(((s) c).items.get(i)).append("  ");
            else out.append(c.text);
            out.append('\n');
        }
        System.out.print(out);
    }
}
