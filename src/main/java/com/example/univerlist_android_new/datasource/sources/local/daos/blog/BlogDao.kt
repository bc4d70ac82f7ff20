/*
 * Room reads over the blog table, alone or joined with the blog-category link table to filter by
 * page and category, plus count and clear for the whole table.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.blog

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogWithOwner

@Dao
interface BlogDao : BaseDao<BlogEntity> {

    /**
     * Reads every row of blog_database with no page or category filter, as BlogWithOwner results.
     */
    @Query("SELECT * FROM blog_database")
    suspend fun getAllBlogWithOwner(): List<BlogWithOwner>

    // Blogs of the given page that belong to any of the given categories
    @Query("SELECT DISTINCT blog_database.* FROM blog_database INNER JOIN blog_and_category_cross_reference ON blog_database.blogPk=blog_and_category_cross_reference.blogPk WHERE blog_database.remoteKey = :page AND blog_and_category_cross_reference.categoryPk IN (:pks)")
    fun getAllBlogWithOwnerByBlogCategoryAndPage(
        page: Int,
        pks: IntArray,
    ): List<BlogWithOwner>

    /**
     * Returns a list rather than one entity, so a pk with no row gives an empty list.
     */
    @Query("SELECT * FROM blog_database where blogPk = :pk")
    suspend fun getBlogById(pk: Int): List<BlogEntity>

    /**
     * For page 2, returns only blogs whose remoteKey is 2.
     */
    @Query("SELECT * FROM blog_database where remoteKey = :page")
    suspend fun getBlogWithPageNumber(page: Int): List<BlogEntity>

    @Query("SELECT count(*) FROM blog_database")
    suspend fun getSize(): Int

    @Query("DELETE FROM blog_database")
    suspend fun clear()
}
