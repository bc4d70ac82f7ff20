/*
 * Declares a Room database with six university-related tables and one database view, and exposes
 * it as a process-wide singleton. The university DAO is a lazy value that constructs
 * UniversityDao_Impl with this database. The other five DAOs are abstract properties that Room
 * implements. Callers obtain the database with getInstance, which builds it once and then returns
 * the cached object.
 */
package com.example.univerlist_android_new.datasource.sources.local.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.example.univerlist_android_new.datasource.sources.local.daos.university.BachelorCountryUniversityDao
import com.example.univerlist_android_new.datasource.sources.local.daos.university.MasterCountryUniversityDao
import com.example.univerlist_android_new.datasource.sources.local.daos.university.PopularUniversityDao
import com.example.univerlist_android_new.datasource.sources.local.daos.university.UniversityDao
import com.example.univerlist_android_new.datasource.sources.local.daos.university.UniversityDao_Impl
import com.example.univerlist_android_new.datasource.sources.local.daos.university.UniversityProvinceDao
import com.example.univerlist_android_new.datasource.sources.local.daos.university.UniversityWithDegreeDao
import com.example.univerlist_android_new.datasource.sources.local.entities.university.BachelorCountryUniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.MasterCountryUniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.PopularUniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityDatabaseView
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityProvinceEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithDegreeEntity

/**
 * The views entry registers UniversityDatabaseView as a database view rather than a table. It
 * holds no rows of its own and is defined by a query over the tables. Version 5 is used with
 * destructive fallback, so bumping it without a migration clears every table.
 */
@Database( entities = [
    PopularUniversityEntity::class,
    UniversityEntity::class,
    UniversityProvinceEntity::class,
    UniversityWithDegreeEntity::class,
    BachelorCountryUniversityEntity::class,
    MasterCountryUniversityEntity::class          ], views = [UniversityDatabaseView::class], version = 5, exportSchema = false)
abstract class UniversityDatabase : RoomDatabase() {

    /**
     * Unlike the properties below, this one is not abstract. The lazy delegate constructs
     * UniversityDao_Impl on first access and returns that same object afterwards.
     */
    val universityDao : UniversityDao by lazy { UniversityDao_Impl(this) }
    abstract val popularUniversityDao : PopularUniversityDao
    abstract val universityProvinceDao : UniversityProvinceDao
    abstract val universityWithDegreeDao : UniversityWithDegreeDao
    abstract val bachelorCountryUniversityDao: BachelorCountryUniversityDao
    abstract val masterCountryUniversityDao: MasterCountryUniversityDao


    companion object {
        @Volatile
        private var INSTANCE: UniversityDatabase? = null
        private val databaseName = UniversityDatabase::class.java.name

        fun getInstance(context: Context): UniversityDatabase {
            return INSTANCE ?: synchronized(this) {
                var instance: UniversityDatabase? = INSTANCE
                if (instance == null) {
                    instance = buildDataBase(context)
                    INSTANCE = instance
                }
                instance
            }


        }

        /**
         * Passing applicationContext keeps the singleton from holding a shorter-lived context. The
         * database file name is the class's fully qualified name.
         */
        private fun buildDataBase(context: Context): UniversityDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                UniversityDatabase::class.java,
                databaseName
            )
                .fallbackToDestructiveMigration()
                .build()

        }
    }
}
