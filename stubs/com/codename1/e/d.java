package com.codename1.e;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Codename One framework: ConnectionRequest. It is only queued, never sent. */
public class d {
    public String url;
    public final Map<String, String> args = new LinkedHashMap<>();

    public void c(String url) { this.url = url; }

    public void b(String key, String value) { args.put(key, value); }

    /**
     * Unlike ConnectionRequest, these three setters store nothing.
     */
    public void a(boolean post) { }

    public void c(boolean failSilently) { }

    public void a(byte priority) { }
}
