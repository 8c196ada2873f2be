/*
 * Robolectric tests of the profile screen, UpatePersonalDataActivity, against the shared stub
 * server. A member is added when each test instance is made, and open fills in profile fields,
 * signs the member in and builds the screen through a controller kept in profile, waiting until
 * the user name shows. edit clicks a profile row and builds the editor it started through
 * Members.next; confirm saves from that editor and then pauses and resumes the profile. Checks run
 * both on the shown text and on the member's JSON on the server.
 */
package com.alritro.lvyoumall.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.ui.activity.SigninActivity;
import com.alritro.lvyoumall.ui.activity.UpatePersonalDataActivity;
import com.alritro.lvyoumall.ui.activity.UpdatePawssWord;
import com.alritro.machao.common.login.SignAnt;
import com.facebook.drawee.generic.RootDrawable;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Field initializers run once per test instance, so each test gets its own member.
     */
    private final JsonObject u = Members.add(Members.phone());
    private ActivityController<UpatePersonalDataActivity> profile;
    private UpatePersonalDataActivity a;

    @Before
    public void open() {
        u.addProperty("gender", "1");
        u.addProperty("real_name", "张三");
        u.addProperty("birthday", "1990-5-20");
        u.addProperty("im_qq", "10001");
        Members.signIn(RuntimeEnvironment.getApplication(), u);
        // The controller is kept so that confirm and the rename test can pause and resume this
        // same activity.
        profile = Robolectric.buildActivity(UpatePersonalDataActivity.class).setup();
        a = profile.get();
        TestShop.waitFor("profile", () -> shows(R.id.tv_user_name, u.get("user_name").getAsString()));
    }

    /**
     * Plain comparison, so it can serve as a waitFor condition.
     */
    private boolean shows(int id, String text) {
        return text.equals(text(id));
    }

    /** Opens the editor behind a profile row and types text into it. */
    private Activity edit(int row, String text) throws Exception {
        // The click must start an activity, or Members.next fails on a null intent; a null text
        // skips typing, for editors such as gender that have no text field.
        a.findViewById(row).performClick();
        Activity e = Members.next(a);
        if (text != null) Members.type(e, R.id.et_user_msg, text);
        return e;
    }

    /** Confirms an editor; back on the profile, it reloads. */
    private void confirm(Activity e) {
        // The editor's save is its title_top_up view; pausing and resuming the profile runs its
        // lifecycle again, so saved values are reread instead of left stale on screen.
        e.findViewById(R.id.title_top_up).performClick();
        TestShop.waitFor("saved", e::isFinishing);
        profile.pause().resume();
    }

    @Test
    public void showsTheProfileAndChangesAvatarAndBirthday() throws Exception {
        assertEquals(Arrays.asList("男", "张三", "1990年5月20日", "10001", "无", u.get("phone").getAsString()),
                Arrays.asList(text(R.id.tv_user_sex), text(R.id.tv_real_name), text(R.id.tv_real_birthday),
                        text(R.id.tv_real_qq), text(R.id.tv_user_email), text(R.id.tv_user_phone)));
        String oldAvatar = u.get("avatar").getAsString();
        // The avatar click opens a dialog, clickText walks its decor view to click the album
        // entry, and the picker is then started for a result.
        a.findViewById(R.id.mine_avatar_iv).performClick();
        Members.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我的相册");
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        File photo = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0x33, 0x99, 0xFF));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is faked with a 200x150 PNG written to the cache dir and passed as
        // an ArrayList of paths under outputList.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("outputList", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // The upload is judged by the server's avatar path changing; the image counts as shown
        // once the view's drawable is no longer Fresco's RootDrawable.
        TestShop.waitFor("upload", () -> !oldAvatar.equals(u.get("avatar").getAsString()));
        ImageView avatar = a.findViewById(R.id.mine_avatar_iv);
        TestShop.waitFor("picture shown", () -> !(avatar.getDrawable() instanceof RootDrawable));

        a.findViewById(R.id.rl_real_birthday).performClick();
        DatePickerDialog picked = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (1991, 0, 2) is 2 January 1991; the server keeps it
        // unpadded as "1991-1-2".
        picked.updateDate(1991, 0, 2);
        picked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestShop.waitFor("birthday", () -> shows(R.id.tv_real_birthday, "1991年1月2日"));
        assertEquals("1991-1-2", u.get("birthday").getAsString());
        TestShop.screenshot(a, "profile");
    }

    private String text(int id) {
        return Members.text(a, id);
    }

    @Test
    public void eachEditorSavesItsField() throws Exception {
        confirm(edit(R.id.rl_real_name, "李四"));
        confirm(edit(R.id.rl_real_qq, "20002"));
        confirm(edit(R.id.rl_user_email, "li@example.com"));
        // The gender editor is picked by row: rl_item_2 stores gender "2", which the profile shows
        // as the second label.
        Activity sex = edit(R.id.rl_user_sex, null);
        sex.findViewById(R.id.rl_item_2).performClick();
        TestShop.screenshot(sex, "profile_sex");
        confirm(sex);
        TestShop.waitFor("profile", () -> shows(R.id.tv_user_sex, "女"));
        assertEquals(Arrays.asList("李四", "20002", "li@example.com", "2"), Arrays.asList(u.get("real_name").getAsString(),
                u.get("im_qq").getAsString(), u.get("email").getAsString(), u.get("gender").getAsString()));
        assertEquals(Arrays.asList("李四", "20002", "li@example.com"),
                Arrays.asList(text(R.id.tv_real_name), text(R.id.tv_real_qq), text(R.id.tv_user_email)));
        // The password row must hand the member's phone to UpdatePawssWord, which uses it as its
        // fixed phone.
        a.findViewById(R.id.rl_edit_pawssword).performClick();
        Intent pw = shadowOf(a).getNextStartedActivity();
        assertEquals(UpdatePawssWord.class.getName(), pw.getComponent().getClassName());
        assertEquals(u.get("phone").getAsString(), pw.getStringExtra("phone"));
    }

    @Test
    public void userNameChangesOnceAndSignsOut() throws Exception {
        // "ab" must be refused as too short before any request; the accepted name embeds the user
        // id, for example user 9905 gives "new_9905".
        Activity e = edit(R.id.rl_user_name, "ab");
        e.findViewById(R.id.title_top_up).performClick();
        assertEquals("请检查您输入的用户名长度是否正确", Members.toast());
        String name = "new_" + u.get("user_id").getAsString();
        Members.type(e, R.id.et_user_msg, name);
        TestShop.screenshot(e, "profile_name");
        e.findViewById(R.id.title_top_up).performClick();
        TestShop.waitFor("renamed", e::isFinishing);
        // A rename ends in the sign-in screen with the login cleared, and the server has already
        // stored the new name.
        assertEquals(SigninActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        assertEquals(name, u.get("user_name").getAsString());
        assertFalse(SignAnt.getInstance(e).isLogin());
        // Signing in again uses the new name, since u is the server's own user object and now
        // holds it.
        Members.signIn(a, u);
        profile.pause().resume();
        TestShop.waitFor("profile", () -> shows(R.id.tv_user_name, name));
        a.findViewById(R.id.rl_user_name).performClick();
        // After one rename, the name row starts nothing, so the name can change only once.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
