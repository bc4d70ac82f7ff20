/*
 * Holds the landing_department list of department keys. Reads join it to departments, so only
 * listed departments that have a departments row are returned, as DepartmentEntity.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.department

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.department.LandingDepartmentEntity

@Dao
interface LandingDepartmentDao : BaseDao<LandingDepartmentEntity> {
    @Query("SELECT * FROM departments INNER JOIN landing_department ON departments.pk=landing_department.pk")
    suspend fun getLandingDepartments(): List<DepartmentEntity>

    /**
     * Empties only landing_department; departments rows are untouched.
     */
    @Query("DELETE FROM landing_department")
    suspend fun clear()
}
