/*
 * Presenter for the activation-code pop-up; it adds nothing beyond BasePresenter.
 */
package com.sydalix.qoocam.connect.wireless.activate

import com.sydalix.base.BasePresenter

class CameraActCodeExpoPopPresenter : BasePresenter<ICameraActCodeExpoPopView>() {
}
