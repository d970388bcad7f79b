/*
 * Loads the camera's supported temperature modes and its current mode, turns them into a list for
 * the view, and writes a new mode back. getData chains two camera queries with concat: the
 * supported list first, then the current value. Each query stores its result in a field, and the
 * subscriber rebuilds data from those fields after each emission. setTemperate writes the mode
 * and, on success, calls getData again so the list matches the camera.
 */
package com.sydalix.qoocam.ui.presenter.activity.home

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sydalix.base.BasePresenter
import com.sydalix.bean.GetInfo
import com.sydalix.camera.ICamera
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.camera.configure.Temperature
import com.sydalix.qoocam.ui.presenter.callback.TemperatureCallBack
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TemperaturePresenter : BasePresenter<TemperatureCallBack>() {
    /**
     * 相机
     */
    private var camera: ICamera
    /**
     * 当前选择的温度
     */
    private var selectTemperature: String = ""
    /**
     * 机器支持的温度
     */
    private var supportTemperatures = ArrayList<String>()
    /**
     * 显示在视图上的数据集合
     */
    private var data = ArrayList<Temperature>()

    init {
        // The camera is taken once, at construction, and used for every later query and write.
        camera = CameraManager.getInstance().camera
    }

    companion object {
        var TAG = "TemperaturePresenter"
    }

    fun getData() {
        // concat subscribes to the current-value query only after the support query completes. The
        // subscriber runs once per emitted item, so the list can be rebuilt twice, and the first
        // rebuild uses whatever selectTemperature held before.
        Observable.concat(getCameraTemperatureSupport(), getCameraTemperature())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe {
                    setRecyclerViewData()
                }
    }

    fun getTemperateData(): java.util.ArrayList<Temperature> {
        return data
    }

    private fun getCameraTemperatureSupport(): Observable<List<String>> {
        // It emits only when error >= 0 and the result is a GetInfo. Otherwise it completes without
        // emitting, and the current value is still queried.
        return Observable.create<List<String>> { e ->
            camera.getOptionValue({ error, attachment, obj ->
                //json字符串
                if (error >= 0) {
                    if (obj is GetInfo) {
                        val myInfo = obj as GetInfo
                        val gson = Gson()
                        val type = object : TypeToken<ArrayList<String>>() {}
                                .type
                        // The value is parsed as a JSON array of strings, so ["Standard","Boost"]
                        // gives two entries.
                        val strings: ArrayList<String> = gson.fromJson(myInfo.value, type)
                        supportTemperatures = strings
                        e.onNext(supportTemperatures)
                    }
                }
                e.onComplete()
            }, 0x1142)
        }
    }

    private fun getCameraTemperature(): Observable<String> {
        return Observable.create { e ->

            camera.getOptionValue({ error, attachment, obj ->
                if (error >= 0) {
                    if (obj is GetInfo) {
                        val myInfo = obj as GetInfo
                        val value = myInfo.value
                        // The value is stored before onNext so the subscriber sees it when it
                        // rebuilds the list.
                        selectTemperature = value
                        e.onNext(value)
                        e.onComplete()
                    }

                }
            }, 0x1141)
        }
    }

    private fun setRecyclerViewData() {
        // The same list object is cleared and refilled, so a reference already returned by
        // getTemperateData sees the new contents.
        data.clear()
        supportTemperatures.forEach {
            // If the camera supports ["Standard","Boost"] and reports "Boost", only the second
            // entry is marked selected.
            data.add(Temperature(getTemperateContent(it), it, it == selectTemperature))
        }

        view.updateTemperateData()
    }

    private fun getTemperateContent(content: String): String {
        // Only these two values get labels. Any other value stays in the list with an empty label.
        if (content == "Standard") {
            return Util.getStringById(R.string.common_label_standard)
        } else if (content == "Boost") {
            return Util.getStringById(R.string.common_label_high)
        } else
            return ""
    }

    fun setTemperate(command: String) {
        // The dialog is dismissed in the callback whatever the error.
        view.showLoadingDialog()
        camera.setOptionValue(0x1141, command) { error, attachment, obj ->
            view.dismissDialog()
            // Only exactly 0 counts as success here, while the reads accept any non-negative
            // error.
            if (error == 0) {
                getData()
            }
        }
    }
}
