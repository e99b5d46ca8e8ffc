@file:JvmName("AppExecutorsKt")

package com.beldator.android.efficom.utils

/**
 * With the JvmName annotation, Java callers see this constant as AppExecutorsKt.THREAD_COUNT.
 */
const val THREAD_COUNT = 3
