/*
 * Binds a list of message threads to RecyclerView rows, each showing the other party's photo, name
 * and last message text, and opens MessageDetailActivity with that party's pk on tap. setList
 * fills the backing list that getItemCount, onBindViewHolder and the click handlers all read by
 * position. Which party counts as "other" is decided in actByMessageStatus by comparing the stored
 * user's pk with the message sender's pk.
 */
package com.example.univerlist_android_new.view.profile.Messages

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.UserPreferences
import com.example.univerlist_android_new.isNotNull
import com.example.univerlist_android_new.loadImageFromDrawable
import com.example.univerlist_android_new.loadImageFromUrl
import com.example.univerlist_android_new.model.message.Messages
import com.example.univerlist_android_new.view.profile.Messages.MessageDetail.MessageDetailActivity
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class MessagesAdapter(
    val context: Context
) : RecyclerView.Adapter<MessagesAdapter.Holder> () {

    private val TAG = "MessagesAdapter"

    /**
     * Backing data for every row, written only by setList; getItemCount and the binding and click
     * code index into it.
     */
    private var messageList = mutableListOf<Messages>()

    /**
     * Looks up the row's views once per inflated item_messages_list layout, so binding reuses
     * them.
     */
    class Holder(itemView : View): RecyclerView.ViewHolder(itemView){
        val container: LinearLayout = itemView.findViewById(R.id.message_item_container)

        val senderImg: CircleImageView = itemView.findViewById(R.id.message_image)
        val senderName: TextView = itemView.findViewById(R.id.message_username)
        val senderMessageIfo : TextView = itemView.findViewById(R.id.message_info)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view= LayoutInflater.from(parent.context)
            .inflate(R.layout.item_messages_list,parent,false)

        return Holder(view)
    }

    override fun getItemCount(): Int = messageList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        messageList[position].let {
            // A message with a null sender skips all binding, including the click listener.
            if (it.sender != null){
                setOnItemCLickListener(holder.container, position)

                assignConversationImg(holder.senderImg, it)
                assignConversationName(holder.senderName, it)
                assignMessage(holder.senderMessageIfo, it.message)
            }
        }
    }

    /**
     * The listener captures the bind-time position and reads messageList at that index only when
     * tapped. Example: sender pk 5 and logged-in pk 5 sends the target's pk; logged-in pk 7 sends
     * 5.
     */
    private fun setOnItemCLickListener(container: View, position: Int) {
        container.setOnClickListener{
            var intent = Intent(context, MessageDetailActivity::class.java)

            messageList[position].also { lastTextedPerson ->
                lastTextedPerson.sender?.let { sender ->
                    var userTalkingWith: Int? = -1

                    actByMessageStatus(
                        sender.pk,
                        whenUserIsSender = {
                            userTalkingWith = lastTextedPerson.target?.pk
                        },
                        whenUserIsNotSender = {
                            userTalkingWith = sender.pk
                        }
                    )

                    intent.putExtra("userTalkingWith", userTalkingWith)
                }
            }

            // Starts the activity even when the sender is null, in which case no extra was added.
            context.startActivity(intent)
        }
    }

    private fun assignConversationName(intoThis: TextView, item: Messages) {
        item.sender?.let{ sender ->
            val userPreferences = UserPreferences(context)
            // Reads the stored user; the comparison itself happens inside actByMessageStatus.
            val user = userPreferences.getUser()

            var conversationName: String? = ""

            actByMessageStatus(
                sender.pk,
                whenUserIsSender = {
                    conversationName = item.target?.getFullName()
                },
                whenUserIsNotSender = {
                    conversationName = sender.getFullName()
                }
            )
            // The first branch may assign null, replacing the empty default.
            intoThis.setText(conversationName)

        }
    }

        private fun assignMessage(intoThis: TextView, item: String?) {
            // A null message leaves the TextView's current text in place.
            if (item.isNotNull()) {
                intoThis.setText(item)
            }
    }

    /**
     * Shows the target's photo when the logged-in user sent the message, otherwise the sender's.
     */
    private fun assignConversationImg(intoThis: CircleImageView, item: Messages) {
        item.sender?.let{ sender ->

            actByMessageStatus(
                sender.pk,
                whenUserIsSender = {
                    actByPPStatus(item.target?.profilePhoto, intoThis)
                },
                whenUserIsNotSender = {
                    actByPPStatus(item.sender?.profilePhoto, intoThis)
                })

        }
    }

    // Runs the first callback when the logged-in user is the message sender, the second otherwise
    fun actByMessageStatus(
        compareInt: Int?,
        whenUserIsSender : () -> Unit,
        whenUserIsNotSender : () -> Unit
    ){
        val user = UserPreferences(context).getUser()
        // When no user is stored and compareInt is null, null == null holds, so the sender branch
        // runs.
        if(user?.pk == compareInt)
            whenUserIsSender()
        else
            whenUserIsNotSender()
    }

    private fun actByPPStatus(
        imgUrl: String?,
        intoThis: CircleImageView,
    ){
        // A null or empty URL falls back to the bundled logo drawable.
        if (!imgUrl.isNullOrEmpty())
            intoThis.loadImageFromUrl(imgUrl)
        else
            intoThis.loadImageFromDrawable(R.drawable.logo)
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * object do not alter the rows.
     */
    fun setList(list: List<Messages>){
        // runBlocking waits for the launched block, so the list is replaced and
        // notifyDataSetChanged redraws every row before setList returns.
        runBlocking {
            coroutineScope {
                launch {
                    messageList.clear()
                    messageList.addAll(list)
                    notifyDataSetChanged()
                }
            }
        }
    }
}
