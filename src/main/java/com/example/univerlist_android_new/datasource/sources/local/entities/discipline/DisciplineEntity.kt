/*
 * Room table row for a discipline, holding its name and a separate remote_key column.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.discipline

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * pk is never generated, so every insert must supply it; it is stored as disciplinePk.
 */
@Entity(tableName = "discipline_database")
data class DisciplineEntity(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "disciplinePk")
    val pk: Int = -1,
    var name: String = "",
    @ColumnInfo(name = "remote_key")
    var remoteKey: Int = -1
)
