/*
 * Binds a list of Question items to item_question rows in a RecyclerView, showing each question's
 * text and its commentator's full name and photo. setList replaces the held list and redraws.
 * getItemCount caps the rows at three, so onBindViewHolder only ever receives positions 0 to 2.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.question.Question

class UniversityQuestionAdapter() : RecyclerView.Adapter<UniversityQuestionAdapter.ViewHolder>(){

    /**
     * setList copies entries into this list rather than keeping the caller's list.
     */
    var questionList: MutableList<Question> = mutableListOf()

     /**
      * Looks up the three row views once per inflated row, so binding does not repeat
      * findViewById.
      */
     class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
         val name: TextView = itemView.findViewById(R.id.text_question)
         val image: ImageView = itemView.findViewById(R.id.image_questioner)
         val commentator_first_name: TextView = itemView.findViewById(R.id.commentator_question)
     }

    // At most three questions are shown
    override fun getItemCount(): Int {
        // For example, 5 questions give 3 rows, 2 give 2, and an empty list gives none.
        return if (questionList.size > 3){
            3
        }else{
            questionList.size
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = questionList[position]
        // A null or empty photo URL falls back to the bundled drawable. Setting it explicitly also
        // replaces any image left over in a recycled row.
        if (data.commentator.profile_photo.isNullOrEmpty()){
            holder.image.setImageResource(R.drawable.im_icon_student_hat2)
        } else {
            holder.image.loadImageFromUrl(data.commentator.profile_photo)
        }
        holder.name.text = data.name
        val name_surname = data.commentator.first_name+" "+data.commentator.last_name
        holder.commentator_first_name.text = name_surname
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_question,parent,false))
    }

    fun setList(list:List<Question>) {
        questionList.clear()
        questionList.addAll(list)
        // The list is changed in place, so every visible row has to be rebound.
        notifyDataSetChanged()
    }
}
