package com.codename1.i;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Codename One framework: List. */
public class s extends g_2 {
    public final List<Object> items = new ArrayList<>();
    int selected;

    public void b(Object item) { items.add(item); }

    public int y() { return selected; }

    public Object z() { return items.get(selected); }
}
