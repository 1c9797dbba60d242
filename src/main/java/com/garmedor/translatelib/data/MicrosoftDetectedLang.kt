/*
 * A detected language and its score from a Microsoft translate response.
 */
package com.garmedor.translatelib.data

data class MicrosoftDetectedLang(
  val language: String,
  val score: Float
)
