/*
 * Builds one shared Room database for the document and vpnFile tables and hands out their DAOs.
 * getDatabase creates it lazily under a lock, registers the migrations, then returns the same
 * instance. Each migration only appends nullable columns to the document table, so older rows keep
 * their data and read NULL in the new columns.
 */
package com.beldator.android.efficom.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.beldator.android.efficom.data.db.dao.DocumentDao
import com.beldator.android.efficom.data.db.dao.VpnDAO
import com.beldator.android.efficom.data.db.dbEntities.DocumentDbEntity
import com.beldator.android.efficom.data.db.dbEntities.VpnFileEntity

/**
 * On open, Room compares the stored schema version with 6 and runs a registered migration ending
 * at 6; for example, a version 4 file runs MIGRATION_4_6.
 */
@Database(entities = [DocumentDbEntity::class, VpnFileEntity::class], version = 6)
@TypeConverters(TypeConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun documentDao(): DocumentDao

    abstract fun vpnDao(): VpnDAO

    companion object {

        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Columns are added without NOT NULL or defaults, so existing rows get NULL, which matches
         * the nullable userId, login, password and url fields of DocumentDbEntity.
         */
        private var addUserIdQuery: String = "ALTER TABLE document ADD COLUMN userId INTEGER"
        private var addLoginQuery: String = "ALTER TABLE document ADD COLUMN login TEXT"
        private var addPasswordQuery: String = "ALTER TABLE document ADD COLUMN password TEXT"
        private var addURLQuery: String = "ALTER TABLE document ADD COLUMN url TEXT"

        private var dbName = "efficom_database"




        private val MIGRATION_3_6: Migration = object : Migration(3, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL(addUserIdQuery)

                database.execSQL(addURLQuery)

                database.execSQL(addLoginQuery)
                database.execSQL(addPasswordQuery)

            }
        }

        /**
         * Adds only userId and url, so a version 4 database must already have the login and
         * password columns that MIGRATION_3_6 adds.
         */
        private val MIGRATION_4_6: Migration = object : Migration(4, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL(addUserIdQuery)

                database.execSQL(addURLQuery)
            }
        }

        private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(addUserIdQuery)

                database.execSQL(addURLQuery)
            }
        }

        private val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(addURLQuery)
            }
        }



        // get database instance
        fun getDatabase(context: Context): AppDatabase {

            // Lock-free fast path; the volatile field makes an instance built on another thread
            // visible here.
            if (instance != null)
                return instance!!

            synchronized(this) {
                // A thread that waited here finds the instance another one built.
                instance?.let { return it }
                // The application context keeps this process-wide singleton from holding a
                // shorter-lived context such as an activity.
                instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    dbName
                )
                    .addMigrations(MIGRATION_3_6)
                    .addMigrations(MIGRATION_4_6)
                    .addMigrations(MIGRATION_5_6)
                    .addMigrations(MIGRATION_6_7)
                    .build()
                return instance!!
            }
        }

    }
}
