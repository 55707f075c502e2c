/*
 * Checks that an install referrer broadcast sent through a running game activity is stored. The
 * value can be read back from any new CommonReceiver, so it is not kept per instance.
 */
package com.jalrorel.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalrorel.game.full.civiballs.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonReceiverTest {

	private static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

	private static void broadcast(Activity activity, String action, String referrer) {
		Intent intent = new Intent(action);
		if (referrer != null) {
			intent.putExtra("referrer", referrer);
		}
		activity.sendBroadcast(intent);
		// Broadcasts are delivered on the main looper, so it is idled before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void installReferrerBroadcastIsStoredAndReadThroughTheGame() {
		Activity activity = Robolectric.buildActivity(Main.class).setup().get();
		broadcast(activity, INSTALL_REFERRER, "utm_source=shop");
		assertEquals("utm_source=shop", new CommonReceiver().getReferrer());
	}

	@Test
	public void otherActionOrMissingExtraKeepsTheStoredReferrer() {
		Activity activity = Robolectric.buildActivity(Main.class).setup().get();
		broadcast(activity, INSTALL_REFERRER, "first");
		broadcast(activity, INSTALL_REFERRER, null);
		broadcast(activity, "com.example.OTHER", "second");
		// A null intent, a broadcast without the referrer extra, and another action all leave the
		// first value in place.
		new CommonReceiver().onReceive(activity, null);
		assertEquals("first", new CommonReceiver().getReferrer());
	}
}
