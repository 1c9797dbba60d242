package com.garmedor.translate.account;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garmedor.translate.service.trans.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login refresh (LoginStateTracker) stores the server's user through UserSession.UserManager. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void refreshedUserKeepsTheStoredTokenAndIsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        UserSession session = UserSession.UserManager.getInstance(context);
        User signedIn = new User();
        signedIn.setUserid("42");
        signedIn.setUtoken("token-42");
        signedIn.setNickname("Ann");
        session.setUser(signedIn);

        // The user-info reply carries the VIP state but no id or token.
        User refreshed = new User();
        refreshed.setIsvip(1);
        session.setUser(refreshed);

        assertEquals("token-42", session.getUtoken());
        assertEquals("42", session.getUserId());
        assertEquals(1, session.getUser().getIsvip());
        User saved = JSON.parseObject(context.getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("user", null), User.class);
        assertEquals("token-42", saved.getUtoken());
        assertEquals("Ann", saved.getNickname());
        assertEquals(1, saved.getIsvip());
    }
}
