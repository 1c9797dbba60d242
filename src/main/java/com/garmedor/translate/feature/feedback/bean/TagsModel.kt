package com.garmedor.translate.feature.feedback.bean

/**
 * Holds a list of tags.
 */
data class TagsModel(val tags: List<String>)
