package com.sydalix.network.interceptor.logging

/**
 * RetrofitClient logs at BASIC: method, URL and status code.
 */
enum class Level { //不打印Log
    NONE,

    //只打印请求方法，请求网址和响应状态码
    BASIC,

    //打印request和response log以及header部分数据
    HEADERS,

    //所有日志全部打印
    BODY
}
