/*
 * Each callback here has an empty body, so a listener overrides only the callbacks it needs.
 * HCApplication calls its registered listeners in the order they were added. It forwards
 * lifecycle, configuration and focus callbacks, plus the engine's start, stop and act. Only
 * overrides of those forwarded methods take effect through it.
 */
package com.jalrorel.sdk.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import java.util.Hashtable;

/**
 * Gives every IActivityEventListener method an empty default, so a listener only overrides the
 * callbacks it needs; act returns null.
 */
public abstract class AbstractActivityEventListener implements IActivityEventListener {
	/**
	 * HCApplication's loops never forward onCreate. It calls onCreate only on the main listener it
	 * builds, and does so before registering it.
	 */
	public void onCreate(Bundle b) {}
	public void onDestroy() {}

	public void start() {}
	public void stop() {}

	/**
	 * Null means the action was not handled. HCApplication.act asks each listener in turn and
	 * returns the first non-null result. An override should return null for actions it does not
	 * own, or the listeners after it never see them.
	 */
	public Object act(int action, Hashtable data) {
		return null;
	}

	public void onPostCreate(Bundle savedInstanceState) {}
	public void onPostResume() {}
	public void onRestart() {}
	public void onStart() {}
	public void onStop() {}
	public void onResume() {}
	public void onPause() {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onUserLeaveHint() {}

	public void onNewIntent(Intent intent) {}
	public void onSaveInstanceState(Bundle outState) {}
	public void onRestoreInstanceState(Bundle savedInstanceState) {}

	public void onConfigurationChanged(Configuration newConfig) {}
	public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {}
	public void onTitleChanged(CharSequence title, int color) {}
	public void onUserInteraction() {}
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {}
	public void onWindowFocusChanged(boolean hasFocus) {}
	public void onAttachedToWindow() {}
	public void onDetachedFromWindow() {}

	public void onContentChanged() {}
	public void onPrepareDialog(int id, Dialog dialog) {}
	public void onPrepareDialog(int id, Dialog dialog, Bundle args) {}
	public void onChildTitleChanged(Activity childActivity, CharSequence title) {}
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {}
	public void onContextMenuClosed(Menu menu) {}
	public void onLowMemory() {}
	public void onOptionsMenuClosed(Menu menu) {}
	public void onPanelClosed(int featureId, Menu menu) {}
	public void onBackPressed() {}
}
