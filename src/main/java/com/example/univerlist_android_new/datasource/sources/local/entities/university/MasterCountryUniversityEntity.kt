/*
 * Room table that pairs a university pk with a country pk, apart from the bachelor table.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.university

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by universityPK alone, so each university maps to one countryPK.
 */
@Entity(tableName = "master_university_database")
data class MasterCountryUniversityEntity(
    @PrimaryKey(autoGenerate = false)
    val universityPK: Int = -1,
    val countryPK: Int = -1
)
