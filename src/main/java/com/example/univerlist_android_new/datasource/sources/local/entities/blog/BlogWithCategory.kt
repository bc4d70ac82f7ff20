/*
 * Room relation result: a blog with its categories. Room matches blogPk in the junction table,
 * then takes the paired categoryPk values from BlogCategoryEntity.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.blog

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

data class BlogWithCategory(
    @Embedded val blogEntity: BlogEntity,
    @Relation(
        parentColumn = "blogPk",
        entityColumn = "categoryPk",
        associateBy = Junction(BlogAndCategoryCrossReference::class, parentColumn = "blogPk", entityColumn = "categoryPk"))
    val categoryEntities: List<BlogCategoryEntity>
)
