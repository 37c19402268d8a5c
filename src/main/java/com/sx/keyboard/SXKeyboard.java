/*
 * Connects a Unity game to the Android soft keyboard through a hidden text field. Each public
 * method takes the game's Activity as its context and does its work on the UI thread. showKeyboard
 * builds a zero-size, off-screen single-line EditText inside a layout with id 100000, and
 * hideKeyboard closes the keyboard and removes that layout. The id's presence is what marks the
 * keyboard as open. Text goes back to the named GameObject through UnitySendMessage: OnUpdate
 * carries the full text after each change, and OnDone marks the end of editing.
 */
package com.sx.keyboard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class SXKeyboard extends UnityPlayerActivity {

    /**
     * Latest full text sent with OnUpdate; written only from the text watcher on the UI thread.
     */
    private static String Value;

    /**
     * Static, so every instance shares the views built by the most recent showKeyboard; setCaret
     * acts on that EditText.
     */
    private static LinearLayout linearLayout;
    private static Activity activity;
    private static EditText editText;

    public void setCaret(Context context, int position) {
        activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The position must lie within the current text, from 0 to its length; for the
                // text "abc", 0 to 3.
                editText.setSelection(position);
            }
        });
    }

    public void showKeyboard(Context context, final String gameObject, final String data) {

        activity = (Activity) context;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While the layout is still attached, a second call returns at once and keeps the
                // current text instead of replacing it with data. The check runs on the UI thread,
                // after any earlier show or hide that the game has queued.
                if (layoutIsNotNull(activity)) {
                    return;
                }

                linearLayout = new LinearLayout(context);
                // The zero width and height keep the layout from taking space in the content view.
                activity.addContentView(linearLayout, new LinearLayout.LayoutParams(0, 0));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // Keep the input field off-screen; only the soft keyboard is visible.
                linearLayout.setY(9999f);
                editText = new EditText(context);
                // The text is set before the watcher is added below, so the preset data does not
                // trigger an OnUpdate.
                editText.setText(data);
                linearLayout.addView(editText);
                editText.requestFocus();
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editText.setSingleLine();
                // This id is what layoutIsNotNull and hideKeyboard look up, so both depend on it
                // matching 100000.
                linearLayout.setId(100000);

                // Runs 100 ms later on the field's message queue, after the layout has been added.
                // Once the keyboard is requested, the caret moves to the end, so data "abc" leaves
                // it at 3.
                editText.postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                        editText.setSelection(editText.getText().length());
                    }
                }, 100);

                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        // Both a hardware Enter key and the IME Done action send OnDone with an
                        // empty payload. Returning true consumes the action. Enter comes here on
                        // key down and again on key up; only key down sends OnDone.
                        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                                UnityPlayer.UnitySendMessage(gameObject, "OnDone", "");
                            }
                            return true;
                        }

                        return false;
                    }

                });
                editText.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s,
                                                  int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s,
                                              int start, int before, int count) {
                        // Sends the whole text rather than the change, so typing "b" after "a"
                        // sends "ab".
                        Value = editText.getText().toString();
                        UnityPlayer.UnitySendMessage(gameObject, "OnUpdate", Value);
                    }
                });
            }
        });
    }

    public void hideKeyboard(final Context context) {
        activity = (Activity) context;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    View myView = activity.findViewById(100000);

                    if (myView != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(myView.getWindowToken(), 0);
                        // The parent is the content container that addContentView used. Removing
                        // the layout lets the next showKeyboard pass its open check and build a
                        // new field.
                        ViewGroup parent = (ViewGroup) myView.getParent();
                        parent.removeView(myView);
                    }
                }
            }
        });
    }

    /**
     * True while a view with id 100000 is still attached to the activity, meaning a keyboard is
     * open.
     */
    private boolean layoutIsNotNull(Activity activity) {
        return activity.findViewById(100000) != null;
    }
}
