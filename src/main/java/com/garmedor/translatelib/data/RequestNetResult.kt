package com.garmedor.translatelib.data

/**
 * Pairs the fetched content with the response code it came with. content is null when the
 * response had no body or the request failed (responseCode -1).
 */
data class RequestNetResult(val content: String?, val responseCode: Int)
