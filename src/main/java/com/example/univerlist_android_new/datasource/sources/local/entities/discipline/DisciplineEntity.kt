package com.example.univerlist_android_new.datasource.sources.local.entities.discipline

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Primary key is supplied by the caller, not generated; -1 marks an unset id.
 */
@Entity(tableName = "disciplines")
data class DisciplineEntity(
    @PrimaryKey(autoGenerate = false)
    val pk: Int = -1,
    var name: String = ""
)
