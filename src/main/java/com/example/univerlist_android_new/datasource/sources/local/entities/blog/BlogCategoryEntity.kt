/*
 * Room row for a blog category. Its key column is named categoryPk so that the junction table and
 * BlogWithCategory can join on it.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.blog

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * page is stored in the remoteKey column. Since every parameter has a default, Kotlin also
 * generates a no-argument constructor.
 */
@Entity(tableName = "blog_categories")
data class BlogCategoryEntity(
    @PrimaryKey @ColumnInfo(name = "categoryPk") val pk: Int = -1,
    val name: String = "",
    @ColumnInfo(name = "remoteKey") var page : Int = -1
)
