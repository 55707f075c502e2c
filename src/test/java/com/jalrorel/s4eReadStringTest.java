/*
 * Checks the one-at-a-time text prompt of s4eReadString. The async call returns a code at once and
 * posts an AlertDialog to the main looper. The field's text is sent once, captured in the shadow's
 * static texts list, whether the dialog is confirmed, cancelled or finished with the keyboard's
 * Done action.
 */
package com.jalrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalrorel.game.full.civiballs.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class s4eReadStringTest {

	private final s4eReadString reader = new s4eReadString();

	@Before
	public void startGame() {
		Robolectric.buildActivity(Main.class).setup();
		ShadowS4eReadString.texts.clear();
	}

	private AlertDialog open(int flags) {
		// ERR_NONE means the request was accepted. The dialog exists only after the looper runs.
		assertEquals(s4eReadString.ERR_NONE, reader.s4eReadStringUtf8Async("Name?", "Ann", flags));
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static EditText field(AlertDialog dialog) {
		// The text field is the first child of the dialog's custom view area.
		return (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
	}

	@Test
	public void okSendsTheFieldTextOnceAndCloses() {
		AlertDialog dialog = open(0);
		assertTrue(reader.s4eReadStringIsOpened());
		assertEquals("Ann", field(dialog).getText().toString());
		field(dialog).setText("Bob");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(reader.s4eReadStringIsOpened());
		assertEquals(Arrays.asList("Bob"), ShadowS4eReadString.texts);
	}

	@Test
	public void cancelAndDoneSendTheFieldTextOnce() {
		// Cancelling still sends the field's text, here the initial Ann, and frees the reader so
		// it can open again.
		open(0).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = open(0);
		field(dialog).setText("Cy");
		// The Done action closes the dialog just as OK does, and sends Cy.
		field(dialog).onEditorAction(EditorInfo.IME_ACTION_DONE);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("Ann", "Cy"), ShadowS4eReadString.texts);
	}

	@Test
	public void nullParamsAndSecondCallAreRefused() {
		assertEquals(s4eReadString.ERR_PARAM, reader.s4eReadStringUtf8Async(null, "x", 0));
		assertEquals(s4eReadString.ERR_PARAM, reader.s4eReadStringUtf8Async("x", null, 0));
		assertFalse(reader.s4eReadStringIsOpened());
		open(0);
		// While a dialog is open, a second request gets ERR_ALREADY.
		assertEquals(s4eReadString.ERR_ALREADY, reader.s4eReadStringUtf8Async("Again?", "", 0));
	}

	@Test
	public void numberFlagWinsThenPasswordEmailUrl() {
		// Each row pairs request flags with the expected input type. Number beats password,
		// password beats email, email beats URL, and no flag gives plain text.
		int[][] cases = {
			{s4eReadString.FLAG_NUMBER | s4eReadString.FLAG_PASSWORD, InputType.TYPE_CLASS_NUMBER},
			{s4eReadString.FLAG_PASSWORD | s4eReadString.FLAG_EMAIL,
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD},
			{s4eReadString.FLAG_EMAIL | s4eReadString.FLAG_URL,
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS},
			{s4eReadString.FLAG_URL, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI},
			{0, InputType.TYPE_CLASS_TEXT}};
		for (int[] c : cases) {
			AlertDialog dialog = open(c[0]);
			assertEquals(c[1], field(dialog).getInputType());
			// Cancelling between cases frees the reader so the next open is not refused.
			dialog.cancel();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
