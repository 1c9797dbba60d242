/*
 * Runs Google Play purchases for the billing screen and reports each one to the server.
 * connectBilling builds one client with this presenter as its purchase listener, and after setup
 * succeeds it caches every subscription and in-app product's details as JSON, plus the price, in
 * prefs under the product id. launchPurchaseFlow(ProductType) records the order type, reads the
 * cached details and starts the flow, or reconnects when nothing is cached. onPurchasesUpdated
 * saves the order and two report flags, maps orderType to a pay type, amount and period, consumes
 * or acknowledges the purchase, logs an App Events purchase and hands off to checkPayAndReport.
 * checkPayAndReport opens the result screen and finishes the activity, and checkPendingPayment
 * uses the flags to re-open that screen for a report that was never cleared.
 */
package com.garmedor.translate.billing;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.appevents.AppEventsLogger;
import com.garmedor.translate.TranslateApp;
import com.garmedor.translate.account.UserSession;
import com.garmedor.translate.mvp.BasePresenter;
import com.garmedor.translate.service.LoginStateTracker;
import com.garmedor.translate.service.prefs.SpUtils;
import com.garmedor.translate.service.trans.MovieBaseResponse;
import com.garmedor.translate.service.trans.MovieBeanObserver;
import com.garmedor.translate.service.trans.TransServiceImpl;
import com.garmedor.translate.service.trans.model.User;
import com.garmedor.translate.service.trans.request.CheckPayRequest;
import com.garmedor.translate.service.trans.response.CheckPayStatusBean;
import com.garmedor.translate.utils.GsonUtils;
import com.garmedor.translate.utils.ToastUtils;
import com.zk.libthirdsdk.utils.Logger;
import com.zk.libthirdsdk.utils.PrefUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter for the billing screen. It is also registered with the client builder in
 * connectBilling, so purchase results come back through onPurchasesUpdated(result, purchases) below.
 */
class BillingPresenter extends BasePresenter<BillingView> implements PurchasesUpdatedListener {

    private static String logTag = BillingPresenter.class.getSimpleName() + "-yyy";
    /**
     * Built lazily by connectBilling and reused afterwards; the query, consume, acknowledge and
     * flow methods all assume connectBilling has run. In launchPurchaseFlow(SkuDetails) a missing
     * client throws inside the try, so it is only logged.
     */
    private com.android.billingclient.api.BillingClient billingClient;
    /**
     * Set to 1 or 2 by onPurchasesUpdated, then sent in the CheckPayRequest and passed to
     * PayResultActivity. It stays 0 on a new presenter, which is what checkPendingPayment passes
     * if no purchase result has arrived yet.
     */
    private int payPeriod;
    /**
     * Read when a purchase result arrives to choose the price, period and consume-or-acknowledge
     * path. Set from the plan by launchPurchaseFlow(ProductType).
     */
    private int orderType = 3;
    /**
     * On a failed result it holds errorCode, with each failure replacing the last; on a success it
     * holds orderId, and any earlier errorCode is removed.
     */
    private Map<String, String> orderParams = new HashMap<>();

    public BillingPresenter(BillingView view) {
        super(view);
    }

    /**
     * 查询订阅商品
     */
    private void querySubsSkuDetails() {
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        // The ids come from SkuIds.subscriptionSkus(); the results are only read later, through
        // prefs, by loadSkuFromPrefs.
        builder.setSkusList(SkuIds.subscriptionSkus());
        // 订阅商品
        builder.setType("subs");
        billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(com.android.billingclient.api.BillingResult result, List<SkuDetails> list) {
                Logger.d(logTag, "googlePlay-----onSkuDetailsResponse code:" + result.getResponseCode() + ", list:" + list);
                // Code 0 is the OK response. On any other code, or a null list, nothing is cached,
                // so a later purchase attempt finds an empty entry and reconnects.
                if (result.getResponseCode() == 0 && list != null) {
                    for (SkuDetails skuDetails : list) {
                        //保存商品信息
                        PrefUtil.saveString(TranslateApp.instance, skuDetails.getSku(), GsonUtils.gson.toJson(skuDetails));
                        // The price string is kept under the id plus "_price", apart from the full
                        // JSON kept under the bare id.
                        PrefUtil.saveString(TranslateApp.instance, skuDetails.getSku() + "_price", skuDetails.getPrice());
                    }
                }
            }
        });
    }

    /**
     * 获取消费型商品
     */
    private void queryInAppSkuDetails() {
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        // Same caching as the subscription query, but for one-time products, which includes the
        // consumable that orderType 4 maps to.
        List<String> skuList = SkuIds.inAppSkus();
        builder.setSkusList(skuList);
        // 应用内商品
        builder.setType("inapp");
        billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(com.android.billingclient.api.BillingResult result, List<SkuDetails> list) {
                Logger.d(logTag, "googlePlay querySkuDetailsAsync2-----onSkuDetailsResponse code:" + result.getResponseCode() + ", list:" + list);
                if (result.getResponseCode() == 0 && list != null) {
                    for (SkuDetails skuDetails : list) {
                        PrefUtil.saveString(TranslateApp.instance, skuDetails.getSku(), GsonUtils.gson.toJson(skuDetails));
                        PrefUtil.saveString(TranslateApp.instance, skuDetails.getSku() + "_price", skuDetails.getPrice());
                    }
                }
            }
        });
    }

    /**
     * The single purchase callback the client uses; it runs only after a flow launched by
     * launchPurchaseFlow(SkuDetails) has ended.
     */
    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult result, @Nullable List<Purchase> purchases) {
        Logger.d(logTag, "googlePlay-----支付回调onPurchasesUpdated code:" + result.getResponseCode());
        // Any non-zero code, such as the user cancelling, takes the failure branch, which only
        // records the code and logs it.
        if (result.getResponseCode() == 0) {
            // 支付成功
            Logger.d(logTag, "googlePlay success支付成功回调, purchases:" + purchases);
            // Only the first purchase's ids are saved and reported, but every purchase in the list
            // is consumed or acknowledged.
            if (purchases != null && purchases.size() > 0) {
                try {
                    String orderId = purchases.get(0).getOrderId();
                    String purchaseToken = purchases.get(0).getPurchaseToken();
                    String skuId = purchases.get(0).getSku();
                    // 支付上报
                    SpUtils.saveBoolean(getCurrentActivity(), "key_google_pay_st", false);
                    SpUtils.saveBoolean(getCurrentActivity(), "key_pay_report", true);
                    // Order id, product id, token and order type are saved so checkPendingPayment
                    // can open the result screen without the Purchase object.
                    SpUtils.saveString(getCurrentActivity(), PrefUtil.KEY_PAY_ORDER_ID, orderId);
                    SpUtils.saveString(getCurrentActivity(), PrefUtil.KEY_PAY_SKU_ID, skuId);
                    SpUtils.saveString(getCurrentActivity(), PrefUtil.KEY_PAY_purchaseToken, purchaseToken);
                    SpUtils.saveInt(getCurrentActivity(), PrefUtil.KEY_PAY_ORDER_TYPE, orderType);
                    int payType;
                    // 订单金额
                    double orderMoney;
                    // Example: orderType 2 gives payType 3, 29.99 and period 1; 1 gives 1, 7.99,
                    // 1; 4 gives 5, 49.99, 2; any other value, including the default 3, gives 4,
                    // 35.99, 1.
                    if (orderType == 2) {
                        payType = 3;
                        orderMoney = 29.99;
                        payPeriod = 1;
                    } else if (orderType == 1) {
                        payType = 1;
                        orderMoney = 7.99;
                        payPeriod = 1;
                    } else if (orderType == 4) {
                        payType = 5;
                        orderMoney = 49.99;
                        payPeriod = 2;
                    } else {
                        payType = 4;
                        orderMoney = 35.99;
                        payPeriod = 1;
                    }
                    // The amount is saved as the double's string form, e.g. "29.99". The payType
                    // below goes through PrefUtil as a string under the key name that already
                    // received the raw orderType through SpUtils.
                    PrefUtil.saveString(getCurrentActivity(), PrefUtil.KEY_PAY_ORDER_MONEY, orderMoney + "");
                    PrefUtil.saveString(getCurrentActivity(), PrefUtil.KEY_PAY_ORDER_TYPE, payType + "");
                    //判断是消费型商品还是订阅商品
                    if (orderType == 4) {
                        consumePurchases(purchases);
                    } else {
                        acknowledgePurchases(purchases);
                    }
                    //脸书支付事件
                    orderParams.remove("errorCode");
                    orderParams.put("orderId", orderId);
                    AppEventsLogger logger = AppEventsLogger.newLogger(getCurrentActivity());
                    // The event uses the fixed table amount in USD, not the localized store price.
                    logger.logPurchase(BigDecimal.valueOf(orderMoney), Currency.getInstance("USD"));
                    // A true checkReport makes the server verify the purchase before any result
                    // screen opens.
                    checkPayAndReport(orderId, purchaseToken, skuId, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 支付失败的回调
            orderParams.put("errorCode", result.getResponseCode() + "");
            Logger.d(logTag, "googlePlay success支付失败回调, error:" + result.getDebugMessage());
        }
    }

    /**
     * 连接Google服务
     */
    public void connectBilling() {
        // The client is built only once, but startConnection runs on every call, including the
        // retry from loadSkuFromPrefs.
        if (billingClient == null) {
            com.android.billingclient.api.BillingClient.Builder builder = com.android.billingclient.api.BillingClient.newBuilder(getCurrentActivity());
            // 这个监听器很重要，因为购买项目时，通过它返回购买结果，必须声明
            builder.setListener(this);
            // The billing library will not build a client unless pending purchases are enabled.
            builder.enablePendingPurchases();
            billingClient = builder.build();
        }
        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult result) {
                Logger.d(logTag, "googlePlay-----onBillingSetupFinished code:" + result.getResponseCode());
                // Products are queried only after setup succeeds. A failure or disconnect is just
                // logged, with no retry, until the next purchase attempt finds an empty cache.
                if (result.getResponseCode() == 0) {
                    // 查询商品信息
                    querySubsSkuDetails();
                    queryInAppSkuDetails();
                } else {
                    Logger.d(logTag, "googlePlay-----google支付服务不可用");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.d(logTag, "googlePlay-----onBillingServiceDisconnected, google支付服务不可用");
            }
        });
    }

    /**
     * 消耗型商品
     */
    private void consumePurchases(List<Purchase> purchases) {
        Logger.d(logTag, "googlePlay---consumeGold-----purchases.size:" + purchases.size());
        // Each token is consumed in a separate async call, and the result is only logged, so a
        // failed consume leaves the item owned.
        for (Purchase purchase : purchases) {
            com.android.billingclient.api.ConsumeParams.Builder builder = com.android.billingclient.api.ConsumeParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());
            com.android.billingclient.api.ConsumeParams consumeParams = builder.build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(com.android.billingclient.api.BillingResult result, String token) {
                    if (result.getResponseCode() == 0) {
                        Logger.d(logTag, "consumeGold消耗商品成功 purchaseToken:" + token);
                    } else {
                        Logger.d(logTag, "googlePlay---consumeGold消耗商品失败 purchaseToken:" + token);
                    }
                }
            });
        }
    }

    /**
     * 非消耗型商品处理
     */
    private void acknowledgePurchases(List<Purchase> purchases) {
        // Acknowledgement results are only logged; no state changes on failure.
        for (Purchase purchase : purchases) {
            com.android.billingclient.api.AcknowledgePurchaseParams.Builder builder = com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());
            com.android.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new com.android.billingclient.api.AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult result) {
                    // 确认后回调listener
                    if (result.getResponseCode() == 0) {
                        Logger.d(logTag, "acknowledgePurchase订阅服务成功");
                    } else {
                        Logger.d(logTag, "googlePlay---acknowledgePurchase订阅服务失败");
                    }
                }
            });
        }
    }

    /**
     * 使用之前保存商品信息
     */
    public void loadSkuFromPrefs(String key) {
        // The key is a product id, and the value is the JSON cached by the query callbacks. When
        // the value is empty the user sees a toast and must start the purchase again once the
        // reconnect has refilled the cache.
        String skuInfo = PrefUtil.getString(getCurrentActivity(), key);
        if (!TextUtils.isEmpty(skuInfo)) {
            SkuDetails skuDetails = GsonUtils.gson.fromJson(skuInfo, SkuDetails.class);
            launchPurchaseFlow(skuDetails);
        } else {
            ToastUtils.showShortToast("Initialization of Google payment failed, please confirm that the network is normal, try again later");
            // 商品信息都没有需要重新连接Google服务
            connectBilling();
        }
    }

    /**
     * Buys the plan: books its order type and starts the flow with its cached product.
     */
    public void launchPurchaseFlow(ProductType type) {
        // orderType has to be set before the flow starts because onPurchasesUpdated reads it
        // later. If a second plan is started before the first result arrives, the later plan's
        // type is used.
        orderType = type.getOrderType();
        loadSkuFromPrefs(type.getSkuId());
    }

    /**
     * 启动Google支付
     *
     * @param skuDetails 商品信息
     */
    private void launchPurchaseFlow(SkuDetails skuDetails) {
        Logger.d(logTag, "googlePlay-----" + skuDetails);
        // Guards against a cached entry that parses to null.
        if (null == skuDetails) {
            ToastUtils.showShortToast("Initialization of Google payment failed, please confirm that the network is normal, try again later");
            return;
        }
        com.android.billingclient.api.BillingFlowParams.Builder builder = com.android.billingclient.api.BillingFlowParams.newBuilder();
        // 商品信息, 必须要声明
        builder.setSkuDetails(skuDetails);
        com.android.billingclient.api.BillingFlowParams flowParams = builder.build();
        try {
            // This code only reflects whether the flow started. The purchase outcome arrives later
            // through onPurchasesUpdated(result, purchases).
            com.android.billingclient.api.BillingResult responseCode = billingClient.launchBillingFlow(getCurrentActivity(), flowParams);
            Logger.d(logTag, "googlePlay-----launchBillingFlow code:" + responseCode.getResponseCode());
        } catch (Exception e) {
            Logger.e("googlePlay error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void checkPendingPayment() {
        // Both flags default to true when never saved, so a fresh install skips the pending
        // branch.
        boolean googlePayStatus = SpUtils.getBoolean2(getCurrentActivity(), "key_google_pay_st", true);
        // 支付上报排重，每次支付只能上报一次如果服务器未接收到支付结果，需要再次确认该状态
        boolean payReportStatus = SpUtils.getBoolean2(getCurrentActivity(), "key_pay_report", true);
        // The user is read even when the pending branch runs, but it is only used in the else-if
        // branch.
        User user = UserSession.UserManager.getInstance(getView().getCurrentActivity()).getUser();
        if (!googlePayStatus && payReportStatus) {
            String orderId = SpUtils.getString2(getCurrentActivity(), PrefUtil.KEY_PAY_ORDER_ID, null);
            String purchaseToken = SpUtils.getString2(getCurrentActivity(), PrefUtil.KEY_PAY_purchaseToken, null);
            String skuId = SpUtils.getString2(getCurrentActivity(), PrefUtil.KEY_PAY_SKU_ID, null);
            // checkReport is false, so the server is not called and the result screen opens as
            // failed, using the stored ids and the current payPeriod.
            checkPayAndReport(orderId, purchaseToken, skuId, false);
        } else if (com.blankj.utilcode.util.ObjectUtils.isNotEmpty(user) && user.getIsvip() != 0) {
            getView().initLoginStatus();
        }
    }

    /**
     * 验证可以支付并上报服务器
     */
    private void checkPayAndReport(String orderId, String purchaseToken, String productId, boolean checkReport) {
        if (checkReport) {
            // The request carries payPeriod, the product id, the token and the order id; the
            // observer is tied to mCompositeDisposable.
            new TransServiceImpl().checkPay(mCompositeDisposable, new CheckPayRequest(payPeriod, productId, purchaseToken, orderId), new MovieBeanObserver<CheckPayStatusBean>() {
                @Override
                public void onBusinessSuccess(@NotNull MovieBaseResponse<CheckPayStatusBean> response, @NotNull CheckPayStatusBean bean) {
                    super.onBusinessSuccess(response, bean);
                    // Only SUCCESS_PAY opens the success screen. Any other status opens the failed
                    // screen, but it still refreshes the login state and clears the pending flags
                    // below.
                    if (bean.getPstatus() == CheckPayStatusBean.SUCCESS_PAY) {
                        PayResultActivity.startActivity(view.getCurrentActivity(), true, payPeriod, productId, purchaseToken, orderId);
                    } else {
                        PayResultActivity.startActivity(view.getCurrentActivity(), false, payPeriod, productId, purchaseToken, orderId);
                    }
                    getCurrentActivity().finish();
                    // Marking the tracker logged out and then fetching user info reloads the
                    // user's state after the purchase.
                    LoginStateTracker.getInstance().setLoggedIn(false);
                    LoginStateTracker.getInstance().fetchUserInfo();
                    // Flags are cleared only on this business-success path, so checkPendingPayment
                    // sees network and business errors as still pending.
                    SpUtils.saveBoolean(getCurrentActivity(), "key_pay_report", false);
                    SpUtils.saveBoolean(getCurrentActivity(), "key_google_pay_st", true);
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    // Opens the failed screen and finishes the activity but leaves the pending
                    // flags set.
                    PayResultActivity.startActivity(view.getCurrentActivity(), false, payPeriod, productId, purchaseToken, orderId);
                    getCurrentActivity().finish();
                }

                @Override
                public void onBizError(MovieBaseResponse<CheckPayStatusBean> response) {
                    super.onBizError(response);
                    PayResultActivity.startActivity(view.getCurrentActivity(), false, payPeriod, productId, purchaseToken, orderId);
                    getCurrentActivity().finish();
                }
            });
        } else {
            // Only checkPendingPayment reaches this branch.
            PayResultActivity.startActivity(view.getCurrentActivity(), false, payPeriod, productId, purchaseToken, orderId);
            getCurrentActivity().finish();
        }

    }
}
