package com.codename1.i;

/** Stand-in for the Codename One framework: Form. */
public class n extends h_2 {
    /**
     * Only records the form as current, while Codename One's show also lays out and paints it.
     */
    public void bu() { k.b().current = this; }
}
