/*
 * Declares a Room database with discipline and landing discipline tables behind one DAO. It is
 * exposed as a single instance built on the first getInstance call.
 */
package com.example.univerlist_android_new.datasource.sources.local.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.example.univerlist_android_new.datasource.sources.local.daos.discipline.DisciplineDao
import com.example.univerlist_android_new.datasource.sources.local.entities.discipline.DisciplineEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.discipline.LandingDisciplineEntity

@Database( entities = [DisciplineEntity::class, LandingDisciplineEntity::class
], version = 1, exportSchema = false)
abstract class DisciplineDatabase : RoomDatabase() {

    /**
     * Room implements this abstract property, returning a DAO bound to this database instance.
     */
    abstract val disciplineDAo : DisciplineDao

    companion object {
        @Volatile
        private var INSTANCE: DisciplineDatabase? = null
        private val databaseName = DisciplineDatabase::class.java.name

        fun getInstance(context: Context): DisciplineDatabase {
            // Later calls return the cached volatile INSTANCE without taking the lock. Only
            // callers that arrive before it is set synchronize on the companion object.
            return INSTANCE ?: synchronized(this) {
                var instance: DisciplineDatabase? = INSTANCE
                if (instance == null) {
                    instance = buildDataBase(context)
                    INSTANCE = instance
                }
                instance
            }


        }

        /**
         * Because of the destructive fallback, a schema version change without a migration
         * recreates both tables empty.
         */
        private fun buildDataBase(context: Context): DisciplineDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                DisciplineDatabase::class.java,
                databaseName
            )
                .fallbackToDestructiveMigration()
                .build()

        }
    }
}
