// Stand-in for the game engine's loader activity, which is not part of this project: it only
// publishes itself in m_Activity when created, so the project's code can run under Robolectric.
package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.os.Bundle;

public class LoaderActivity extends Activity {
	public static LoaderActivity m_Activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Activity = this;
	}
}
