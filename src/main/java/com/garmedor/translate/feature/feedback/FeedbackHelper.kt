/*
 * Holds the feedback constants and the checks and parsing that FeedbackActivity uses: the content
 * length limit, the server result codes, contact validation, and Gson decoding of the server reply
 * and the tag list. The activity compares the value from parseErrorCode with codeOk, codeFail and
 * codeInvalidContent to choose its toast.
 */
package com.garmedor.translate.feature.feedback

import android.text.TextUtils
import android.util.Patterns

import com.google.gson.Gson
import com.garmedor.translate.feature.feedback.bean.ReturnModel
import com.garmedor.translate.feature.feedback.bean.TagsModel

import java.util.regex.Pattern

internal object FeedbackHelper {
    private const val MAX_CONTENT_LENGTH = 500
    private const val FEEDBACK_URL = "https://api.example/downloader/feedback/add"
    private const val CODE_OK = 0
    private const val CODE_FAIL = 1
    private const val CODE_INVALID_CONTENT = 2
    /**
     * Group 2 is the text between the angle brackets. The name before it is either quoted or free
     * of <, > and quotes, and whitespace around the parts is allowed.
     */
    private val NAMED_ADDRESS_PATTERN = Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*")
    val codeFail: Int
        get() = CODE_FAIL
    val codeOk: Int
        get() = CODE_OK
    val codeInvalidContent: Int
        get() = CODE_INVALID_CONTENT
    val maxContentLength: Int
        get() = MAX_CONTENT_LENGTH
    val feedbackUrl: String
        get() = com.garmedor.translatelib.config.ServerSetting.resolve(FEEDBACK_URL)

    // Takes the address out of a "Name <address>" form
    private fun extractAddress(address: String): String {
        val match = NAMED_ADDRESS_PATTERN.matcher(address)
        return if (match.matches()) {
            match.group(2)
        } else address
    }

    private fun isEmailAddress(contact: String): Boolean {
        if (TextUtils.isEmpty(contact)) {
            return false
        }
        val address = extractAddress(contact)
        return Patterns.EMAIL_ADDRESS.matcher(address).matches()
    }

    private fun isPhoneNumber(contact: String): Boolean {
        return if (TextUtils.isEmpty(contact)) {
            false
        } else Patterns.PHONE.matcher(contact).matches()
    }

    // True when the contact is empty or neither a phone number nor an e-mail address
    fun isInvalidContact(contact: String): Boolean {
        return TextUtils.isEmpty(contact) || (!isPhoneNumber(contact) && !isEmailAddress(contact))
    }

    fun parseErrorCode(resultJson: String?): Int {
        // A null or empty reply is reported as CODE_FAIL without calling Gson.
        if (TextUtils.isEmpty(resultJson)) {
            return CODE_FAIL
        }
        val result: ReturnModel = Gson().fromJson<ReturnModel>(resultJson, ReturnModel::class.java)
            ?: return CODE_FAIL
        // The server's own error field is returned as is, and the activity matches it against the
        // three codes.
        return result.error
    }

    fun parseTags(tagsJson: String): List<String> {
        // Malformed JSON throws from Gson to the caller.
        val result: TagsModel = Gson().fromJson<TagsModel>(tagsJson, TagsModel::class.java)
        return result.tags
    }
}
