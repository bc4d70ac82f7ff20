package com.example.univerlist_android_new.datasource.sources.local.entities.blog

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key stores each blog/category pair once. The extra index serves lookups by
 * category.
 */
@Entity(primaryKeys = ["blog_pk","blog_category_pk"],
    indices = [Index(value = ["blog_category_pk"])])
data class BlogAndCategoryCrossReference(
    val blog_pk :Int,
    val blog_category_pk: Int
)
