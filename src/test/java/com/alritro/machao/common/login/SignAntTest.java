/*
 * Checks that SignAnt keeps the token and id set by setUser and reports the login through any
 * instance obtained for the same context. It also checks that clearUser drops them and that
 * setPhone writes into PreferencesController.
 */
package com.alritro.machao.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alritro.machao.common.preferences.PreferencesController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignAntTest {

    private final SignAnt signAnt = SignAnt.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void loginIsKeptUntilCleared() {
        signAnt.setUser("tok-7", "7");
        // A second getInstance call must see the login that was just set.
        assertTrue(SignAnt.getInstance(RuntimeEnvironment.getApplication()).isLogin());
        assertEquals("tok-7", signAnt.getToken());
        assertEquals("7", signAnt.getId());

        signAnt.clearUser();
        assertFalse(signAnt.isLogin());
        assertEquals("", signAnt.getId());
    }

    @Test
    public void phoneIsStoredUnderItsKey() {
        signAnt.setPhone("13800000007");
        // The phone is read back through PreferencesController under SignAnt.PHONE.
        assertEquals("13800000007",
                PreferencesController.getInstance(RuntimeEnvironment.getApplication()).getString(SignAnt.PHONE));
    }
}
