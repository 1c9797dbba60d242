package com.garmedor.translate.service.trans;

/**
 * A response that holds one page of a list, handed to OnNetworkNoticeListener.generateNextPage.
 */
public interface ListResponse extends BaseResponseInterface {
}
