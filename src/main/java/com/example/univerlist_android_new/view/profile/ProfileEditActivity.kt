/*
 * Shows the signed-in user's stored profile in editable fields and sends changes through
 * ProfileEditPresenter. onCreate fills the fields from UserPreferences and sets up a gender
 * spinner whose listener keeps a one-letter code in editedGender. initViews binds the views and,
 * for an authenticated user only, adds the save handler. That handler sends the request with or
 * without email, depending on whether the email text still matches the stored one. The presenter
 * answers through onProfileEditSucceed, which merges the returned fields into the stored user and
 * swaps the buttons, or through onProfileEditFailed.
 */
package com.example.univerlist_android_new.view.profile

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner

import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.PreferenceHelper
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.UserPreferences
import com.example.univerlist_android_new.hide
import com.example.univerlist_android_new.loadProfileImageFromUrl
import com.example.univerlist_android_new.model.authentication.ProfileEdit
import com.example.univerlist_android_new.model.authentication.ProfileEditWithoutEmail
import com.example.univerlist_android_new.model.authentication.User
import com.example.univerlist_android_new.show
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

class ProfileEditActivity : BaseActivity(), ProfileEditView {
    private lateinit var presenter: ProfileEditPresenter
    private lateinit var saveButton : Button
    private lateinit var savedButton : Button
    private lateinit var userProfilePhoto : CircleImageView
    private lateinit var firstNameEditText : EditText
    private lateinit var lastNameEditText : EditText
    private lateinit var emailEditText: EditText
    private lateinit var phoneEditText : EditText
    private lateinit var genderSpinner : Spinner
    /**
     * Set in onCreate from the stored values, then replaced by the form contents when a save sends
     * a changed email.
     */
    private lateinit var editedProfile : ProfileEdit
    private lateinit var editedProfileWithoutEmail : ProfileEditWithoutEmail

    /**
     * Holds only the one-letter code the spinner listener last produced; it has no value until the
     * listener has run once.
     */
    private lateinit var editedGender : String
    /**
     * The stored user's pk, sent with every edit request.
     */
    private var user_id : Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_edit)
        val context: Context = this
        presenter = ProfileEditPresenter(this, context)
        // initViews must run after the presenter exists, because it sets
        // presenter.userPreferences. It must also run before the next line, because it is what
        // assigns userPreferences.
        initViews()

        val userPreferences = userPreferences!!.getUser()!!

        userProfilePhoto.loadProfileImageFromUrl(userPreferences.profilePhoto)
        firstNameEditText.setText(userPreferences.firstName)
        lastNameEditText.setText(userPreferences.lastName)
        emailEditText.setText(userPreferences.email)
        phoneEditText.setText(userPreferences.phone)
        // The pk is copied into user_id because the save handler sends user_id, not the stored
        // user.
        user_id = userPreferences.pk
        println("GENDEEER" + userPreferences.gender )

        editedProfile = ProfileEdit(userPreferences.firstName, userPreferences.lastName, userPreferences.email, userPreferences.phone.orEmpty(), userPreferences.gender)

        val spinnerAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, this.resources.getStringArray(R.array.list_gender))
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        genderSpinner.adapter = spinnerAdapter
        // The stored one-letter value (B / E / K) picks the spinner label at the same position.
        val genderPosition = listOf("B", "E", "K").indexOf(userPreferences.gender)
        genderSpinner.setSelection(genderPosition)
        genderSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The label text is only a starting point: each branch below cuts it to its first
                // letter and maps it by position.
                editedGender = adapterView?.getItemAtPosition(position).toString()
                // the first letter of the Turkish label, whichever language shows
                when (position) {
                    0 -> {
                        // For example, a label starting with "N" gives "N" and then "B", while a
                        // label that already starts with "B" is left unchanged.
                        editedGender = editedGender.substring(0, 1).replaceFirst("N", "B")
                    }
                    1 -> {
                        editedGender = editedGender.substring(0, 1).replaceFirst("M", "E")
                    }
                    2 -> {
                        editedGender = editedGender.substring(0, 1).replaceFirst("F", "K")
                    }
                }
            }
            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }
    }

    fun initViews() {
        saveButton = findViewById(R.id.profile_button)
        savedButton = findViewById(R.id.profile_button_saved)
        userProfilePhoto = findViewById(R.id.profile_photo_edit)
        firstNameEditText = findViewById(R.id.profile_name)
        lastNameEditText = findViewById(R.id.profile_surname)
        emailEditText = findViewById(R.id.profile_email)
        phoneEditText = findViewById(R.id.profile_phone)
        genderSpinner = findViewById(R.id.spinner_gender)

        // userPreferences is assigned here, not in onCreate, so every later read of it depends on
        // this call.
        userPreferences = UserPreferences(this)
        presenter.userPreferences = userPreferences
        // This stored user is read once, when the views are bound, and the email check in the save
        // handler compares against this copy.
        val userPreferences2 = userPreferences!!.getUser()!!
        if (userPreferences!!.isUserAuthenticated()) {
            saveButton.setOnClickListener {
                // The email is compared after trimming, so extra spaces around an unchanged
                // address still select the request without email.
                if (emailEditText.text.trim().toString() == userPreferences2.email) {
                    // The gender sent is the one-letter value the spinner listener set. This
                    // needs the listener to have run before the button is pressed.
                    editedProfileWithoutEmail = ProfileEditWithoutEmail(firstNameEditText.text.trim().toString(), lastNameEditText.text.trim().toString(), phoneEditText.text.trim().toString(), editedGender.substring(0, 1))
                    presenter.editProfileWithoutEmail(editedProfileWithoutEmail, user_id)
                } else {
                    // Every field is trimmed before sending, and the gender goes through the same
                    // one-letter cut as in the request without email.
                    editedProfile = ProfileEdit(firstNameEditText.text.trim().toString(), lastNameEditText.text.trim().toString(), emailEditText.text.trim().toString(), phoneEditText.text.trim().toString(), editedGender.substring(0, 1))
                    presenter.editProfile(editedProfile, user_id)
                }
            }
        }
    }

    /**
     * First name, last name, email, phone and gender are merged into the stored user. Photo and
     * the other fields keep their stored values before the user is written back as JSON under
     * the USER key.
     */
    override fun onProfileEditSucceed(user : User) {
        // The stored user is read and written under this preferences name and the USER key, so
        // both must match wherever the user is read back.
        val sharedPreferences = PreferenceHelper.customPrefs(this, "UNIVERLIST_APPLICATON_SHAREDPREFERENCES")
        // If no stored user is found, the safe calls skip every assignment.
        val userInJSON = userPreferences!!.getUser()
        userInJSON?.firstName = user.firstName
        userInJSON?.lastName = user.lastName
        userInJSON?.email = user.email
        userInJSON?.phone = user.phone
        userInJSON?.gender = user.gender
        val gson = Gson()
        val userObject = gson.toJson(userInJSON)
        PreferenceHelper.set(sharedPreferences, Constants.SharedPreferences.USER, userObject)
        // Hiding the save button after success means another save needs the activity to be opened
        // again.
        saveButton.hide()
        savedButton.show()
    }

    override fun onProfileEditFailed() {
        // A failure only prints to standard output. The save button stays shown and the stored
        // user is not changed.
        println("FAIIIILLL")
    }
}
