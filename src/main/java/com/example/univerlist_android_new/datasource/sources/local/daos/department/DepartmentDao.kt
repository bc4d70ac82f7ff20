/*
 * Paged reads over department_database, where remote_key holds the page a row was saved under,
 * with an optional exact name filter.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.department

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity

@Dao
interface DepartmentDao : BaseDao<DepartmentEntity> {
    /**
     * LIMIT caps the rows per page: page 1 with pageSize 20 returns at most 20 rows whose
     * remote_key is 1.
     */
    @Query("SELECT * FROM department_database where remote_key= :page LIMIT :pageSize")
    suspend fun getDepartmentsByPage(page: Int, pageSize: Int): List<DepartmentEntity>

    /**
     * The name must match exactly, with no partial matching.
     */
    @Query("SELECT * FROM department_database where remote_key= :page AND name=:name LIMIT :pageSize")
    suspend fun getDepartmentsByPageAndName(
        page: Int,
        name: String,
        pageSize: Int
    ): List<DepartmentEntity>

    @Query("SELECT * FROM department_database")
    suspend fun getAllDepartments(): List<DepartmentEntity>
}
