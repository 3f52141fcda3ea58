/*
 * Holds a table of named values under an optional key and implements f. a(int, DataInputStream)
 * reads fields in exactly the order that a(DataOutputStream) writes them. A static table shared by
 * all instances can supply values that are missing, and equality and hash code depend on the key
 * when it is set.
 */
package com.codename1.b;

import com.codename1.e.f;
import com.codename1.e.n;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Represents an object which can be sent to the cloud
 */
public final class b_2 implements f {
    private String key;
    private Hashtable values = new Hashtable();
    private boolean f = true;
    private int e;
    private long d;
    private int g = 5;
    
    /**
     * Static, so an entry registered for a name applies to every instance.
     */
    private static Hashtable<String, c> customProperties = new Hashtable<String, c>();
    
    public b_2() {
    }
    
    // serialization version
    @Override
    public int a() {
        return 1;
    }
    
    /**
     * Fetches the given value, computing it from the registered calculator when it is missing
     * 
     * @param name the string name of the property
     * @return the value associated with the property
     */
    public Object a(String name) {
        // A stored value always wins; the registered entry is asked only when the stored value is
        // null.
        Object o = values.get(name);
        c calc = customProperties.get(name);
        if(o == null && calc != null) {
            o = calc.a(this, name);
        }
        return o;
    }
    
    /**
     * Instantiates the serialized object
     * 
     * @param version the version can be used to migrate objects
     * @param in the input stream
     */
    @Override
    public void a(int version, DataInputStream in) throws IOException {
        // The order key, f, g, d, e, values must match the write method, or every later field is
        // misread.
        key = n.b(in);
        f = in.readBoolean();
        g = in.readByte();
        d = in.readLong();
        e = in.readInt();
        values = (Hashtable)n.a(in);
    }

    /**
     * Allows the object to Serialize itself
     * @param output the output stream
     */
    @Override
    public void a(DataOutputStream output) throws IOException {
        n.a(key, output);
        output.writeBoolean(f);
        // g is written as a byte, so only values from -128 to 127 come back unchanged; the default
        // of 5 does.
        output.writeByte(c());
        output.writeLong(d);
        output.writeInt(e);
        n.a(values, output);
    }

    /**
     * Fetches the given value
     * 
     * @param name the string name of the property
     * @return the value associated with the property
     */
    public Boolean b(String name) {
        // Returns null when the value is missing; a stored value that is not a Boolean throws
        // ClassCastException.
        return (Boolean)a(name);
    }

    /**
     * Returns the name of the class, this is important for the serialization of the class
     * @return the name of the class
     */
    @Override
    public String b() {
        return "CloudObject";
    }

    /**
     * Returns the kind of the object
     * 
     * @return the kind value
     */
    public int c() {
        return g;
    }

    /**
     * Indicates whether two objects are equal
     * 
     * @param o the target object to compare
     * @return true if the objects are equal otherwise false
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof b_2) {
            b_2 co = (b_2)o;
            // Two objects without keys compare by their values; an object with a key and one
            // without are never equal.
            if(key == null && co.key == null) {
                return values.equals(co.values);
            }
            if(key != null && co.key != null) {
                return key.equals(co.key);
            }
        }
        return false;
    }
    
    /**
     * Returns the hash code of the key
     * @return the key hashcode
     */
    @Override
    public int hashCode() {
        if(key != null) {
            return key.hashCode();
        }
        // Every object without a key hashes to 0, which stays consistent with equals.
        return 0;
    }
}
