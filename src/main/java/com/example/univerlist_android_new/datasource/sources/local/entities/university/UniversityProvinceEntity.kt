/*
 * Room table of provinces, reached by both with-province relations through its pk.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.university

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * pk is never generated, so the caller must supply it.
 */
@Entity(tableName = "university_province")
data class UniversityProvinceEntity(
    @PrimaryKey(autoGenerate = false)
    val pk: Int = -1,
    var name: String = ""
)
