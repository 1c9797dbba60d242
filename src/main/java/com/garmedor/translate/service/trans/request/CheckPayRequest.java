/*
 * Holds the values sent to the pay check. The four values are fixed in the constructor and read
 * only through getters, which is how BaseRequest's form-field conversion sees them.
 */
package com.garmedor.translate.service.trans.request;

import com.garmedor.translate.service.trans.BaseRequest;

/**
 * Asks whether a Play purchase is paid: plan period (protype), product, purchase token and order.
 */
public class CheckPayRequest extends BaseRequest {
    private final int protype;
    private final String skuId;
    private final String purchaseToken;
    private final String orderId;

    /**
     * Arguments are stored unchecked; a null purchase token or order id stays null.
     */
    public CheckPayRequest(int protype, String skuId, String purchaseToken, String orderId) {
        this.protype = protype;
        this.skuId = skuId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public int getProtype() {
        return protype;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }
}
