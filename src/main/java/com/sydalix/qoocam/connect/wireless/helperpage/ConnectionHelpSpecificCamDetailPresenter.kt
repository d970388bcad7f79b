/*
 * Fills the camera-specific help list. showHelpList first dispatches a title-change event that
 * carries the camera name, then adds three fixed entries with connection types 0, 1 and 2, each
 * tagged with the camera's productId.
 */
package com.sydalix.qoocam.connect.wireless.helperpage

import android.os.Bundle
import com.sydalix.qoocam.base.BaseRecyclerPresenter

class ConnectionHelpSpecificCamDetailPresenter : BaseRecyclerPresenter<SpecificCamConnectDesc, ConnectionHelpSpecificCamDetailVH, IConnectionHelpSpecificCamDetailView>() {

    fun showHelpList(camItem: CamItem) {
        // update label.
        val bundle = Bundle()
        // The receiving container must use the same key and event name strings.
        bundle.putString("BUSS_CONTAINER_CHANGE_TITLE_KEY",camItem.camName)
        dispatch("BUSS_CONTAINER_CHANGE_TITLE",bundle)


        mView.addItem(SpecificCamConnectDesc("QooQooCamCam LionLion1", "使用官方配线（带Kandao字样的一端插入相机USB-C接口）将 相机和手机相连", 0, camItem.productId))
        mView.addItem(SpecificCamConnectDesc("QooQooCamCam LionLion2", "使用官方配线（带Kandao字样的一端插入相机USB-C接口）将 相机和手机相连", 1, camItem.productId))
        mView.addItem(SpecificCamConnectDesc("QooQooCamCam LionLion3", "使用官方配线（带Kandao字样的一端插入相机USB-C接口）将 相机和手机相连", 2, camItem.productId))
    }
}
