/*
 * Callbacks the message-detail screen implements to receive a loaded thread and a send
 * confirmation.
 */
package com.example.univerlist_android_new.view.profile.Messages.MessageDetail

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.message.Messages

interface MessageDetailView: BaseView {
    fun onMessageDetailGet(list: List<Messages>)

    fun onMessageSend()
}
