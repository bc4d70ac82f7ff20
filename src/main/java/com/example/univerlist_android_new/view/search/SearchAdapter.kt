/*
 * Shows university search results as cards, each with a thumbnail, name, score and province. Rows
 * come from universityList, which setSearchResult and setList replace, addAll extends and ClearAll
 * empties. Each of these ends with notifyDataSetChanged, so the whole list redraws. Tapping a card
 * hands its UniversityShort to mOnClickListener. That field is lateinit, so setOnClickListener
 * must run before the first tap.
 */
package com.example.univerlist_android_new.view.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.university.UniversityShort

class SearchAdapter() : RecyclerView.Adapter<SearchAdapter.ViewHolder>() {
    lateinit var mOnClickListener: OnClickListener
    var universityList: MutableList<UniversityShort> = mutableListOf()

    fun setOnClickListener(onClickListener: OnClickListener) {
        mOnClickListener = onClickListener
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = itemView.findViewById(R.id.image_uni_list)
        val name: TextView = itemView.findViewById(R.id.uni_name_list)
        val point: TextView = itemView.findViewById(R.id.ul_score_list)
        val province: TextView = itemView.findViewById(R.id.province_uni_list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.card_university_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = universityList[position]
        val thumbnail = universityList[position].thumbnail

        holder.image.loadImageFromUrl(thumbnail)
        holder.name.text = item.name

        val score = universityList[position].ulScore
        // The "%.01f" pattern rounds to one decimal in the default locale, so 7.26 becomes "7.3".
        // The string is built even when the score is null, but it is only shown after the checks
        // below.
        val formattedScore = java.lang.String.format("%.01f", score);
        if (universityList[position].ulScore != null) {
            // Only scores above 5.0 are shown; a score of exactly 5.0 hides the view just as null
            // does. Setting GONE in both branches also clears a score left on a recycled card.
            if (score!! > 5.0) {
              holder.point.text = formattedScore
              holder.point.visibility = View.VISIBLE
            } else {

                holder.point.visibility = View.GONE
            }
        } else {
            holder.point.visibility = View.GONE
        }
        holder.province.text = item.province

        // Each bind sets a new listener that captures this row's item, so a recycled card never
        // reports the item it showed before.
        holder.itemView.setOnClickListener {
            mOnClickListener.onClick(item)
        }
    }

    interface OnClickListener {
        fun onClick(value: UniversityShort)
    }

    override fun getItemCount(): Int {
        return universityList.size
    }
    fun setSearchResult(list: MutableList<UniversityShort>) {
        universityList.clear()
        universityList.addAll(list)
        notifyDataSetChanged()
    }
    fun setList(list: List<UniversityShort>) {
        universityList.clear()
        universityList.addAll(list)
        notifyDataSetChanged()
    }
    fun addAll(list: List<UniversityShort>) {
        // Appends after the current rows without clearing them, unlike setList and
        // setSearchResult.
        universityList.addAll(list)
        notifyDataSetChanged()
    }
    fun ClearAll(){
        universityList.clear()
        notifyDataSetChanged()
    }
}
