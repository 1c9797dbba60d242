/*
 * Shows the outcome of a purchase from the "result" extra that startActivity packs into the
 * intent. Success shows the success icon and text and logs a Flurry event. Otherwise the screen
 * shows a query state, and its button asks CheckPayPresenter to check the payment status again
 * while the screen stays open. Leaving through the back arrow, or through the button in the
 * success state, finishes the activity and sets SetupFragment's user-request flag to true.
 */
package com.garmedor.translate.billing;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.garmedor.translate.feature.setup.SetupFragment;
import com.garmedor.translate.mvp.BaseActivityTemp;
import com.sljoy.translate.plus.R;

public class PayResultActivity extends BaseActivityTemp<CheckPayPresenter> implements PayResultView, View.OnClickListener {

    /**
     * Read from the intent in setupView; onClick uses it to choose between closing and rechecking.
     */
    private boolean result;
    private TextView txtPayResult;
    private TextView btnPayResult;
    private ImageView commonBack;
    /**
     * retCode is stored under the key "protype", not under a key named after it.
     */
    public static void startActivity(Context context, boolean result, int retCode, String skuId, String purchaseToken, String orderID) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra("result",result);
        intent.putExtra("protype",retCode);
        intent.putExtra("skuId", skuId);
        intent.putExtra("purchaseToken", purchaseToken);
        intent.putExtra("orderId", orderID);
        context.startActivity(intent);
    }

    @Override
    protected void findViews() {
        TextView commonTitle = findViewById(R.id.common_title);
        commonBack = findViewById(R.id.common_back);
        commonTitle.setText(getString(R.string.text_payresult));
        txtPayResult = findViewById(R.id.txt_pay_result);
        btnPayResult = findViewById(R.id.btn_pay_result);
        // The result button gets its listener here, while the back arrow gets its listener in
        // setListeners. commonBack is assigned here, so setListeners depends on this method having
        // run.
        btnPayResult.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_pay_result:
                // In the failure state the button never closes the screen; the presenter decides
                // what to show next.
                if (result) {
                    finish();
                    SetupFragment.Companion.setUserRequest(true);
                }else {
                    getPresenter().checkPayStatus();
                }
                break;
            case R.id.common_back:
                finish();
                SetupFragment.Companion.setUserRequest(true);
                break;
        }
    }

    @Override
    protected void setListeners() {
        commonBack.setOnClickListener(this);
    }

    @Override
    protected void setupView() {
        Intent intent = getIntent();
        // Defaults to false, so an intent without the extra shows the failure/query state.
        result = intent.getBooleanExtra("result", false);
        if (result){
            Drawable drawable = getResources().getDrawable(R.drawable.icon_pay_result_success);
            txtPayResult.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
            txtPayResult.setText(getString(R.string.text_payment_successful));
            btnPayResult.setText(getString(R.string.text_experience_now));
            FlurryAgent.logEvent("apptrans_47");
        }else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_pay_result_fail);
            txtPayResult.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
            txtPayResult.setText(getString(R.string.text_payment_result_query));
            btnPayResult.setText(getString(R.string.text_have_paid_check_result));
        }
    }

    @Override
    protected CheckPayPresenter createPresenter() {
        return new CheckPayPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pay_result;
    }
}
