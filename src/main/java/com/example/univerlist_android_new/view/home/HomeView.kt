/*
 * Declares the callbacks through which a home screen is handed its content, one method per kind of
 * list, from universities and countries to blogs, mentors and banners. It builds on BaseView.
 */
package com.example.univerlist_android_new.view.home

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.department.Departments
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.mentor.Mentor
import com.example.univerlist_android_new.model.model.Banner
import com.example.univerlist_android_new.model.university.University

interface HomeView : BaseView {
    fun onPopularUniversityListGet(list: List<University>)
    fun onPopularCountryListGet(list: List<Country>)
    fun onDepartmentGet(list: List<Departments>)
    /**
     * UK and USA universities come through separate callbacks, though both carry University lists.
     */
    fun onUKUnisGet(list: List<University>)
    fun onUSAUnisGet(list: List<University>)
    fun onPopularBlogsListGet(list: List<Blog>)
    fun onMentorsGet(list: List<Mentor>)
    fun onDisciplineGet(list: List<Discipline>)
    fun onBannerGet(callBackData: List<Banner>)
}
