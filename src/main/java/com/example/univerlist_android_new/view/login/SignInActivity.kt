/*
 * Runs a sign-in screen with two ways to log in. One is an email and password form passed to
 * AuthenticationPresenter. The other is a Facebook login button: its access token goes to
 * FacebookPresenter.getCode, the code comes back through onCodeGet, and that code goes back to the
 * same presenter to finish the login. Results arrive through the overridden callbacks, which
 * toggle the progress bar, set field errors, or on success open a new task for the screen named by
 * the launching intent's extra.
 */
package com.example.univerlist_android_new.view.login

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.MainActivity
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.SignUpActivity
import com.example.univerlist_android_new.hideKeyboard
import com.example.univerlist_android_new.hide
import com.example.univerlist_android_new.isNotNull
import com.example.univerlist_android_new.isNull
import com.example.univerlist_android_new.openActivity
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.then
import com.example.univerlist_android_new.view.login.Facebook.FacebookAuthenticationView
import com.example.univerlist_android_new.view.login.Facebook.FacebookPresenter
import com.example.univerlist_android_new.view.universityDetail.AskQuestion.AskUniversityActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.material.textfield.TextInputLayout

class SignInActivity : BaseActivity(),
    FacebookAuthenticationView {

    //Views
    private lateinit var signInEmailInputLay: TextInputLayout
    private lateinit var signInPasswordInputLay: TextInputLayout
    private lateinit var signInButton: Button
    private lateinit var signUp: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var fbLoginButton: LoginButton
    //**************************************************************************************

    private lateinit var authPresenter: AuthenticationPresenter
    private lateinit var facebookPresenter: FacebookPresenter

    //fb_login_button
    private val fbCallBackManager by lazy { CallbackManager.Factory.create() }

    private var IsLoginFailed: Boolean = true
    /**
     * Holds the intent's "userIsNotLoged" value, or null when the intent has none.
     * onAuthenticationSuccessful compares it to pick where to go next.
     */
    private var extra: Any? = null
    private val TAG = "SignInActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
         authPresenter = AuthenticationPresenter(this, this)
         facebookPresenter = FacebookPresenter(this , this)
        // The order matters: initViews binds the lateinit views first, because hideForAll and
        // setOnClickListeners read those fields right away and would throw if they were still
        // unset.
        initViews()
        hideForAll()
        setOnClickListeners()
        getIntentExtra()
    }


    //view initializing
    private fun initViews() {
        signUp = findViewById(R.id.signInSignUp)
        signInButton = findViewById(R.id.signInButton)
        signInEmailInputLay = findViewById(R.id.username)
        signInPasswordInputLay = findViewById(R.id.password)
        progressBar = findViewById(R.id.sign_in_progress_bar)
        fbLoginButton = findViewById(R.id.fb_login_button)

    }
    /**
     * Each field clears its own error when it gains focus. An error set by onAuthenticationFail or
     * showErrorMessage therefore goes away once the user returns to that field, while the other
     * field keeps its error.
     */
    private fun hideForAll() {
        //emailInput Focus Change
        signInEmailInputLay.editText!!.onFocusChangeListener = object : View.OnFocusChangeListener {

            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    signInEmailInputLay.error = ""
                }
                // By the time this runs, currentFocus is the view gaining focus. The keyboard
                // stays open while this field gains focus or when focus moves straight to the
                // password field.
                if (!hasFocus && currentFocus != signInPasswordInputLay.editText!!) {
                    view.hideKeyboard()
                }
            }
        }
        //PassInput Focus Change
        signInPasswordInputLay.editText!!.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, b: Boolean) {
                if (b) {
                    signInPasswordInputLay.error = ""
                }
                // Same rule as the email field: on losing focus the keyboard stays up only when
                // moving to the email field.
                if (!b && currentFocus != signInEmailInputLay.editText!!) {
                    view.hideKeyboard()
                }
            }
        }
    }

    //set all on Click Listeners
    private fun setOnClickListeners() {
        setOnLoginButtonClickListener()
        setOnSignUpClickListener()
        intiFbLoginButton()
    }

    //set loginButton on Click Listeners
    private fun setOnLoginButtonClickListener() {
        signInButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val username = signInEmailInputLay.editText!!.text.toString()
                val password = signInPasswordInputLay.editText!!.text.toString()

                // Text is not trimmed, so a field holding only spaces passes this check. Only a
                // truly empty field shows the dialog, and then no login request is made.
                if (username.isEmpty() || password.isEmpty()) {
                    val builder = AlertDialog.Builder(this@SignInActivity)
                    builder.setTitle(R.string.emptyFields)
                    builder.setMessage(R.string.FsCannotBeEmpty)
                    builder.setPositiveButton(R.string.okButton) { dialog, which -> dialog.dismiss() }

                    val alertDialog = builder.create()
                    alertDialog.show()
                } else {
                    onLoginButtonClick(username, password)
                }
            }
        })
    }

    //set signUp on Click Listeners
    private fun setOnSignUpClickListener() {
        signUp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@SignInActivity.openActivity(SignUpActivity::class.java)
            }
        })
    }


    //fbSign-In
    private fun intiFbLoginButton() {
        // The callback is built here, during onCreate, so the Facebook logout inside
        // getFacebookCallback runs once when the screen opens.
        fbLoginButton.registerCallback(fbCallBackManager, getFacebookCallback())
    }
    private fun getFacebookCallback() : FacebookCallback<LoginResult> {
        // Clears any Facebook session left from before, so the user has to log in again through
        // the button, and the token passed on comes from this login.
        logoutUserFromFacebook()
        return object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                // A successful Facebook login only yields an access token; the app's own login
                // goes on through getCodeIfPossible and then onCodeGet.
                getCodeIfPossible(result)
            }
            override fun onCancel() {
                Log.e(TAG, "onCancel: Facebook login canceled")
            }
            override fun onError(error: FacebookException) {
                Log.e(TAG, "onError: Facebook Login Error : ${error?.message}")
                Log.e(TAG, "onError: ${error?.run {
                    this.printStackTrace()
                }}")
            }
        }
    }
    private fun logoutUserFromFacebook(){
        LoginManager.getInstance().logOut()
    }
     /**
      * The combined check needs a non-null result, presenter and access token. The non-null
      * assertions in the block lean on that check, and only the token string is passed to getCode.
      */
     private fun getCodeIfPossible(result: LoginResult?) {
         (
             (result.isNotNull() &&
            facebookPresenter.isNotNull() &&
            result?.accessToken.isNotNull())
        ) then {
             facebookPresenter.getCode(result!!.accessToken!!.token)
         }
    }
    override fun onCodeGet(code: String) {
        // This is the second Facebook step: the code obtained from the access token is exchanged
        // for a login by the same presenter.
        facebookPresenter.loginWithLoginFacebookToken(code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is forwarded before super. Without it the Facebook SDK never delivers the
        // login outcome to the FacebookCallback.
        fbCallBackManager.onActivityResult(requestCode , resultCode , data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    //call authPresenter for login
    private fun onLoginButtonClick(username: String, password: String) {
        authPresenter.login(username, password)
    }

    //get extra of intent if exist;
    private fun getIntentExtra() {
        val inputExtras = intent.extras
        if (inputExtras != null) {
            // A missing key leaves extra null, the same as having no extras at all.
            extra = inputExtras["userIsNotLoged"]
        }
    }

    //on login success open requested activity from "getIntentExtra"
    override fun onAuthenticationSuccessful() {
        IsLoginFailed = false
        // A null extra opens MainActivity and "FromAskUniversityActivity" opens
        // AskUniversityActivity. Any other value opens nothing, so the user stays on this screen
        // after logging in.
        if (extra.isNull()) {
            openNewTaskFrom(MainActivity::class.java)
        } else if (extra == "FromAskUniversityActivity") {
            openNewTaskFrom(AskUniversityActivity::class.java)
        }
    }

    //Open Activity as new Task  and close current one
    private fun openNewTaskFrom(activityClassToOpen: Class<out AppCompatActivity>) {
        val intent = Intent(this, activityClassToOpen)
        // NEW_TASK together with CLEAR_TOP starts the target as a new task root and removes any
        // existing copy of it above in the stack, so Back does not return to sign-in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or 
                Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // finish only marks this activity for closing, so the startActivity call after it still
        // runs from a live context.
        finish()
        startActivity(intent)
    }

    override fun onAuthenticationFail() {
        // Both fields are marked because the failure does not say which one was wrong. Focusing a
        // field clears only that field's error.
        signInEmailInputLay.error = resources.getString(R.string.UserNameError)
        signInPasswordInputLay.error = resources.getString(R.string.UserPassError)
    }

    override fun showWaitingDialog() {
        progressBar.show()
    }

    override fun dismissWaitingDialog() {
        progressBar.hide()
    }

    /**
     * Neither returnCode nor message is shown. Every call puts the same server-not-responding text
     * on both fields.
     */
    override fun showErrorMessage(returnCode: Int, message: String) {
        signInEmailInputLay.error = resources.getString(R.string.error_server_not_responding)
        signInPasswordInputLay.error = resources.getString(R.string.error_server_not_responding)
    }
}
