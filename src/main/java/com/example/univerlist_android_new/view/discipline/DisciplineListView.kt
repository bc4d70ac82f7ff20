/*
 * Callbacks through which the presenter delivers the discipline grid, the university row and the
 * blog row to the screen, in addition to BaseView's.
 */
package com.example.univerlist_android_new.view.discipline

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.University

interface DisciplineListView:BaseView {
        fun onDisciplineDetailGet(list :List<Discipline>)
        fun onPopularUniversityListGet(list: List<University>)
        fun onPopularBlogsListGet(list: List<Blog>)

}
