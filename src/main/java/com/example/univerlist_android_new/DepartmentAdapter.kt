/*
 * Shows department names as tappable cards in a RecyclerView, capped at four rows. Callers fill it
 * through setList, which copies the given items into the adapter's own list and redraws every row.
 * onBindViewHolder reads that list by position and passes the bound Departments item to whatever
 * listener was registered through setOnDisciplineClickListener.
 */
package com.example.univerlist_android_new

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.model.department.Departments

class DepartmentAdapter(val fragment: HomeFragment) :
    RecyclerView.Adapter<DepartmentAdapter.ViewHolder>() {

    /**
     * Stays null until setOnDisciplineClickListener runs, and card taps dereference it with !!, so
     * register a listener before the list is shown.
     */
    private var onDisciplineClickListener: OnDisciplineClickListener? = null

    var disciplineList =
        mutableListOf<Departments>()


    fun setOnDisciplineClickListener(onDisciplineClickListener: OnDisciplineClickListener) {
        this.onDisciplineClickListener = onDisciplineClickListener
    }

    interface OnDisciplineClickListener {
        fun onClick(departments: Departments)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.card_discipline, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position is always below getItemCount, so only indexes 0 to 3 are read even when the
        // list holds more items.
        val item = disciplineList[position]
        holder.departmentName.text = item.name

        // Each bind sets a fresh click listener that captures this row's item, so a recycled
        // holder reports its current department and not an earlier one.
        holder.departmentCard.setOnClickListener {
            onDisciplineClickListener!!.onClick(item)
        }
    }

    // show at most four items
    override fun getItemCount(): Int {
        return if (disciplineList != null) {
            // Example: six departments give 4 rows, and two departments give 2 rows.
            if (disciplineList!!.size > 4) 4
            else disciplineList!!.size
        } else 0

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val departmentName = view.findViewById<TextView>(R.id.discipline_name)
        val departmentCard = view.findViewById<CardView>(R.id.discipline_card)

    }

    @SuppressLint("NotifyDataSetChanged")
    fun setList(list: List<Departments>) {
        // Clearing and refilling keeps the same list instance, and notifyDataSetChanged then
        // redraws all rows because no per-item changes are computed.
        disciplineList.clear()
        disciplineList.addAll(list)
        notifyDataSetChanged()
    }
}
