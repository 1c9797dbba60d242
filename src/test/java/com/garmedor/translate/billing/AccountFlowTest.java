/*
 * Robolectric tests that drive the real VIP, login and pay-result activities against the local
 * server, with TestPurchases delivering the Play purchase. Both tests poll with waitFor and read
 * the signed-in user back through the UserManager singleton.
 */
package com.garmedor.translate.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.TestPurchases;
import com.facebook.login.LoginManager;
import com.garmedor.translate.account.UserSession;
import com.garmedor.translate.service.LoginStateTracker;
import com.garmedor.translate.service.trans.model.User;
import com.sljoy.translate.plus.R;
import com.zk.libthirdsdk.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** VIP screen, sign-in, billing and login refresh against the local server (tools/test.sh). */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    /**
     * Up to 300 rounds of advancing the main looper by 50 ms plus a 20 ms sleep, about 21 s in
     * all. A timeout returns silently, so the assertion after the call reports it. waitFor(() ->
     * false) simply runs all rounds to give background work time.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static User storedUser() {
        // Reads whatever UserManager currently holds, so each call sees the latest setUser.
        return UserSession.UserManager.getInstance(RuntimeEnvironment.getApplication()).getUser();
    }

    @Test
    public void subscribeSignsInWithFacebookThenAPurchaseTheBackendFindsUnpaidShowsTheQueryState() throws Exception {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        vip.findViewById(R.id.button_subscribe).performClick();
        Intent login = shadowOf(vip).getNextStartedActivity();
        // A subscribe tap without a signed-in user opens LoginActivity instead of billing.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        loginActivity.findViewById(R.id.btn_login).performClick();
        // The login screen finishing is the sign that the backend login has completed.
        waitFor(loginActivity::isFinishing);
        assertEquals(LoginManager.STAND_IN_NAME, storedUser().getNickname());
        assertFalse(storedUser().getUtoken().isEmpty());

        // The billing stand-in answers not paid: nothing is reported, no result screen.
        vip.findViewById(R.id.button_subscribe).performClick();
        // Runs the full wait so that a late result screen would have time to show up before the
        // null check.
        waitFor(() -> false);
        assertNull(shadowOf(vip).getNextStartedActivity());

        // The month plan is bought: only the test hands the app a paid purchase; the backend's check pay answers unpaid.
        vip.findViewById(R.id.ll_subscribe_month).performClick();
        vip.findViewById(R.id.button_subscribe).performClick();
        waitFor(() -> false);
        // The presenter is the PurchasesUpdatedListener that billing reports to.
        TestPurchases.pay(vip.getPresenter(), "vip_month");
        Intent[] result = new Intent[1];
        // The one-element array lets the lambda keep the intent it found.
        waitFor(() -> (result[0] = shadowOf(vip).getNextStartedActivity()) != null);
        assertNotNull(result[0]);
        assertEquals("vip_month", result[0].getStringExtra("skuId"));
        // The booked amount is 7.99 because the month plan row was selected before subscribing.
        assertEquals("7.99", PrefUtil.getString(vip, PrefUtil.KEY_PAY_ORDER_MONEY)); // booked as the month plan
        PayResultActivity payResult = Robolectric.buildActivity(PayResultActivity.class, result[0]).setup().get();
        assertEquals(payResult.getString(R.string.text_payment_result_query),
                ((TextView) payResult.findViewById(R.id.txt_pay_result)).getText().toString());
    }

    @Test
    public void googleSignInLogsInToTheBackendAndAResumeRefreshesTheStoredUser() throws Exception {
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginActivity.findViewById(R.id.ll_google_login).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(loginActivity).getNextStartedActivityForResult();
        // The sign-in screen's part: it answers with the account the stand-in client names.
        shadowOf(loginActivity).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        waitFor(loginActivity::isFinishing);
        User user = storedUser();
        assertEquals("Stand-in Google User", user.getNickname());

        // A stale stored copy is replaced from the backend when an activity resumes.
        user.setNickname("stale");
        UserSession.UserManager.getInstance(RuntimeEnvironment.getApplication()).setUser(user);
        // The tracker's flag is cleared before the plain Activity resumes; the wait below checks
        // the refresh that follows.
        LoginStateTracker.getInstance().setLoggedIn(false);
        // A bare Activity is enough, so the refresh is expected on any resume rather than on a
        // particular screen.
        Robolectric.buildActivity(Activity.class).setup();
        waitFor(() -> "Stand-in Google User".equals(storedUser().getNickname()));
        assertEquals("Stand-in Google User", storedUser().getNickname());
    }
}
