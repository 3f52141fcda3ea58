package com.codename1.i;

/** Stand-in for the Codename One framework: Component. */
public class g_2 {
    public String name, text = "";
    public h_2 parent;
    boolean visible = true;
    public Runnable click;

    public String aS() { return name; }

    public h_2 W() { return parent; }

    public void r(boolean visible) { this.visible = visible; }
}
