/*
 * Runs the Main activity under Robolectric and checks how HCApplication hands lifecycle callbacks,
 * start, stop and act to registered listeners, and how app config lines change start-up. Each
 * config test writes the config file before building the activity, so Main reads it during
 * creation. removeConfig deletes the file afterwards and empties RecordingListener's static event
 * list, which every instance adds to. Demo behaviour is seen through ShadowApplicationDemo's
 * static counters, which carry over between tests.
 */
package com.jalrorel.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalrorel.game.ApplicationDemo;
import com.jalrorel.game.ApplicationDemoTest;
import com.jalrorel.game.ShadowApplicationDemo;
import com.jalrorel.game.full.civiballs.Main;
import com.jalrorel.hcsdk.Game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HCApplicationTest {

	/** Records the callbacks it receives; AUTOAEL names it in a config. */
	public static class RecordingListener extends AbstractActivityEventListener {
		/**
		 * Static so that a listener built from config by class name can be observed without
		 * holding a reference to it.
		 */
		static final List<String> events = new ArrayList<String>();

		public void onCreate(android.os.Bundle b) { events.add("onCreate"); }
		public void onStart() { events.add("onStart"); }
		public void onResume() { events.add("onResume"); }
		public void onPause() { events.add("onPause"); }
		public void onStop() { events.add("onStop"); }
		public void onDestroy() { events.add("onDestroy"); }
		public void onConfigurationChanged(android.content.res.Configuration c) { events.add("onConfigurationChanged"); }
		public void onWindowFocusChanged(boolean hasFocus) { events.add("onWindowFocusChanged"); }
		public void start() { events.add("start"); }
		public void stop() { events.add("stop"); }
		/**
		 * Answers act without recording it, so a test can check the reply while the event list
		 * holds only callbacks.
		 */
		public Object act(int action, Hashtable data) { return "act" + action; }
	}

	private File config;

	/** Writes the app config where Strings.readFile finds it, under the name the code builds. */
	private void writeConfig(String text) throws Exception {
		// The config file name is kept as UTF bytes in a private static field, so it is read by
		// reflection and decoded.
		Field f = MainActivityEventListener.class.getDeclaredField("MIDLET_APP_CONFIG");
		f.setAccessible(true);
		String name = Strings.utfBytes2String((byte[]) f.get(null), true);
		config = new File("target/test-classes", name);
		FileOutputStream out = new FileOutputStream(config);
		out.write(text.getBytes("ISO-8859-1"));
		out.close();
	}

	@After
	public void removeConfig() {
		// JUnit makes a new instance for each test, so config is null unless this test wrote one.
		if (config != null) {
			config.delete();
		}
		RecordingListener.events.clear();
	}

	private static int systemUiFlags(Main main) {
		return main.getWindow().getDecorView().getSystemUiVisibility();
	}

	@Test
	public void mainStartsAndHandsCallbacksToListeners() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create();
		Main main = controller.get();
		assertSame(main, Game.getActivity());
		assertSame(main, HCApplication.getInstance());

		// The listener is added only after create, so onCreate is not among the recorded events.
		HCApplication.addListener(new RecordingListener());
		controller.start().resume().visible().windowFocusChanged(true);
		// With no HIDENAV config the decor view carries this flag value once the window has focus;
		// the HIDENAV false test expects 0 instead.
		assertEquals(5894, systemUiFlags(main));
		controller.configurationChange(new android.content.res.Configuration(main.getResources().getConfiguration()));
		// The static start and stop reach the listener's start and stop, recorded between the
		// configuration change and onPause.
		HCApplication.start();
		HCApplication.stop();
		assertEquals("act7", HCApplication.act(7, new Hashtable()));
		controller.pause().stop().destroy();

		assertEquals(java.util.Arrays.asList("onStart", "onResume", "onWindowFocusChanged",
				"onConfigurationChanged", "start", "stop", "onPause", "onStop", "onDestroy"),
				RecordingListener.events);
	}

	@Test
	public void autoaelListenerIsCreatedAndRegistered() throws Exception {
		writeConfig("AUTOAEL: " + RecordingListener.class.getName() + "\n");
		// setup runs create, start, postCreate, resume and visible, so the listener built from
		// AUTOAEL records callbacks only up to onResume.
		Robolectric.buildActivity(Main.class).setup();
		// act reaches the instance built from config, even though the test never holds it.
		assertEquals("act3", HCApplication.act(3, new Hashtable()));
		assertEquals(java.util.Arrays.asList("onCreate", "onStart", "onResume"), RecordingListener.events);
	}

	@Test
	public void hidenavFalseLeavesSystemUiFlags() throws Exception {
		writeConfig("HIDENAV: false\r\n");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(0, systemUiFlags(main));
	}

	@Test
	public void dmver2RegistersDemoListenerThatReachesApplicationDemo() throws Exception {
		writeConfig("DMVER2: demo.apk\n");
		Robolectric.buildActivity(Main.class).setup();
		// finishes is static and may have grown in earlier tests, so the check compares against
		// the value taken here.
		int finishes = ShadowApplicationDemo.finishes;
		HCApplication.start();
		HCApplication.stop();
		assertEquals(finishes + 1, ShadowApplicationDemo.finishes);

		// The act call runs as a separate task so that this thread can have the engine finish the
		// command; get then waits at most five seconds for its answer.
		FutureTask<Object> unlock = ApplicationDemoTest.inThread(new Callable<Object>() {
			public Object call() {
				return HCApplication.act(ApplicationDemo.ACT_DEMO_UNLOCK, new Hashtable());
			}
		});
		// The command sent to the engine for the unlock act carries ACT_DEMO_UNLOCK as its command
		// id.
		assertEquals(ApplicationDemo.ACT_DEMO_UNLOCK, ApplicationDemoTest.engineFinishesNext(1).commandId);
		assertEquals(Boolean.TRUE, unlock.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void noListenerAnswersAct() {
		Robolectric.buildActivity(Main.class).setup();
		// With no AUTOAEL or DMVER2 line no listener answers, so act gives null, and the empty
		// list shows that no callback reached a RecordingListener.
		assertNull(HCApplication.act(1, new Hashtable()));
		assertTrue(RecordingListener.events.isEmpty());
	}
}
