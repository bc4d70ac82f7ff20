package com.example.univerlist_android_new.datasource.sources.local.entities.country

/**
 * Only isPopular is mutable; it is an Int, defaulting to 0.
 */
data class CountryEntity(
    val pk: Int = -1,
    val name: String = "",
    val Image: String = "",
    val netScoreAvg: Double = -1.0,
    val airScoreAvg: Double = -1.0,
    val safetyScoreAvg: Double = -1.0,
    val purchasingPower: Double = -1.0,
    val pollution: Double = -1.0,
    var isPopular: Int = 0
)
