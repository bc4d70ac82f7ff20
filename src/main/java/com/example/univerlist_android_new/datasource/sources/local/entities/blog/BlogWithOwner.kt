/*
 * Room relation result pairing a blog with the owner whose ownerPk equals the blog's ownerPk.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.blog

import androidx.room.Embedded
import androidx.room.Relation

data class BlogWithOwner(
    @Embedded val blogEntity: BlogEntity,
    @Relation(
        parentColumn = "ownerPk",
        entityColumn = "ownerPk")
    val ownerEntity: OwnerEntity
)
