/*
 * Forwards activity lifecycle events and act calls to an ApplicationDemo built for the demo APK
 * name given by its creator. onCreate must run first, because it creates and initialises appDemo,
 * which every forwarding method uses. onResume also calls toDemoClass with "onResume"; the
 * remaining callbacks go only to the base listener.
 */
package com.jalrorel.sdk.android;

import android.content.res.Configuration;
import android.os.Bundle;

import com.jalrorel.game.ApplicationDemo;

import java.util.Hashtable;

class DemoListener extends AbstractActivityEventListener {
	
	private final String demoApkName;
	private ApplicationDemo appDemo;
	
	public DemoListener(String demoApkName) {
		this.demoApkName = demoApkName;
	}

	public void onCreate(Bundle b) {
		// The demo is created and initialised before the base onCreate runs.
		appDemo = new ApplicationDemo( HCApplication.getInstance(), demoApkName );
		appDemo.init();
		super.onCreate(b);
	}

	public void onPause() {
		super.onPause();
	}
	
	public void onResume() {
		super.onResume();
		appDemo.toDemoClass("onResume");
	}
	
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	public void onDestroy() {
		super.onDestroy();
	}
	
	// activity lifetime callbacks
	public void start() {
		appDemo.start();
	}
	
	public void stop() {
		appDemo.stop();
	}
	
	// interactive callback
	public Object act(int action, Hashtable data) {
		return appDemo.act(action, data);
	}

	@Override
	public void onStart() {
		super.onStart();
		appDemo.onStart();
	}

	@Override
	public void onStop() {
		// The demo stops before the base onStop, the reverse of the order used in onStart.
		appDemo.onStop();
		super.onStop();
	}
}
