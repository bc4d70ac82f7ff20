/*
 * Shows a paged university list. onCreateView wires the layout, a RecyclerView and its
 * UniversityAdapter, then asks the UniversityPresenter for page 1 if the adapter is empty.
 * Scrolling hands control to a PaginationScrollListener, whose loadMoreItems raises currentPage
 * and requests that page after a one-second delay. Results come back through onUniversityListGet
 * or nextPage, which append rows, add or drop the adapter's loading footer and update the
 * isloading and islastpage flags that the listener reads back. The device language picks the
 * second argument sent with every request.
 */
package com.example.univerlist_android_new.view.list

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.BaseFragment
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.gone
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.then
import com.example.univerlist_android_new.helpers.PaginationScrollListener
import com.example.univerlist_android_new.helpers.ScrollViewExt
import com.example.univerlist_android_new.helpers.TypeWriter
import com.example.univerlist_android_new.model.university.University
import com.google.android.material.appbar.AppBarLayout

import java.util.Locale

class ListFragment : BaseFragment(), UniversityView {
    val mUniversityAdapter = UniversityAdapter(this)
    /**
     * This is the page number of the latest request. It starts at 1 and is raised only in
     * loadMoreItems, before the delayed request reads it.
     */
    var currentPage = 1
    private var toolbar: Toolbar? = null
    private var appBar: AppBarLayout? = null
    private var toolbarTypeWriter: TypeWriter? = null
    private lateinit var scrool: ScrollViewExt
    private lateinit var toolbar_list: Toolbar
    private lateinit var appBar_list: AppBarLayout
    private lateinit var toolbarSearch: EditText
    private lateinit var toolbarBackground: ImageView
    private lateinit var toolbarHomeSearch: LinearLayout
    private lateinit var mUniversityPresenter: UniversityPresenter
    var progress: ProgressBar? = null

    companion object {
        fun newInstance(): ListFragment {
            return ListFragment()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_list, container, false)
        // This is assigned before anything calls runIfPresenterInitialized, whose lateinit check
        // would otherwise be false.
        mUniversityPresenter = UniversityPresenter(this, requireContext(), lifecycleScope)
        toolbarSearch = view.findViewById(R.id.toolbar_search_list)
        scrool = view.findViewById(R.id.container_list)
        toolbarBackground = view.findViewById(R.id.iv_toolbar_main_list)
        toolbarHomeSearch = view.findViewById(R.id.toolbar_home_search_list)
        toolbarHomeSearch.show()
        toolbarHomeSearch.setOnClickListener {
            mFragmentNavigation.onClickSearch()
        }
        // The toolbar background is left empty. The toolbar's own search field is hidden, and
        // toolbarHomeSearch opens search through navigation instead.
        toolbarBackground.setImageDrawable(null)

        toolbarSearch.gone()

        val rvList = view.findViewById<RecyclerView>(R.id.rv_university_list)
        val linearLayoutManager = LinearLayoutManager(context?.applicationContext)
        // Only the language part is compared later: the code "tr" sends "index_tr,tier" and every
        // other language sends "index_en,tier".
        val loc = Locale(Locale.getDefault().language, Locale.getDefault().country)
        rvList?.itemAnimator = DefaultItemAnimator()
        rvList?.layoutManager = linearLayoutManager
        rvList?.adapter = mUniversityAdapter


        rvList.addOnScrollListener(object :
            PaginationScrollListener(linearLayoutManager) {

            override fun loadMoreItems() {
                // This is set at once so that isLoading reports true while the delayed request is
                // pending; only nextPage clears it again.
                isloading = true
                // Example: after page 1 is shown, the first trigger raises currentPage to 2, and
                // page 2 is requested about 1000 ms later.
                currentPage += 1

                val scrollY = scrool.scrollY
                println("SCROLLEEE" + scrollY)
                if (scrollY >= 0) {

                    val handler = Handler()
                    // The runnable reads the currentPage field when it runs, not when it is
                    // posted, so a change made in between goes into the request.
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            runIfPresenterInitialized {
                                if (loc.language == "tr") {
                                    mUniversityPresenter.getAllUniversities(
                                        currentPage,
                                        "index_tr,tier"
                                    )
                                } else {
                                    mUniversityPresenter.getAllUniversities(
                                        currentPage,
                                        "index_en,tier"
                                    )
                                }
                            }
                        }

                    }, 1000)
                }
                // This runs right away, before the delayed request has returned any rows.
                mUniversityAdapter.notifyDataSetChanged()
            }

            override fun getTotalPageCount(): Int {
                return Constants.UNIVERSITY_TOTAL_PAGES
            }

            override fun isLastPage(): Boolean {
                // islastpage starts false and is set only when a page arrives with currentPage at
                // or past UNIVERSITY_TOTAL_PAGES.
                return islastpage
            }

            override fun isLoading(): Boolean {
                return isloading
            }
        })
        mUniversityAdapter.onUniversityClickListener = object :
            UniversityAdapter.OnUniversityClickListener {
            override fun onClick(university: University) {
                mFragmentNavigation.onUniversityClick(university)
            }
        }


        // Loads page 1 as soon as the view is built; later pages come from the scroll listener. A
        // view built again for this fragment keeps the rows its adapter already holds.
        if (mUniversityAdapter.itemCount == 0) runIfPresenterInitialized {
            if (loc.language == "tr") {
                mUniversityPresenter.getAllUniversities(
                    currentPage,
                    "index_tr,tier"
                )
            } else {
                mUniversityPresenter.getAllUniversities(
                    currentPage,
                    "index_en,tier"
                )
            }
        }
        return view
    }

    /**
     * The lateinit state of mUniversityPresenter is combined with the block through the project's
     * then infix, and callers wrap their presenter calls in it.
     */
    fun runIfPresenterInitialized(runThis: () -> Unit) {
        ::mUniversityPresenter.isInitialized then runThis
    }

    /**
     * This repeats the toolbar setup from onCreateView. It touches lateinit views, so onCreateView
     * must have run first.
     */
    private fun setToolbar() {
        toolbarHomeSearch.show()
        toolbarHomeSearch.setOnClickListener {
            mFragmentNavigation.onClickSearch()
        }
        toolbarBackground.setImageDrawable(null)

        toolbarSearch.gone()
    }

    override fun showWaitingDialog() {

    }

    override fun dismissWaitingDialog() {

    }

    override fun showErrorMessage(returnCode: Int, message: String) {

    }

    var isloading: Boolean = false
    var islastpage: Boolean = false

    override fun onUniversityListGet(list: List<University>) {
        // With progress null this does nothing.
        progress?.visibility = View.GONE
        // Rows are appended after whatever the adapter already holds, never replacing it.
        mUniversityAdapter.addAll(list.toMutableList())
        // Example: if UNIVERSITY_TOTAL_PAGES were 3, page 1 arrives with currentPage 1 < 3, so a
        // loading footer is added. Unlike nextPage, no footer is removed here and isloading is
        // left unchanged.
        if (currentPage < Constants.UNIVERSITY_TOTAL_PAGES) mUniversityAdapter.addLoadingFooter()
        else islastpage = true
    }

    override fun nextPage(list: List<University>) {
        // The footer added after the previous page is dropped before the new rows go in, so a
        // footer only ever sits after the last loaded rows.
        mUniversityAdapter.removeLoadingFooter()
        // Clearing the flag lets the scroll listener trigger the next load.
        isloading = false
        mUniversityAdapter.addAll(list.toMutableList())
        // The last page from Constants.UNIVERSITY_TOTAL_PAGES is the end here: no footer is added
        // and islastpage stops further loads.
        if (currentPage < Constants.UNIVERSITY_TOTAL_PAGES) mUniversityAdapter.addLoadingFooter()
        else islastpage = true
    }

}
