// Starts the Main activity in Robolectric as Android would, with the stand-ins for the engine, and
// prints what it sees. It stands in for a device; it is not a test.
package com.jalrorel.launch;

import com.jalrorel.game.full.civiballs.Main;
import com.jalrorel.hcsdk.Game;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

public class Launcher {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() {
			ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
			Main main = controller.create().start().resume().visible().get();
			System.out.println("Game.getActivity(): " + Game.getActivity());
			System.out.println("system UI flags: " + main.getWindow().getDecorView().getSystemUiVisibility());
			controller.pause().stop().destroy();
			System.out.println("destroyed: " + main.isDestroyed());
		}
	}
}
