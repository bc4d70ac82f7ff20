package com.example.univerlist_android_new.datasource.sources.local.entities.blog

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field has a default, so this can be built without arguments; page stays mutable.
 */
@Entity(tableName = "tbl_category_blog")
data class BlogCategoryEntity(
    @PrimaryKey val pk: Int = -1,
    val name: String = "",
    var page : Int = -1
)
