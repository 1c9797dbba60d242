/*
 * Immutable value type wrapping a single integer named array.
 */
package com.garmedor.translatelib.data

data class ResolutionRule(val array:Int)
