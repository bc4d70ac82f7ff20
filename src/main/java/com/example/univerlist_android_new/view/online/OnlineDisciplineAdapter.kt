/*
 * Shows discipline names as clickable cards in a RecyclerView, capped at a limit from Constants.
 * The caller registers a click listener, then pushes data through setList. Binding reads from
 * disciplineList, and each card click hands its Discipline to the listener.
 */
package com.example.univerlist_android_new.view.online

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.discipline.Discipline

class OnlineDisciplineAdapter : RecyclerView.Adapter<OnlineDisciplineAdapter.ViewHolder>() {

    /**
     * This is the backing list. getItemCount may expose only its first items, so entries past the
     * cap are never bound.
     */
    var disciplineList: MutableList<Discipline> = mutableListOf()
    private var onDisciplineClickListener: OnDisciplineClickListener? = null

    fun setOnDisciplineClickListener(onDisciplineClickListener: OnDisciplineClickListener) {
        this.onDisciplineClickListener = onDisciplineClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val inflatedView = inflater.inflate(R.layout.card_discipline, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val discipline = disciplineList[position]
        holder.disciplineName.text = discipline.name
        // The listener is read with !! at click time, so setOnDisciplineClickListener must have
        // been called before any card is tapped.
        holder.disciplineCard.setOnClickListener {
            onDisciplineClickListener!!.onClick(discipline)
        }
    }

    // Shows at most four disciplines
    override fun getItemCount(): Int {
        // Takes the smaller of the list size and the cap, so three items with a larger cap give 3.
        // Positions passed to onBindViewHolder stay below this count, which keeps the list index
        // in range.
        return if (disciplineList.size > Constants.HomePageDisciplineCount) Constants.HomePageDisciplineCount else disciplineList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val disciplineName: TextView = view.findViewById(R.id.discipline_name)
        val disciplineCard: CardView = view.findViewById(R.id.discipline_card)
    }

    /**
     * Copies the given items into the adapter's own list and then redraws every row.
     */
    fun setList(list: List<Discipline>) {
        disciplineList.clear()
        disciplineList.addAll(list)
        notifyDataSetChanged()
    }

    interface OnDisciplineClickListener {
        fun onClick(discipline: Discipline)
    }
}
