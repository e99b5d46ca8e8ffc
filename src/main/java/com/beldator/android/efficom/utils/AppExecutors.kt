/*
 * Bundles two executors: by default disk work runs on one background thread and main-thread work
 * is posted to the main looper. Either can be replaced through the constructor.
 */
package com.beldator.android.efficom.utils

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor

/**
 * Java callers see this constant as AppExecutorsKt.THREAD_COUNT.
 */
const val THREAD_COUNT = 3

open class AppExecutors constructor(
    val diskIO: Executor = DiskIOThreadExecutor(),
    val mainThread: Executor = MainThreadExecutor() ) {


    private class MainThreadExecutor : Executor {
        private val mainThreadHandler =
            Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // post queues the command, so it runs later even when execute is called from the main
            // thread.
            mainThreadHandler.post(command)
        }
    }
}
