/*
 * Supplies the fixed product choices for the selection screen: getProductList builds a new list on
 * each call, with the Ultra first, and pairs each icon with its displayed name.
 */
package com.sydalix.qoocam.connect.recent.viewmodel

import com.sydalix.base.KdBaseViewModel
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.recent.bean.ConnectSelectBean

class ConnectSelectViewModel : KdBaseViewModel() {
    //创建数据数组
    fun getProductList(): ArrayList<ConnectSelectBean> {
        val list = arrayListOf<ConnectSelectBean>()
        list.add(ConnectSelectBean(R.mipmap.icon_qoocam3_ultra, "QooCam 3 Ultra"))
        list.add(ConnectSelectBean(R.mipmap.icon_qoocam3, "QooCam 3"))
        return list
    }


}
