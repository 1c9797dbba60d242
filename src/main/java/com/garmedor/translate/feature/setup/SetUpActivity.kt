/*
 * Hosts the settings screen: on a first start it puts a SetupFragment into the main_fragment
 * container, then tints the status bar. Its presenter is a SetUpPresenter bound to this activity.
 * findViews and setListeners are empty here because the fragment owns every control.
 */
package com.garmedor.translate.feature.setup

import androidx.core.content.ContextCompat

import com.garmedor.translate.mvp.BaseActivityTemp
import com.garmedor.translate.statusbar.StatusBarUtils
import com.sljoy.translate.plus.R

class SetUpActivity : BaseActivityTemp<SetUpPresenter>(), SetUpView {
    override fun setupView() {
        // A recreated activity already has its restored fragment, so only a first start adds one.
        if (supportFragmentManager.findFragmentById(R.id.main_fragment) == null) supportFragmentManager.beginTransaction().apply {
            add(R.id.main_fragment, SetupFragment())
            commitAllowingStateLoss()
        }
        // The primary colour is applied only when setStatusBarDarkTheme reports that it succeeded.
        if (StatusBarUtils.setStatusBarDarkTheme(this, false)) {
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary))
        }

    }

    override fun findViews() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_setup
    }

    override fun setListeners() {


    }

    override fun createPresenter(): SetUpPresenter {
        return SetUpPresenter(this)
    }


}
