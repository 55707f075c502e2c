/*
 * Tests how ApplicationDemo turns act calls into queued native commands that block until the
 * engine reports a result. Each test plays both sides. The game side calls act on its own thread
 * and waits. The test thread runs the command queue, watches the shadow's call log for the command
 * that reached the native side, and completes it by its call id. The call log and counters are
 * static and shared between tests. Tests therefore read entries from the log size recorded before
 * acting, not from index zero.
 */
package com.jalrorel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApplicationDemoTest {

	/**
	 * Plays the engine's loop: runs the queue until a new call reaches the native part, then
	 * finishes that call with the result.
	 */
	public static ShadowApplicationDemo.Call engineFinishesNext(int result) throws InterruptedException {
		int before = ShadowApplicationDemo.calls.size();
		long deadline = System.currentTimeMillis() + 5000;
		// Loops until processCommands sends one more command to the shadow. The five-second
		// deadline turns a lost command into a failed assertion instead of a hung test. The short
		// sleep gives the act thread time to queue its command.
		while (ShadowApplicationDemo.calls.size() == before) {
			assertTrue("no command reached the engine", System.currentTimeMillis() < deadline);
			ApplicationDemo.processCommands();
			Thread.sleep(5);
		}
		ShadowApplicationDemo.Call call = ShadowApplicationDemo.calls.get(before);
		// The call is completed with the call id recorded in the log, and only then can the
		// blocked act call return.
		ApplicationDemo.executeCommandFinishedWithResult(call.callId, result);
		return call;
	}

	/** Runs the callable on a thread of its own, as the game does with act(). */
	public static FutureTask<Object> inThread(Callable<Object> callable) {
		FutureTask<Object> task = new FutureTask<Object>(callable);
		new Thread(task).start();
		return task;
	}

	/**
	 * Starts act before driving the engine, because act blocks until its command is completed. The
	 * result passed in is what the engine reports: for an unlock, 1 yields Boolean.TRUE and 0
	 * yields null.
	 */
	private static Object act(final int action, final Hashtable params, int result) throws Exception {
		final ApplicationDemo demo = new ApplicationDemo(RuntimeEnvironment.getApplication(), null);
		FutureTask<Object> task = inThread(new Callable<Object>() {
			public Object call() {
				return demo.act(action, params);
			}
		});
		engineFinishesNext(result);
		return task.get(5, TimeUnit.SECONDS);
	}

	@Test
	public void unlockIsSentAndCompletedByTheEngine() throws Exception {
		int before = ShadowApplicationDemo.calls.size();
		assertEquals(Boolean.TRUE, act(ApplicationDemo.ACT_DEMO_UNLOCK, new Hashtable(), 1));
		ShadowApplicationDemo.Call call = ShadowApplicationDemo.calls.get(before);
		assertEquals(ApplicationDemo.ACT_DEMO_UNLOCK, call.commandId);
		// An unlock sends no parameters, so the shadow records null for them.
		assertNull(call.params);
	}

	@Test
	public void progressDialogGivesCallbackThatClosesTheWindow() throws Exception {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("title", "T");
		params.put("text", "Loading");
		int before = ShadowApplicationDemo.calls.size();
		Object close = act(ApplicationDemo.ACT_SHOW_PROGRESS_DIALOG, params, 42);
		// Parameters reach the native side as key=value pairs, each ending in a semicolon, with
		// title before text.
		assertEquals("title=T;text=Loading;", ShadowApplicationDemo.calls.get(before).params);
		assertTrue(close instanceof CloseWindowCallbackObject);

		((Runnable) close).run();
		// Running the close callback queues a close command. Its parameter is the window id the
		// engine returned when the dialog opened, 42 here.
		ShadowApplicationDemo.Call closeCall = engineFinishesNext(1);
		assertEquals(ApplicationDemo.CLOSE_WND_COMMAND, closeCall.commandId);
		assertEquals("42", closeCall.params);
	}

	@Test
	public void messageBoxButtonResultRunsItsCallbackOnce() throws Exception {
		final boolean[] pressed = new boolean[2];
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("title", "Q");
		params.put("text", "Sure?");
		params.put("buttons", new String[] {"Yes", "No"});
		params.put("button_callbacks", new Runnable[] {
				new Runnable() { public void run() { pressed[0] = true; } },
				new Runnable() { public void run() { pressed[1] = true; } } });
		int before = ShadowApplicationDemo.calls.size();
		Object close = act(ApplicationDemo.ACT_SHOW_MESSAGE_BOX, params, 77);
		// Button labels are joined with commas, and this last pair has no trailing semicolon.
		assertEquals("title=Q;text=Sure?;buttons=Yes,No", ShadowApplicationDemo.calls.get(before).params);
		assertTrue(close instanceof CloseWindowCallbackObject);

		// Only the dialog.result command name is handled. Its payload carries the window id, 77
		// here, and the pressed button index, so buttonId=1 runs the second callback.
		assertFalse(ApplicationDemo.processCommandFromNative("other", "id=77,buttonId=1"));
		assertTrue(ApplicationDemo.processCommandFromNative("dialog.result", "id=77,buttonId=1"));
		assertFalse(pressed[0]);
		assertTrue(pressed[1]);
		// After one result the window's callbacks are dropped, so a second result for id 77 throws
		// instead of running button 0.
		try {
			ApplicationDemo.processCommandFromNative("dialog.result", "id=77,buttonId=0");
			fail("the window's callbacks were not dropped");
		} catch (NullPointerException dropped) {
		}
		assertFalse(pressed[0]);
	}

	@Test
	public void actionOutsideTheCommandsGivesNullAtOnce() {
		ApplicationDemo demo = new ApplicationDemo(RuntimeEnvironment.getApplication(), null);
		assertNull(demo.act(0, new Hashtable()));
		// Action 0 and ACT_COMMANDS_COUNT lie outside the command range. act returns null at once,
		// without queueing a command, so this test needs no engine.
		assertNull(demo.act(ApplicationDemo.ACT_COMMANDS_COUNT, new Hashtable()));
	}

	@Test
	public void nonPositiveResultGivesNull() throws Exception {
		// The engine reports 0, and a result that is not above zero makes act return null.
		assertNull(act(ApplicationDemo.ACT_DEMO_UNLOCK, new Hashtable(), 0));
	}

	@Test
	public void fullBuildStartsWithoutWaitingAndFinishesOnStop() throws Exception {
		final ApplicationDemo demo = new ApplicationDemo(RuntimeEnvironment.getApplication(), null);
		demo.init();
		// Clearing the recorded mode proves startDemo itself reports notDemo. Running startDemo on
		// another thread under a five-second limit proves it returns without waiting for the
		// engine.
		ShadowApplicationDemo.mode = null;
		inThread(new Callable<Object>() {
			public Object call() {
				ApplicationDemo.startDemo();
				return null;
			}
		}).get(5, TimeUnit.SECONDS);
		assertEquals("notDemo", ShadowApplicationDemo.mode);

		int finishes = ShadowApplicationDemo.finishes;
		// stop finishes the demo once. A later finishDemo after onStart must not finish it again,
		// so the counter stays at its old value plus one.
		demo.stop();
		assertEquals(finishes + 1, ShadowApplicationDemo.finishes);
		demo.onStart();
		demo.finishDemo();
		assertEquals(finishes + 1, ShadowApplicationDemo.finishes);
	}

	@Test
	public void parseParamsTrimsSpacesAroundSeparators() {
		// Spaces around both '=' and ',' are trimmed, so this input yields exactly id→5 and
		// buttonId→1.
		Hashtable<String, String> params = ApplicationDemo.parseParams("id = 5 ,  buttonId=1");
		assertEquals("5", params.get("id"));
		assertEquals("1", params.get("buttonId"));
		assertEquals(2, params.size());
	}

	@Test
	public void resultForACommandThatNeverRanIsIgnored() throws Exception {
		SimpleNativeCommand cmd = new SimpleNativeCommand(9, "p");
		ApplicationDemo.addCommand(cmd);
		// A result for a call id the queue has not yet sent is ignored, so the command stays
		// incomplete.
		ApplicationDemo.executeCommandFinishedWithResult(cmd.getCommandCallId(), 1);
		assertFalse(cmd.isCompleted());
		// The engine then runs it and completes it, which leaves the queue empty.
		engineFinishesNext(1);
		assertTrue(cmd.isCompleted());
	}

	@Test
	public void completingOneOfTwoQueuedCommandsDoesNotThrow() {
		SimpleNativeCommand first = new SimpleNativeCommand(9, "a");
		SimpleNativeCommand second = new SimpleNativeCommand(9, "b");
		ApplicationDemo.addCommand(first);
		ApplicationDemo.addCommand(second);
		ApplicationDemo.processCommands();
		// With two commands sent, finishing the first by its id leaves the second pending. A
		// result of 1 becomes Boolean.TRUE.
		ApplicationDemo.executeCommandFinishedWithResult(first.getCommandCallId(), 1);
		assertTrue(first.isCompleted());
		assertFalse(second.isCompleted());
		ApplicationDemo.executeCommandFinishedWithResult(second.getCommandCallId(), 1);
		assertEquals(Boolean.TRUE, second.getRetValue());
	}
}
