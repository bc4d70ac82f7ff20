/*
 * Binds a list of University items into rows inflated from card_university_list, showing
 * thumbnail, name and province name with the score view hidden. setList copies the given list into
 * the held list and redraws everything. Each bound row forwards a tap on the whole card, with its
 * University, to the registered OnDisciplineClickListener, if one is set.
 */
package com.example.univerlist_android_new.view.discipline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.university.University

class UniversityDisciplineAdapter : RecyclerView.Adapter<UniversityDisciplineAdapter.ViewHolder>() {
    /**
     * setList clears and refills this same list object, so any reference to universityList held
     * elsewhere sees the new rows.
     */
    var universityList = mutableListOf<University>()
    private var onDisciplineClickListener: OnDisciplineClickListener? = null

    fun setOnDisciplineClickListener(onDisciplineClickListener: OnDisciplineClickListener) {
        this.onDisciplineClickListener = onDisciplineClickListener
    }

    override fun getItemCount() = universityList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = universityList[position]
        holder.image.loadImageFromUrl(item.thumbnail)
        holder.name.text = item.name
        // A null province sets the city text to null, so a recycled row shows no stale city.
        holder.city.text = item.province?.name
        // The score field of the shared card layout is hidden on every bind here.
        holder.point.visibility = View.GONE
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The listener is read at tap time, so one registered after binding still gets
                // clicks; with none set the tap does nothing.
                onDisciplineClickListener?.onClick(item)
            }

        })

    }

    interface OnDisciplineClickListener {
        fun onClick(university: University)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.card_university_list, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image_uni_list)
        val name: TextView = itemView.findViewById(R.id.uni_name_list)
        val point: TextView = itemView.findViewById(R.id.ul_score_list)
        val city: TextView = itemView.findViewById(R.id.province_uni_list)
    }


    fun setList(list: List<University>) {
        universityList.clear()
        universityList.addAll(list)
        // Every row is redrawn, since no per-item change is worked out.
        notifyDataSetChanged()
    }

}
