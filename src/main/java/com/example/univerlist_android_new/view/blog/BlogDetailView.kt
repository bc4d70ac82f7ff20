/*
 * Callbacks that deliver a loaded blog and the outcome of an email request.
 */
package com.example.univerlist_android_new.view.blog

import com.example.univerlist_android_new.model.blog.BlogDetail

interface BlogDetailView {
    fun onBlogDetailtGet(blogDetail: BlogDetail)
    fun onEmailSend()
    fun onEmailSendFailed()
}
