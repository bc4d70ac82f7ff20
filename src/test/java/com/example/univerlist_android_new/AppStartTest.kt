/*
 * Runs the app's start under Robolectric: SplashActivity must start MainActivity and finish
 * itself, MainActivity must show Home first, and selecting each tab must put that tab's fragment
 * in main_container. The tab list ends on Home, so switching back to a tab left earlier is checked
 * too.
 */
package com.example.univerlist_android_new

import com.example.univerlist_android_new.view.blog.BlogFragment
import com.example.univerlist_android_new.view.list.ListFragment
import com.example.univerlist_android_new.view.settings.SettingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun server() {
        // Touching server starts it once per run and sets the API root before any activity makes a
        // request.
        TestServer.server
    }

    @Test
    fun splashOpensMainWithHomeAndEachTabOpensItsFragment() {
        // setup() takes the activity through create, start and resume, so SplashActivity's
        // onCreate has already started the next activity.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // nextStartedActivity removes the Intent from the queue, so it can be read only once.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(true, splash.isFinishing)

        // Main is built from Splash's own Intent, as it would be launched on a device.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The !! fails the test if the container holds no fragment.
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.main_container)!!.javaClass
        assertEquals(HomeFragment::class.java, shown())

        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        for ((item, fragment) in listOf(
            R.id.nav_universities to ListFragment::class.java,
            R.id.nav_blog to BlogFragment::class.java,
            R.id.nav_settings to SettingsFragment::class.java,
            R.id.nav_home to HomeFragment::class.java
        )) {
            // The listener's commit() runs on the main looper, which waitUntil idles, so the check
            // waits for it instead of asserting at once.
            tabs.selectedItemId = item
            waitUntil { shown() == fragment }
        }
    }
}
