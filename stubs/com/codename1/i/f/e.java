package com.codename1.i.f;

import java.util.Hashtable;

/** Stand-in for the Codename One framework: UIManager. The console draws no theme. */
public class e {
    private static final e INSTANCE = new e();

    public static e a() { return INSTANCE; }

    public void a(Hashtable theme) { }
}
