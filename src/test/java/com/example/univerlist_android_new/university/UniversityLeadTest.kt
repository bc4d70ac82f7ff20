/*
 * Robolectric tests that drive the university lead form as a user would. openLeadForm opens a
 * profile for a pk and taps its lead button. It then builds the form from the intent the profile
 * started. Each test fills the form, sets the consent switch and taps send. It then checks the
 * toast, the screen and, through serverLeads, the records the TestServer holds.
 */
package com.example.univerlist_android_new.university

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.view.settings.PrivacyActivity
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity
import com.example.univerlist_android_new.view.universityDetail.UniversityLeadActivity
import com.example.univerlist_android_new.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UniversityLeadTest {

    @Before
    fun server() {
        // Touches TestServer.server before each test so it is in place before any screen sends a
        // request; the value itself is not used.
        TestServer.server
    }

    /** The lead form as the profile's button opens it. */
    private fun openLeadForm(pk: Int): UniversityLeadActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), UniversityDetailActivity::class.java).putExtra(Constants.UNIVERSITY_DETAIL, pk)
        val profile = Robolectric.buildActivity(UniversityDetailActivity::class.java, intent).setup().get()
        // Waits for the profile content to become visible, so the click below acts on a loaded
        // profile.
        waitUntil { profile.findViewById<View>(R.id.nested_uni_detail).visibility == View.VISIBLE }
        profile.findViewById<View>(R.id.button_lead).performClick()
        // Robolectric only records the intent the click started, so the lead screen is built from
        // that recorded intent and gets whatever extras the profile put on it.
        return Robolectric.buildActivity(UniversityLeadActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
    }

    private fun UniversityLeadActivity.fill(name: String, surname: String, email: String) {
        findViewById<EditText>(R.id.lead_name).setText(name)
        findViewById<EditText>(R.id.lead_last_name).setText(surname)
        findViewById<EditText>(R.id.lead_email).setText(email)
        findViewById<EditText>(R.id.lead_phone).setText("+90 555 010 2030")
        findViewById<EditText>(R.id.lead_deps).setText("Economics")
    }

    /**
     * fill gives every lead the same phone and department, so each test finds its own records by
     * the e-mail it typed.
     */
    private fun leadsFrom(email: String) = serverLeads().filter { it["email"].asString == email }

    @Test
    fun leadWithAllFieldsReachesTheServerAndTheScreenSaysSo() {
        val form = openLeadForm(4)
        val privacy = form.findViewById<TextView>(R.id.contract_text)
        (privacy.text as Spanned).getSpans(0, privacy.text.length, ClickableSpan::class.java).single().onClick(privacy)
        val privacyPage = Robolectric.buildActivity(PrivacyActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        assertTrue(privacyPage.findViewById<TextView>(R.id.privacy_MainText).text.isNotEmpty())

        form.fill("Deniz", "Kaya", "deniz.kaya@example.com")
        form.findViewById<CompoundButton>(R.id.switch_lead).isChecked = true
        form.findViewById<View>(R.id.button_send).performClick()
        // The answer to sending arrives asynchronously, so the test waits for the first toast
        // before reading it.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("Your request has been received", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.button_sent).visibility)
        val lead = leadsFrom("deniz.kaya@example.com").single()
        // The pk 4 passed to openLeadForm comes back as the lead's university, read as the string
        // "4".
        assertEquals(listOf("Deniz", "Kaya", "+90 555 010 2030", "Economics", "4"),
            listOf("first_name", "last_name", "phone", "dep_manuel", "university").map { lead[it].asString })
    }

    @Test
    fun leadWithAnEmptyFieldShowsTheCodesMessageAndSendsNothing() {
        val form = openLeadForm(5)
        form.fill("Ece", "", "ece@example.com")
        form.findViewById<View>(R.id.button_send).performClick()  // consent not given
        // The assertion runs with no wait, so without consent the form must show this toast at
        // once.
        assertEquals("Please fill in the required fields", ShadowToast.getTextOfLatestToast())

        form.findViewById<CompoundButton>(R.id.switch_lead).isChecked = true
        form.findViewById<View>(R.id.button_send).performClick()  // the surname is still empty: the server refuses
        // The earlier toast stays the latest until the server's answer arrives, so the wait is for
        // any other text.
        waitUntil { ShadowToast.getTextOfLatestToast() != "Please fill in the required fields" }
        assertEquals("Your request could not be sent", ShadowToast.getTextOfLatestToast())
        // The server's lead route adds a required-field error for a blank last_name and throws
        // before recording, so nothing is stored for this address.
        assertTrue(leadsFrom("ece@example.com").isEmpty())
    }
}
