/*
 * View contract for the settings host activity, declaring nothing beyond BaseView.
 */
package com.garmedor.translate.feature.setup

import com.garmedor.translate.mvp.BaseView

interface SetUpView : BaseView
