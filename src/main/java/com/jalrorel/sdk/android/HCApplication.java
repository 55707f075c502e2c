package com.jalrorel.sdk.android;

import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The application activity and the registry of IActivityEventListener instances: it hands its
 * callbacks, and the engine's start, stop and act, to every registered listener.
 */
public class HCApplication extends HCApplicationBase {

	/**
	 * Set in onCreate. The static methods below read it, so calling them before the activity is
	 * created throws NullPointerException.
	 */
	private static HCApplication instance;

	/** Listeners of this activity, in the order they were added. */
	private final Vector<IActivityEventListener> listeners = new Vector<IActivityEventListener>();

	public static HCApplication getInstance() {
		return instance;
	}

	/**
	 * Registers a listener with the current activity; it must be called once the activity is
	 * created.
	 */
	public static void addListener(IActivityEventListener listener) {
		instance.listeners.add(listener);
	}

	/** Called by the engine when the game starts. */
	public static void start() {
		// Listeners run in the order they were added. Adding one from inside any of these loops
		// makes the Vector's iterator throw ConcurrentModificationException.
		for (IActivityEventListener l : instance.listeners) {
			l.start();
		}
	}

	/** Called by the engine when the game stops. */
	public static void stop() {
		for (IActivityEventListener l : instance.listeners) {
			l.stop();
		}
	}

	/**
	 * Called by the engine with a custom action; returns the first result that is not null.
	 */
	public static Object act(int action, Hashtable data) {
		for (IActivityEventListener l : instance.listeners) {
			Object result = l.act(action, data);
			// Order decides which listener answers. The first non-null result wins and later
			// listeners never see the action; if every listener returns null, so does this method.
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the main listener's onCreate, because that listener registers others through
		// addListener, which reads instance.
		instance = this;
		// The main listener reads the app config and registers the listeners it names first.
		MainActivityEventListener main = new MainActivityEventListener();
		// No loop delivers onCreate, so the main listener gets its one call here, with the saved
		// state.
		main.onCreate(savedInstanceState);
		// Added after its onCreate, so the listeners it registered come before it in every loop
		// and in act.
		addListener(main);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The activity's own step runs before the listeners, here and in each callback below.
		for (IActivityEventListener l : listeners) {
			l.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (IActivityEventListener l : listeners) {
			l.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (IActivityEventListener l : listeners) {
			l.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (IActivityEventListener l : listeners) {
			l.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (IActivityEventListener l : listeners) {
			l.onDestroy();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (IActivityEventListener l : listeners) {
			l.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		for (IActivityEventListener l : listeners) {
			l.onWindowFocusChanged(hasFocus);
		}
	}
}
