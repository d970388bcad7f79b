/*
 * Lists the two request keys that ConnectionContainerActivity.onRequestKeysFragmentResult handles:
 * page switching and title change.
 */
package com.sydalix.qoocam.connect.wireless

import com.sydalix.base.BasePresenter

class ConnectionContainerPresenter : BasePresenter<ConnectionContainerView>() {
    override fun getFragmentResultRequestKeys(): Set<String> {
        return setOf(
            "BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL",
            "BUSS_CONTAINER_CHANGE_TITLE",
        )
    }
}
