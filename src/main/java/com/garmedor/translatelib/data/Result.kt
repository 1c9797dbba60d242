/*
 * Immutable value type with four key strings, a request URL, resource, API and state strings, a
 * list of parameters and two rule lists.
 */
package com.garmedor.translatelib.data

data class Result(val api:String,
                  val fromKey:String,
                  val parameters:List<Parameter>,
                  val requestUrl:String,
                  val resolutionRules:List<ResolutionRule>,
                  val resource:String,
                  val rules:List<Rule>,
                  val state:String,
                  val toKey:String,
                  val wordKey:String
)
