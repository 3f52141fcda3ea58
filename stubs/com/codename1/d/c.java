package com.codename1.d;

/** Stand-in for the Codename One framework: Row, the current row of a cursor. */
public class c {
    private final String[] values;

    c(String[] values) { this.values = values; }

    public String a(int column) { return values[column]; }
}
