/*
 * Maps blog summaries between the stored entity and the domain model, running each direction on
 * Dispatchers.Default; the two directions do not carry the same fields.
 */
package com.example.univerlist_android_new.datasource.sources.converters.blog

import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogEntity
import com.example.univerlist_android_new.model.blog.Blog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlogConverter : EntityConverter<BlogEntity, Blog> {
    /**
     * The entity's ownerId is not passed to Blog.
     */
    override suspend fun convertFromEntity(entity: BlogEntity): Blog = withContext(Dispatchers.Default) {
        Blog(pk = entity.pk, name = entity.name, thumbnail = entity.thumbnail)
    }

    override suspend fun convertToEntity(domainModel: Blog): BlogEntity = withContext(Dispatchers.Default) {
        // Needs a Blog whose owner and owner id are both non-null, otherwise the !! throws
        // NullPointerException; a null thumbnail is stored as an empty string, so reading it back
        // gives "" rather than null.
        BlogEntity(
            pk = domainModel.pk,
            name = domainModel.name,
            thumbnail = domainModel.thumbnail ?: "",
            ownerId = domainModel.owner?.id!!
        )
    }
}
