/*
 * Receives the Play Store install-referrer broadcast and keeps its "referrer" extra in private
 * shared preferences, where getReferrer later reads it back. onReceive filters by action,
 * saveReferrer writes the value, and getReferrer opens the same preferences through the activity
 * returned by Game.getActivity(). The two sides share only that stored preference, so getReferrer
 * returns null until a broadcast with a non-null referrer has been saved.
 */
package com.jalrorel.sdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalrorel.hcsdk.Game;

public class CommonReceiver extends BroadcastReceiver {
	
	/**
	 * Used both as the preferences file name and as the key inside it, so the writer and the
	 * reader must use this same constant.
	 */
	private static final String REFERRER_PARAM = new String(new byte[] 
			{95, 104, 99, 65, 110, 97, 108, 121, 116, 105, 99, 115, 73, 110, 115, 116, 97, 108, 108, 82, 101, 102, 95});

	private static String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null)
		{
			return;
		}
		String action = intent.getAction();
		Log.i("HCSDK", "CommonReceiver oR(" + context + ", " + intent+ ") a=" + action);
		// Any other action is logged and ignored.
		if(ACTION_INSTALL_REFERRER.equals(action)) {
			saveReferrer(context, intent);
		}
	}

	private final void saveReferrer(Context context, Intent intent) {
		try {
			String referrer = intent.getStringExtra("referrer");
			Log.i("HCSDK", "CommonReceiver saveReferrer='" + referrer + "'");
			// A missing extra writes nothing, so any value stored earlier stays in place.
			if(referrer != null) {
				SharedPreferences.Editor ed = context.getSharedPreferences( REFERRER_PARAM, Context.MODE_PRIVATE).edit();
				ed.putString(REFERRER_PARAM, referrer);
				// commit writes synchronously, so the value is on disk before the receiver
				// returns.
				ed.commit();
			}
		} catch (Exception e) {
			Log.e("HCSDK", "CommonReceiver saveReferrer error: " + e);
			e.printStackTrace();
		}
	}

	public String getReferrer() {
		String referrer = null;
		try {
			// Returns null when nothing is stored; any exception while reading is printed and null
			// is returned as well.
			referrer = Game.getActivity().getSharedPreferences( REFERRER_PARAM, Context.MODE_PRIVATE)
					.getString(REFERRER_PARAM, null);
			System.out.println("CommonReceiver getReferrer='" + referrer + "'");
		} catch (Exception e) {
			System.out.println("CommonReceiver getReferrer error: " + e);
			e.printStackTrace();
		}
		return referrer;
	}

}
