/*
 * Lets the presenter report a finished send back to the screen.
 */
package com.example.univerlist_android_new.view.settings.contact

interface ContactView {

    fun onContactSend()

    fun onContactSendFailed()
}
