package com.codename1.i;

/** Stand-in for the Codename One framework: Label. */
public class r extends g_2 {
    public String bh() { return text; }

    public void b(String text) { this.text = text; }
}
