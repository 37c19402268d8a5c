/*
 * Runs one typing session through the keyboard activity under Robolectric: it opens the field with
 * "Sam", types two letters, presses Done, moves the caret and hides the keyboard.
 */
package com.sx.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Plays the Unity game's part: calls the plug-in as the game's C# does and prints what reaches the game object. */
@RunWith(RobolectricTestRunner.class)
public class SXKeyboardExample {

    @Test
    public void typeAName() {
        SXKeyboard activity = Robolectric.buildActivity(SXKeyboard.class).setup().get();
        // Sending the shadow log to stdout prints each message that reaches the game object.
        ShadowLog.stream = System.out;

        activity.showKeyboard(activity, "InputField", "Sam");
        // The soft keyboard opens only after main-looper work runs, so 100 ms is advanced before
        // typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The edit field is the first child of the view with id 100000.
        EditText field = (EditText) ((ViewGroup) activity.findViewById(100000)).getChildAt(0);
        field.append("m");
        field.append("y");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);

        activity.setCaret(activity, 0);
        activity.hideKeyboard(activity);
    }
}
