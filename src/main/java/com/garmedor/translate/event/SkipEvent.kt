/*
 * Event carrying an optional tab index string, shown by toString.
 */
package com.garmedor.translate.event

class SkipEvent(
	val tabIndex: String?
) {
	override fun toString(): String {
		return "SkipEvent(tabIndex=$tabIndex)"
	}
}
