/*
 * Turns a command's JSON reply into a callback. When state is "done", Gson parses results into a
 * FileResponse, each FileData is copied into a FileEntity, and the FileEntities goes to onResult
 * with code 0. Otherwise the error _code is hex-encoded, mapped by KdErrorCode to an app code and
 * sent with null data. Both paths return false.
 */
package com.sydalix.unicorn.osc.file.response

import com.blankj.utilcode.util.GsonUtils
import com.sydalix.constant.KdErrorCode
import com.sydalix.unicorn.cmdengin.Command
import com.sydalix.unicorn.cmdengin.IResponseProcessor
import com.sydalix.unicorn.osc.file.FileEntities
import com.sydalix.unicorn.osc.file.FileEntity
import okhttp3.internal.toHexString
import org.json.JSONObject

class ListFileResponseProcessor : IResponseProcessor {
    override fun handleResponse(response: Any?, command: Command?): Boolean {
        // A reply that is not a JSON object, including a null response, makes this constructor
        // throw.
        val jsonObject = JSONObject(response.toString())
        val state = jsonObject.optString("state")
        if(state == "done"){
            val file = GsonUtils.fromJson<FileResponse>(
                jsonObject.optString("results"),
                FileResponse::class.java
            )
            command?.commandCallBack?.onResult(0,0.0f,fileResponseToFileEntity(file))
            return false
        }
        // Stays -1 when there is no error object, so ffffffffffffffff is what gets mapped; a _code
        // of 4097 would become "1001".
        var error = -1L
        if(jsonObject.has("error")){
            error = JSONObject(jsonObject.optString("error")).optLong("_code")
        }
        val code = KdErrorCode.transferToAppErrorCode(error.toHexString())
        command?.commandCallBack?.onResult(code, 0.0f, null)
        return false
    }


    private fun parseFileDetails(data: FileData): FileEntity {
        val fileData = FileEntity()
        // Keeps the text after the last slash, so /a/b/x.mp4 gives x.mp4; with no slash
        // lastIndexOf is -1 and the whole URL is kept.
        fileData.name = data.fileUrl?.substring(data.fileUrl.lastIndexOf("/") + 1)
        fileData.fileUrl = data.fileUrl
        fileData.size = 0L
        fileData.dateTimeZone = data.dateTimeZone
        fileData.lat = data.lat?: 0.0
        fileData.lng = data.lng ?: 0.0
        fileData.height = data.height
        fileData.width = data.width
        fileData.id = data.id
        fileData.fileCount = data.fileCount
        fileData.mode = data.mode
        fileData.duration = data.duration
        fileData.mediaVersion = 2
        fileData.metaCount = data.metaCount
        fileData.lensMode = data.lensMode
        fileData.stitched = data.stitched
        fileData.fov = data.fov
        return fileData
    }

    private fun fileResponseToFileEntity(fileResponse: FileResponse):FileEntities{
        val fileData = arrayListOf<FileEntity>()
        for(entry in fileResponse.entries){
           fileData.add(parseFileDetails(entry))
        }
        // The total is taken from the response rather than counted from the list.
        return FileEntities(fileResponse.totalEntries, fileData)
    }


}
