/*
 * Defines the Room database that holds points, parts, stock parts, attachment types and
 * recommended-part reasons. It builds the database with one hand-written migration for each
 * version step from 1 to 7. Each step is a lambda that the migration helper wraps into a Room
 * Migration, so Room can chain the steps to bring any older file up to version 7. Some steps drop
 * a table and create it again, which discards its rows.
 */
package pelvivik.monitorbms.database.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The version must equal the last migration's target, 7. Raising it needs a new step, or Room
 * fails to open an older file.
 */
@Database(
    entities = [Point::class, IssueAttachmentType::class, Part::class, StockPart::class, RecommendedPartReason::class],
    version = 7,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract val pointDao: PointDao
    abstract val issueAttachmentTypesDao: IssueAttachmentTypesDao
    abstract val partDao: PartDao
    abstract val stockPartDao: StockPartDao
    abstract val recommendedPartReasonDao: RecommendedPartReasonDao

    companion object {
        fun build(context: Context): AppDatabase {
            // The steps run in order from the file's stored version. The 1 to 2 step runs no SQL
            // but still gives Room a path.
            return Room.databaseBuilder(context, AppDatabase::class.java, "room-database")
                .addMigrations(
                    migration(from = 1, to = 2) {
                    },
                    migration(from = 2, to = 3) {
                        // добавлена сущность Parts
                        it.execSQL("CREATE TABLE IF NOT EXISTS `Part` (`code` TEXT NOT NULL, `name` TEXT NOT NULL, `article` TEXT NOT NULL, `scan_code` TEXT NOT NULL, PRIMARY KEY(`code`))")
                        // SQLite names are case-insensitive, so `part` here refers to the `Part`
                        // table just created.
                        it.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_part_scan_code` ON `part` (`scan_code`)")
                        it.execSQL("CREATE INDEX IF NOT EXISTS `index_part_name` ON `part` (`name`)")

                        // добавлена сущность остатков частей на складе
                        it.execSQL("CREATE TABLE IF NOT EXISTS `StockPart` (`code` TEXT NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`code`))")
                    },
                    migration(from = 3, to = 4) {
                        // добавлена сущность причин рекомендаций расходников
                        it.execSQL("CREATE TABLE IF NOT EXISTS `recommended_part_reason` (`code` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`code`))")
                    },
                    migration(from = 4, to = 5) {
                        // добавлена таблица IssueAttachmentType
                        it.execSQL("CREATE TABLE IF NOT EXISTS `issueattachmenttype` (`code` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`code`))")
                    },
                    migration(from = 5, to = 6) {
                        // сделано дробное количество расходника на складе
                        it.execSQL("DROP TABLE `stockpart`")
                        // Count becomes REAL and the table is renamed stock_part. Because the old
                        // table is dropped first, all stock rows are lost.
                        it.execSQL("CREATE TABLE IF NOT EXISTS `stock_part` (`code` TEXT NOT NULL, `count` REAL NOT NULL, PRIMARY KEY(`code`))")
                    },
                    migration(from = 6, to = 7) {
                        // добавлено поле required в IssueAttachmentType
                        it.execSQL("DROP TABLE `issueattachmenttype`")
                        // The table is created again with required as INTEGER, which is how Room
                        // stores the entity's Boolean. Existing attachment types are lost.
                        it.execSQL("CREATE TABLE IF NOT EXISTS `issueattachmenttype` (`code` TEXT NOT NULL, `name` TEXT NOT NULL, `required` INTEGER NOT NULL, PRIMARY KEY(`code`))")
                    }
                )
                .build()
        }

        /**
         * Adapts a lambda to Room's Migration class so that each step above stays short.
         */
        private fun migration(from: Int, to: Int, body: (db: SupportSQLiteDatabase) -> Unit): Migration {
            return object : Migration(from, to) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    body.invoke(database)
                }
            }
        }
    }
}
