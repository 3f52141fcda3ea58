/*
 * Checks two behaviours only through their visible effects. a_2.a() is false until init gets an
 * account and a domain; afterwards the entries queued on k.d() carry both values and the two page
 * arguments, with "-" for null or empty. A b_2 read from a hand-built stream keeps its properties,
 * and writing it and reading it back gives an equal object.
 */
package com.codename1;

import static org.junit.Assert.*;

import com.codename1.a.a_2;
import com.codename1.b.b_2;
import com.codename1.e.d;
import com.codename1.e.k;
import com.codename1.e.n;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import org.junit.Test;

public class AnalyticsAndCloudObjectTest {
	@Test
	public void hitIsQueuedOnceTheTrackerIsSet() {
		assertFalse(a_2.a());
		a_2.init("UA-1", "notes.example");
		assertTrue(a_2.a());
		a_2.a("notes1", "Main");
		// Both null and "" become "-" in the queued args, as asserted below.
		a_2.a(null, "");
		d hit = k.d().queue.get(0), empty = k.d().queue.get(1);
		assertEquals("notes1", hit.args.get("utmp"));
		assertEquals("Main", hit.args.get("utmr"));
		assertEquals("UA-1", hit.args.get("utmac"));
		assertEquals("notes.example", hit.args.get("d"));
		assertEquals("-", empty.args.get("utmp"));
		assertEquals("-", empty.args.get("utmr"));
	}

	@Test
	public void cloudObjectRoundTrips() throws IOException {
		Hashtable<Object, Object> props = new Hashtable<>();
		props.put("title", "shop");
		props.put("done", true);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(raw);
		// The header before the properties is written in a fixed order: a null string, a boolean,
		// the byte 5, a long and an int. b_2.a(1, ...) must read them back in the same order.
		n.a((String) null, out);
		out.writeBoolean(true);
		out.writeByte(5);
		out.writeLong(0);
		out.writeInt(0);
		n.a(props, out);
		b_2 obj = read(raw.toByteArray());
		assertEquals("shop", obj.a("title"));
		assertTrue(obj.b("done"));
		// raw is reused for the second write, so reset drops the first bytes.
		raw.reset();
		obj.a(new DataOutputStream(raw));
		// Equality after a write and read shows that obj.a writes everything read consumes.
		assertEquals(obj, read(raw.toByteArray()));
	}

	private static b_2 read(byte[] bytes) throws IOException {
		b_2 obj = new b_2();
		obj.a(1, new DataInputStream(new ByteArrayInputStream(bytes)));
		return obj;
	}
}
