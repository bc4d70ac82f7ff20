/*
 * Room junction table pairing blog keys with category keys. BlogWithCategory reads it to resolve
 * the many-to-many links.
 */
package com.example.univerlist_android_new.datasource.sources.local.entities.blog

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key rejects duplicate pairs. blogPk leads that key, so only categoryPk needs its
 * own index.
 */
@Entity(tableName = "blog_and_category_cross_reference", primaryKeys = ["blogPk","categoryPk"],
    indices = [Index(value = ["categoryPk"])])
data class BlogAndCategoryCrossReference(
    val blogPk :Int,
    val categoryPk: Int
)
