/*
 * Drives the dialogs of s4eNativeGUI inside a running game activity and checks what each one shows
 * and what it reports back. Show calls post their work to the main looper, so the looper is idled
 * before the latest dialog is looked up. Button, row and field results are captured in the
 * shadow's static lists, which are emptied before each test. Layout views are found by resource
 * name at run time. Message box and input box buttons are found by the numeric id the caller gave
 * them.
 */
package com.jalrorel.nativegui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrorel.game.full.civiballs.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class s4eNativeGUITest {

	private Activity activity;
	private s4eNativeGUI gui;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(Main.class).setup().get();
		gui = new s4eNativeGUI();
		ShadowS4eNativeGUI.selectedItems.clear();
		ShadowS4eNativeGUI.messageBoxButtons.clear();
		ShadowS4eNativeGUI.inputBoxTexts.clear();
		ShadowS4eNativeGUI.inputBoxButtons.clear();
		ShadowS4eNativeGUI.promocodeSenders.clear();
	}

	private AlertDialog shown() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private <T extends View> T view(AlertDialog dialog, String name) {
		// Ids are looked up by name in the app's package. If a view is renamed, this returns null
		// and the test fails where the view is used.
		return dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void selectBoxSendsTheTappedRow() {
		gui.s4eSelectBoxShow(new String[] {"Red", "Green", "Blue"}, 0, 0);
		AlertDialog dialog = shown();
		ListView list = view(dialog, "ListContent");
		// Builds the second row from the adapter the way the list would, then clicks it. The
		// reported index is the row position, 1 for Green.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Green", text(row.findViewById(activity.getResources().getIdentifier("ListTextView", "id", activity.getPackageName()))));
		list.performItemClick(row, 1, 1);
		assertEquals(Arrays.asList(1), ShadowS4eNativeGUI.selectedItems);

		gui.s4eSelectBoxRemove();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void popUpShowsToast() {
		gui.s4ePopUpBoxShow("Saved", Toast.LENGTH_SHORT);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void progressIndicatorShowsAndGoes() {
		gui.s4eProgressIndicatorShow();
		AlertDialog dialog = shown();
		gui.s4eProgressIndicatorRemove();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void messageBoxDefaultButtonReportsOncePerShowingStackedEachPress() {
		gui.s4eMessageBoxInit("Title", "Text", true);
		gui.s4eMessageBoxAddPositiveButton("OK", 11);
		gui.s4eMessageBoxAddNegativeButton("No", 12);
		for (int i = 1; i <= 5; i++) {
			// Adds stacked buttons with ids 21 to 25. Only four are kept, so id 25 has no view.
			gui.s4eMessageBoxAddStackedButton("S" + i, 20 + i);
		}
		gui.s4eMessageBoxSetProgress(40);
		gui.s4eMessageBoxShow();
		AlertDialog dialog = shown();
		assertEquals("Title", text(view(dialog, "MessageDialogTitle")));
		assertEquals("Text", text(view(dialog, "MessageDialogMessage")));
		assertEquals(40, ((ProgressBar) view(dialog, "MessageDialogProgress")).getProgress());
		assertEquals("OK", text(dialog.findViewById(11)));
		assertNull("a fifth stacked button changes nothing", dialog.findViewById(25));

		// Each button behaves differently. The positive button reports once per showing, the
		// negative reports nothing here, and a stacked button reports every press. That gives 11,
		// 24, 24.
		dialog.findViewById(11).performClick();
		dialog.findViewById(12).performClick();
		dialog.findViewById(24).performClick();
		dialog.findViewById(24).performClick();
		assertEquals(Arrays.asList(11, 24, 24), ShadowS4eNativeGUI.messageBoxButtons);

		gui.s4eMessageBoxRemove();
		assertFalse(dialog.isShowing());

		// After remove, a fresh init and show reports again, so the neutral button's 13 is
		// appended to the same list.
		gui.s4eMessageBoxInit("Next", "Box", false);
		gui.s4eMessageBoxAddNeutralButton("Later", 13);
		gui.s4eMessageBoxShow();
		shown().findViewById(13).performClick();
		assertEquals(Arrays.asList(11, 24, 24, 13), ShadowS4eNativeGUI.messageBoxButtons);
	}

	@Test
	public void inputBoxSendsShownFieldsAndTag() {
		gui.s4eInputBoxInit("Login", "Who are you?");
		gui.s4eInputBoxAddField("name", 0);
		// Field type 1 masks the text as a password and type 0 leaves it plain. The fields take
		// the names InputDialogEditText_1 and _2 in the order they are added.
		gui.s4eInputBoxAddField("password", 1);
		gui.s4eInputBoxAddPositiveButton("OK", 5);
		gui.s4eInputBoxAddStackedButton("Other", 6);
		gui.s4eInputBoxShow();
		AlertDialog dialog = shown();
		assertEquals("Login", text(view(dialog, "InputDialogTitle")));
		EditText name = view(dialog, "InputDialogEditText_1");
		EditText password = view(dialog, "InputDialogEditText_2");
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertFalse(name.getTransformationMethod() instanceof PasswordTransformationMethod);
		name.setText("ann");
		password.setText("secret");

		// A press sends the texts of the shown fields and the button's tag. Only the first
		// capture's texts are checked, while both tags are.
		dialog.findViewById(5).performClick();
		dialog.findViewById(6).performClick();
		assertArrayEquals(new String[] {"ann", "secret"}, ShadowS4eNativeGUI.inputBoxTexts.get(0));
		assertEquals(Arrays.asList(5, 6), ShadowS4eNativeGUI.inputBoxButtons);

		gui.s4eInputBoxRemove();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void inputBoxTakesFourFieldsAtMost() {
		gui.s4eInputBoxInit("T", "M");
		// The fifth field is ignored, so the neutral button reports exactly four empty texts.
		for (int i = 1; i <= 5; i++) {
			gui.s4eInputBoxAddField("f" + i, 0);
		}
		gui.s4eInputBoxAddNeutralButton("Go", 9);
		gui.s4eInputBoxShow();
		shown().findViewById(9).performClick();
		assertArrayEquals(new String[] {"", "", "", ""}, ShadowS4eNativeGUI.inputBoxTexts.get(0));
	}

	@Test
	public void pairPromocodeButtonsSendTheirSenders() {
		gui.s4ePairPromocodeShow("Pair", "Share the code", "AB12", "Copy", "Enter", "Cancel");
		AlertDialog dialog = shown();
		assertEquals("Pair", text(view(dialog, "PairPromocodeTitle")));
		assertEquals("AB12", text(view(dialog, "PairPromocodeTextField")));
		assertEquals("Share the code", text(view(dialog, "PairPromocodeTextView")));
		String[] buttons = {"Copy", "Enter", "Cancel", "Mail", "Facebook", "Twitter", "Vk"};
		// Clicks each of the seven buttons once. The first four report name senders, and the last
		// three report 1, 2 and 0.
		for (String b : buttons) {
			view(dialog, "PairPromocodeButton" + b).performClick();
		}
		// Button captions come from the show call, as the Enter label shows.
		assertEquals("Enter", text(view(dialog, "PairPromocodeButtonEnter")));
		assertEquals(Arrays.asList("bCopy", "bECode", "bCancel", "bMail", "1", "2", "0"),
				ShadowS4eNativeGUI.promocodeSenders);

		gui.s4ePairPromocodeRemove();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void removeRightAfterShowFromTheNativeThreadClosesEachDialog() throws Exception {
		// Native code calls from its own thread, so each show's UI task is still queued at remove.
		Executors.newSingleThreadExecutor().submit(() -> {
			gui.s4eSelectBoxShow(new String[] {"A"}, 0, 0);
			gui.s4eSelectBoxRemove();
			gui.s4eProgressIndicatorShow();
			gui.s4eProgressIndicatorRemove();
			gui.s4eMessageBoxInit("T", "M", false);
			gui.s4eMessageBoxShow();
			gui.s4eMessageBoxRemove();
			gui.s4eInputBoxInit("T", "M");
			gui.s4eInputBoxShow();
			gui.s4eInputBoxRemove();
			gui.s4ePairPromocodeShow("P", "M", "C", "Copy", "Enter", "Cancel");
			gui.s4ePairPromocodeRemove();
		}).get();
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, all five dialogs were shown once and none is still showing, even though
		// each remove ran before its show took effect.
		assertEquals(5, ShadowDialog.getShownDialogs().size());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void showingAgainWithoutInitLeavesOneDialog() {
		gui.s4eMessageBoxInit("T", "M", false);
		gui.s4eMessageBoxAddPositiveButton("OK", 11);
		gui.s4eMessageBoxShow();
		AlertDialog first = shown();
		first.findViewById(11).performClick();
		// Showing again without init closes the first dialog. The positive button reports once for
		// each showing, 11 and then 11.
		gui.s4eMessageBoxShow();
		AlertDialog second = shown();
		assertFalse(first.isShowing());
		second.findViewById(11).performClick();
		assertEquals(Arrays.asList(11, 11), ShadowS4eNativeGUI.messageBoxButtons);
		gui.s4eMessageBoxRemove();
		assertFalse(second.isShowing());

		gui.s4eInputBoxInit("T", "M");
		gui.s4eInputBoxShow();
		first = shown();
		gui.s4eInputBoxShow();
		second = shown();
		assertFalse(first.isShowing());
		gui.s4eInputBoxRemove();
		assertFalse(second.isShowing());
	}

	@Test
	public void removeBeforeShowDoesNothing() {
		// Removing with nothing shown opens no dialog and throws nothing.
		gui.s4eSelectBoxRemove();
		gui.s4eProgressIndicatorRemove();
		gui.s4eMessageBoxRemove();
		gui.s4eInputBoxRemove();
		gui.s4ePairPromocodeRemove();
		assertSame(null, ShadowDialog.getLatestDialog());
	}
}
