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
import com.garmedor.translatelib.config.ServerSetting;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.CompositeDisposable;

/** The account backend through TransServiceImpl and MovieNetwork against stubs/server's backend routes. */
@RunWith(RobolectricTestRunner.class)
public class TransServiceImplTest {
    private static Process server;

    /** Uses the server translate.server names, else starts backend_routes on a free port. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty(ServerSetting.PROPERTY) != null) return;
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ProcessBuilder("python3", "-c", "import sys, http.server\n"
                + "sys.path.insert(0, 'stubs/server')\nimport backend_routes\n"
                + "class H(http.server.BaseHTTPRequestHandler):\n"
                + "    def do_POST(self):\n        backend_routes.handle(self) or self.send_error(404)\n"
                + "http.server.ThreadingHTTPServer(('127.0.0.1', " + port + "), H).serve_forever()\n")
                .inheritIO().start();
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.destroy();
            System.clearProperty(ServerSetting.PROPERTY);
        }
    }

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
        MovieNetwork.init(app, null);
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
