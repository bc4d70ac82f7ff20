package com.example.univerlist_android_new.datasource.sources.local.entities.university

import androidx.room.Entity

/**
 * The composite key lets a university hold several degrees, each only once per ordering.
 */
@Entity(tableName = "university_with_degree_database", primaryKeys = ["universityPk", "degree", "ordering"])
data class UniversityWithDegreeEntity(
    val universityPk: Int = -1,
    val degree: String = "",
    val ordering: String = ""
)
