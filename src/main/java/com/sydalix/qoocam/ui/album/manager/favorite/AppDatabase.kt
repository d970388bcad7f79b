package com.sydalix.qoocam.ui.album.manager.favorite

import android.content.Context
import android.database.Cursor
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.sydalix.qoocam.ui.album.manager.media.localMedia.KdLocalMedia
import com.sydalix.qoocam.ui.album.manager.media.localMedia.KdLocalMediaDao
import com.sydalix.qoocam.ui.view.home.search.TutorialSearchHistory
import com.sydalix.qoocam.ui.view.home.search.TutorialSearchHistoryDao

/**
 * The version must equal the end version of the last migration. Room refuses to open a database it
 * has no migration path for.
 */
@Database(entities = [KdLocalMedia::class, KdFavoriteMedia::class, TutorialSearchHistory::class], version = 6, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun kdLocalMediaDao(): KdLocalMediaDao
    abstract fun kdFavoriteMediaDao(): KdFavoriteMediaDao
    abstract fun tutorialSearchHistoryDao(): TutorialSearchHistoryDao

    companion object {
        /**
         * Volatile makes a write made inside the lock visible to threads that read INSTANCE on the
         * unlocked fast path.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        // 新增迁移规则
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            // Existing rows get stitched = 0, meaning false. SQLite only accepts a NOT NULL column
            // added this way when it has a default.
            override fun migrate(database: SupportSQLiteDatabase) {
                // 添加 stitched 列（BOOLEAN 类型默认 false）
                database.execSQL("ALTER TABLE kd_local_media ADD COLUMN stitched INTEGER NOT NULL DEFAULT 0")

                // 添加 equipment 列（TEXT 类型可空）
                database.execSQL("ALTER TABLE kd_local_media ADD COLUMN equipment TEXT")

                // 添加 sampleId 列（TEXT 类型可空）
                database.execSQL("ALTER TABLE kd_local_media ADD COLUMN sampleId TEXT")
            }
        }

        // 新增迁移规则，添加 parentFileName 字段
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            // This step changes the favorites table, not kd_local_media.
            override fun migrate(database: SupportSQLiteDatabase) {
                // 添加 parentFileName 列（TEXT 类型可空）
                database.execSQL("ALTER TABLE kd_favorite_media ADD COLUMN parentFileName TEXT")
            }
        }

        // 新增迁移规则，添加 fov 字段
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 添加 fov 列（INTEGER 类型可空）
                database.execSQL("ALTER TABLE kd_local_media ADD COLUMN fov INTEGER")
            }
        }

        // 新增迁移规则，添加 lensMode 字段
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 添加 lensMode 列（INTEGER 类型可空）
                database.execSQL("ALTER TABLE kd_local_media ADD COLUMN lensMode INTEGER")
            }
        }

        // 新增迁移规则，添加 TutorialSearchHistory 表
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adding a column that already exists fails with a duplicate-column error. The
                // check lets this step run whether or not lensMode is present already.
                if (!database.checkColumnExists("kd_local_media", "lensMode")) {
                    // 添加 lensMode 列（INTEGER 类型可空）
                    database.execSQL("ALTER TABLE kd_local_media ADD COLUMN lensMode INTEGER")
                }

                // 创建 tutorial_search_history 表
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS tutorial_search_history (
                        tutorialId TEXT PRIMARY KEY NOT NULL,
                        mineType TEXT NOT NULL,
                        name TEXT NOT NULL,
                        videoUrl TEXT NOT NULL,
                        timestamp INTEGER NOT NULL
                    )
                """.trimIndent()
                )
            }
        }

        // 添加表字段检查工具方法
        private fun SupportSQLiteDatabase.checkColumnExists(
            tableName: String,
            columnName: String
        ): Boolean {
            var cursor: Cursor? = null
            return try {
                cursor = query("PRAGMA table_info($tableName)")
                val nameColumnIndex = cursor.getColumnIndex("name")
                // If the result has no "name" field, the column is reported as missing.
                if (nameColumnIndex == -1) return false

                while (cursor.moveToNext()) {
                    val currentColumn = cursor.getString(nameColumnIndex)
                    if (columnName == currentColumn) {
                        return true
                    }
                }
                false
            } catch (e: Exception) {
                e.printStackTrace()
                false
            } finally {
                cursor?.close()
            }
        }

        fun getDatabase(context: Context): AppDatabase {
            // Double-checked locking. The first read skips the lock once the database is built.
            // The second read inside the lock stops two racing callers from building it twice.
            return INSTANCE ?: synchronized(this) {
                // applicationContext keeps the singleton from holding on to a shorter-lived
                // context. allowMainThreadQueries lets the non-suspend DAO methods run on the main
                // thread without Room throwing.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "kd_database"
                )
                    .allowMainThreadQueries()
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3,MIGRATION_3_4,MIGRATION_4_5,MIGRATION_5_6)
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
