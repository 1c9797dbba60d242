package com.garmedor.translate.service.trans;

/**
 * The movie-api reply: CommonResponse's errcode / errmsg / timestamp and the bean in data.
 */
public class MovieBaseResponse<T> extends CommonResponse implements BaseResponseInterface {
    public static final int CODE_SUCCESS = 0;
    /** The utoken sent is unknown or expired: the user must log in again. */
    public static final int CODE_TOKEN_OUT_TIME = 401;
    /** The server refuses the request for this client. */
    public static final int CODE_INTERCEPT = 403;

    public T data;

    public T getData() {
        return data;
    }

    @Override
    public boolean isRightCodeResponse() {
        return errcode == CODE_SUCCESS;
    }

    @Override
    public boolean isTokenOutTime() {
        return errcode == CODE_TOKEN_OUT_TIME;
    }

    @Override
    public boolean isInterceptErrorCode() {
        return errcode == CODE_INTERCEPT;
    }

    @Override
    public String getErrorCodeMsg() {
        return errmsg;
    }
}
