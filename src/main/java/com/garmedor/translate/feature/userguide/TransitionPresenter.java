package com.garmedor.translate.feature.userguide;

import com.garmedor.translate.mvp.BasePresenter;

/**
 * Adds nothing to BasePresenter. TransitionActivity handles the language pick itself.
 */
class TransitionPresenter extends BasePresenter<TransitionView> {

    TransitionPresenter(TransitionView view) {
        super(view);
    }
}
