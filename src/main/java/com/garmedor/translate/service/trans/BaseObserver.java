/*
 * Base RxJava observer that routes each response to hooks and forwards UI and error notices to the
 * OnNetworkNoticeListener registered in Network under getModuleName(). onStart shows a loading
 * dialog if one was requested through openLoading or the tips constructors. onNext hides the
 * dialog and sends a null item to onNullResponse. Otherwise it passes the response to
 * dealDataAllBack, then picks onBizSuccess or onBizError from isRightCodeResponse. onError hides
 * the dialog, logs, calls onNetError and then onCompleted(true), while normal completion calls
 * onCompleted(false). Each listener lookup does nothing when no listener is registered.
 */
package com.garmedor.translate.service.trans;

import android.app.Activity;
import android.util.Log;

import io.reactivex.observers.DisposableObserver;

public abstract class BaseObserver<P extends BaseResponseInterface> extends DisposableObserver<P> implements DataCallback<P> {
    /**
     * Set only by openLoading; while it is false, showDialog and hideDialog do nothing.
     */
    private boolean isNeedShowDialog = false;
    private Activity mActivity;
    private boolean canCancel = true;
    private String loadingTips = "";

    public BaseObserver() {
    }

    public BaseObserver(String loadingTips) {
        this();
        // Passes a null Activity, so showLoading receives null unless openLoading is later called
        // with an Activity.
        this.openLoading(null, loadingTips, false);
    }

    public BaseObserver(String loadingTips,boolean canCancel) {
        this(loadingTips);
        // Assigned after this(loadingTips) because that constructor's openLoading call has already
        // set canCancel to false.
        this.canCancel = canCancel;
    }

    public abstract String getModuleName();

    /**
     * 通过模块名称，找到并获取网络对应的回调通知接口
     */
    private OnNetworkNoticeListener getOnNetworkNoticeListener() {
        // Looked up on each call rather than cached, so a listener registered after construction
        // is still found.
        return Network.getInstance().getOnNetworkNoticeListener(getModuleName());
    }

    //关闭 Loading 对话框
    public void hideDialog() {
        if (isNeedShowDialog) {
            OnNetworkNoticeListener onNetworkNoticeListener = getOnNetworkNoticeListener();
            if (null != onNetworkNoticeListener) {
                onNetworkNoticeListener.dismissLoading();
            }
        }
    }

    /**
     * 网络请求后，会有一个当前任务结束的操作
     */
    @Override
    public void onComplete() {
        onCompleted(false);
    }

    @Override
    public void onCompleted(boolean isBreakBySourceData) {

    }

    /**
     * 网络请求失败 Throwable可以详细解析出各类异常
     */
    @Override
    public void onError(Throwable e) {
        hideDialog();
        Log.e("BaseObserver", "HTTP ERROR:", e);
        // 向外部通知网络错误
        onNetError(e);
        // 以出错结束
        onCompleted(true);
    }


    @Override
    public void onNetError(Throwable e) {
        OnNetworkNoticeListener onNetworkNoticeListener = getOnNetworkNoticeListener();
        if (null != onNetworkNoticeListener) {
            onNetworkNoticeListener.onNetworkError(e);
        }
    }

    /**
     * 网络事务成功，业务失败回调
     */
    @Override
    public void onBizError(P data) {
        //Token过期,需要重新登录获取新 token
        if (data.isTokenOutTime()) {
            OnNetworkNoticeListener onNetworkNoticeListener = getOnNetworkNoticeListener();
            if (null != onNetworkNoticeListener) {
                onNetworkNoticeListener.onTokenOutTime();
            }
        } else if (data.isInterceptErrorCode()) {
            OnNetworkNoticeListener onNetworkNoticeListener = getOnNetworkNoticeListener();
            if (null != onNetworkNoticeListener) {
                onNetworkNoticeListener.interceptError();
            }
        } else {
            // Reached only when the token has not expired and the code is not an intercept code.
            toastBizError(data);
        }
    }

    /**
     * 网络事务成功，业务失败自动提示
     */
    public void toastBizError(P data) {
        OnNetworkNoticeListener onNetworkNoticeListener = getOnNetworkNoticeListener();
        if (null != onNetworkNoticeListener) {
            onNetworkNoticeListener.onBusinessError(data.getErrorCodeMsg());
        }
    }

    @Override
    public void onNullResponse() {
        // A null item is reported as a network error wrapping an IllegalArgumentException;
        // onCompleted is not called on this path.
        onNetError(new IllegalArgumentException("response is null"));
    }

    /**
     * 网络成功，业务也成功
     */
    @Override
    public void onBizSuccess(P data) {

    }

    @Override
    public final void onNext(P data) {
        // Hiding comes first, so the dialog closes even when the item is null.
        hideDialog();
        if (null == data) {
            onNullResponse();
            return;
        }

        OnNetworkNoticeListener onNetworkNoticeListener = getOnNetworkNoticeListener();
        if (null != onNetworkNoticeListener) {
            // Every non-null response reaches the listener before the success or error dispatch,
            // whatever its code.
            onNetworkNoticeListener.dealDataAllBack(data);
        }
        if (data.isRightCodeResponse()) {
            onBizSuccess(data);
        } else {
            onBizError(data);
        }

    }

    @Override
    public void onStart() {
        // DisposableObserver.onStart runs on subscription, before any item, so the dialog appears
        // as the request begins.
        super.onStart();
        showDialog();
    }

    /**
     * 设置 Loading 对话框
     *
     * @param activity      当前的 Activity
     * @param loadingTips   Loading 的描述
     * @param isCanCancelAble 对话框是否可以取消
     */
    public void openLoading(Activity activity, String loadingTips, boolean isCanCancelAble) {
        isNeedShowDialog = true;
        this.loadingTips = loadingTips;
        canCancel = isCanCancelAble;
        this.mActivity = activity;
    }


    public void showDialog() {
        if (isNeedShowDialog) {
            OnNetworkNoticeListener onNetworkNoticeListener = getOnNetworkNoticeListener();
            if (null != onNetworkNoticeListener) {
                onNetworkNoticeListener.showLoading(mActivity, loadingTips, canCancel);
            }
        }
    }

    public abstract void setData(P p);
}
