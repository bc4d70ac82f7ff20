package com.example.univerlist_android_new.datasource.sources.local.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.example.univerlist_android_new.datasource.sources.local.daos.department.DepartmentDao
import com.example.univerlist_android_new.datasource.sources.local.daos.department.LandingBachelorDepartmentDao
import com.example.univerlist_android_new.datasource.sources.local.daos.department.LandingDepartmentDao
import com.example.univerlist_android_new.datasource.sources.local.daos.department.LandingMasterDepartmentDao

/**
 * Any schema change to these four entities must raise version 20. On upgrade the destructive
 * fallback then empties all four tables.
 */
@Database( entities = [
    LocalDepartment::class,
    LocalMasterLandingDepartment::class,
    LocalLandingDepartment::class,
    LocalBachelorLandingDepartment::class
] , version = 20, exportSchema = false)
abstract class DepartmentsDatabase : RoomDatabase() {

    abstract val departmentDao : DepartmentDao
    abstract val landingDepartmentDao : LandingDepartmentDao
    abstract val landingMasterDepartmentDao : LandingMasterDepartmentDao
    abstract val landingBachelorDepartmentDao: LandingBachelorDepartmentDao

    companion object {
        @Volatile
        private var INSTANCE: DepartmentsDatabase? = null
        private val databaseName = DepartmentsDatabase::class.java.name

        /**
         * Returns one shared instance per process. The lock is taken only while INSTANCE is still
         * null.
         */
        fun getInstance(context: Context): DepartmentsDatabase {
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
            // The application context is passed, so an Activity handed in by a caller is not held
            // by the database.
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
