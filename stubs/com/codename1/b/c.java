package com.codename1.b;

/** Stand-in for the Codename One framework: CustomProperty, computes a missing property of a cloud object. */
public interface c {
    Object a(b_2 obj, String name);
}
