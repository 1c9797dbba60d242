/*
 * Rebuilds a form-encoded body with its existing fields copied in encoded form, then appends the
 * session's utoken and userid; a body of any other type, or a request without a body, passes
 * unchanged. The session is read on every request, so a sign-in or sign-out takes effect on the
 * next call.
 */
package com.garmedor.translate.service.trans.interceptor;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garmedor.translate.account.UserSession;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the signed-in user (utoken, userid from UserSession) to the form body of every movie-api
 * request. Nothing is added while no user is stored.
 */
public class ApiRequestInterceptor implements Interceptor {
    private final Application application;

    public ApiRequestInterceptor(Application application) {
        this.application = application;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        UserSession session = UserSession.UserManager.getInstance(application);
        String[][] params = {{"utoken", session.getUtoken()}, {"userid", session.getUserId()}};
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < body.size(); i++) {
                // addEncoded keeps the values as already encoded; a plain add would encode them a
                // second time.
                form.addEncoded(body.encodedName(i), body.encodedValue(i));
            }
            for (String[] p : params) {
                // Empty or null values are left out, so a signed-out user sends neither field.
                if (!TextUtils.isEmpty(p[1])) form.add(p[0], p[1]);
            }
            request = request.newBuilder().method(request.method(), form.build()).build();
        }
        return chain.proceed(request);
    }
}
