/*
 * Shows discipline names as tappable cards in a RecyclerView, with the row count capped by
 * Constants.HomePageDisciplineCount. setList copies the caller's items into the adapter-owned list
 * and redraws everything. Each bind reads that list by position and wires the card tap to the
 * registered OnDisciplineClickListener with the bound Discipline item.
 */
package com.example.univerlist_android_new

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.model.discipline.Discipline

class DisciplineAdapter(val fragment: HomeFragment) :
    RecyclerView.Adapter<DisciplineAdapter.ViewHolder>() {

    /**
     * Null until setOnDisciplineClickListener is called, and the tap handler uses !!, so a
     * listener must be set before any card can be clicked.
     */
    private var onDisciplineClickListener: OnDisciplineClickListener? = null

    var disciplineList =
        mutableListOf<Discipline>()


    fun setOnDisciplineClickListener(onDisciplineClickListener: OnDisciplineClickListener) {
        this.onDisciplineClickListener = onDisciplineClickListener
    }

    interface OnDisciplineClickListener {
        fun onClick(discipline: Discipline)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.card_discipline, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only positions below the capped count are requested, so items past the cap are stored
        // but never bound.
        val item = disciplineList[position]
        holder.disciplineName.text = item.name

        // The lambda captures the current item, so when a holder is recycled, its card reports the
        // discipline it now shows.
        holder.disciplineCard.setOnClickListener {
            onDisciplineClickListener!!.onClick(item)
        }
    }

    // show at most four items
    override fun getItemCount(): Int {
        return if (disciplineList != null) {
            // If the list is longer than Constants.HomePageDisciplineCount, the constant is
            // returned; otherwise the list size is returned, so an empty list gives 0 rows.
            if (disciplineList!!.size > Constants.HomePageDisciplineCount) Constants.HomePageDisciplineCount
            else disciplineList!!.size
        } else 0

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val disciplineName = view.findViewById<TextView>(R.id.discipline_name)
        val disciplineCard = view.findViewById<CardView>(R.id.discipline_card)

    }

    @SuppressLint("NotifyDataSetChanged")
    fun setList(list: List<Discipline>) {
        // The list is refilled in place rather than swapped, and notifyDataSetChanged rebinds
        // every visible row because no diff is computed.
        disciplineList.clear()
        disciplineList.addAll(list)
        notifyDataSetChanged()
    }
}
