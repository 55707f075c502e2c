// Stand-in for the game engine's native part behind ApplicationDemo's native methods: each call is
// kept, so that a run can read what the game told the engine.
package com.jalrorel.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Vector;

@Implements(ApplicationDemo.class)
public class ShadowApplicationDemo {
	/** One executeCommand call: the call id it gave and what it got. */
	public static class Call {
		public final int callId;
		public final int commandId;
		public final String params;

		Call(int callId, int commandId, String params) {
			this.callId = callId;
			this.commandId = commandId;
			this.params = params;
		}
	}

	public static final List<Call> calls = new Vector<Call>();
	private static int lastCallId = 0;

	/** "demo" or "notDemo", whichever mode was set last; null when none was. */
	public static volatile String mode;
	public static volatile int finishes;

	@Implementation
	protected static synchronized int executeCommand(int commandId, String commandParams) {
		Call call = new Call(++lastCallId, commandId, commandParams);
		calls.add(call);
		return call.callId;
	}

	@Implementation
	protected static void setDemo() {
		mode = "demo";
	}

	@Implementation
	protected static void setNotDemo() {
		mode = "notDemo";
	}

	@Implementation
	protected static void setFinish() {
		finishes++;
	}
}
