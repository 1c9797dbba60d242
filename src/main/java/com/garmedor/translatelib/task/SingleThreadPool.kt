/*
 * A ThreadPoolExecutor with exactly one thread and an unbounded queue, so submitted tasks run one
 * at a time in order of submission and the queue never fills.
 */
package com.garmedor.translatelib.task

import android.os.Process
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class SingleThreadPool : ThreadPoolExecutor(
    CORE_POOL_SIZE, CORE_POOL_SIZE, 0L,
    TimeUnit.MILLISECONDS, LinkedBlockingQueue(),WorkerThreadFactory()
) {

    class WorkerThreadFactory : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            return WorkerThread(r)
        }
    }
    private class WorkerThread(r: Runnable) : Thread(r) {
        /**
         * setThreadPriority acts on the calling thread, so it is done inside run on the worker
         * itself.
         */
        override fun run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            super.run()
        }
    }


    companion object {
        private const val CORE_POOL_SIZE = 1

    }

}
