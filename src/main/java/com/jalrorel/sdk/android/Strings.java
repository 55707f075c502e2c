package com.jalrorel.sdk.android;

import com.jalrorel.s4eDeviceInfo;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Application properties read from "key: value" lines, as in a MIDlet's app config.
 */
public class Strings {

	/**
	 * Static and shared by every caller that passes a null target; reset clears only this map.
	 */
	private static final Hashtable<String, String> properties = new Hashtable<String, String>();

	/** With UTF read mode on, line bytes are decoded as UTF-8; off, each byte is one char. */
	private static boolean utfReadMode = true;

	public static void reset() {
		properties.clear();
	}

	public static void setUTFReadMode(boolean utf) {
		utfReadMode = utf;
	}

	/**
	 * Reads "key: value" lines into the properties; key and value are trimmed, and lines without
	 * the separator are skipped. A null stream opens the classpath resource name, a null separator
	 * is ":", and null target is the properties that getProperty reads.
	 */
	public static void readFile(String name, InputStream in, String separator, Hashtable<String, String> target)
			throws IOException {
		// The stream, given or opened here, is always closed in finally.
		if (in == null) {
			in = Strings.class.getResourceAsStream(name);
			if (in == null) {
				throw new FileNotFoundException(name);
			}
		}
		if (separator == null) {
			separator = ":";
		}
		if (target == null) {
			target = properties;
		}
		DataInputStreamEx dis = new DataInputStreamEx(in);
		try {
			// Only EOFException ends the loop quietly. Any other IOException propagates after the
			// stream is closed.
			while (true) {
				String line = dis.readLineToEnd();
				// A character stored as two UTF-8 bytes arrives as two chars and leaves as one.
				if (utfReadMode) {
					// Each char holds one byte in its low 8 bits.
					byte[] bytes = new byte[line.length()];
					line.getBytes(0, line.length(), bytes, 0);
					line = new String(bytes, "UTF-8");
				}
				int sep = line.indexOf(separator);
				// sep > 0 also skips lines that start with the separator, so no key is empty. A
				// later line with the same key replaces the earlier value.
				if (sep > 0) {
					// Only the first separator splits: "a: b: c" gives key "a" and value "b: c".
					target.put(line.substring(0, sep).trim(), line.substring(sep + separator.length()).trim());
				}
			}
		} catch (EOFException end) {
		} finally {
			dis.close();
		}
	}

	public static String utfBytes2String(byte[] data, boolean hasLength) {
		return s4eDeviceInfo.utfBytes2String(data, hasLength);
	}

	/** Returns the value of the key, or null when it is absent. */
	public static String getProperty(String key) {
		return properties.get(key);
	}

	/** Returns whether the value of the key is "true", or the default when the key is absent. */
	public static boolean getProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		// parseBoolean ignores case, so "TRUE" gives true; any other present value, such as "yes",
		// gives false.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}
}
