package com.sydalix.qoocam.constant

import android.os.Bundle
import androidx.core.os.bundleOf

/**
 * Keys and values shared between business components.
 */
abstract class BussinessConstants private constructor() {

    /**
     * Both PrivacyAgreementContentV5Fragment values below are the same string, so a received value
     * matching one also matches the other.
     */
    companion object {
        /*================= BUSS_CONTAINER_CHANGE_TITLE related =================**/
        const val BUSS_CONTAINER_CHANGE_TITLE_KEY = "BUSS_CONTAINER_CHANGE_TITLE_KEY"

        /**
         * Each string constant's value equals its own name, so these values stay distinct only
         * while their names do.
         */
        const val BUSS_CONTAINER_CHANGE_TITLE = "BUSS_CONTAINER_CHANGE_TITLE"
        /*================= BUSS_CONTAINER_CHANGE_TITLE related =================**/


        /*================= Launch home fragment: page id key =================**/
        const val BUSS_LAUNCH_HOME_FRAGMENT_KEY_PAGE_ID = "BUSS_LAUNCH_HOME_FRAGMENT_KEY_PAGE_ID"
        /*================= Launch home fragment: page id key =================**/


        /*================= Launch home fragment: page id values =================**/
        /**
         * [BussinessConstants.BUSS_LAUNCH_HOME_FRAGMENT_KEY_PAGE_ID]
         * => Privacy policy
         */
        const val BUSS_LAUNCH_HOME_FRAGMENT_VALUE_PAGE_PRIVACY_AGREEMENT =
            "PrivacyAgreementContentV5Fragment"

        /**
         * [BussinessConstants.BUSS_LAUNCH_HOME_FRAGMENT_KEY_PAGE_ID]
         * => [BussinessConstants.BUSS_LAUNCH_HOME_FRAGMENT_VALUE_PAGE_PRIVACY_AGREEMENT]
         */
        @JvmField
        val BUSS_LAUNCH_HOME_FRAGMENT_PAGE_PRIVACY_AGREEMENT_BUNDLE: Bundle =
            bundleOf(
                BUSS_LAUNCH_HOME_FRAGMENT_KEY_PAGE_ID to BUSS_LAUNCH_HOME_FRAGMENT_VALUE_PAGE_PRIVACY_AGREEMENT
            )
        /*================= Launch home fragment: page id values =================**/

        /*================= WebView page related =================**/
        const val BUSS_WEBVIEW_PAGE_NAME_KEY = "BUSS_WEBVIEW_PAGE_NAME_KEY"

        /**
         * [BussinessConstants.BUSS_WEBVIEW_PAGE_NAME_KEY]
         */
        const val BUSS_WEBVIEW_PAGE_NAME_VALUE_0 = "PrivacyAgreementContentV5Fragment"

        /**
         * This is a separate string from the page-name key above, so a receiver can tell it apart
         * from page-name data.
         */
        const val BUSS_WEBVIEW_PAGE_FINISH = "BUSS_WEBVIEW_PAGE_FINISH"

        const val BUSS_WEBVIEW_SCROLL_REACH_BOTTOM = "BUSS_WEBVIEW_SCROLL_REACH_BOTTOM"
        /*================= WebView page related =================**/


        /*================= EditFragment Component Service Related Constants =================**/
        /**
         * Show edit mode/modal/edit panel
         */
        const val BUSS_MODE_EDIT_SHOW = "BUSS_MODE_EDIT_SHOW"
        /**
         * Hide edit mode/modal/edit panel
         */
        const val BUSS_MODE_EDIT_HIDE = "BUSS_MODE_EDIT_HIDE"
        /**
         * This is its own value, separate from BUSS_MODE_EDIT_SHOW and BUSS_MODE_EDIT_HIDE, so
         * matching either of those never matches it.
         */
        const val BUSS_MODE_EDIT = "BUSS_MODE_EDIT"
        const val BUSS_MODE_EDIT_KEY_IS_CHANGED = "BUSS_MODE_EDIT_KEY_IS_CHANGED"
        /*================= EditFragment Component Service Related Constants =================**/

        /*================= Camera list or specific camera detail =================**/
        const val BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL_KEY =
            "BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL_KEY"

        /**
         * This is a second, separate key; the 0/1 values below are documented only for the first
         * key.
         */
        const val BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL_KEY_1 =
            "BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL_KEY_1"

        /**
         * [BussinessConstants.BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL_KEY]
         */
        const val BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL_VALUE_SHOW_CAM_LIST =
            0

        /**
         * [BussinessConstants.BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL_KEY]
         */
        const val BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL_VALUE_SHOW_SPECIFIC_CAM_DETAIL =
            1

        /**
         * This is distinct from the two keys above, so it can be told apart from the 0/1 data they
         * carry.
         */
        const val BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL =
            "BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL"
        /*================= Camera list or specific camera detail =================**/
        /*================= Notice close =================**/
        const val BUSS_NOTICE_CLOSE = "BUSS_NOTICE_CLOSE"
        /*================= Notice close =================**/
    }
}
