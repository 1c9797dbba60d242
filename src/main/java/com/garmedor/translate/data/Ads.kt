/*
 * An immutable record of seven fields describing one ad entry, compared by value.
 */
package com.garmedor.translate.data

data class Ads(
    val ads_key: String,
    val ads_page_name: String,
    val ads_page_type: Int,
    val ads_value: Int,
    val name: String,
    val ads_type_code: Int,
    val ads_type_name: String
)
