package com.example.univerlist_android_new.datasource.sources.local.entities.blog

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Kept apart from tbl_blog; of these entities, only this one stores content and slug.
 */
@Entity(tableName = "tbl_blog_detail")
data class BlogDetailEntity(
    @PrimaryKey val pk: Int = -1,
    val name: String = "",
    val slug: String = "",
    val thumbnail: String = "",
    val content: String = ""
)
