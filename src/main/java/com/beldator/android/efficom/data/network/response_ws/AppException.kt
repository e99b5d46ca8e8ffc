/*
 * Wraps any Throwable in an Exception so that error Resources can carry it.
 */
package com.beldator.android.efficom.data.network.response_ws

class AppException(@JvmField val exception: Throwable) : Exception() {

    fun getException(): Throwable{
        return exception
    }

}
