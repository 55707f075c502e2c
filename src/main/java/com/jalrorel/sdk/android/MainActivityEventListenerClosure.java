/*
 * AsyncTask bound to a MainActivityEventListener in which every step does nothing: doInBackground
 * returns null, and the steps before and after it are empty.
 */
package com.jalrorel.sdk.android;

import android.os.AsyncTask;

class MainActivityEventListenerClosure extends AsyncTask<Void, Void, Void> {
	final MainActivityEventListener owner;
	
	MainActivityEventListenerClosure(MainActivityEventListener owner) {
		super();

		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	}
}
