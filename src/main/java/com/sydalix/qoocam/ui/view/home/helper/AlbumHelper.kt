/*
 * Runs the adapter's downloadVersion2 on the IO dispatcher and exposes its Int result as a
 * CompletableFuture for callers outside coroutines.
 */
package com.sydalix.qoocam.ui.view.home.helper

import com.sydalix.qoocam.ui.view.home.adapter.CameraAlbumAdapter
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

object AlbumHelper {

    fun downloadVersion2(cameraAlbumAdapter: CameraAlbumAdapter): CompletableFuture<Int> {
        val future = CompletableFuture<Int>()

        // The future is returned before the download finishes, so callers must wait on it or
        // attach a callback to get the result.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 在协程中调用可能长时间运行的函数
                val result = coroutineScope {
                    async {
                        cameraAlbumAdapter.downloadVersion2()
                    }.await()
                }

                // 等待协程执行完毕并获取结果
                future.complete(result)
            } catch (e: Exception) {
                // Any Exception thrown by the download ends here, so the future fails instead of
                // staying pending.
                future.completeExceptionally(e)
            }
        }

        return future
    }
}
