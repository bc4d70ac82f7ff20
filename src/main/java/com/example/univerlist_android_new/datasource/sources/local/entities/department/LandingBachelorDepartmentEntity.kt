/*
 * Room table landing_bachelor has only a pk column, so each pk appears once.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.department

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "landing_bachelor")
data class LandingBachelorDepartmentEntity(
    @PrimaryKey val pk: Int = -1
)
