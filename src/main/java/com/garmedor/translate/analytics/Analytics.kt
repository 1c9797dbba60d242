/*
 * Logs usage events to Flurry, and every method returns without effect when
 * AnalyticsConfig.isEnabled is false. The tracking methods build a string-to-string map keyed by
 * names from AnalyticsConfig.EventKeys and send it with FlurryAgent.logEvent under an event name.
 * Because the companion object is named EventTracker, Kotlin callers write Analytics.trackX, while
 * Java callers go through Analytics.EventTracker.
 */
package com.garmedor.translate.analytics

import android.content.Context
import com.flurry.android.FlurryAgent
import com.garmedor.translate.analytics.AnalyticsConfig.EventKeys

class Analytics {
	companion object EventTracker {
		fun init(contect: Context) {
			if (!AnalyticsConfig.isEnabled) {
				return
			}
		}

		/**
		 * A null packageName is sent as an empty string, because the map holds non-null strings.
		 * For example, trackInputTranslate(ctx, null, "en") logs TB_input_translate with
		 * packagename "" and target_language "en".
		 */
		fun trackInputTranslate(context: Context, packageName: String?, targetLanguage: String) {
			if (AnalyticsConfig.isEnabled) {
				var packageName = packageName
				val param = HashMap<String, String>()
				if (packageName == null) packageName = ""
				param[EventKeys.Keys.inputTranslatePackage] = packageName
				param[EventKeys.Keys.inputTranslateTargetLanguage] = targetLanguage
				FlurryAgent.logEvent(EventKeys.Keys.inputTranslate, param)
			}
		}

		/**
		 * Same handling as trackInputTranslate, but under the part-translate event and keys.
		 */
		fun trackPartTranslate(context: Context, packageName: String?, targetLanguage: String) {
			if (AnalyticsConfig.isEnabled) {
				var packageName = packageName
				val param = HashMap<String, String>()
				if (packageName == null) packageName = ""
				param[EventKeys.Keys.partTranslatePackage] = packageName
				param[EventKeys.Keys.partTranslateTargetLanguage] = targetLanguage
				FlurryAgent.logEvent(EventKeys.Keys.partTranslate, param)
			}
		}

		/**
		 * Here packageName is non-null, so Kotlin callers cannot pass null, unlike in the input
		 * and part variants.
		 */
		fun trackWholeTranslate(context: Context, packageName: String, targetLanguage: String) {
			if (AnalyticsConfig.isEnabled) {
				val param = HashMap<String, String>()
				param[EventKeys.Keys.wholeTranslatePackage] = packageName
				param[EventKeys.Keys.wholeTranslateTargetLanguage] = targetLanguage
				FlurryAgent.logEvent(EventKeys.Keys.wholeTranslate, param)
			}
		}

		/**
		 * Uses a literal event name, not an EventKeys entry.
		 */
		fun trackEditTextTranslate() {
			if (AnalyticsConfig.isEnabled) {
				FlurryAgent.logEvent("VD_8")
			}
		}

		fun trackEditTextRestore() {
			if (AnalyticsConfig.isEnabled) {
				FlurryAgent.logEvent("VD_7")
			}
		}

		fun trackLanguageInUse(value: String) {
			if (AnalyticsConfig.isEnabled) {
				val param = HashMap<String, String>()
				param[EventKeys.Keys.languageInUseValue] = value
				FlurryAgent.logEvent(EventKeys.Keys.languageInUse, param)
			}
		}

		fun trackInputTargetLanguage(value: String) {
			if (AnalyticsConfig.isEnabled) {
				val param = HashMap<String, String>()
				param[EventKeys.Keys.inputTargetLanguageValue] = value
				FlurryAgent.logEvent(EventKeys.Keys.inputTargetLanguage, param)
			}
		}

		/**
		 * Sends an empty map, so the event carries only its name.
		 */
		fun trackNamedEvent(eventName: String) {
			if (AnalyticsConfig.isEnabled) {
				val param = HashMap<String, String>()
				FlurryAgent.logEvent(eventName, param)
			}
		}

		/**
		 * The state goes out as text under the ball switch state key: on sends "1" (modeOn) and
		 * off sends "0" (modeOff), whatever event name the caller gives.
		 */
		fun trackToggle(eventName: String, isOn: Boolean) {
			if (AnalyticsConfig.isEnabled) {
				val param = HashMap<String, String>()
				param[EventKeys.Keys.ballSwitchState] = if (isOn) AnalyticsConfig.modeOn.toString() else AnalyticsConfig.modeOff.toString()
				FlurryAgent.logEvent(eventName, param)
			}
		}

		fun trackGpScore() {
			if (AnalyticsConfig.isEnabled) {
				val param = HashMap<String, String>()
				FlurryAgent.logEvent(EventKeys.Keys.gpScore, param)
			}
		}
		fun trackEmptyEvent() {
			if (AnalyticsConfig.isEnabled) {
				val param = HashMap<String, String>()
			}
		}

		fun checkEnabled() {
			if (!AnalyticsConfig.isEnabled) {
				return
			}
		}
	}
}
