/*
 * Room query result that joins a university row with its province.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.university

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room fills the province by matching the embedded university's province_id to
 * UniversityProvinceEntity.pk.
 */
data class UniversityWithProvince(
    @Embedded val universityEntity: UniversityEntity,
    @Relation(
        parentColumn = "province_id",
        entityColumn = "pk"
    )
    val universityProvinceEntity: UniversityProvinceEntity
)
