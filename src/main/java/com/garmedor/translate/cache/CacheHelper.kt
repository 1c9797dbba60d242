package com.garmedor.translate.cache

object CacheHelper {

    private val memoryCache = MemoryCache.getInstance()
    private val keys = ArrayList<Any>()

    /**
     * Puts a value into the cache for the specified `key`. If a value was
     * already in the cache, it is returned.
     */
    fun put(key: Any, value: Any): Any? {
        // Every put is recorded, including repeated keys, so clearAll can remove them one by one.
        keys.add(key)
        return memoryCache.put(key, value)
    }

    operator fun get(key: Any): Any? {
        return memoryCache[key]
    }

    /**
     * evictAll runs after the per-key removals, so the cache ends empty either way. The recorded
     * keys are dropped with them.
     */
    fun clearAll() {
        for (o in keys) {
            memoryCache.remove(o)
        }

        memoryCache.evictAll()
        keys.clear()
    }
}
