/*
 * Holds relative endpoint paths as string constants in a companion object, so callers read them
 * without an instance; none carries a host.
 */
package com.sydalix.qoocam.model.api

class Apis {
    companion object {

        /**
         * 设备激活
         */
        const val CAM_ACTIVATE = "/cms/v1/warranty/activate"

        /**
         * 保修信息
         */
        const val CAM_INSURE_INFO = "/cms/v1/warranty/info-app"

        /**
         * CHERRY固件更新
         */
        const val CHERRY_FIRMWARE = "/app/v1/incremental/update"


        /**
         * 固件自动更新
         */
        const val FIRMWARE = "/app/v1/check/update"
    }
}
