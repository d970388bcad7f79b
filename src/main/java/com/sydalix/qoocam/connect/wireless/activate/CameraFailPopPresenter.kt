/*
 * Presenter for the connection-failed pop-up, adding nothing to BasePresenter.
 */
package com.sydalix.qoocam.connect.wireless.activate

import com.sydalix.base.BasePresenter

class CameraFailPopPresenter : BasePresenter<CameraFailPopIView>()
