// Stand-in for the outside wrapper library's Utils, which is not served by any registry: only the
// two members that the project calls.
package com.buongiorno.wrapper.util;

import android.content.pm.PackageInfo;

public class Utils {
	/** Ends the process with the given exit code. */
	public static void exit(int code) {
		System.exit(code);
	}

	/** Leaves the package info as it is. */
	public static void filterPackageInfo(PackageInfo info) {
	}
}
