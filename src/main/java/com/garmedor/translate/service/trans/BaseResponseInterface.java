package com.garmedor.translate.service.trans;

/**
 * What BaseObserver asks of every response: business success, token expiry, a blocked request and
 * the message shown for a business error.
 */
public interface BaseResponseInterface {

    boolean isRightCodeResponse();

    boolean isTokenOutTime();

    boolean isInterceptErrorCode();

    String getErrorCodeMsg();
}
