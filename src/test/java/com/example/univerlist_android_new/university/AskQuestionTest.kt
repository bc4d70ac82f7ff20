/*
 * Tests asking a university a question from both entry points: the dialog on a university's
 * profile, and the ask screen, where a university is picked from a search dialog first. Each send
 * is checked three ways: by the toast it shows, by what the server returns for that university's
 * questions, and by the first row of the questions screen reached from a freshly opened profile.
 * The signed-in tests go through signIn, and the teardown signs out again, so sign-in state does
 * not carry into the next test. Without sign-in, the profile dialog reports a failure, and the ask
 * screen offers a sign-in dialog instead of sending.
 */
package com.example.univerlist_android_new.university

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.signIn
import com.example.univerlist_android_new.signOut
import com.example.univerlist_android_new.view.login.SignInActivity
import com.example.univerlist_android_new.view.universityDetail.AskQuestion.AskUniversityActivity
import com.example.univerlist_android_new.view.universityDetail.QuestionsActivity
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity
import com.example.univerlist_android_new.waitUntil
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AskQuestionTest {

    @Before
    fun server() {
        // Only touching TestServer.server here forces that object to initialize before any screen
        // is built.
        TestServer.server
        // Android creates the manifest's providers at start; Robolectric only on request
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun leave() {
        // The test without sign-in relies on this running after the signed-in tests, so that it
        // starts signed out.
        signOut()
    }

    private fun openProfile(pk: Int): UniversityDetailActivity {
        // The university's pk travels under Constants.UNIVERSITY_DETAIL, the extra the profile
        // screen reads.
        val intent = Intent(RuntimeEnvironment.getApplication(), UniversityDetailActivity::class.java).putExtra(Constants.UNIVERSITY_DETAIL, pk)
        val activity = Robolectric.buildActivity(UniversityDetailActivity::class.java, intent).setup().get()
        // The page is hidden until it is filled, so its becoming visible marks the load as done.
        waitUntil { activity.findViewById<View>(R.id.nested_uni_detail).visibility == View.VISIBLE }
        return activity
    }

    /**
     * Each question becomes a (question text, commentator's first name) pair, in the server's
     * order; the tests expect a question just sent to come first.
     */
    private fun questionsOnServer(pk: Int) = results(serverGet("question/?university=$pk")).map {
        it.asJsonObject["name"].asString to it.asJsonObject.getAsJsonObject("commentator")["first_name"].asString
    }

    /** Opens the profile again, as the user does, and follows its questions button. */
    private fun questionsScreenOf(pk: Int): List<List<String>> {
        val profile = openProfile(pk)
        // The click waits until the profile's question list has rows, so it happens only after the
        // questions have loaded.
        waitUntil { profile.findViewById<RecyclerView>(R.id.rv_university_detail_question).adapter!!.itemCount > 0 }
        profile.findViewById<View>(R.id.button_questions).performClick()
        // Robolectric records started activities without running them, so the recorded intent is
        // replayed here to build the questions screen.
        val screen = Robolectric.buildActivity(QuestionsActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        return rows(screen.findViewById(R.id.rv_questionsDetail))
    }

    @Test
    fun questionFromTheProfileDialogReachesTheServerAndShowsInQuestionsActivity() {
        signIn()
        val profile = openProfile(12)
        profile.findViewById<View>(R.id.button_Askquestions).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.question_text).setText("Which colleges take mature students?")
        dialog.findViewById<View>(R.id.question_send_button).performClick()
        // Sending finishes asynchronously; the first toast to appear marks the server's answer.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("Your question has been sent", ShadowToast.getTextOfLatestToast())
        // On success, the dialog closes itself.
        assertFalse(dialog.isShowing)
        assertEquals("Which colleges take mature students?" to "Alice", questionsOnServer(12).first())
        // A row reads as the commentator's full name, then the question text.
        assertEquals(listOf("Alice Smith", "Which colleges take mature students?"), questionsScreenOf(12).first())
    }

    @Test
    fun askUniversityScreenSendsTheQuestionForThePickedUniversity() {
        signIn()
        val ask = Robolectric.buildActivity(AskUniversityActivity::class.java).setup().get()
        // Tapping the search field opens a dialog rather than a keyboard; that dialog holds the
        // university list.
        ask.findViewById<TextInputLayout>(R.id.searchEditTextContainer).editText!!.performClick()
        val search = ShadowDialog.getLatestDialog()
        val found = search.findViewById<RecyclerView>(R.id.rv_ask_question)
        waitUntil { found.adapter!!.itemCount > 0 }  // opening the dialog lists every university
        search.findViewById<TextInputLayout>(R.id.dialog_search_container).editText!!.setText("Brookes")
        // Filtering is asynchronous, so the test waits for the single matching row before reading
        // it.
        waitUntil { found.adapter!!.itemCount == 1 }
        assertEquals(listOf(listOf("Oxford Brookes University")), rows(found))

        // Tapping a row closes the dialog and writes the university's name into the ask screen.
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertFalse(search.isShowing)
        assertEquals("Oxford Brookes University", ask.findViewById<TextView>(R.id.selected_university_name).text.toString())
        ask.findViewById<EditText>(R.id.ask_question_content_container).setText("Is there a placement year?")
        ask.findViewById<View>(R.id.ask_question_send_button).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("Your question has been sent", ShadowToast.getTextOfLatestToast())
        // After a successful send, the question field is cleared for the next question.
        assertEquals("", ask.findViewById<EditText>(R.id.ask_question_content_container).text.toString())
        // The question is stored under university 11, the one picked in the dialog.
        assertEquals("Is there a placement year?" to "Alice", questionsOnServer(11).first())
        assertEquals(listOf("Alice Smith", "Is there a placement year?"), questionsScreenOf(11).first())
    }

    @Test
    fun withoutSignInNoQuestionIsStoredAndAskUniversityOffersSignIn() {
        val profile = openProfile(13)
        profile.findViewById<View>(R.id.button_Askquestions).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.question_text).setText("Anyone there?")
        dialog.findViewById<View>(R.id.question_send_button).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The profile dialog still sends without a sign-in; the refusal shows up only as this
        // toast.
        assertEquals("Your question could not be sent", ShadowToast.getTextOfLatestToast())
        // Nothing is stored, so the server's list for university 13 stays empty.
        assertEquals(emptyList<Pair<String, String>>(), questionsOnServer(13))

        val ask = Robolectric.buildActivity(AskUniversityActivity::class.java).setup().get()
        ask.findViewById<TextInputLayout>(R.id.searchEditTextContainer).editText!!.performClick()
        val search = ShadowDialog.getLatestDialog()
        val found = search.findViewById<RecyclerView>(R.id.rv_ask_question)
        waitUntil { found.adapter!!.itemCount > 0 }
        search.findViewById<TextInputLayout>(R.id.dialog_search_container).editText!!.setText("Anglia")
        waitUntil { found.adapter!!.itemCount == 1 }
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ask.findViewById<EditText>(R.id.ask_question_content_container).setText("Anyone there?")
        ask.findViewById<View>(R.id.ask_question_send_button).performClick()
        // On the ask screen, a user who is not signed in gets an alert dialog instead of a
        // request.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }

        val offer = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("You need to sign in", shadowOf(offer).message.toString())
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // AlertDialog delivers button clicks through a message on the main looper, so the looper
        // is idled before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(ask).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, next.component!!.className)
        // The extra tells the sign-in screen which screen sent the user there.
        assertEquals("FromAskUniversityActivity", next.getStringExtra("userIsNotLoged"))
        // Leaving for sign-in keeps the typed question in the field.
        assertEquals("Anyone there?", ask.findViewById<EditText>(R.id.ask_question_content_container).text.toString())
        assertEquals(emptyList<Pair<String, String>>(), questionsOnServer(13))
    }
}
