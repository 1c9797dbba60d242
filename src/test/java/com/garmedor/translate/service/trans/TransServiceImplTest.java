package com.garmedor.translate.service.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garmedor.translate.account.UserSession;
import com.garmedor.translate.service.trans.model.LoginUser;
import com.garmedor.translate.service.trans.model.User;
import com.garmedor.translate.service.trans.request.CheckPayRequest;
import com.garmedor.translate.service.trans.request.GetUinfoRequest;
import com.garmedor.translate.service.trans.request.OAuthLoginRequest;
import com.garmedor.translate.service.trans.response.CheckPayStatusBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.CompositeDisposable;

/** The account backend through TransServiceImpl and MovieNetwork (set up by TranslateApp) against the local server (tools/test.sh). */
@RunWith(RobolectricTestRunner.class)
public class TransServiceImplTest {
    private static <T> MovieBeanObserver<T> into(AtomicReference<T> result) {
        return new MovieBeanObserver<T>() {
            @Override
            public void onBusinessSuccess(MovieBaseResponse<T> data, T t) {
                result.set(t);
            }
        };
    }

    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void loginAnswersTheAccountThenUserInfoAndCheckPayFollowIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CompositeDisposable disposables = new CompositeDisposable();
        TransServiceImpl service = new TransServiceImpl();

        AtomicReference<LoginUser> login = new AtomicReference<>();
        service.oAuthLogin(disposables, new OAuthLoginRequest("fb-42", "Ann", "http://pic/ann", 0, 1), into(login));
        LoginUser loginUser = await(login);
        assertNotNull(loginUser);
        assertEquals("Ann", loginUser.getUinfo().getNickname());
        assertTrue(loginUser.getUtoken().length() > 0);
        User stored = loginUser.getUinfo();
        stored.setUtoken(loginUser.getUtoken());
        UserSession.UserManager.getInstance(app).setUser(stored);

        // The stored user's token (added by ApiRequestInterceptor) names the account.
        AtomicReference<User> info = new AtomicReference<>();
        service.getUinfo(disposables, new GetUinfoRequest(), into(info));
        User user = await(info);
        assertNotNull(user);
        assertEquals(stored.getUserid(), user.getUserid());
        assertEquals("http://pic/ann", user.getFaceurl());
        assertEquals(0, user.getIsvip());

        AtomicReference<CheckPayStatusBean> pay = new AtomicReference<>();
        service.checkPay(disposables, new CheckPayRequest(1, "sku", "purchase-token", "order-1"), into(pay));
        assertTrue(await(pay).getPstatus() != CheckPayStatusBean.SUCCESS_PAY);
    }
}
