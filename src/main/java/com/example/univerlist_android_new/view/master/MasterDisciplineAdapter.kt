/*
 * Lists discipline cards with the same flow as the department list. setList copies Discipline
 * items into disciplineList and redraws, and getItemCount limits the rows to
 * Constants.HomePageDisciplineCount. onBindViewHolder sets the name on a card_discipline layout. A
 * tap on the card passes the bound Discipline to the listener from setOnDisciplineClickListener,
 * which must be set before the first tap.
 */
package com.example.univerlist_android_new.view.master

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.discipline.Discipline

class MasterDisciplineAdapter() : RecyclerView.Adapter<MasterDisciplineAdapter.ViewHolder>() {


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val disciplineName = view.findViewById<TextView>(R.id.discipline_name)
        val disciplineCard = view.findViewById<CardView>(R.id.discipline_card)
    }

    var disciplineList : MutableList<Discipline> = mutableListOf()


    interface OnDisciplineClickListener {
        fun onClick(discipline: Discipline)
    }


    private var onDisciplineClickListener : OnDisciplineClickListener? = null
    fun setOnDisciplineClickListener(onDisciplineClickListener: OnDisciplineClickListener){
        this.onDisciplineClickListener = onDisciplineClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_discipline, parent, false)
        return ViewHolder(
            view
        )
    }

    /**
     * RecyclerView only binds positions below getItemCount, so indexing disciplineList here stays
     * within the capped range.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = disciplineList[position]
        holder.disciplineName.text = item.name
        holder.disciplineCard.setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    onDisciplineClickListener!!.onClick(item)
                }
            }
        )
    }

    // Shows at most four disciplines
    override fun getItemCount(): Int {
        // The cap is read from Constants, so changing HomePageDisciplineCount changes how many
        // rows show; if the list is shorter than the cap, every item shows.
        if(disciplineList != null) {
            return if (disciplineList.size > Constants.HomePageDisciplineCount) {
                Constants.HomePageDisciplineCount
            } else disciplineList.size
        }
        else return 0
    }

    /**
     * notifyDataSetChanged rebinds every visible card, since the change is not described item by
     * item.
     */
    fun setList(list: List<Discipline>){
        disciplineList.clear()
        disciplineList.addAll(list)
        notifyDataSetChanged()
    }

}
