/*
 * Runs as a suspending coroutine body that sends one temperature command and hands the numeric
 * reply back through a Ref.IntRef shared with the caller.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import com.sydalix.dialog.ListDialogData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Sends the temperature command of the chosen dialog entry and stores the returned code in [code].
 */
internal class CameraSettingPresenterSetTemperate2 : suspend (CoroutineScope) -> Unit {
    private val presenter: CameraSettingPresenter
    private val listDialogData: ListDialogData
    /**
     * The caller reads element after this block finishes; until then it keeps the caller's initial
     * value.
     */
    private val code: Ref.IntRef

    constructor(code: Ref.IntRef, presenter: CameraSettingPresenter, listDialogData: ListDialogData) {
        this.code = code
        this.presenter = presenter
        this.listDialogData = listDialogData
    }

    override suspend fun invoke(scope: CoroutineScope) {
        val ref = this.code
        val target = this.presenter
        val command = this.listDialogData.command
        // A reply that is not a Number throws ClassCastException here; a Number is narrowed with
        // toInt.
        ref.element = (target.sendTemperateCommand(command) as Number).toInt()
    }
}
