/*
 * Lets a presenter show and dismiss a calibration dialog and report whether calibration succeeded
 * or failed.
 */
package com.sydalix.qoocam.ui.presenter.callback

import com.sydalix.base.BaseCallback

interface CalibrationCallback : BaseCallback {
    fun showCalibrationDialog()

    fun dismissCalibrationDialog()

    fun showCalibrationSuccess()

    fun showCalibrationFailed()
}
