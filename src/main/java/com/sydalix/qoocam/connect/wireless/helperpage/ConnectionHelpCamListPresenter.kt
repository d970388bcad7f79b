/*
 * Supplies the help list's content. showHelpList adds four fixed CamItem entries with one addItem
 * call each, all using the default product id. Nothing here checks for duplicates, so a second
 * call would add the four entries again.
 */
package com.sydalix.qoocam.connect.wireless.helperpage

import com.sydalix.qoocam.base.BaseRecyclerPresenter

class ConnectionHelpCamListPresenter :
    BaseRecyclerPresenter<CamItem, ConnectionHelpCamListVH, ConnectionHelpCamListView>() {
    fun showHelpList() {
        mView.addItem(CamItem("QooQooCamCam LionLion1"))
        mView.addItem(CamItem("QooQooCamCam LionLion2"))
        mView.addItem(CamItem("QooQooCamCam LionLion3"))
        mView.addItem(CamItem("QooQooCamCam LionLion4"))
    }
}
