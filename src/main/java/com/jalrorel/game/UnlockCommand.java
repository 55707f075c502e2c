/*
 * Sends a null parameter string to native and returns Boolean true for a positive call id,
 * otherwise null.
 */
package com.jalrorel.game;

import java.util.Hashtable;

class UnlockCommand extends ActCommand {
	protected String parseCommandParams(Hashtable params) {
		return null; // ignored
	}

	protected Object makeCommandResult(int commandCallId) {
		if (commandCallId > 0) {
			return new Boolean(true);
		}
		return null;
	}
}
