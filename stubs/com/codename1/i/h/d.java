package com.codename1.i.h;

import com.codename1.i.f_2;
import com.codename1.i.g_2;
import com.codename1.i.h_2;
import com.codename1.i.k;
import com.codename1.i.n;
import com.codename1.i.s;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Codename One framework: UIBuilder. Builds each form afresh from the view file when it is shown
 * and calls the hooks: c(n) for the form left, d(n) before the new one shows, e(n) right after.
 */
public class d {
    private static final Map<String, Class<?>> TYPES = new HashMap<>();
    private String path;
    private c res;

    public static void a(String type, Class<?> cls) { TYPES.put(type, cls); }

    public void b(String path) { this.path = path; }

    public void a(c res) { this.res = res; }

    public c b() { return res; }

    public h_2 b(String path, String name) {
        try {
            if (res == null) res = c.c(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        h_2 root = (h_2) make("Form", name, "");
        e(name);
        for (String[] l : res.forms.get(name)) {
            g_2 cmp = make(l[1], l[0], l.length > 2 ? l[2] : "");
            cmp.parent = root;
            root.children.add(cmp);
        }
        return root;
    }

    private g_2 make(String type, String name, String text) {
        try {
            // Every type, Form included, must be registered via a(String, Class) first, unlike
            // Codename One's UIBuilder, which knows its standard components.
            g_2 cmp = (g_2) TYPES.get(type).getDeclaredConstructor().newInstance();
            cmp.name = name;
            if (cmp instanceof s) {
                if (!a((s) cmp)) ((s) cmp).b(text);
            } else {
                cmp.text = text;
            }
            cmp.click = () -> a(cmp, new com.codename1.i.b.a_2());
            return cmp;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The command is ignored, while Codename One's showForm uses it for back navigation.
     */
    public h_2 a(String name, f_2 cmd) {
        n f = (n) b(path, name), old = k.b().w();
        if (old != null) c(old);
        d(f);
        f.bu();
        e(f);
        return f;
    }

    public void routeTo(String name, f_2 cmd) { a(name, cmd); }

    /**
     * Searches direct children only, while Codename One's findByName also searches nested
     * containers.
     */
    public g_2 a(String name, h_2 root) {
        if (root != null) for (g_2 c : root.children) if (name.equals(c.aS())) return c;
        return null;
    }

    /** The root form: the view file puts every component straight into its form. */
    protected h_2 c(g_2 cmp) { return cmp.W(); }

    protected void c(n f) { }

    protected void d(n f) { }

    protected void e(n f) { }

    protected void b(h_2 c) { }

    protected void c(h_2 c) { }

    protected void e(String name) { }

    protected boolean a(s list) { return false; }

    protected void a(g_2 cmp, com.codename1.i.b.a_2 ev) { }
}
