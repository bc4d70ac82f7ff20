package com.example.univerlist_android_new.datasource.sources.local.daos.department

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.department.LandingBachelorDepartmentEntity

@Dao
interface LandingBachelorDepartmentDao : BaseDao<LandingBachelorDepartmentEntity> {
    /**
     * Only departments that have a landing_bachelor row are returned.
     */
    @Query("SELECT * FROM departments INNER JOIN landing_bachelor ON departments.pk=landing_bachelor.pk")
    suspend fun getLandingDepartments(): List<DepartmentEntity>

    /**
     * Empties only the bachelor landing list. The departments stay in departments for
     * other queries.
     */
    @Query("DELETE FROM landing_bachelor")
    suspend fun clear()


}
