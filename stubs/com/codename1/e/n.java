package com.codename1.e;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

/** Stand-in for the Codename One framework: Util. writeObject/readObject know null, String, Boolean and Hashtable. */
public class n {
    public static void a(String s, DataOutputStream out) throws IOException {
        out.writeBoolean(s != null);
        if (s != null) out.writeUTF(s);
    }

    public static String b(DataInputStream in) throws IOException { return in.readBoolean() ? in.readUTF() : null; }

    public static void a(Object o, DataOutputStream out) throws IOException {
        if (o == null) {
            out.writeUTF("null");
        } else if (o instanceof String) {
            out.writeUTF("String");
            out.writeUTF((String) o);
        } else if (o instanceof Boolean) {
            out.writeUTF("Boolean");
            out.writeBoolean((Boolean) o);
        } else if (o instanceof Hashtable) {
            out.writeUTF("Hashtable");
            out.writeInt(((Hashtable<?, ?>) o).size());
            for (Map.Entry<?, ?> e : ((Hashtable<?, ?>) o).entrySet()) {
                a(e.getKey(), out);
                a(e.getValue(), out);
            }
        } else {
            // Other types fail here, while Codename One's writeObject also handles numbers,
            // vectors and Externalizable objects.
            throw new IOException("cannot write " + o.getClass());
        }
    }

    public static Object a(DataInputStream in) throws IOException {
        switch (in.readUTF()) {
            case "null": return null;
            case "String": return in.readUTF();
            case "Boolean": return in.readBoolean();
            case "Hashtable":
                Hashtable<Object, Object> h = new Hashtable<>();
                for (int i = in.readInt(); i > 0; i--) h.put(a(in), a(in));
                return h;
            default: throw new IOException("unknown type");
        }
    }
}
