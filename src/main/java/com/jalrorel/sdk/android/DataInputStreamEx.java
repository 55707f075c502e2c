/*
 * Extends DataInputStream with readers for length-prefixed arrays, CR/LF-terminated lines and
 * whole-stream copies. Every array reader first calls readSize for an element count, then reads
 * that many big-endian values, and booleans arrive bit-packed. The underlying stream is wrapped in
 * a PushbackInputStream so that readLineToEnd can put back the byte it reads past a lone CR. Each
 * fill variant reads a fresh array and copies it into the caller's array.
 */
package com.jalrorel.sdk.android;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

class DataInputStreamEx extends DataInputStream {
	/**
	 * Chooses the count width in readSize: one unsigned byte when true, a four-byte int while it
	 * is false.
	 */
	final static boolean	SIZE_TYPE_BYTE = false;
	final static String		STR_NULL = "_1dRe3seTv3_";

	public DataInputStreamEx(InputStream inputstream) {
		super(new PushbackInputStream(inputstream));
	}

	/**
	 * Stops at CR or LF and also consumes an LF right after a CR. Each byte becomes one char, so
	 * multibyte text is not decoded.
	 */
	public final String readLineToEnd() throws IOException {
		StringBuffer sb = new StringBuffer();
		EOFException ex = null;
		try {
			byte c;
			do {
				c = readByte();
				if( c == '\r' || c == '\n') break;
				sb.append((char)c);
			} while (true );
			if( c=='\r' ) {
				c = readByte();
				// Only a byte other than LF is pushed back, so it starts the next line; end of
				// stream at this point is caught below and the line is still returned.
				if( c != '\n' ) ((PushbackInputStream) in).unread(c);
			}
		} catch( EOFException eofe ) {
			ex = eofe;
		}

		// Text read before end of stream is returned as the last line, end of stream with nothing
		// read is rethrown so callers can stop looping, and an empty line gives "".
		if( sb.length() > 0 ) {
			return sb.toString();
		} else if( ex != null ){
			throw ex;
		}
		return "";
	} // readLineToEnd
	
//### primitive ###
	private final int readSize() throws IOException {

		int val;
		// The constant is false, so the readInt branch is the one taken.
		if (DataInputStreamEx.SIZE_TYPE_BYTE)
			val =  readByte() & 0xFF;
		else
			val =  readInt();

		return val;
	} // readSize


//### ARRAYS ###
	
	public final boolean[] readBooleans() throws IOException {
		boolean[] flags = null;
		int num = readSize();

		// A count of zero gives an empty array and reads no payload, and a negative count makes
		// the allocation throw NegativeArraySizeException.
		flags = new boolean[num];
		if(num > 0) {
			// The count is rounded up to whole bytes: 10 flags give 10/8 = 1 plus 1 for the
			// remainder of 2, so 2 bytes are read.
			int len = ((num / 8) + (((num % 8) > 0) ? 1:0));
			byte[] bytearr = new byte[ len ];
			readFully( bytearr );

			int byteBitCounter = 0;
			int flagByteIndex = 0;
			for(int i=0; i<num; i++) {
				// Bits are taken least significant first, so flag i is bit i%8 of byte i/8; flag 9
				// is bit 1 of byte 1.
				flags[i] = (((bytearr[flagByteIndex] >> byteBitCounter) & 0x01) == 1);
				if(++byteBitCounter > 7) {
					byteBitCounter = 0;
					flagByteIndex++;
				}
			}
		}

		return flags;
	} // readBooleans
	
	public final void readBooleans(boolean arrToFill[]) throws IOException {
		boolean arr[] = readBooleans();
		// Copies as many elements as the stream held, so the target must be at least that long or
		// the copy throws ArrayIndexOutOfBoundsException.
		for(int i=0; i < arr.length; i++) {
			arrToFill[i] = arr[i];
		}
	} // readBooleans(f[])



	public final byte[] readBytes() throws IOException {
		byte arr[] = null;

		int num = readSize();
		arr = new byte[num];
		for(int j=0; j < num; j++) {
			// Each readByte throws EOFException if the stream ends before the counted bytes have
			// all arrived.
			arr[j] = readByte();
		}

		return arr;
	} // readBytes
	
	public final void readBytes(byte arrToFill[]) throws IOException {
		byte[] arr = readBytes();
		for(int i=0; i < arr.length; i++) {
			arrToFill[i] = arr[i];
		}
	} // readBytes


	public final int[] readInts() throws IOException {
		int[] arr = null;

		int num = readSize();
		arr = new int[num];
		for(int i=0; i < num; i++) {
			arr[i] = readInt();
		}

		return arr;
	} // readInts
	
	public final void readInts(int arrToFill[]) throws IOException {
		int[] arr = readInts();
		for(int i=0; i < arr.length; i++) {
			arrToFill[i] = arr[i];
		}
	} // readInts


	public final long[] readLongs() throws IOException {
		long[] arr = null;

		int num = readSize();
		arr = new long[num];
		for(int i=0; i < num; i++) {
			arr[i] = readLong();
		}

		return arr;
	} // readLongs
	
	public final void readLongs(long arrToFill[]) throws IOException {
		long[] arr = readLongs();
		for(int i=0; i < arr.length; i++) {
			arrToFill[i] = arr[i];
		}
	} // readLongs
	

	public final float[] readFloats() throws IOException {
		float[] arr = null;

		int num = readSize();
		arr = new float[num];
		for(int i=0; i < num; i++) {
			arr[i] = readFloat();
		}

		return arr;
	} // readFloats

	public final void readFloats(float arrToFill[]) throws IOException {
		float[] arr = readFloats();
		for(int i=0; i < arr.length; i++) {
			arrToFill[i] = arr[i];
		}
	} // readFloats

//### STREAM ###
	public final byte[] readStreamToEnd() throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int cnt;
		byte[] buffer = new byte[1024];

		// There is no length prefix here; it reads until -1 and so consumes everything left in the
		// stream.
		while ((cnt = super.read(buffer)) != -1) {
			baos.write(buffer, 0, cnt);
		}
		return baos.toByteArray();
	} // readStreamToEnd

	public final int copy(OutputStream os) throws IOException {
		int totalBytes = 0;
		byte[] buffer = new byte[2048];

		int readBytes;
		// Returns the number of bytes written, and leaves os open and unflushed.
		while ( (readBytes = read(buffer)) != -1) {
			totalBytes += readBytes;

			os.write(buffer, 0, readBytes);
		}

		return totalBytes;
	} // copy

}
