/*
 * Base activity for the view role of the MVP pattern. Its final onCreate fixes the startup order:
 * the prepare hook, the framework onCreate, presenter creation, the layout, status bar styling,
 * then init. Init forwards onCreate to the presenter before the subclass finds, sets up and wires
 * its views. Later lifecycle events go to the presenter after the framework call, and loading
 * dialogs go through the shared LoadingManager.
 */
package com.garmedor.translate.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.garmedor.translate.feature.base.BaseAppCompatActivity;
import com.garmedor.translate.mvp.lifecycle.LifecycleCallbacks;
import com.garmedor.translate.statusbar.StatusBarUtils;
import com.sljoy.translate.plus.R;

/**
 * mvp model 中的view角色
 */
public abstract class BaseActivityTemp<P extends LifecycleCallbacks>
        extends BaseAppCompatActivity implements BaseView {

    private LoadingView2 mLoadingView;
    /**
     * Set by initPresenter in onCreate, or lazily by getPresenter. It is volatile so the unlocked
     * null check in getPresenter sees a fully assigned reference.
     */
    private volatile P presenter;
    private final Object synObj = new Object();

    private void initPresenter() {
        presenter = createPresenter();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public Bundle getBundle() {
        // Returns the intent extras, or a new empty Bundle when there are none, so callers need no
        // null check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            return bundle;
        else
            return new Bundle();
    }

    public LoadingView2 getLoadingView() {
        return mLoadingView;
    }

    public P getPresenter() {
        // Double-checked creation under synObj. If this runs before onCreate, the instance made
        // here is replaced when initPresenter assigns a new one.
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
            // Gives layout_top_view the status bar height as a spacer. The LayoutParams type has
            // to match the parent, so a parent that is neither a RelativeLayout nor a LinearLayout
            // leaves the view untouched. Any exception is only printed.
            View view = findViewById(R.id.layout_top_view);
            if (view != null) {
                if (view.getParent() instanceof RelativeLayout) {
                    view.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(this)));
                } else if (view.getParent() instanceof LinearLayout) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(this)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    protected final void init(Bundle savedInstanceState) {
        // For a BasePresenter this runs initDataBeforeView, so presenter data setup comes before
        // the views are bound. The Bundle overload of setupView runs before the one with no
        // arguments.
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
        }
        findViews();
        setupView(savedInstanceState);
        setupView();
        setListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null)
            presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // onCreatePrepare runs before super.onCreate. The status bar is styled after
        // setContentView, so its top view can be found. The presenter exists before init forwards
        // onCreate to it.
        onCreatePrepare(savedInstanceState);
        super.onCreate(savedInstanceState);
        initPresenter();
        setContentView(getLayoutResId());
        setTitleBarModel();
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // For a BasePresenter this clears its disposables, after the framework has destroyed
            // the activity.
            presenter.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (presenter != null) {
            presenter.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Runs before super.onCreate and before any presenter exists. Calling getPresenter here would
     * build a presenter that initPresenter then replaces.
     */
    protected void onCreatePrepare(Bundle savedInstanceState) {
    }

    public void setLoadingView(LoadingView2 loadingView) {
        mLoadingView = loadingView;
    }

    public void setTitleBarModel() {
        // Transparent mode calls setTransparent and then sizes the top spacer view with
        // imitateStatusBar. Otherwise the root view is set to fit system windows.
        if (isTransparentStatusBar()) {
            StatusBarUtils.setTransparent(this);
            imitateStatusBar();
        } else {
            StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        }

        boolean isDarkThemeSet = StatusBarUtils.setStatusBarDarkTheme(this, true);
        // If setStatusBarDarkTheme returns false, the bar gets ARGB 0x55000000, which is black at
        // alpha 85 of 255, instead of the statusBarColor resource.
        if (!isDarkThemeSet) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);//半透明
        } else {
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.statusBarColor));
        }
    }

    /**
     * 显示 Dialog
     */
    @Override
    public void showLoadingDialog(String message, boolean cancelable) {
        // LoadingManager holds one dialog for the whole app, so this first dismisses any dialog it
        // holds, even one opened by another screen.
        hideLoadingDialog();
        LoadingManager.getInstance().show(this, cancelable, message);
    }

    /**
     * Same flow with a title. The title only appears when message is non-empty, as
     * LoadingDialog.Builder.build decides.
     */
    public void showLoadingDialog(String message, String title, boolean cancelable) {
        hideLoadingDialog();
        LoadingManager.getInstance().showWithTitle(this, cancelable, message, title);
    }

    @Override
    public BaseAppCompatActivity getCurrentActivity() {
        return this;
    }


    /**
     * 构建 view
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * 构建 presenter
     */
    protected abstract P createPresenter();

    /**
     * 赋值 view
     */
    protected abstract void findViews();

    /**
     * 装饰 view
     */
    protected void setupView(Bundle savedInstanceState) {
    }

    /**
     * 装饰 view
     */
    protected abstract void setupView();

    /**
     * 设置监听 view
     */
    protected abstract void setListeners();

    /**
     * 是否使用透明状态栏
     */
    public boolean isTransparentStatusBar() {
        // The default false selects the fits-system-windows branch in setTitleBarModel. Return
        // true to get the transparent bar.
        return false;
    }

}
