/*
 * Declares a Room database for departments and the landing, master and bachelor department lists,
 * and exposes it as one process-wide singleton. Its four DAO properties are not abstract. Each is
 * a lazy value that constructs the matching _Impl class with this database on first access.
 * getInstance builds the database only once per process, and a DAO can only be reached through the
 * instance it returns.
 */
package com.example.univerlist_android_new.datasource.sources.local.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.example.univerlist_android_new.datasource.sources.local.daos.department.DepartmentDao
import com.example.univerlist_android_new.datasource.sources.local.daos.department.DepartmentDao_Impl
import com.example.univerlist_android_new.datasource.sources.local.daos.department.LandingBachelorDepartmentDao
import com.example.univerlist_android_new.datasource.sources.local.daos.department.LandingBachelorDepartmentDao_Impl
import com.example.univerlist_android_new.datasource.sources.local.daos.department.LandingDepartmentDao
import com.example.univerlist_android_new.datasource.sources.local.daos.department.LandingDepartmentDao_Impl
import com.example.univerlist_android_new.datasource.sources.local.daos.department.LandingMasterDepartmentDao
import com.example.univerlist_android_new.datasource.sources.local.daos.department.LandingMasterDepartmentDao_Impl
import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.department.LandingBachelorDepartmentEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.department.LandingDepartmentEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.department.LandingMasterDepartmentsEntity

/**
 * Version 20 is used with destructive fallback and no migrations are added in the builder. So any
 * version bump wipes all four tables the next time the database opens.
 */
@Database( entities = [
    DepartmentEntity::class,
    LandingMasterDepartmentsEntity::class,
    LandingDepartmentEntity::class,
    LandingBachelorDepartmentEntity::class
] , version = 20, exportSchema = false)
abstract class DepartmentsDatabase : RoomDatabase() {

    /**
     * By default, by lazy initializes under synchronization, so concurrent first reads still share
     * one DAO object. That object is kept for the life of this database instance.
     */
    val departmentDao : DepartmentDao by lazy { DepartmentDao_Impl(this) }
    val landingDepartmentDao : LandingDepartmentDao by lazy { LandingDepartmentDao_Impl(this) }
    val landingMasterDepartmentDao : LandingMasterDepartmentDao by lazy { LandingMasterDepartmentDao_Impl(this) }
    val landingBachelorDepartmentDao: LandingBachelorDepartmentDao by lazy { LandingBachelorDepartmentDao_Impl(this) }

    companion object {
        @Volatile
        private var INSTANCE: DepartmentsDatabase? = null
        private val databaseName = DepartmentsDatabase::class.java.name

        fun getInstance(context: Context): DepartmentsDatabase {
            // A thread that waited on the lock rereads INSTANCE here. If another thread has
            // already set it, this thread returns the existing database instead of building a
            // second one.
            return INSTANCE ?: synchronized(this) {
                var instance: DepartmentsDatabase? = INSTANCE
                if (instance == null) {
                    instance = buildDataBase(context)
                    INSTANCE = instance
                }
                instance
            }


        }

        private fun buildDataBase(context: Context): DepartmentsDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                DepartmentsDatabase::class.java,
                databaseName
            )
                .fallbackToDestructiveMigration()
                .build()

        }
    }
}
