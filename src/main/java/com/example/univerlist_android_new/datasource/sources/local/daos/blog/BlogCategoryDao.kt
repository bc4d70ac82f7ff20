/*
 * Room reads over blog categories, by page, by key list or by name, plus count and clear for the
 * whole table.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.blog

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogCategoryEntity

@Dao
interface BlogCategoryDao : BaseDao<BlogCategoryEntity> {

    /**
     * The page argument is matched against the remoteKey column, so page 2 returns only categories
     * stored with remoteKey 2.
     */
    @Query("SELECT * FROM blog_categories where remoteKey = :page")
    suspend fun getCategoriesByPage(page: Int): List<BlogCategoryEntity>

    @Query("SELECT * FROM blog_categories")
    suspend fun getAllCategories(): List<BlogCategoryEntity>

    /**
     * Room binds one parameter per array element, so an empty array gives an empty IN list and no
     * rows.
     */
    @Query("SELECT *  FROM blog_categories WHERE categoryPk IN (:privateKeys)")
    suspend fun getCategoriesByPk(privateKeys: IntArray): List<BlogCategoryEntity>

    @Query("SELECT count(*) FROM blog_categories")
    suspend fun getSize(): Int

    @Query("DELETE FROM blog_categories")
    suspend fun clear()

    /**
     * Returns a list because the query does not limit matches to one row; an unknown name gives an
     * empty list.
     */
    @Query("SELECT * FROM blog_categories WHERE name = :name")
    suspend fun getCategoryByName(name: String): List<BlogCategoryEntity>
}
