/*
 * Callbacks a blog screen implements to receive blog pages, category lists and filtered results,
 * in addition to the BaseView contract.
 */
package com.example.univerlist_android_new.view.blog

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.blog.BlogCategory

interface BlogView : BaseView {
    fun onBlogListGet(list: List<Blog>)
    fun onBlogCategorieGet(list : List<BlogCategory>)
    fun onCategorizedBlogGet(list : List<Blog>)
    fun nextPage(list: List<Blog>)
}
