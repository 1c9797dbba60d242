/*
 * Each public method builds the Retrofit service from createRetrofit, turns its request bean into
 * a field map with HttpUtils.requestParameter, and passes the resulting Observable, the caller's
 * CompositeDisposable and the observer to HttpUtils.request. The caller supplies the disposable
 * set and the observer for every call. The module name ties this class to the same module that
 * MovieBeanObserver reports to.
 */
package com.garmedor.translate.service.trans;

import com.garmedor.translate.service.trans.model.LoginUser;
import com.garmedor.translate.service.trans.model.User;
import com.garmedor.translate.service.trans.request.CheckPayRequest;
import com.garmedor.translate.service.trans.request.GetUinfoRequest;
import com.garmedor.translate.service.trans.request.OAuthLoginRequest;
import com.garmedor.translate.service.trans.response.CheckPayStatusBean;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The movie-api calls of the app (module "SmiMovie", base URL from MovieNetwork): each request bean
 * goes as form fields, the reply reaches the observer on the main thread.
 */
public class TransServiceImpl extends BaseRetrofitUtils {

    /**
     * Paths are relative to the module's base URL; each endpoint posts its fields form-encoded and
     * answers in the MovieBaseResponse envelope with the endpoint's bean as data.
     */
    interface TransService {
        @FormUrlEncoded
        @POST("user/uinfo")
        Observable<MovieBaseResponse<User>> getUinfo(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("pay/check")
        Observable<MovieBaseResponse<CheckPayStatusBean>> checkPay(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("user/oauthlogin")
        Observable<MovieBaseResponse<LoginUser>> oAuthLogin(@FieldMap Map<String, String> params);
    }

    /**
     * MovieBeanObserver returns the same name, so a request and its observer reach the same
     * registered module.
     */
    @Override
    protected String getModuleName() {
        return MovieNetwork.getModuleName();
    }

    private TransService service() {
        // A new service proxy is created for every request; this class caches none.
        return createRetrofit().create(TransService.class);
    }

    public void getUinfo(CompositeDisposable disposables, GetUinfoRequest request, MovieBeanObserver<User> observer) {
        HttpUtils.request(service().getUinfo(HttpUtils.requestParameter(request)), disposables, observer);
    }

    /**
     * The observer receives the CheckPayStatusBean taken from the reply's data.
     */
    public void checkPay(CompositeDisposable disposables, CheckPayRequest request, MovieBeanObserver<CheckPayStatusBean> observer) {
        HttpUtils.request(service().checkPay(HttpUtils.requestParameter(request)), disposables, observer);
    }

    public void oAuthLogin(CompositeDisposable disposables, OAuthLoginRequest request, MovieBeanObserver<LoginUser> observer) {
        HttpUtils.request(service().oAuthLogin(HttpUtils.requestParameter(request)), disposables, observer);
    }
}
