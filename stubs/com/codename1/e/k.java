package com.codename1.e;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Codename One framework: NetworkManager. Requests wait in the queue; there is no network. */
public class k {
    private static final k INSTANCE = new k();
    public final List<d> queue = new ArrayList<>();

    public static k d() { return INSTANCE; }

    public void b(d request) { queue.add(request); }
}
