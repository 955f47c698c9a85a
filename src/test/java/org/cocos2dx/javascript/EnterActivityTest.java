/*
 * Robolectric tests of EnterActivity, the text-entry screen. It shows the intent's "default" text
 * with the cursor at the end, and its button finishes the activity with result code 89762 and the
 * typed text under "text". Without a default the field starts empty, and the button label follows
 * the locale.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.note7g.merge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class EnterActivityTest {

    private EnterActivity start(Intent intent) {
        // setup takes the activity through create, start and resume, so the views exist when
        // looked up.
        return Robolectric.buildActivity(EnterActivity.class, intent).setup().get();
    }

    @Test
    public void showsDefaultAndReturnsTypedText() {
        EnterActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), EnterActivity.class)
                .putExtra("default", "abc"));
        EditText edit = activity.findViewById(R.id.textView);
        Button button = activity.findViewById(R.id.button);
        assertEquals("abc", edit.getText().toString());
        // The cursor sits after the three characters of abc, so appended text lands at the end.
        assertEquals(3, edit.getSelectionStart());
        assertEquals("OK", button.getText().toString());
        edit.append("de");
        button.performClick();
        assertTrue(activity.isFinishing());
        // The same code that AppActivityTest passes as EnterActivity.s_iActivityResultId.
        assertEquals(89762, shadowOf(activity).getResultCode());
        assertEquals("abcde", shadowOf(activity).getResultIntent().getStringExtra("text"));
    }

    @Test
    public void startsEmptyWithoutDefault() {
        // An intent that has extras but no "default" key leaves the field empty.
        EnterActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), EnterActivity.class)
                .putExtra("other", 1));
        assertEquals("", ((EditText) activity.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    @Config(qualifiers = "zh")
    public void buttonReadsChineseUnderZhLocale() {
        EnterActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), EnterActivity.class)
                .putExtra("default", ""));
        assertEquals("确定", ((Button) activity.findViewById(R.id.button)).getText().toString());
    }
}
