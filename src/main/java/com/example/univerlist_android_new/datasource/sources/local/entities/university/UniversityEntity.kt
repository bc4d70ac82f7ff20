/*
 * Room row for a university. The class is open so PopularUniversityEntity can reuse its columns in
 * another table, and UniversityWithProvince embeds it to join a province.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.university

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * pk is the only key and is never generated, so one pk cannot have two rows that differ only in
 * ordering or page.
 */
@Entity(tableName = "university")
open class UniversityEntity(
    @PrimaryKey(autoGenerate = false)
    val pk: Int = -1,
    val name: String = "",
    @ColumnInfo(name = "province_id") val provinceId: Int = -1,
    val thumbnail: String = "",
    @ColumnInfo(name = "ul_score") val ulScore: String = "",
    @ColumnInfo(name = "country_id") val countryId: Int = -1,
    var ordering: String = "",
    var popularity: Int = 0,
    var page:Int = -1
)
