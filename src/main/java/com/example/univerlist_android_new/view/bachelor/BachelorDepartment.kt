/*
 * Fills a RecyclerView with department cards that show only the name, and passes the tapped
 * department to a listener the caller registers. setList swaps the data and redraws every row, and
 * getItemCount limits the row count to four.
 */
package com.example.univerlist_android_new.view.bachelor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.department.Departments

class BachelorDepartment : RecyclerView.Adapter<BachelorDepartment.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val disciplineName: TextView = view.findViewById(R.id.discipline_name)
        val disciplineCard: CardView = view.findViewById(R.id.discipline_card)
    }

    /**
     * Binding reads this list by position; edits made to it directly stay invisible until
     * notifyDataSetChanged runs, as setList does.
     */
    var disciplineList = mutableListOf<Departments>()

    private var onDisciplineClickListener: OnDisciplineClickListener? = null

    fun setOnDisciplineClickListener(onDisciplineClickListener: OnDisciplineClickListener) {
        this.onDisciplineClickListener = onDisciplineClickListener
    }

    interface OnDisciplineClickListener {
        fun onClick(discipline: Departments)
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
        // The tap goes to the card view rather than itemView, and the lambda dereferences the
        // listener only when tapped, so the listener must be set before any tap.
        holder.disciplineCard.setOnClickListener {
            onDisciplineClickListener!!.onClick(discipline)
        }
    }

    // Shows at most the first 4 departments
    override fun getItemCount(): Int {
        // For example, 9 departments give 4 rows and 3 give 3, so only positions 0 to 3 are bound.
        return if (disciplineList.size > 4) 4 else disciplineList.size
    }
    fun setList(list : List<Departments>) {
        disciplineList.clear()
        // The adapter keeps its own copy of the entries, so later changes to the caller's list
        // have no effect here.
        disciplineList.addAll(list)
        notifyDataSetChanged()
    }
}
