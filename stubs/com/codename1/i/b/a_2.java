package com.codename1.i.b;

/** Stand-in for the Codename One framework: ActionEvent. */
public class a_2 {
}
