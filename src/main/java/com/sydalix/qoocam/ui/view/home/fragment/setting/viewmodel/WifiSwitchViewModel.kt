/*
 * Reads and sets the camera's wifi band through option 4455, wrapping each callback reply in a
 * flow that emits at most once and then closes. Positions in the list built from the preset table
 * are the values sent to the camera.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.viewmodel

import androidx.lifecycle.ViewModel
import com.sydalix.bean.GetInfo
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.home.fragment.setting.vo.CmdResult
import com.sydalix.qoocam.ui.view.home.fragment.setting.vo.WifiBean
import com.sydalix.unicorn.adapter.PresetTable
import kotlin.coroutines.resume
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

class WifiSwitchViewModel : ViewModel() {

	private val TAG = WifiSwitchViewModel::class.simpleName

	fun getInitData(): ArrayList<WifiBean> {
		val data = ArrayList<WifiBean>()
		for ((index, name) in PresetTable.WIFI_ARR.withIndex()) {
			// Only the entry at index 1 starts selected, whatever band the camera is on.
			data.add(WifiBean(name, index == 1))
		}
		return data
	}

	fun switchWifiBand(position: Int): Flow<Boolean> {
		return callbackFlow {
			val job = launch {
				// If the camera gives no reply within 2000 ms, result is null.
				val result = withTimeoutOrNull(2000) {
					suspendCancellableCoroutine<CmdResult?> { continuation ->
						switchBandWithCallback(position) { cmdResult -> continuation.resume(cmdResult) }
						continuation.invokeOnCancellation {  }
					}
				}
				LogU.i(
					TAG,
					"switchWifiBand start result--${(result == null)}"
				)
				// No answer within the timeout counts as a successful switch
				trySend(result == null || result.success)
				close()
			}
			// If the collector stops early, this cancels the wait for the reply.
			awaitClose {
				job.cancel()
			}
		}
	}

	private fun switchBandWithCallback(position: Int, callback: (CmdResult) -> Unit) {
		// 4455: wifi band option id
		CameraManager.getInstance().camera.setOptionValue(
			4455,
			position
		) { code, _, _ ->
			LogU.i(
				TAG,
				"switchWifiBand start code--${(code == 0)}"
			)
			// Code 0 means success; any other code is a failure.
			callback(CmdResult(code == 0))
		}
	}

	fun getWifiBand(): Flow<Int> {
		return callbackFlow {
			CameraManager.getInstance().camera.getOptionValue({ code, _, info ->
				if (code == 0 && info is GetInfo) {
					// A failed read or a non-GetInfo reply closes the flow with no value.
					trySend(info.value.toInt())
				}
				close()
			}, 4455)
			awaitClose()
		}
	}
}
