/*
 * Tests the signed-in profile area against TestServer: the profile with its favourites, profile
 * editing, the inbox and a message thread. openProfile signs in, selects the Settings tab and
 * clicks the signed-in header. It then builds ProfileActivity from the recorded intent, and later
 * screens are reached the same way through nextStartedActivity. Expected values are fetched
 * straight from the server with serverCall and Constants.TOKEN, and signOut runs after every test.
 * The edit test writes the user's fields back on the server in a finally block, because the server
 * keeps what each test saves.
 */
package com.example.univerlist_android_new.profile

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.MainActivity
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.UserPreferences
import com.example.univerlist_android_new.serverCall
import com.example.univerlist_android_new.signIn
import com.example.univerlist_android_new.signOut
import com.example.univerlist_android_new.view.profile.ProfileActivity
import com.example.univerlist_android_new.view.profile.ProfileEditActivity
import com.example.univerlist_android_new.view.profile.ProfileEditPresenter
import com.example.univerlist_android_new.view.profile.ProfileEditView
import com.example.univerlist_android_new.view.profile.Messages.MessagesActivity
import com.example.univerlist_android_new.view.profile.Messages.MessageDetail.MessageDetailActivity
import com.example.univerlist_android_new.view.settings.SettingsFragment
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity
import com.example.univerlist_android_new.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @Before
    fun server() {
        // Unlike the list tests, this one does not empty the Room caches before each test.
        TestServer.server
    }

    /**
     * Runs after every test, whether it passes or fails, so each test's signIn starts over.
     */
    @After
    fun tearDown() = signOut()

    /** Signs in, opens the Settings tab and taps the signed-in header, as a user reaches the profile. */
    private fun openProfile(username: String, password: String): ProfileActivity {
        // The sign-in happens before MainActivity is built, so the Settings tab is created with
        // the user already stored.
        signIn(username, password)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_settings
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.main_container) is SettingsFragment }
        main.findViewById<View>(R.id.logged_relative).performClick()
        return Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /**
     * measure and layout inside a fixed 2000 by 4000 box make the RecyclerView create and bind the
     * rows that fit. This returns the list's own holder, with its listeners, unlike rowTexts. The
     * !! fails if [position] is not laid out within that box.
     */
    private fun RecyclerView.boundRow(position: Int): View {
        measure(0, 0)
        layout(0, 0, 2000, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theProfileShowsTheUserAndTheFavouritesFromTheServerAndOneOpens() {
        val profile = openProfile("user1@example.com", "password123")
        assertEquals("Alice Smith", profile.findViewById<TextView>(R.id.profile_full_name).text.toString())
        assertEquals("user1@example.com", profile.findViewById<TextView>(R.id.profile_user_mail).text.toString())

        // The expected favourites are the first page of /favorite/ fetched with the test token.
        // Only each entry's university object is kept.
        val favourites = serverCall("GET", "/en/api/v2/favorite/", token = Constants.TOKEN).second!!
            .asJsonObject["results"].asJsonArray.map { it.asJsonObject["university"].asJsonObject }
        val rv = profile.findViewById<RecyclerView>(R.id.rv_university_profile)
        // The non-empty condition stops the test from passing with an empty list on both sides.
        waitUntil { rv.adapter!!.itemCount == favourites.size && favourites.isNotEmpty() }
        val card = rv.boundRow(0)
        assertEquals(favourites[0]["name"].asString, card.findViewById<TextView>(R.id.uni_name_card).text.toString())

        card.findViewById<View>(R.id.relative_uni).performClick()
        val opened = shadowOf(profile).nextStartedActivity
        assertEquals(UniversityDetailActivity::class.java.name, opened.component!!.className)
        // With -1 as the default, a missing extra fails the check.
        assertEquals(favourites[0]["pk"].asInt, opened.getIntExtra(Constants.UNIVERSITY_DETAIL, -1))
    }

    @Test
    fun anEditIsSavedOnTheServerAndInTheStoredUserAndARefusedOneChangesNothing() {
        val profile = openProfile("user3@example.com", "password789")
        profile.findViewById<View>(R.id.button_edit).performClick()
        // The edit screen is built from the intent that the profile's edit button recorded, so it
        // gets the same extras as in the app.
        val edit = Robolectric.buildActivity(ProfileEditActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        try {
            assertEquals("Female", edit.findViewById<Spinner>(R.id.spinner_gender).selectedItem)   // stored K
            edit.findViewById<EditText>(R.id.profile_name).setText("Cerenay")
            edit.findViewById<EditText>(R.id.profile_phone).setText("+90 532 000 9999")
            edit.findViewById<View>(R.id.profile_button).performClick()
            // The saved view becoming visible is what the test waits for. Only after it are the
            // stored user and the server checked.
            waitUntil { edit.findViewById<View>(R.id.profile_button_saved).visibility == View.VISIBLE }
            assertEquals("Cerenay", UserPreferences(edit).getUser()!!.firstName)
            // A fresh login returns the user as the server now holds it. This reads back the saved
            // fields without going through the app.
            val login = serverCall("POST", "/en/api/v2/user/login/", """{"username":"ceren","password":"password789"}""")
            val onServer = login.second!!.asJsonObject["user"].asJsonObject
            assertEquals("Cerenay", onServer["first_name"].asString)
            assertEquals("+90 532 000 9999", onServer["phone"].asString)
            // Pairing the server's gender with the stored one checks both in one assertion. After
            // an edit that left the spinner alone, both must still be K.
            assertEquals("K" to "K", onServer["gender"].asString to UserPreferences(edit).getUser()!!.gender)

            // A second edit screen, built with no intent, changes only the spinner to position 1.
            // The looper is idled so the selection is delivered before the save click. Afterwards
            // both the server and the stored user must hold E.
            val male = Robolectric.buildActivity(ProfileEditActivity::class.java).setup().get()
            male.findViewById<Spinner>(R.id.spinner_gender).setSelection(1)
            shadowOf(Looper.getMainLooper()).idle()
            male.findViewById<View>(R.id.profile_button).performClick()
            waitUntil { male.findViewById<View>(R.id.profile_button_saved).visibility == View.VISIBLE }
            val again = serverCall("POST", "/en/api/v2/user/login/", """{"username":"ceren","password":"password789"}""")
            assertEquals("E" to "E", again.second!!.asJsonObject["user"].asJsonObject["gender"].asString to UserPreferences(male).getUser()!!.gender)

            // bob's address: the server refuses it; the stored user keeps its own
            val refused = Robolectric.buildActivity(ProfileEditActivity::class.java).setup().get()
            // noteErrors replaces the presenter's view with a recording wrapper before any click,
            // so the code from the refused save is captured.
            val reported = noteErrors(refused)
            refused.findViewById<EditText>(R.id.profile_email).setText("user2@example.com")
            refused.findViewById<EditText>(R.id.profile_name).setText("Someone")
            refused.findViewById<View>(R.id.profile_button).performClick()
            // Waits for the first reported code. Exactly one code, ERROR_RESPONSE_NOT_SUCCESSFULL,
            // must have arrived.
            waitUntil { reported.isNotEmpty() }
            assertEquals(listOf(Constants.ERROR_RESPONSE_NOT_SUCCESSFULL), reported)
            // The save button stays visible and the saved view stays gone. The stored email and
            // first name keep their earlier values, so a refused save changes nothing locally.
            assertEquals(View.VISIBLE, refused.findViewById<View>(R.id.profile_button).visibility)
            assertEquals(View.GONE, refused.findViewById<View>(R.id.profile_button_saved).visibility)
            assertEquals("user3@example.com", UserPreferences(refused).getUser()!!.email)
            assertEquals("Cerenay", UserPreferences(refused).getUser()!!.firstName)
        } finally {
            // Runs even when an assertion fails. It PATCHes the first name, phone and gender back
            // with the test token, so later tests find the user as before.
            serverCall("PATCH", "/en/api/v2/edit-profile/", """{"first_name":"Ceren","phone":"+90 532 000 0003","gender":"K"}""", Constants.TOKEN)
        }
    }

    @Test
    fun theInboxListsTheConversationsFromTheServer() {
        val profile = openProfile("user1@example.com", "password123")
        profile.findViewById<View>(R.id.button_messages).performClick()
        val inbox = Robolectric.buildActivity(MessagesActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        // The expected inbox is the server's message list fetched with the test token. The wait
        // also needs at least two conversations, so that row order matters.
        val latest = serverCall("GET", "/en/api/v2/message/list/", token = Constants.TOKEN).second!!
            .asJsonObject["results"].asJsonArray.map { it.asJsonObject }
        val rv = inbox.findViewById<RecyclerView>(R.id.rv_messages_list)
        waitUntil { rv.adapter!!.itemCount == latest.size && latest.size >= 2 }
        latest.forEachIndexed { i, message ->
            val other = listOf(message["sender"].asJsonObject, message["target"].asJsonObject).first { it["pk"].asInt != 1 }
            val row = rv.boundRow(i)
            assertEquals(other["full_name"].asString, row.findViewById<TextView>(R.id.message_username).text.toString())
            assertEquals(message["message"].asString, row.findViewById<TextView>(R.id.message_info).text.toString())
        }
    }

    @Test
    fun aSentMessageAppearsInTheThreadAndRefreshShowsAReply() {
        val profile = openProfile("user1@example.com", "password123")
        profile.findViewById<View>(R.id.button_messages).performClick()
        val inbox = Robolectric.buildActivity(MessagesActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        val rv = inbox.findViewById<RecyclerView>(R.id.rv_messages_list)
        waitUntil { rv.adapter!!.itemCount > 0 }
        // Opens the first conversation. The recorded intent carries the other user's pk under
        // userTalkingWith, which is reused for the server count and for replying as that user.
        rv.boundRow(0).findViewById<View>(R.id.message_item_container).performClick()
        val open = shadowOf(inbox).nextStartedActivity
        val other = open.getIntExtra("userTalkingWith", -1)

        val chat = Robolectric.buildActivity(MessageDetailActivity::class.java, open).setup().get()
        val thread = chat.findViewById<RecyclerView>(R.id.rv_messages)
        // The server's message count for the thread with [other], called again after each change.
        fun served() = serverCall("GET", "/en/api/v2/message/?pk=$other", token = Constants.TOKEN).second!!.asJsonObject["count"].asInt
        val before = served()
        waitUntil { thread.adapter!!.itemCount == before }

        chat.findViewById<EditText>(R.id.message_content_container).setText("Thanks, see you at the open day!")
        chat.findViewById<View>(R.id.message_send_button).performClick()
        // Sending must add exactly one row and one message on the server, and the new row shows at
        // position 0 with the typed text.
        waitUntil { thread.adapter!!.itemCount == before + 1 }
        assertEquals(before + 1, served())
        val newest = thread.boundRow(0)   // the bottom row
        assertEquals("Thanks, see you at the open day!", newest.findViewById<TextView>(R.id.message_detail_container).text.toString())
        // onTheRight reads layout rules and visibility, not drawn positions, so no drawing is
        // needed.
        assertEquals(true, onTheRight(newest))
        assertEquals("", chat.findViewById<EditText>(R.id.message_content_container).text.toString())

        // The reply is posted straight to the server as the other user, with that user's token
        // from seedToken. Target id 1 addresses the signed-in user, and 201 means the message was
        // created.
        val answer = serverCall("POST", "/en/api/v2/message/", """{"target":{"id":1},"message":"Great!"}""", seedToken(other))
        assertEquals(201, answer.first)
        // clickMenuItem fires the refresh item. The thread must grow by the reply, which is shown
        // at position 0 and not on the right.
        shadowOf(chat).clickMenuItem(R.id.action_refresh)
        waitUntil { thread.adapter!!.itemCount == before + 2 }
        val reply = thread.boundRow(0)
        assertEquals("Great!", reply.findViewById<TextView>(R.id.message_detail_container).text.toString())
        assertEquals(false, onTheRight(reply))
    }

    /** An own message: the text aligned to the end (right, left to right) and no avatar. */
    private fun onTheRight(row: View): Boolean {
        // getRules returns an array indexed by rule verb. A rule that is simply switched on holds
        // RelativeLayout.TRUE, so either the END or the RIGHT alignment counts.
        val rules = (row.findViewById<View>(R.id.message_detail_container).layoutParams as RelativeLayout.LayoutParams).rules
        val end = rules[RelativeLayout.ALIGN_PARENT_END] == RelativeLayout.TRUE || rules[RelativeLayout.ALIGN_PARENT_RIGHT] == RelativeLayout.TRUE
        // An own message must also hide the sender image. A visible avatar makes the result false
        // even when the text is aligned to the end.
        return end && row.findViewById<View>(R.id.sender_img).visibility != View.VISIBLE
    }

    /** The error codes the screen's presenter reports (the screen itself shows nothing for them). */
    private fun noteErrors(screen: ProfileEditActivity): MutableList<Int> {
        val codes = mutableListOf<Int>()
        // The presenter is read by reflection from the screen's field named presenter, with
        // isAccessible set so that the read is allowed.
        val presenter = ProfileEditActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(screen) as ProfileEditPresenter
        // Kotlin's by delegation forwards every ProfileEditView call to the screen. Only
        // showErrorMessage is overridden: it records the code, then passes the call on, so the
        // screen behaves as before.
        presenter.mProfileEditView = object : ProfileEditView by screen {
            override fun showErrorMessage(returnCode: Int, message: String) {
                codes += returnCode
                screen.showErrorMessage(returnCode, message)
            }
        }
        return codes
    }

    /**
     * Maps a user pk to the token used to act as that user on the server. getValue throws for any
     * pk other than 1, 2 or 3.
     */
    private fun seedToken(pk: Int) = mapOf(1 to "alice-seed-token", 2 to "bob-seed-token", 3 to "ceren-seed-token").getValue(pk)
}
