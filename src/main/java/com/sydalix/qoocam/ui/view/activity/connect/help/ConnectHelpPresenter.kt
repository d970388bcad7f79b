/*
 * Builds the help entries shown on the connection help page for one product page type and hands
 * them to the attached view. getConnectHelpData chooses one private builder by type; each builder
 * creates entries whose title, subtitle and description are read from string resources through
 * context, appends them to the given list in display order, and then delivers that list by calling
 * loadConnectHelpData on mView. The hasTopRadius and hasBottomRadius flags on each entry go to the
 * view unchanged. Both context and a view implementing ConnectHelpCallBack must be attached before
 * getConnectHelpData is called.
 */
package com.sydalix.qoocam.ui.view.activity.connect.help

import com.sydalix.base.BasePresenter
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.camera.connect.help.ConnectHelp
import com.sydalix.qoocam.ui.view.activity.connect.help.adapter.HelpPageType

class ConnectHelpPresenter : BasePresenter<ConnectHelpCallBack>() {
    /**
     * A fresh list is made on every call, so repeated calls never accumulate entries; any type
     * matching no HelpPageType case, such as an unknown value, gets the QooCam entries.
     */
    fun getConnectHelpData(type: Int) {
        val dataList = mutableListOf<ConnectHelp>()
        // Each builder both fills and delivers the list itself, so nothing follows this when.
        when (type) {
            HelpPageType.QOOCAM.type -> insertQooCamData(dataList)
            HelpPageType.SWEEPEA.type -> insertSweepeaData(dataList)
            HelpPageType.QOOCAM_ULTRA.type -> insertQooCam3UltraData(dataList)
            HelpPageType.WATERMELON.type -> insertWatermelonData(dataList)
            else -> insertQooCamData(dataList)
        }

    }


    /**
     * Produces three entries for the QooCam page: a header carrying the section title plus the
     * Wi-Fi subtitle and description, then the search entry and the failure entry, all rounded at
     * top and bottom.
     */
    private fun insertQooCamData(dataList: MutableList<ConnectHelp>) {
        val header = ConnectHelp().apply {
            // With context null, every text field in these builders is set to null rather than
            // throwing.
            title = context?.getString(R.string.connect_help_header_connect_method)
            subTitle = context?.getString(R.string.connect_help_label_connect_wifi)
            description = context?.getString(R.string.connect_help_label_connect_wifi_desc_qc3)
            hasTopRadius = true
            hasBottomRadius = true
        }

        val search = ConnectHelp().apply {
            subTitle = context?.getString(R.string.connect_help_label_search)
            description = context?.getString(R.string.connect_help_label_search_desc)
            hasTopRadius = true
            hasBottomRadius = true
        }

        val failed = ConnectHelp().apply {
            subTitle = context?.getString(R.string.connect_help_label_failed)
            description = context?.getString(R.string.connect_help_label_failed_desc_qc3)
            hasTopRadius = true
            hasBottomRadius = true
        }

        // Add order is display order; the cast that follows requires mView to be attached and to
        // implement ConnectHelpCallBack, otherwise the delivery throws.
        dataList.add(header)
        dataList.add(search)
        dataList.add(failed)

        (mView as ConnectHelpCallBack).loadConnectHelpData(dataList)
    }

    /**
     * Same three-entry layout and radius flags as insertQooCamData; only the Wi-Fi and failure
     * descriptions differ.
     */
    private fun insertWatermelonData(dataList: MutableList<ConnectHelp>) {
        val header = ConnectHelp().apply {
            title = context?.getString(R.string.connect_help_header_connect_method)
            subTitle = context?.getString(R.string.connect_help_label_connect_wifi)
            description = context?.getString(R.string.connect_help_label_connect_wifi_desc_akaso)
            hasTopRadius = true
            hasBottomRadius = true
        }

        val search = ConnectHelp().apply {
            subTitle = context?.getString(R.string.connect_help_label_search)
            description = context?.getString(R.string.connect_help_label_search_desc)
            hasTopRadius = true
            hasBottomRadius = true
        }

        val failed = ConnectHelp().apply {
            subTitle = context?.getString(R.string.connect_help_label_failed)
            description = context?.getString(R.string.connect_help_label_failed_desc_akaso_android)
            hasTopRadius = true
            hasBottomRadius = true
        }

        dataList.add(header)
        dataList.add(search)
        dataList.add(failed)

        (mView as ConnectHelpCallBack).loadConnectHelpData(dataList)
    }

    /**
     * Four entries: the QooCam layout with a connect entry inserted between the header and search,
     * and with its own Wi-Fi and failure descriptions.
     */
    private fun insertQooCam3UltraData(dataList: MutableList<ConnectHelp>) {
        val header = ConnectHelp().apply {
            title = context?.getString(R.string.connect_help_header_connect_method)
            subTitle = context?.getString(R.string.connect_help_label_connect_wifi)
            description = context?.getString(R.string.connect_help_label_connect_wifi_desc_qc3_ultra)
            hasTopRadius = true
            hasBottomRadius = true
        }

        val connect = ConnectHelp().apply {
            subTitle = context?.getString(R.string.connect_help_label_connect)
            description = context?.getString(R.string.connect_help_label_connect_desc)
            hasTopRadius = true
            hasBottomRadius = true
        }

        val search = ConnectHelp().apply {
            subTitle = context?.getString(R.string.connect_help_label_search)
            description = context?.getString(R.string.connect_help_label_search_desc)
            hasTopRadius = true
            hasBottomRadius = true
        }

        val failed = ConnectHelp().apply {
            subTitle = context?.getString(R.string.connect_help_label_failed)
            description = context?.getString(R.string.connect_help_label_failed_desc_qc3_ultra_android)
            hasTopRadius = true
            hasBottomRadius = true
        }

        dataList.add(header)
        dataList.add(connect)
        dataList.add(search)
        dataList.add(failed)

        (mView as ConnectHelpCallBack).loadConnectHelpData(dataList)
    }

    /**
     * Four entries whose header and USB swap entry leave their shared edge unrounded: the header
     * has no bottom radius and the swap entry no top radius, while search and failure stay rounded
     * on both ends.
     */
    private fun insertSweepeaData(dataList: MutableList<ConnectHelp>) {
        val header = ConnectHelp().apply {
            title = context?.getString(R.string.connect_help_header_connect_method)
            subTitle = context?.getString(R.string.connect_help_label_connect_wifi)
            description = context?.getString(R.string.connect_help_label_connect_wifi_desc_swp)
            hasTopRadius = true
            hasBottomRadius = false
        }

        val swap = ConnectHelp().apply {
            subTitle = context?.getString(R.string.connect_help_label_connect_usb_swap)
            description = context?.getString(R.string.connect_help_label_connect_usb_desc_swp)
            hasTopRadius = false
            hasBottomRadius = true
        }

        val search = ConnectHelp().apply {
            subTitle = context?.getString(R.string.connect_help_label_search)
            description = context?.getString(R.string.connect_help_label_search_desc)
            hasTopRadius = true
            hasBottomRadius = true
        }

        val failed = ConnectHelp().apply {
            subTitle = context?.getString(R.string.connect_help_label_failed)
            description = context?.getString(R.string.connect_help_label_failed_desc_swp)
            hasTopRadius = true
            hasBottomRadius = true
        }

        // Swap has to follow the header directly, since their radius flags are set to meet each
        // other.
        dataList.add(header)
        dataList.add(swap)
        dataList.add(search)
        dataList.add(failed)

        (mView as ConnectHelpCallBack).loadConnectHelpData(dataList)
    }
}
