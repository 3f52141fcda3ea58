package com.codename1.i;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Codename One framework: Container. */
public class h_2 extends g_2 {
    public final List<g_2> children = new ArrayList<>();

    /** The lead component: the view file sets none. */
    public g_2 p() { return null; }
}
