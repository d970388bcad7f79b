/*
 * Callback pair for a request: a success value or an error message.
 */
package com.sydalix.network

interface SubscriberListener<T> {
    fun onError(message: String)
    fun onSuccess(data: T)
}
