/*
 * Presenter for the language screen that only binds its view to BasePresenter.
 */
package com.garmedor.translate.feature.setup

import com.garmedor.translate.mvp.BasePresenter

class SetUpLangPresenter(view: SetUpLangView) : BasePresenter<SetUpLangView>(view)
