/*
 * Checks that screens extending the session-holding base keep the logged-in user across a process
 * restart and send the app back to its welcome screen when no user can be recovered. Each test
 * starts from a reset fixture and a fresh login, and the returned UserInfo is the reference the
 * restored copy is compared against. The first test rebuilds the activity from a parcelled state
 * bundle after clearing the session. The second test clears the session with no saved state at
 * all.
 */
package com.belvilix.client.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.WelcomActivity;
import com.belvilix.client.ui.user.ModifyPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HoldSessionActivityTest {

    private AppHost host;
    private UserInfo user;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        host = new AppHost();
        // The login result is kept so the restored session user can later be compared with it
        // field by field.
        user = Fixtures.login(host, "demo@example.com", "demo1234");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void savedUserIsRestoredAfterProcessDeath() {
        ActivityController<ModifyPwdActivity> before = Robolectric.buildActivity(ModifyPwdActivity.class).setup();
        Bundle state = new Bundle();
        // The bundle has to be saved before the controller is torn down, because it is the only
        // thing carried over to the second activity.
        before.saveInstanceState(state);
        before.pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        // Writing the bundle to a Parcel and reading it back turns every saved object into a newly
        // unmarshalled copy, as a real process restart would; the assertNotSame check below
        // depends on this.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restoredState = Bundle.CREATOR.createFromParcel(parcel);
        // Without this class loader the read-back bundle could not unmarshal the saved UserInfo
        // when the activity reads it.
        restoredState.setClassLoader(UserInfo.class.getClassLoader());
        // Clearing the singleton session stands in for the lost process memory, so any user found
        // afterwards must have come from restoredState.
        UserSession.getInstance().setUser(null);

        ActivityController<ModifyPwdActivity> after = Robolectric.buildActivity(ModifyPwdActivity.class).setup(restoredState);
        UserInfo restored = UserSession.getInstance().getUser();
        // A different instance carrying the same account and sip number shows the user was rebuilt
        // from the bundle and was not left over in memory.
        assertNotSame(user, restored);
        assertEquals(user.getAccount(), restored.getAccount());
        assertEquals(user.getSipnum(), restored.getSipnum());
        assertFalse(after.get().isFinishing());
        after.pause().stop().destroy();
    }

    @Test
    public void nothingSavedFinishesTheScreensAndStartsOver() {
        ModifyPwdActivity open = host.launch(ModifyPwdActivity.class, new Intent());
        // The session is emptied after the first screen is open, and the second launch carries no
        // saved state, so there is nothing to restore.
        UserSession.getInstance().setUser(null);
        host.launch(ModifyPwdActivity.class, new Intent());
        assertTrue(open.isFinishing());
        // The start of the welcome screen is only checked after host.follow() has run.
        host.follow();
        assertNotNull(host.lastStarted(WelcomActivity.class));
        assertNull(UserSession.getInstance().getUser());
    }
}
