// Stand-in for the game engine's native part behind s4eReadString's callback: each text is kept,
// so that a run can read what the engine was sent.
package com.jalrorel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Vector;

@Implements(s4eReadString.class)
public class ShadowS4eReadString {
	public static final List<String> texts = new Vector<String>();

	@Implementation
	protected void s4eReadStringHandleFinished(String str) {
		texts.add(str);
	}
}
