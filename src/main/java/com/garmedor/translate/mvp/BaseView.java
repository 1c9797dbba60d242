package com.garmedor.translate.mvp;

import android.os.Bundle;

import com.garmedor.translate.feature.base.BaseAppCompatActivity;

/**
 * mvp model 中的view角色: what a presenter may ask of its activity or fragment.
 */
public interface BaseView {

    BaseAppCompatActivity getCurrentActivity();

    /**
     * The screen's arguments; never null.
     */
    Bundle getBundle();

    void finish();

    void showLoadingDialog(String message, boolean cancelable);

    void hideLoadingDialog();
}
