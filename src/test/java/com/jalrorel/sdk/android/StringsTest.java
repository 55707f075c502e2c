/*
 * Feeds Strings a small config through readFile and checks how its lines become properties. Each
 * Before resets the shared property store and reads the same text, so every test starts from those
 * properties alone.
 */
package com.jalrorel.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;

public class StringsTest {

	@Before
	public void readConfig() throws Exception {
		Strings.reset();
		Strings.setUTFReadMode(false);
		// Lines end at CRLF, CR or LF; the line without a colon adds no key, and the unterminated
		// LAST line is still read.
		String text = "A: 1\r\n  B :two: parts \rno separator\n\nFLAG:TRUE\nOFF: no\nLAST: end";
		Strings.readFile("config", new ByteArrayInputStream(text.getBytes("ISO-8859-1")), null, null);
	}

	@Test
	public void linesSplitAtFirstSeparatorAndTrim() {
		assertEquals("1", Strings.getProperty("A"));
		// Only the first colon splits the line, and both key and value are trimmed, so "  B :two:
		// parts " gives key B and value "two: parts".
		assertEquals("two: parts", Strings.getProperty("B"));
		assertEquals("end", Strings.getProperty("LAST"));
		assertNull(Strings.getProperty("no separator"));
	}

	@Test
	public void missingKeyGivesNullAndBooleanDefault() {
		assertNull(Strings.getProperty("MISSING"));
		assertTrue(Strings.getProperty("MISSING", true));
		assertFalse(Strings.getProperty("MISSING", false));
		// TRUE in capitals still reads as true, and "no" reads as false even when the default is
		// true.
		assertTrue(Strings.getProperty("FLAG", false));
		assertFalse(Strings.getProperty("OFF", true));
	}

	@Test
	public void resetDropsProperties() {
		Strings.reset();
		assertNull(Strings.getProperty("A"));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingResourceThrows() throws Exception {
		// With a null stream readFile looks the name up itself and throws when nothing is found.
		Strings.readFile("/no-such-config", null, null, null);
	}
}
