/*
 * Callbacks a screen implements to receive the loaded message list.
 */
package com.example.univerlist_android_new.view.profile.Messages

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.message.Messages

interface MessageListView : BaseView {
    fun onMessageListGet(list: List<Messages>)
}
