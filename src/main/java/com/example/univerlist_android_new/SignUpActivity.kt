/*
 * Runs the sign-up screen: it gathers an email, two passwords, a phone number and a consent
 * switch, checks them on the device, and passes a RegistrationRequest to RegistrationPresenter.
 * The presenter reports back through the RegistrationView callbacks that this activity implements.
 * onCreate must bind the views in initViews before the span, click and focus setup runs, because
 * each of those reads the lateinit view fields. On success the screen sends two analytics events
 * through sendCountlyEvent and replaces itself with SignInActivity. The Countly calls in onCreate,
 * onStart, onStop and onConfigurationChanged pass the activity lifecycle on to that SDK.
 */
package com.example.univerlist_android_new

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent

import com.example.univerlist_android_new.model.register.Errors
import com.example.univerlist_android_new.model.register.RegistrationRequest
import com.example.univerlist_android_new.view.login.RegistrationPresenter
import com.example.univerlist_android_new.view.login.RegistrationView
import com.example.univerlist_android_new.view.login.SignInActivity
import com.google.android.material.textfield.TextInputLayout

import java.util.HashMap
import java.util.Locale

import ly.count.android.sdk.Countly

class SignUpActivity : BaseActivity(), RegistrationView {
    private lateinit var registerEmail : TextInputLayout
    private lateinit var password1 : TextInputLayout
    private lateinit var password2 : TextInputLayout
    private lateinit var phone : TextInputLayout
    private lateinit var switchGdpr : Switch
    private lateinit var privacyText : TextView
    /**
     * Built once in initViews and reused by every tap on the privacy link, so the builder is not
     * needed after that.
     */
    private lateinit var customTabsBuilder : CustomTabsIntent.Builder
    private lateinit var customTabsIntent : CustomTabsIntent
    private lateinit var signUpButton : Button
    private lateinit var progressBar : ProgressBar
    private val TAG = "SignUpActivity"
    private lateinit var registrationPresenter: RegistrationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        // The presenter is created before the views are bound, so it must not touch this
        // activity's views while it is being constructed.
        registrationPresenter = RegistrationPresenter(this,this)
        Countly.onCreate(this)
        // This must come first: spanPrivacyText, setClickListeners and hideForAll all read
        // lateinit fields, which throw UninitializedPropertyAccessException if they have not been
        // assigned.
        initViews()
        spanPrivacyText()
        setClickListeners()
        hideForAll()
        if(switchGdpr.isChecked){
            println("CHECKTED")
        }
    }

    private fun setClickListeners(){
        setSignUpButtonCLick()
    }

    private fun setSignUpButtonCLick(){
        signUpButton.setOnClickListener {
            val dialogBuilder = AlertDialog.Builder(this)

            // The email and both passwords are compared with "" as typed, so input made only of
            // spaces passes this check; the phone field is optional.
            if(registerEmail.editText!!.text.toString().equals("") || password1.editText!!.text.toString().equals("") || password2.editText!!.text.toString().equals("")){
                dialogBuilder.setTitle(getResources().getString(R.string.emptyFields))
                dialogBuilder.setMessage(getResources().getString(R.string.FsCannotBeEmpty))
                dialogBuilder.setPositiveButton(getResources().getString(R.string.okButton),DialogInterface.OnClickListener {
                    dialog,which ->

                })
                dialogBuilder.create().show()
            }else{
                // Both checks run before the test rather than inside a short-circuiting condition,
                // so each field shows its own message. For example, a 5-character first password
                // and a 200-character second one are both flagged.
                val error1Exists = checkLengthAndGiveError(password1)
                val error2Exists = checkLengthAndGiveError(password2)

                if(error1Exists|| error2Exists){
                    // length errors are already shown on the fields
                }else{
                    // Equality is checked only after both lengths are valid, and a mismatch is
                    // shown on the second field only.
                    if(password1.editText!!.text.toString() != password2.editText!!.text.toString()){
                        password2.setError(getResources().getString(R.string.NotSamePass))
                    }else{
                        var registrationRequest = RegistrationRequest()
                        // Both branches build the same request and differ only in the gdpr flag
                        // taken from the switch. The passwords go as checked above, untrimmed,
                        // as sign-in sends them.
                        if(switchGdpr.isChecked){
                            println("İFİÇİ")
                            // The email and phone are trimmed before sending, and the passwords
                            // are sent exactly as the user typed them.
                            registrationRequest.email = registerEmail.editText!!.text.toString().trim()
                            registrationRequest.password1 = password1.editText!!.text.toString()
                            registrationRequest.password2 = password2.editText!!.text.toString()
                            registrationRequest.phone = phone.editText!!.text.toString().trim()
                            registrationRequest.isGdpr = true

                        }else{
                            println("ELSEİÇİ")
                            registrationRequest.email = registerEmail.editText!!.text.toString().trim()
                            registrationRequest.password1 = password1.editText!!.text.toString()
                            registrationRequest.password2 = password2.editText!!.text.toString()
                            registrationRequest.phone = phone.editText!!.text.toString().trim()
                            registrationRequest.isGdpr = false
                        }
                        this.onRegisterButtonClick(registrationRequest)
                    }
                }
            }
        }
    }

    private fun spanPrivacyText(){
        val agreementString = resources.getString(R.string.agreement_text)
        val spannable = SpannableString(agreementString)
            // A tap on the spanned range opens the privacy statement in a Custom Tab, using the
            // intent built in initViews.
            val clickableSpan = object: ClickableSpan() {
                override fun onClick(widget: View) {
                    customTabsIntent.launchUrl(this@SignUpActivity, Uri.parse("https://portal.example/privacy-statement/"))
                }
            }
        val current = Locale.getDefault()
        // Only the language code is compared, so any Turkish region, for example tr-TR, takes the
        // first branch.
        val isTurkish = Locale(current.language).language.equals("tr")
        if(isTurkish){
            // These are fixed character offsets into agreement_text, with the end offset
            // exclusive, so they must match the wording of each translation. An offset past the
            // string's length makes setSpan throw. In Turkish the underline covers only 30 to 46,
            // inside the bold and clickable range 16 to 49.
            spannable.setSpan(clickableSpan,16,49,0)
            spannable.setSpan(StyleSpan(Typeface.BOLD),16, 49, 0)
            spannable.setSpan(UnderlineSpan(),30, 46, 0)
        }else{
            spannable.setSpan(clickableSpan,46,71,0)
            spannable.setSpan(StyleSpan(Typeface.BOLD),46,71,0)
            spannable.setSpan(UnderlineSpan(),46,71,0)
        }
        privacyText.text = spannable
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan.
        privacyText.movementMethod = LinkMovementMethod.getInstance()

    }

    /**
     * Returns true and sets the matching message when the raw length is outside 8 to 128
     * inclusive; otherwise it clears the message and returns false. A length of 8 returns false
     * and a length of 129 returns true.
     */
    private fun checkLengthAndGiveError(tipl : TextInputLayout) : Boolean{
        var isError : Boolean
        if(tipl.editText!!.text.length > 128){
            tipl.setError(getResources().getString(R.string.toolongPass))
            isError = true
        }
        else if(tipl.editText!!.text.length < 8){
            tipl.setError(getResources().getString(R.string.tooShortPass))
            isError = true
        }else{
            tipl.setError("")
            isError = false
        }
        return isError
    }

    private fun hideForAll(){
        // Each listener calls hideKeyboard only when its field loses focus and currentFocus is not
        // one of the other two input fields, so the keyboard stays open while the user moves
        // between email and passwords.
        registerEmail.editText!!.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(view: View, isFocused: Boolean) {
                if(isFocused || currentFocus == password1.editText!! || currentFocus == password2.editText!!) {

                }else{
                    view.hideKeyboard()
                }
            }
        })
        password1.editText!!.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(view: View, isFocused: Boolean) {
                if(isFocused){
                    // Clearing the message when the field gains focus removes an old length or
                    // mismatch message while the user edits.
                    password1.setError("")
                }
                if(isFocused || currentFocus == registerEmail.editText!! || currentFocus == password2.editText!!){

                }else{
                    view.hideKeyboard()
                }
            }

        })
        password2.editText!!.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(view: View, isFocused: Boolean) {
                if (isFocused){
                    password2.setError("")
                }
                if(isFocused || currentFocus == registerEmail.editText!! || currentFocus == password1.editText!!){

                }else{
                    view.hideKeyboard()
                }
            }

        })

    }

    /**
     * Every id must exist in activity_sign_up; otherwise findViewById returns null and assigning
     * that to these non-null fields throws.
     */
    private fun initViews(){
        customTabsBuilder = CustomTabsIntent.Builder()
        customTabsIntent = customTabsBuilder.build()
        registerEmail = findViewById(R.id.email_register)
        password1 = findViewById(R.id.password1)
        password2 = findViewById(R.id.password2)
        phone = findViewById(R.id.phone_register)
        switchGdpr = findViewById(R.id.switch_gdpr)
        privacyText = findViewById(R.id.privacy_text)
        signUpButton = findViewById(R.id.signUpButton)
        progressBar = findViewById(R.id.signUp_progress_bar)

    }

    fun onRegisterButtonClick(registrationRequest: RegistrationRequest) {
        registrationPresenter.registrateUser(registrationRequest)
    }

    /**
     * Called by the presenter when registration succeeds; it records the email, sends both events,
     * then closes this screen and opens sign-in.
     */
    override fun onRegistrationSuccessful() {
        println("succeeesss"+registerEmail.editText?.text.toString())
        var hashMap = HashMap<String,Any>()
        // The address is read from the field again and is not trimmed here, unlike the one sent in
        // the request.
        hashMap.put("email_address", registerEmail.editText?.text.toString())
        super.sendCountlyEvent("accountCreated", hashMap)
        super.sendCountlyEvent("accountLogged-In", null)
        val intent = Intent(this, SignInActivity::class.java)
        // finish only marks this activity to close, so the startActivity call that follows still
        // starts SignInActivity from this context.
        finish()
        startActivity(intent)
    }

    /**
     * Registration errors are only written to the log; nothing is shown to the user here.
     */
    override fun onError(errors: Errors) {
        Log.e(TAG, "onError: $errors")

    }

    override fun showWaitingDialog() {
        progressBar.show()
    }

    override fun dismissWaitingDialog() {
        progressBar.hide()
    }

    /**
     * The return code is ignored; only the message is logged.
     */
    override fun showErrorMessage(returnCode: Int, message: String) {
        Log.e(TAG, "showErrorMessage: message : $message")
    }

    override fun onStart() {
        super.onStart()

        // Paired with the onStop call below so the analytics SDK sees this activity start and
        // stop.
        Countly.sharedInstance().onStart(this);
    }

    override fun onStop(){
        super.onStop();

        Countly.sharedInstance().onStop();
    }

    override fun onConfigurationChanged(newConfig: Configuration){
        super.onConfigurationChanged(newConfig);
        Countly.sharedInstance().onConfigurationChanged(newConfig);
    }
}
