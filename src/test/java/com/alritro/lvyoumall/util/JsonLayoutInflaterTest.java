/*
 * Inflates a JSON form description through JsonLayoutInflater inside a Robolectric activity. It
 * checks the resulting views, their ids and texts, and that a RadioGroup built this way tracks its
 * checked button.
 */
package com.alritro.lvyoumall.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonLayoutInflaterTest {

    /**
     * Ids come as doubles, as Gson reads JSON numbers, and once as the string "31"; the tests
     * expect each to become the matching int view id. The root has four children in the JSON.
     */
    private static final String FORM = "{\"name\":\"LinearLayout\",\"children\":["
            + "{\"name\":\"EditText\",\"id\":12.0,\"hint\":\"姓名\"},"
            + "{\"name\":\"TextView\",\"text\":\"性别\"},"
            + "{\"name\":\"RadioGroup\",\"id\":13.0,\"children\":["
            + "{\"name\":\"RadioButton\",\"id\":\"31\",\"text\":\"男\"},{\"name\":\"RadioButton\",\"id\":32.0,\"text\":\"女\"}]},"
            + "{\"name\":\"CheckBox\",\"id\":41.0,\"text\":\"徒步\"}]}";

    @Test
    public void formGetsTheJsonIdsAndEndsInASubmitButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The form is set as content so that activity.findViewById can reach the inflated views.
        LinearLayout form = (LinearLayout) JsonLayoutInflater.inflate(activity, FORM);
        activity.setContentView(form);

        // The four JSON children plus a submit button appended by the inflater give five.
        assertEquals(5, form.getChildCount());
        assertEquals("姓名", ((EditText) activity.findViewById(12)).getHint().toString());
        assertTrue(activity.findViewById(31) instanceof RadioButton);
        assertTrue(activity.findViewById(41) instanceof CheckBox);
        assertEquals("性别", ((TextView) form.getChildAt(1)).getText().toString());
        // The last child is the added button, found by position because the JSON gives it no id.
        assertEquals("提交", ((Button) form.getChildAt(form.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void radioGroupReportsTheCheckedOptionById() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(JsonLayoutInflater.inflate(activity, FORM));
        // 13 is the RadioGroup's JSON id.
        RadioGroup group = activity.findViewById(13);

        ((RadioButton) activity.findViewById(32)).performClick();

        // The group reports 32 only if the button kept its JSON id when it was added to the group.
        assertEquals(32, group.getCheckedRadioButtonId());
        assertEquals("女", ((RadioButton) activity.findViewById(group.getCheckedRadioButtonId())).getText().toString());
    }
}
