/*
 * Shows the stored user's photo, name and email from UserPreferences, plus a horizontal strip of
 * favorite universities requested through ProfilePresenter. onCreate wires the views, fills in the
 * profile data, attaches ProfileUniversitydapter and then asks the presenter for favorites.
 * Results come back through onFavoriteListGet, which hands them to the adapter. Tapping a favorite
 * opens UniversityDetailActivity with that university's pk, and two buttons open the edit and
 * messages screens.
 */
package com.example.univerlist_android_new.view.profile

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.UserPreferences
import com.example.univerlist_android_new.loadProfileImageFromUrl
import com.example.univerlist_android_new.model.university.FavoriteProfile
import com.example.univerlist_android_new.openActivity
import com.example.univerlist_android_new.view.profile.Messages.MessagesActivity
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity

import de.hdodenhof.circleimageview.CircleImageView

class ProfileActivity : BaseActivity(), ProfileView {
    /**
     * Holds the primary key of the stored user, filled in by initViews.
     */
    private var user_id: Int = 0
    private lateinit var profileImage: CircleImageView
    private lateinit var profileName: TextView
    private lateinit var profileEmail: TextView
    private lateinit var recyclerFavorite: RecyclerView
    private lateinit var profileEditButton: Button
    private lateinit var profileMessagesButton: Button
    private val profileAdapter = ProfileUniversitydapter()
    private lateinit var profilePresenter: ProfilePresenter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must exist before getFavoriteList is called below and in onStart.
        profilePresenter = ProfilePresenter(this, this)
        setContentView(R.layout.activity_profile)
        initViews()
        // setData relies on userPreferences, which initViews assigns, so these two calls must stay
        // in this order.
        setData()
        initRecyclers()
        profilePresenter.getFavoriteList()
        setonCLickListeners()
    }

    private fun initViews() {
        profileImage = findViewById(R.id.profile_photo)
        profileName = findViewById(R.id.profile_full_name)
        profileEmail = findViewById(R.id.profile_user_mail)
        recyclerFavorite = findViewById(R.id.rv_university_profile)
        profileEditButton = findViewById(R.id.button_edit)
        profileMessagesButton = findViewById(R.id.button_messages)
        // Preferences must be set before userPreferences is read below.
        userPreferences = UserPreferences(applicationContext)
        // Both !! require a saved user. With none stored, opening this screen throws here, before
        // setData's null check is reached.
        user_id = userPreferences!!.getUser()!!.pk
        println("USERIDDD ${user_id}")
    }

    private fun initRecyclers() {
        initFavoritesRV()
    }

    private fun initFavoritesRV() {
        recyclerFavorite.layoutManager =
            LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        recyclerFavorite.adapter = profileAdapter
        profileAdapter.setOnUniversityClickListener(object : ProfileUniversitydapter.OnUniversityClickListener {
            override fun onClick(university: FavoriteProfile) {
                val intent = Intent(this@ProfileActivity, UniversityDetailActivity::class.java)
                // Only the nested university's pk is passed, under the Constants.UNIVERSITY_DETAIL
                // key, for the detail screen to read.
                intent.putExtra(Constants.UNIVERSITY_DETAIL, university.university.pk)
                startActivity(intent)
            }
        })

    }

    private fun setonCLickListeners() {
        setEditButtonClick()
        setMessagesButtonClick()
    }


    private fun setMessagesButtonClick() {
        profileMessagesButton.setOnClickListener {
            openActivity(MessagesActivity::class.java)
        }
    }

    private fun setEditButtonClick() {
        profileEditButton.setOnClickListener {
            openActivity(ProfileEditActivity::class.java)
        }
    }

    private fun setData() {
        // When no user is stored, the views keep their layout defaults.
        if (userPreferences!!.getUser() != null) {
            profileImage.loadProfileImageFromUrl(userPreferences!!.getUser()!!.profilePhoto)
            profileName.text = userPreferences!!.getUser()!!.userFullName
            profileEmail.text = userPreferences!!.getUser()!!.email

        }

    }


    override fun onStart() {
        super.onStart()
        // onStart follows onCreate, so on first launch favorites are requested twice. On every
        // later return to this screen, this call refreshes them.
        profilePresenter.getFavoriteList()
    }


    override fun onResume() {
        super.onResume()
        // Refilling the profile fields on each resume shows data saved to preferences while
        // another screen, such as ProfileEditActivity, was in front.
        setData()
    }

    override fun onFavoriteListGet(list: List<FavoriteProfile>) {
        // This is the presenter callback, and the received list goes straight to the favorites
        // adapter.
        profileAdapter.setList(list)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
