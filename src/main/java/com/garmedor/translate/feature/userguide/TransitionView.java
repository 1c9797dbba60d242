/*
 * Marks the view contract for TransitionActivity's presenter; it adds nothing to BaseView.
 */
package com.garmedor.translate.feature.userguide;

import com.garmedor.translate.mvp.BaseView;

interface TransitionView extends BaseView {
}
