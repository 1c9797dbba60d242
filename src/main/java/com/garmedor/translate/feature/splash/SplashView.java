package com.garmedor.translate.feature.splash;

import com.garmedor.translate.mvp.BaseView;

/**
 * Contract from SplashPresenter to SplashActivity. It adds nothing beyond BaseView.
 */
interface SplashView extends BaseView {
}
