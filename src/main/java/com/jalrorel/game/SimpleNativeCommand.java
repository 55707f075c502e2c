/*
 * Sends a fixed command id and raw parameter string to native unchanged; a positive call id yields
 * Boolean true, anything else null.
 */
package com.jalrorel.game;

public class SimpleNativeCommand extends Command {
	private int id;
	private String params;

	public SimpleNativeCommand(int commandId, String commandParams) {
		id = commandId;
		params = commandParams;
	}

	protected int executeCommand() {
		return ApplicationDemo.executeCommand(id, params);
	}

	protected Object processReturnValue(int commandCallId) {
		if (commandCallId > 0) {
			return new Boolean(true);
		}
		return null;
	}
}
