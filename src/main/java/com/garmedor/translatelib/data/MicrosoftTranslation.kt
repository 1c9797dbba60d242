/*
 * A translated text together with the language it was translated to.
 */
package com.garmedor.translatelib.data

data class MicrosoftTranslation(
  val text: String,
  val to: String
)
