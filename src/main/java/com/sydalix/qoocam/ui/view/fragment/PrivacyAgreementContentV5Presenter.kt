/*
 * Presenter for the privacy agreement fragment; it adds nothing beyond BasePresenter.
 */
package com.sydalix.qoocam.ui.view.fragment

import com.sydalix.base.BasePresenter

class PrivacyAgreementContentV5Presenter: BasePresenter<IPrivacyAgreementContentV5View>() {
}
