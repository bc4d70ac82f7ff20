package com.example.univerlist_android_new.datasource.sources.local.entities.university

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Left open so PopularUniversityEntity inherits these columns; ids default to -1 and popularity to
 * 0.
 */
@Entity(tableName = "universities")
open class UniversityEntity(
    @PrimaryKey(autoGenerate = false)
    val pk: Int = -1,
    val name: String = "",
    val provinceId: Int = -1,
    val thumbnail: String = "",
    val ulScore: String = "",
    val countryId: Int = -1,
    var ordering: String = "",
    var popularity: Int = 0,
    var page:Int = -1
)
