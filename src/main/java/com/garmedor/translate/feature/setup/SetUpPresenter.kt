/*
 * Presenter for the settings host activity that only binds its view to BasePresenter.
 */
package com.garmedor.translate.feature.setup

import com.garmedor.translate.mvp.BasePresenter

class SetUpPresenter(view: SetUpView) : BasePresenter<SetUpView>(view)
