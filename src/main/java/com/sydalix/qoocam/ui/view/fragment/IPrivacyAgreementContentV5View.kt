/*
 * Empty view contract shared by the privacy agreement fragment and its presenter.
 */
package com.sydalix.qoocam.ui.view.fragment

interface IPrivacyAgreementContentV5View {

}
