package com.jalrorel.game;

import android.content.Context;
import android.util.Log;

import com.buongiorno.wrapper.util.Utils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Application helper class.
 *
 * Loads the demo starter when the build is a demo build and passes
 * commands between Java and the native part of the game.
 */
public class ApplicationDemo {

	/** Demo app thread synchronization object */
	private static Object mutexObject = null;

	/** Demo app thread synchronization method */
	private static final synchronized Object getMutex() {
		// Lazy creation is guarded by the static synchronized method, so all act() calls share one
		// lock object.
		if(mutexObject == null) {
			mutexObject = new Object();
		}
		return mutexObject;
	}

	/** Close wnd command identifier. */
	public static final int CLOSE_WND_COMMAND = 4096;

	/** Unlock command identifier */
	public static final int ACT_DEMO_UNLOCK = 1;

	/** Show progress cialog command identifier */
	public static final int ACT_SHOW_PROGRESS_DIALOG = 2;

	/** Show message box command identifier */
	public static final int ACT_SHOW_MESSAGE_BOX = 3;

	/** Count of "act" commands [ACT_*] */
	public static final int ACT_COMMANDS_COUNT = 4;

	/** Application context */
	private static Context context;

	/**
	 * True if selected build type this demo version.
	 * It makes it will be necessary to set demo.
	 */
	private static boolean build_is_demo;

	/** File name */
	private static String fname;

	/** Game in demo access */
	private static Object inst;

	/** Game in demo access */
	private static Class demoClass;

	/** Start flag */
	private static volatile boolean toStart = false;

	/** Finish flag */
	private static volatile boolean toFinish = false;

	/** Command queue. */
	private static List<Command> commands;

	/**
	 * All dialogs callback
	 *
	 * key - window id
	 * value - Hashtable<String, Runnable>
	 * 		key - button id
	 * 		value - callback
	 *
	 * It is initialized by Java part.
	 */
	private static Hashtable<String, Hashtable<String, Runnable>> dialogCallbacks;

	/**
	 * Registers a button callback under a window id (the command call id as text). A repeated
	 * actionId for the same window replaces the earlier callback.
	 */
	public static void addButtonCallback(
			String execCmd, String actionId, Runnable callback) {
		if (dialogCallbacks == null) {
			dialogCallbacks = new Hashtable<String, Hashtable<String, Runnable>>();
		}

		Hashtable<String, Runnable> buttonCallbacksForCmd =
			dialogCallbacks.get(execCmd);

		if (buttonCallbacksForCmd == null) {
			buttonCallbacksForCmd = new Hashtable<String, Runnable>();

			dialogCallbacks.put(execCmd, buttonCallbacksForCmd);
		}

		buttonCallbacksForCmd.put(actionId, callback);
	}

	/**
	 * Add new command into command queue.
	 *
	 * @param cmd command itself
	 */
	public static void addCommand(Command cmd)
	{
		// The lazy creation here is outside any lock, so the first addCommand should not race with
		// another.
		if (commands == null) {
			commands = new Vector<Command>();
		}
		synchronized (commands) {
			commands.add(cmd);
		}
	}

	/**
	 * Execute command using its id and params.
	 *
	 * @param commandId task id (see constants above)
	 * @param commandParams task params string
	 * @return command call id (unique command identifier)
	 */
	public static native int executeCommand(int commandId, String commandParams);

	/**
	 * Finds command by its id and sets returned value.
	 *
	 * @param commandCallId id of the command (returned by executeCommand() method)
	 * @param result command result meaning itself depends on action
	 */
	public static void executeCommandFinishedWithResult(int commandCallId, int result)
	{
		Log.v("HCGame", "DW eCFWR cCallId=" + commandCallId + " result=" + result);
		// Completes every queued command whose call id matches. Commands not yet executed still
		// hold -1 and never match a positive id.
		if (commands != null && commands.size() > 0) {
			synchronized (commands) {
				for (ListIterator<Command> it = new Vector<Command>(commands).listIterator(); it.hasNext();) {
					Command cmd = it.next();
					synchronized (cmd) {
						if (cmd.getCommandCallId() == commandCallId) {
							// This calls removeCommand, which removes from the list; the loop walks
							// a copy, so it goes on. The same thread already holds the list lock,
							// so it re-enters.
							cmd.setJniReturnValue(result);

							// notify command wait()ing for result
							cmd.notifyAll();
						}
					}
				}
			}
		}
	}

	/**
	 * Passes a method name to the demo instance.
	 *
	 * @param methodName class method name to check it
	 */
	public static void forDemo(String methodName) {
		// Does nothing for non-demo builds. "is_demo" is passed to the demo instance first, and
		// the game is then switched to full mode.
		if (build_is_demo) {
			if (methodName.equals("is_demo")) {
				try {
					inst.equals("is_demo");
					setNotDemo();
				}
				catch(SecurityException e) {}
				return;
			}

			try {
				inst.equals(methodName);
			}
			catch(Exception e) {}
		}
	}

	/**
	 * Parses parameters string in format
	 * key1=value1,key2=value2
	 *
	 * @return keys and values in hashtable
	 */
	public static Hashtable<String, String> parseParams(String paramsString)
	{
		// Example: "id = 5, buttonId=1" gives {id=5, buttonId=1}. An entry without '=' gives a
		// one-element array, and v[1] then throws.
		Hashtable<String, String> result = new Hashtable<String, String>();
		String comma_delim_regex = "\\s*,\\s*";
		String equal_regex = "\\s*=\\s*";
		String[] entries = paramsString.split(comma_delim_regex);

		for (int i = 0; i < entries.length; i++) {
			String[] v = entries[i].split(equal_regex);
			result.put(v[0], v[1]);
		}

		return result;
	}

	/**
	 * Processes command received from native part.
	 *
	 * @param cmdId command that completed on native
	 * @param cmdParams command params
	 * @return true is command was processed.
	 */
	public static boolean processCommandFromNative(String cmdId, String cmdParams)
	{
		Log.v("HCGame", "DW pCFN cId=" + cmdId + " cParams=" + cmdParams);
		Hashtable<String, String> params = parseParams(cmdParams);

		if (cmdId.equals("dialog.result")) {
			String dialogId = params.get("id");
			String buttonId = params.get("buttonId");

			// Fails with NullPointerException when the dialog id or button id has no registered
			// callback. After the callback runs, all callbacks for that dialog are dropped.
			Runnable cb = dialogCallbacks.get(dialogId).get(buttonId);
			Log.v("HCGame", "pCFN 1");
			cb.run();
			Log.v("HCGame", "pCFN 2");
			dialogCallbacks.remove(dialogId);
			Log.v("HCGame", "pCFN 3");
			return true;
		}

		return false; // command not processed
	}

	/**
	 * Processes commands queue.
	 */
	public static void processCommands() {
		// Runs each queued command that has not yet executed. Commands stay queued until their
		// result arrives, so an executed command is skipped, not run again.
		if (commands != null && commands.size() > 0) {
			synchronized (commands) {
				for (ListIterator<Command> it = commands.listIterator(); it.hasNext();) {
					Command cmd = it.next();

					synchronized (cmd) {
						if (!cmd.isExecuted()) {
							cmd.execute();
						}
					}
				}
			}
		}
	}

	/**
	 * Remove command from the queue.
	 *
	 * @param cmd command to be removed
	 */
	public static void removeCommand(Command cmd)
	{
		synchronized (commands) {
			commands.remove(cmd);
		}
	}

    /**
     * Set all game in demo.
     */
	public static native void setDemo();

	/**
	 * Set game finish.
	 */
	public static native void setFinish();

	/**
	 * Set participation in demo version for current build.
	 */
	public static void setIsDemo() {
		// if need demonstration version for selected type assembly
		if (fname != null) {
			// An explicit file name always means a demo build. Otherwise the "noflip.png" asset
			// marker decides.
			build_is_demo = true;
		}
		else {
			try {
				InputStream in = context.getAssets().open("noflip.png");
				build_is_demo = in != null;
				in.close();
			}
			catch(Exception e) {
				build_is_demo = false;
			}
		}

		Log.v("setIsD()", "\tD!!!\t\t\t" + (build_is_demo ? "build_is_d=true" : "build_is_d=false"));
	}

	/**
	 * Set all game in not demo.
	 */
	public static native void setNotDemo();

	/**
	 * Starting demo
	 */
	public static void startDemo() {
		Log.v("sD()", "\tD!!!\t\t\tstartD Beg");
		if (build_is_demo) {
			try {
				// The apk is extracted once into private storage and reused on later starts.
				File dir = context.getDir("demo_files", Context.MODE_PRIVATE);
				File file = new File(dir, "RorDemo.apk");

				if (!file.exists()) {
					InputStream is;
					FileOutputStream fos;
					byte[] buffer = new byte[4096];
					int br;
					String filename = "dapk";
					// set demo file name
					if (fname != null) {
						filename = fname;
					}
					is = context.getAssets().open(filename);
					fos = new FileOutputStream(file);
					// A read returning 0 or -1 ends the copy.
					while ((br = is.read(buffer)) > 0) {
						fos.write(buffer, 0, br);
					}
					is.close();
					fos.flush();
					fos.close();
					fos.flush();
				}

				// The optimized dex output goes in the same private directory.
				DexClassLoader cl = new DexClassLoader(file.getAbsolutePath(), dir.getAbsolutePath(), null, context.getClass().getClassLoader());
				demoClass = cl.loadClass("com.jalrorel.demo.AndroidDemoStarter");
				inst = demoClass.newInstance();
				// The demo instance takes every message through equals(), here the context, and in
				// forDemo and toDemoClass the method names and objects.
				inst.equals(context); // started demo
			}
			catch(Exception e) {
				Log.v("sD()", "\tD!!!\t\t\tcatch");
				e.printStackTrace();
				// Any failure loading the demo ends the process with exit code 1.
				Utils.exit(1);
			}
		}
		else {
			// A non-demo build does not wait for start().
			toStart = true;
		}
		launchGame();
		Log.v("sD()", "\tD!!!\t\t\tstartD End");
	}

	/**
	 * Waits for the start flag, then sets demo or full mode.
	 */
	private static void launchGame() {
		// Polls every 200 ms until start() sets toStart (or directly for non-demo builds). This
		// blocks the calling thread.
		while (!toStart) {
			try {
				Thread.sleep(200L);
			}
			catch (InterruptedException e) {}
		}
		if (build_is_demo) {
			setDemo();
		}
		else {
			setNotDemo();
		}
	}

	public ApplicationDemo(Context contextObj) {
		context = contextObj;
	}

	public ApplicationDemo(Context contextObj, String fileName) {
		context = contextObj;
		fname = fileName;
	}

	/**
	 * Calls are serialized by the shared mutex. Each one queues a command and blocks until
	 * executeCommandFinishedWithResult completes it.
	 */
	public Object act(int action, Hashtable params)
	{
		synchronized (getMutex()) {
			Log.v("HCGame", "DW act 0");
			// correct action?
			if (action < 1 || action >= ACT_COMMANDS_COUNT) {
				return null;
			}

			Log.v("HCGame", "DW act 1");
			Command cmd = ActCommand.createCommand(action, params);

			// The command lock is taken before queueing, so processCommands cannot execute the
			// command before this thread is ready to wait.
			synchronized (cmd) {
				ApplicationDemo.addCommand(cmd);

				// execution of the command goes to processCommands(),
				// so wait for its completion.
				while (!cmd.isCompleted()) {
					try {
						// wait() releases the command lock so processCommands and the result
						// callback can proceed. Looping guards against spurious wakeups and
						// interrupts.
						cmd.wait();
					}
					catch (InterruptedException ex) {
						continue;
					}
				}
			}

			Log.v("HCGame", "DW act 2");
			return cmd.getRetValue();
		}
	}

	/**
	 * Finishes the game if finishing was requested.
	 */
	public void finishDemo() {
		if (toFinish) {
			setFinish();
		}
	}

	/**
	 * Initialization
	 */
	public void init() {
		Log.e("HCGame", "START APP!!!!!!!!!!!!!!");
		// test if demo build selected
		setIsDemo();
	}

	/**
	 * On start to show callback
	 */
	public void onStart() {
		toFinish = false;
	}

	/**
	 * On stop to show callback
	 */
	public void onStop() { }

	public void start() {
		toStart = true;
	}

	public void stop() {
		toFinish = true;
		finishDemo();
	}

	public void toDemoClass(Object obj) {
		if (inst != null) {
			inst.equals(obj);
		}
		else {
			Log.v("toDClass()", obj.toString() + " D!!!\tinst==null");
		}
	}
}
