/*
 * Shows one push message's time, title and content. start puts the PushMessageEntity into an
 * Intent extra under the key "message" and launches this activity. onCreate reads the same key
 * back, and if the extra is missing the text views are left unset.
 */
package com.garmedor.translate.feature.push.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garmedor.translate.feature.base.BaseAppCompatActivity
import com.garmedor.translate.feature.push.PushMessageEntity
import com.sljoy.translate.plus.R
import kotlinx.android.synthetic.main.activity_push_message_detail.*
import java.text.SimpleDateFormat
import java.util.Date

class PushMessageDetailActivity : BaseAppCompatActivity() {

    var message: PushMessageEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_message_detail)
        // The empty title is set before the toolbar becomes the action bar, so no title text is
        // shown.
        this.toolbar?.title = ""
        setSupportActionBar(this.toolbar)
        toolbar?.setNavigationOnClickListener { finish() }
        message = intent.getParcelableExtra(PARAMS_MESSAGE)
        message?.run {
            // Reads time as epoch milliseconds and prints a 24-hour hour.
            val simpleDateFormat = SimpleDateFormat("yyyy MM dd HH:mm")
            tv_time.text = simpleDateFormat.format(Date(time))
            tv_title.text = title
            tv_content.text = content
        }
    }
    companion object {
        private val PARAMS_MESSAGE = "message"
        /**
         * Exposes the private key so callers building their own Intent use the same key that
         * onCreate reads.
         */
        fun getParamsMessage(): String {
            return PARAMS_MESSAGE
        }
        fun start(context: Context, message: PushMessageEntity) {
            val intent = Intent(context, PushMessageDetailActivity::class.java)
            intent.putExtra(getParamsMessage(), message)
            context.startActivity(intent)
        }
    }
}
