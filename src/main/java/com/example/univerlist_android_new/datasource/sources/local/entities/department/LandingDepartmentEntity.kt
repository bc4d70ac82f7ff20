/*
 * Room table landing_department holds just a primary-key pk, defaulting to -1 when omitted.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.department

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "landing_department")
data class LandingDepartmentEntity(
    @PrimaryKey val pk: Int = -1
)
