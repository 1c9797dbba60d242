package com.garmedor.translate.service.trans;

import android.app.Activity;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * What a network module (registered in Network under its name) gives to the requests of that module
 * and how it is told about their outcomes.
 */
public interface OnNetworkNoticeListener {

    String getBaseURL();

    boolean isNeedGZip();

    Map<String, String> getHttpHeader();

    /**
     * A client to use as it is, or null for BaseRetrofitUtils' own.
     */
    OkHttpClient getOkHttpClient();

    void onNetworkError(Throwable throwable);

    void interceptError();

    void onBusinessError(String errorCodeMsg);

    void onTokenOutTime();

    void showLoading(Activity activity, String loadingTips, boolean isCanCancelAble);

    void dismissLoading();

    void dealDataAllBack(BaseResponseInterface trueResponse);

    void generateNextPage(ListResponse listResponse, Object lastItem);
}
