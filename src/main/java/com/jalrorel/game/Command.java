package com.jalrorel.game;

import android.util.Log;

/**
 * Represents command sent by "act" native method of the engine.
 * It can be an event like unlocking the game or showing a dialog box.
 */
public abstract class Command
{
	/** Command execution result. */
	private Object retValue = null;

	/** Command invocation identifier. */
	private int commandCallId = -1;

	/** Determines whether command is executed. */
	private boolean executed = false;

	/** Determines whether command is completed. */
	private boolean completed = false;

	/** Executes command and generates event object. */
	public synchronized void execute() {
		// The executed flag is set before the native call. This lets a result that arrives during
		// the call still complete the command.
		Log.v("Command", "DW Command.execute 0");
		executed = true;
		commandCallId = executeCommand();
		Log.v("Command", "DW Command.execute 1");
	}

	/**
	 * Performs all needed actions to execute command.
	 *
	 * @return command call id.
	 */
	protected abstract int executeCommand();

	/**
	 * Processes the native return value and returns some Java Object.
	 * @param commandCallId value returned by the native side
	 * @return any Java Object as return value for command
	 */
	protected abstract Object processReturnValue(int commandCallId);

	/**
	 * Returns command call identifier.
	 * @return command id.
	 */
	public int getCommandCallId()
	{
		return commandCallId;
	}

	/**
	 * Returns command return value (set by setJniReturnValue method).
	 * Each command can set any Java object (or null) as return value.
	 * @return command return value
	 */
	public Object getRetValue()
	{
		// Returns null until completed, and also when the result itself is null.
		if (completed && retValue != null) {
			synchronized (retValue) {
				return retValue;
			}
		}
		return null;
	}

	/**
	 * Determines whether command is completed.
	 *
	 * @return state value of the command
	 */
	public boolean isCompleted()
	{
		return completed;
	}

	/**
	 * Determines whether command is executed.
	 *
	 * @return state value of the command
	 */
	public boolean isExecuted()
	{
		return executed;
	}

	/**
	 * Sets command return JNI value (as int according jni specification).
	 * Sets command completed state and removes from commands collection.
	 *
	 * @param ret return value
	 * @return result of command execution (may be null)
	 */
	public Object setJniReturnValue(int ret)
	{
		// A result for a command that was never executed is ignored and leaves it queued.
		if (executed) {
			completed = true;
			// completed is set before retValue, but the waiter reads both under the command lock,
			// which the caller of this method holds.
			retValue = processReturnValue(ret);
			ApplicationDemo.removeCommand(this);
		}

		return retValue;
	}
}
