/*
 * Declares a Room database with country and popular-country tables behind one DAO. It keeps a
 * single process-wide instance that getInstance creates on the first call and reuses afterwards.
 */
package com.example.univerlist_android_new.datasource.sources.local.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.example.univerlist_android_new.datasource.sources.local.daos.country.CountryDao
import com.example.univerlist_android_new.datasource.sources.local.entities.country.CountryEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.country.PopularCountryEntity

@Database( entities = [CountryEntity::class, PopularCountryEntity::class], version = 1, exportSchema = false)
abstract class CountryDatabase : RoomDatabase() {

    abstract val countryDao : CountryDao

    companion object {
        @Volatile
        private var INSTANCE: CountryDatabase? = null
        /**
         * The fully qualified class name doubles as the database file name, so moving or renaming
         * the class points the database at a different file.
         */
        private val databaseName = CountryDatabase::class.java.name

        fun getInstance(context: Context): CountryDatabase {
            return INSTANCE ?: synchronized(this) {
                var instance: CountryDatabase? = INSTANCE
                if (instance == null) {
                    instance = buildDataBase(context)
                    INSTANCE = instance
                }
                instance
            }


        }

        /**
         * Uses the application context so the cached instance does not keep a caller's Activity
         * alive. When the version changes without a migration, the tables are dropped and
         * recreated, which discards all cached rows.
         */
        private fun buildDataBase(context: Context): CountryDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                CountryDatabase::class.java,
                databaseName
            )
                .fallbackToDestructiveMigration()
                .build()

        }
    }
}
