package com.example.univerlist_android_new.base

/**
 * What every screen offers its presenter: an error report and the waiting dialog.
 */
interface BaseView {
    fun showErrorMessage(returnCode: Int, message: String)
    fun showWaitingDialog()
    fun dismissWaitingDialog()
}
