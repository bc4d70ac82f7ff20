/*
 * Declares a Room database holding six blog-related tables and keeps one shared instance of it per
 * process. Callers go through getInstance, which builds the database on the first call and returns
 * the cached object after that. Each table is then reached through one of the DAO properties that
 * Room implements.
 */
package com.example.univerlist_android_new.datasource.sources.local.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.example.univerlist_android_new.datasource.sources.local.daos.blog.BlogAndCategoryXRefDao
import com.example.univerlist_android_new.datasource.sources.local.daos.blog.BlogCategoryDao
import com.example.univerlist_android_new.datasource.sources.local.daos.blog.BlogDao
import com.example.univerlist_android_new.datasource.sources.local.daos.blog.BlogDetailDao
import com.example.univerlist_android_new.datasource.sources.local.daos.blog.OwnerDao
import com.example.univerlist_android_new.datasource.sources.local.daos.blog.PopularBlogDao
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogAndCategoryCrossReference
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogCategoryEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogDetailEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.OwnerEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.PopularBlogEntity

/**
 * Each listed entity becomes a table. With exportSchema false, no schema file is written. Raising
 * the version without a migration triggers the destructive fallback set in the builder below.
 */
@Database( entities = [
    BlogCategoryEntity::class,
    BlogEntity::class,
    PopularBlogEntity::class,
    BlogAndCategoryCrossReference::class,
    OwnerEntity::class,
    BlogDetailEntity::class,], version = 1, exportSchema = false)
abstract class BlogDatabase : RoomDatabase() {

    /**
     * Room implements these abstract properties, so each DAO is bound to this database instance
     * and can only be used after getInstance has returned it.
     */
    abstract val blogCategoryDao : BlogCategoryDao
    abstract val blogDAO : BlogDao
    abstract val popularBlogDao : PopularBlogDao
    abstract val blogAndCategoryXRefDao : BlogAndCategoryXRefDao
    abstract val blogDetailDao : BlogDetailDao
    abstract val ownerDao : OwnerDao

    companion object {
        @Volatile
        private var INSTANCE: BlogDatabase? = null
        private val databaseName = BlogDatabase::class.java.name

        fun getInstance(context: Context): BlogDatabase {
            // The unlocked read of the volatile INSTANCE lets later calls skip the lock. The
            // second read under the lock matters when two threads both see null on their first
            // call: one builds and stores the database, and the other then finds it set and
            // returns the same object instead of building a second one.
            return INSTANCE ?: synchronized(this) {
                var instance: BlogDatabase? = INSTANCE
                if (instance == null) {
                    instance = buildDataBase(context)
                    INSTANCE = instance
                }
                instance
            }


        }

        private fun buildDataBase(context: Context): BlogDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                BlogDatabase::class.java,
                databaseName
            )
                .fallbackToDestructiveMigration()
                .build()

        }
    }
}
