package com.example.univerlist_android_new.datasource.sources.local.entities.university

import androidx.room.DatabaseView

/**
 * UniversityDao_Impl stores universities in the university table (pk, country_id), while the other
 * university DAOs read university_database (universityPk, countryPk): this view gives the same
 * rows under both names.
 */
@DatabaseView(
    viewName = "university_database",
    value = "SELECT university.*, university.pk AS universityPk, university.country_id AS countryPk FROM university"
)
data class UniversityDatabaseView(
    val universityPk: Int,
    val countryPk: Int
)
