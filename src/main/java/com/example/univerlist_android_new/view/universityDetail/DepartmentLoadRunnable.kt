/*
 * Deferred task that asks the presenter for the listener's pk departments, reading the activity's
 * departmentQueryString when it runs rather than when it was posted.
 */
package com.example.univerlist_android_new.view.universityDetail

internal class DepartmentLoadRunnable  constructor(private val listener: DepartmentToggleListener) :
    Runnable {

    override fun run() {
        listener.activity.presenter.getUniversityDepartments(listener.pk, listener.activity.departmentQueryString)
    }
}
