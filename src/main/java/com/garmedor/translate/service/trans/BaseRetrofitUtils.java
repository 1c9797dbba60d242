/*
 * Builds a Retrofit instance with Gson conversion and an RxJava2 call adapter for the module named
 * by getModuleName(). The base URL comes from the listener registered in Network, and so does the
 * OkHttpClient if the listener returns one. Otherwise a default client is built with 120-second
 * connect and read timeouts, an optional gzip interceptor, and an interceptor that copies the
 * listener's headers onto each request.
 */
package com.garmedor.translate.service.trans;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseRetrofitUtils {

    protected abstract String getModuleName();

    private String getBaseURL() {
        OnNetworkNoticeListener mOnNetworkNoticeListener = Network.getInstance().getOnNetworkNoticeListener(getModuleName());
        if (null == mOnNetworkNoticeListener) {
            // With no registered listener the base URL is empty, and Retrofit's baseUrl throws
            // IllegalArgumentException on it when createRetrofit runs.
            return "";
        }
        return mOnNetworkNoticeListener.getBaseURL();
    }

    private OkHttpClient getOkHttpClient() {
        OnNetworkNoticeListener mOnNetworkNoticeListener = Network.getInstance().getOnNetworkNoticeListener(getModuleName());
        // The listener's getOkHttpClient is invoked twice, once for the null test and once for the
        // value returned.
        if (null != mOnNetworkNoticeListener && null != mOnNetworkNoticeListener.getOkHttpClient()) {
            return mOnNetworkNoticeListener.getOkHttpClient();
        }
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        if (null != mOnNetworkNoticeListener) {
            if (mOnNetworkNoticeListener.isNeedGZip()) {
                clientBuilder.addInterceptor(new GzipRequestInterceptor());
            }
        }
        return clientBuilder.connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                // Looked up again on every request, so header changes after the client is built
                // still apply; with no listener the request passes through unchanged.
                OnNetworkNoticeListener onNetworkNoticeListener = Network.getInstance().getOnNetworkNoticeListener(getModuleName());
                if (null != onNetworkNoticeListener) {
                    Map<String, String> header = onNetworkNoticeListener.getHttpHeader();
                    // getHttpHeader must return a non-null map, since its entries are iterated
                    // directly.
                    for (Map.Entry<String, String> e : header.entrySet()) {
                        // addHeader appends, so a header already on the request gets a second
                        // value instead of being replaced.
                        builder.addHeader(e.getKey(), e.getValue());
                    }
                }
                request = builder.build();
                return chain.proceed(request);
            }
        }).build();
    }

    /**
     * Each call builds a new Retrofit and, unless the listener supplies one, a new client.
     */
    public Retrofit createRetrofit() {

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(getBaseURL())
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder.build();
    }

}
