/*
 * Room access to the table that links blogs to categories: inherited writes add or remove links,
 * getSize counts them and clear removes every link at once.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.blog

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogAndCategoryCrossReference

@Dao
interface BlogAndCategoryXRefDao : BaseDao<BlogAndCategoryCrossReference> {

    @Query("SELECT count(*) FROM blog_and_category_cross_reference")
    suspend fun getSize(): Int

    @Query("DELETE FROM blog_and_category_cross_reference")
    suspend fun clear()
}
