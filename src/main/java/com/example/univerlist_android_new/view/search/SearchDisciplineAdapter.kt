/*
 * Lists disciplines with a checkbox on each row, reusing the country row layout. The pks of
 * checked disciplines are kept in pklist_disciplines. setList replaces only the rows and leaves
 * those pks in place. isAnythingChecked reports whether any discipline is picked. A click listener
 * can be stored, but the binding shown here only updates the pk list.
 */
package com.example.univerlist_android_new.view.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.discipline.Discipline

class SearchDisciplineAdapter() : RecyclerView.Adapter<SearchDisciplineAdapter.ViewHolder>() {
    private var onDisciplineClickListener: OnDisciplineListClickListener? = null

    var disciplineList: MutableList<Discipline> = mutableListOf()

    /**
     * A pk goes in when its box is checked and comes out when it is unchecked. The box state is
     * set before the listener is attached, so a redraw never adds a second copy.
     */
    var pklist_disciplines: MutableList<Int> = mutableListOf()
    fun setOnDisciplineClickListener(onDisciplineClickListener: OnDisciplineListClickListener) {
        this.onDisciplineClickListener = onDisciplineClickListener
    }


    interface OnDisciplineListClickListener {
        fun onClick(discipline: Discipline)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val disciplineName: TextView = view.findViewById(R.id.search_text)
        val disciplineCheck: CheckBox = view.findViewById(R.id.checkbox)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_countries, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.disciplineName.text = disciplineList[position].name
        // A recycled box first shows whether this row's pk is picked, with no listener attached.
        holder.disciplineCheck.setOnCheckedChangeListener(null)
        holder.disciplineCheck.isChecked = pklist_disciplines.contains(disciplineList[position].pk)
        // The listener looks up disciplineList[position] at toggle time with the position captured
        // at bind time. A null pk throws at the !!.
        holder.disciplineCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                pklist_disciplines.add(disciplineList[position].pk!!)
            } else if (isChecked == false) {
                // Kotlin's remove on a MutableList<Int> removes by value, not by index, so the
                // first matching pk is dropped.
                pklist_disciplines.remove(disciplineList[position].pk!!)
            }
        }
    }

    override fun getItemCount(): Int {
        return disciplineList.size
    }

    /**
     * Leaves pklist_disciplines untouched, so a discipline picked earlier is still checked if it
     * appears in the new list.
     */
    fun setList(list: List<Discipline>) {
        disciplineList.clear()
        disciplineList.addAll(list)
        notifyDataSetChanged()
    }
      /**
       * Returns true as soon as a single pk is stored.
       */
      fun isAnythingChecked(): Boolean {
        return if (!pklist_disciplines.isEmpty()) {
            true
        } else false
    }
}
