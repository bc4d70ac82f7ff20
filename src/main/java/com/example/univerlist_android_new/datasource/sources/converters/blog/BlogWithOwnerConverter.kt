/*
 * Converts between the joined blog-and-owner entity and the domain Blog by handing each half to
 * the two injected converters. Both directions run on the Default dispatcher. Reading attaches the
 * converted owner to the converted blog. Writing splits a Blog into a blog entity and an owner
 * entity, and always produces an owner entity, even when the blog has no owner.
 */
package com.example.univerlist_android_new.datasource.sources.converters.blog

import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogWithOwner
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.OwnerEntity
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.blog.Owner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlogWithOwnerConverter(
    private val blogConverter: EntityConverter<BlogEntity, Blog>,
    private val ownerConverter: EntityConverter<OwnerEntity, Owner>,
) : EntityConverter<BlogWithOwner, Blog> {
    override suspend fun convertFromEntity(entity: BlogWithOwner): Blog =
        withContext(Dispatchers.Default) {
            val blog = blogConverter.convertFromEntity(entity.blogEntity)
            val owner = ownerConverter.convertFromEntity(entity.ownerEntity)
            // This sets the owner on the Blog instance that blogConverter returned, so the result
            // is that same object with its owner filled in.
            blog.owner = owner
            return@withContext blog
        }

    override suspend fun convertToEntity(domainModel: Blog): BlogWithOwner =
        withContext(Dispatchers.Default) {
            val blog = blogConverter.convertToEntity(domainModel)
            val owner = getOwnerUnlessEmpty(domainModel)
            // Because of the fallback above, ownerConverter always receives a non-null Owner here.
            val ownerEntity = ownerConverter.convertToEntity(owner)
            return@withContext BlogWithOwner(blog, ownerEntity)
        }

    // Falls back to an owner with default values when the blog has none
    private fun getOwnerUnlessEmpty(domainModel: Blog): Owner {
        return domainModel.owner ?: Owner()
    }
}
