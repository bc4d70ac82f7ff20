/*
 * Shows a vertical, paged list of blog posts under a horizontal row of category toggles, and
 * forwards screen and tap events to Countly. onCreateView builds a BlogPresenter and asks it for
 * the first page of blogs and categories, filtered by the category pks in pklist. The presenter
 * answers through the BlogView callbacks, which append to the two adapters. The scroll listener's
 * loadMoreItems asks for the next page, while toggling a category empties the list and restarts at
 * page 1. currentPage, islastpage and pklist are shared by the scroll listener, the toggle handler
 * and the callbacks.
 */
package com.example.univerlist_android_new.view.blog

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ProgressBar

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.BaseFragment
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.then
import com.example.univerlist_android_new.helpers.PaginationScrollListener
import com.example.univerlist_android_new.helpers.ScrollViewExt
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.blog.BlogCategory
import com.google.firebase.analytics.FirebaseAnalytics

import ly.count.android.sdk.Countly

class BlogFragment : BaseFragment(), BlogView {

    /**
     * Set once a deferred next-page request has gone out; the delayed runnable in loadMoreItems
     * only sends a request while this is false.
     */
    var isLoadingPage = false
    /**
     * Reported to the scroll listener through isLoading(); nextPage sets it back to false.
     */
    private var isloading = false
    /**
     * Reported through isLastPage(); set when a page arrives with currentPage equal to
     * Constants.BLOG_TOTAL_PAGES, and cleared when a category is toggled.
     */
    private var islastpage = false
     private var scrool: ScrollViewExt? = null
    companion object {
        fun newInstance(): BlogFragment =
            BlogFragment()
    }

    /**
     * lateinit and assigned only in onCreateView, so every call on it goes through
     * runIfPresenterInitialized.
     */
    private lateinit var mBlogPresenter: BlogPresenter
    var blogList: List<Blog> = ArrayList()
    private val mBlog = BlogAdapter(this)
    private val adapterCategorie = CategoryAdapter(this)
    /**
     * 1-based page of blogs last requested; incremented before each next-page request and reset to
     * 1 on a category change.
     */
    private var currentPage = 1
    private var categoriesCurrentPage = 1
    private var progress: ProgressBar? = null
    /**
     * Category pks sent with every blog request; filled with the default set at creation and again
     * whenever a toggle leaves it empty.
     */
    private var pklist = mutableListOf<Int>()

    @SuppressLint("SimpleDateFormat", "WrongConstant")

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_blog, container, false)

        // The presenter gets the fragment's lifecycleScope, so any coroutine it launches there is
        // cancelled when the fragment's lifecycle is destroyed.
        mBlogPresenter = BlogPresenter(this, requireContext(), this.lifecycleScope)

        val blogRecyclerview = view.findViewById<RecyclerView>(R.id.rv_blog_fragment)
        val container = view.findViewById<ScrollViewExt>(R.id.container_blog)
        val managerFragment = LinearLayoutManager(context?.applicationContext)


        val firebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
        this.firebaseAnalytics = firebaseAnalytics

        // Countly is also told about onStart, onStop and configuration changes further down,
        // always with the host activity or the shared instance.
        Countly.onCreate(requireActivity())

        val categoriesRecyclerview = view.findViewById<RecyclerView>(R.id.blog_categoriesRv)


        //add popüler list
        pklist.add(11)
        pklist.add(4)
        pklist.add(6)
        pklist.add(7)
        pklist.add(8)
        pklist.add(9)
        pklist.add(3)
        pklist.add(12)
        pklist.add(13)
        pklist.add(10)
        pklist.add(5)


        with(blogRecyclerview) {
            layoutManager = managerFragment
            adapter = mBlog
        }

        // Initial load: page 1 of blogs and page 1 of categories, filtered by the default pks.
        runIfPresenterInitialized {
            mBlogPresenter.getBlogCategoriesAndBlogs(
                    currentPage,
                    categoriesCurrentPage,
                    pklist.toIntArray()
            )
        }

        // The listener reads its state from this fragment: islastpage, isloading, and
        // Constants.BLOG_TOTAL_PAGES as the page count.
        blogRecyclerview.addOnScrollListener(object : PaginationScrollListener(managerFragment) {
            override fun getTotalPageCount(): Int =
                Constants.BLOG_TOTAL_PAGES
            override fun isLastPage(): Boolean =
                islastpage
            override fun isLoading(): Boolean =
                isloading


            // The request is deferred 1000 ms on the main-thread Handler. It goes out only while
            // isLoadingPage is false, for the page after the one shown: currentPage 1 becomes 2,
            // then page 2 is requested.
            override fun loadMoreItems() {
                isloading = false
                val scrollY: Int = container.scrollY
                println("SCROLLBLOGGEE$scrollY")
                if (scrollY >= 0) {
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            if (!isLoadingPage) {
                                currentPage++
                                runIfPresenterInitialized {
                                    mBlogPresenter.getCategorizedBlog(
                                        currentPage,
                                        pklist.toIntArray()
                                    )
                                }
                                // Set after the request is issued, so runnables posted by later
                                // scroll callbacks skip their request.
                                isLoadingPage = true
                            }
                        }

                    }, 1000)
                }
                mBlog.notifyDataSetChanged()

            }
        })
        // Each tap logs a selectBlogFromList event carrying the blog's pk as blog_id, then passes
        // the blog to mFragmentNavigation.onBlogClick.
        mBlog.setOnBlogClickListener(object : BlogAdapter.OnBlogClickListener {
            override fun onClick(blog: Blog) {
                val blogClick = HashMap<String, Any>()

                blogClick["blog_id"] = blog.pk

                mFragmentNavigation.sendCountlyEvent(
                        "selectBlogFromList",
                        blogClick
                )

                mFragmentNavigation.onBlogClick(blog)
            }
        })
        // Categories sit in one horizontal, non-reversed row.
        categoriesRecyclerview.layoutManager = LinearLayoutManager(
                context?.applicationContext,
                LinearLayoutManager.HORIZONTAL,
                false
        )
        categoriesRecyclerview.adapter = adapterCategorie


        return view
    }

    override fun showWaitingDialog() {

    }

    override fun dismissWaitingDialog() {

    }

    /**
     * Called by CategoryAdapter when a chip toggles, with position indexing adapterCategorie.list.
     * The blog list is emptied and paging restarts at page 1 whatever the new state, and pklist is
     * cleared first, so it ends up holding at most the toggled pk. Example: checking pk 4 requests
     * page 1 for [4]; unchecking it leaves pklist empty, so the eleven default pks are restored
     * and requested.
     */
    fun onCategorieCheckedChange(compoundButton: CompoundButton, state: Boolean, position: Int) {
        pklist.clear()
        mBlog.clear()
        currentPage = 1
        islastpage = false

        if (state) {
            compoundButton.setBackgroundResource(R.drawable.button_radius)
            compoundButton.setTextColor(resources.getColor(R.color.ColorWhiteLike))
            pklist.add(adapterCategorie.list[position].pk)
            println("BFBFBF" + compoundButton.text.toString())
            val categoryName = HashMap<String, Any>()

            categoryName["blog_name"] =
                    compoundButton.text.toString()

            super.sendCountlyEvent(
                    "selectBlogCategory",
                    categoryName
            )
        } else {
            compoundButton.setBackgroundResource(R.drawable.blog_categorie_button_white)
            compoundButton.setTextColor(resources.getColor(R.color.ColorDark))

            pklist.remove(adapterCategorie.list[position].pk)
        }
        if (pklist.isEmpty()) {
            pklist.add(11)
            pklist.add(4)
            pklist.add(6)
            pklist.add(7)
            pklist.add(8)
            pklist.add(9)
            pklist.add(3)
            pklist.add(12)
            pklist.add(13)
            pklist.add(10)
            pklist.add(5)
        }
        runIfPresenterInitialized {
            mBlogPresenter.getCategorizedBlog(
                    currentPage,
                    pklist.toIntArray()
            )
        }
    }

    /**
     * Runs the block only through the `then` helper, which gets whether the lateinit presenter has
     * been assigned.
     */
    internal fun runIfPresenterInitialized(runThis: () -> Unit) {
        ::mBlogPresenter.isInitialized then runThis
    }

    /**
     * Appends the page and, unless currentPage has reached Constants.BLOG_TOTAL_PAGES, adds a
     * loading footer after it; on that last page it sets islastpage instead, so isLastPage()
     * reports true.
     */
    override fun onBlogListGet(list: List<Blog>) {

        progress?.visibility = GONE
        mBlog.addAll(list.toMutableList())
        if (currentPage != Constants.BLOG_TOTAL_PAGES){
            mBlog.addLoadingFooter()
        }else{
            islastpage = true
        }
    }

    /**
     * Filtered results get the loading footer the same way, so nextPage removes a footer, not a blog.
     */
    override fun onCategorizedBlogGet(list: List<Blog>) {

        progress?.visibility = GONE
        mBlog.addAll(list.toMutableList())
        if (currentPage != Constants.BLOG_TOTAL_PAGES){
            mBlog.addLoadingFooter()
        }else{
            islastpage = true
        }
    }

    /**
     * Removes the previous footer before appending, so the footer stays the last row; it is added
     * back unless this was the last page.
     */
    override fun nextPage(list: List<Blog>) {

        mBlog.removeLoadingFooter()
        isloading = false
        mBlog.addAll(list.toMutableList())
        if (currentPage != Constants.BLOG_TOTAL_PAGES){
            mBlog.addLoadingFooter()
        }else{
            islastpage = true
        }
    }

    /**
     * New categories are appended after the ones already held.
     */
    override fun onBlogCategorieGet(list: List<BlogCategory>) {

        adapterCategorie.addAll(list)
    }

    override fun showErrorMessage(code: Int, message: String) {

    }

    /**
     * Start and stop are forwarded to Countly's shared instance together with the fragment's own
     * lifecycle.
     */
    override fun onStart() {
        super.onStart()

        Countly.sharedInstance().onStart(requireActivity())
    }

    override fun onStop() {
        super.onStop()

        Countly.sharedInstance().onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Countly.sharedInstance().onConfigurationChanged(newConfig)
    }

}
