// Stand-in for TradPlus's TradPlusErrorCode (TradPlus SDK). The stand-in ads always fill, so none is made.
package com.tradplus.ads.mobileads;

public class TradPlusErrorCode {
    private final String code;
    private final String errormessage;

    public TradPlusErrorCode(String code, String errormessage) {
        this.code = code;
        this.errormessage = errormessage;
    }

    public String getCode() {
        return code;
    }

    public String getErrormessage() {
        return errormessage;
    }
}
