/*
 * Maps blog categories between their stored entity and domain forms by copying pk and name, with
 * each direction running on the Default dispatcher.
 */
package com.example.univerlist_android_new.datasource.sources.converters.blog

import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogCategoryEntity
import com.example.univerlist_android_new.model.blog.BlogCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlogCategoryConverter : EntityConverter<BlogCategoryEntity, BlogCategory> {
    /**
     * Suspends the caller while the copy runs on Dispatchers.Default; no field is changed, so a
     * round trip gives back the same pk and name.
     */
    override suspend fun convertFromEntity(entity: BlogCategoryEntity): BlogCategory =
        withContext(Dispatchers.Default) { BlogCategory(entity.pk, entity.name) }

    override suspend fun convertToEntity(domainModel: BlogCategory): BlogCategoryEntity =
        withContext(Dispatchers.Default) { BlogCategoryEntity(domainModel.pk, domainModel.name) }
}
