/*
 * Shows the settings screen and switches between a signed-in profile block and a sign-in prompt,
 * based on the stored user state. onCreateView calls initviews, then controlUserAuthentication,
 * then onClick, in that order, because the last two use the lateinit views that initviews assigns.
 * onResume repeats the sign-in check so the screen catches up with a sign-in or sign-out made in
 * another activity. Logout clears both the stored token and Constants.TOKEN, then restarts the app
 * at SplashActivity.
 */
package com.example.univerlist_android_new.view.settings

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent

import com.example.univerlist_android_new.BaseFragment
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.PreferenceHelper
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.SplashActivity
import com.example.univerlist_android_new.gone
import com.example.univerlist_android_new.helpers.TypeWriter
import com.example.univerlist_android_new.loadProfileImageFromUrl
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.view.login.SignInActivity
import com.example.univerlist_android_new.view.profile.ProfileActivity
import com.example.univerlist_android_new.view.settings.contact.ContactActivity
import com.google.android.material.appbar.AppBarLayout

class SettingsFragment : BaseFragment() {
    companion object {
        fun newInstance() : SettingsFragment = SettingsFragment()
    }

    private lateinit var toolbar: Toolbar
    private lateinit var appBar: AppBarLayout
    private lateinit var toolbarTypeWriter: TypeWriter
    private lateinit var toolbarSearch: EditText
    private lateinit var toolbarHomeSearch: LinearLayout
    private lateinit var toolbarBackground: ImageView
    private lateinit var customTabsBuilder: CustomTabsIntent.Builder
    /**
     * Built once in initviews and reused each time the privacy row is tapped.
     */
    private lateinit var customTabsIntent: CustomTabsIntent

    private lateinit var logout: RelativeLayout
    private lateinit var login: RelativeLayout
    private lateinit var contacts: RelativeLayout
    private lateinit var languages: RelativeLayout
    private lateinit var privacy: RelativeLayout
    private lateinit var about: LinearLayout
    private lateinit var other: LinearLayout
    private lateinit var layoutInfo: RelativeLayout
    private lateinit var layoutMain: RelativeLayout
    private lateinit var profileName: TextView
    private lateinit var profileEmail: TextView
    private lateinit var profileImage: de.hdodenhof.circleimageview.CircleImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View {
        val v = inflater.inflate(R.layout.fragment_settings, container, false)

        // Must run first: the next two calls read lateinit views, and reading one before it is
        // assigned throws.
        initviews(v)
        controlUserAuthentication()
        onClick()

        return v
    }

    fun initviews(v: View){
        customTabsBuilder = CustomTabsIntent.Builder()
        customTabsIntent = customTabsBuilder.build()

        languages = v.findViewById(R.id.layout_profile_languages)
        contacts = v.findViewById(R.id.layout_profile_contact)
        privacy = v.findViewById(R.id.layout_profile_privacy)

        login = v.findViewById(R.id.item_profile_login_bottom)
        logout = v.findViewById(R.id.item_profile_logout_bottom)

        layoutInfo = v.findViewById(R.id.profile_before_login)
        layoutMain = v.findViewById(R.id.logged_relative)
        profileImage = v.findViewById(R.id.profile_image)
        profileName = v.findViewById(R.id.profile_username)
        profileEmail = v.findViewById(R.id.profile_email)
    }

    private fun controlUserAuthentication(){
        // userPreferences comes from BaseFragment; this flag alone decides which set of views is
        // visible.
        val userAuthenticated = userPreferences.isUserAuthenticated()

        if (userAuthenticated){
            // Relies on getUser() being non-null whenever the user is authenticated; a null here
            // throws before any visibility changes.
            profileImage.loadProfileImageFromUrl(userPreferences.getUser()!!.profilePhoto)
            profileName.text = userPreferences.getUser()!!.userFullName
            profileEmail.text = userPreferences.getUser()!!.email

            // Each branch sets all four views, so calling this again from onResume always leaves
            // one consistent state.
            login.gone()
            layoutInfo.gone()
            layoutMain.show()
            logout.show()
        } else if (!userAuthenticated) {
            login.show()
            layoutInfo.show()
            layoutMain.gone()
            logout.gone()
        }
    }

    private fun onClick() {
        // The prompt block and the login row both open SignInActivity, while the signed-in block
        // opens ProfileActivity; visibility decides which of these can be tapped.
        onClickOpen(SignInActivity::class.java, layoutInfo)

        privacy.setOnClickListener {
            // Opens the privacy page in a Custom Tab with the host activity as context; this
            // throws if the fragment is detached when tapped.
            customTabsIntent.launchUrl(activity!!, Uri.parse("https://campus-guide.example/privacy-statement/"))
        }

        onClickOpen(ContactActivity::class.java, contacts)
        onClickOpen(LanguageActivity::class.java, languages)

        onClickOpen(ProfileActivity::class.java, layoutMain)

        onClickOpen(SignInActivity::class.java, login)

        setLogoutOnClickListener()
    }

    /**
     * Shared helper for rows that only launch an activity; openThis must be an AppCompatActivity
     * subclass.
     */
    private fun onClickOpen(openThis: Class<out AppCompatActivity>, clickableView: View){
        clickableView.setOnClickListener {
            // If the fragment is not attached at tap time, nothing starts; inside apply, this is
            // the activity used as the Intent context.
            activity?.apply {
                startActivity(Intent(this, openThis))
            }
        }
    }

    private fun setLogoutOnClickListener(){
        // The preferences file is resolved once, when the listener is set up during onCreateView,
        // while the fragment still has a context.
        val prefs = PreferenceHelper.customPrefs(context?.applicationContext!!, "UNIVERLIST_APPLICATON_SHAREDPREFERENCES")

        logout.setOnClickListener {
            showWarningDialog(prefs)
        }
    }

    private fun showWarningDialog(prefs: SharedPreferences){
        // With no context, no dialog is built or shown; run returns the AlertDialog from create(),
        // and show() displays it.
        context?.let { AlertDialog.Builder(it) }?.run {
            setTitle(R.string.logout_warning_title)
            setMessage(R.string.logout_warning_message)
            setPositiveButton(R.string.logout_confirm) { dialog, _ ->
                PreferenceHelper.set(prefs, Constants.SharedPreferences.TOKEN, null)
                // Clearing the in-memory copy as well keeps the current process from reusing the
                // token the preference no longer holds.
                Constants.TOKEN = null

                val intent = Intent(activity!!, SplashActivity::class.java);
                // NEW_TASK with CLEAR_TOP, together with finishing the host activity, keeps back
                // navigation from returning to the signed-in screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity!!.finish()
                startActivity(intent)

                dialog.dismiss()
            }
            setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            create()
        }?.show()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes visibility after returning from SignInActivity or ProfileActivity, where the
        // sign-in state may have changed.
        controlUserAuthentication()
    }
}
