/*
 * Room queries over tutorial_search_history: upsert, newest-first listing, and deleting one row, a
 * row by id, or every row.
 */
package com.sydalix.qoocam.ui.view.home.search

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TutorialSearchHistoryDao {
    /**
     * REPLACE overwrites an existing row with the same tutorialId, so saving again updates its
     * timestamp instead of adding a duplicate.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(record: TutorialSearchHistory)

    @Query("SELECT * FROM tutorial_search_history ORDER BY timestamp DESC")
    suspend fun  getAllRecordsList(): List<TutorialSearchHistory>

    @Delete
    suspend fun deleteRecord(record: TutorialSearchHistory)

    @Query("DELETE FROM tutorial_search_history WHERE tutorialId = :tutorialId")
    suspend fun deleteRecordById(tutorialId: String)

    @Query("DELETE FROM tutorial_search_history")
    suspend fun deleteAllRecords()
}
