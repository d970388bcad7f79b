/*
 * Holds one export-setting menu row: either a seek range with its current value or radio options
 * with the current choice, plus titles, data kind, index and toolbar style.
 */
package com.sydalix.qoocam.ui.album.widget.exportSetting

import java.util.ArrayList

class ExportSettingMenuBean {
    var mCurSeek: Int?= null
    var mMinSeek: Int?= null
    var mMaxSeek: Int?= null

    var mCurRadio: String?= null
    var mRadioData: ArrayList<String>?= null

    var mTitle: String?= null
    var mSubtitle: String?= null
    var mDataType = DataTypeEnu.RESOLUTION
    var mIndex: Int = 0
    var mToolbarType = ToolbarTypeEnu.SEEKCHECKBAR
    var mVariable: Float?= 0f

    enum class DataTypeEnu {
        RESOLUTION, BITRATE, AUDIO
    }
    enum class ToolbarTypeEnu {
        SEEKBAR, SEEKCHECKBAR, RADIO, DETAILS
    }
}
