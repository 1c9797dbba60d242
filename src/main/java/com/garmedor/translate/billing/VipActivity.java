/*
 * Shows the membership purchase screen, with four plan tiles, a subscribe button, a subscription
 * notice link and a customer service link, all routed through one click handler. Tapping a tile
 * records the choice in payType and repaints every tile's background and tick so exactly one looks
 * selected. Subscribe requires a saved open id, otherwise LoginActivity opens. With one, it either
 * starts a purchase flow for the chosen product or checks for a pending payment, then logs an
 * analytics event with the plan type, price and open id. On setup the billing presenter connects
 * and checks for pending payments before any tap.
 */
package com.garmedor.translate.billing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flurry.android.FlurryAgent;
import com.garmedor.translate.feature.webview.KotlinWebViewActivity;
import com.garmedor.translate.mvp.BaseActivityTemp;
import com.garmedor.translate.service.prefs.SpUtils;
import com.garmedor.translate.statusbar.StatusBarUtils;
import com.sljoy.translate.plus.R;
import com.zk.libthirdsdk.utils.Logger;
import com.zk.libthirdsdk.utils.PrefUtil;

import java.util.HashMap;
import java.util.Map;

public class VipActivity extends BaseActivityTemp<BillingPresenter> implements BillingView, View.OnClickListener {
    private static String TAG = VipActivity.class.getSimpleName();
    private TextView button_subscribe;
    private LinearLayout ll_subscribe;
    private TextView tv_vip_sub_notice;
    private ImageView tv_customer_service;
    private RelativeLayout ll_subscribe_month;
    private RelativeLayout ll_subscribe_quarter;
    private RelativeLayout ll_subscribe_year;
    private RelativeLayout ll_subscribe_onetime;
    private ImageView iv_sel_year;
    private ImageView iv_sel_month;
    private ImageView iv_sel_onetime;
    private ImageView iv_sel_6month;
    private TextView tv_sub_prompt;
    // 1 = month, 2 = six months, 3 = year, 4 = one-time purchase
    private int payType = 3;
    /**
     * Price label for the analytics event; it is assigned only in the purchase-flow branch, so
     * after a pending-payment check it keeps the previous value, or null on the first tap.
     */
    private String money;
    private TextView tv_vip_sub_notice_text;

    /**
     * The map is reused across taps, so a type of One-time stays until the next subscribe tap
     * resets it to subs.
     */
    private Map<String, String> params = new HashMap<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_vip_news;
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {

    }

    /**
     * Wires views and click listeners; it is called from setupView, and onClick depends on it
     * because it compares the clicked id against the fields assigned here.
     */
    private void initView() {
        ImageView tv_back = findViewById(R.id.common_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button_subscribe = findViewById(R.id.button_subscribe);
        button_subscribe.setOnClickListener(this);
        ll_subscribe = findViewById(R.id.ll_subscribe);
        tv_customer_service = findViewById(R.id.tv_customer_service);
        tv_customer_service.setOnClickListener(this);
        tv_vip_sub_notice = findViewById(R.id.tv_vip_sub_notice);
        tv_vip_sub_notice.setOnClickListener(this);
        ll_subscribe_month = findViewById(R.id.ll_subscribe_month);
        ll_subscribe_month.setOnClickListener(this);
        ll_subscribe_quarter = findViewById(R.id.ll_subscribe_quarter);
        ll_subscribe_quarter.setOnClickListener(this);
        ll_subscribe_year = findViewById(R.id.ll_subscribe_year);
        ll_subscribe_year.setOnClickListener(this);
        iv_sel_year = findViewById(R.id.iv_sel_year);
        iv_sel_6month = findViewById(R.id.iv_sel_6month);
        iv_sel_month = findViewById(R.id.iv_sel_month);
        tv_sub_prompt = findViewById(R.id.tv_sub_prompt);
        ll_subscribe_onetime = findViewById(R.id.ll_subscribe_onetime);
        iv_sel_onetime = findViewById(R.id.iv_sel_onetime);
        ll_subscribe_onetime.setOnClickListener(this);

        // The notice text view gets no listener; initLoginStatus rewrites its text.
        tv_vip_sub_notice_text = findViewById(R.id.tv_vip_sub_notice_text);

    }

    @Override
    public boolean isTransparentStatusBar() {
        // The status bar is declared transparent, so the top bar is padded by the status bar
        // height to keep content from being drawn beneath it; a layout without layout_top_view
        // gets no padding.
        View topView = findViewById(R.id.layout_top_view);
        if (topView != null) {
            topView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == button_subscribe.getId()) {
            // An empty or missing open id counts as not signed in: the login screen opens, and no
            // purchase or analytics event happens.
            if (TextUtils.isEmpty(PrefUtil.getString(this, PrefUtil.KEY_USER_OPEN_ID))) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                params.put("type", "subs");
                // key_google_pay_st defaults to true, so the purchase flow runs unless that flag
                // was saved as false, in which case only a pending-payment check happens.
                if (SpUtils.getBoolean2(this, "key_google_pay_st", true)) {
                    // Example: after the six-month tile is tapped, payType is 2, so SIX_MONTH is
                    // launched and money is $29.99; payType 3 and any unmatched value fall to the
                    // final else and buy YEAR at $35.99.
                    if (payType == 1) {
                        getPresenter().launchPurchaseFlow(ProductType.MONTH);
                        money = "$7.99";
                    } else if (payType == 2) {
                        getPresenter().launchPurchaseFlow(ProductType.SIX_MONTH);
                        money = "$29.99";
                    } else if (payType == 4) {
                        getPresenter().launchPurchaseFlow(ProductType.ONE_TIME);
                        money = "$49.99";
                        // The one-time product is the only branch that overrides the type sent to
                        // analytics.
                        params.put("type", "One-time");
                    } else {
                        getPresenter().launchPurchaseFlow(ProductType.YEAR);
                        money = "$35.99";
                    }
                } else {
                    getPresenter().checkPendingPayment();
                }
                params.put("money", money);
                params.put("openId", PrefUtil.getString(getApplicationContext(), PrefUtil.KEY_USER_OPEN_ID));
                FlurryAgent.logEvent("apptrans_46", params);
            }
        } else if (v.getId() == ll_subscribe_month.getId()) {
            // Each tile branch sets payType and repaints all four tiles and ticks, keeping the
            // visible selection in step with payType; the quarter tile maps to the six-month plan,
            // 2.
            payType = 1;
            ll_subscribe_month.setBackgroundResource(R.drawable.bg_member_selector);
            ll_subscribe_quarter.setBackgroundResource(R.drawable.bg_member_not_selector);
            ll_subscribe_year.setBackgroundResource(R.drawable.bg_member_not_selector);
            ll_subscribe_onetime.setBackgroundResource(R.drawable.bg_member_not_selector);
            iv_sel_month.setImageResource(R.drawable.icon_tick);
            iv_sel_6month.setImageResource(R.drawable.icon_member_unselect);
            iv_sel_year.setImageResource(R.drawable.icon_member_unselect);
            iv_sel_onetime.setImageResource(R.drawable.icon_member_unselect);
            tv_sub_prompt.setText(getString(R.string.text_sub_month_prompt));
        } else if (v.getId() == ll_subscribe_quarter.getId()) {
            payType = 2;
            ll_subscribe_month.setBackgroundResource(R.drawable.bg_member_not_selector);
            ll_subscribe_quarter.setBackgroundResource(R.drawable.bg_member_selector);
            ll_subscribe_year.setBackgroundResource(R.drawable.bg_member_not_selector);
            ll_subscribe_onetime.setBackgroundResource(R.drawable.bg_member_not_selector);
            iv_sel_month.setImageResource(R.drawable.icon_member_unselect);
            iv_sel_6month.setImageResource(R.drawable.icon_tick);
            iv_sel_year.setImageResource(R.drawable.icon_member_unselect);
            iv_sel_onetime.setImageResource(R.drawable.icon_member_unselect);
            tv_sub_prompt.setText(getString(R.string.text_sub_six_month_prompt));
        } else if (v.getId() == ll_subscribe_year.getId()) {
            payType = 3;
            ll_subscribe_month.setBackgroundResource(R.drawable.bg_member_not_selector);
            ll_subscribe_quarter.setBackgroundResource(R.drawable.bg_member_not_selector);
            ll_subscribe_year.setBackgroundResource(R.drawable.bg_member_selector);
            ll_subscribe_onetime.setBackgroundResource(R.drawable.bg_member_not_selector);
            iv_sel_month.setImageResource(R.drawable.icon_member_unselect);
            iv_sel_6month.setImageResource(R.drawable.icon_member_unselect);
            iv_sel_year.setImageResource(R.drawable.icon_tick);
            iv_sel_onetime.setImageResource(R.drawable.icon_member_unselect);
            tv_sub_prompt.setText(getString(R.string.text_sub_year_prompt));
        } else if (v.getId() == ll_subscribe_onetime.getId()) {
            payType = 4;
            ll_subscribe_onetime.setBackgroundResource(R.drawable.bg_member_selector);
            ll_subscribe_month.setBackgroundResource(R.drawable.bg_member_not_selector);
            ll_subscribe_quarter.setBackgroundResource(R.drawable.bg_member_not_selector);
            ll_subscribe_year.setBackgroundResource(R.drawable.bg_member_not_selector);
            iv_sel_onetime.setImageResource(R.drawable.icon_tick);
            iv_sel_month.setImageResource(R.drawable.icon_member_unselect);
            iv_sel_6month.setImageResource(R.drawable.icon_member_unselect);
            iv_sel_year.setImageResource(R.drawable.icon_member_unselect);
            // The one-time plan has no prompt text, so the label is cleared.
            tv_sub_prompt.setText("");
        } else if (v.getId() == tv_vip_sub_notice.getId()) {
            // The notice page is chosen from the configuration locale: a language code containing
            // cn or zh opens the Chinese page, and anything else, including an empty code, opens
            // the default page.
            String language = getResources().getConfiguration().locale.getLanguage();
            Logger.e(TAG, "yyy---- language:" + language);
            if (TextUtils.isEmpty(language) || !(language.contains("cn") || language.contains("zh"))) {
                KotlinWebViewActivity.Companion.startSubscriptionNotice(this, "http://prod.vendor.example/SnapTrans-VIP.html");
            } else {
                KotlinWebViewActivity.Companion.startSubscriptionNotice(this, "http://prod.vendor.example/SnapTrans-VIP-cn.html");
            }
        } else if (v.getId() == tv_customer_service.getId()) {
            // NEW_TASK lets the viewing app run in its own task; if no app can handle the link,
            // ActivityNotFoundException is thrown and logged instead of crashing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                final Uri uri = Uri.parse("https://links.vendor.example/cstmservice");
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "tv_customer_service exception1:" + e);
            } catch (Exception e) {
                Logger.e(TAG, "tv_customer_service exception2:" + e);
            }
        }
    }


    @Override
    protected BillingPresenter createPresenter() {
        return new BillingPresenter(this);
    }

    @Override
    public void initLoginStatus() {
        // Part of BillingView: it hides the subscribe block and sets the notice text to the VIP
        // title string.
        ll_subscribe.setVisibility(View.GONE);
        tv_vip_sub_notice_text.setText(getString(R.string.text_vip_title));
    }

    private com.android.billingclient.api.BillingClient mBillingClient;

    @Override
    protected void setupView() {
        // The status bar color is applied only when setStatusBarDarkTheme reports success.
        if (StatusBarUtils.setStatusBarDarkTheme(this, false)) {
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bg_color_12c689));
        }
        // initView must run before the presenter calls, so any callback that touches views such as
        // ll_subscribe finds them assigned.
        initView();
        getPresenter().connectBilling();
        // The same pending-payment check runs again on subscribe when the purchase-flow flag is
        // off.
        getPresenter().checkPendingPayment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
