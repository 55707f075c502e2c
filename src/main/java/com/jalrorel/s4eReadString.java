/*
 * Shows a modal text-entry dialog on the UI thread and hands the typed text to a native callback.
 * s4eReadStringUtf8Async validates its arguments, claims the isOpened flag, posts
 * showAlertWithTextField to the UI thread and returns at once. The dialog then finishes through
 * OK, cancel, or the keyboard's done or enter key, and each of these clears isOpened before
 * calling s4eReadStringHandleFinished. Only one dialog may be pending at a time, and callers can
 * poll s4eReadStringIsOpened to learn when it has closed.
 */
package com.jalrorel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jalrorel.hcsdk.Game;

/**
 * Utility class for accessing text input services.
 */
public class s4eReadString {
    /**
     * Return codes of s4eReadStringUtf8Async.
     */
    public static final int ERR_NONE = 0;
    public static final int ERR_PARAM = 1;
    public static final int ERR_ALREADY = 3;

    /**
     * Bits that may be combined in the flags argument; showAlertWithTextField decides which one
     * wins when several are set.
     */
    public static final int FLAG_PASSWORD = 0x00000001;
    public static final int FLAG_EMAIL = 0x00000002;
    public static final int FLAG_URL = 0x00000004;
    public static final int FLAG_NUMBER = 0x00000008;

    /**
     * Set on the caller's thread when a dialog is queued and cleared on the UI thread, hence
     * volatile.
     */
    public volatile boolean isOpened = false;

    /**
     * Returns ERR_PARAM for a null message or default, ERR_ALREADY while a dialog is pending, and
     * otherwise ERR_NONE after posting the dialog; the entered text arrives later through the
     * native callback.
     */
    public int s4eReadStringUtf8Async(final String message, final String defaultValue, final int flags) {
        android.util.Log.v(getClass().getName(), "s4eReadStringUtf8Async (" + message + ", " + defaultValue + ", " + flags + ")");
        if (message == null || defaultValue == null) {
            return ERR_PARAM;
        }
        // Set here, when the dialog is queued, so a second quick call finds it before the first
        // dialog shows.
        if (isOpened) {
            return ERR_ALREADY;
        }
        isOpened = true;

        Activity appAct = Game.getActivity();

        appAct.runOnUiThread(new Runnable() {
            public void run() {
                showAlertWithTextField(message, defaultValue, flags);
            }
        });

        return ERR_NONE;
    }

    public boolean s4eReadStringIsOpened() {
        return isOpened;
    }

    // Runs on UI thread
    private void showAlertWithTextField(final String message, final String defaultValue, final int flags) {
        final EditText textField = new EditText(Game.getActivity());

        int inputType = InputType.TYPE_CLASS_TEXT;
        // FLAG_NUMBER takes precedence and discards the text variations; otherwise password beats
        // email, which beats URL. Example: flags 9 (password plus number) give a plain number
        // field, and flags 3 give a text password field.
        if ((flags & FLAG_NUMBER) != 0) {
            inputType = InputType.TYPE_CLASS_NUMBER;
        }
        if (inputType == InputType.TYPE_CLASS_TEXT) {
            if ((flags & FLAG_PASSWORD) != 0) {
                inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
            } else if ((flags & FLAG_EMAIL) != 0) {
                inputType |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            } else if ((flags & FLAG_URL) != 0) {
                inputType |= InputType.TYPE_TEXT_VARIATION_URI;
            }
        }

        textField.setInputType(inputType);
        textField.setText(defaultValue);

        final AlertDialog ad = new AlertDialog.Builder(Game.getActivity())
            .setMessage(message)
            .setView(textField)
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // hide keyboard after user click OK
                    InputMethodManager imm = (InputMethodManager) Game.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
                    isOpened    = false;
                    s4eReadStringHandleFinished(textField.getText().toString());
                }
            })
            .setOnCancelListener(new OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    isOpened    = false;
                    // Cancelling, for example with the back key, still reports the field's current
                    // text, so the native side receives text on this path just as it does on OK.
                    s4eReadStringHandleFinished(textField.getText().toString());
                }
            }).show();

        // Set again after show(), on the UI thread that also delivers the button and cancel
        // callbacks.
        isOpened    = true;

        textField.setOnEditorActionListener(new OnEditorActionListener(){

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    // hide keyboard after user click OK
                    InputMethodManager imm = (InputMethodManager) Game.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
                    // dismiss() does not fire the cancel listener, so this path reports the text
                    // only once.
                    ad.dismiss();
                    isOpened    = false;
                    s4eReadStringHandleFinished(textField.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // show keyboard
        Activity context = Game.getActivity();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the user can type without first tapping the field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }

    // Implemented natively; receives the entered text
    public native void s4eReadStringHandleFinished(String str);

}
