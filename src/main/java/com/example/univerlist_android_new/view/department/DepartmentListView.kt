/*
 * Receives department lists from the presenter: page 1 through onDepartmentListGet, and any other
 * page through nextPage.
 */
package com.example.univerlist_android_new.view.department

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.department.Departments

interface DepartmentListView : BaseView {
    fun onDepartmentListGet(list: List<Departments>)
    fun nextPage(list: List<Departments>)
}
