/*
 * Converts between a stored relation of one owner, that owner's blogs and each blog's categories,
 * and a flat list of domain Blog objects. Reading expands the relation so that each Blog carries
 * the converted owner and its category names. Writing folds the list back, taking the owner from
 * the first blog and rebuilding each blog entity together with its category entities. Owner and
 * blog fields go through the injected converters, while categories are mapped here by name only.
 */
package com.example.univerlist_android_new.datasource.sources.converters.blog

import android.util.Log
import com.example.univerlist_android_new.isNull
import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogCategoryEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogWithCategory
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.OwnerEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.OwnerWithBlogAndCategory
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.blog.Categories
import com.example.univerlist_android_new.model.blog.Owner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OwnerWithBlogAndCategoryConverter(
    private val ownerConverter: EntityConverter<OwnerEntity, Owner>,
    private val blogConverter: EntityConverter<BlogEntity, Blog>
) : EntityConverter<OwnerWithBlogAndCategory, List<Blog>> {
    /**
     * Each BlogWithCategory yields one Blog, in list order; two blogs with three and zero
     * categories give two Blogs with category lists of sizes three and zero.
     */
    override suspend fun convertFromEntity(entity: OwnerWithBlogAndCategory) = withContext(Dispatchers.Default) {
        val list = arrayListOf<Blog>()
        Log.e("TAG", "convertFromEntity:blog size of OwnerWithBlogAndCategory ${entity.blogWithCategoryList.size}", )
        entity.blogWithCategoryList.forEach { blogWithCategory ->
            list.add(Blog(
                pk=blogWithCategory.blogEntity.pk,
                name = blogWithCategory.blogEntity.name,
                thumbnail = blogWithCategory.blogEntity.thumbnail,
                owner = ownerConverter.convertFromEntity(entity.ownerEntity),
                categories = createCategoryList(blogWithCategory.categoryEntities)
            ))
        }
        return@withContext list
    }

    /**
     * Only the owner of the first blog is kept, so any blogs in the list with a different owner
     * end up under that one owner.
     */
    override suspend fun convertToEntity(domainModel: List<Blog>) =
        withContext(Dispatchers.Default) {
            OwnerWithBlogAndCategory(
                ownerEntity = getOwnerOfBlogs(domainModel),
                blogWithCategoryList = getBlogsWithCategories(domainModel)
            )
        }

    /**
     * Each entity becomes a Categories holding just its name, in input order.
     */
    private suspend fun createCategoryList(categoryEntities: List<BlogCategoryEntity>) =
        withContext(Dispatchers.Default) {
            val list = arrayListOf<Categories>()
            categoryEntities.forEach { blogCategoryEntity ->
                list.add(
                    Categories(
                        name = blogCategoryEntity.name
                    )
                )
            }
            return@withContext list
        }

    // The owner is taken from the first blog; an empty entity stands in when it has none
    private suspend fun getOwnerOfBlogs(domainModel: List<Blog>): OwnerEntity {
        // first() throws NoSuchElementException on an empty list, so callers must pass at least
        // one blog.
        val owner = domainModel.first().owner
        if (owner.isNull()) return OwnerEntity()
        // The !! cannot fail here, because the null case has already returned.
        return ownerConverter.convertToEntity(owner!!)
    }

    /**
     * Blog fields come from blogConverter, while the category entities are built here.
     */
    private suspend fun getBlogsWithCategories(domainModel: List<Blog>): List<BlogWithCategory> {
        val list = arrayListOf<BlogWithCategory>()
        domainModel.forEach { blog ->
            list.add(
                BlogWithCategory(
                    blogEntity = blogConverter.convertToEntity(blog),
                    categoryEntities = createBlogCategoryList(blog)
                )
            )
        }
        return list
    }

    private fun createBlogCategoryList(blog: Blog): List<BlogCategoryEntity> {
        val list = arrayListOf<BlogCategoryEntity>()
        // A null categories list yields an empty list.
        blog.categories?.forEach {
            val category = BlogCategoryEntity(
                name = it.name
            )
            list.add(category)
        }
        
        return list
    }


}
