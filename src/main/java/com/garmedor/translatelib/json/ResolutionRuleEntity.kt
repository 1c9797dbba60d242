package com.garmedor.translatelib.json

/**
 * One step of a resolution rule: key "array" takes element arrIndex of a JSON array, key "obj"
 * takes member objValue of a JSON object.
 */
class ResolutionRuleEntity(val key: String, val arrIndex: Int, val objValue: String)
