/*
 * Shares one nullable LiveHandle for the live countdown between observers, and it starts as null.
 */
package com.sydalix.qoocam.ui.view.activity.camera.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CameraLiveCountDownViewModel : ViewModel() {

    val countDownState = MutableLiveData<LiveHandle?>(null)

}
