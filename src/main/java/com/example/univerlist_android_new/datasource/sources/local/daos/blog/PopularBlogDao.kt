/*
 * Keeps the popular_blogs list of blog keys and reads it back joined to blog_database, so only
 * popular entries whose blog row exists are returned.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.blog

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.PopularBlogEntity

@Dao
interface PopularBlogDao: BaseDao<PopularBlogEntity> {
    @Query("SELECT * FROM blog_database INNER JOIN popular_blogs ON blog_database.blogPk=popular_blogs.blogPk")
    suspend fun getAllPopularBlogs(): List<PopularBlogEntity>

    /**
     * Clears only popular_blogs; blog_database rows stay.
     */
    @Query("DELETE FROM popular_blogs")
    suspend fun clear()
}
