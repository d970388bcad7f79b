/*
 * Chooses CMS and user API base URLs from the stored "hostUrl" preference. The CMS choice is
 * captured once into currHost, which getCurrentHost returns. The user host getter rereads the
 * preference on each access.
 */
package com.sydalix.network

import com.sydalix.util.KdSharedPreferenceHelper

import kotlin.jvm.JvmStatic

object ApiHostUtils {

    private const val TAG = "ApiHostUtils"

    const val URL_KEY = "URL_KEY"

    const val URL_CMS_HOST = "URL_CMS_HOST"

    const val URL_USER_HOST = "URL_USER_HOST"

    private const val HOST_CMS_TEST = "http://cms-test.test-host.example/"
    private const val HOST_CMS_PRE_RELEASE = "http://precms.host.example/"
    private const val HOST_CMS_RELEASE = "https://api.host.example/"

    private const val HOST_USER_TEST = "http://api-ams.test-host.example/"
    private const val HOST_USER_PRE_RELEASE = "http://api-preams.host.example/"
    private const val HOST_USER_RELEASE = "https://api-ams.host.example/"

    /**
     * With no stored value the default "prdxemeapp" falls to release. Only "test" selects the test
     * host and "prexemeapp" selects pre-release. Any other string, including
     * NetWorkConstant.API_PRE_TEST_TAG "prerelease", gives release.
     */
    private val cmsApiHost: String
        get() {
            //sp中不存在时默认为正式服,如果存在则取出对应的url
            val type = KdSharedPreferenceHelper.getInstance().getString("hostUrl", "prdxemeapp")
            return when (type) {
                NetWorkConstant.API_TEST_TAG -> {
                    HOST_CMS_TEST
                }
                "prexemeapp" -> {
                    HOST_CMS_PRE_RELEASE
                }
                else -> {
                    HOST_CMS_RELEASE
                }
            }
        }

    /**
     * Unlike currHost, this is computed on every read, so a changed preference takes effect at
     * once.
     */
    val userApiHost: String
        get() {
            //sp中不存在时默认为正式服,如果存在则取出对应的url
            val type = KdSharedPreferenceHelper.getInstance().getString("hostUrl", "prdxemeapp")
            return when (type) {
                NetWorkConstant.API_TEST_TAG -> {
                    HOST_USER_TEST
                }
                "prexemeapp" -> {
                    HOST_USER_PRE_RELEASE
                }
                else -> {
                    HOST_USER_RELEASE
                }
            }
        }

    /**
     * Evaluated once when the object is first initialized, so later preference changes reach it
     * only if currHost is reassigned.
     */
    var currHost = cmsApiHost

    /**
     * JvmStatic lets Java callers use ApiHostUtils.getCurrentHost() without the INSTANCE
     * reference.
     */
    @JvmStatic
    fun getCurrentHost(): String? {
        return currHost
    }


}
