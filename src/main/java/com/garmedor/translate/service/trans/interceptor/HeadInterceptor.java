package com.garmedor.translate.service.trans.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garmedor.translate.service.trans.MovieNetwork;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The headers of every movie-api request: JSON replies wanted, and the server's session id once
 * ApiResponseInterceptor has kept one.
 */
public class HeadInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder().header("Accept", "application/json");
        if (!TextUtils.isEmpty(MovieNetwork.SESSION_ID)) {
            builder.header(ApiResponseInterceptor.HEADER_SESSION_ID, MovieNetwork.SESSION_ID);
        }
        return chain.proceed(builder.build());
    }
}
