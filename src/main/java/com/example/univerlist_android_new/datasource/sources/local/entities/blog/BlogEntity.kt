package com.example.univerlist_android_new.datasource.sources.local.entities.blog

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Open so PopularBlogEntity reuses these columns and primary key in its own table.
 */
@Entity(tableName = "tbl_blog")
open class BlogEntity(
    @PrimaryKey val pk: Int = -1,
    val name: String = "",
    val thumbnail: String = "",
    val ownerId: Int = -1,
    var page : Int = -1
){

}
