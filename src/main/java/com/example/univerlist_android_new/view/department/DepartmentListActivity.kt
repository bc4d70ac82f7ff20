/*
 * Shows departments in a two-column grid that loads more rows as the user scrolls down and starts
 * again from page one whenever the search text changes. onCreate wires the views, the adapter, the
 * scroll listener and the search watcher, then asks DepartmentListPresenter for the first page.
 * The scroll listener, the search path and the two callbacks share currentPage, searchString,
 * isLoading and isLastPage. loadData sets isLoading, and the presenter's reply through
 * onDepartmentListGet or nextPage clears it. Tapping a department opens UniversityListActivity
 * with that department's pk.
 */
package com.example.univerlist_android_new.view.department

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.UniversityListActivity
import com.example.univerlist_android_new.clear
import com.example.univerlist_android_new.isInternetAvailable
import com.example.univerlist_android_new.model.department.Departments
import com.example.univerlist_android_new.then

class DepartmentListActivity : BaseActivity(), DepartmentListView {

    private lateinit var mPresenter: DepartmentListPresenter
    private val departmentAdapter: DepartmentListAdapter = DepartmentListAdapter()

    /**
     * Page number passed to the presenter. It starts at 1, goes up by one for each load triggered
     * by scrolling, and goes back to 1 when the search text changes.
     */
    internal var currentPage = 1

    lateinit var toolBarSearchEditText: EditText
    lateinit var toolBarSearchIcon: ImageView
    lateinit var departmentListRecyclerView: RecyclerView

    private val TAG = "DepartmentListActivity"

    /**
     * Set only when the user taps OK on the no-connection dialog.
     */
    internal var hasSeenNoConnectionErrorMessage = false

    /**
     * Last search text read from the toolbar field; while it is empty, the unfiltered list is
     * requested.
     */
    private var searchString = ""

    // A page is on its way, or an empty page showed there are no more.
    private var isLoading = false
    private var isLastPage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_department_list)
        // The activity is passed as two arguments, along with lifecycleScope, the coroutine scope
        // that is cancelled when the activity is destroyed.
        mPresenter = DepartmentListPresenter(this, this, lifecycleScope)
        // The views are looked up first because the later setup steps read these lateinit fields.
        // loadData runs last so the adapter and listeners are in place before any reply arrives.
        initViews()
        initDepartmentListRecycler()
        setClickListeners()
        setSearchTextWatcher()
        loadData()
    }

    // INIT Views
    fun initViews() {
        departmentListRecyclerView = findViewById(R.id.rv_department_list)
        toolBarSearchEditText = findViewById(R.id.toolbar_university_list_search)
        toolBarSearchIcon = findViewById(R.id.toolbar_university_list_search_icon)
    }

    private fun initDepartmentListRecycler() {
        val manager = GridLayoutManager(this, 2)
        departmentListRecyclerView.layoutManager = manager
        departmentListRecyclerView.adapter = departmentAdapter

        departmentAdapter.setOnDepartmentClickListener(object :
            DepartmentListAdapter.OnDepartmentListClickListener {
            override fun onClick(departments: Departments) {
                val intent = Intent(
                    this@DepartmentListActivity,
                    UniversityListActivity::class.java
                )
                intent.putExtra(Constants.UNIVERSITY_DETAIL_BY_DEP, departments.pk)
                startActivity(intent)
            }
        })

        // Load the next page once the last items come into view
        departmentListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls are checked, so scrolling back up never starts a load.
                if (dy > 0) {
                    val pos: Int =
                        manager.findLastCompletelyVisibleItemPosition()
                    val numItems: Int = manager.itemCount
                    // Fires when the last fully visible position is within two of the end, while
                    // no page is loading and the last one has not come. For example, with 20
                    // items, position 18 gives 20 <= 20 and loads the next page.
                    if (numItems <= pos + 2 && !isLoading && !isLastPage) {
                        // The page number is raised before loading so that loadData asks for the
                        // following page.
                        currentPage++
                        loadData()
                    }
                }
            }
        })
    }

    private fun setClickListeners() {
        toolBarSearchIcon.setOnClickListener {
            toolBarSearchEditText.performClick()
        }
    }

    private fun setSearchTextWatcher() {
        toolBarSearchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (this@DepartmentListActivity.isInternetAvailable()) {
                    // Every text change, including one that empties the field, starts paging again
                    // on the new text.
                    resetPagingAndSearchWithInput()
                } else {
                    showConnectionErrorIfHasNotSeen()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun resetPagingAndSearchWithInput() {
        getSearchText()
        resetPaging()
        loadData()
    }

    private fun getSearchText() {
        searchString = toolBarSearchEditText.text.toString()
    }

    private fun resetPaging() {
        currentPage = 1
        // isLoading is left unchanged, so a page still on its way keeps the scroll listener from
        // starting another load.
        isLastPage = false
    }


    internal fun loadData() {
        isLoading = true
        // An empty search text picks the presenter overload that takes only the page.
        if (searchString.isNotEmpty()) {
            mPresenter.getDepartmentList(currentPage, searchString)
        } else {
            mPresenter.getDepartmentList(currentPage)
        }
    }

    private fun showConnectionErrorIfHasNotSeen() {
        !hasSeenNoConnectionErrorMessage then {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.fail)
            builder.setMessage(R.string.no_internet_connection)
            builder.setPositiveButton(R.string.okButton) { dialog, _ ->
                hasSeenNoConnectionErrorMessage = true
                toolBarSearchEditText.clear()
                dialog.dismiss()
            }
            val dialog = builder.create()
            dialog.show()
        }
    }


    override fun onDepartmentListGet(list: List<Departments>) {
        isLoading = false
        // Replaces all rows, unlike nextPage. isLastPage is not changed here.
        departmentAdapter.setList(list)
    }

    /**
     * A later page is appended after the rows already shown; an empty one is the end of the list.
     */
    override fun nextPage(list: List<Departments>) {
        isLoading = false
        isLastPage = list.isEmpty()
        departmentAdapter.addAll(list.toMutableList())
    }
}
