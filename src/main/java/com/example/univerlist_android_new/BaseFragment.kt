/*
 * Shared base for fragments that lets them reach the host activity and report analytics. onAttach
 * keeps the host as FragmentNavigation when it implements that interface, and screens call its
 * methods to open detail pages, search, sign-in and other flows. onCreate builds UserPreferences
 * from the application context, so the fragment must already be attached. The Countly and Firebase
 * event helpers swallow their exceptions, and Firebase is obtained on first use.
 */
package com.example.univerlist_android_new

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.department.Departments
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.University
import com.google.firebase.analytics.FirebaseAnalytics
import ly.count.android.sdk.Countly

open class BaseFragment() : Fragment() {
    /**
     * Set only in onAttach, and only when the host implements FragmentNavigation. Reading it
     * otherwise throws, because it is lateinit.
     */
    lateinit var mFragmentNavigation: FragmentNavigation
    lateinit var userPreferences: UserPreferences
    lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userPreferences = UserPreferences(context?.applicationContext!!)

    }

    fun refreshPage() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is FragmentNavigation) {

            mFragmentNavigation = context
        }
    }
    open fun sendCountlyEvent(eventName: String?, segmentation: HashMap<String, Any>?) {
        try {
            if (segmentation != null) {
                Countly.sharedInstance().events().recordEvent(eventName, segmentation, 1)
            } else {
                Countly.sharedInstance().events().recordEvent(eventName, 1)
            }
        } catch (e: Exception) {
            e.message?.let { Log.d("BaseFragment", it) }
        }
    }
    /**
     * Fetches the FirebaseAnalytics instance on the first call and reuses it afterwards. Failures,
     * such as having no attached context, are ignored silently.
     */
    open fun sendFirebaseAnalyticsEvent(eventName: String, params: Bundle) {
        try {
            if (!::firebaseAnalytics.isInitialized) { // Check if variable is not initialized
                firebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            }
            firebaseAnalytics.logEvent(eventName, params)
        } catch (e: Exception) {
        }
    }
    /**
     * Callbacks the host activity provides so that fragments can navigate without knowing the
     * activity class.
     */
    interface FragmentNavigation {
        fun pushFragment(fragment: BaseFragment)
        fun onUniversityClick(university: University)
        fun onDepartmentClick(departments: Departments)
        fun onDisciplineClick(discipline: Discipline)
        fun onCountryClick(country: Country)
        fun onBlogClick(blog: Blog)
        fun navigateToBlog()
        fun onClickSearch()
        fun startSignInActivity()
        fun onClickProfileEdit()
        fun startLanguageActivity()
        fun sendCountlyEvent(eventName: String?, segmentation: HashMap<String, Any>?)
    }


}
