/*
 * Shows a list of UniversityShort names in a RecyclerView, shading rows alternately and passing
 * taps to the Listener. The rows come from unilist. addToList appends a page of items and then
 * sets the listener's loading flag to false. clearList empties the list. Both call
 * notifyDataSetChanged, so every visible row is bound again.
 */
package com.example.univerlist_android_new.view.universityDetail.AskQuestion

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.university.UniversityShort
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class QuestionSearchAdapter (val listener: Listener): RecyclerView.Adapter<QuestionSearchAdapter.Holder>(){


    private val TAG = "QuestionSearchAdapter"
    val unilist= mutableListOf<UniversityShort>()

    /**
     * The host gets the tapped university and owns the loading-page flag, which addToList sets to
     * false after each append.
     */
    interface Listener {
        fun onItemSelected(selectedItem:UniversityShort)
        fun isLoadingPage():Boolean
        fun setLoadingPage(isLoadingPage:Boolean)
        val context: Context
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ask_questions,parent,false)
        return Holder(view)

    }

    override fun onBindViewHolder(holder: Holder, position: Int) {


        holder.universityName.text = unilist[position].name

        setLayoutBackGround(holder.layout,position)
        setOnclickListener(holder.layout,position)


    }
    /**
     * Even positions get light grey and odd positions get white: rows 0, 1, 2 are grey, white,
     * grey. Both branches set a colour, so a recycled row never keeps its old shade.
     */
    private fun setLayoutBackGround(layout: LinearLayout, position:Int){
         if(position%2==0){

             layout.setBackgroundColor(Color.parseColor("#f4f2f2"))


         }else{
             layout.setBackgroundColor(Color.parseColor("#ffffff"))

         }

    }

    override fun getItemCount(): Int {
        return unilist.size
    }
    /**
     * Each bind replaces the row's previous click listener. At click time the listener reads
     * unilist at the position it captured when bound.
     */
    private fun setOnclickListener(layout: LinearLayout,position: Int){

        layout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {

                listener.onItemSelected(unilist[position])
            }
        })

    }



    class Holder(itemView:View): RecyclerView.ViewHolder(itemView){


        val universityName: TextView = itemView.findViewById(R.id.item_ask_question_uni_name)

        val layout: LinearLayout = itemView.findViewById(R.id.ask_question_item_layout)

    }

    /**
     * runBlocking waits until the launched block has finished. The list is extended, the
     * RecyclerView is notified and the loading flag is cleared before this call returns. No
     * dispatcher is given, so the block runs on the calling thread.
     */
    fun addToList(list:List<UniversityShort>){
        runBlocking {
            coroutineScope {
                launch {
                    unilist.addAll(list)
                    notifyDataSetChanged()
                    listener.setLoadingPage(false)
                }
            }
        }

    }

    /**
     * Uses the same blocking pattern as addToList, but leaves the listener's loading flag
     * unchanged.
     */
    fun clearList(){
        runBlocking {
            coroutineScope {
                launch {
                    unilist.clear()
                    notifyDataSetChanged()
                }
            }
        }

    }

}
