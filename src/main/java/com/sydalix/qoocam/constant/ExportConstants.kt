/*
 * Lists the export types as three video and three photo variants.
 */
package com.sydalix.qoocam.constant

class ExportConstants {
    companion object {
        enum class ExportTypeEnum {
            VIDE_3D, VIDE_180, VIDE_LR, PHOTO_3D, PHOTO_180, PHOTO_LR
        }
    }
}
