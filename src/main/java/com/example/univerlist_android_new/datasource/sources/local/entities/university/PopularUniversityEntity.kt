package com.example.univerlist_android_new.datasource.sources.local.entities.university

import androidx.room.Entity

/**
 * Reuses every column of UniversityEntity in a separate table; popularity and page keep their
 * defaults.
 */
@Entity(tableName = "popular_universities")
class PopularUniversityEntity(
    pk: Int = -1,
    name: String = "",
    provinceId: Int = -1,
    thumbnail: String = "",
    ulScore: String = "",
    ordering: String = "",
    countryId: Int = -1
) : UniversityEntity(pk, name, provinceId, thumbnail, ulScore, countryId, ordering)
