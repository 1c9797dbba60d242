/*
 * Base presenter for the MVP pattern. It keeps the view, the view's activity and two RxJava
 * CompositeDisposables. The final onCreate becomes the initDataBeforeView hook, and onDestroy
 * clears both composites. The other lifecycle callbacks do nothing by default.
 */
package com.garmedor.translate.mvp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.garmedor.translate.feature.base.BaseAppCompatActivity;
import com.garmedor.translate.mvp.lifecycle.LifecycleCallbacks;

/**
 * mvp model 中的presenter 角色
 */
public abstract class BasePresenter<V extends BaseView> implements LifecycleCallbacks {

    protected final V view;
    /**
     * 在 onDestroy 时统一解绑
     */
    protected io.reactivex.disposables.CompositeDisposable mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    protected io.reactivex.disposables.CompositeDisposable mCompositeDisposableCache = new io.reactivex.disposables.CompositeDisposable();
    public StringBuilder mPage = new StringBuilder();
    private BaseAppCompatActivity activity;

    public BasePresenter(V view) {
        this.view = view;
        // A fragment view may return null here before it is attached. getCurrentActivity asks the
        // view again while the cached value is null.
        this.activity = view.getCurrentActivity();
    }

    /**
     * 添加一个订阅
     */
    public void addDisposable(io.reactivex.disposables.Disposable subscription) {
        mCompositeDisposable.add(subscription);
    }

    public io.reactivex.disposables.CompositeDisposable getCompositeSubscription() {
        return mCompositeDisposable;
    }

    @NonNull
    public BaseAppCompatActivity getCurrentActivity() {
        if (activity == null)
            activity = view.getCurrentActivity();
        return activity;
    }

    public V getView() {
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is not passed on. The hook runs when the view's init forwards
        // onCreate, before the view binds its widgets.
        initDataBeforeView();
    }

    /**
     * Call by activity or fragment onDestroy()
     * 做一些资源解绑操作
     */
    @Override
    public void onDestroy() {
        unSubscribe();
    }

    /**
     * 资源解绑操作
     */
    public void unSubscribe() {
        // clear disposes every added Disposable but leaves the composites usable, so later
        // addDisposable calls still work. dispose would instead make them dispose anything added
        // afterwards.
        if (null != mCompositeDisposable)
            mCompositeDisposable.clear();
        if (null != mCompositeDisposableCache)
            mCompositeDisposableCache.clear();

    }

    protected void initDataBeforeView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

}
