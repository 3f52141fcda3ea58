package com.codename1.i;

/** Stand-in for the Codename One framework: TextArea. */
public class ab extends g_2 {
    public String q() { return text; }

    public void b(String text) { this.text = text; }
}
