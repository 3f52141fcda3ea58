package com.codename1.e;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Stand-in for the Codename One framework: Externalizable. */
public interface f {
    int a();

    void a(DataOutputStream out) throws IOException;

    void a(int version, DataInputStream in) throws IOException;

    String b();
}
