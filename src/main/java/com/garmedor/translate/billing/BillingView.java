/*
 * Billing screen contract that lets the presenter refresh the VIP login status.
 */
package com.garmedor.translate.billing;

import com.garmedor.translate.mvp.BaseView;

interface BillingView extends BaseView {

    void initLoginStatus();

}
