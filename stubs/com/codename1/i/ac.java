package com.codename1.i;

/** Stand-in for the Codename One framework: TextField. */
public class ac extends ab {
    /** Asks for the focus: the console has none. */
    public void d(boolean focus) { }
}
