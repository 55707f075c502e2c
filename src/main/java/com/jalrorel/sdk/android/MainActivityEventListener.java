/*
 * Sets up the main activity at creation. It loads a config file through Strings and reads
 * properties that choose an optional demo listener, an extra listener class, and whether to hide
 * the system bars, then registers every listener it can build. Later callbacks log, track the
 * pause state and reapply immersive mode. Optional listeners are loaded by class name via
 * reflection, and a failure to find or create one is printed and skipped, so start-up goes on
 * without it.
 */
package com.jalrorel.sdk.android;

import android.os.Bundle;
import android.view.View;

class MainActivityEventListener extends AbstractActivityEventListener {
	
	/**
	 * Bytes of the config file path, turned into a String by Strings.utfBytes2String before
	 * loading.
	 */
	private static final byte[] MIDLET_APP_CONFIG = {0, 6,
			47, 
			100, 110, 97, 99, 104
		};
	
	private String demoApkName;
	private boolean inPause;
	private boolean hideSystemUI;

	public MainActivityEventListener() {
		demoApkName = null;
		hideSystemUI = true;
		// Starts true, so onWindowFocusChanged does nothing beyond the system UI check until the
		// first onResume.
		inPause = true;
	}
	
	private final void initAppConfig(Bundle savedInstanceState) {
		try {

			// Strings is reset and switched out of UTF mode only for this load; UTF mode is
			// switched back on at the end.
			Strings.reset();
			Strings.setUTFReadMode( false );
 			Strings.readFile(Strings.utfBytes2String(MIDLET_APP_CONFIG, true), null, null, null);
		} catch(Exception e) {
			System.out.println("no " + MIDLET_APP_CONFIG);
		}
		try {
			// A non-empty DMVER2 names the demo APK, for which onCreate then adds a DemoListener.
			demoApkName = Strings.getProperty("DMVER2");

			String autoaelClass = null;
			try {
				// AUTOAEL holds a class name; the class needs a no-argument constructor and must
				// implement IActivityEventListener, or the Throwable catch logs it and skips it.
				autoaelClass = Strings.getProperty("AUTOAEL");
				if(autoaelClass != null && autoaelClass.length() > 0) {
		        Class clsAEL = Class.forName( autoaelClass );
				if(clsAEL!= null) {
			        IActivityEventListener ael = (IActivityEventListener) clsAEL.newInstance();
			        ael.onCreate(savedInstanceState);
			        HCApplication.addListener(ael);
				}
			}

			} catch (Throwable e) {
				System.out.println("MainActivityEventListener: AUTOAEL error");
				e.printStackTrace();
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
		hideSystemUI = Strings.getProperty("HIDENAV", true);

		// Runs even when loading failed, since both failures are caught above.
		Strings.setUTFReadMode( true );
	}

	private final void fixAsyncTask() {
		// no-op
	} // fixAsyncTask

	private final void checkSystemUIState() {
		// Applied in onCreate, in onResume and on each focus gain, so the status and navigation
		// bars are hidden again after each of these events.
		if( hideSystemUI ){
			try {
				HCApplication.getInstance().getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	} // checkSystemUIState

	public void onCreate(Bundle b) {
		System.out.println("[HCSDK] Activity - onCreate(" + b + ")");

		fixAsyncTask();

		// The config must be loaded before demoApkName and hideSystemUI are used below.
		initAppConfig(b);
		checkSystemUIState();

		if(demoApkName != null && demoApkName.length() > 0) {
			DemoListener demoAEL = new DemoListener(demoApkName);
			// The demo listener gets null rather than b, so it never sees saved state.
			demoAEL.onCreate(null);
			HCApplication.addListener(demoAEL);
		}

		try {
			// The same reflection pattern is used for two optional listeners, each created, given
			// the same bundle and registered.
			Class clsGooglePlayServicesAEL = Class.forName("com.ideaworks3d.marmalade.s3eGooglePlayServices.s3eGooglePlayServicesActivity");
			if(clsGooglePlayServicesAEL!= null) {
		        IActivityEventListener ael = (IActivityEventListener) clsGooglePlayServicesAEL.newInstance();
		        ael.onCreate(b);
		        HCApplication.addListener(ael);
			}
		} catch (Throwable e) {
			System.out.println("MainActivityEventListener: s3eGooglePlayServices error");
			e.printStackTrace();
		}
		try {
			Class clsFacebookAEL = Class.forName("com.jalrorel.facebook.s3eFacebookActivity");
			if(clsFacebookAEL!= null) {
		        IActivityEventListener ael = (IActivityEventListener) clsFacebookAEL.newInstance();
		        ael.onCreate(b);
		        HCApplication.addListener(ael);
			}
		} catch (Throwable e) {
			System.out.println("MainActivityEventListener: s3eFacebook error");
			e.printStackTrace();
		}
	} // onCreate

	public void onDestroy() {
		System.out.println("!!! [HCSDK] Activity - onDestroy()");
	}
	
	public void onPause() {
		System.out.println("!!! [HCSDK] Activity - onPause()");
		inPause = true;
	}
	
	public void onResume() {
		System.out.println("!!! [HCSDK] Activity - onResume()");
		inPause = false;

		checkSystemUIState();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		System.out.println("!!! [HCSDK] Activity - onWindowFocusChanged hasFocus = (" + hasFocus + ")");
		System.out.println("!!! [HCSDK] Activity - onWindowFocusChanged inPause = (" + inPause + ")");
		if(hasFocus) {
			checkSystemUIState();
		}

		// Only while resumed: a new instance of the pause-game class is created on each focus
		// change and told of it.
		if(!inPause) {
			try {
			Class cl = Class.forName("com.jalrorel.sdk.s4epausegame.MyActivity");
			if(cl!= null) {
		        IActivityEventListener ael = (IActivityEventListener) cl.newInstance();
		        ael.onWindowFocusChanged(hasFocus);
			}
			} catch (Throwable e) {
				System.out.println("!!! com.jalrorel.sdk.s4epausegame.MyActivity");
				e.printStackTrace();
			}
		}
	}

}
