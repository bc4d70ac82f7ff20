/*
 * Handles a department filter toggle. It restyles the button, asks the activity to uncheck the
 * other toggles, and updates or clears departmentQueryString. It then empties the department list
 * and shows progress, and posts a DepartmentLoadRunnable to the main looper 500 ms later to reload
 * with the filter current at that moment.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.os.Handler
import android.os.Looper
import android.widget.CompoundButton
import android.widget.ToggleButton

import com.example.univerlist_android_new.show

internal class DepartmentToggleListener  constructor(
    internal val activity: UniversityDetailActivity,
    internal val pk: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The cast requires this listener to be attached only to ToggleButtons; any other
        // CompoundButton throws ClassCastException.
        val toggleButton = buttonView as ToggleButton
        activity.setBackground(toggleButton, isChecked)

        if (isChecked) {
            activity.makeUncheckedOthers(toggleButton)
            activity.changeQueryString(toggleButton)
        } else {
            // A null filter reaches the presenter as an empty string, so unchecking reloads
            // without a filter.
            activity.departmentQueryString = null
        }
        activity.departmentAdapter.clear()
        activity.departmentLoadingProgressBar.show()

        // Reload the departments for the current filter after a short delay
        Handler(Looper.getMainLooper())
            .postDelayed(DepartmentLoadRunnable(this), 500)
    }

}
