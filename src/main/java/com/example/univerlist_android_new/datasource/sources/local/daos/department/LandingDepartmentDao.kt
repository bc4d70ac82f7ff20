package com.example.univerlist_android_new.datasource.sources.local.daos.department

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.department.LandingDepartmentEntity

@Dao
interface LandingDepartmentDao : BaseDao<LandingDepartmentEntity> {
    @Query("SELECT * FROM department_database INNER JOIN landing_departments ON department_database.departmentPk=landing_departments.departmentPk")
    suspend fun getLandingDepartments(): List<DepartmentEntity>

    /**
     * Removes the landing links only. Department rows survive and come back here once links are
     * inserted again.
     */
    @Query("DELETE FROM landing_departments")
    suspend fun clear()
}
