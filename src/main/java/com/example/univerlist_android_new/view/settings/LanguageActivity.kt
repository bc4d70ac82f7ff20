/*
 * Lists the app languages in a RecyclerView. onCreate binds the view, builds one Language for each
 * entry of two paired string arrays and hands the list to LanguagesAdapter, which restarts this
 * screen after a row is tapped.
 */
package com.example.univerlist_android_new.view.settings

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.R

class LanguageActivity : BaseActivity() {

    lateinit var rv:RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        initViews()

        // The two arrays are paired by index, so locales must have at least as many entries as
        // languagesStr or the loop throws.
        var languagesStr = resources.getStringArray(R.array.languagesArray)
        val locales = resources.getStringArray(R.array.locales)
        var languages = mutableListOf<Language>()

        for (item in languagesStr.indices) {
            val isCurrentLangStat = application.resources.configuration.locale.toString() == locales[item]
            languages.add(Language( 0 ,languagesStr[item], locales.get(item), isCurrentLangStat))
        }
        val rva = LanguagesAdapter(this , languages)

        rv.layoutManager = LinearLayoutManager(this)
        rv.setHasFixedSize(true)
        rv.adapter = rva
    }

    fun initViews(){
        rv = findViewById(R.id.languages_rv)
    }
}
