/*
 * Lets the user pick a university from a searchable, paged list shown in a dialog, and then send
 * that university a question. The activity is the presenter's QuestionView: each typed search
 * resets the paging fields and asks the presenter for page 1. Results arrive in onSearchResultGet,
 * which moves currentPage forward, and scrolling the list schedules the next request. Picking an
 * item fills the selected-university views, and the send button checks the input before handing a
 * QuestionRequest to the presenter, whose callbacks hide the progress bar and report the outcome.
 * onCreate must run initDialog before setDialogEvents, because the event setup looks up views
 * inside searchDialog.
 */
package com.example.univerlist_android_new.view.universityDetail.AskQuestion

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.hide
import com.example.univerlist_android_new.isNull
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.helpers.PaginationScrollListener
import com.example.univerlist_android_new.helpers.ScrollViewExt
import com.example.univerlist_android_new.model.question.QuestionRequest
import com.example.univerlist_android_new.model.university.UniversitySearchRequest
import com.example.univerlist_android_new.model.university.UniversityShort
import com.example.univerlist_android_new.view.login.SignInActivity
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.Picasso

class AskUniversityActivity : BaseActivity(), QuestionView, QuestionSearchAdapter.Listener {
    /**
     * Created in onCreate with this activity passed as both the context and the view that receives
     * results.
     */
    lateinit var presenter: QuestionSearchPresenter

    /**
     * Null means no university is chosen; sending is refused while it is null, and the delete
     * button sets it back to null.
     */
    private var selectedUniversity: UniversityShort? = null
    private lateinit var searchEditTextContainer: TextInputLayout
    private lateinit var searchDialog: Dialog
    private lateinit var questionContentEditText: EditText
    private lateinit var sendButton: ImageView
    private lateinit var deleteSelectionButton: ImageView
    private lateinit var selectedUniLogo: ImageView
    private lateinit var selectedUniName: TextView
    private lateinit var progressBar:ProgressBar

    /**
     * Sentinel default for negButtonLabelId in showErrorDialog, meaning the dialog gets no
     * negative button.
     */
    private val NONE = -1

    lateinit var scrollViewExt: ScrollViewExt
    /**
     * Keeps page requests from overlapping: the delayed scroll request checks and sets it, and
     * setDefaultValues clears it. The overrides below also let the QuestionView side read and
     * change it.
     */
    private var isLoadingPage = false
    override fun isLoadingPage(): Boolean {
        return isLoadingPage
    }

    override fun setLoadingPage(isLoadingPage: Boolean) {
        this.isLoadingPage = isLoadingPage
    }

    /**
     * Next page to request. A new query sets it to 1, the first results raise it to 2, and the
     * next scroll request then asks for page 2.
     */
    var currentPage = 1
    var islastpage = false
    /**
     * Read by the scroll listener through isLoading(); each scroll event sets it to true and
     * setDefaultValues clears it.
     */
    var isloading = false
    /**
     * Last text typed in the dialog's search field; getSearchRequest builds the request from it.
     */
    var queryString = ""

    override val context: Context
        get() = this

    /**
     * The activity is the adapter's Listener, so taps on result rows arrive in onItemSelected.
     */
    private val adapterSearch = QuestionSearchAdapter(this)
    val TAG = "AskUniversityActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask_university)
        presenter = QuestionSearchPresenter(this, this)
        initViews()
        initDialog()
        setDialogEvents()
        setOnclickListeners()

    }

    private fun initViews(){
        searchEditTextContainer = findViewById(R.id.searchEditTextContainer)
        questionContentEditText= findViewById(R.id.ask_question_content_container)
        sendButton = findViewById(R.id.ask_question_send_button)
        deleteSelectionButton= findViewById(R.id.question_delete)
        selectedUniLogo = findViewById(R.id.selected_university_logo)
        selectedUniName = findViewById(R.id.selected_university_name)
        progressBar = findViewById(R.id.ask_question_progress_bar)

    }


    private fun initDialog() {
        // One dialog is built and reused for every opening, so its child views are always looked
        // up through searchDialog.findViewById.
        searchDialog = Dialog(context)
        searchDialog.setContentView(R.layout.dialog_questions_universities)


        // Its scrollY is checked in onScrolled before a further page is requested.
        scrollViewExt = searchDialog.findViewById(R.id.rv_ask_question_container)
        initDialogRv()
    }

    private fun initDialogRv() {
        val rv: RecyclerView = searchDialog.findViewById(R.id.rv_ask_question)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv.adapter = adapterSearch
        // Further page requests are driven by the onScrolled override below.
        rv.addOnScrollListener(object : PaginationScrollListener(rv.layoutManager as LinearLayoutManager) {
            override fun loadMoreItems() {
            }

            override fun isLastPage(): Boolean {
                return islastpage
            }

            override fun isLoading(): Boolean {
                return isloading
            }

            override fun getTotalPageCount(): Int {
                return 10;
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isloading = true
                Log.e(TAG, "onScrolled: current page: $currentPage")
                // When this holds, the request is posted to run two seconds later rather than on
                // each scroll event at once.
                if (scrollViewExt.scrollY >= 0) {
                    // Request the next page after a delay unless a page is already being loaded
                    Handler().postDelayed({
                        Log.e(TAG, "onScrolled: isLoadingPage: $isLoadingPage")
                        if (!isLoadingPage()) {
                            setLoadingPage(true)
                            // Uses currentPage as it is when the delayed block runs, so a page
                            // that arrives during the wait moves this request on to the following
                            // page.
                            presenter.getSearchResult(getSearchRequest(), currentPage)
                        }
                    }, 2000);
                }
            }
        })
    }

    private fun setDialogEvents(){
        setSearchContainerClickListener()
        setSearchInputListener()
        setCLoseButtonEvent()
    }

    private fun setSearchContainerClickListener(){
       // The field is made non-focusable so that a tap opens the dialog instead of the keyboard.
       // Clearing the dialog's field on every opening also fires the text watcher, so each opening
       // starts a fresh search with an empty query.
       searchEditTextContainer.editText?.let {
           it.isFocusable = false
           it.setOnClickListener{
               searchDialog.show()
               searchDialog.findViewById<TextInputLayout>(R.id.dialog_search_container).editText?.setText("")
           }
       }
    }

    private fun setSearchInputListener(){
        searchDialog.findViewById<TextInputLayout>(R.id.dialog_search_container).editText?.let { editText ->
            editText.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Every edit restarts the search from page 1. Typing "ab" sends two requests, one
                // for "a" and one for "ab", and each resets the paging fields first.
                override fun afterTextChanged(s: Editable?) {
                    queryString = editText.text.toString()
                    setDefaultValues()
                    presenter.getSearchResult(getSearchRequest(), currentPage)
                }
            })
        }
    }


    /**
     * Puts the paging state back to a fresh search, so the next result replaces the adapter's list
     * instead of being appended to it.
     */
    fun setDefaultValues(){
        isloading = false
        islastpage = false
        isLoadingPage = false
        currentPage = 1
    }

    /**
     * Only the query text is set; every other field keeps its default from
     * UniversitySearchRequest.
     */
    fun getSearchRequest(): UniversitySearchRequest {
        return UniversitySearchRequest(q = queryString)
    }

    private fun setCLoseButtonEvent(){
        searchDialog.findViewById<ImageView>(R.id.question_search_close).setOnClickListener{
            searchDialog.dismiss()
        }
    }

    /**
     * Page 1 replaces the list and later pages are appended. With currentPage at 1, a result of 20
     * items clears the list, shows those 20 and sets currentPage to 2.
     */
    override fun onSearchResultGet(list: List<UniversityShort>) {
        if (currentPage == 1) adapterSearch.clearList()
        adapterSearch.addToList(list)
        currentPage++
    }

    /**
     * Closes the dialog and shows the delete button so that the choice can be undone.
     */
    override fun onItemSelected(selectedItem: UniversityShort) {
        showSelectedItemData(selectedItem)
        searchDialog.dismiss()
        deleteSelectionButton.show()
    }

    private fun showSelectedItemData(selectedItem: UniversityShort){
        selectedUniName.text = selectedItem.name
        loadImg(selectedUniLogo, selectedItem.logo)
        selectedUniversity = selectedItem
    }

    /**
     * fit() sizes the image to the view's bounds and centerInside keeps its aspect ratio; a failed
     * load shows image_background instead.
     */
    private fun loadImg(imageView: ImageView, url :String?) {
        Picasso.get()
            .load(url)
            .fit()
            .error(R.drawable.image_background)
            .centerInside()
            .into(imageView)

    }

    private fun setOnclickListeners(){
        setSendButtonListener()
        setDeleteButtonClickListener()
    }

    private fun setDeleteButtonClickListener(){
        deleteSelectionButton.setOnClickListener(){
            // Only the selection and its views are cleared; the question text stays as it is.
            selectedUniversity = null
            hideContainers()
        }
    }

    private fun hideContainers(){
        selectedUniLogo.setImageDrawable(null)
        selectedUniName.text = ""
        deleteSelectionButton.hide()
    }

    private fun setSendButtonListener(){
        sendButton.setOnClickListener(){
            // University is checked before text, so with both missing only the select-university
            // error appears. Each error dialog closes on OK.
            val question = getQuestionContent()
            if(selectedUniversity.isNull())
                showErrorDialog(R.string.ask_question_select_uni_error, R.string.okButton, onPosButtonClickListener = {el -> el.dismiss()} )
            else if(question.isNullOrEmpty())
                showErrorDialog(R.string.emptyFields, R.string.okButton, onPosButtonClickListener = {el -> el.dismiss()} )
            else
                sendQuestion(question, selectedUniversity!!.pk!!)
        }
    }

    private fun getQuestionContent(): String{
        return questionContentEditText.text.toString()
    }

    private fun sendQuestion(question: String, pk:Int){
        // The question text goes into name and the chosen university's pk into id.
        val questionRequest = QuestionRequest(name = question, id = pk)
        // Stays visible until the presenter calls either onSuccessfulQuestionSend or
        // onUnsuccessfulQuestionSend.
        progressBar.show()
        presenter.sendUniversityQuestion(questionRequest, selectedUniversity!!.pk!!)
    }

    override fun onSuccessfulQuestionSend() {
        progressBar.hide()
        showToastMassage(R.string.messageSentAlertPos)
        // The text is cleared only on success; after a failure it stays, so the user can send it
        // again. The selected university is kept in both cases.
        questionContentEditText.setText("")
    }

    override fun onUnsuccessfulQuestionSend(code: Int) {
        progressBar.hide()
        // ERROR_RESPONSE_NOT_SUCCESSFULL is treated as needing to sign in. Any code other than the
        // two constants only hides the progress bar.
        if(code == Constants.ERROR_RESPONSE_NOT_SUCCESSFULL)
            showLoginErrorDialog()
        else if(code == Constants.ERROR_RESPONSE_FAILED)
            showToastMassage(R.string.messageSentAlertNeg)
    }

    /**
     * The positive button opens SignInActivity with an extra naming this screen as the caller,
     * without finishing this activity. The negative button cancels the dialog.
     */
    private fun showLoginErrorDialog(){
        showErrorDialog(
            R.string.need_to_login,
            R.string.sign_in_text,
            R.string.cancel,
            onPosButtonClickListener = {
                val next = Intent(context, SignInActivity::class.java)
                next.putExtra("userIsNotLoged", "FromAskUniversityActivity")
                startActivity(next)},
            onNegButtonClickListener = {dialog -> dialog.cancel()}
        )
    }

    private fun showToastMassage(id:Int){
        Toast.makeText(context,getString(id),Toast.LENGTH_SHORT).show()
    }

    /**
     * The waiting indicator lives inside the search dialog, not in the main screen's progress bar.
     */
    override fun showWaitingDialog() {
        searchDialog.findViewById<View>(R.id.question_progress_bar).show()
    }

    override fun dismissWaitingDialog() {
        searchDialog.findViewById<View>(R.id.question_progress_bar).hide()
    }

    /**
     * Maps the two known return codes to dialogs; other codes show nothing.
     */
    override fun showErrorMessage(returnCode: Int, message: String) {
        if(returnCode == Constants.ERROR_RESPONSE_NOT_SUCCESSFULL)
            showErrorDialog(R.string.error_server_not_responding, R.string.okButton, onPosButtonClickListener = {el -> el.dismiss()} )
        else if(returnCode == Constants.ERROR_RESPONSE_FAILED)
            showErrorDialog(R.string.error_something_went_wrong, R.string.okButton, onPosButtonClickListener = {el -> el.dismiss()} )
    }

    /**
     * The title is always the failure string. A negative button is added only when a label id
     * other than NONE is passed: showLoginErrorDialog passes cancel and gets two buttons, while
     * the other callers get OK alone.
     */
    private fun showErrorDialog(messageId: Int,
                                posButtonLabelId: Int,
                                negButtonLabelId:Int = NONE,
                                onPosButtonClickListener: ( (DialogInterface) -> Unit) = {},
                                onNegButtonClickListener:( (DialogInterface) -> Unit) = {} )
    {
        val alertDialogBuilder =  AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(R.string.fail)
        alertDialogBuilder.setMessage(messageId)
        alertDialogBuilder.setPositiveButton(posButtonLabelId) { dialog, _ ->
            onPosButtonClickListener(dialog)
        }
        if(negButtonLabelId != NONE)
            alertDialogBuilder.setNegativeButton(negButtonLabelId) { dialog, _ ->
                onNegButtonClickListener(dialog)
            }
        val dialog = alertDialogBuilder.create()
        dialog.show()
    }

}
