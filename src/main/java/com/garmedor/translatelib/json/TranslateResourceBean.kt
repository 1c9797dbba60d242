package com.garmedor.translatelib.json

/**
 * A translation source read from JSON by ParseHelper.parseTranslationSource.
 */
class TranslateResourceBean {
    companion object {
        fun getBeanClass(): Class<TranslateResourceBean> = TranslateResourceBean::class.java
    }
}
