package com.codename1.i;

/** Stand-in for the Codename One framework: Command. */
public class f_2 {
}
