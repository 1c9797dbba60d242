package com.garmedor.translate.service.trans;

import java.io.Serializable;

/**
 * Base of the request beans: HttpUtils turns a request's properties into the form fields it sends.
 */
public class BaseRequest implements Serializable {
}
