/*
 * Fragment counterpart of the MVP view base. onCreate creates the presenter, and onCreateView
 * inflates the layout and registers a one-shot global layout listener that marks layout as
 * finished and drains the queued OnLayoutFinishListeners. onViewCreated either runs init at once
 * or, in lazy mode, leaves it to the first visible hint. Lifecycle events reach the presenter
 * through getPresenter, and loading dialogs use the shared LoadingManager with the host activity.
 */
package com.garmedor.translate.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garmedor.translate.feature.base.BaseAppCompatActivity;
import com.garmedor.translate.mvp.lifecycle.LifecycleCallbacks;
import com.garmedor.translate.statusbar.StatusBarUtils;
import com.sljoy.translate.plus.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentTemp<P extends LifecycleCallbacks>
        extends Fragment implements BaseView {

    /**
     * Root view from inflateView. imitateStatusBar searches it, and setUserVisibleHint uses it to
     * tell whether the view exists yet.
     */
    protected View view;

    /**
     * isLazyLoad selects deferred init. isLoaded is set whenever init is called from onViewCreated
     * or a visible hint, and lazy mode checks it so init runs once.
     */
    private volatile boolean isLazyLoad;
    private volatile boolean isLoaded;
    private LoadingView2 mLoadingView;

    /**
     * Evaluated at construction, when the fragment is not yet attached and getActivity() returns
     * null; onAttach and getCurrentActivity fill it in later. The host must be a
     * BaseAppCompatActivity, or the cast throws ClassCastException.
     */
    private BaseAppCompatActivity activity = (BaseAppCompatActivity) this.getActivity();
    private final Object synObj = new Object();
    private volatile P presenter;


    private boolean isLayoutFinish = false;
    /**
     * Listeners added before the first layout wait here. The layout listener calls them and clears
     * the list, and onDestroy drops any still waiting.
     */
    private List<OnLayoutFinishListener> mOnLayoutFinishListenerList = new ArrayList<>();

    private void initPresenter() {
        presenter = createPresenter();
    }


    /**
     * 布局完成后回调，已完成时立即回调
     */
    public void addOnLayoutFinishListener(OnLayoutFinishListener listener) {
        if (listener == null) return;
        if (isLayoutFinish()) {
            listener.onLayoutFinish();
        } else {
            mOnLayoutFinishListenerList.add(listener);
        }
    }

    @Override
    public void finish() {
        // Finishes the host activity, not just this fragment.
        this.getCurrentActivity().finish();
    }

    @Override
    public Bundle getBundle() {
        // Returns the fragment arguments, or a new empty Bundle when none were set.
        if (this.getArguments() == null)
            return new Bundle();
        else
            return this.getArguments();
    }

    @Override
    public BaseAppCompatActivity getCurrentActivity() {
        if (activity == null)
            activity = (BaseAppCompatActivity) this.getActivity();
        return activity;
    }

    public LoadingView2 getLoadingView() {
        return mLoadingView;
    }

    public P getPresenter() {
        // Double-checked creation under synObj. The lifecycle overrides below call this, so each
        // of them creates a presenter if none exists yet.
        if (null == presenter) {
            synchronized (synObj) {
                if (null == presenter)
                    presenter = createPresenter();
            }
        }
        return presenter;
    }

    /**
     * 隐藏 Dialog
     */
    @Override
    public void hideLoadingDialog() {
        LoadingManager.getInstance().dismiss();
    }

    /**
     * 模拟虚拟的状态栏
     */
    public void imitateStatusBar() {
        try {
            // Same spacer sizing as the activity version. It searches the fragment's own view and
            // uses the cached activity for the status bar height. Any exception is only printed.
            if (view != null) {
                View dc_top_bar_view = view.findViewById(R.id.layout_top_view);
                if (dc_top_bar_view != null) {
                    if (dc_top_bar_view.getParent() instanceof RelativeLayout) {
                        dc_top_bar_view.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(activity)));
                    } else if (dc_top_bar_view.getParent() instanceof LinearLayout) {
                        dc_top_bar_view.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(activity)));
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //override if necessary
        view = inflater.inflate(getLayoutResId(), null);
        ViewTreeObserver observer = view.getViewTreeObserver();
        // Fires on the first global layout and removes itself so it runs once. It sets
        // isLayoutFinish, so later addOnLayoutFinishListener calls run at once, then calls and
        // clears the queued listeners.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                isLayoutFinish = true;
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                for (OnLayoutFinishListener onLayoutFinishListener : mOnLayoutFinishListenerList) {
                    onLayoutFinishListener.onLayoutFinish();
                }
                mOnLayoutFinishListenerList.clear();
            }
        });
        return view;
    }

    protected final void init(Bundle savedInstanceState) {
        // For a BasePresenter this runs initDataBeforeView before findViews. savedInstanceState is
        // null when init comes from setUserVisibleHint.
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
        }
        findViews();
        setupViews();
        setListeners();
    }

    public boolean isLayoutFinish() {
        return isLayoutFinish;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        P presenter = getPresenter();
        if (presenter != null)
            presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Caches the host as soon as the fragment is attached, replacing the null captured at
        // construction.
        activity = (BaseAppCompatActivity) this.getActivity();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // onCreatePrepare runs before super.onCreate. The presenter is created after it and before
        // onCreateView.
        onCreatePrepare(savedInstanceState);
        super.onCreate(savedInstanceState);
        initPresenter();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops listeners still waiting for a layout, so they never fire after destroy.
        mOnLayoutFinishListenerList.clear();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected void onNavLeftClick(View v) {
        // Finishes the host only when the clicked view is visible; a hidden view does nothing.
        if (v.getVisibility() == View.VISIBLE) {
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In lazy mode init is left to setUserVisibleHint, unless the fragment is already visible
        // (its hint came before its view) and not yet loaded.
        if (isLazyLoad && (isLoaded || !getUserVisibleHint()))
            return;
        // With lazy mode off, init runs on every onViewCreated, including a view rebuilt after
        // onDestroyView. With lazy mode on and isLoaded already true, a rebuilt view is not
        // initialized again.
        isLoaded = true;
        init(savedInstanceState);
    }

    /**
     * 是否延迟到可见时再初始化
     */
    public void setIsLazyLoad(boolean lazyLoad) {
        // Has to be called before onViewCreated to affect it, for example right after constructing
        // the fragment.
        isLazyLoad = lazyLoad;
    }

    public void setLoadingView(LoadingView2 loadingView) {
        mLoadingView = loadingView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //判断fragment是否可见

        if (!isVisibleToUser)
            return;
        // Lazy init runs at most once, on the first visible hint after the view exists. A hint
        // that arrives before onCreateView is acted on in onViewCreated. savedInstanceState is
        // passed as null.
        if (isLazyLoad && view != null) {
            if (!isLoaded) {
                init(null);
            }
            // Later visible hints find isLoaded true and do nothing.
            isLoaded = true;
        }
    }

    /**
     * 显示 Dialog
     */
    @Override
    public void showLoadingDialog(String message, boolean cancelable) {
        hideLoadingDialog();
        // Uses getActivity() at call time rather than the cached field.
        LoadingManager.getInstance().show(getActivity(), cancelable, message);
    }

    public void showLoadingDialog(String message, String title, boolean cancelable) {
        hideLoadingDialog();
        LoadingManager.getInstance().showWithTitle(getActivity(), cancelable, message, title);
    }

    /**
     * 构建 view
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * 构建 presenter
     */
    @NonNull
    protected abstract P createPresenter();

    /**
     * 赋值 view
     */
    protected abstract void findViews();

    /**
     * onCreate 之前调用
     */
    protected void onCreatePrepare(Bundle savedInstanceState) {

    }

    /**
     * 设置监听 view
     */
    protected abstract void setListeners();

    /**
     * 装饰 view
     */
    protected abstract void setupViews();

    //布局完成回调
    public interface OnLayoutFinishListener {
        /**
         * Called once, after the first global layout of the fragment view, or at once if that
         * layout already happened.
         */
        void onLayoutFinish();
    }
}
