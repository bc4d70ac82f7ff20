package com.example.univerlist_android_new.datasource.sources.local.entities.discipline

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Marks one discipline_database row as a landing discipline by its pk.
 */
@Entity(tableName = "landing_disciplines")
data class LandingDisciplineEntity(
    @PrimaryKey(autoGenerate = false)
    val disciplinePk: Int = -1
)
