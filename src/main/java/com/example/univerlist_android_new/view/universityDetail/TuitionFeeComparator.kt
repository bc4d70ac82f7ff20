/*
 * Orders items by their tuition_fee through a wrapped comparator; every item must be a
 * DepartmentList or the cast throws ClassCastException.
 */
package com.example.univerlist_android_new.view.universityDetail

import com.example.univerlist_android_new.model.department.DepartmentList

internal class TuitionFeeComparator<T>(private val comparator: Comparator<Any>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return comparator.compare((o1 as DepartmentList).tuition_fee, (o2 as DepartmentList).tuition_fee)
    }
}
