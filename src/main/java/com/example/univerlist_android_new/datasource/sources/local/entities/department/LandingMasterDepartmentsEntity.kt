/*
 * Room table landing_master keeps one unique pk per row and no other data.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.department

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "landing_master")
data class LandingMasterDepartmentsEntity(
    @PrimaryKey val pk: Int = -1
)
