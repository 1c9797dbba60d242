/*
 * Narrows the base observer's callbacks into two outcomes for subclasses. A successful response
 * from which getBean extracts a non-null bean goes to onBusinessSuccess. Every other path ends in
 * onAllNotBusinessCondition: a transport error, a business error, or a success whose bean is null.
 * Subclasses supply getBean and override those two hooks.
 */
package com.garmedor.translate.service.trans;

import org.jetbrains.annotations.NotNull;

public abstract class BaseBeanObserver<T, P extends BaseResponseInterface> extends BaseObserver<P> {

    @Override
    public void setData(P p) {
    }

    /**
     * 业务成功
     * 请求结果解析出来的数据为空
     * 不在这方法做事，会做两次不同的 UI操作
     */
    public void onBusinessSuccessEmptyResult(@NotNull P response) {
        onAllNotBusinessCondition();
    }

    /**
     * step 0 ：
     * 没有经过http
     */
    @Override
    public void onError(Throwable e) {
        // The base call first hides the loading dialog, reports the network error and signals
        // completion; the subclass hook runs last.
        super.onError(e);
        onAllNotBusinessCondition();
    }

    /**
     * step 2 ：
     * 网络请求成功，但是业务条件不符合
     */
    @Override
    public void onBizError(P data) {
        // The base call still handles token expiry, intercept codes or the error toast before the
        // hook runs.
        super.onBizError(data);
        onAllNotBusinessCondition();
    }

    /**
     * step 3 ：
     * 通过http，同时业务合格
     */
    @Override
    public void onBizSuccess(P data) {
        super.onBizSuccess(data);
        T t = getBean(data);
        // A null bean counts as an empty success, and by default that also funnels into
        // onAllNotBusinessCondition.
        if (t == null) {
            onBusinessSuccessEmptyResult(data);
        } else {
            onBusinessSuccess(data, t);
        }
    }

    /**
     * 网络条件不满足
     * 网络请求失败
     * http请求成功但是业务条件不满足
     */
    public void onAllNotBusinessCondition() {
    }

    /**
     * 业务成功
     */
    public void onBusinessSuccess(@NotNull P data, @NotNull T t) {
    }

    protected abstract T getBean(P data);

}
