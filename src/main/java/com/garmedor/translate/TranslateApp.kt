/*
 * Application subclass that sets up process-wide services at start and exposes the running
 * instance and build flags through its companion. onCreate starts the log file manager and
 * publishes the instance first. It then starts two background threads, one for analytics, database
 * and float-ball state and one that reads the language sort list. Meanwhile the main thread
 * registers activity lifecycle trackers and initializes the movie network, ads, Flurry, Firebase
 * and the Facebook SDK. The threads are not joined, so their work may finish before or after the
 * main-thread steps.
 */
package com.garmedor.translate

import android.app.Application
import android.content.res.Configuration
import android.util.Log
import com.facebook.FacebookSdk
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance
import com.google.firebase.FirebaseApp
import com.garmedor.translate.analytics.Analytics
import com.garmedor.translate.data.LanguageObject
import com.garmedor.translate.feature.floatball.FloatBallController
import com.garmedor.translate.log.LogFileManager
import com.garmedor.translate.service.LoginStateTracker
import com.garmedor.translate.service.trans.MovieNetwork
import com.garmedor.translate.utils.ToastUtils
import com.garmedor.translatelib.config.Logger2
import com.garmedor.translatelib.db.DbManager
import com.zk.libthirdsdk.ads.ZkAdsManager

class TranslateApp : Application() {

	/**
	 * Only token expiry reacts, with a short toast saying the login has expired and asking to log
	 * in again. Intercept and network errors are ignored.
	 */
	private val onMovieNetWorkListener = object : MovieNetwork.OnMovieNetWorkListener {
		override fun onTokenOutTime() {
			ToastUtils.showShortToast("登录信息已过期，请重新登录")
		}

		override fun onInterceptError() {}

		override fun onNetworkError(e: Throwable?) {}
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		Logger2.log("onConfigurationChanged")
	}

	override fun onCreate() {
		super.onCreate()

		LogFileManager.getInstance().init(this)
		// instance is lateinit, so reading it before this assignment throws
		// UninitializedPropertyAccessException.
		instance = this
		// Runs off the main thread, so code used right after onCreate cannot assume the database
		// or float-ball state is ready.
		Thread {
			Analytics.init(this)
			DbManager.init(this)
			FloatBallController.refreshFloatBallState()
		}.start()
		Thread(LanguageSortLoader.instance).start()
		registerActivityLifecycleCallbacks(LoginStateTracker.getInstance())
		registerActivityLifecycleCallbacks(ActivityStack())
		MovieNetwork.init(this, onMovieNetWorkListener)
		initAds()
		initFlurry()

		FirebaseApp.initializeApp(this)
		FacebookSdk.sdkInitialize(this)

	}

	fun initAds() {
		ZkAdsManager.getInstance().initAds(this, this)
	}

	fun initFlurry() {
		// Flurry captures uncaught exceptions, counts background sessions, logs verbosely and
		// collects all performance metrics, with data-sale opt-out off.
		val builder = FlurryAgent.Builder()
		builder.withDataSaleOptOut(false)
		builder.withCaptureUncaughtExceptions(true)
		builder.withIncludeBackgroundSessionsInMetrics(true)
		builder.withLogLevel(Log.VERBOSE)
		builder.withPerformanceMetrics(FlurryPerformance.ALL)
		builder.build(this, "YOUR_FLURRY_API_KEY")
	}

	/**
	 * run only reads LanguageObject.languageSorts and discards the result, so its effect is
	 * whatever that getter computes or caches.
	 */
	private class LanguageSortLoader : Runnable {
		companion object {
			val instance = LanguageSortLoader()
		}

		override fun run() {
			LanguageObject.languageSorts
		}
	}

	companion object {

		/**
		 * Renames the JVM getter to instanceRef so it does not clash with the explicit getInstance
		 * function below.
		 */
		@get:JvmName("instanceRef")
		lateinit var instance: TranslateApp
		fun getInstance() = instance
		val isReleaseBuild = true
		var isEnabled = true

		var launchCounter: Int = 0
		var appPriority: Boolean? = true
		var premium: Int? = 2

		/** Build switches: ads, the video-app promotion, the overseas (English) contact, share and go buttons. */
		fun isAdEnabled() = true
		fun isVidEnabled() = true
		fun isOverseas() = true
		fun showActionButtons() = true

	}
}
