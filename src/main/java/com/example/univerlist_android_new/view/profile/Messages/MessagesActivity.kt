/*
 * Lists messages in a vertical RecyclerView and serves as the view for MessageListPresenter.
 * onCreate finds the views before the first load, because the presenter's callbacks use
 * progressBar and swiper. Loads start on creation, on swipe-to-refresh and from the error dialog's
 * retry button. Every completed request ends with the refresh spinner cleared.
 */
package com.example.univerlist_android_new.view.profile.Messages

import android.app.AlertDialog
import android.os.Bundle
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.hide
import com.example.univerlist_android_new.isInternetAvailable
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.then
import com.example.univerlist_android_new.model.message.Messages

class MessagesActivity : BaseActivity(), MessageListView {

    private lateinit var presenter: MessageListPresenter
    private lateinit var progressBar: ProgressBar
    private lateinit var rvList: RecyclerView
    private lateinit var swiper : SwipeRefreshLayout

    private val TAG = "MessagesActivity"
    /**
     * The adapter is built with this activity during construction, before onCreate runs.
     * initRecyclerView attaches it later.
     */
    private val adapterMessages = MessagesAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messages)

        // The activity serves as both the view and the Context.
        presenter = MessageListPresenter(this, this)
        intiViews()
        // This check only decides whether to show a dialog. loadData below runs either way.
        showErrorDialogIfNoConnection()
        initRecyclerView()
        loadData()
        setOnSwipeListener()

    }



    private fun intiViews() {
        rvList = findViewById(R.id.rv_messages_list)
        progressBar = findViewById(R.id.message_list_progress_bar)
        swiper = findViewById(R.id.message_swipe_layout)
    }

    private fun showErrorDialogIfNoConnection() {
        (!isInternetAvailable()) then {
            with(AlertDialog.Builder(this)) {
                setTitle(R.string.fail)
                setMessage(R.string.no_internet_connection)
                setPositiveButton(R.string.okButton) { dialog, _ ->
                    onBackPressed()
                    dialog.dismiss()
                }
                create()
            }.show()
        }
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvList.layoutManager = manager
        rvList.adapter = adapterMessages
    }

    private fun loadData() {
        presenter.getMessageList()
    }

    private fun setOnSwipeListener(){
        swiper.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            // Set on refresh. dismissWaitingDialog resets it to false when the request finishes,
            // whether it succeeded or failed.
            swiper.isRefreshing = true
            loadData()
        })
    }

    override fun onMessageListGet(list: List<Messages>) {
        swiper.isRefreshing = false
        adapterMessages.setList(list)
    }

    override fun showWaitingDialog() { progressBar.show() }

    override fun dismissWaitingDialog() {
        swiper.isRefreshing = false
        progressBar.hide()
    }

    override fun showErrorMessage(returnCode: Int, message: String) {
        // The dialog shows the generic error string and is built only under the
        // isInternetAvailable() condition. The no-connection case is covered by the dialog shown
        // in onCreate.
        isInternetAvailable() then {
            with(AlertDialog.Builder(this)) {
                setTitle(R.string.fail)
                setMessage(R.string.error_something_went_wrong)

                // Retry calls the presenter directly, which shows the progress bar again and
                // repeats the same request.
                setPositiveButton(R.string.retry) { dialog, _ ->
                    presenter.getMessageList()
                    dialog.dismiss()
                }

                setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                create()
            }.show()
        }
    }




}
