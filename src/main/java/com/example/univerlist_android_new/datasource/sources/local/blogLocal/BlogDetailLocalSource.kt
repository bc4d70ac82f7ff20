/*
 * Keeps blog details in a local cache, turning each BlogDetail model into an entity through the
 * injected converter and back, and doing all storage work through the DAO. saveInCache and getData
 * accept only a BlogDetailCaller and throw ClassNotFoundException for any other caller. getData
 * looks up by the caller's pk. A lookup that finds no row returns a default BlogDetail rather than
 * null.
 */
package com.example.univerlist_android_new.datasource.sources.local.blogLocal

import com.example.univerlist_android_new.isNotNull
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.local.daos.blog.BlogDetailDao
import com.example.univerlist_android_new.datasource.sources.local.db.BlogDatabase
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogDetailEntity
import com.example.univerlist_android_new.model.blog.BlogDetail

class BlogDetailLocalSource (
    database: BlogDatabase,
    private val blogDetailConverter: EntityConverter<BlogDetailEntity, BlogDetail>
) : LocalDataSource<BlogDetail>{

    /**
     * Taken from the database once at construction, so every read, write and delete below uses
     * this one DAO.
     */
    private val blogDetailDao: BlogDetailDao = database.blogDetailDao

    override suspend fun saveInCache(data: BlogDetail, caller: Caller<BlogDetail>) {
        when (caller){
            is Caller.BlogCaller.BlogDetailCaller ->{
                saveBlogDetail(data)
            }
            else -> {
                // Reached by every other Caller subtype, including other BlogCaller variants.
                throw ClassNotFoundException("No such a  BlogDetail call type. Type : ${caller::class.java}")
            }
        }
    }

    suspend fun clearBlogDetail(pk : Int){
        // Removes the cached row for this key; whether a missing row matters is left to the DAO.
        return blogDetailDao.deleteByPk(pk)
    }

    suspend fun saveBlogDetail(data : BlogDetail){
        val blogDetailEntity = blogDetailConverter.convertToEntity(data)
        return blogDetailDao.insert(blogDetailEntity)
    }

    override suspend fun getData(caller: Caller<BlogDetail>): BlogDetail {
        when (caller){
            is Caller.BlogCaller.BlogDetailCaller ->{
                // The caller's pk is the only lookup key.
                return getBlogDetailFromCache(caller.pk)
            }
            else -> {
                throw ClassNotFoundException("No such a  BlogDetail call type. Type : ${caller::class.java}")
            }
        }
    }

    suspend fun getBlogDetailFromCache(pk : Int) : BlogDetail{
        val blogDetailEntity = blogDetailDao.getByPk(pk)
        return getBlogDetailUnlessNull(blogDetailEntity)

    }

    // Falls back to an empty BlogDetail when nothing is cached for the key
    suspend fun getBlogDetailUnlessNull(blogDetailEntity : BlogDetailEntity?) : BlogDetail{
        return if(blogDetailEntity.isNotNull()){
            // The non-null assertion relies on isNotNull having just returned true.
            blogDetailConverter.convertFromEntity(blogDetailEntity!!)
        }else{
            BlogDetail()
        }
    }
}
