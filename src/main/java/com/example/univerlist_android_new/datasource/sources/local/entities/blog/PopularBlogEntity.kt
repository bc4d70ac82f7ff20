package com.example.univerlist_android_new.datasource.sources.local.entities.blog

import androidx.room.Entity

/**
 * Same columns and key as BlogEntity, but rows live in popular_blogs, separate from blog_database.
 */
@Entity(tableName = "popular_blogs")
class PopularBlogEntity( pk: Int = -1,
                         name: String = "",
                         thumbnail: String = "",
                         ownerId: Int = -1,
                         page : Int = -1) : BlogEntity(pk,name,thumbnail,ownerId,page) {
}
