/*
 * Shows disciplines as cards, one per list entry, and reports the Discipline of a tapped card to a
 * single listener. setList replaces the whole backing list and redraws, and onBindViewHolder reads
 * the item at the bound position.
 */
package com.example.univerlist_android_new.view.discipline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.discipline.Discipline

class DisciplineListAdapter: RecyclerView.Adapter<DisciplineListAdapter.ViewHolder>() {
    /**
     * setList copies entries into this list rather than keeping the caller's list.
     */
    var disciplineList= mutableListOf<Discipline>()
    private var onDisciplineClickListener: OnDisciplineListClickListener? = null

    fun setOnDisciplineClickListener(onDisciplineClickListener: OnDisciplineListClickListener) {
        this.onDisciplineClickListener = onDisciplineClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_discipline, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val discipline = disciplineList[position]
        holder.disciplineName.text = discipline.name
        // A new listener is attached on each bind, replacing the old one on a recycled card, so a
        // tap reports the discipline now shown. The click listener must be set before any card is
        // tapped; the activity sets it in onCreate.
        holder.disciplineCard.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                onDisciplineClickListener!!.onClick(discipline)

            }

        })
    }



    override fun getItemCount(): Int {
        return disciplineList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val disciplineName = view.findViewById<TextView>(R.id.discipline_name)
        val disciplineCard = view.findViewById<CardView>(R.id.discipline_card)
    }
    fun setList(list: List<Discipline>){
        disciplineList.clear()
        disciplineList.addAll(list)
        // notifyDataSetChanged rebinds every visible card, since no per-item change is computed.
        notifyDataSetChanged()
    }
    interface OnDisciplineListClickListener {
        fun onClick(discipline: Discipline)
    }


}
