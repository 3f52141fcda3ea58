package com.codename1.i.h;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Codename One framework: Resources, read from a plain view file on the class path. Each line is
 * "form component type [starting text]"; '#' starts a comment. It holds no themes.
 */
public class c {
    final Map<String, List<String[]>> forms = new LinkedHashMap<>();

    /**
     * Reads plain text lines grouped by form name, unlike Codename One's Resources, which opens a
     * binary resource file.
     */
    public static c d(String file) throws IOException {
        InputStream in = c.class.getResourceAsStream(file);
        if (in == null) throw new FileNotFoundException(file);
        c res = new c();
        try (BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = lines.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] p = line.trim().split("\\s+", 4);
                res.forms.computeIfAbsent(p[0], f -> new ArrayList<>()).add(Arrays.copyOfRange(p, 1, p.length));
            }
        }
        return res;
    }

    public static c c(String name) throws IOException { return d(name + ".txt"); }

    public String[] c() { return new String[0]; }

    public Hashtable g(String theme) { return new Hashtable(); }
}
