package com.garmedor.translate.service.trans.response;

/**
 * The check pay reply: pstatus is SUCCESS_PAY once the server holds the purchase as paid.
 */
public class CheckPayStatusBean {
    public static final int SUCCESS_PAY = 1;

    private int pstatus;

    public int getPstatus() {
        return pstatus;
    }
}
