/*
 * Checks the keyboard activity's contract with the game under Robolectric. The tests cover a
 * focused single-line field, ordered calls from another thread, reporting every edit and Done to
 * the game object, moving the caret, and removing the layout. Helpers open the field and flush the
 * main looper, then find the EditText as the first child of the view with id 100000. Messages are
 * read back from what UnitySendMessage logs under the "Unity" tag.
 */
package com.sx.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SXKeyboardTest {

    private SXKeyboard keyboard;
    private InputMethodManager imm;

    /**
     * Each test gets a freshly set-up activity and its input method manager, whose shadow reports
     * keyboard visibility.
     */
    @Before
    public void setUp() {
        keyboard = Robolectric.buildActivity(SXKeyboard.class).setup().get();
        imm = (InputMethodManager) keyboard.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Runs 100 ms of main-looper time so posted work, including showing the soft keyboard,
     * finishes before the field is returned.
     */
    private EditText show(String data) {
        keyboard.showKeyboard(keyboard, "InputField", data);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return field();
    }

    private EditText field() {
        return (EditText) ((ViewGroup) keyboard.findViewById(100000)).getChildAt(0);
    }

    /**
     * Keeps only the text of entries tagged Unity, in logging order, so each reads as
     * gameObject.method(message).
     */
    private List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void showKeyboardPutsFocusedSingleLineFieldAndOpensKeyboardWithCaretAtEnd() {
        keyboard.showKeyboard(keyboard, "InputField", "hello");
        EditText field = field();
        assertEquals("hello", field.getText().toString());
        assertTrue(field.hasFocus());
        assertEquals(1, field.getMaxLines());
        // Before the looper runs, the field already has focus but the keyboard is not yet shown,
        // so opening it is deferred.
        assertFalse(shadowOf(imm).isSoftInputVisible());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // 5 is the end of "hello".
        assertEquals(5, field.getSelectionStart());

        ViewGroup content = keyboard.findViewById(android.R.id.content);
        int children = content.getChildCount();
        field.setText("typed");
        // A second show while the field is open must neither add a view nor overwrite the typed
        // text.
        keyboard.showKeyboard(keyboard, "InputField", "other");
        assertEquals(children, content.getChildCount());
        assertEquals("typed", field.getText().toString());
    }

    @Test
    public void showAndHideCalledFromGameThreadTakeEffectInOrder() throws InterruptedException {
        ViewGroup content = keyboard.findViewById(android.R.id.content);
        int children = content.getChildCount();
        // Calls come from a non-main thread; they are expected to be queued and applied in call
        // order.
        Thread game = new Thread(() -> {
            keyboard.showKeyboard(keyboard, "InputField", "a");
            keyboard.showKeyboard(keyboard, "InputField", "b");
            keyboard.hideKeyboard(keyboard);
            keyboard.showKeyboard(keyboard, "InputField", "c");
        });
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Show, show, hide, show nets one added layout, and it holds the last text, "c".
        assertEquals(children + 1, content.getChildCount());
        assertEquals("c", field().getText().toString());
    }

    @Test
    public void eachChangeSendsWholeTextAsOnUpdate() {
        EditText field = show("ab");
        field.append("c");
        // The initial "ab" sends nothing; the append and the delete each send the whole text.
        field.getText().delete(0, 1);
        assertEquals(Arrays.asList("InputField.OnUpdate(abc)", "InputField.OnUpdate(bc)"), messages());
    }

    @Test
    public void doneOrEnterSendsOnDoneAndIsConsumedOtherActionsAreNot() {
        // The listener is called with a null view, so it decides from the action id and key event
        // alone.
        TextView.OnEditorActionListener listener = shadowOf(show("x")).getOnEditorActionListener();
        assertTrue(listener.onEditorAction(null, EditorInfo.IME_ACTION_DONE, null));
        assertTrue(listener.onEditorAction(null, EditorInfo.IME_NULL,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        // NEXT is not consumed and sends nothing, which leaves exactly two OnDone messages.
        assertFalse(listener.onEditorAction(null, EditorInfo.IME_ACTION_NEXT, null));
        assertEquals(Arrays.asList("InputField.OnDone()", "InputField.OnDone()"), messages());
    }

    @Test
    public void setCaretMovesCaretOfOpenField() {
        EditText field = show("hello");
        keyboard.setCaret(keyboard, 2);
        assertEquals(2, field.getSelectionStart());
    }

    @Test
    public void hideKeyboardClosesKeyboardAndRemovesLayoutSoNextShowIsFresh() {
        // Hiding when nothing is shown must not fail.
        keyboard.hideKeyboard(keyboard);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        show("old").setText("changed");
        keyboard.hideKeyboard(keyboard);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // The layout is removed entirely, so the next show builds a new field with "new" rather
        // than keeping "changed".
        assertNull(keyboard.findViewById(100000));

        assertEquals("new", show("new").getText().toString());
    }
}
