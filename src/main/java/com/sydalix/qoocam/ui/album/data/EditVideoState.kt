/*
 * Groups the observable state of video editing into separate LiveData holders, covering parsing,
 * playback, thumbnails, view angle and touch input. Each holder has no value until one is set, and
 * observers receive the latest value once they subscribe.
 */
package com.sydalix.qoocam.ui.album.data

import android.graphics.Point
import androidx.lifecycle.MutableLiveData
import com.sydalix.bean.Rotation
import com.sydalix.qoocam.ui.album.widget.timeline.IThumbGenerator

/**
 * The fields are vals, so each holder stays fixed while its value changes.
 */
class EditVideoState {
    val loadingState = MutableLiveData<Boolean>() // 解析文件 ui 状态

    val fileParse = MutableLiveData<Boolean>() // 解析文件成功

    val playerState = MutableLiveData<PlayState>() //播放器当前状态

    val playerTime = MutableLiveData<Float>()  //视频当前进度 秒

    val thumbnail = MutableLiveData<IThumbGenerator>()  //视频缩略图

    val fov = MutableLiveData<Float>()  //fov

    val rotation = MutableLiveData<Rotation>()  //rotation

    val fingerState = MutableLiveData<FingerEnum>()  //FingerEnum

    val pointData = MutableLiveData<Point>()  //point
}
