/*
 * Keeps the tutorial search history for the UI: each public method launches a coroutine in
 * viewModelScope, runs its repository work on Dispatchers.IO, then updates searchHistoryData.
 * setHistoryRepository must be called first, because while the repository is null every operation
 * does nothing and loading yields an empty list. Saving and deleting re-run loadSearchHistory
 * after their write finishes, while clearing posts an empty list without reading again.
 */
package com.sydalix.qoocam.ui.view.home.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.sydalix.base.KdBaseViewModel
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 教程搜索页面的ViewModel
 */
class TutorialSearchViewModel  : KdBaseViewModel() {
    
    // 搜索历史数据 - 流出到UI层
    var searchHistoryData = MutableLiveData<ArrayList<TutorialVideo>>(arrayListOf())

    // 搜索历史记录仓库
    private var historyRepository: TutorialSearchHistoryRepository? = null

    /**
     * 设置Repository实例
     */
    fun setHistoryRepository(repository: TutorialSearchHistoryRepository) {
        this.historyRepository = repository
    }

    /**
     * 加载搜索历史记录
     */
    fun loadSearchHistory() {
        viewModelScope.launch {
            try {
                val historyList = withContext(Dispatchers.IO) {
                    // A missing repository gives an empty list here, so the UI is cleared rather
                    // than left unchanged.
                    historyRepository?.getAllRecordsList() ?: emptyList()
                }
                
                // 转换为TutorialVideo对象列表
                val tutorialVideos = historyList.toTutorialVideos()
                
                searchHistoryData.postValue(tutorialVideos)
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure the previously shown history is replaced by an empty list.
                searchHistoryData.postValue(arrayListOf())
            }
        }
    }

    /**
     * 保存搜索记录
     */
    fun saveSearchRecord(video: TutorialVideo) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // The id is stored as a string, and a null url is stored as an empty string.
                    historyRepository?.saveRecord(
                        video.id.toString(),
                        video.mimetype,
                        video.name,
                        video.url?.video_url ?: ""
                    )
                }
                
                // 重新加载搜索历史
                loadSearchHistory()
            } catch (e: Exception) {
                // The reload runs in its own coroutine, so only write errors reach this catch.
                e.printStackTrace()
            }
        }
    }

    /**
     * 删除搜索记录（根据教程ID）
     */
    fun deleteSearchRecord(tutorialId: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // The id must match the string form that saveSearchRecord stored.
                    historyRepository?.deleteRecordById(tutorialId)
                }
                
                // 重新加载搜索历史
                loadSearchHistory()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 清空所有搜索历史
     */
    fun clearAllHistory() {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    historyRepository?.deleteAllRecords()
                }
                
                // 清空后直接更新UI数据
                searchHistoryData.postValue(arrayListOf())
            } catch (e: Exception) {
                // On failure the shown history is left as it was.
                e.printStackTrace()
            }
        }
    }
}
