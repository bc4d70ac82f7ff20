package com.example.univerlist_android_new.datasource.sources.local.entities.university

import androidx.room.Entity

/**
 * The composite key lets a university hold several degrees, each only once.
 */
@Entity(tableName = "universities_with_degree", primaryKeys = ["universityPk", "degree"])
data class UniversityWithDegreeEntity(
    val universityPk: Int = -1,
    val degree: String = ""
)
