package com.codename1.i.e;

import com.codename1.i.s;

/** Stand-in for the Codename One framework: MultiList. */
public class h extends s {
}
