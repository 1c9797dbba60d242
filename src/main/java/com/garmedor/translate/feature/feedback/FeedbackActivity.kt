/*
 * Collects a feedback text, toggled tags and a contact, checks them, and posts them as a form to
 * the feedback URL. A send click runs submitFeedback, which checks network, content and contact,
 * shows the loading dialog and queues a PostFeedbackTask on the single-thread pool. That task
 * makes the blocking OkHttp call off the main thread and reports back through the main-looper
 * handler. The handler hides the dialog, shows a toast for the server code and finishes the
 * activity on success. Tags checked in the tag layout are kept in sendTags, which both the empty
 * check and the form read.
 */
package com.garmedor.translate.feature.feedback

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import com.garmedor.translate.TranslateApp
import com.garmedor.translate.cache.NetworkReceiverConfig
import com.garmedor.translate.feature.base.BaseActivity
import com.garmedor.translate.utils.AppSettings
import com.garmedor.translatelib.TranslateLog
import com.garmedor.translatelib.task.SingleThreadPool
import com.sljoy.translate.plus.R

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class FeedbackActivity : BaseActivity() {
    private var loadingDialog: Dialog? = null
    private var threadPool: SingleThreadPool? = null
    private var tagLayout: AutoNewLineLayout? = null
    /**
     * Tags in the order they were checked: a toggle adds its text when checked and removes one
     * matching entry when unchecked, and the whole list is sent as one form field.
     */
    private val sendTags = ArrayList<String>()
    /**
     * One client is shared by every request this activity sends.
     */
    private val httpClient = OkHttpClient()
    /**
     * Pixel sizes read in onCreate; renderTags uses them as each toggle's height and as its left
     * and right padding.
     */
    private var tagHeight = 0
    private var tagPadding = 0
    /**
     * Runs on a pool thread and sends the parsed server code to the main-looper handler as arg1 of
     * a finished message. A null response, a null body or any exception is logged and sent as a
     * fail message, which closes the loading dialog.
     */
    class PostFeedbackTask(
        private val client: OkHttpClient,
        private val request: Request,
        private val handler: Handler
    ) : Runnable {
        override fun run() {
            var rb: ResponseBody? = null
            try {
                val response: Response? = client.newCall(request).execute()
                if (response != null) {
                    rb = response.body()
                    if (rb != null) {
                        val info = rb.string()
                        val code = FeedbackHelper.parseErrorCode(info)
                        val msg = handler.obtainMessage(messageCodes.msgFinished)
                        msg.arg1 = code
                        handler.sendMessage(msg)
                    } else {
                        TranslateLog.log("translateApp", "PostFeedback run body is null!")
                        handler.sendEmptyMessage(messageCodes.msgFail)
                    }
                } else {
                    TranslateLog.log("translateApp", "PostFeedback run response is null!")
                    handler.sendEmptyMessage(messageCodes.msgFail)
                }
            } catch (e: Exception) {
                Log.e("translateApp", "PostFeedback run exception", e)
                handler.sendEmptyMessage(messageCodes.msgFail)
            } finally {
                // Closing in finally releases the body even when string() or the parse throws; rb
                // stays null when no body was read, so nothing is closed then.
                rb?.close()
            }
        }
    }

    companion object {
        /**
         * A single shared instance, so the task and the handler compare the same what values.
         */
        private val messageCodes = MessageCodes()
        private const val MSG_POST_FEEDBACK_FINISHED = 0
        private const val MSG_TAGS = 1
        private const val MSG_FAIL = 2
    }

    /**
     * The getters return the private companion constants (0, 1, 2), which the nested task reaches
     * through messageCodes.
     */
    private class MessageCodes {
        val msgFinished: Int
            get() = MSG_POST_FEEDBACK_FINISHED
        val msgTags: Int
            get() = MSG_TAGS
        val msgFail: Int
            get() = MSG_FAIL
    }

    private fun getSelectedTagsText(): String {
        // ArrayList.toString gives the bracketed, comma-separated form, for example "[a, b]", or
        // "[]" when no tag is checked.
        return sendTags.toString()
    }

    private fun initViews() {
        // The pool is created only once, so a second call to initViews reuses it.
        if (threadPool == null) {
            threadPool = SingleThreadPool()
        }
        val backBt: ImageView = findViewById(R.id.back_button)
        backBt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        val send: Button = findViewById(R.id.feedback_send_button)
        send.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                submitFeedback()
            }
        })
        val edit: EditText = findViewById(R.id.feedback_content_edit)
        edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Reads the edit again and updates the counter only up to maxContentLength, so at 501
            // characters the label keeps showing the last value it set, 500.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val edit: EditText = findViewById(R.id.feedback_content_edit)
                val length = edit.text.toString().length
                if (length <= FeedbackHelper.maxContentLength) {
                    val contentLength: TextView = findViewById(R.id.feedback_content_length)
                    val contentLengthText = resources.getString(R.string.feekback_input_textlength, length.toString())
                    contentLength.text = contentLengthText
                }
            }

        })
        val contactEdit: EditText = findViewById(R.id.feedback_contact_edit)
        attachPresenter(threadPool)
        tagLayout = findViewById(R.id.feedback_tag)
        // For the non-overseas build the contact row loses its compound drawables and gets a fixed
        // text, and the contact field gets its own hint.
        if (!TranslateApp.isOverseas()) {
            val rightTv = findViewById<TextView>(R.id.tv_contact_us)
            rightTv.setCompoundDrawables(null, null, null, null)
            rightTv.text = "联系我们: contact@app.example";
            contactEdit.hint = "手机/邮箱/微信"
        }
    }

    private fun attachPresenter(presenter: SingleThreadPool?) {
    }

    private fun isContentEmpty(): Boolean {
        val edit: EditText = findViewById(R.id.feedback_content_edit)
        val content = edit.text
        // Content is trimmed first, so "   " with no tags counts as empty, while any checked tag
        // makes an empty text acceptable.
        return TextUtils.isEmpty(content.trim()) && sendTags.isEmpty()
    }

    private fun submitFeedback() {
        // Checks run in this order: network, content, then contact. The first failure shows its
        // toast and no request is built.
        if (NetworkReceiverConfig.isNetworkUnavailable(applicationContext)) {
            Toast.makeText(this, getString(R.string.feedback_no_network), Toast.LENGTH_SHORT).show()
        } else if (isContentEmpty()) {
            Toast.makeText(this, getString(R.string.feedback_no_content), Toast.LENGTH_SHORT).show()
        } else {
            var edit = findViewById<EditText>(R.id.feedback_contact_edit)
            val contact = edit.text.toString()
            // isInvalidContact is true for an empty contact or one that is neither a phone number
            // nor an e-mail address, so true here means the contact is rejected.
            if (FeedbackHelper.isInvalidContact(contact)) {
                Toast.makeText(this, getString(R.string.feedback_contact_error), Toast.LENGTH_SHORT).show()
            } else {
                showLoadingDialog()
                edit = findViewById(R.id.feedback_content_edit)
                val content = edit.text
                val send = findViewById<Button>(R.id.feedback_send_button)
                send.isEnabled = false
                send.text = "sending"
                // Epoch milliseconds at send time, sent as a decimal string.
                val timeStamp = System.currentTimeMillis().toString()
                val formBody: FormBody = FormBody.Builder()
                    .add("content", content.toString())
                    .add("tags", getSelectedTagsText())
                    .add("contact", contact)
                    .add("language", AppSettings.detectionLang)
                    .add("timestamp", timeStamp)
                    .add("appName", "9")
                    .build()
                // The request is fully built on the main thread; only its execution moves to the
                // pool.
                val request: Request = Request.Builder().url(FeedbackHelper.feedbackUrl).post(formBody)
                    .build()
                // The posted runnable runs on the main looper after this click returns, and only
                // then hands the task to the pool, which runs the network call.
                handler.post { threadPool?.submit(PostFeedbackTask(httpClient, request, handler)) }
                // The button is restored within this same click call, before the posted runnable
                // has submitted the task.
                send.isEnabled = true
                send.text = getString(R.string.feedback_send)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_activity)
        initViews()
        // Read after initViews; tag toggles are built only from handler messages, which the main
        // looper processes after onCreate returns.
        tagHeight = resources.getDimensionPixelSize(R.dimen.feedback_tag_height)
        tagPadding = resources.getDimensionPixelSize(R.dimen.feedback_tag_padding)
    }
    fun getHandler(): Handler {
        return handler
    }

    fun showLoadingDialog() {
        // The dialog is built once and reused, so later calls only show it again.
        if (loadingDialog != null) {
            loadingDialog!!.show()
        } else {
            loadingDialog = Dialog(this)
            val layout: View = layoutInflater.inflate(R.layout.dialog_loading, null)
            loadingDialog?.setCanceledOnTouchOutside(false)
            // The no-title feature is requested before setContentView, which Android requires for
            // window features.
            loadingDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            loadingDialog?.setContentView(layout)
            loadingDialog?.show()
        }
    }

    fun hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * A property initializer, so the handler exists once the activity object is constructed; it is
     * bound to the main looper, so its view and toast calls run on the UI thread.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                messageCodes.msgFinished -> {
                    val info = msg.arg1
                    // The dialog is hidden for every code, but a code other than the three
                    // compared below shows no toast and keeps the activity open.
                    hideLoadingDialog()
                    if (info == FeedbackHelper.codeOk) {
                        Toast.makeText(this@FeedbackActivity, getString(R.string.feedback_send_ok),
                            Toast.LENGTH_SHORT).show()
                        // Only a successful send closes the activity; the fail and invalid-content
                        // codes leave the input in place for another try.
                        finish()
                    } else if (info == FeedbackHelper.codeFail) {
                        Toast.makeText(this@FeedbackActivity, getString(R.string.feedback_send_fail),
                            Toast.LENGTH_SHORT).show()
                    } else if (info == FeedbackHelper.codeInvalidContent) {
                        Toast.makeText(this@FeedbackActivity, getString(R.string.feedback_invalid_content),
                            Toast.LENGTH_SHORT).show()
                    }
                }
                messageCodes.msgTags -> {
                    // msg.obj is converted with toString and parsed as tag JSON; a null obj leaves
                    // the current tags in place.
                    val content = msg.obj
                    if (content != null) {
                        val tags = FeedbackHelper.parseTags(content.toString())
                        renderTags(tags)
                    }
                }
                messageCodes.msgFail -> {
                    hideLoadingDialog()
                    Toast.makeText(this@FeedbackActivity, getString(R.string.feedback_send_fail),
                        Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun renderTags(tags: List<String>?) {
        // Old toggles are removed before the new list is drawn, but sendTags is not cleared here,
        // so texts checked earlier stay in it.
        tagLayout?.removeAllViews()
        if (tags != null) {
            for (content in tags) {
                val btn: ToggleButton = ToggleButton(this)
                btn.text = content
                btn.textOn = content
                btn.textOff = content
                // Removes the state-driven animation the button style would apply to the toggle.
                btn.stateListAnimator = null
                // The lambda captures this toggle's text, so checking adds that exact string and
                // unchecking removes one matching entry.
                btn.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        sendTags.add(content)
                    } else {
                        sendTags.remove(content)
                    }
                }
                var lParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight)
                lParam.gravity = Gravity.CENTER
                btn.setPadding(tagPadding, 0, tagPadding, 0)
                tagLayout?.addView(btn, lParam)
            }
        }
    }

}
