/*
 * Binds each Language to an item row and applies the language the user taps. On every bind, the
 * row's locale is compared with the activity's current configuration to show or hide the check
 * mark. A tap passes the new Locale to BaseActivity, saves the code in UserPreferences and
 * recreates LanguageActivity, so the rows rebind under the new configuration.
 */
package com.example.univerlist_android_new.view.settings

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.helpers.UserPreferences
import com.example.univerlist_android_new.hide
import com.example.univerlist_android_new.show
import java.util.Locale

class LanguagesAdapter(val baseContext: BaseActivity, val list : List<Language>) : RecyclerView.Adapter<LanguagesAdapter.Holder>(){

    private var userPreferences = UserPreferences(baseContext)
    private val TAG = "LanguagesAdapter"

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var language_name: TextView= itemView.findViewById(R.id.language_name)
        var language_checked: ImageView= itemView.findViewById(R.id.language_checked)
        var languageContainer: LinearLayout= itemView.findViewById(R.id.language_container)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        var itemView=LayoutInflater.from(parent.context).inflate(R.layout.item_languages,parent,false)
        return Holder(itemView)
    }

    override fun getItemCount():Int{
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.language_name.text = list[position].lan_name

        // This is a substring test, not equality: a configuration locale of "tr_TR" checks the row
        // whose lan_locale is "tr". The mark is set in both branches because holders are recycled.
        var userLangPref = baseContext.resources.configuration.locale.toString()
        if(userLangPref.contains(list[position].lan_locale)){
            holder.language_checked.show()
        } else {
            holder.language_checked.hide()
        }

        holder.languageContainer.setOnClickListener(){
            baseContext.updateLocale(Locale(list[position].lan_locale))
            userPreferences.setUserLanguageSelection(list[position].lan_locale)
            // Finishing and restarting is what makes the list show the change, because the adapter
            // never calls notifyDataSetChanged.
            baseContext.finish()
            baseContext.startActivity(Intent(baseContext, LanguageActivity::class.java))
        }
    }
}
