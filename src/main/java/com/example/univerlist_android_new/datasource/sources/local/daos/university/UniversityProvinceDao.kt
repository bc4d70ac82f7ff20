/*
 * Adds no queries of its own and only exposes the inherited insert, update and delete for
 * UniversityProvinceEntity rows.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.university

import androidx.room.Dao
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityProvinceEntity

@Dao
interface UniversityProvinceDao : BaseDao<UniversityProvinceEntity> {
}
