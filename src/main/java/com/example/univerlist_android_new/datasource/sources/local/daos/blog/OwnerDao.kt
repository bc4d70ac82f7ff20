/*
 * Room reads over owners, either alone or joined through their blogs and the blog-category link
 * table to filter by category and page. Results come back as plain OwnerEntity rows or as
 * OwnerWithBlogAndCategory.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.blog

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.OwnerEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.OwnerWithBlogAndCategory

@Dao
interface OwnerDao : BaseDao<OwnerEntity> {

    /**
     * Not a suspend function, so it blocks the calling thread, and Room rejects it on the main
     * thread unless the database allows main-thread queries.
     */
    @Query("SELECT * FROM owner_database")
    @Transaction
    fun getAllOwners(): List<OwnerEntity>

    /**
     * Reads every owner with no filter.
     */
    @Query("SELECT * FROM owner_database")
    suspend fun getALLOwnerWithBlogAndCategory(): List<OwnerWithBlogAndCategory>

    // Owners having at least one blog in any of the given categories
    @Query("SELECT DISTINCT owner_database.* FROM owner_database INNER JOIN blog_database ON owner_database.ownerPk=blog_database.ownerPk INNER JOIN blog_and_category_cross_reference ON blog_database.blogPk=blog_and_category_cross_reference.blogPk WHERE blog_and_category_cross_reference.categoryPk IN (:categoryPks)")
    suspend fun getALLOwnerWithBlogAndCategoryByCategoryPk(
        categoryPks: IntArray
    ): List<OwnerWithBlogAndCategory>

    /**
     * Example: page 3 with categoryPks [1, 4] yields each owner that has a blog with remoteKey 3
     * linked to category 1 or 4. DISTINCT reduces an owner with several matching blogs to one row.
     */
    @Query("SELECT DISTINCT owner_database.* FROM owner_database INNER JOIN blog_database ON owner_database.ownerPk=blog_database.ownerPk INNER JOIN blog_and_category_cross_reference ON blog_database.blogPk=blog_and_category_cross_reference.blogPk WHERE blog_database.remoteKey = :page AND blog_and_category_cross_reference.categoryPk IN (:categoryPks)")
    suspend fun getAllOwnerWithBlogAndCategoryByCategoryPkAndPage(
        page: Int,
        categoryPks: IntArray
    ): List<OwnerWithBlogAndCategory>

    /**
     * Blocks like getAllOwners; returns a list, so an unknown id gives an empty list.
     */
    @Query("SELECT * FROM owner_database where ownerPk = :id")
    fun getOwnerById(id: Int): List<OwnerEntity>

    @Query("SELECT count(*) FROM owner_database")
    suspend fun getSize(): Int

    @Query("DELETE FROM owner_database")
    suspend fun clear()
}
