package com.codename1.i;

/** Stand-in for the Codename One framework: Button. */
public class a_2 extends r {
}
