package com.example.univerlist_android_new.datasource.sources.local.daos.department

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.department.LandingMasterDepartmentsEntity

@Dao
interface LandingMasterDepartmentDao: BaseDao<LandingMasterDepartmentsEntity> {
    /**
     * This is an inner join, so departments without a landing_master row are skipped.
     */
    @Query("SELECT * FROM departments INNER JOIN landing_master ON departments.pk=landing_master.pk")
    suspend fun getLandingDepartments(): List<DepartmentEntity>

    /**
     * Clears only landing_master. departments rows and the other landing lists
     * are untouched.
     */
    @Query("DELETE FROM landing_master")
    suspend fun clear()
}
