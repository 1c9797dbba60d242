package com.garmedor.translate.service.trans.interceptor;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garmedor.translate.service.trans.MovieNetwork;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the session id the server answers with in MovieNetwork.SESSION_ID, which HeadInterceptor
 * sends back.
 */
public class ApiResponseInterceptor implements Interceptor {
    static final String HEADER_SESSION_ID = "sessionid";

    /** The session id needs no context; the application is taken as MovieNetwork hands it over. */
    public ApiResponseInterceptor(Application application) {
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String sessionId = response.header(HEADER_SESSION_ID);
        if (!TextUtils.isEmpty(sessionId)) {
            MovieNetwork.SESSION_ID = sessionId;
        }
        return response;
    }
}
