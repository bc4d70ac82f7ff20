/*
 * Room table row for one country, keyed by the countryPk column.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.country

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * All fields have defaults (pk and scores -1, text empty, isPopular 0), so a no-argument instance
 * exists; only isPopular can change.
 */
@Entity(tableName = "country_database")
data class CountryEntity(
    @PrimaryKey @ColumnInfo(name = "countryPk") val pk: Int = -1,
    val name: String = "",
    val image: String = "",
    val netScoreAvg: Double = -1.0,
    val airScoreAvg: Double = -1.0,
    val safetyScoreAvg: Double = -1.0,
    val purchasingPower: Double = -1.0,
    val pollution: Double = -1.0,
    var isPopular: Int = 0
)
