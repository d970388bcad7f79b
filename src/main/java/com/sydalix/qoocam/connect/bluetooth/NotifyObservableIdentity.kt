/*
 * Returns the given notification observable unchanged, typing it as an ObservableSource for the
 * caller.
 */
package com.sydalix.qoocam.connect.bluetooth

import io.reactivex.Observable
import io.reactivex.ObservableSource

// Lambda for notify setup
internal object NotifyObservableIdentity : (Observable<ByteArray>) -> ObservableSource<out ByteArray> {
    override fun invoke(observable: Observable<ByteArray>): ObservableSource<out ByteArray> {
        return observable
    }
}
