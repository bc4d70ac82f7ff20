package com.example.univerlist_android_new.datasource.sources.local.entities.blog

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field has a default, so an OwnerEntity can be built without arguments.
 */
@Entity(tableName = "tbl_blog_owner")
data class OwnerEntity(
    @PrimaryKey var Id: Int=-1,
    var firstName: String="",
    var lastName: String="",
    var userName: String="",
    var profilePhoto:String=""
)
