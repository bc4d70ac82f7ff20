/*
 * Shows up to four discipline names as cards and forwards a tapped card's discipline to a listener
 * the owner registers. setList swaps the contents of the backing list in place and rebinds every
 * row. The listener is used with !! on tap, so it must be set before any card is clicked.
 */
package com.example.univerlist_android_new.view.country

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.discipline.DisciplineDetail

class CountryDisciplineAdapter : RecyclerView.Adapter<CountryDisciplineAdapter.ViewHolder>() {

    /**
     * Starts as an ArrayList so that setList can cast it to MutableList and edit it, so any list
     * assigned here must also be mutable.
     */
    var disciplineList: List<DisciplineDetail> = ArrayList()

    private var onDisciplineClickListener: OnDisciplineClickListener ?= null

    fun setOnDisciplineClickListener(onDisciplineClickListener: OnDisciplineClickListener){
        this.onDisciplineClickListener = onDisciplineClickListener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val disciplineName = view.findViewById<TextView>(R.id.discipline_name)
        val disciplineCard = view.findViewById<CardView>(R.id.discipline_card)
    }

    interface OnDisciplineClickListener{

        fun onClick(discipline: DisciplineDetail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val item = LayoutInflater.from(parent.context)
                .inflate(R.layout.card_discipline, parent, false)
        return ViewHolder(item)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = disciplineList[position]
        holder.disciplineName.text = item.name
        // The lambda captures this row's item, and a recycled holder gets a fresh listener when it
        // is bound again.
        holder.disciplineCard.setOnClickListener {
            onDisciplineClickListener!!.onClick(item)
        }
    }

    /**
     * Caps the row count, so 7 disciplines show 4 and 3 show 3; extra items stay in the list but
     * are never bound.
     */
    override fun getItemCount(): Int {

        return disciplineList.let {
            if (it.size>4){
                return 4
            }
            return it.size
        }
    }

    /**
     * Clears and refills the same list instance, then refreshes every row, since no per-item
     * change is reported.
     */
    fun setList(list: List<DisciplineDetail>){

        (disciplineList as MutableList).clear()
        (disciplineList as MutableList).addAll(list)
        notifyDataSetChanged()
    }

}
