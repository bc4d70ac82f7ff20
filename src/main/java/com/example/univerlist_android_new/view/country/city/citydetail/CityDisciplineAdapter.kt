/*
 * Shows DisciplineDetail items as card_discipline cards in a RecyclerView, capped at four rows,
 * and reports the tapped card's item to a listener. setList replaces the contents and redraws
 * every row. The listener must be set before any card is tapped, because clicks dereference it
 * with !!.
 */
package com.example.univerlist_android_new.view.country.city.citydetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.discipline.DisciplineDetail

class CityDisciplineAdapter : RecyclerView.Adapter<CityDisciplineAdapter.ViewHolder>() {
    private var onDisciplineClickListener: OnDisciplineClickListener? = null
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val disciplineName: TextView = view.findViewById(R.id.discipline_name)
        val disciplineCard: CardView = view.findViewById(R.id.discipline_card)

    }

    interface OnDisciplineClickListener {
        fun onClick(discipline: DisciplineDetail)
    }

    fun setOnDisciplineClickListener(onDisciplineClickListener: OnDisciplineClickListener) {
        this.onDisciplineClickListener = onDisciplineClickListener
    }

    /**
     * The adapter owns this list. setList copies items into it rather than keeping the caller's
     * list, so later changes to that list do not show up here.
     */
    var disciplineList: MutableList<DisciplineDetail> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val item = layoutInflater.inflate(R.layout.card_discipline, parent, false)
        return ViewHolder(item)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = disciplineList[position]
        holder.disciplineName.text = item.name


        // Each bind installs a new listener that captures that position's item, so a recycled
        // holder reports the item it was last bound to.
        holder.disciplineCard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onDisciplineClickListener!!.onClick(item)
            }
        })
    }

    /**
     * Shows at most four rows: 7 items give 4 rows, 3 give 3 and an empty list gives 0.
     */
    override fun getItemCount(): Int {
        return if (disciplineList != null) {
            if (disciplineList.size > 4) 4 else disciplineList.size
        } else 0
    }

    /**
     * Copies the given items and then refreshes all rows, since the change is not tracked per
     * item.
     */
    fun setList(list: List<DisciplineDetail>) {
        disciplineList.clear()
        disciplineList.addAll(list)
        notifyDataSetChanged()
    }
}
