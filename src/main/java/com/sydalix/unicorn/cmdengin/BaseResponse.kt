package com.sydalix.unicorn.cmdengin

/**
 * Reply envelope. Only state "done" counts as success; any other state carries error instead of
 * results.
 */
class BaseResponse<T>(var name: String, //命令名
                      var state: String, // inProgress、done，成功与否取决于 "state": "done"
                      var results: T, //回复实体内容
                      var error: ErrorResponse?) //错误信息
