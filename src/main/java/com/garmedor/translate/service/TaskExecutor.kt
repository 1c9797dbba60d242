package com.garmedor.translate.service

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One background thread for small jobs that must not run on the main thread, such as recycling
 * accessibility nodes. Jobs run one at a time, in the order they were submitted.
 */
object TaskExecutor {
    private val pool: ExecutorService by lazy {
        Executors.newSingleThreadExecutor(NamedThreadFactory("task-executor"))
    }

    fun getExecutor(): ExecutorService = pool
}
