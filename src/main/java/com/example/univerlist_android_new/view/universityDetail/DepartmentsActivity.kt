/*
 * Shows a university's departments in a paged list that a bachelor, master or online toggle can
 * filter. The university id comes from the launching intent's extras, and each fetch goes through
 * DepartmentPresenter, which answers through the DepartmentView callbacks below:
 * onDepartmentListGet for a first page, nextPage for later ones and showErrorMessage on failure.
 * Scrolling near the end raises currentPage and sets isloading before a delayed request. A toggle
 * change resets currentPage, islastpage and isloading, clears the adapter and asks for page 1
 * again. The delayed requests read university_id, currentPage and departmentQueryString when they
 * run, not when they are posted.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.os.Bundle
import android.os.Handler
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.ToggleButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.helpers.PaginationScrollListener
import com.example.univerlist_android_new.hide
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.then
import com.example.univerlist_android_new.model.department.DepartmentList

class DepartmentsActivity : BaseActivity(), DepartmentView {

    private lateinit var presenter: DepartmentPresenter
    private lateinit var rv_department: RecyclerView
    private lateinit var departmentLoadingProgressBar: ProgressBar

    private lateinit var bachelorButton: ToggleButton
    private lateinit var masterButton: ToggleButton
    private lateinit var onlineButton: ToggleButton

    private var university_id: Int = 0
    private var departmentQueryString: String? = null
    /**
     * One-based page index, raised before a scroll request is posted and lowered again by
     * showErrorMessage when that request fails.
     */
    var currentPage: Int = 1
    var progress: ProgressBar? = null
    private val detailBundle = Bundle()
    /**
     * Kept for the activity's whole life; filter changes and first-page results clear it rather
     * than replacing it.
     */
    private var adapter = DepartmenAdapter(this)
    /**
     * islastpage and isloading are what the scroll listener's isLastPage and isLoading report, so
     * together they gate further scroll loads.
     */
    var islastpage: Boolean = false
    var isloading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_departments)
        presenter = DepartmentPresenter(this, this@DepartmentsActivity)
        initViews()

        val layoutManager = LinearLayoutManager(this@DepartmentsActivity)
        rv_department.layoutManager = layoutManager
        rv_department.adapter = adapter

        rv_department.addOnScrollListener(object : PaginationScrollListener(layoutManager) {

            override fun loadMoreItems() {
                // Page 2 is the first page fetched this way, since the initial load uses page 1.
                currentPage += 1
                isloading = true
                // The request runs on the main thread after 500 ms and uses whatever filter is set
                // at that moment.
                Handler().postDelayed({
                    presenter.getUniversityDepartments(
                        university_id,
                        currentPage,
                        departmentQueryString
                    )
                }, 500)
            }

            override fun getTotalPageCount(): Int = Constants.UNIVERSITY_TOTAL_PAGES
            override fun isLastPage(): Boolean = islastpage
            override fun isLoading(): Boolean = isloading
        })

        val intent = intent.extras
        // Without extras no first request is made and university_id stays 0.
        if (intent != null) {
            university_id = intent.getInt(Constants.DEPARTMENT_EXTRA)
            presenter.getUniversityDepartments(university_id, currentPage, departmentQueryString)

        }
        detailBundle.putInt(Constants.DEPARTMENT_EXTRA, university_id)

        val listener: CompoundButton.OnCheckedChangeListener =
            CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
                val toggleButton = compoundButton as ToggleButton
                setBackground(toggleButton, isChecked)
                if (isChecked) {
                    // Unchecking another toggle re-enters this listener for that button, which
                    // sets departmentQueryString to null. The new filter is therefore set after
                    // this call, or it would be lost.
                    makeUncheckedOthers(toggleButton)
                    changeQueryString(toggleButton)
                } else {
                    // A cleared toggle sends the next request with a null filter.
                    departmentQueryString = null
                }
                // Resetting the paging state makes the next result count as page 1. It also lets
                // scrolling load again even if the previous filter had reached its last page.
                currentPage = 1
                islastpage = false
                isloading = false
                adapter.clear()
                departmentLoadingProgressBar.show()
                Handler().postDelayed(
                    {

                        presenter.getUniversityDepartments(
                            university_id,
                            currentPage,
                            departmentQueryString
                        )

                    }, 500
                )

            }
        bachelorButton.setOnCheckedChangeListener(listener)
        masterButton.setOnCheckedChangeListener(listener)
        onlineButton.setOnCheckedChangeListener(listener)
    }

    // Only one filter button stays checked at a time
    private fun makeUncheckedOthers(tb: ToggleButton) {
        if (tb == bachelorButton) {
            onlineButton.isChecked = false
            setBackground(onlineButton, false)
            masterButton.isChecked = false
            setBackground(masterButton, false)
        } else if (tb == masterButton) {
            onlineButton.isChecked = false
            setBackground(onlineButton, false)
            bachelorButton.isChecked = false
            setBackground(bachelorButton, false)
        } else if (tb == onlineButton) {
            bachelorButton.isChecked = false
            setBackground(bachelorButton, false)
            masterButton.isChecked = false
            setBackground(masterButton, false)
        }
    }

    private fun changeQueryString(tb: ToggleButton) {
        // Matched by equality against the three toggles; the empty string is not reached through
        // the listener.
        val queryString: String = when (tb) {
            onlineButton -> "online"
            bachelorButton -> "bachelor"
            masterButton -> "master"
            else -> ""
        }
        departmentQueryString = queryString

    }

    private fun setBackground(
        button: ToggleButton,
        checked: Boolean
    ) {
        // A checked toggle gets the filled drawable with light text; an unchecked one gets the
        // white drawable with dark text.
        if (checked) {
            button.setBackgroundResource(R.drawable.button_radius)
            button.setTextColor(resources.getColor(R.color.ColorWhiteLike))
        } else {
            button.setBackgroundResource(R.drawable.blog_categorie_button_white)
            button.setTextColor(resources.getColor(R.color.ColorDark))
        }
    }

    private fun initViews() {
        rv_department = findViewById(R.id.rv_departmentLayout)
        bachelorButton = findViewById(R.id.blog_departmentDetailBachelor)
        masterButton = findViewById(R.id.blog_departmentDetailMaster)
        onlineButton = findViewById(R.id.blog_departmentDetailOnline)
        departmentLoadingProgressBar = findViewById(R.id.departmentLoadingProgressBar)

    }

    /**
     * First-page result, which also ends the spinner shown on a filter change. It replaces the
     * list: switching straight from one filter to another asks for page 1 twice.
     */
    override fun onDepartmentListGet(departmentlist: List<DepartmentList>) {
        adapter.clear()
        adapter.addAll(departmentlist.toMutableList())
        departmentLoadingProgressBar.hide()
        (currentPage == Constants.UNIVERSITY_TOTAL_PAGES).then {
            islastpage = true
        }
    }

    /**
     * A failed page ends the spinner and the loading state; a later page that failed is asked for
     * again on the next scroll.
     */
    override fun showErrorMessage(returnCode: Int, message: String) {
        if (isloading) currentPage -= 1
        isloading = false
        departmentLoadingProgressBar.hide()
    }

    /**
     * Later pages are appended, and clearing isloading lets the scroll listener ask for the next
     * page.
     */
    override fun nextPage(departmentlist: List<DepartmentList>) {
        isloading = false
        adapter.addAll(departmentlist.toMutableList())
        (currentPage == Constants.UNIVERSITY_TOTAL_PAGES).then {
            islastpage = true
        }
    }
}
