package com.example.univerlist_android_new.view.universityDetail

import com.example.univerlist_android_new.model.department.DepartmentList

interface DepartmentView {
    /**
     * Receives page 1 only. Later pages arrive through nextPage.
     */
    fun onDepartmentListGet(departmentlist: List<DepartmentList>)
    fun nextPage(departmentlist: List<DepartmentList>)
}
