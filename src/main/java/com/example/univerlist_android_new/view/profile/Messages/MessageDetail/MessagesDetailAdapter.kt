/*
 * Shows one conversation's messages in a RecyclerView, one row per message built from
 * item_message_layout. setList replaces the whole backing list and redraws every row. On each
 * bind, the sender's pk is compared with the stored user's pk: the user's own messages are aligned
 * to the end with no avatar, and others' are aligned to the start with their profile photo, or the
 * logo when there is none. Rows are recycled, so the alignment rules are rewritten on every bind
 * rather than only added.
 */
package com.example.univerlist_android_new.view.profile.Messages.MessageDetail

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.UserPreferences
import com.example.univerlist_android_new.hide
import com.example.univerlist_android_new.isNotNull
import com.example.univerlist_android_new.loadImageFromDrawable
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.message.Messages
import com.example.univerlist_android_new.show

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class MessagesDetailAdapter(private val context: Context) : RecyclerView.Adapter<MessagesDetailAdapter.Holder>() {

    /**
     * The list the adapter owns; its contents are only changed through setList, so getItemCount
     * and binding always read the same list.
     */
    private var messageDetailList : MutableList<Messages> = mutableListOf()
    private val TAG = "MessagesDetailAdapter"

    /**
     * Caches the avatar and text views of one row so binding does not look them up again.
     */
    class Holder (itemView : View) : RecyclerView.ViewHolder(itemView) {
        val senderImg: CircleImageView = itemView.findViewById(R.id.sender_img)
        val messageDetail : TextView = itemView.findViewById(R.id.message_detail_container)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_message_layout,
            parent,
            false
        )
        return Holder(view)
    }

    override fun getItemCount(): Int = messageDetailList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Only messages with a sender are bound, because alignment and avatar both depend on the
        // sender's pk.
        val messages : Messages = messageDetailList[position]
        if(messages.sender != null) {
            assignSenderImg(holder.senderImg,messages,holder)
            assignIfNotNull(holder.messageDetail,messages.message)

        }
    }

    /**
     * Picks alignment and avatar from who sent the message. When the profile photo is null or
     * empty, the logo drawable is loaded instead, so a recycled row never keeps another sender's
     * image.
     */
    private fun assignSenderImg(intoThis: CircleImageView,
                                item: Messages,
                                holder : Holder)
    {
        var url: String? = ""
        item.sender?.also {
            it.pk.actByMessageStatus(whenUserIsSender = {
                //hide it, it is the user itself
                intoThis.hide()
                setLayoutParams(holder,RelativeLayout.ALIGN_PARENT_END)

            }, whenUserIsNotSender = {
                intoThis.show()
                setLayoutParams(holder,RelativeLayout.ALIGN_PARENT_START)

                url = it.profilePhoto
                if (!url.isNullOrEmpty()) intoThis.loadImageFromUrl(url) else {
                    intoThis.loadImageFromDrawable(R.drawable.logo)
                }
            })
        }
    }

    /**
     * The text view's layout params must be RelativeLayout.LayoutParams, or the cast throws.
     * Setting them back on the view makes the new rule take effect.
     */
    fun setLayoutParams(holder: Holder, verb : Int) {
        var rlParams : RelativeLayout.LayoutParams = holder.messageDetail.layoutParams as RelativeLayout.LayoutParams
        rlParams.addRule(verb)
        // A recycled row may still carry the opposite rule from its last message; with both START
        // and END set, the bubble would not sit on one side.
        removeOtherRule(rlParams,verb)
        holder.messageDetail.layoutParams = rlParams
    }

    private fun removeOtherRule(rlParams: RelativeLayout.LayoutParams, verb: Int) {
        when(verb){
            RelativeLayout.ALIGN_PARENT_END -> {
                rlParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
            }
            RelativeLayout.ALIGN_PARENT_START -> {
                rlParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
            }
            else->{
                // Any verb other than the two parent-alignment rules removes nothing and is only
                // logged.
                Log.i(TAG, "removeOtherRule: UnExpected layout parameter rule ")
            }
        }
    }

    /**
     * When text is null the view is left as it is.
     */
    private fun assignIfNotNull(intoThis: TextView, text: String?) {
        if(text.isNotNull()){
            intoThis.text = text
        }
    }


    /**
     * Runs exactly one of the two callbacks. Example: if the stored user's pk is 7 and the sender
     * pk is 7, whenUserIsSender runs; with sender pk 9, whenUserIsNotSender runs. If there is no
     * stored user and the sender pk is null, null == null, so the sender branch runs.
     */
    private fun Int?.actByMessageStatus(whenUserIsSender : (() ->Unit),
                                        whenUserIsNotSender : (() ->Unit))
    {
        if (UserPreferences(context).getUser()?.pk == this) whenUserIsSender() else whenUserIsNotSender()
    }

    /**
     * Clears and refills the list, then notifyDataSetChanged rebinds all rows. runBlocking waits
     * for the launched block to finish, so the new list is in place when setList returns.
     */
    fun setList( list : List<Messages> ){
        runBlocking {
            CoroutineScope(launch {
                messageDetailList.clear()
                messageDetailList.addAll(list)
                notifyDataSetChanged()

            })
        }
    }



}
