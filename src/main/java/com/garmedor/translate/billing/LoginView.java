package com.garmedor.translate.billing;

import com.garmedor.translate.mvp.BaseView;

/**
 * The sign-in screen as SocialLoginPresenter drives it (loading dialog, finish: from BaseView).
 */
interface LoginView extends BaseView {
}
