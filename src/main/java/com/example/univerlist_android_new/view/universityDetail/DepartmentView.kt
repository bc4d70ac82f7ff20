/*
 * Callbacks through which the presenter delivers departments: the first page, then each following
 * page.
 */
package com.example.univerlist_android_new.view.universityDetail

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.department.DepartmentList

interface DepartmentView : BaseView {
    fun onDepartmentListGet(departmentlist: List<DepartmentList>)
    fun nextPage(departmentlist: List<DepartmentList>)
}
