// Stand-in for the game engine's native part behind s4eNativeGUI's callbacks: each value is kept,
// so that a run can read what the dialogs told the engine.
package com.jalrorel.nativegui;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Vector;

@Implements(className = "com.jalrorel.nativegui.s4eNativeGUI")
public class ShadowS4eNativeGUI {
	public static final List<Integer> selectedItems = new Vector<Integer>();
	public static final List<Integer> messageBoxButtons = new Vector<Integer>();
	public static final List<String[]> inputBoxTexts = new Vector<String[]>();
	public static final List<Integer> inputBoxButtons = new Vector<Integer>();
	public static final List<String> promocodeSenders = new Vector<String>();

	@Implementation
	protected static void s4eNativeGUISelectBoxPressedItem(int pressedItem) {
		selectedItems.add(pressedItem);
	}

	@Implementation
	protected static void s4eNativeGUIMessageBoxPressedItem(int pressedButton) {
		messageBoxButtons.add(pressedButton);
	}

	@Implementation
	protected static void s4eNativeGUIInputBoxPressedItem(String[] input, int pressedButton) {
		inputBoxTexts.add(input);
		inputBoxButtons.add(pressedButton);
	}

	@Implementation
	protected static void s4eNativeGUIPairPromocodePressedItem(String sender) {
		promocodeSenders.add(sender);
	}
}
