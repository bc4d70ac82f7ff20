package com.example.univerlist_android_new.datasource.sources.local.entities.university

import androidx.room.Entity

/**
 * Reuses every column of UniversityEntity in a separate table; popularity and page keep their
 * defaults. The key is pk with ordering, so each ordering keeps its own rows.
 */
@Entity(tableName = "popular_university_database", primaryKeys = ["pk", "ordering"])
class PopularUniversityEntity(
    pk: Int = -1,
    name: String = "",
    provinceId: Int = -1,
    thumbnail: String = "",
    ulScore: String = "",
    ordering: String = "",
    countryId: Int = -1
) : UniversityEntity(pk, name, provinceId, thumbnail, ulScore, countryId, ordering)
