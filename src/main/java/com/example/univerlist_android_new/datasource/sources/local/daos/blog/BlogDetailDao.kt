/*
 * Stores blog detail rows keyed by blogPk: getByPk reads one row and deleteByPk removes one.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.blog

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogDetailEntity

@Dao
interface BlogDetailDao : BaseDao<BlogDetailEntity> {

    @Query("SELECT * FROM blog_detail WHERE blogPk= :pk")
    suspend fun getByPk(pk: Int) : BlogDetailEntity

    /**
     * Deleting a pk that has no row changes nothing.
     */
    @Query("DELETE FROM blog_detail WHERE blogPk = :pk")
    suspend fun deleteByPk(pk: Int)
}
