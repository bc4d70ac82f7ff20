/*
 * Robolectric tests of the account flows against the test server: sign-up and then sign-in through
 * the screens, field validation on both forms, Facebook login driven through FacebookActivity with
 * a faked Facebook-app result, and sign-out from the Settings tab. Most tests check the same three
 * places: the token in the shared preferences file, Constants.TOKEN, and whether the server
 * accepts that token. setUp starts the server and the Facebook SDK's provider, and tearDown signs
 * out after every test, so no test starts signed in because of an earlier one.
 */
package com.example.univerlist_android_new.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.MainActivity
import com.example.univerlist_android_new.PreferenceHelper
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.SignUpActivity
import com.example.univerlist_android_new.SplashActivity
import com.example.univerlist_android_new.TestServer
import com.example.univerlist_android_new.UserPreferences
import com.example.univerlist_android_new.serverCall
import com.example.univerlist_android_new.signIn
import com.example.univerlist_android_new.signOut
import com.example.univerlist_android_new.view.login.SignInActivity
import com.example.univerlist_android_new.view.settings.SettingsFragment
import com.example.univerlist_android_new.waitUntil
import com.facebook.FacebookActivity
import com.facebook.internal.FacebookInitProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * This is the same file name TestSupport's signIn and signOut write, so these reads see what
     * those helpers leave.
     */
    private val prefs get() = PreferenceHelper.customPrefs(RuntimeEnvironment.getApplication(), "UNIVERLIST_APPLICATON_SHAREDPREFERENCES")
    /**
     * Returns null once the key is removed, since PreferenceHelper's set with null deletes it.
     */
    private fun storedToken() = prefs.getString(Constants.SharedPreferences.TOKEN, null)

    @Before
    fun setUp() {
        // The first touch starts the server and points the app at it before any screen sends a
        // request.
        TestServer.server
        // on a device the Facebook SDK starts from its provider before the app; Robolectric creates providers lazily
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    }

    @After
    fun tearDown() = signOut()

    /**
     * MainActivity is built directly, without SplashActivity, and waits because the tab's commit
     * is run on the main looper.
     */
    private fun mainOnSettingsTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_settings
        // The wait ends only when the container holds a SettingsFragment.
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.main_container) is SettingsFragment }
        return main
    }

    /**
     * The errors sit on the TextInputLayout; the typed text is on its editText.
     */
    private fun field(activity: android.app.Activity, id: Int) = activity.findViewById<TextInputLayout>(id)

    /** The server accepts the token for a signed-in route. */
    private fun serverKnows(token: String?) = serverCall("GET", "/en/api/v2/favorite/", token = token).first == 200

    @Test
    fun signUpOfANewEmailThenSignInWithItStoresTheTokenAndOpensMain() {
        val main = mainOnSettingsTab()
        // The login item starts SignInActivity, and the test builds that activity from the Intent
        // it was given.
        main.findViewById<View>(R.id.item_profile_login_bottom).performClick()
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The sign-up link on the sign-in screen leads to SignUpActivity the same way.
        signIn.findViewById<View>(R.id.signInSignUp).performClick()
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, shadowOf(signIn).nextStartedActivity).setup().get()

        // A fresh email, two equal passwords of 11 characters and a phone number make a form the
        // screen accepts.
        field(signUp, R.id.email_register).editText!!.setText("new.student@example.com")
        field(signUp, R.id.password1).editText!!.setText("campus-2024")
        field(signUp, R.id.password2).editText!!.setText("campus-2024")
        field(signUp, R.id.phone_register).editText!!.setText("+90 555 000 0000")
        signUp.findViewById<View>(R.id.signUpButton).performClick()
        // The server's answer arrives off the main thread, so the test polls. peek leaves the
        // Intent queued for the next line.
        waitUntil { shadowOf(signUp).peekNextStartedActivity() != null }
        val toSignIn = shadowOf(signUp).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, toSignIn.component!!.className)
        // Sign-up alone already stores a token the server accepts.
        assertEquals(true, serverKnows(storedToken()))
        // Clearing the store and Constants.TOKEN here means any token seen below must come from
        // the sign-in.
        signOut()

        // Sign-in is built from the Intent SignUpActivity sent, as the app would open it.
        val again = Robolectric.buildActivity(SignInActivity::class.java, toSignIn).setup().get()
        field(again, R.id.username).editText!!.setText("new.student@example.com")
        field(again, R.id.password).editText!!.setText("campus-2024")
        again.findViewById<View>(R.id.signInButton).performClick()
        waitUntil { shadowOf(again).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        // The stored token and the in-memory one must be the same value, and the server must
        // accept it.
        assertEquals(storedToken(), Constants.TOKEN)
        assertEquals(true, serverKnows(Constants.TOKEN))
        // UserPreferences must hold the user the server returned, with the email used at sign-up.
        assertEquals("new.student@example.com", UserPreferences(again).getUser()!!.email)
    }

    @Test
    fun emptyFieldsShowTheDialogAndAWrongPasswordShowsTheFieldErrors() {
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        field(signIn, R.id.username).editText!!.setText("user1@example.com")
        // Only the username is filled, so the dialog appears during the click with no request
        // sent, and it is checked without waiting.
        signIn.findViewById<View>(R.id.signInButton).performClick()
        // ShadowAlertDialog only sees android.app.AlertDialog, so this also shows that sign-in
        // uses the platform dialog.
        assertEquals(signIn.getString(R.string.FsCannotBeEmpty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        field(signIn, R.id.password).editText!!.setText("password-wrong")
        // This click does reach the server, so the test waits for the password error before
        // reading either field.
        signIn.findViewById<View>(R.id.signInButton).performClick()
        waitUntil { field(signIn, R.id.password).error != null }
        // One refused sign-in puts an error on both fields.
        assertEquals(signIn.getString(R.string.UserNameError), field(signIn, R.id.username).error.toString())
        assertEquals(signIn.getString(R.string.UserPassError), field(signIn, R.id.password).error.toString())
        // A refused sign-in stores no token and opens no screen.
        assertNull(storedToken())
        assertNull(shadowOf(signIn).nextStartedActivity)
    }

    @Test
    fun theFacebookButtonStartsFacebooksLoginWhoseResultSignsInThroughFacebookPresenter() {
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        // The Facebook login button starts FacebookActivity for a result; the test takes that
        // request.
        signIn.findViewById<View>(R.id.fb_login_button).performClick()
        val login = shadowOf(signIn).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, login.intent.component!!.className)
        assertEquals(64206, login.requestCode)

        // Facebook's login screen hands over to the Facebook app, whose answer carries the user's access token
        val facebook = Robolectric.buildActivity(FacebookActivity::class.java, login.intent)
            .also { shadowOf(it.get()).setCallingActivity(signIn.componentName) }.setup().get()
        // FacebookActivity in turn starts the Facebook app for a result, and the test answers in
        // its place.
        val app = shadowOf(facebook).nextStartedActivityForResult
        // A dot-separated signed request whose second part is unpadded URL-safe Base64 of a JSON
        // object holding user_id.
        val signed = "sig." + Base64.encodeToString("""{"user_id":"10001"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        // The answer carries the access token, its lifetime in seconds and the granted scope, in
        // the extras FacebookActivity reads.
        shadowOf(facebook).receiveResult(app.intent, Activity.RESULT_OK,
            Intent().putExtra("access_token", "fb-access-alice").putExtra("expires_in", "3600")
                .putExtra("granted_scopes", "public_profile").putExtra("signed_request", signed))
        // FacebookActivity finishes once it has the answer, leaving its own result for the caller.
        assertEquals(true, facebook.isFinishing)
        // Robolectric does not pass results between activities, so the test hands
        // FacebookActivity's result code and Intent to the sign-in screen.
        shadowOf(signIn).receiveResult(login.intent, shadowOf(facebook).resultCode, shadowOf(facebook).resultIntent)

        // MainActivity opening is the sign that the app's server accepted the Facebook sign-in.
        waitUntil { shadowOf(signIn).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        assertEquals(storedToken(), Constants.TOKEN)
        assertEquals(true, serverKnows(Constants.TOKEN))
        val user = UserPreferences(signIn).getUser()!!
        // The server links this Facebook token to the seeded user1 account, so its email and full
        // name come back.
        assertEquals("user1@example.com", user.email)
        assertEquals("Alice Smith", user.userFullName)
    }

    @Test
    fun signOutClearsTheTokenRestartsSplashAndTheSettingsTabShowsTheSignedOutState() {
        // The helper stores the token before MainActivity is created, so the Settings tab first
        // draws the signed-in state.
        signIn()
        val main = mainOnSettingsTab()
        assertEquals("Alice Smith", main.findViewById<TextView>(R.id.profile_username).text.toString())
        assertEquals("user1@example.com", main.findViewById<TextView>(R.id.profile_email).text.toString())
        // The signed-out block is hidden while a user is stored.
        assertEquals(View.GONE, main.findViewById<View>(R.id.profile_before_login).visibility)

        main.findViewById<View>(R.id.item_profile_logout_bottom).performClick()
        // Logout asks first; only the positive button signs out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs whatever the sign-out posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(storedToken())
        // The app's sign-out leaves Constants.TOKEN null, unlike the signOut helper, which sets an
        // empty string.
        assertNull(Constants.TOKEN)
        val restart = shadowOf(main).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        // This is exact equality: the restart Intent must carry these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.flags)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, restart).setup().get()
        // The restart is followed through SplashActivity to MainActivity, as on a device.
        val after = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        after.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_settings
        waitUntil { after.supportFragmentManager.findFragmentById(R.id.main_container) is SettingsFragment }
        // With no stored user, the signed-out block and login item show and the profile block and
        // logout item are gone.
        assertEquals(View.VISIBLE, after.findViewById<View>(R.id.profile_before_login).visibility)
        assertEquals(View.VISIBLE, after.findViewById<View>(R.id.item_profile_login_bottom).visibility)
        assertEquals(View.GONE, after.findViewById<View>(R.id.logged_relative).visibility)
        assertEquals(View.GONE, after.findViewById<View>(R.id.item_profile_logout_bottom).visibility)
    }

    @Test
    fun signUpRefusesEmptyFieldsShortAndUnequalPasswordsWithoutSending() {
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        val email = field(signUp, R.id.email_register)
        val password1 = field(signUp, R.id.password1)
        val password2 = field(signUp, R.id.password2)
        val button = signUp.findViewById<View>(R.id.signUpButton)

        email.editText!!.setText("careful.student@example.com")
        password1.editText!!.setText("campus-2024")
        // password2 is still empty, so this click shows the empty-fields dialog.
        button.performClick()
        // This dialog is the androidx AlertDialog, which ShadowAlertDialog does not see, so it is
        // read from ShadowDialog and its message view.
        val empty = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(signUp.getString(R.string.FsCannotBeEmpty), empty.findViewById<TextView>(android.R.id.message)!!.text.toString())

        // "short" is five characters; both password fields get the error.
        password1.editText!!.setText("short")
        password2.editText!!.setText("short")
        button.performClick()
        assertEquals(signUp.getString(R.string.tooShortPass), password1.error.toString())
        assertEquals(signUp.getString(R.string.tooShortPass), password2.error.toString())

        password1.editText!!.setText("campus-2024")
        password2.editText!!.setText("campus-2025")
        button.performClick()
        // For unequal passwords, only the second field's error is checked.
        assertEquals(signUp.getString(R.string.NotSamePass), password2.error.toString())

        // None of the three refused clicks stored a token.
        assertNull(storedToken())
        val register = """{"email":"careful.student@example.com","password1":"campus-2024","password2":"campus-2024"}"""
        // The test reads this success as proof that the screen never sent the email to the server.
        assertEquals("success", serverCall("POST", "/en/api/v2/user/register/", register).second!!.asJsonObject["status"].asString)
    }
}
