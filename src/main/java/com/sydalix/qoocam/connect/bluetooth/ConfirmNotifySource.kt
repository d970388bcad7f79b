/*
 * Identity mapping: returns the given observable itself, so subscribers receive exactly the
 * source's byte arrays with no transformation or buffering.
 */
package com.sydalix.qoocam.connect.bluetooth

import io.reactivex.Observable
import io.reactivex.ObservableSource

/** (Observable<ByteArray>) -> ObservableSource<out ByteArray> — pass-through notify source */
internal object ConfirmNotifySource : (Observable<ByteArray>) -> ObservableSource<out ByteArray> {
    override fun invoke(source: Observable<ByteArray>): ObservableSource<out ByteArray> = source
}
