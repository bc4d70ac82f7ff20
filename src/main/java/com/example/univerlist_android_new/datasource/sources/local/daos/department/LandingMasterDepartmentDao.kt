package com.example.univerlist_android_new.datasource.sources.local.daos.department

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.department.LandingMasterDepartmentsEntity

@Dao
interface LandingMasterDepartmentDao: BaseDao<LandingMasterDepartmentsEntity> {
    /**
     * This is an inner join, so departments without a landing_master_departments row are skipped.
     */
    @Query("SELECT * FROM department_database INNER JOIN landing_master_departments ON department_database.departmentPk=landing_master_departments.departmentPk")
    suspend fun getLandingDepartments(): List<DepartmentEntity>

    /**
     * Clears only landing_master_departments. department_database rows and the other landing lists
     * are untouched.
     */
    @Query("DELETE FROM landing_master_departments")
    suspend fun clear()
}
