/*
 * Asks the backend to verify a purchase whose details the hosting activity received as intent
 * extras, and closes the screen when the reported status is a successful payment. checkPayStatus
 * reads protype, skuId, purchaseToken and orderId from the current activity's intent and builds a
 * CheckPayRequest. It registers the call with the presenter's shared composite disposable, so the
 * request is tied to the presenter's lifecycle.
 */
package com.garmedor.translate.billing;

import com.garmedor.translate.mvp.BasePresenter;
import com.garmedor.translate.service.LoginStateTracker;
import com.garmedor.translate.service.prefs.SpUtils;
import com.garmedor.translate.service.trans.MovieBaseResponse;
import com.garmedor.translate.service.trans.MovieBeanObserver;
import com.garmedor.translate.service.trans.TransServiceImpl;
import com.garmedor.translate.service.trans.request.CheckPayRequest;
import com.garmedor.translate.service.trans.response.CheckPayStatusBean;

import org.jetbrains.annotations.NotNull;

class CheckPayPresenter extends BasePresenter<PayResultView> {
    public CheckPayPresenter(PayResultView v) {
        super(v);
    }

    public void checkPayStatus() {
        // protype defaults to 0 when the extra is absent; missing string extras come back null and
        // are passed on as they are.
        int protype = getCurrentActivity().getIntent().getIntExtra("protype", 0);
        String skuId = getCurrentActivity().getIntent().getStringExtra("skuId");
        String purchaseToken = getCurrentActivity().getIntent().getStringExtra("purchaseToken");
        String orderId = getCurrentActivity().getIntent().getStringExtra("orderId");

        new TransServiceImpl().checkPay(mCompositeDisposable, new CheckPayRequest(protype, skuId, purchaseToken, orderId), new MovieBeanObserver<CheckPayStatusBean>() {
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<CheckPayStatusBean> response, @NotNull CheckPayStatusBean data) {
                super.onBusinessSuccess(response, data);
                LoginStateTracker.getInstance().setLoggedIn(false);
                if (data.getPstatus() == CheckPayStatusBean.SUCCESS_PAY) {
                    view.finish();
                }
                // The key_pay_report flag is cleared on every business success, whether or not the
                // status was a successful payment.
                SpUtils.saveBoolean(getCurrentActivity(), "key_pay_report", Boolean.valueOf(false));
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            @Override
            public void onBizError(MovieBaseResponse<CheckPayStatusBean> response) {
                super.onBizError(response);
            }
        });
    }
}
