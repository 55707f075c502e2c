/*
 * When run, queues a close-window command carrying the stored window id, which processCommands
 * later sends to native.
 */
package com.jalrorel.game;

class CloseWindowCallbackObject implements Runnable {
	private String windowId;

	public CloseWindowCallbackObject(String id) {
		windowId = id;
	}

	public void run() {
		// send close window command...
		ApplicationDemo.addCommand(new SimpleNativeCommand(
				ApplicationDemo.CLOSE_WND_COMMAND, windowId));
	}
}
