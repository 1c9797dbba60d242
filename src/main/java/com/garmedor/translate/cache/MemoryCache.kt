package com.garmedor.translate.cache

import android.util.LruCache

class MemoryCache
/**
 * @param maxSize the maximum sum of the sizes of the entries in this cache.
 */
private constructor(maxSize: Int) : LruCache<Any, Any>(maxSize) {

    /**
     * Returns the size of an entry in bytes: the combined length of its key and value, two bytes
     * a character.
     */
    override fun sizeOf(key: Any?, value: Any?): Int {
        if (key != null && value != null) {
            // Example: 100 + 2000 characters gives 4200.
            return (key.toString().length + value.toString().length) * Char.SIZE_BYTES
        } else {
            // LruCache's default sizeOf counts each entry as 1.
            return super.sizeOf(key, value)
        }
    }

    companion object {
        @Volatile
        private var instance: MemoryCache? = null

        fun getInstance(): MemoryCache {
            if (instance == null) {
                synchronized(MemoryCache::class.java) {
                    if (instance == null) {
                        // Uses one eighth of maxMemory, at most Int.MAX_VALUE. Example: 268435456
                        // bytes gives maxSize 33554432.
                        val maxMemory = Runtime.getRuntime().maxMemory()// 获取最大的运行内存
                        val maxSize = (maxMemory / 8).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
                        instance = MemoryCache(maxSize)
                    }
                }
            }
            return instance!!
        }
    }
}
