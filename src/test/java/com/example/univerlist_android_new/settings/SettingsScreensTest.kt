/*
 * Tests the Settings tab's rows: language choice, the contact form and the privacy row. The
 * language test picks Turkish in LanguageActivity and checks that the screen restarts itself. It
 * then checks that the tab's labels, the bottom menu and a blog post fetched afterwards are
 * Turkish, and finally picks English again. The default Locale saved before each test is restored
 * after it. The contact test fills the form and reads what the server stored through reflection on
 * its private store. It checks the dialogs for an empty field, a refused address and a screen
 * destroyed before the answer comes.
 */
package com.example.univerlist_android_new.settings

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.MainActivity
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.serverCall
import com.example.univerlist_android_new.view.blog.BlogDetailActivity2
import com.example.univerlist_android_new.view.settings.LanguageActivity
import com.example.univerlist_android_new.view.settings.SettingsFragment
import com.example.univerlist_android_new.view.settings.contact.ContactActivity
import com.example.univerlist_android_new.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    /**
     * Saved before each test and restored after it, so a language chosen here does not carry over
     * into later tests.
     */
    private lateinit var locale: Locale

    @Before
    fun setUp() {
        TestServer.server
        locale = Locale.getDefault()
    }

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    /**
     * Each call builds a new MainActivity, so the labels read from it reflect the language in
     * force at that moment.
     */
    private fun settingsTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_settings
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.main_container) is SettingsFragment }
        return main
    }

    private fun RecyclerView.boundRow(position: Int): View {
        measure(0, 0)
        // Lays the list out in a fixed 1000 by 2000 box, so the holder for [position] exists and
        // is bound; the !! fails if that row does not fit.
        layout(0, 0, 1000, 2000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The bottom bar's titles and the Settings tab's row labels, as the layouts and the menu give them. */
    private fun labels(main: MainActivity): List<String> {
        // Returns the bottom menu's titles first, then the text of the first child of each of the
        // four rows, giving the eight strings compared below.
        val menu = main.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
        val rows = listOf(R.id.profile_before_login, R.id.layout_profile_languages, R.id.layout_profile_contact, R.id.layout_profile_privacy)
        return (0 until menu.size()).map { menu.getItem(it).title.toString() } +
            rows.map { (main.findViewById<ViewGroup>(it).getChildAt(0) as TextView).text.toString() }
    }

    @Test
    fun choosingTurkishRestartsWithTurkishLabelsAndRequestsUntilEnglishIsChosenAgain() {
        val main = settingsTab()
        main.findViewById<View>(R.id.layout_profile_languages).performClick()
        val languages = Robolectric.buildActivity(LanguageActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Row 1 holds Turkish and row 0 English, as the checks on the restarted screen confirm.
        val turkish = languages.findViewById<RecyclerView>(R.id.languages_rv).boundRow(1)
        assertEquals("Türkçe", turkish.findViewById<TextView>(R.id.language_name).text.toString())
        turkish.findViewById<View>(R.id.language_container).performClick()

        // Choosing a language finishes this screen and starts LanguageActivity again. The
        // restarted screen must show the check mark on row 1 and hide it on row 0.
        val restart = shadowOf(languages).nextStartedActivity
        assertEquals(LanguageActivity::class.java.name, restart.component!!.className)
        assertEquals(true, languages.isFinishing)
        val restarted = Robolectric.buildActivity(LanguageActivity::class.java, restart).setup().get()
        val rows = restarted.findViewById<RecyclerView>(R.id.languages_rv)
        assertEquals(View.VISIBLE, rows.boundRow(1).findViewById<View>(R.id.language_checked).visibility)
        assertEquals(View.INVISIBLE, rows.boundRow(0).findViewById<View>(R.id.language_checked).visibility)

        // A MainActivity built after the change must show the Turkish texts, both in the sign-in
        // row and in all eight labels.
        val after = settingsTab()
        val signInRow = after.findViewById<ViewGroup>(R.id.item_profile_login_bottom).getChildAt(0) as TextView
        assertEquals("Giriş yap", signInRow.text.toString())
        assertEquals(listOf("Ana sayfa", "Üniversiteler", "Blog", "Ayarlar", "Profilinizi görmek için giriş yapın", "Dil", "İletişim", "Gizlilik"), labels(after))

        // The blog post with pk 1 is opened directly. Its header must equal the name that the /tr/
        // route serves, so the screen's request went to the Turkish path.
        val post = Robolectric.buildActivity(BlogDetailActivity2::class.java,
            Intent(after, BlogDetailActivity2::class.java).putExtra(Constants.BLOG_DETAIL, 1)).setup().get()
        val title = post.findViewById<TextView>(R.id.blog_detail_Header)
        waitUntil { title.text.isNotEmpty() }
        val turkishTitle = serverCall("GET", "/tr/api/v2/blog/1/").second!!.asJsonObject["name"].asString
        assertEquals("Yurt dışında üniversite nasıl seçilir", turkishTitle)
        assertEquals(turkishTitle, title.text.toString())

        after.findViewById<View>(R.id.layout_profile_languages).performClick()
        val english = Robolectric.buildActivity(LanguageActivity::class.java, shadowOf(after).nextStartedActivity).setup().get()
        // Clicking row 0 switches back to English; a new Settings tab must then show the English
        // labels.
        english.findViewById<RecyclerView>(R.id.languages_rv).boundRow(0).findViewById<View>(R.id.language_container).performClick()
        assertEquals(listOf("Home", "Universities", "Blog", "Settings", "Sign in to see your profile", "Language", "Contact", "Privacy"), labels(settingsTab()))
    }

    /** The contact forms the stand-in server has stored (it has no route that lists them). */
    @Suppress("UNCHECKED_CAST")
    private fun contactsOnServer(): List<JsonObject> {
        // Reads the server's private store field by reflection, and then that object's contacts
        // list. The copy is made while holding the store's monitor, so it is not taken while code
        // holding the same lock changes the list.
        val store = StubServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(TestServer.server)
        val contacts = store.javaClass.getDeclaredField("contacts").apply { isAccessible = true }.get(store) as List<JsonObject>
        return synchronized(store) { contacts.toList() }
    }

    @Test
    fun aFilledContactFormReachesTheServerAndAnEmptyFieldSendsNothing() {
        val main = settingsTab()
        main.findViewById<View>(R.id.layout_profile_contact).performClick()
        // The controller is kept so that the screen can be paused, stopped and destroyed near the
        // end.
        val screen = Robolectric.buildActivity(ContactActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val contact = screen.get()
        val values = mapOf(
            R.id.contact_name to "Deniz", R.id.contact_surname to "Kaya", R.id.contact_email to "deniz.kaya@example.com",
            R.id.contact_phone to "+90 555 111 2233", R.id.contact_school to "Ankara Fen Lisesi",
            R.id.contact_school_relation to "Teacher", R.id.contact_message to "Could you visit our school fair?")
        // Reads the message of the latest dialog shown. The cast fails unless that dialog is an
        // AppCompat AlertDialog.
        fun dialogMessage() = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The count of stored forms before any send; every later check is relative to it.
        val stored = contactsOnServer().size

        values.forEach { (id, text) -> contact.findViewById<EditText>(id).setText(text) }
        // With the school field blank, the tap must show the FsCannotBeEmpty message, and the
        // stored count must stay the same.
        contact.findViewById<EditText>(R.id.contact_school).setText("")
        contact.findViewById<View>(R.id.contact_button).performClick()
        assertEquals(contact.getString(R.string.FsCannotBeEmpty), dialogMessage())
        assertEquals(stored, contactsOnServer().size)

        contact.findViewById<EditText>(R.id.contact_school).setText("Ankara Fen Lisesi")
        contact.findViewById<View>(R.id.contact_button).performClick()
        // Waits until the form is stored on the server and the success message is shown.
        waitUntil { contactsOnServer().size == stored + 1 && dialogMessage() == contact.getString(R.string.messageSentAlertPos) }
        val sent = contactsOnServer().last()
        // The server's field names, in the same order as the typed values.
        assertEquals(listOf("Deniz", "Kaya", "deniz.kaya@example.com", "+90 555 111 2233", "Ankara Fen Lisesi", "Teacher", "Could you visit our school fair?"),
            listOf("first_name", "last_name", "email", "phone_number", "school_name", "relationship_school", "message").map { sent[it].asString })

        // an address the server refuses is reported as not sent
        contact.findViewById<EditText>(R.id.contact_email).setText("deniz.kaya at example")
        contact.findViewById<View>(R.id.contact_button).performClick()
        waitUntil { dialogMessage() != contact.getString(R.string.messageSentAlertPos) }
        // The refused address shows the FsCannotBeEmpty message, and no further form is stored.
        assertEquals(contact.getString(R.string.FsCannotBeEmpty), dialogMessage())
        assertEquals(stored + 1, contactsOnServer().size)

        // a screen closed before the answer comes shows no dialog
        val shown = ShadowDialog.getLatestDialog()
        contact.findViewById<EditText>(R.id.contact_email).setText("deniz.kaya@example.com")
        contact.findViewById<View>(R.id.contact_button).performClick()
        // The screen is destroyed right after the click, while the answer is still to come. The
        // server count then shows that the form did arrive.
        screen.pause().stop().destroy()
        waitUntil { contactsOnServer().size == stored + 2 }
        // For one second the main looper is drained every 20 ms, so any late callback gets the
        // chance to show a dialog. The latest dialog must still be the one from before.
        val end = System.currentTimeMillis() + 1000
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertSame(shown, ShadowDialog.getLatestDialog())
    }

    @Test
    fun thePrivacyRowOpensTheStatementInACustomTab() {
        val main = settingsTab()
        main.findViewById<View>(R.id.layout_profile_privacy).performClick()
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("https://campus-guide.example/privacy-statement/"), view.data)
        // The row must start an ACTION_VIEW intent for the statement's URI, carrying the Custom
        // Tabs session extra.
        assertEquals(true, view.hasExtra("android.support.customtabs.extra.SESSION"))
    }
}
