/*
 * Checks that SPUser stores a user record through a Context and reads it back, and that clearing
 * it leaves nothing behind. setUp saves the same user before each test, so both tests start from
 * one stored record.
 */
package com.alritro.lvyoumall.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alritro.lvyoumall.model.UserInfoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUserTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        UserInfoData user = new UserInfoData();
        user.setMember_id("7");
        user.setMember_phone("13800000007");
        user.setNick_name("小旅");
        user.setKey("k7");
        SPUser.setUserInfoData(context, user);
    }

    @Test
    public void savedUserIsReadBack() {
        UserInfoData user = SPUser.getUserInfo(context);
        assertEquals("7", user.getMember_id());
        assertEquals("13800000007", user.getMember_phone());
        assertEquals("小旅", user.getNick_name());
        assertEquals("k7", user.getKey());
        // The avatar was never set, so reading it back gives an empty string, not null.
        assertEquals("", user.getMember_avatar());
    }

    @Test
    public void clearedUserIsGone() {
        SPUser.clear(context);
        // After clear, the whole record reads as null, while the phone getter gives an empty
        // string.
        assertNull(SPUser.getUserInfo(context));
        assertEquals("", SPUser.getMobilePhone(context));
    }
}
