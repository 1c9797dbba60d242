/*
 * Registers the network listener for the module "SmiMovie". init stores the caller's
 * OnMovieNetWorkListener, builds an OnNetworkNoticeListener and hands it to Network, where
 * observers and BaseRetrofitUtils using that module name find its base URL, client and error
 * routing. Token expiry, intercept and network errors go to the caller's listener, and business
 * errors become short toasts. The loading, full-response and paging callbacks do nothing. init
 * must run before any request for this module, since until then lookups find no listener.
 */
package com.garmedor.translate.service.trans;

import android.app.Activity;
import android.app.Application;

import com.garmedor.translate.TranslateApp;
import com.garmedor.translate.service.trans.interceptor.ApiRequestInterceptor;
import com.garmedor.translate.service.trans.interceptor.ApiResponseInterceptor;
import com.garmedor.translate.service.trans.interceptor.HeadInterceptor;
import com.garmedor.translate.utils.ToastUtils;
import com.garmedor.translatelib.config.ServerSetting;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class MovieNetwork {
    public static String SESSION_ID = "";
    /**
     * Set by init; interceptError reads this field, while the other forwarding methods use the
     * captured listener parameter, so reassigning it affects only intercept errors.
     */
    public static OnMovieNetWorkListener mOnMovieNetWorkListener;

    public interface OnMovieNetWorkListener {
        /**
         * 登录过期
         */
        void onTokenOutTime();

        /**
         * 业务拦截
         */
        void onInterceptError();

        /**
         * 网络异常
         */
        void onNetworkError(Throwable throwable);
    }

    /*模块对应相应的通知给出*/
    public static void init(Application application, OnMovieNetWorkListener listener) {
        mOnMovieNetWorkListener = listener;
        OnNetworkNoticeListener mNetworkNoticeListener = new OnNetworkNoticeListener() {
            /**
             * 提供 BaseUrl 给 retrofit使用
             */
            @Override
            public String getBaseURL() {
                return ServerSetting.resolve("http://movie-api.example/");
            }

            /**
             * @return 是否使用压缩
             */
            @Override
            public boolean isNeedGZip() {
                // Has no effect in BaseRetrofitUtils, because getOkHttpClient below returns a
                // client and gzip is added only to the default client.
                return true;
            }

            /**
             * @return 返回需要设置的http头
             */
            @Override
            public Map<String, String> getHttpHeader() {
                // Likewise unused there, since the header-copying interceptor is attached only to
                // the default client.
                return new HashMap<>();
            }

            @Override
            public OkHttpClient getOkHttpClient() {

                // Each call builds a new client with its own Cache object over the same directory.
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                //网络缓存目录，50MB
                File cacheFile = new File(DirManager.getNetWorkCacheDir(TranslateApp.instance));
                // 1024 * 1024 * 50 = 52,428,800 bytes, the 50 MB cap on the response cache.
                Cache cache = new Cache(cacheFile, 1024 * 1024 * 50);
                // Application interceptors run in the order added: header, then request, then
                // response interceptor.
                builder.addInterceptor(new HeadInterceptor());
                builder.addInterceptor(new ApiRequestInterceptor(application));
                builder.addInterceptor(new ApiResponseInterceptor(application));
                builder.cache(cache);

                //设置超时
                builder.connectTimeout(10, TimeUnit.SECONDS);
                builder.readTimeout(20, TimeUnit.SECONDS);
                builder.writeTimeout(20, TimeUnit.SECONDS);
                //错误重连
                builder.retryOnConnectionFailure(true);

                return builder.build();
            }

            /**
             * 网络异常回调
             */
            @Override
            public void onNetworkError(Throwable throwable) {
                listener.onNetworkError(throwable);
            }

            /**
             * 业务拦截异常处理
             */
            @Override
            public void interceptError() {
                mOnMovieNetWorkListener.onInterceptError();
            }

            /**
             * 业务异常错误
             */
            @Override
            public void onBusinessError(String errorCodeMsg) {
                // Business errors stop here as a short toast and are not forwarded to the caller's
                // listener.
                ToastUtils.showShortToast(errorCodeMsg);
            }

            /**
             * token 过期问题
             */
            @Override
            public void onTokenOutTime() {
                listener.onTokenOutTime();
            }

            // ---------------------  这部分是对页面的操作，不做处理

            @Override
            public void showLoading(Activity activity, String loadingTips, boolean isCanCancelAbleCancelable) {

            }


            @Override
            public void dismissLoading() {

            }

            @Override
            public void dealDataAllBack(BaseResponseInterface trueResponse) {

            }


            @Override
            public void generateNextPage(ListResponse listResponse, Object lastItem) {

            }


        };
        // Registered under the name getModuleName returns; BaseObserver and BaseRetrofitUtils
        // subclasses for this module must return the same string to find it.
        Network.getInstance().initNetworkNoticeListener(getModuleName(), mNetworkNoticeListener);
    }


    public static String getModuleName() {
        return "SmiMovie";
    }

}
