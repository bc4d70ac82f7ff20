/*
 * Caches pages of blog categories through the database's category DAO, using the injected
 * converter to turn models into entities and back. Both operations accept only a
 * BlogCategoryCaller and use its page number. Saving tags each entity with that page, after first
 * clearing when it is page 1. Reading returns only that page's rows, converted back to models.
 */
package com.example.univerlist_android_new.datasource.sources.local.blogLocal

import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.local.daos.blog.BlogCategoryDao
import com.example.univerlist_android_new.datasource.sources.local.db.BlogDatabase
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogCategoryEntity
import com.example.univerlist_android_new.model.blog.BlogCategory

class BlogCategoryLocalSource(
    blogDataBase: BlogDatabase,
    private val blogCategoryConverter: EntityConverter<BlogCategoryEntity, BlogCategory>
) : LocalDataSource<List<BlogCategory>> {

    private val categoryDao: BlogCategoryDao = blogDataBase.blogCategoryDao
    override suspend fun saveInCache(
        data: List<BlogCategory>,
        caller: Caller<List<BlogCategory>>
    ) {
        // Any other Caller subtype throws ClassNotFoundException, and the smart cast after this
        // check is what lets the code read caller.page.
        if (caller !is Caller.BlogCaller.BlogCategoryCaller)
            throw ClassNotFoundException("No such a  BlogCategory caller type. Type : " + caller.javaClass)
        // Clearing runs before the inserts, so a page-1 save starts from an emptied cache, while
        // saves for page 2 or later add to what is stored.
        clearCacheIfIsFirstPage(caller.page)
        for (blogCategory in data) {
            val blogCategoryEntity = blogCategoryConverter.convertToEntity(blogCategory)
            // The page is set after conversion so getData can find these rows by the same page
            // number.
            blogCategoryEntity.page = caller.page
            categoryDao.insert(blogCategoryEntity)
        }
    }

    // Loading the first page starts a fresh cache
    suspend fun clearCacheIfIsFirstPage(page: Int) {
        if (page == 1)
            categoryDao.clear()
    }

    override suspend fun getData(caller: Caller<List<BlogCategory>>): List<BlogCategory> {
        if (caller !is Caller.BlogCaller.BlogCategoryCaller)
            throw ClassNotFoundException("No such a  BlogCategory call type. Type : " + caller.javaClass)
        val inTables = ArrayList<BlogCategory>()
        // An uncached page gives an empty list rather than an error, and the order follows the
        // DAO's result.
        val entities = categoryDao.getCategoriesByPage(caller.page)
        for (entity in entities) {
            val blogCategory = blogCategoryConverter.convertFromEntity(entity)
            inTables.add(blogCategory)
        }
        return inTables
    }
}
