package com.example.univerlist_android_new.datasource.sources.local.daos.department

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.department.LandingBachelorDepartmentEntity

@Dao
interface LandingBachelorDepartmentDao : BaseDao<LandingBachelorDepartmentEntity> {
    /**
     * Only departments that have a landing_bachelor_departments row are returned.
     */
    @Query("SELECT * FROM department_database INNER JOIN landing_bachelor_departments ON department_database.departmentPk=landing_bachelor_departments.departmentPk")
    suspend fun getLandingDepartments(): List<DepartmentEntity>

    /**
     * Empties only the bachelor landing list. The departments stay in department_database for
     * other queries.
     */
    @Query("DELETE FROM landing_bachelor_departments")
    suspend fun clear()


}
