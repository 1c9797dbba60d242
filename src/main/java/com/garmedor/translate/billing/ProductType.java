package com.garmedor.translate.billing;

/**
 * The VIP plans VipActivity offers: the order type BillingPresenter books (1 month, 2 six months,
 * 3 year, 4 one-time) and the product bought.
 */
public enum ProductType {
    MONTH(1, SkuIds.MONTH),
    SIX_MONTH(2, SkuIds.SIX_MONTH),
    YEAR(3, SkuIds.YEAR),
    ONE_TIME(4, SkuIds.ONE_TIME);

    private final int orderType;
    private final String skuId;

    ProductType(int orderType, String skuId) {
        this.orderType = orderType;
        this.skuId = skuId;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getSkuId() {
        return skuId;
    }
}
