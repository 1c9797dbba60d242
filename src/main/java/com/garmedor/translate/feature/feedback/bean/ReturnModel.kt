package com.garmedor.translate.feature.feedback.bean

/**
 * Error code and message returned for a feedback request.
 */
data class ReturnModel(val error: Int, val message: String)
