/*
 * Holds the list of Ads records that a BackDataBean wraps.
 */
package com.garmedor.translate.data

data class Result(
    val adss: List<Ads>
)
