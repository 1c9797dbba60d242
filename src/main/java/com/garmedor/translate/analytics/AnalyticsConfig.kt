/*
 * Holds the constants the analytics code reads: numeric on and off values, the global enable flag,
 * and the Flurry event and parameter names. The names sit in the Keys companion of the EventKeys
 * interface, so callers write EventKeys.Keys.name or import Keys and use bare names. isEnabled is
 * a val fixed at true, so every Analytics check passes at runtime. Setting it to false would turn
 * each tracking method into a no-op.
 */
package com.garmedor.translate.analytics

object AnalyticsConfig {
	/**
	 * trackToggle converts these with toString, so the state parameter reads "1" or "0".
	 */
	val modeOn = 1
	val modeOff = 0
	val isEnabled = true
	interface EventKeys {
		companion object Keys {
			/**
			 * These strings are what Flurry records. Changing a value changes the recorded event
			 * name, while renaming the property only changes the code.
			 */
			val partTranslate = "TB_part_translate"
			val partTranslatePackage = "TB_part_translate_packagename"
			val partTranslateTargetLanguage = "TB_part_translate_target_language"

			val inputTranslate = "TB_input_translate"
			val inputTranslatePackage = "TB_input_translate_packagename"
			val inputTranslateTargetLanguage = "TB_input_translate_target_language"

			val wholeTranslate = "TB_whole_translate"
			val wholeTranslatePackage = "TB_whole_translate_packagename"
			val wholeTranslateTargetLanguage = "TB_whole_translate_target_language"

			val ballManualSwitch = "TB_translate_ball_switch_manual_operation"
			/**
			 * trackToggle uses this parameter key for every toggle event, whatever event name it
			 * is given.
			 */
			val ballSwitchState = "TB_translate_ball_switch_state"

			val languageInUse = "TB_language_inuse"
			val languageInUseValue = "TB_language_inuse_value"

			val inputTargetLanguage = "TB_target_lanaguage_for_input"
			val inputTargetLanguageValue ="TB_target_lanaguage_for_input_value"

			val gpScore = "TB_gp_score"
			/**
			 * These names have no paired parameter keys. They suit trackNamedEvent, which sends an
			 * empty map.
			 */
			val userguideStart = "TB_userguide_start"
			val userguideAccessPermissionSet = "TB_userguide_access_permission_set"
			val userguideAccessPermissionFinish = "TB_userguide_access_permission_finish"
			val userguideOverlayPermissionSet = "TB_userguide_overlay_permission_set"
			val userguideOverlayPermissionFinish = "TB_userguide_overlay_permission_finish"
			val userguidePartVideoFinish = "TB_userguide_part_translation_video_finish"
			val userguidePartVideoFinishThroughSetting = "TB_userguide_part_translation_video_finish_through_setting"
			val userguideInputVideoFinish = "TB_userguide_input_translation_video_finish"
			val userguideInputVideoFinishThroughSetting = "TB_userguide_input_translation_video_finish_through_setting"
			val userguideWholeVideoFinish = "TB_userguide_whole_translation_video_finish"
			val userguideWholeVideoFinishThroughSetting = "TB_userguide_whole_translation_video_finish_through_setting"
			val userguideFinish = "TB_userguide_finish"
			val longclickMoveHintDismiss = "TB_longclick_to_move_hint_dismiss"
			val floatballNoNetwork = "TB_floatball_nonetwork"
			val userguideFinishPermissionFirstOpenTutorial = "TB_userguide_finish_permission_first_open_tutorial"
			val userguideSeeLastVideoInputTranslate = "TB_userguide_userguide_see_last_video_in_input_translate"
			val userguideSeeLastVideoInputTranslateThroughSetting = "TB_userguide_userguide_see_last_video_in_input_translate_through_setting"
			val userguideSeeLastVideoAllTranslate = "TB_userguide_userguide_see_last_video_in_all_translate"
			val userguideSeeLastVideoAllTranslateThroughSetting = "TB_userguide_userguide_see_last_video_in_all_translate_through_setting"
		}
	}
}
