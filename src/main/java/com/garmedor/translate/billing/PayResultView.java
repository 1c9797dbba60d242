package com.garmedor.translate.billing;

import com.garmedor.translate.mvp.BaseView;

/**
 * The pay result screen as CheckPayPresenter drives it (finish: from BaseView).
 */
interface PayResultView extends BaseView {
}
