/*
 * Checks how Adapter2Tes builds a message and reads it back. messageInit gives the starting array,
 * and addContent appends a named field and returns the array to use next. readContent finds a
 * field by name. Each failure is checked by the code at the start of the exception message.
 */
package com.dc.tes.adapterapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

// Building a message and reading its fields back, and the rules they rest on.
public class Adapter2TesMessageTest {

    /**
     * messageInitSize is a JVM-wide system property, so clearing it keeps a size set in one test
     * from changing messageInit in later tests.
     */
    @After
    public void clearProperties() {
	System.clearProperty("messageInitSize");
    }

    // 10 bytes of the header from the given offset, as text
    static String header(byte[] message, int from) {
	// The header fields are 10 characters each: the flag at 0, the total size at 10 and the used
	// size at 20.
	return new String(message, from, 10);
    }

    // The call fails with an exception whose message starts with the given code
    static Exception assertCode(String code, ThrowingRunnable call) {
	Exception ex = assertThrows(Exception.class, call);
	// The exception text is passed as the assertion message, so a failure shows which code was
	// actually thrown.
	assertTrue(ex.getMessage(), ex.getMessage().startsWith(code));
	return ex;
    }

    @Test
    public void buildsMessageAndReadsFieldsBack() throws Exception {
	byte[] message = Adapter2Tes.messageInit();
	message = Adapter2Tes.addContent(message, "NAME", "abc".getBytes());
	message = Adapter2Tes.addContent(message, "CODE", "12345".getBytes());

	assertEquals("   MESSAGE", header(message, 0));
	assertEquals("0000001054", header(message, 10));
	assertEquals(1054, message.length);
	// A used size of 86 is 30 header bytes plus, for each field, its name and content bytes and 20
	// more: (4+3+20)+(4+5+20)=56.
	assertEquals("0000000086", header(message, 20));
	assertArrayEquals("abc".getBytes(), Adapter2Tes.readContent(message, "NAME"));
	assertArrayEquals("12345".getBytes(), Adapter2Tes.readContent(message, "CODE"));
    }

    @Test
    public void fieldThatDoesNotFitGrowsArrayByTheOverrun() throws Exception {
	System.setProperty("messageInitSize", "20");
	byte[] message = Adapter2Tes.addContent(Adapter2Tes.messageInit(), "NAME",
		"0123456789".getBytes());

	// By the same rule the used size is 30+4+10+20=64, and the array grows only that far, so total
	// and used both read 64.
	assertEquals(64, message.length);
	assertEquals("0000000064", header(message, 10));
	assertEquals("0000000064", header(message, 20));
	assertArrayEquals("0123456789".getBytes(), Adapter2Tes.readContent(message, "NAME"));
    }

    @Test
    public void messageInitSizeRules() throws Exception {
	// A value that is not a number falls back to the default size of 1054, while a negative value
	// gives 0x0D00 and 65537 gives 0x0D01.
	System.setProperty("messageInitSize", "abc");
	assertEquals(1054, Adapter2Tes.messageInit().length);
	System.setProperty("messageInitSize", "-1");
	assertCode("0x0D00", Adapter2Tes::messageInit);
	System.setProperty("messageInitSize", "65537");
	assertCode("0x0D01", Adapter2Tes::messageInit);
    }

    @Test
    public void emptyNameOrContentIsRejected() throws Exception {
	byte[] message = Adapter2Tes.messageInit();
	assertCode("0x0D04", () -> Adapter2Tes.addContent(message, "", "abc".getBytes()));
	assertCode("0x0D05", () -> Adapter2Tes.addContent(message, "NAME", new byte[0]));
    }

    @Test
    public void readingFailsOnMissingFieldOrWrongTotal() throws Exception {
	byte[] message = Adapter2Tes.addContent(Adapter2Tes.messageInit(), "NAME",
		"abc".getBytes());
	assertCode("0x0D11", () -> Adapter2Tes.readContent(message, "OTHER"));
	// Adding one byte makes the array length differ from the header total, and readContent rejects
	// that with 0x0D10.
	assertCode("0x0D10", () -> Adapter2Tes.readContent(
		Arrays.copyOf(message, message.length + 1), "NAME"));
    }
}
