/*
 * Caches blog lists in a local database and reads them back, choosing the tables to clear, write
 * and query from the type of the Caller. Saving for the two paged callers may wipe the blog, owner
 * and cross-reference tables, then stores each blog with its page number, its owner and its
 * category links. Saving for popular blogs replaces the popular table and adds blog rows only for
 * blogs not yet cached. getData reads back along the same per-caller branches, converting entities
 * to models with the injected converters, and both directions throw ClassNotFoundException for any
 * other caller type.
 */
package com.example.univerlist_android_new.datasource.sources.local.blogLocal

import android.util.Log

import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.local.daos.blog.BlogAndCategoryXRefDao
import com.example.univerlist_android_new.datasource.sources.local.daos.blog.BlogCategoryDao
import com.example.univerlist_android_new.datasource.sources.local.daos.blog.BlogDao
import com.example.univerlist_android_new.datasource.sources.local.daos.blog.OwnerDao
import com.example.univerlist_android_new.datasource.sources.local.daos.blog.PopularBlogDao
import com.example.univerlist_android_new.datasource.sources.local.db.BlogDatabase
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogAndCategoryCrossReference
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogWithOwner
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.OwnerEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.PopularBlogEntity
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.blog.Owner

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implements LocalDataSource for List<Blog>; the three converters map between Blog or Owner models
 * and their database entities.
 */
class BlogLocalSource(
    blogDataBase: BlogDatabase,
    private val blogConverter: EntityConverter<BlogEntity, Blog>,
    private val ownerConverter: EntityConverter<OwnerEntity,Owner>,
    private val blogWithOwnerConverter: EntityConverter<BlogWithOwner,Blog>,
) : LocalDataSource<List<Blog>> {

    private val TAG = "BlogLocalSource"

    /**
     * The DAOs are read from the database once, at construction, and shared by every save and
     * read.
     */
    private val blogDao : BlogDao = blogDataBase.blogDAO
    private val ownerDao : OwnerDao = blogDataBase.ownerDao
    private val blogCategoryDao : BlogCategoryDao = blogDataBase.blogCategoryDao
    private val blogWithCategoryCrossReferenceDao : BlogAndCategoryXRefDao = blogDataBase.blogAndCategoryXRefDao
    private val popularBlogDao : PopularBlogDao = blogDataBase.popularBlogDao


    /**
     * The all-blogs and categorized callers take the same path, so the page number alone decides
     * whether earlier rows are wiped before the new ones are added.
     */
    override suspend fun saveInCache(data: List<Blog>, caller: Caller<List<Blog>>) {
        when(caller){
            is Caller.BlogCaller.AllBLogsCaller -> {
                clearAllBlogDataBase(caller.page)
                saveBlogInCache(data,caller.page)
            }
            is Caller.BlogCaller.CategorizedBLogsCaller -> {
                clearAllBlogDataBase(caller.page)
                saveBlogInCache(data,caller.page)
            }
            is Caller.BlogCaller.PopularBlogs -> {
                clearPopularBlogs()
                savePopularBlog(data)
            }
            else -> throw ClassNotFoundException("No such a  Blog caller type. Type : ${caller::class.java}")

        }
    }
    /**
     * Loading page 1 empties blogs, owners and cross references; loading page 2 keeps the page-1
     * rows, so pages accumulate. Categories and popular blogs are not touched, so later cross
     * references can still find stored categories by name.
     */
    private suspend fun clearAllBlogDataBase(page:Int){
        // Only loading the first page starts the cache afresh
        if(page != 1) {
            return
        }

        blogDao.clear()
        ownerDao.clear()
        blogWithCategoryCrossReferenceDao.clear()
    }

    /**
     * The work runs on Dispatchers.Default, and each blog writes its blog row, then its owner,
     * then its category links.
     */
    private suspend fun saveBlogInCache(data:List<Blog>,page:Int){
        withContext(Dispatchers.Default){
            data.forEach { blog ->
                saveBlogToCache(blog,page)
                saveOwnerToCacheIfExists(blog)
                saveBlogAndCategoriesCrossReferenceToCacheIfExists(blog)
            }
        }
    }

    private suspend fun saveBlogToCache(blog: Blog,page:Int){
        val blogEntity = blogConverter.convertToEntity(blog)
        // The page is stamped on the entity so the categorized read can ask for blogs by page.
        blogEntity.page = page
        Log.v(TAG,"saveBlogToCache: inserting $blogEntity")
        blogDao.insert(blogEntity)
    }

    private suspend fun saveOwnerToCacheIfExists(blog: Blog){
        // A blog with no owner stores no owner row; the null check is what makes the !! on the
        // next line succeed.
        if (blog.owner != null){
            val ownerEntity = ownerConverter.convertToEntity(blog.owner!!)
            Log.v(TAG,"saveOwnerToCacheIfExists: inserting $ownerEntity")
            ownerDao.insert(ownerEntity)
        }
    }

    private suspend fun saveBlogAndCategoriesCrossReferenceToCacheIfExists(blog: Blog){
        if (blog.categories != null){

            // Categories are matched by name against already stored categories; a name with no
            // stored match is skipped and gets no link, and if several match, the first is used.
            blog.categories.forEach { category ->

                blogCategoryDao.getCategoryByName(category.name).also {

                    if (!it.isNullOrEmpty()){
                        val categoryEntity = it.first()
                        val xRef = BlogAndCategoryCrossReference(
                            blogPk = blog.pk,
                            categoryPk = categoryEntity.pk
                        )
                        Log.v(TAG,"saveBlogAndCategoriesCrossReferenceToCacheIfExists: insering $xRef")
                        blogWithCategoryCrossReferenceDao.insert(xRef)
                    }

                }
            }

        }

    }

    private suspend fun clearPopularBlogs(){
        popularBlogDao.clear()
    }

    private suspend fun savePopularBlog(data: List<Blog>){
        withContext(Dispatchers.Default){
            // getAllPopularBlogs joins popular_blogs with blog_database, so a popular blog not
            // cached by any page yet also gets its blog and owner rows; cached rows keep their page.
            data.filter { blogDao.getBlogById(it.pk).isEmpty() }.forEach {
                // Page -1 is used for these rows, a number the paged callers, which start at 1, do
                // not pass.
                saveBlogToCache(it, -1)
                saveOwnerToCacheIfExists(it)
            }
            // A missing thumbnail is stored as an empty string in the popular entry.
            data.map { PopularBlogEntity(it.pk,it.name, it.thumbnail ?:"") }.forEach {
                popularBlogDao.insert(it)
            }
        }
    }

    override suspend fun getData(caller: Caller<List<Blog>>): List<Blog> {
        return withContext(Dispatchers.Default){
            // The read runs on Dispatchers.Default and picks its query from the caller type, as
            // saveInCache does.
            when(caller){
                is Caller.BlogCaller.AllBLogsCaller -> { getAllBlogsFromCache() }
                is Caller.BlogCaller.CategorizedBLogsCaller -> {getListWithCategorizedBlogs(caller) }
                is Caller.BlogCaller.PopularBlogs -> { getPopularBlogs() }
                else -> throw ClassNotFoundException("No such a  Blog caller type. Type : ${caller::class.java}")
            }
        }
    }

    private suspend fun getAllBlogsFromCache():List<Blog>{
        val blogs = arrayListOf<Blog>()
        // Rows are returned in the order the DAO yields them, with no sorting here.
        for (blogWithOwner in blogDao.getAllBlogWithOwner()) {
            blogs.add(blogWithOwnerConverter.convertFromEntity(blogWithOwner))
        }

        return blogs
    }

    /**
     * Rows are sorted by pk and reversed, so pks 3, 7, 5 come back as 7, 5, 3.
     */
    private suspend fun getListWithCategorizedBlogs(caller: Caller.BlogCaller.CategorizedBLogsCaller):List<Blog>{
        val blogs = arrayListOf<Blog>()
        // The result is returned in reverse pk order, newest first.
        for (blogWithOwner in blogDao.getAllBlogWithOwnerByBlogCategoryAndPage(caller.page,caller.categoryPks)
            .sortedBy { it.blogEntity.pk }.reversed()) {
            blogs.add(blogWithOwnerConverter.convertFromEntity(blogWithOwner))
        }
        return blogs
    }

    private suspend fun getPopularBlogs():List<Blog>{
        // The Blog models built here carry only pk, name and thumbnail from the popular entry.
        val popularBlogs = popularBlogDao.getAllPopularBlogs().map { Blog(pk = it.pk, name = it.name, thumbnail = it.thumbnail) }

        // Reverses the order in which the DAO returned the popular entries.
        return popularBlogs.reversed()
    }
}
