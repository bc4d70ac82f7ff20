/*
 * Room row in the departments table: a primary-key pk and a name, both defaulted.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.department

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "departments")
data class DepartmentEntity(
    @PrimaryKey val pk: Int = -1,
    val name: String = ""
)
