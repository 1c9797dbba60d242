package com.garmedor.translate.cache

import android.util.LruCache

class MemoryCache
/**
 * @param maxSize the maximum sum of the sizes of the entries in this cache.
 */
private constructor(maxSize: Int) : LruCache<Any, Any>(maxSize) {

    /**
     * Returns the size of an entry as the combined length of its key and value divided by 1024.
     */
    override fun sizeOf(key: Any?, value: Any?): Int {
        if (key != null && value != null) {
            // Integer division, so any entry under 1024 combined characters counts as 0. Example:
            // 100 + 2000 characters gives 2.
            return (key.toString().length + value.toString().length) / 1024
        } else {
            // LruCache's default sizeOf counts each entry as 1.
            return super.sizeOf(key, value)
        }
    }

    companion object {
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
