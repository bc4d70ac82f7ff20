/*
 * Shows disciplines as cards with just their name and reports which one was tapped to a listener
 * the caller sets. Data flows in through setList, which rebuilds the list and redraws all rows.
 * The number of rows is limited by a shared constant instead of a literal.
 */
package com.example.univerlist_android_new.view.bachelor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.discipline.Discipline

class BachelorDisciplineAdapter : RecyclerView.Adapter<BachelorDisciplineAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val disciplineName: TextView = view.findViewById(R.id.discipline_name)
        val disciplineCard: CardView = view.findViewById(R.id.discipline_card)
    }


    /**
     * Binding reads this list by position, so direct edits only show after the adapter is
     * notified.
     */
    var disciplineList = mutableListOf<Discipline>()

    private var onDisciplineClickListener: OnDisciplineClickListener? = null

    fun setOnDisciplineClickListener(onDisciplineClickListener: OnDisciplineClickListener) {
        this.onDisciplineClickListener = onDisciplineClickListener
    }

    interface OnDisciplineClickListener {
        fun onClick(discipline: Discipline)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.card_discipline, parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val discipline = disciplineList[position]

        holder.disciplineName.text = discipline.name
        // The listener is looked up when the card is tapped, not when it is bound, so registering
        // it late works, but a tap with none set throws.
        holder.disciplineCard.setOnClickListener { onDisciplineClickListener!!.onClick(discipline)}
    }

    // Shows at most the first 4 disciplines
    override fun getItemCount(): Int {
        // Lists no longer than Constants.HomePageDisciplineCount are shown in full; longer ones
        // are cut to that many rows, taken from the start of the list.
        return if (disciplineList.size > Constants.HomePageDisciplineCount) Constants.HomePageDisciplineCount else disciplineList.size
    }
    fun setList(list : List<Discipline>) {
        // Clearing first and then copying replaces the contents instead of appending, and it
        // leaves the caller's list untouched.
        disciplineList.clear()
        disciplineList.addAll(list)
        notifyDataSetChanged()
    }
}
