/*
 * Shows the push messages from AppSettings.allMessages in a vertical list and refreshes that list
 * whenever a PushMessageEvent arrives. setupView reads the messages once, builds the adapter and
 * keeps it in mAdapter. handleEvent later rereads AppSettings.allMessages and passes the new list
 * to that same adapter on the main thread.
 */
package com.garmedor.translate.feature.push

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmedor.translate.event.PushMessageEvent
import com.garmedor.translate.mvp.BaseActivityTemp
import com.garmedor.translate.statusbar.StatusBarUtils
import com.garmedor.translate.utils.AppSettings
import com.sljoy.translate.plus.R
import kotlinx.android.synthetic.main.activity_push_message.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Lists stored push messages and reloads them whenever a PushMessageEvent is posted.
 */
class PushMessageActivity : BaseActivityTemp<PushMessagePresenter>(), PushMessageView {
	override fun getLayoutResId(): Int = R.layout.activity_push_message

	override fun findViews() = Unit

	override fun setupView() {
		// The toolbar colour is applied only when setStatusBarDarkTheme reports success.
		if (StatusBarUtils.setStatusBarDarkTheme(this, false)) {
			StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bg_color_12c689))
		}

		// Registered here and unregistered in onDestroy, so PushMessageEvents reach handleEvent only
		// while this activity exists.
		EventBus.getDefault().register(this)
		val messages: ArrayList<PushMessageEntity> = AppSettings.allMessages
		for (message in messages) {
			println("pushmessageId " + message.messageId)
		}
		recyclerView.run {
			layoutManager = LinearLayoutManager(this@PushMessageActivity)
			mAdapter = PushMessageAdapter(this@PushMessageActivity, messages)
			adapter = mAdapter
		}
		toolbar?.setNavigationOnClickListener { finish() }
	}

	/**
	 * Stays null until setupView runs, so an event before then is ignored by the safe call in
	 * handleEvent.
	 */
	var mAdapter: PushMessageAdapter? = null

	/**
	 * Besides answering true, pads layout_top_view down by the status bar height so the top
	 * content sits below the status bar.
	 */
	override fun isTransparentStatusBar(): Boolean {
		findViewById<View>(R.id.layout_top_view)?.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
		return true
	}

	/**
	 * MAIN delivery lets the adapter be updated from events posted on any thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun handleEvent(event: PushMessageEvent) {
		val messages = AppSettings.allMessages
		mAdapter?.setNewData(messages)
	}

	override fun onDestroy() {
		super.onDestroy()
		EventBus.getDefault().unregister(this)
	}

	override fun setListeners() {
	}

	override fun createPresenter(): PushMessagePresenter? {
		return PushMessagePresenter(this)
	}

	companion object
}
