/*
 * Shows the message thread with one other user and lets the current user reply. onCreate builds
 * the presenter and views, reads the other user's id from the launching intent, then requests the
 * thread; the loaded list arrives through onMessageDetailGet and replaces the adapter's contents.
 * Sending also goes through the presenter, and onMessageSend clears the input and reloads the
 * whole thread, as the refresh menu item does. The BaseView callbacks switch the progress bar and
 * show error dialogs.
 */
package com.example.univerlist_android_new.view.profile.Messages.MessageDetail

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.hide
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.model.message.MessageRequest
import com.example.univerlist_android_new.model.message.MessageTarget
import com.example.univerlist_android_new.model.message.Messages

class MessageDetailActivity : BaseActivity(), MessageDetailView {

    private val TAG = "MessageDetailActivity"
    //region Local var
    private var userTalkingWith = -1
    private lateinit var presenter: MessagesDetailPresenter
    private lateinit var rvMessages: RecyclerView
    private lateinit var messageInput: EditText
    private lateinit var sendButton: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var toolbar: Toolbar
    /**
     * Created with the activity so that initRecycler can attach it and onMessageDetailGet can swap
     * its list.
     */
    private val adapterMessageDetail = MessagesDetailAdapter(this@MessageDetailActivity)
    //endregion

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_message_detail)

        // Must exist before loadData and the send listener call into it.
        presenter = MessagesDetailPresenter(this, this)
        initViews()
        setSupportActionBar(toolbar)
        initRecycler()
        getIntentExtra()
        loadData()
        setSendButtonClickListener()
    }
    //endregion

    //region Custom methods
    private fun initViews(){
        rvMessages = findViewById(R.id.rv_messages)
        messageInput = findViewById(R.id.message_content_container)
        sendButton = findViewById(R.id.message_send_button)
        progressBar = findViewById(R.id.message_detail_progress_bar)
        toolbar = findViewById(R.id.message_detail_toolbar)
    }

    private fun initRecycler(){
        // The third argument turns on reverseLayout, so the first item of the list sits at the
        // bottom and the list starts anchored there.
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,true)
        rvMessages.layoutManager = linearLayoutManager
        rvMessages.adapter = adapterMessageDetail
        rvMessages.itemAnimator = DefaultItemAnimator()
    }

    private fun getIntentExtra(){
        // The !! throws if the activity was started without extras; a missing key makes getInt
        // return 0.
        val extras: Bundle = intent.extras!!

        userTalkingWith = extras.getInt("userTalkingWith")
    }

    private fun setSendButtonClickListener(){
        sendButton.setOnClickListener {
            val target = userTalkingWith
            val content = messageInput.text.toString()
            val messageTarget = MessageTarget(target)

            // Empty input sends nothing, but whitespace-only text is still sent.
            if(content.isNotEmpty()){
                presenter.sendMessage(MessageRequest(messageTarget, content))
            }
        }
    }

    private fun loadData(){
        presenter.getMessagesDetail(userTalkingWith)
    }

    private fun showErrorDialog(
        messageId: Int,
        posButtonLabelId: Int,
        negButtonLabelId: Int = -1,
        onPosButtonClickListener: (DialogInterface) -> Unit = {},
        onNegButtonClickListener: (DialogInterface) -> Unit = {}
    ){
        val builder: AlertDialog.Builder = AlertDialog.Builder(this@MessageDetailActivity)
        builder.setTitle(R.string.fail)
        builder.setMessage(messageId)
        builder.setPositiveButton(posButtonLabelId, DialogInterface.OnClickListener { dialog, _ -> onPosButtonClickListener(dialog) })
        // -1 means "no negative button", so callers that pass only a positive label get a
        // single-button dialog.
        if(negButtonLabelId != -1) builder.setNegativeButton(negButtonLabelId, DialogInterface.OnClickListener { dialog, _ -> onNegButtonClickListener(dialog) })
        val dialog = builder.create()
        dialog.show()
    }
    //endregion

    //region BaseView override methods
    override fun showWaitingDialog() {
        progressBar.show()
    }

    override fun dismissWaitingDialog() {
        progressBar.hide()
    }

    override fun showErrorMessage(returnCode: Int, message: String) {
        // Any other return code shows nothing.
        when(returnCode){
            Constants.ERROR_RESPONSE_NOT_SUCCESSFULL -> showErrorDialog(R.string.error_server_not_responding,R.string.okButton,onPosButtonClickListener = {it.dismiss()})
            Constants.ERROR_RESPONSE_FAILED -> showErrorDialog(R.string.error_something_went_wrong,R.string.okButton,onPosButtonClickListener = {it.dismiss()})
        }
    }

    override fun onMessageDetailGet(list: List<Messages>) {
        adapterMessageDetail.setList(list)
    }

    override fun onMessageSend() {
        // The sent message is not added locally; it appears only once the thread is fetched again.
        messageInput.setText(null)
        loadData()
    }
    //endregion

    //region Menu override
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // If inflation throws, returning false means no options menu is shown.
        return try {
            menuInflater.inflate(R.menu.messages_refresh_menu, menu)
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item falls through to the default handling.
        return if(item.itemId == R.id.action_refresh) {
            loadData()
            true
        }else{
            super.onOptionsItemSelected(item)
        }
    }
    //endregion
}
