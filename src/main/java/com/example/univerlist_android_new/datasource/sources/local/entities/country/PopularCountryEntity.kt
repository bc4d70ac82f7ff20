package com.example.univerlist_android_new.datasource.sources.local.entities.country

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Marks one country_database row as popular; pk_and_flag holds that country's pk.
 */
@Entity(tableName = "PopularCountries")
data class PopularCountryEntity(
    @PrimaryKey(autoGenerate = false)
    val pk_and_flag: Int = -1
)
