/*
 * Pairs a result with a status. Success and loading may carry data. Error carries only an
 * AppException.
 */
package com.beldator.android.efficom.data.network.response_ws

/**
 * The constructor is private, so instances come only from the three factories. An ERROR therefore
 * always has null data, and the other statuses always have a null exception.
 */
class Resource<T> private constructor(
    val status: Status,
    val data: T?,
    val exception: AppException?) {

    companion object {
        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }

        fun <T> error(exception: AppException): Resource<T> {
            return Resource(Status.ERROR, null, exception)
        }

        fun <T> loading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data, null)
        }
    }

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

}
