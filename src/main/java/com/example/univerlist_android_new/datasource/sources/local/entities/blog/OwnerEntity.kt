/*
 * Room row for a blog owner. Its key column, ownerPk, is the join target for BlogWithOwner and
 * OwnerWithBlogAndCategory.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.blog

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "owner_database")
data class OwnerEntity(
    @PrimaryKey @ColumnInfo(name = "ownerPk") var id: Int=-1,
    var firstName: String="",
    var lastName: String="",
    var userName: String="",
    var profilePhoto:String=""
)
