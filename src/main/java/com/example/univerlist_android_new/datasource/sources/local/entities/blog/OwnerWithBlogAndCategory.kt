/*
 * Room relation result: an owner with every blog that shares its ownerPk, each blog expanded with
 * its categories.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.blog

import androidx.room.Embedded
import androidx.room.Relation

/**
 * entity names BlogEntity because the list element is a relation wrapper, not a table.
 */
data class OwnerWithBlogAndCategory(
    @Embedded val ownerEntity: OwnerEntity,
    @Relation(
        entity = BlogEntity::class,
        parentColumn = "ownerPk",
        entityColumn = "ownerPk"
    )
    val blogWithCategoryList: List<BlogWithCategory>
)
