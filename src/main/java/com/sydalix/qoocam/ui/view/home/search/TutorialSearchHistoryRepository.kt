/*
 * Both saveRecord overloads stamp the current time before the upsert, so a tutorial saved again
 * moves to the front of getAllRecordsList.
 */
package com.sydalix.qoocam.ui.view.home.search

class TutorialSearchHistoryRepository(
    private val dao: TutorialSearchHistoryDao
) {

    // 更新或者保存记录
    suspend fun saveRecord(tutorialId: String,mineType:String,name:String,videoUrl:String) {
        val record = TutorialSearchHistory(tutorialId,mineType,name,videoUrl,
            System.currentTimeMillis())
        dao.insertOrUpdate(record)
    }

    // 更新或者保存记录
    suspend fun saveRecord(record: TutorialSearchHistory) {
        // 自动更新时间戳
        dao.insertOrUpdate(record.copy(timestamp = System.currentTimeMillis()))
    }
    /**
     * Newest first, following the timestamp ordering in the DAO query.
     */
    suspend fun getAllRecordsList(): List<TutorialSearchHistory> {
        return dao.getAllRecordsList()
    }

    // 删除单条记录
    suspend fun deleteRecord(record: TutorialSearchHistory) {
        // Room's @Delete matches rows by primary key, so only tutorialId has to match the stored
        // row.
        dao.deleteRecord(record)
    }

    // 根据 ID 删除记录
    suspend fun deleteRecordById(tutorialId: String) {
        dao.deleteRecordById(tutorialId)
    }

    // 删除所有记录
    suspend fun deleteAllRecords() {
        dao.deleteAllRecords()
    }
}
