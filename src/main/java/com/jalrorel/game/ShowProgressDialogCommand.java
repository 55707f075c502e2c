/*
 * Turns the title and text act params into the native parameter string for a progress dialog and,
 * for a positive call id, returns a Runnable that closes it.
 */
package com.jalrorel.game;

import java.util.Hashtable;

class ShowProgressDialogCommand extends ActCommand {
	public ShowProgressDialogCommand() { }

	protected String parseCommandParams(Hashtable params) {
		String title = (String) params.get("title");
		if (title == null) {
			title = "";
		}

		String text = (String) params.get("text");
		if (text == null) {
			text = "";
		}

		String commandParams =
			"title=" + title + ";" +
			"text=" + text + ";";

		return commandParams;
	}

	protected Object makeCommandResult(int commandCallId) {
		if (commandCallId > 0) {
			return new CloseWindowCallbackObject(Integer.toString(commandCallId));
		}
		return null;
	}
}
