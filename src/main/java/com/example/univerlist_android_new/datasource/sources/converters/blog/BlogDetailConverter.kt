/*
 * Maps full blog posts (name, content, slug, thumbnail) between the stored entity and the domain
 * model, copying fields one to one on Dispatchers.Default.
 */
package com.example.univerlist_android_new.datasource.sources.converters.blog

import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogDetailEntity
import com.example.univerlist_android_new.model.blog.BlogDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlogDetailConverter : EntityConverter<BlogDetailEntity, BlogDetail> {
    override suspend fun convertFromEntity(entity: BlogDetailEntity): BlogDetail =
        withContext(Dispatchers.Default) {
            // Copies every entity field unchanged into the domain model.
            BlogDetail(
                pk = entity.pk,
                name = entity.name,
                content = entity.content,
                slug = entity.slug,
                thumbnail = entity.thumbnail
            )
        }

    override suspend fun convertToEntity(domainModel: BlogDetail): BlogDetailEntity =
        withContext(Dispatchers.Default) {
            // A null thumbnail is saved as an empty string, so a post saved without a thumbnail
            // reads back with "" instead of null.
            BlogDetailEntity(
                pk = domainModel.pk,
                name = domainModel.name,
                content = domainModel.content,
                slug = domainModel.slug,
                thumbnail = domainModel.thumbnail ?: ""
            )
        }
}
