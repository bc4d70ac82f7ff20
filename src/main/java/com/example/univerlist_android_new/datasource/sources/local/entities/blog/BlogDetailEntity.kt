package com.example.univerlist_android_new.datasource.sources.local.entities.blog

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Kept apart from blog_database; of these entities, only this one stores content and slug.
 */
@Entity(tableName = "blog_detail")
data class BlogDetailEntity(
    @PrimaryKey @ColumnInfo(name = "blogPk") val pk: Int = -1,
    val name: String = "",
    val slug: String = "",
    val thumbnail: String = "",
    val content: String = ""
)
