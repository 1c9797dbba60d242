package com.garmedor.translate.service.trans;

/**
 * The outcomes of one request, as BaseObserver reports them.
 */
public interface DataCallback<P> {

    void onCompleted(boolean isBreakBySourceData);

    void onNetError(Throwable e);

    void onBizError(P data);

    void onNullResponse();

    void onBizSuccess(P data);
}
