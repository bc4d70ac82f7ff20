/*
 * Room row for a blog summary. The class is open so PopularBlogEntity can reuse its columns in
 * another table, and ownerPk joins it to OwnerEntity.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.blog

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "blog_database")
open class BlogEntity(
    @PrimaryKey @ColumnInfo(name = "blogPk") val pk: Int = -1,
    val name: String = "",
    val thumbnail: String = "",
    @ColumnInfo(name = "ownerPk") val ownerId: Int = -1,
    @ColumnInfo(name = "remoteKey") var page : Int = -1
){

}
