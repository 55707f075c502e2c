/*
 * Builds Android dialogs from layouts and ids looked up by name in the app package, and reports
 * user presses back through static native callbacks. The dialogs are a select list, a message box
 * with an optional progress bar, an input box with up to four fields, a promo code dialog, a
 * loading indicator and a toast. Message and input boxes follow a fixed order: init inflates a
 * layout and builder into fields, the add methods fill hidden slots in that layout, show creates
 * the dialog, and remove dismisses it and clears the fields. The add methods read the layout
 * field, so init must run first. Creating, showing and dismissing are posted through
 * runOnUiThread, so a remove posted after a show runs after it.
 */
package com.jalrorel.nativegui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one field per dialog kind, so at most one dialog of each kind is tracked at a time.
 */
class s4eNativeGUI
{
    /**
     * Captured once when the object is built; resource lookups use this instance, while dialogs
     * and inflaters read LoaderActivity.m_Activity at call time.
     */
    Activity activity = com.ideaworks3d.marmalade.LoaderActivity.m_Activity;

    /**
     * Guard for the message box's positive, negative and neutral buttons: set by the first press
     * and cleared by s4eMessageBoxShow.
     */
    boolean pressed_ = false;

    AlertDialog selectBox;

    AlertDialog messageBox;
    AlertDialog.Builder messageBoxBuilder;
    View messageBoxLayout;
    ProgressBar progressBar;

    AlertDialog inputBox;
    AlertDialog.Builder inputBoxBuilder;
    View inputBoxLayout;

    AlertDialog loadingIndicator;

    AlertDialog pairPromocode;

    /**
     * Implemented in native code; each receives a row index, a button tag, the field texts or a
     * fixed sender string naming what was pressed.
     */
    public static native void s4eNativeGUISelectBoxPressedItem(int pressedItem);
    public static native void s4eNativeGUIMessageBoxPressedItem(int pressedButton);
    public static native void s4eNativeGUIInputBoxPressedItem(String[] input, int pressedButton);
    public static native void s4eNativeGUIPairPromocodePressedItem(String sender);

    public void s4eSelectBoxShow(final String[] items, int position, int title)
    {
        // Returns early when the activity is finishing, so no dialog is built for a window that is
        // going away.
        if(com.ideaworks3d.marmalade.LoaderActivity.m_Activity.isFinishing())
            return;

        // The builder is made here and filled by the first posted task; the second task, posted
        // after it, creates the dialog, so queue order ensures the view is set before create.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        com.ideaworks3d.marmalade.LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(com.ideaworks3d.marmalade.LoaderActivity.m_Activity);
                // getIdentifier resolves layouts and ids by name and returns 0 when a name is not
                // found in the package.
                View inflatedView = inflater.inflate(activity.getResources().getIdentifier("native_gui_list_layout", "layout", activity.getPackageName()), null, false);

                ListView listView =(ListView)inflatedView.findViewById(activity.getResources().getIdentifier("ListContent", "id", activity.getPackageName()));
                
                // The items array is bound by index in getView, not taken from the adapter's own
                // copy.
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(com.ideaworks3d.marmalade.LoaderActivity.m_Activity, 
                        activity.getResources().getIdentifier("native_gui_list_item_layout", "layout", activity.getPackageName()),
                        activity.getResources().getIdentifier("ListTextView", "id", activity.getPackageName()),
                        items)
                {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent)
                    {
                        // Reuses a recycled row view when the list passes one, and inflates a new
                        // row only otherwise.
                        if (convertView == null) {
                            convertView = android.view.LayoutInflater.from(com.ideaworks3d.marmalade.LoaderActivity.m_Activity).inflate(activity.getResources().getIdentifier("native_gui_list_item_layout", "layout", activity.getPackageName()), parent, false);
                        }

                        TextView textView = (TextView)convertView.findViewById(activity.getResources().getIdentifier("ListTextView", "id", activity.getPackageName()));
                        if (textView != null)
                        {
                            // position here is the row being drawn and shadows the method's
                            // parameter of the same name.
                            String text = items[position];
                            textView.setText(text);
                        }

                        return convertView;
                    }
                };
                
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Sends the zero-based row index, e.g. tapping the third item sends 2; the
                        // dialog stays open until s4eSelectBoxRemove.
                        s4eNativeGUISelectBoxPressedItem(position);
                    }
                });   
                // With setCanceledOnTouchOutside(false) below, neither the back key nor an outside
                // touch closes the list.
                builder.setCancelable(false);
                builder.setView(inflatedView);
            }
        });

        // Create and show the dialog on the UI thread.
        com.ideaworks3d.marmalade.LoaderActivity.m_Activity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {                
                selectBox = builder.create();
                selectBox.setCanceledOnTouchOutside(false);
                selectBox.show();
            }
        });
    }

    public void s4eSelectBoxRemove()
    {   
        // The dialog is assigned on the UI thread, so the remove runs there too, after any show
        // task that is still queued.
        com.ideaworks3d.marmalade.LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns when nothing is tracked, so a second remove or a remove without a show
                // does nothing.
                if (selectBox == null) return;

                selectBox.dismiss();
                selectBox = null;
            }
        });
    }

    public void s4ePopUpBoxShow(final String text, final int duration)
    {
        // The toast is posted to the UI thread, so this can be called from any thread.
        com.ideaworks3d.marmalade.LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // duration is passed straight to makeText, so callers pass the Toast length
                // constants.
                android.widget.Toast.makeText(com.ideaworks3d.marmalade.LoaderActivity.m_Activity, text, duration).show();
            }
        });
    }

    /**
     * Unlike the other dialogs, the previous indicator is dismissed and the new layout and builder
     * are prepared on the calling thread; only create and show are posted.
     */
    public void s4eProgressIndicatorShow()
    {
        if (loadingIndicator != null) {
            loadingIndicator.dismiss();
        }
        
        LayoutInflater inflater = android.view.LayoutInflater.from(com.ideaworks3d.marmalade.LoaderActivity.m_Activity);
        View inflatedView = inflater.inflate(activity.getResources().getIdentifier("native_gui_progress_layout", "layout", activity.getPackageName()), null, false);

        final AlertDialog.Builder builder = new AlertDialog.Builder(com.ideaworks3d.marmalade.LoaderActivity.m_Activity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setView(inflatedView);

        com.ideaworks3d.marmalade.LoaderActivity.m_Activity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {
                // Assigned on the UI thread, where s4eProgressIndicatorRemove also reads it.
                loadingIndicator = builder.create();
                loadingIndicator.setCanceledOnTouchOutside(false);
                loadingIndicator.show();                               
            }
        });
    }

    public void s4eProgressIndicatorRemove()
    {
        // Runs on the UI thread after a queued show task. The reference is cleared even when
        // nothing was shown, so a later show starts fresh.
        com.ideaworks3d.marmalade.LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingIndicator != null)  loadingIndicator.dismiss();

                loadingIndicator = null;
            }
        });
    }

    /**
     * Each call inflates a fresh layout and replaces the builder, so buttons added earlier belong
     * to the old layout and are not carried over.
     */
    public void s4eMessageBoxInit(String title, String text, boolean hasProgressBar)
    {
        LayoutInflater inflater = android.view.LayoutInflater.from(com.ideaworks3d.marmalade.LoaderActivity.m_Activity);
        messageBoxLayout = inflater.inflate(activity.getResources().getIdentifier("native_gui_message_dialog_layout", "layout", activity.getPackageName()), null, false);

        messageBoxBuilder = new AlertDialog.Builder(com.ideaworks3d.marmalade.LoaderActivity.m_Activity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // The back key cannot cancel the box; only a button callback followed by
        // s4eMessageBoxRemove ends it.
        messageBoxBuilder.setCancelable(false);
    
        messageBoxBuilder.setView(messageBoxLayout);
    
        TextView messageTitle = (TextView)messageBoxLayout.findViewById(activity.getResources().getIdentifier("MessageDialogTitle", "id", activity.getPackageName()));
        messageTitle.setText(title);
    
        TextView messageText = (TextView)messageBoxLayout.findViewById(activity.getResources().getIdentifier("MessageDialogMessage", "id", activity.getPackageName()));
        messageText.setText(text);
    
        // progressBar is assigned only here, so s4eMessageBoxSetProgress does nothing for a box
        // created without one unless the field still holds an earlier bar.
        if (hasProgressBar)
        {
            progressBar = (ProgressBar)messageBoxLayout.findViewById(activity.getResources().getIdentifier("MessageDialogProgress", "id", activity.getPackageName()));
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the positive, negative and neutral adders; buttonType is the resource id of one
     * slot button. A slot is filled only while it is still GONE, and setId(tag) replaces its
     * resource id. A second add for the same slot therefore finds nothing and is ignored.
     */
    public void addMessageBoxButton(final String label, final int tag, int buttonType)
    {
        RelativeLayout buttons = (RelativeLayout)messageBoxLayout.findViewById(activity.getResources().getIdentifier("sdl_buttons_default", "id", activity.getPackageName()));
        // Makes the button row visible on the first add; the slot buttons start hidden.
        buttons.setVisibility(View.VISIBLE);

        final Button addedButton = (Button)messageBoxLayout.findViewById(buttonType);
    
        if (addedButton != null && addedButton.getVisibility() == View.GONE)
        {
            addedButton.setVisibility(View.VISIBLE);
            addedButton.setText(label);
            // The click listener reports view.getId(), so the caller's tag is what reaches native
            // code.
            addedButton.setId(tag);
            addedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Lets only the first press through until the next show; e.g. a double tap on
                    // OK calls native code once.
                    if(!pressed_) {
                        pressed_ = true;
                        s4eNativeGUIMessageBoxPressedItem(view.getId());
                    }
                }
            });
        }
    }

    public void s4eMessageBoxAddPositiveButton (String label, int tag)
    {
        addMessageBoxButton(label, tag, activity.getResources().getIdentifier("sdl_button_positive", "id", activity.getPackageName()));
    }

    public void s4eMessageBoxAddNegativeButton (String label, int tag)
    {
        addMessageBoxButton(label, tag, activity.getResources().getIdentifier("sdl_button_negative", "id", activity.getPackageName()));
    }

    public void s4eMessageBoxAddNeutralButton (String label, int tag)
    {
        addMessageBoxButton(label, tag, activity.getResources().getIdentifier("sdl_button_neutral", "id", activity.getPackageName()));
    }

    /**
     * Fills the first of four stacked slots that is still GONE and stops; a fifth add finds no
     * free slot and is dropped.
     */
    public void s4eMessageBoxAddStackedButton (String label, int tag)
    {
        LinearLayout stackedButtons = (LinearLayout)messageBoxLayout.findViewById(activity.getResources().getIdentifier("MessageDialogButtonsLayout", "id", activity.getPackageName()));
        stackedButtons.setVisibility(View.VISIBLE);

        for (int i = 1; i <= 4; i++)
        {
            Button addedButton = (Button)messageBoxLayout.findViewById(activity.getResources().getIdentifier("MessageDialogButtonStacked_" + i, "id", activity.getPackageName()));
        
            if (addedButton != null && addedButton.getVisibility() == View.GONE)
            {
                addedButton.setVisibility(View.VISIBLE);
                addedButton.setText(label);
                addedButton.setId(tag);
                // Stacked buttons do not check pressed_, so every press reaches native code.
                addedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        s4eNativeGUIMessageBoxPressedItem(view.getId());
                    }
                });
                
                break;
            }
        }
    }

    public void s4eMessageBoxSetProgress(int value)
    {
        // The value is measured against the maximum set in the layout's progress bar.
        if (progressBar != null) progressBar.setProgress(value);
    }

    /**
     * Resets the single-press guard and creates a new dialog from the stored builder on each call,
     * first dismissing the previous one and taking the layout back from it.
     */
    public void s4eMessageBoxShow()
    {
        if (messageBoxBuilder == null) return;

        // Copies the fields into finals, so the posted task uses this builder and layout even if
        // remove or init reassign the fields before it runs.
        final AlertDialog.Builder builder = messageBoxBuilder;
        final View layout = messageBoxLayout;
        com.ideaworks3d.marmalade.LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pressed_ = false;
                if (messageBox != null) messageBox.dismiss();
                // A view can have only one parent; a previous dialog may still hold the layout, so
                // it is detached before create attaches it again.
                if (layout.getParent() != null) ((ViewGroup)layout.getParent()).removeView(layout);
                messageBox = builder.create();
                messageBox.setCanceledOnTouchOutside(false);
                messageBox.show();
            }
        });        
    }

    /**
     * The builder is cleared at once on the calling thread, so a show called after this returns
     * without doing anything; the layout and progress bar are cleared even when no builder was
     * set.
     */
    public void s4eMessageBoxRemove()
    {
        if (messageBoxBuilder != null)
        {
            // The dialog is assigned on the UI thread, so it is dismissed there, after a queued show.
            com.ideaworks3d.marmalade.LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (messageBox != null) messageBox.dismiss();
                    messageBox = null;
                }
            });
            messageBoxBuilder = null;
        }

        messageBoxLayout = null;
        progressBar = null;
    }

    /**
     * Same pattern as s4eMessageBoxInit, but setCancelable is not called, so the builder's default
     * lets the back key close the box with no native callback.
     */
    public void s4eInputBoxInit(String title, String text)
    {
        LayoutInflater inflater = android.view.LayoutInflater.from(com.ideaworks3d.marmalade.LoaderActivity.m_Activity);
        inputBoxLayout = inflater.inflate(activity.getResources().getIdentifier("native_gui_input_dialog_layout", "layout", activity.getPackageName()), null, false);
    
        inputBoxBuilder = new AlertDialog.Builder(com.ideaworks3d.marmalade.LoaderActivity.m_Activity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        inputBoxBuilder.setView(inputBoxLayout);

        TextView inputTitle = (TextView)inputBoxLayout.findViewById(activity.getResources().getIdentifier("InputDialogTitle", "id", activity.getPackageName()));
        inputTitle.setText(title);

        TextView inputText = (TextView)inputBoxLayout.findViewById(activity.getResources().getIdentifier("InputDialogMessage", "id", activity.getPackageName()));
        inputText.setText(text);
    }

    /**
     * Same slot rule as addMessageBoxButton; there is no pressed_ guard, so each press reaches
     * native code and the box stays open.
     */
    public void addInputBoxButton(final String label, final int tag, int buttonType)
    {
        RelativeLayout buttons = (RelativeLayout)inputBoxLayout.findViewById(activity.getResources().getIdentifier("sdl_buttons_default", "id", activity.getPackageName()));
        buttons.setVisibility(View.VISIBLE);

        final Button addedButton = (Button)inputBoxLayout.findViewById(buttonType);

        if (addedButton != null && addedButton.getVisibility() == View.GONE)
        {
            addedButton.setVisibility(View.VISIBLE);
            addedButton.setText(label);
            addedButton.setId(tag);
            addedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Gathers the text of visible fields in slot order 1 to 4 and skips hidden
                    // ones. Example: with two fields added, the array has two entries in the order
                    // they were added.
                    List<String> editTexts = new ArrayList<String>();
                    for (int i = 1; i <= 4; i++)
                    {
                        // inputBoxLayout is read when the click happens, not captured when the
                        // button was added.
                        EditText editText = (EditText)inputBoxLayout.findViewById(activity.getResources().getIdentifier("InputDialogEditText_" + i, "id", activity.getPackageName()));

                        if (editText != null && editText.getVisibility() == View.VISIBLE)
                        {
                            editTexts.add(editText.getText().toString());
                        }
                    }
                    s4eNativeGUIInputBoxPressedItem(editTexts.toArray(new String[editTexts.size()]), view.getId());
                }
            });
        }
    }

    public void s4eInputBoxAddPositiveButton (String label, int tag)
    {
        addInputBoxButton(label, tag, activity.getResources().getIdentifier("sdl_button_positive", "id", activity.getPackageName()));
    }

    public void s4eInputBoxAddNegativeButton (String label, int tag)
    {
        addInputBoxButton(label, tag, activity.getResources().getIdentifier("sdl_button_negative", "id", activity.getPackageName()));
    }

    public void s4eInputBoxAddNeutralButton (String label, int tag)
    {
        addInputBoxButton(label, tag, activity.getResources().getIdentifier("sdl_button_neutral", "id", activity.getPackageName()));
    }

    /**
     * Stacked variant: fills the first GONE slot of four, and its click gathers the visible field
     * texts the same way the side buttons do.
     */
    public void s4eInputBoxAddStackedButton (String label, int tag)
    {
        LinearLayout stackedButtons = (LinearLayout)inputBoxLayout.findViewById(activity.getResources().getIdentifier("InputDialogButtonsLayout", "id", activity.getPackageName()));
        stackedButtons.setVisibility(View.VISIBLE);
    
        for (int i = 1; i <= 4; i++)
        {
            Button addedButton = (Button)inputBoxLayout.findViewById(activity.getResources().getIdentifier("InputDialogButtonStacked_" + i, "id", activity.getPackageName()));
        
            if (addedButton != null && addedButton.getVisibility() == View.GONE)
            {
                addedButton.setVisibility(View.VISIBLE);
                addedButton.setText(label);
                addedButton.setId(tag);
                addedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<String> editTexts = new ArrayList<String>();
                        for (int i = 1; i <= 4; i++)
                        {
                            EditText editText = (EditText)inputBoxLayout.findViewById(activity.getResources().getIdentifier("InputDialogEditText_" + i, "id", activity.getPackageName()));
                        
                            if (editText != null && editText.getVisibility() == View.VISIBLE)
                            {
                                editTexts.add(editText.getText().toString());
                            }
                        }
                        s4eNativeGUIInputBoxPressedItem(editTexts.toArray(new String[editTexts.size()]), view.getId());
                    }
                });
                
                break;
            }
        }
    }

    /**
     * Turns the first of four hidden EditText slots into a field with label as its hint; a fifth
     * call finds no hidden slot and adds nothing.
     */
    public void s4eInputBoxAddField(String label, int isPassword)
    {
        for (int i = 1; i <= 4; i++)
        {
            EditText addedField = (EditText)inputBoxLayout.findViewById(activity.getResources().getIdentifier("InputDialogEditText_" + i, "id", activity.getPackageName()));
        
            if (addedField != null && addedField.getVisibility() == View.GONE)
            {
                addedField.setHint(label);
                addedField.setVisibility(View.VISIBLE);
                // Only the value 1 masks the field; any other value keeps the input type set in
                // the layout.
                if (isPassword == 1) addedField.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            }
        }
    }

    /**
     * Does nothing unless s4eInputBoxInit has been called since the last removal. Showing again
     * dismisses the previous dialog and takes the layout back from it.
     */
    public void s4eInputBoxShow()
    {
        if (inputBoxBuilder == null) return;

        // Final copies let the posted task use this builder and layout even if s4eInputBoxRemove
        // clears the fields first.
        final AlertDialog.Builder builder = inputBoxBuilder;
        final View layout = inputBoxLayout;
        com.ideaworks3d.marmalade.LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (inputBox != null) inputBox.dismiss();
                // Detaches the layout from the previous dialog, since one view cannot be added to
                // two parents.
                if (layout.getParent() != null) ((ViewGroup)layout.getParent()).removeView(layout);
                inputBox = builder.create();
                inputBox.setCanceledOnTouchOutside(false);
                inputBox.show();
            }
        });
    }

    /**
     * The builder and layout are cleared only when init has run; the dialog itself is dismissed
     * later on the UI thread.
     */
    public void s4eInputBoxRemove()
    {
        if (inputBoxBuilder != null)
        {
            // Dismissed on the UI thread, after a queued show.
            com.ideaworks3d.marmalade.LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (inputBox != null) inputBox.dismiss();
    
                    inputBox = null;
                }
            });
            inputBoxBuilder = null;
            inputBoxLayout = null;
        }
    }

    /**
     * Builds the whole promo code dialog on the calling thread and posts only create and show.
     * Each button sends a fixed sender string, and no press closes the dialog, so
     * s4ePairPromocodeRemove must be called to close it. setCancelable is not called, so the
     * builder's default lets the back key close it.
     */
    public void s4ePairPromocodeShow(String title, String message, String code, String buttonCopy, String buttonECode, String buttonCancel)
    {
        LayoutInflater inflater = android.view.LayoutInflater.from(com.ideaworks3d.marmalade.LoaderActivity.m_Activity);
        View inflatedView = inflater.inflate(activity.getResources().getIdentifier("native_gui_pair_promocode_layout", "layout", activity.getPackageName()), null, false);
    
        final AlertDialog.Builder builder = new AlertDialog.Builder(com.ideaworks3d.marmalade.LoaderActivity.m_Activity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setView(inflatedView);

        TextView promocodeTitle = (TextView)inflatedView.findViewById(activity.getResources().getIdentifier("PairPromocodeTitle", "id", activity.getPackageName()));
        promocodeTitle.setText(title);

        EditText code_ = (EditText)inflatedView.findViewById(activity.getResources().getIdentifier("PairPromocodeTextField", "id", activity.getPackageName()));
        // The code is shown in an editable field; no callback here reads its text back.
        code_.setText(code);
        
        Button copy_ = (Button)inflatedView.findViewById(activity.getResources().getIdentifier("PairPromocodeButtonCopy", "id", activity.getPackageName()));
        copy_.setText(buttonCopy);
        copy_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text buttons send their names: bCopy, bECode, bCancel and bMail.
                s4eNativeGUIPairPromocodePressedItem("bCopy");
            }
        });

        TextView label_ = (TextView)inflatedView.findViewById(activity.getResources().getIdentifier("PairPromocodeTextView", "id", activity.getPackageName()));
        label_.setText(message);
        
        Button eCode_ = (Button)inflatedView.findViewById(activity.getResources().getIdentifier("PairPromocodeButtonEnter", "id", activity.getPackageName()));
        eCode_.setText(buttonECode);
        eCode_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s4eNativeGUIPairPromocodePressedItem("bECode");
            }
        });
        
        Button cancel_ = (Button)inflatedView.findViewById(activity.getResources().getIdentifier("PairPromocodeButtonCancel", "id", activity.getPackageName()));
        cancel_.setText(buttonCancel);
        cancel_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s4eNativeGUIPairPromocodePressedItem("bCancel");
            }
        });
        
        ImageButton mail_ = (ImageButton)inflatedView.findViewById(activity.getResources().getIdentifier("PairPromocodeButtonMail", "id", activity.getPackageName()));
        mail_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s4eNativeGUIPairPromocodePressedItem("bMail");
            }
        });
        
        ImageButton fb_ = (ImageButton)inflatedView.findViewById(activity.getResources().getIdentifier("PairPromocodeButtonFacebook", "id", activity.getPackageName()));
        fb_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three image buttons send the strings "1", "2" and "0" instead of names.
                s4eNativeGUIPairPromocodePressedItem("1");
            }
        });
        
        ImageButton twitter_ = (ImageButton)inflatedView.findViewById(activity.getResources().getIdentifier("PairPromocodeButtonTwitter", "id", activity.getPackageName()));
        twitter_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s4eNativeGUIPairPromocodePressedItem("2");
            }
        });
        
        ImageButton vk_ = (ImageButton)inflatedView.findViewById(activity.getResources().getIdentifier("PairPromocodeButtonVk", "id", activity.getPackageName()));
        vk_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s4eNativeGUIPairPromocodePressedItem("0");
            }
        });

        com.ideaworks3d.marmalade.LoaderActivity.m_Activity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {                
                // Assigned on the UI thread, where s4ePairPromocodeRemove reads it.
                pairPromocode = builder.create();
                pairPromocode.setCanceledOnTouchOutside(false);
                pairPromocode.show();
            }
        });

    }

    /**
     * Dismisses and forgets the dialog on the UI thread, after a queued show; does nothing when
     * none is tracked.
     */
    public void s4ePairPromocodeRemove()
    {   
        com.ideaworks3d.marmalade.LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pairPromocode == null) return;

                pairPromocode.dismiss();
                pairPromocode = null;
            }
        });
    }


}
