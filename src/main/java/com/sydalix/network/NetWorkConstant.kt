/*
 * Tag strings naming the test, pre-release and release server environments.
 */
package com.sydalix.network

object NetWorkConstant {
    //测试服
    const val API_TEST_TAG = "test"

    //预发布
    const val API_PRE_TEST_TAG = "prerelease"

    //正式服
    const val API_URL_TAG = "release"
}
