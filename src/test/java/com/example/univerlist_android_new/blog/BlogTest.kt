/*
 * Drives the blog tab end to end under Robolectric against the test server. Each test builds
 * MainActivity, taps the home screen's "all blogs" link and waits for BlogFragment to fill
 * main_container. It then compares what the fragment and its detail screen show with what the
 * server answers for the same query. The pk list from BlogAdapter is the common measure, with -1
 * marking the loading footer. scrollUntil plays the part of the user scrolling: it idles the main
 * looper until the fragment is not loading and a condition holds.
 */
package com.example.univerlist_android_new.blog

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.MainActivity
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.resultPks
import com.example.univerlist_android_new.serverCall
import com.example.univerlist_android_new.view.blog.BlogAdapter
import com.example.univerlist_android_new.view.blog.BlogDetailActivity2
import com.example.univerlist_android_new.view.blog.BlogFragment
import com.example.univerlist_android_new.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BlogTest {

    /** The category set the tab asks for when none is chosen. */
    private val defaultCategories = "11,4,6,7,8,9,3,12,13,10,5"

    /**
     * Set afresh in openBlogTabFromHome, since JUnit makes a new instance of the class for each
     * test method.
     */
    private lateinit var main: MainActivity
    private lateinit var fragment: BlogFragment
    private lateinit var blogs: BlogAdapter

    @Before
    fun openBlogTabFromHome() {
        // The value is discarded; the read only gets the test server ready before the activity
        // starts making requests.
        TestServer.server
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home links may not exist right after setup, so the test polls until this one does;
        // clicking a missing view would throw.
        waitUntil { main.findViewById<View>(R.id.home_blogs_all) != null }
        main.findViewById<View>(R.id.home_blogs_all).performClick()
        // The fragment swap is not taken to be immediate; the cast below throws ClassCastException
        // if another fragment is still in the container.
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.main_container) is BlogFragment }
        fragment = main.supportFragmentManager.findFragmentById(R.id.main_container) as BlogFragment
        blogs = main.findViewById<RecyclerView>(R.id.rv_blog_fragment).adapter as BlogAdapter
    }

    /** Every blog the server has for the categories, all pages, newest first. */
    private fun serverBlogs(categories: String) =
        serverCall("GET", "/en/api/v2/blog/?categories=$categories&page_size=100").second!!.resultPks()

    /** The shown blogs' pks; the loading footer is a blog without one (-1). */
    private fun shown() = blogs.getList().map { it.pk }

    /** Lets the tab lay out what it has and ask for the next page, as scrolling to the end does, until [condition]. */
    private fun scrollUntil(condition: () -> Boolean) = waitUntil {
        // Each poll moves the main looper's clock on by 1.1 s and runs the main-thread work due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // Requiring isLoadingPage to be false keeps a page still on its way from landing after the
        // caller's assertion.
        !fragment.isLoadingPage && condition()
    }

    @Test
    fun blogTabPagesThroughAllBlogsOfTheDefaultCategoriesAndStops() {
        val all = serverBlogs(defaultCategories)
        // With page_size=100 one call returns the whole set, so 24 is every blog of the default
        // categories.
        assertEquals(24, all.size)
        waitUntil { blogs.itemCount > 0 }
        // The first page holds ten blogs, so 24 blogs take three pages of 10, 10 and 4.
        assertEquals(all.take(10) + -1, shown())   // page 1 and the loading footer
        val owner = serverCall("GET", "/en/api/v2/blog/${all[0]}/").second!!.asJsonObject["owner"].asJsonObject
        val recycler = main.findViewById<RecyclerView>(R.id.rv_blog_fragment)
        waitUntil { recycler.findViewHolderForAdapterPosition(0) != null }
        // The row shows the owner's first and last name joined by a single space.
        assertEquals("${owner["first_name"].asString} ${owner["last_name"].asString}",
            recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.owner_blog).text.toString())

        scrollUntil { shown().size >= all.size }
        // The exact equality below would fail on any extra page, duplicate or leftover footer that
        // these further rounds brought in.
        repeat(3) { scrollUntil { true } }          // more scrolling asks for nothing more
        assertEquals(all, shown())
        val chips = main.findViewById<RecyclerView>(R.id.blog_categoriesRv).adapter!!
        assertEquals(serverCall("GET", "/en/api/v2/blog-category/").second!!.asJsonObject["count"].asInt, chips.itemCount)
    }

    @Test
    fun aChosenCategoryShowsItsBlogsAndUncheckingItPagesTheDefaultSetAgain() {
        waitUntil { blogs.itemCount > 0 }
        // The footer's absence marks the end of the default set.
        scrollUntil { -1 !in shown() }              // the default set to its end
        val chips = main.findViewById<RecyclerView>(R.id.blog_categoriesRv)
        waitUntil { chips.findViewHolderForAdapterPosition(0) != null }
        val chip = chips.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Study Abroad", (chip as TextView).text.toString())

        chip.performClick()
        // isNotEmpty is needed because a list cleared for the new category also lacks -1 and would
        // end the wait too early.
        scrollUntil { shown().isNotEmpty() && -1 !in shown() }
        // The first chip's list must equal the server's blogs for category 3, which fit on one
        // page.
        assertEquals(serverBlogs("3"), shown())     // one page, no footer

        chip.performClick()
        // Unchecking goes back to the default set, which must again page through all 24.
        scrollUntil { shown().size >= 24 }
        assertEquals(serverBlogs(defaultCategories), shown())

        // a checked chip's holder bound to another category shows that one unchecked, and tapping it chooses it
        chip.performClick()
        scrollUntil { shown().isNotEmpty() && -1 !in shown() }
        val holder = chips.findViewHolderForAdapterPosition(0)!!
        // Rebinding the holder of the checked first chip to position 1 reuses its view, so the
        // unchecked state asserted next can only come from the bind resetting it.
        chips.adapter!!.bindViewHolder(holder, 1)
        val second = holder.itemView as android.widget.ToggleButton
        assertEquals(false, second.isChecked)
        second.performClick()
        scrollUntil { shown().isNotEmpty() && -1 !in shown() }
        // The expected list is the server's blogs for the second pk in the category list.
        assertEquals(serverBlogs(serverCall("GET", "/en/api/v2/blog-category/").second!!.resultPks()[1].toString()), shown())
    }

    @Test
    fun aTappedBlogOpensThePostWithItsTitleAndContent() {
        waitUntil { blogs.itemCount > 0 }
        val recycler = main.findViewById<RecyclerView>(R.id.rv_blog_fragment)
        waitUntil { recycler.findViewHolderForAdapterPosition(0) != null }
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // nextStartedActivity hands back the intent the tap passed to startActivity, so no real
        // navigation takes place.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(BlogDetailActivity2::class.java.name, intent.component!!.className)

        // Built from that same intent, as the system would start it.
        val post = Robolectric.buildActivity(BlogDetailActivity2::class.java, intent).setup().get()
        val title = post.findViewById<TextView>(R.id.blog_detail_Header)
        // The title is filled in only after the post has loaded.
        waitUntil { title.text.isNotEmpty() }
        val served = serverCall("GET", "/en/api/v2/blog/${blogs.getList()[0].pk}/").second!!.asJsonObject
        assertEquals(served["name"].asString, title.text.toString())
        // Takes the text of the first paragraph with no tags inside it; the !! fails if the
        // content has no such paragraph.
        val paragraph = Regex("<p>([^<]+)</p>").find(served["content"].asString)!!.groupValues[1]
        val content = post.findViewById<TextView>(R.id.blog_context).text.toString()
        // content is passed as the failure message so a mismatch shows what was rendered.
        assertTrue(content, content.contains(paragraph) && !content.contains("<p>"))   // rendered, not raw HTML
        assertEquals(View.VISIBLE, post.findViewById<View>(R.id.container_blog_detail).visibility)
    }

    @Test
    fun aSubscriptionReachesTheServerAndAnEmptyFieldSendsNothing() {
        // Opened straight with BLOG_DETAIL set to 1, without going through the list.
        val post = Robolectric.buildActivity(BlogDetailActivity2::class.java,
            Intent(main, BlogDetailActivity2::class.java).putExtra(Constants.BLOG_DETAIL, 1)).setup().get()
        val name = post.findViewById<EditText>(R.id.edit_name_text)
        val email = post.findViewById<EditText>(R.id.edit_mail_text)
        val subscribe = post.findViewById<View>(R.id.subscribeButtonBlog)
        fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

        email.setText("nobody@example.com")
        subscribe.performClick()
        // No waiting here: the empty-name dialog appears within the click, before any request.
        assertEquals(post.getString(R.string.FsCannotBeEmpty), dialogMessage())

        // an address the server refuses is reported as failed
        name.setText("Zed")
        email.setText("zed at example")
        subscribe.performClick()
        // Waits for the empty-name message to be replaced, since the failure dialog only comes
        // once the request answers.
        waitUntil { dialogMessage() != post.getString(R.string.FsCannotBeEmpty) }
        assertEquals(post.getString(R.string.errorRequestFail), dialogMessage())

        email.setText("zed@example.com")
        subscribe.performClick()
        waitUntil { dialogMessage() == post.getString(R.string.requestReceived) }

        // the pool answers 200 with the stored entry for an address it has, 201 for a new one
        val again = serverCall("POST", "/en/api/v2/email-pool/", """{"name":"Other","email":"zed@example.com"}""")
        // The address the app sent gets 200, and the name "Zed" rather than "Other" below, so the
        // app's request stored the entry.
        assertEquals(200, again.first)
        assertEquals("Zed", again.second!!.asJsonObject["name"].asString)
        assertEquals(201, serverCall("POST", "/en/api/v2/email-pool/", """{"name":"N","email":"nobody@example.com"}""").first)
    }
}
