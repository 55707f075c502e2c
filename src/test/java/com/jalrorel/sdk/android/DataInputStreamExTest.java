/*
 * Checks DataInputStreamEx's extra reads against byte streams built in memory: line reading with
 * three kinds of terminator and end of stream, bit-packed boolean arrays, arrays read after a
 * leading count, forms that fill a caller's array, reading the rest of the stream, and copying
 * what is left to another stream. Each test builds its own stream through the stream helper, so
 * the tests share no state.
 */
package com.jalrorel.sdk.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

public class DataInputStreamExTest {

	private static DataInputStreamEx stream(byte[] data) {
		return new DataInputStreamEx(new ByteArrayInputStream(data));
	}

	@Test
	public void linesEndAtCrLfOrCrLfAndTheLastMayBeUnterminated() throws Exception {
		// The CRLF after three counts as one terminator, so the lone LF after it gives the empty
		// line. The unterminated last is still returned, and only the read after it reaches the
		// end of the stream.
		DataInputStreamEx in = stream("one\rtwo\nthree\r\n\nlast".getBytes("ISO-8859-1"));
		assertEquals("one", in.readLineToEnd());
		assertEquals("two", in.readLineToEnd());
		assertEquals("three", in.readLineToEnd());
		assertEquals("", in.readLineToEnd());
		assertEquals("last", in.readLineToEnd());
		try {
			in.readLineToEnd();
			org.junit.Assert.fail("end of stream not thrown");
		} catch (EOFException end) {
		}
	}

	@Test
	public void booleansArePackedEightToAByteLowestBitFirst() throws Exception {
		// 10 flags: 0b00000101 then 0b00000010 give flags 0, 2 and 9.
		DataInputStreamEx in = stream(new byte[] {0, 0, 0, 10, 0x05, 0x02});
		// The count is read as a big-endian int, so 0, 0, 0, 10 gives 10 flags, and only the two
		// bytes that follow are consumed for them.
		boolean[] flags = in.readBooleans();
		boolean[] expected = new boolean[10];
		expected[0] = expected[2] = expected[9] = true;
		assertArrayEquals(expected, flags);
	}

	@Test
	public void sizePrefixedArraysAndFillForms() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(2); out.write(new byte[] {-1, 7});
		out.writeInt(2); out.writeInt(-5); out.writeInt(70000);
		out.writeInt(1); out.writeLong(1L << 40);
		out.writeInt(2); out.writeFloat(1.5f); out.writeFloat(-2f);
		out.writeInt(1); out.writeInt(9);
		out.writeInt(8); out.write(0x80);
		out.write(new byte[] {1, 2, 3});
		DataInputStreamEx in = stream(bytes.toByteArray());

		assertArrayEquals(new byte[] {-1, 7}, in.readBytes());
		// Each array starts with its own big-endian int count, so 2 gives the two ints -5 and
		// 70000 and leaves the stream at the long array's count.
		assertArrayEquals(new int[] {-5, 70000}, in.readInts());
		assertArrayEquals(new long[] {1L << 40}, in.readLongs());
		assertArrayEquals(new float[] {1.5f, -2f}, in.readFloats(), 0f);
		int[] ints = {0, 4};
		// The fill form takes its count from the stream, here 1, and overwrites only that many
		// leading elements, so index 1 keeps its 4.
		in.readInts(ints);
		assertArrayEquals(new int[] {9, 4}, ints);
		boolean[] flags = new boolean[8];
		// With count 8 and byte 0x80 only the top bit is set, which lowest-bit-first order maps to
		// flag 7.
		in.readBooleans(flags);
		assertEquals(true, flags[7]);
		// Three bytes are left after the boolean byte, and readStreamToEnd returns exactly those.
		assertArrayEquals(new byte[] {1, 2, 3}, in.readStreamToEnd());
	}

	@Test
	public void copyWritesTheRestAndCountsIt() throws Exception {
		DataInputStreamEx in = stream("ab\ncdef".getBytes("ISO-8859-1"));
		in.readLineToEnd();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The first line takes three bytes, "ab" and its LF, so copy writes the four bytes left
		// and returns that count.
		assertEquals(4, in.copy(out));
		assertEquals("cdef", out.toString("ISO-8859-1"));
	}
}
