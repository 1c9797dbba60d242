package com.garmedor.translate.service.trans.request;

import com.garmedor.translate.service.trans.BaseRequest;

/**
 * Asks for the signed-in user's info; the account is the utoken ApiRequestInterceptor adds.
 */
public class GetUinfoRequest extends BaseRequest {
}
