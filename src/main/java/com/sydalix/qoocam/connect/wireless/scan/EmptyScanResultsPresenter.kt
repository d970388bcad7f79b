/*
 * Presenter for the empty-results screen that adds nothing to BasePresenter.
 */
package com.sydalix.qoocam.connect.wireless.scan

import com.sydalix.base.BasePresenter

class EmptyScanResultsPresenter : BasePresenter<IEmptyScanResultsView>()
