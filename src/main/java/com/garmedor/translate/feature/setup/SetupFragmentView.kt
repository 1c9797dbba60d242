/*
 * View contract for the settings fragment, declaring nothing beyond BaseView.
 */
package com.garmedor.translate.feature.setup

import com.garmedor.translate.mvp.BaseView

interface SetupFragmentView : BaseView
