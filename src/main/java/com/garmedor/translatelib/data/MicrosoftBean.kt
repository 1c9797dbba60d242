/*
 * Pairs a content string with a numeric response code for Microsoft translation.
 */
package com.garmedor.translatelib.data

data class MicrosoftBean(val content: String, val responseCode: Int)
