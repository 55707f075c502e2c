/*
 * Builds the native parameter string for a message box from the act params, then, once native
 * returns a positive call id, registers each button's callback under that id and returns a closer
 * for the window.
 */
package com.jalrorel.game;

import java.util.Hashtable;

class ShowMessageBoxCommand extends ActCommand {
	private Runnable[] buttonCallbacks;

	public ShowMessageBoxCommand() {}

	protected String parseCommandParams(Hashtable params) {
		String title = (String) params.get("title");
		if (title == null) {
			title = "";
		}

		String text = (String) params.get("text");
		if (text == null) {
			text = "";
		}

		String[] buttonNames = (String[]) params.get("buttons");
		// Kept so makeCommandResult can register them after native answers; callback i pairs with
		// button name i and is stored under button id "i".
		buttonCallbacks = (Runnable[]) params.get("button_callbacks");

		String commandParams =
			"title=" + title + ";" +
			"text=" + text + ";" +
			"buttons=";

		for (int i = 0; i < buttonNames.length; i++) {
			commandParams += buttonNames[i];

			if (i < buttonNames.length - 1) {
				commandParams += ",";
			}
		}

		return commandParams;
	}

	protected Object makeCommandResult(int commandCallId) {
		if (commandCallId > 0) {
			String execCmd = Integer.toString(commandCallId);

			// add callbacks
			for (int i = 0; i < buttonCallbacks.length; i++) {
				ApplicationDemo.addButtonCallback(
						execCmd, Integer.toString(i), buttonCallbacks[i]);
			}

			return new CloseWindowCallbackObject(execCmd);
		}
		return null;
	}
}
