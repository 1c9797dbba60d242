/*
 * One Microsoft translate result: its status, the detected language and the translations.
 */
package com.garmedor.translatelib.data

data class MicrosoftTransBean(
  val statusCode: Int,
  val detectedLanguage: MicrosoftDetectedLang,
  val translations: List<MicrosoftTranslation>
)
